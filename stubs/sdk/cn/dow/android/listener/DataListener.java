/* Stand-in for the Domob offer-wall SDK (cn.dow.android): the answer to a mission-list request. */
package cn.dow.android.listener;

public interface DataListener {

	void onResponse(Object... objects);

	void onError(String ext);
}
