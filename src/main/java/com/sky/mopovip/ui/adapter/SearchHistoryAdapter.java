package com.sky.mopovip.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sky.common.DisplayUtil;
import com.sky.mopovip.ui.IntentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: 读取搜索页保存的历史(search_history 里 "history", 逗号连接, 第一项是"暂无记录"占位),
 * 每个关键字一格, 点击直接搜索.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> historys = new ArrayList<String>();

	public SearchHistoryAdapter(Activity activity) {
		this.activity = activity;
		SharedPreferences sp = activity.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String[] history = sp.getString("history", "暂无记录,").split(",");
		// the first entry is the placeholder; at most six keywords follow it
		for (int i = 1; i < history.length && i <= 6; i++) {
			if (history[i].trim().length() > 0) {
				historys.add(history[i]);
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
