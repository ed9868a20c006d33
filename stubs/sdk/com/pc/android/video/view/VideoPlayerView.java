/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.view): the player. The stand-in plays no real video: it
 * shows the video's name on a black player for PLAY_MILLIS of resumed time, then closes itself with
 * PLAY_COMPLETE. Pausing stops the clock; the user may close it at any time. */
package com.pc.android.video.view;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.android.video.api.PlayerSetting;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.event.VideoCloseReason;

public class VideoPlayerView extends FrameLayout {

	public static final long PLAY_MILLIS = 3000;

	public interface OnCloseListener {
		void onClose(VideoCloseReason reason);
	}

	private final TextView player;
	private OnCloseListener onCloseListener;
	private boolean started;
	private boolean closed;
	private long remaining = PLAY_MILLIS;
	private long resumedAt = -1;

	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			resumedAt = -1;
			remaining = 0;
			close(VideoCloseReason.PLAY_COMPLETE);
		}
	};

	public VideoPlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		player = new TextView(context);
		player.setTextColor(Color.WHITE);
		player.setGravity(Gravity.CENTER);
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void play(VideoData video) {
		started = true;
		player.setText(video.getVideoName() == null ? "视频广告" : video.getVideoName());
	}

	public void setPlayerGravity(int gravity) {
		LayoutParams lp = (LayoutParams) player.getLayoutParams();
		lp.gravity = gravity;
		player.setLayoutParams(lp);
	}

	public void setPlayerHeight(int height) {
		LayoutParams lp = (LayoutParams) player.getLayoutParams();
		lp.height = height;
		player.setLayoutParams(lp);
	}

	/** Place and size are applied by setPlayerGravity and setPlayerHeight; nothing else is set. */
	public void applySetting(PlayerSetting setting) {
	}

	public void setLandscape(boolean landscape) {
	}

	public void resume() {
		if (started && !closed && resumedAt < 0) {
			resumedAt = SystemClock.uptimeMillis();
			postDelayed(complete, remaining);
		}
	}

	public void pause() {
		if (resumedAt >= 0) {
			removeCallbacks(complete);
			remaining -= SystemClock.uptimeMillis() - resumedAt;
			resumedAt = -1;
		}
	}

	public boolean isCloseable() {
		return true;
	}

	public void close(VideoCloseReason reason) {
		if (closed) {
			return;
		}
		pause();
		closed = true;
		if (onCloseListener != null) {
			onCloseListener.onClose(reason);
		}
	}

	public void showCloseHint() {
		Toast.makeText(getContext(), "视频播放完毕后才能关闭", Toast.LENGTH_SHORT).show();
	}

	public void volumeUp() {
		adjustVolume(AudioManager.ADJUST_RAISE);
	}

	public void volumeDown() {
		adjustVolume(AudioManager.ADJUST_LOWER);
	}

	private void adjustVolume(int direction) {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
	}
}
