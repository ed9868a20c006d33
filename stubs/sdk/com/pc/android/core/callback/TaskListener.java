/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.callback): told when a server task has finished or failed. */
package com.pc.android.core.callback;

public interface TaskListener {

	void onComplete();

	void onError(int code, Exception e);
}
