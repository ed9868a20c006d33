/*
 * Backs a ListView with a raw list, showing each element's string form in the content text of a
 * row. getView inflates a row only when the ListView has none to recycle, and keeps the row's two
 * text views in a ViewHolder stored as the row's tag.
 */
package com.ff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * The answers under a question on the answer-detail screen, each shown as its text.
 */
public class AnswerQuestionDetailListviewAdapter extends BaseAdapter {
	public List data;
	ListView lv;
	Context mContext;

	public AnswerQuestionDetailListviewAdapter(List data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		// Concatenating with the empty string turns a null element into "null" instead of
		// throwing; an index outside 0..size-1 throws from the list.
		return "" + data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the lookups run only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.answer_question_detail_lv_item, null);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content_tv.setText(getItem(position));
		holder.time_tv.setText("2小时前");
		return convertView;
	}

	class ViewHolder {
		public TextView content_tv;
		public TextView time_tv;
	}
}
