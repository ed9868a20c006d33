/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.view.moible): the phone player. displayMode is how the
 * server wants the video laid out; the stand-in lays every mode out alike. */
package com.pc.android.video.view.moible;

import android.content.Context;

import com.pc.android.video.view.VideoPlayerView;

public class MobileVideoPlayerView extends VideoPlayerView {

	public MobileVideoPlayerView(Context context, int displayMode) {
		super(context);
	}
}
