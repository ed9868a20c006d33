/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.bean): one video ad as the server describes it, handed to
 * the player screen in its intent. */
package com.pc.android.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable {

	private int videoId;
	private String videoName;
	private String videoCover;
	private String videoURL;
	private int videoTime;
	private String videoLink;
	private int dayBudget;
	private int dayBudgetCurrent;
	private int deviceBudget;
	private int deviceBudgetCurrent;
	private String playStats;
	private String playingStats;
	private int secondStats;
	private int displayMode;

	/** A video of the video list. */
	public VideoData(int videoId, String videoName, String videoCover, String videoURL, int videoTime,
			String videoLink, int dayBudget, int dayBudgetCurrent, int deviceBudget, int deviceBudgetCurrent,
			String playStats, String playingStats, int secondStats) {
		this(videoId, videoURL, videoTime, videoLink, playStats, playingStats, secondStats);
		this.videoName = videoName;
		this.videoCover = videoCover;
		this.dayBudget = dayBudget;
		this.dayBudgetCurrent = dayBudgetCurrent;
		this.deviceBudget = deviceBudget;
		this.deviceBudgetCurrent = deviceBudgetCurrent;
	}

	/** A pop video. */
	public VideoData(int videoId, String videoURL, int videoTime, String videoLink, String playStats,
			String playingStats, int secondStats) {
		this.videoId = videoId;
		this.videoURL = videoURL;
		this.videoTime = videoTime;
		this.videoLink = videoLink;
		this.playStats = playStats;
		this.playingStats = playingStats;
		this.secondStats = secondStats;
	}

	private VideoData(Parcel in) {
		videoId = in.readInt();
		videoName = in.readString();
		videoCover = in.readString();
		videoURL = in.readString();
		videoTime = in.readInt();
		videoLink = in.readString();
		dayBudget = in.readInt();
		dayBudgetCurrent = in.readInt();
		deviceBudget = in.readInt();
		deviceBudgetCurrent = in.readInt();
		playStats = in.readString();
		playingStats = in.readString();
		secondStats = in.readInt();
		displayMode = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(videoId);
		out.writeString(videoName);
		out.writeString(videoCover);
		out.writeString(videoURL);
		out.writeInt(videoTime);
		out.writeString(videoLink);
		out.writeInt(dayBudget);
		out.writeInt(dayBudgetCurrent);
		out.writeInt(deviceBudget);
		out.writeInt(deviceBudgetCurrent);
		out.writeString(playStats);
		out.writeString(playingStats);
		out.writeInt(secondStats);
		out.writeInt(displayMode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
		@Override
		public VideoData createFromParcel(Parcel in) {
			return new VideoData(in);
		}

		@Override
		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};

	public int getVideoId() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	/** In seconds. */
	public int getVideoTime() {
		return videoTime;
	}

	/** How the player lays the video out; 0, the only mode the stand-in knows, for all. */
	public int getDisplayMode() {
		return displayMode;
	}
}
