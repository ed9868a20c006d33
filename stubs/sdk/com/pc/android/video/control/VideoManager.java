/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.control): serves the stand-in's test videos. On first
 * use (again after release) it stands for the SDK's start: it readies the SDK and grants TEST_PLAY_TIMES plays.
 * requestVideoInfo answers the test videos on the main thread; play opens the player screen
 * (com.pc.android.video.activity.VideoPlayActivity) on the asked video, or reports onVideoShowFail on the main
 * thread when no plays are left. */
package com.pc.android.video.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pc.android.core.state.SdkState;
import com.pc.android.video.activity.VideoPlayActivity;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.RequestVideoInfoListener;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.api.VideoPlayListener;
import com.pc.android.video.bean.VideoData;

import java.util.ArrayList;
import java.util.List;

public class VideoManager {

	public static final int TEST_PLAY_TIMES = 10;
	private static final int TEST_VIDEO_COUNT = 6;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static boolean started;

	private static synchronized void start() {
		if (!started) {
			started = true;
			SdkState.getInstance().prepare();
			PingcooVideo.getInstance().setPlayTimes(TEST_PLAY_TIMES);
		}
	}

	/** Test video i (from 1) is "测试视频i", 15 * i seconds long, with no thumbnail. */
	private static VideoInfo testVideo(int i) {
		return new VideoInfo(i, "测试视频" + i, "", 15 * i);
	}

	public static void requestVideoInfo(Context context, int num, final RequestVideoInfoListener listener) {
		start();
		final List<VideoInfo> infos = new ArrayList<VideoInfo>();
		for (int i = 1; i <= TEST_VIDEO_COUNT; i++) {
			infos.add(testVideo(i));
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSuccess(infos);
			}
		});
	}

	/** num is the id of the video to play; an unknown id plays test video 1. */
	public static void play(Context context, int num, final VideoPlayListener listener) {
		start();
		if (!PingcooVideo.getInstance().isAvailable()) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onVideoShowFail();
				}
			});
			return;
		}
		VideoInfo info = testVideo(num >= 1 && num <= TEST_VIDEO_COUNT ? num : 1);
		ArrayList<VideoData> videos = new ArrayList<VideoData>();
		videos.add(new VideoData(info.getVideoId(), info.getVideoName(), info.getVideoThumbUrl(), "",
				info.getVideoDuration(), "", 0, 0, 0, 0, "", "", 0));
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putParcelableArrayListExtra("videoInfos", videos);
		intent.putExtra("log_type", num);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static synchronized void release() {
		started = false;
	}
}
