/*
 * Loads the video set for the pop-up player with a GET request. It parses the data array into
 * VideoData objects that carry only playback, link and statistics fields, then hands them to the
 * data listener.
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
 * 加载弹窗数据服务任务。
 */
public class VideoPopTask extends BaseTask {

	public VideoPopTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@Override
	protected void onResponse(Object result) {
		List<VideoData> infos = new ArrayList<VideoData>();
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			int status = jsonObject.getInt("code");
			if (status == -1) {
				// Here data is itself the array, unlike the list response, where entries sit under
				// data.list.
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					int videoId = obj.getInt("w_video_id");
					String videoURL = obj.getString("w_video_url");
					int videoTime = obj.getInt("w_video_duration");
					String videoLink = obj.getString("w_video_link");
					String playStats = obj
							.getString("w_video_play_statistics_url");
					String playingStats = obj
							.getString("w_video_playing_statistics_url");
					int secondStats = obj
							.getInt("w_video_playing_statistics_url_time");
					// Uses the shorter VideoData constructor, so name, cover and budget values are
					// not read from this response.
					VideoData video = new VideoData(videoId, videoURL,
							videoTime, videoLink, playStats, playingStats,
							secondStats);
					infos.add(video);
				}
				if (dataListener != null) {
					dataListener.onDataLoaded(infos);
				}
			} else {
				onError(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure, such as one entry missing w_video_link, drops every entry and
			// reports the fixed code.
			onError(20302001, e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getPopUrl();
	}

	@Override
	protected String getTaskName() {
		return "video_pop";
	}

	@Override
	protected HttpMethod getRequestMethod() {
		return HttpMethod.GET;
	}

}
