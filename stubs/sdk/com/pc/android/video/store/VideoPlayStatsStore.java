/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.store): the play records not yet reported, kept in memory. */
package com.pc.android.video.store;

import android.content.Context;

import com.pc.android.video.bean.VideoPlayStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoPlayStatsStore {

	private static VideoPlayStatsStore instance;

	private final List<VideoPlayStats> stats = new ArrayList<VideoPlayStats>();

	public static synchronized VideoPlayStatsStore getInstance(Context context) {
		if (instance == null) {
			instance = new VideoPlayStatsStore();
		}
		return instance;
	}

	public synchronized void add(VideoPlayStats s) {
		stats.add(s);
	}

	/** result maps the timestamp of each record the server took to its status; those records are dropped. */
	public synchronized void handleReportResult(Map<Long, Integer> result) {
		for (Iterator<VideoPlayStats> it = stats.iterator(); it.hasNext();) {
			if (result.containsKey(it.next().getTimestamp())) {
				it.remove();
			}
		}
	}
}
