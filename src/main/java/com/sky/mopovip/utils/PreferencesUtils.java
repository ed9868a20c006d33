/*
 * Keeps search history as one comma-joined string under the "SearchHistory" key, newest first.
 * commitSearchHistory removes any existing copy of a keyword and then inserts it at the front, so
 * each keyword appears once.
 */
package com.sky.mopovip.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ff.application.MyApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统偏好设置工具
 */
public class PreferencesUtils {

	public static List<String> getSearchHistoryData() {
		SharedPreferences sp = MyApp.getInstance().getSharedPreferences(
				"SearchHistory", Context.MODE_PRIVATE);
		String baseHistory = sp.getString("SearchHistory", "");
		List<String> data = new ArrayList<String>();
		// split drops trailing empty strings, so the trailing comma written on save adds no entry;
		// an empty stored string still gives a list with one empty string.
		Collections.addAll(data, baseHistory.split(","));
		return data;
	}

	public static void commitSearchHistory(String keyWord) {
		// removeSearchHistory already saves when it removed something, so in that case the history
		// is written twice.
		List<String> data = removeSearchHistory(keyWord);
		data.add(0, keyWord);
		saveSearchHistory(data);
	}

	public static void saveSearchHistory(List<String> data) {
		StringBuilder sb = new StringBuilder();
		for (String str : data) {
			// Each entry is followed by a comma, e.g. [b, a] is saved as "b,a,"; a keyword that
			// contains a comma is read back as several entries.
			sb.append(str).append(",");
		}

		SharedPreferences sp = MyApp.getInstance().getSharedPreferences(
				"SearchHistory", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("SearchHistory", sb.toString());
		// commit writes to disk synchronously on the calling thread.
		edit.commit();
	}

	public static List<String> removeSearchHistory(String keyWord) {
		List<String> data = getSearchHistoryData();
		if (data.contains(keyWord)) {
			data.remove(keyWord);
			saveSearchHistory(data);
		}
		return data;
	}
}
