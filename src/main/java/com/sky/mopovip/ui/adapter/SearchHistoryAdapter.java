/*
 * Lists up to six non-blank saved search keywords as centred, single-line grey cells, in the order
 * the store returns them. Tapping a cell opens the search results for that keyword.
 */
package com.sky.mopovip.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sky.common.DisplayUtil;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: 读取搜索栏保存的历史(PreferencesUtils, 最新的在前), 每个关键字一格, 点击直接搜索.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> historys = new ArrayList<String>();

	public SearchHistoryAdapter(Activity activity) {
		this.activity = activity;
		// an empty store reads as one empty entry; at most six keywords are shown
		for (String history : PreferencesUtils.getSearchHistoryData()) {
			// Blank entries are skipped before the cap is counted, so stored ["a", " ", "b"] gives
			// two cells. Once six are kept, the remaining entries are read but not added.
			if (history.trim().length() > 0 && historys.size() < 6) {
				historys.add(history);
			}
		}
	}

	@Override
	public int getCount() {
		return historys.size();
	}

	@Override
	public String getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Styling is applied only when a cell is created. Text and the click listener are reset on
		// every bind, so a recycled cell searches its new keyword rather than the old one.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(activity);
			int padding = DisplayUtil.dip2px(activity, 8);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextColor(Color.DKGRAY);
		}
		final String text = getItem(position);
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goSearchResult(activity, text, null);
			}
		});
		return tv;
	}
}
