/*
 * Callback for an operation's outcome, onSuccess or onError, carrying no data.
 */
package com.ff.utils;

/**
 * 执行结果的回调
 *
 */
public interface OnResult {
	public void onSuccess();

	public void onError();
}
