/*
 * Shows the ad video player: onCreate reads the video list and log type from the intent, builds a
 * player view placed and sized by the shared player setting, and hands both to a controller that
 * drives playback. Lifecycle callbacks pause, resume and set the orientation, and key presses go
 * to the view for closing and volume.
 */
package com.pc.android.video.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import com.pc.android.core.state.SdkState;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.PlayerSetting;
import com.pc.android.video.api.Position;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.control.VideoPlayController;
import com.pc.android.video.event.VideoCloseReason;
import com.pc.android.video.view.VideoPlayerView;
import com.pc.android.video.view.moible.MobileVideoPlayerView;

import java.util.List;

/**
 * 视频播放界面。
 */
public class VideoPlayActivity extends Activity {

	private VideoPlayerView playView;
	private VideoPlayController controller;
	/**
	 * Read once when the activity object is created; if no setting was ever stored, this is a
	 * fresh default instance.
	 */
	private PlayerSetting playerSetting = PingcooVideo.getInstance().getPlayerSetting();

	private int getGravity() {
		// TOP and BOTTOM pin the player to that edge, centred horizontally; any other position,
		// including null, centres it both ways.
		return playerSetting.getPosition() == Position.TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
				: (playerSetting.getPosition() == Position.BOTTOM ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
						: Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Bundle extras = getIntent().getExtras();
		// The intent must carry a non-empty videoInfos list, because the first entry's display
		// mode picks the view layout.
		List<VideoData> videos = extras.getParcelableArrayList("videoInfos");
		int logType = extras.getInt("log_type");

		playView = new MobileVideoPlayerView(this, videos.get(0).getDisplayMode());
		setContentView(playView);
		playView.setPlayerGravity(getGravity());
		// Height is a share of the screen height, truncated to int: 1920 pixels at a scale of 0.5
		// gives 960.
		playView.setPlayerHeight((int) (dm.heightPixels * playerSetting.getScale()));
		playView.applySetting(playerSetting);

		controller = new VideoPlayController(this, logType, playView, videos);
		controller.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!SdkState.getInstance().isReady()) {
			SdkState.getInstance()
					.prepare();
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (VideoConfig.showCloseButton) {
				playView.pause();
				if (playView.isCloseable()) {
					playView.close(VideoCloseReason.CLICK_CLOSE_BUTTON);
				} else {
					playView.showCloseHint();
				}
			}
			// Back is consumed even when the close button is disabled, so it never finishes the
			// activity directly.
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			playView.volumeUp();
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			playView.volumeDown();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		playView.pause();
	}

	@Override
	protected void onResume() {
		if (VideoConfig.landscape) {
			playView.setLandscape(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			playView.setLandscape(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		playView.resume();
		super.onResume();
	}

}
