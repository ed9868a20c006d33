package com.pc.android.video.api;

import android.content.Context;

import com.pc.android.core.api.Pingcoo;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.control.PopDialogLauncher;
import com.pc.android.video.control.VideoManager;

/**
 * 视频API，管理整个SDK过程中的所有操作。
 * 
 * 该类是个单例类，使用唯一的实例对象执行所有的功能操作。
 */
public final class PingcooVideo {

	private PlayerSetting playerSetting;
	private int playTimes;
	private static PingcooVideo instance;
	private VideoPlayListener mListener;

	private PingcooVideo() {
	}

	/**
	 * 获取唯一的实例对象。
	 * 
	 * @return PingcooVideo
	 */
	public static PingcooVideo getInstance() {
		if (instance == null) {
			synchronized (PingcooVideo.class) {
				if (instance == null) {
					instance = new PingcooVideo();
				}
			}
		}
		return instance;
	}

	/**
	 * 销毁对象。
	 */
	public void destory() {
		Pingcoo.getInstance().destory();
		VideoConfig.reset();
		VideoManager.release();
		instance = null;
	}

	/**
	 * 返回本轮启动SDK后，是否还有可用的广告量。
	 * 
	 * @return 如果有返回true，否则返回false
	 */
	public boolean isAvailable() {
		return playTimes == 0 ? false : true;
	}

	/**
	 * 根据给定的广告位编号，以及播放回调接口，请播放一段视频。
	 * 
	 * @param context
	 *            Context对象
	 * @param num
	 *            广告位编号
	 * @param listener
	 *            VideoPlayListener
	 */
	public void play(Context context, int num, VideoPlayListener listener) {
		mListener = listener;
		VideoManager.play(context, num, listener);
	}

	/**
	 * 获取视频数据，通知回调接口。
	 * 
	 * @param context
	 *            Context
	 * @param num
	 *            广告位编号
	 * @param listener
	 *            数据获取回调接口
	 */
	public void requestVideoInfo(Context context, int num,
			RequestVideoInfoListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		VideoManager.requestVideoInfo(context, num, listener);
	}

	/**
	 * 设置当前剩余播放次数，次数为0时表示没有剩余从而不能再播放了。
	 * 
	 * @param times
	 *            播放次数。
	 */
	public void setPlayTimes(int times) {
		playTimes = times;
	}

	/**
	 * 获取当前剩余播放次数。具体请参见方法：{@link #setPlayTimes(int)}。
	 * 
	 * @return 播放次数
	 */
	public int getPlayTimes() {
		return playTimes;
	}

	/**
	 * 获取当前播放器设置。如果未设置过播放器参数将获取到默认的配置。
	 * 
	 * @return PlayerSetting
	 */
	public PlayerSetting getPlayerSetting() {
		return playerSetting == null ? new PlayerSetting() : playerSetting;
	}

	/**
	 * 获取当前设置的VideoPlayListener对象。如果从未设置过回调接口对象，该方法将返回空。
	 * 
	 * @return VideoPlayListener
	 */
	public VideoPlayListener getVideoPlayListener() {
		return mListener;
	}

	/**
	 * 设置播放器。<br>
	 * 播放器设置。通过PlayerSetting的几个参数调整播放器属性
	 * 
	 * @param setting
	 *            PlayerSetting
	 */
	public void setPlayerSetting(PlayerSetting setting) {
		playerSetting = setting;
	}

	/**
	 * 根据给定的广告位编号，以弹窗方式播放一段视频。
	 * 
	 * @param context
	 *            Context对象
	 * @param num
	 *            广告位编号
	 * @param listener
	 *            VideoPlayListener
	 */
	public void showPop(Context context, int num, VideoPlayListener listener) {
		mListener = listener;
		PopDialogLauncher launcher = new PopDialogLauncher(context, num,
				Pingcoo.getInstance().getLoadPopDataDialog());
		launcher.show();
	}

	/**
	 * 使用默认广告位编号：2，以弹窗方式播放一段视频。
	 * 
	 * @param context
	 *            Context对象
	 * @param listener
	 *            VideoPlayListener
	 */
	public void showPop(Context context, final VideoPlayListener listener) {
		showPop(context, 2, listener);
	}

}
