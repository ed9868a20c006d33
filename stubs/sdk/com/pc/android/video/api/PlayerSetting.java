/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.api): the player's place and size. The default is a
 * centred player as high as the screen. */
package com.pc.android.video.api;

public class PlayerSetting {

	private Position position = Position.CENTER;
	private float scale = 1f;

	public Position getPosition() {
		return position;
	}

	/** The player's height as a part of the screen's. */
	public float getScale() {
		return scale;
	}
}
