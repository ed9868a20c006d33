/*
 * Shows a user's gift codes in a ListView, reusing rows through ViewHolder tags. Each bind marks
 * exclusive gifts, shows the code, the game and gift names, and the creation time, and stores the
 * code as the copy button's tag. The adapter itself handles clicks, and a copy-button tap puts
 * that tag on the clipboard. addData, deleteOneData and setData change the list and refresh the
 * view when it changed.
 */
package com.ff.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.MyGiftsCodeItem;
import com.sky.mopovip.model.UnionMemberItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class MyGiftsCodeListAdapter extends BaseAdapter implements View.OnClickListener {
	public List<MyGiftsCodeItem> data;
	Context mContext;
	ListView lv;
	ProgressDialog pd;

	
	public MyGiftsCodeListAdapter(List<MyGiftsCodeItem> data, ListView lv, Context mContext) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyGiftsCodeItem getItem(int position) {
		return data.get(position);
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
			convertView = View.inflate(mContext, R.layout.my_gifts_code_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyGiftsCodeItem item = getItem(position);
		holder.item = item;
		// Gift type "3" shows the exclusive badge; every other value, null included, hides it, so
		// recycled rows are reset.
		if("3".equals(item.getGiftType())){
			holder.exclusive_iv.setVisibility(View.VISIBLE);
		}else{
			holder.exclusive_iv.setVisibility(View.GONE);
		}
		holder.code_tv.setText(item.getCode());
		// Storing the code on the button lets onClick copy it without finding the row's holder.
		holder.copy_btn.setTag(item.getCode());
		try {
			holder.nickname_tv.setText(item.getGameName()+item.getGameGiftName());
			// createTime must parse as a long, taken as epoch milliseconds; a parse failure is
			// caught after the name is set, leaving this row's time text as a recycled row last
			// showed it.
			holder.time_tv.setText(ToolUtils.formatDateLong2StringMDHM(Long.parseLong(item.getCreateTime())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Looks up the row's views and sets this adapter as the click listener for the copy button and
	 * the row body.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.copy_btn = (TextView) convertView.findViewById(R.id.copy_btn);
		holder.copy_btn.setOnClickListener(this);
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		holder.exclusive_iv = (ImageView)convertView.findViewById(R.id.exclusive_iv);
		holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
		holder.nickname_tv=(TextView) convertView.findViewById(R.id.nickname_tv);
		holder.code_tv=(TextView) convertView.findViewById(R.id.code_tv);
		convertView.setTag(holder);
	}

	/**
	 * Calls updateImg for every visible position, first to last inclusive.
	 */
	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();

		int lastPosition = lv.getLastVisiblePosition();

		/**
		 * 遍历当前可见的所有item
		 */
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);

		}
	}

	public void updateImg(int position) {
	}

	public class ViewHolder {
		public MyGiftsCodeItem item;
		RelativeLayout itembody;
		public ImageView exclusive_iv;
		public TextView nickname_tv;
		public TextView code_tv;
		public TextView time_tv;
		public TextView copy_btn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.copy_btn:
				 ClipboardManager cbm = (ClipboardManager)mContext.getSystemService(mContext.CLIPBOARD_SERVICE);  
				// Uses android.text.ClipboardManager; concatenating with an empty string turns the
				// tag into text, and a null tag would copy "null".
				cbm.setText(""+v.getTag());
				ToolUtils.showmsg("已复制");
				break;
		}
	}
	
	/**
	 * Creates the dialog lazily on first use and reuses it; synchronized so two callers cannot
	 * both create one, and show is skipped while the dialog is already visible.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}

			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}
	/**
	 * Appends items not already present by equals, keeps their order, adds a duplicate within the
	 * argument once, and refreshes only when something was added; empty input returns false.
	 */
	public boolean addData(List<MyGiftsCodeItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;
	}
	/**
	 * Removes the first element equal to the argument and refreshes the view only when one was
	 * removed; returns whether a removal happened.
	 */
	public boolean deleteOneData(UnionMemberItem data) {
		boolean removed = false;
		if (this.data.contains(data)) {
			this.data.remove(data);
			removed = true;
		}
		if (removed) {
			notifyDataSetChanged();
		}
		return removed;
	}
	/**
	 * Replaces the list reference and refreshes, so later addData calls append to this list.
	 */
	public void setData(List<MyGiftsCodeItem> list){
		this.data = list ;
		this.notifyDataSetChanged();
	}
}
