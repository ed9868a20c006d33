/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.control): plays the pop video of an ad slot to the
 * listener last given to PingcooVideo. The stand-in shows no loading dialog; it plays on the player screen. */
package com.pc.android.video.control;

import android.content.Context;

import com.pc.android.video.api.PingcooVideo;

public class PopDialogLauncher {

	private final Context context;
	private final int num;

	public PopDialogLauncher(Context context, int num, boolean loadingDialog) {
		this.context = context;
		this.num = num;
	}

	public void show() {
		VideoManager.play(context, num, PingcooVideo.getInstance().getVideoPlayListener());
	}
}
