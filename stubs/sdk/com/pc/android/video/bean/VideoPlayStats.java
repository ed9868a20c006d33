/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.bean): the record of one play, reported to the server
 * by VideoStatReportTask. The stand-in records the video, the log type, when the play began, how long it
 * ran and when it ended (watched to the end or quit); the other counters stay 0. */
package com.pc.android.video.bean;

public class VideoPlayStats {

	private final int videoId;
	private final int logType;
	private final long timestamp;
	private final long playRunDuration;
	private final long fullPlayTimestamp;
	private final long quitPlayTimestamp;

	public VideoPlayStats(int videoId, int logType, long timestamp, long playRunDuration,
			long fullPlayTimestamp, long quitPlayTimestamp) {
		this.videoId = videoId;
		this.logType = logType;
		this.timestamp = timestamp;
		this.playRunDuration = playRunDuration;
		this.fullPlayTimestamp = fullPlayTimestamp;
		this.quitPlayTimestamp = quitPlayTimestamp;
	}

	public int getVideoId() { return videoId; }
	public String getUid() { return ""; }
	public int getNetwork() { return 0; }
	public long getTimestamp() { return timestamp; }
	public long getPreparePlayTimestamp() { return timestamp; }
	public long getPlayRunDuration() { return playRunDuration; }
	public int getBufferVideoRate() { return 0; }
	public long getBufferVideoTimestamp() { return 0; }
	public long getQuitPlayTimestamp() { return quitPlayTimestamp; }
	public long getFullPlayTimestamp() { return fullPlayTimestamp; }
	public long getH5LoadTimestamp() { return 0; }
	public int getH5LoadFrequency() { return 0; }
	public int getCloseButtonH5LoadFrequency() { return 0; }
	public int getClickVideoH5LoadFrequency() { return 0; }
	public int getReplayFrequency() { return 0; }
	public long getDownloadStartTimestamp() { return 0; }
	public int getDownloadStartFrequency() { return 0; }
	public int getLogType() { return logType; }
	public int getCallback() { return 0; }
	public int getPlayStatisticsUrlCount() { return 0; }
	public int getPlayingStatisticsUrlCount() { return 0; }
}
