/*
 * Builds one centered, 40dp-tall TextView for each entry of ConstantValue.CLASSIFY. Each label is
 * looked up by its position as a string key, and the row at defaultValue is colored orange while
 * the rest are dark gray.
 */
package com.sky.mopovip.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sky.mopovip.ui.ConstantValue;
import com.sky.mopovip.utils.DensityUtil;

public class GamesClassifyAdapter extends BaseAdapter{

	private Context context;
	private int defaultValue = 0;
	
	public GamesClassifyAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new TextView is made on every call, and the offered view is not reused.
		TextView tv = new TextView(context);
		
		String key = String.valueOf(position);
		String value = ConstantValue.CLASSIFY.get(key);
		
		tv.setText(value);
		tv.setGravity(Gravity.CENTER);
		if(defaultValue == position) {
			tv.setTextColor(Color.parseColor("#FF8B02"));
		}else {
			tv.setTextColor(Color.parseColor("#333333"));
		}
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
		tv.setLayoutParams(params);
		return tv;
	}
	
	@Override
	public int getCount() {
		// Rows read the keys "0" through size minus one, so the map's keys must follow that
		// sequence for every label to appear.
		return ConstantValue.CLASSIFY.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public int getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Does not redraw; callers must call notifyDataSetChanged for the new highlight to show.
	 */
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
}
