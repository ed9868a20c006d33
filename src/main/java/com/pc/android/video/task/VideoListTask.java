/*
 * Fetches one page of the video list with a GET request, turns each entry of data.list into a
 * VideoData with full budget and statistics fields, and passes the whole list to the data
 * listener. Any non-success code or parse failure is reported through onError instead, and no
 * partial list is delivered.
 */
package com.pc.android.video.task;

import android.content.Context;

import com.pc.android.core.callback.TaskListener;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.task.BaseTask;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.url.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载视频服务任务
 */
public class VideoListTask extends BaseTask {

	/**
	 * Pages start at 1 by default; the value is read only when getUrl builds the address, so set
	 * it before the task runs.
	 */
	private int page = 1;

	public VideoListTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	/**
	 * 根据分页获取数据。
	 * 
	 * @param page
	 *            int
	 * @return VideoListTask
	 */
	public VideoListTask setPage(int page) {
		this.page = page;
		return this;
	}

	@Override
	protected void onResponse(Object result) {
		List<VideoData> infos = new ArrayList<VideoData>();
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			int status = jsonObject.getInt("code");
			// A code of -1 marks success; any other value is forwarded to onError as the error
			// code with no exception.
			if (status == -1) {
				jsonObject = jsonObject.getJSONObject("data");
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					int videoId = obj.getInt("w_video_id");
					String videoName = obj.getString("w_video_name");
					String videoCover = obj.getString("w_video_screenshot");
					String videoURL = obj.getString("w_video_url");
					int videoTime = obj.getInt("w_video_duration");
					String videoLink = obj.getString("w_video_link");
					int dayBudget = obj.getInt("w_video_day_budget");
					int dayBudgetCurrent = obj
							.getInt("w_video_day_budget_current");
					int deviceBudget = obj
							.getInt("w_video_device_general_budget");
					int deviceBudgetCurrent = obj
							.getInt("w_video_device_general_budget_current");
					String playStats = obj
							.getString("w_video_play_statistics_url");
					String playingStats = obj
							.getString("w_video_playing_statistics_url");
					int secondStats = obj
							.getInt("w_video_playing_statistics_url_time");
					VideoData video = new VideoData(videoId, videoName,
							videoCover, videoURL, videoTime, videoLink,
							dayBudget, dayBudgetCurrent, deviceBudget,
							deviceBudgetCurrent, playStats, playingStats,
							secondStats);
					infos.add(video);
				}
				// An empty list array still delivers an empty list; with no data listener the
				// parsed list is dropped.
				if (dataListener != null) {
					dataListener.onDataLoaded(infos);
				}
			} else {
				onError(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing or wrongly typed field in any entry aborts the whole page and reports this
			// fixed code.
			onError(20302001, e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getListUrl(page);
	}

	@Override
	protected String getTaskName() {
		return "video_list_2_developer";
	}

	@Override
	protected HttpMethod getRequestMethod() {
		return HttpMethod.GET;
	}

}
