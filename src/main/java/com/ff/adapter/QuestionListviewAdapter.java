/*
 * Lists question texts. Each row shows the element's string form, a fixed icon and a fixed time
 * label. Tapping a row opens AnswerQuestionDetailActivity with that text in the "question_content"
 * extra. The list is untyped, so elements of any type are shown through string concatenation.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sky.mopovip.AnswerQuestionDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.List;

public class QuestionListviewAdapter extends BaseAdapter implements OnClickListener{
	public List data;
	ListView lv;
	Context mContext;
	public QuestionListviewAdapter(List data, ListView lv, Context mContext){
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// data must be non-null.
		return data.size();
	}

	@Override
	public String getItem(int position) {
		// Concatenation turns any element into text, and a null element becomes the string "null".
		return "" + data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.answer_question_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itembody.setOnClickListener(this);
		// The text is kept in the holder so onClick can pass it on without the position.
		holder.item = getItem(position);
		holder.icon.setBackgroundResource(R.drawable.question_replyed);
		holder.content_tv.setText(holder.item);
		holder.time_tv.setText("2小时前");
		return convertView;
	}
	
	class ViewHolder {
		public LinearLayout itembody;
		public ImageView icon;
		public TextView content_tv;
		public TextView time_tv;
		public String item;
	}
	
	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		
		convertView.setTag(holder);
	}
	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		// Both ends are included, so every currently visible position is visited.
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}
	public void updateImg(int position) {

	}
	
	@Override
	public void onClick(View v) {
		// The holder is read from the clicked view's own tag. initView sets that tag on the row
		// root, so itembody needs to be that root view.
		ViewHolder holder = (ViewHolder)v.getTag();
		mContext.startActivity(new Intent(mContext, AnswerQuestionDetailActivity.class).putExtra("question_content", holder.item));
	}
	
	/**
	 * Adds incoming elements that equals() finds missing, keeping their order. A repeat within the
	 * input is added only once. The view refreshes only when the list grew.
	 */
	public boolean addData(List data) {
        boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
		{
			notifyDataSetChanged();
		}
		return hasadded;
	}
}
