/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.api): one playable video as the app lists it. */
package com.pc.android.video.api;

public class VideoInfo {

	private final int videoId;
	private final String videoName;
	private final String videoThumbUrl;
	private final int videoDuration;

	public VideoInfo(int videoId, String videoName, String videoThumbUrl, int videoDuration) {
		this.videoId = videoId;
		this.videoName = videoName;
		this.videoThumbUrl = videoThumbUrl;
		this.videoDuration = videoDuration;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoThumbUrl() {
		return videoThumbUrl;
	}

	/** In seconds. */
	public int getVideoDuration() {
		return videoDuration;
	}
}
