package com.sky.mopovip.response.pojo;

/**
 * One server opening of a game. status "1" is open, "0" not yet open.
 */
public class OpenService {

	private String name;
	private String status;
	private String timeInfo;

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getTimeInfo() {
		return timeInfo;
	}
}
