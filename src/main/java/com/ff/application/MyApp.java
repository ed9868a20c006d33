package com.ff.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.RequestVideoInfoListener;
import com.pc.android.video.api.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: the shared worker pool, the main-thread handler, the screen metrics and the
 * little state that screens share.
 */
public class MyApp extends Application {

	private static MyApp instance;

	/** Posts to the main thread. */
	public static Handler handler;

	/** True once the chat connection has been started for the signed-in user. */
	public static final AtomicBoolean isStart = new AtomicBoolean(false);

	/** Runs the network and disk work of every screen off the main thread. */
	public final ExecutorService coreThreadPool = Executors.newFixedThreadPool(5);

	/** Set by the gift-peck lottery screen while it is open. */
	public boolean mIsLottery;
	/** Asks the gift-peck lottery screen to draw again when it resumes. */
	public boolean mNeedLottery;

	/** The reward videos on offer, once the video SDK has answered. */
	private List<VideoInfo> mVideoList;

	private float density;
	private int widthPixels;
	private int heightPixels;

	/** Trade games that the user has customised (fixed) and will customise (temporary). */
	private final List<String> defaultCustomGameIds = new ArrayList<String>();
	private final List<String> customGameIds = new ArrayList<String>();

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		initDisplayMetrics(getResources().getDisplayMetrics());
		com.sky.mopovip.ui.ImageLoader.getInstance();
		PingcooVideo.getInstance().requestVideoInfo(this, 1, new RequestVideoInfoListener() {
			@Override
			public void onRequestSuccess(List<VideoInfo> videoInfos) {
				mVideoList = videoInfos;
			}

			@Override
			public void onRequestFail() {
			}
		});
	}

	public List<VideoInfo> getmVideoList() {
		return mVideoList;
	}

	public void initDisplayMetrics(DisplayMetrics metrics) {
		density = metrics.density;
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
	}

	/** Pixels for a size in dp. */
	public int getDPsize(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public float getDensity() {
		return density;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public List<String> getDefaultCustomGameIds() {
		return defaultCustomGameIds;
	}

	public void addDefaultCustomGameIds(String gameId) {
		defaultCustomGameIds.add(gameId);
	}

	public void destroyDefaultCustomGameIds() {
		defaultCustomGameIds.clear();
	}

	public List<String> getCustomGameIds() {
		return customGameIds;
	}

	public void addCustomGameIds(String gameId) {
		customGameIds.add(gameId);
	}

	/** Replaces the game at a slot of the trade home's game row. */
	public void setCustomGameIds(int position, String gameId) {
		if (position < customGameIds.size()) {
			customGameIds.set(position, gameId);
		} else {
			customGameIds.add(gameId);
		}
	}

	public void destroyCustomGameIds() {
		customGameIds.clear();
	}
}
