/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.api): the outcome of playing a video ad. */
package com.pc.android.video.api;

public interface VideoPlayListener {

	/** The video was watched to its end. */
	void onVideoShowSuccess();

	/** The video was closed early, or no plays are left. */
	void onVideoShowFail();

	/** The video could not be fetched. */
	void onVideoRequestFail();
}
