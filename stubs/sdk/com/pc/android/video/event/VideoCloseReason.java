/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.event): why the player closed. */
package com.pc.android.video.event;

public enum VideoCloseReason {
	/** The video was watched to its end. */
	PLAY_COMPLETE,
	/** The user closed it before its end. */
	CLICK_CLOSE_BUTTON
}
