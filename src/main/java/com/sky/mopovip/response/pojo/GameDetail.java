/*
 * Groups the parts of a game's detail page: an introduction, guild-join info, a list of
 * open-service entries and a video URL, each stored and returned by plain accessors.
 */
package com.sky.mopovip.response.pojo;

import java.util.List;

public class GameDetail {

	private GameIntroduce gameIntroduce;//游戏介绍
	private JoinSociety joinSociety;//加入工会
	/**
	 * Stays null until set; the getter hands back the stored list itself, so callers that change
	 * it change this object.
	 */
	private List<OpenService> openService;//开服信息
	private String videoUrl;
	
	public List<OpenService> getOpenService() {
		return openService;
	}
	public void setOpenService(List<OpenService> openService) {
		this.openService = openService;
	}
	public JoinSociety getJoinSociety() {
		return joinSociety;
	}
	public void setJoinSociety(JoinSociety joinSociety) {
		this.joinSociety = joinSociety;
	}
	public GameIntroduce getGameIntroduce() {
		return gameIntroduce;
	}
	public void setGameIntroduce(GameIntroduce gameIntroduce) {
		this.gameIntroduce = gameIntroduce;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
