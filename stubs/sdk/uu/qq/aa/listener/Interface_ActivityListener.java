/* Stand-in for the Youmi offer-wall SDK (uu.qq.aa): told when the offer wall screen closes. */
package uu.qq.aa.listener;

import android.content.Context;

public interface Interface_ActivityListener {

	void onActivityDestroy(Context context);
}
