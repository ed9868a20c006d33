/*
 * Contract for a pull-to-refresh header or footer: it reports its size and current state, follows
 * the pull distance and is moved between states.
 */
package com.ff.pulltorefresh;

public interface ILoadingLayout {

	public enum State {
		/**
		 * 这个可以用来初始化Views
		 */
		NONE,
		/**
		 * 需要重置Views
		 */
		RESET,
		/**
		 * 准备进行下拉刷新操作
		 */
		PULL_TO_REFRESH,
		/**
		 * 松开即可刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 下拉刷新正在进行
		 */
		REFRESHING,
		@Deprecated
		LOADING,
		NO_MORE_DATA
	}

	public int getContentSize();

	public State getState();

	public void onPull(float newScrollValue);

	public void setState(State state);

}
