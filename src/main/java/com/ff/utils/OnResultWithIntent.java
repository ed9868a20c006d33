/*
 * Outcome callback whose success case carries an Intent; the error case carries nothing.
 */
package com.ff.utils;

import android.content.Intent;

/**
 * 执行结果的回调,带intent
 *
 */
public interface OnResultWithIntent {
	public void onSuccess(Intent intent);

	public void onError();
}
