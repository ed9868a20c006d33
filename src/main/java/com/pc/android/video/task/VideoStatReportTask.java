/*
 * Uploads stored play statistics with a POST request and feeds the server's per-record answer back
 * to the statistics store. reportStatistics must be called before the task runs, because it
 * serialises every record into a hand-built JSON string under the infos parameter that getParams
 * returns. On success, the response's data object becomes a Long-to-Integer map passed to
 * handleReportResult.
 */
package com.pc.android.video.task;

import android.content.Context;

import com.pc.android.core.callback.TaskListener;
import com.pc.android.core.http.HttpMethod;
import com.pc.android.core.task.BaseTask;
import com.pc.android.video.bean.VideoPlayStats;
import com.pc.android.video.store.VideoPlayStatsStore;
import com.pc.android.video.url.ApiUrls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 日志记录服务任务 */
public class VideoStatReportTask extends BaseTask {

	/**
	 * Holds the request body; it stays empty if reportStatistics is never called or gets an empty
	 * list.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	public VideoStatReportTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	public VideoStatReportTask reportStatistics(final List<VideoPlayStats> stats) {
		buildParams(stats);
		return this;
	}

	@Override
	protected void onResponse(Object result) {
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			int status = jsonObject.getInt("code");
			if (status == -1) {
				jsonObject = jsonObject.getJSONObject("data");
				Iterator<String> iterator = jsonObject.keys();
				Map<Long, Integer> map = new HashMap<Long, Integer>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					int value = jsonObject.getInt(key);
					// Keys are parsed as longs, so each must be a decimal number string.
					map.put(Long.parseLong(key), value);
				}
				VideoPlayStatsStore.getInstance(context).handleReportResult(map);
			} else {
				onError(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onError(20302001, e);
		}
	}

	public void buildParams(final List<VideoPlayStats> stats) {
		Map<String, String> data = new HashMap<String, String>();
		for (VideoPlayStats s : stats) {
			Map<String, Object> param = new HashMap<String, Object>();
			// Keys carry their own quote marks because toJson writes them verbatim. String values
			// such as uid and log_type are quoted by hand, and the rest are written in Java's
			// string form.
			param.put("\"w_video_id\"", s.getVideoId());
			param.put("\"uid\"", "\"" + s.getUid() + "\"");
			param.put("\"network\"", s.getNetwork());
			param.put("\"timestamp\"", s.getTimestamp());
			param.put("\"prepare_play_timestamp\"", s.getPreparePlayTimestamp());
			param.put("\"play_run_duration\"", s.getPlayRunDuration());
			param.put("\"buffer_video_rate\"", s.getBufferVideoRate());
			param.put("\"buffer_video_timestamp\"", s.getBufferVideoTimestamp());
			param.put("\"quit_play_timestamp\"", s.getQuitPlayTimestamp());
			param.put("\"full_play_timestamp\"", s.getFullPlayTimestamp());
			param.put("\"h5_load_timestamp\"", s.getH5LoadTimestamp());
			param.put("\"h5_load_frequency\"", s.getH5LoadFrequency());
			param.put("\"close_button_h5_load_frequency\"", s.getCloseButtonH5LoadFrequency());
			param.put("\"click_video_h5_load_frequency\"", s.getClickVideoH5LoadFrequency());
			param.put("\"replay_frequency\"", s.getReplayFrequency());
			param.put("\"download_start_timestamp\"", s.getDownloadStartTimestamp());
			param.put("\"download_start_frequency\"", s.getDownloadStartFrequency());
			param.put("\"log_type\"", "\"" + s.getLogType() + "\"");
			param.put("\"callback\"", s.getCallback());
			param.put("\"play_statistics_url_count\"", s.getPlayStatisticsUrlCount());
			param.put("\"playing_statistics_url_count\"", s.getPlayingStatisticsUrlCount());
			// Records are keyed by their quoted timestamp, so two records with the same timestamp
			// leave only the later one.
			String key = "\"" + String.valueOf(s.getTimestamp()) + "\"";
			data.put(key, toJson(param));
			// Rewritten on each pass; after the loop it holds all records, as in {"123":{...},
			// "456":{...}}.
			params.put("infos", toJson(data));
		}
	}

	private static String toJson(Map<String, ?> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, ?> e : map.entrySet()) {
			// A length above 1 means an entry was already written, so the separator goes only
			// between entries: two entries give {a:1, b:2}. Order follows map iteration, not
			// insertion.
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(e.getKey()).append(':').append(e.getValue());
		}
		return sb.append('}').toString();
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getCountUrl();
	}

	@Override
	protected String getTaskName() {
		return "video_count";
	}

	@Override
	protected HttpMethod getRequestMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected Map<String, Object> getParams() {
		return params;
	}

}
