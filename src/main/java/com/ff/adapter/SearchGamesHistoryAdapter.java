/*
 * Lists saved game search terms. Tapping a term sends it to the Handler passed to the constructor,
 * and tapping delete removes it from SharedPreferences and from the shown list. The stored history
 * lives in the "search_history" preferences file.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sky.maopao.im.db.Constant;
import com.sky.mopovipandroid.R;

import java.util.List;

public class SearchGamesHistoryAdapter extends BaseAdapter {

	/**
	 * 历史记录列表
	 */
	private List<String> historys;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	private Handler mHandler;

	/**
	 * Replaces the list reference and redraws at once.
	 */
	public void refreshList(List<String> historys) {
		this.historys = historys;
		notifyDataSetChanged();
	}

	public SearchGamesHistoryAdapter(List<String> historys, Context mContext,
			Handler handler) {
		super();
		this.historys = historys;
		this.mContext = mContext;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String history = historys.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.game_search_history_item, null);
			viewHolder = new ViewHolder();
			/**
			 * 获取控件
			 */
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.delete_btn = (Button) convertView
					.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name_tv.setText(history);
		viewHolder.name_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The term is sent both as the message obj and in the bundle under "game_name", so
				// the handler can read either one; sendToTarget delivers the message to mHandler.
				Message message = mHandler.obtainMessage(Constant.HANDLER_WHAT_SEARCHGAME,
						history);
				Bundle bundle = new Bundle();
		        bundle.putString("game_name", history);
		        message.setData(bundle);
		        // 发送message
				message.sendToTarget();

			}
		});
		viewHolder.delete_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the term from storage first, then drops the entry at the position this
				// row was bound to, then redraws.
				clearHistory(history);
				historys.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 删除指定搜索历史记录
	 * 
	 * @param search_key 要删除的记录
	 */
	private void clearHistory(String search_key) {
		// History is one comma-separated string under "history".
		SharedPreferences sp = mContext.getSharedPreferences(
				"search_history", Context.MODE_PRIVATE);
		// With nothing stored, the fallback string is split and filtered the same way as stored
		// data.
		String history = sp.getString("history", "暂无记录,");
		SharedPreferences.Editor edit = sp.edit();
		// split()支持正则表达式
		String[] history_arr = history.split(",");
		StringBuilder newHistory = new StringBuilder();
		// Only the first seven stored entries, indexes 0 to 6, are kept, so anything after them is
		// dropped on rewrite. For example, "a,b,c," with key "b" splits to [a, b, c], because
		// split drops trailing empty strings, and is written back as "a,c,".
		for (int i = 0; i < history_arr.length && i <= 6; i++) {
			if (!search_key.equals(history_arr[i])) {
				newHistory.append(history_arr[i] + ",");
			}
		}
		// trim only strips whitespace, so the trailing comma stays, which keeps the stored format
		// unchanged.
		edit.putString("history", newHistory.toString().trim());
		edit.commit();
	}

	static class ViewHolder {
		TextView name_tv;
		Button delete_btn;
	}
}
