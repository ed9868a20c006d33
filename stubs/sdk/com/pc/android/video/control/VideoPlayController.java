/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.control): drives one play on the player screen. It plays
 * the first video; when the player closes it records the play, and tells the app's VideoPlayListener: a video
 * watched to its end uses up one play and is a success, one closed early a failure. Then the screen finishes. */
package com.pc.android.video.control;

import android.app.Activity;

import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.VideoPlayListener;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.bean.VideoPlayStats;
import com.pc.android.video.event.VideoCloseReason;
import com.pc.android.video.store.VideoPlayStatsStore;
import com.pc.android.video.view.VideoPlayerView;

import java.util.List;

public class VideoPlayController {

	private final Activity activity;
	private final int logType;
	private final VideoPlayerView view;
	private final List<VideoData> videos;
	private long startedAt;

	public VideoPlayController(Activity activity, int logType, VideoPlayerView view, List<VideoData> videos) {
		this.activity = activity;
		this.logType = logType;
		this.view = view;
		this.videos = videos;
	}

	public void start() {
		startedAt = System.currentTimeMillis();
		view.setOnCloseListener(new VideoPlayerView.OnCloseListener() {
			@Override
			public void onClose(VideoCloseReason reason) {
				finish(reason);
			}
		});
		view.play(videos.get(0));
	}

	private void finish(VideoCloseReason reason) {
		long now = System.currentTimeMillis();
		boolean full = reason == VideoCloseReason.PLAY_COMPLETE;
		VideoPlayStatsStore.getInstance(activity).add(new VideoPlayStats(videos.get(0).getVideoId(), logType,
				startedAt, now - startedAt, full ? now : 0, full ? 0 : now));
		PingcooVideo video = PingcooVideo.getInstance();
		VideoPlayListener listener = video.getVideoPlayListener();
		if (full) {
			video.setPlayTimes(video.getPlayTimes() - 1);
			if (listener != null) {
				listener.onVideoShowSuccess();
			}
		} else if (listener != null) {
			listener.onVideoShowFail();
		}
		activity.finish();
	}
}
