/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.api): where the player sits on the screen. */
package com.pc.android.video.api;

public enum Position {
	TOP, CENTER, BOTTOM
}
