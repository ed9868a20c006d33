/*
 * Wraps a list of GameNew items, readable through a getter only, since no setter is declared.
 */
package com.sky.mopovip.response.pojo;

import java.util.List;

public class GameNews {

	private List<GameNew> gameNews;

	public List<GameNew> getGameNews() {
		return gameNews;
	}
	
}
