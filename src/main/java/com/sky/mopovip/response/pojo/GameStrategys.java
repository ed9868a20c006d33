/*
 * Wraps a list of GameStrategy items, with a plain getter and setter for the list.
 */
package com.sky.mopovip.response.pojo;

import java.util.List;

public class GameStrategys {

	private List<GameStrategy> gameStrategys;

	public List<GameStrategy> getGameStrategys() {
		return gameStrategys;
	}

	public void setGameStrategys(List<GameStrategy> gameStrategys) {
		this.gameStrategys = gameStrategys;
	}
	
}
