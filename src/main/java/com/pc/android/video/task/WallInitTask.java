/*
 * Fetches start-up settings with a GET request and spreads them over global state: network rules,
 * sync count and server time go into VideoConfig, along with three display flags, and the
 * remaining play count goes to the SDK singleton. It then starts a background deletion of expired
 * cache files and signals the task listener.
 */
package com.pc.android.video.task;

import android.content.Context;

import com.pc.android.core.callback.TaskListener;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.task.BaseTask;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.config.VideoConfig;
import com.pc.android.video.url.ApiUrls;

import org.json.JSONObject;

/**
 * 初始化服务任务
 */
public class WallInitTask extends BaseTask {

	public WallInitTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	/**
	 * 清理过期缓存。
	 * 
	 * @param context
	 *            Context
	 * @param jsonObject
	 *            JSONObject
	 */
	private void deleteExpiredFiles(final Context context,
			final JSONObject jsonObject) {
		new Thread(new ExpiredFileCleaner(this, jsonObject, context)).start();
	}

	@Override
	protected void onResponse(Object result) {
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			int status = jsonObject.getInt("code");
			if (status == -1) {
				jsonObject = jsonObject.getJSONObject("data");
				JSONObject object = jsonObject
						.getJSONObject("wall_video_allow_play_network");
				// The four per-network values under keys 1 to 4 go to VideoConfig.init in that
				// order, with a fixed 0 before the server time.
				int wifi = object.getInt("1");
				int wap = object.getInt("2");
				int gprs = object.getInt("3");
				int mms = object.getInt("4");
				VideoConfig.init(jsonObject.getInt("wall_video_log_syn_num"), wifi,
						wap, gprs, mms, 0, jsonObject.getLong("time"));
				// Each flag is true only for the value 1.
				VideoConfig.showCloseButton = jsonObject.getInt("close_button_show") == 1;
				VideoConfig.unfinishedLoadingPage = jsonObject.getInt("unfinish_loading_page") == 1;
				VideoConfig.clickVideoLandingPage = jsonObject.getInt("click_video_landing_page") == 1;
				PingcooVideo.getInstance().setPlayTimes(
						jsonObject.getInt("allow_play_count"));

				// A separate try means an absent expire list skips cleanup without failing init.
				// Deletion runs on its own thread and may finish after onComplete.
				try {
					object = jsonObject.getJSONObject("wall_video_expire_list");
					deleteExpiredFiles(context, object);
				} catch (Exception e) {
					// 没有过期列表时忽略
				}

				if (listener != null) {
					listener.onComplete();
				}
			} else {
				onError(status, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Settings already assigned before a failing field stay applied, yet the listener gets
			// an error instead of completion.
			onError(20302001, e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getInitUrl();
	}

	@Override
	protected String getTaskName() {
		return "wall_init";
	}

	@Override
	protected HttpMethod getRequestMethod() {
		return HttpMethod.GET;
	}

}
