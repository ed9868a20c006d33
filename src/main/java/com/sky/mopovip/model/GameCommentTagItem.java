package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sort tab of a game's comments ("0" by time, "1" by heat) with the comments it has loaded and
 * its page number, like ForumTagItem. Unlike ForumTagItem it is not cached: the same two sort types
 * exist for every game, so getInstance gives a fresh tab, at page 1 with no list, each time.
 */
public class GameCommentTagItem {

	private String sortType;
	private List<GameCommentItem> list;
	private int pageNo = 1;

	public static GameCommentTagItem getInstance(String sortType) {
		GameCommentTagItem item = new GameCommentTagItem();
		item.sortType = sortType;
		return item;
	}

	private GameCommentTagItem() {
	}

	/**
	 * Puts a new comment first. A comment already in the list (same cached instance) is not added
	 * again and false is returned. The list is created here if it is null.
	 */
	public synchronized boolean addOneDataOnTop(GameCommentItem item) {
		boolean hasadded = false;
		if (list == null) {
			list = new ArrayList<GameCommentItem>();
		}
		if (!list.contains(item)) {
			list.add(0, item);
			hasadded = true;
		}
		return hasadded;
	}

	public void increaseCurrentpageNo() {
		pageNo++;
	}

	public String getSortType() {
		return sortType;
	}

	public List<GameCommentItem> getList() {
		return list;
	}

	public void setList(List<GameCommentItem> list) {
		this.list = list;
	}

	public int getPageNo() {
		return pageNo;
	}
}
