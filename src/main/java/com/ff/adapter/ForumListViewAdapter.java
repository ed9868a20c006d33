/*
 * Binds forum thread rows, each showing the author's avatar and nickname, the reply count, the
 * relative time, a title that may begin with a status badge image, and an optional preview
 * picture. getView recycles rows through a ViewHolder stored as the row's tag. setItem rebinds
 * every field each time and calls initStateWithHolder only after it has set holder.item. Clicks on
 * the row, the avatar or the picture arrive at onClick, which opens the thread, the author's
 * profile or the picture viewer.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumDetailActivity;
import com.sky.mopovip.ImageDetailActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class ForumListViewAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Shared with the caller. addData and addOneDataOnTop change it in place, while setData
	 * replaces it without refreshing the list.
	 */
	public List<ForumItem> data;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	ListView lv;
	Context mContext;

	public ForumListViewAdapter(List<ForumItem> data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ForumItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.forum_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		this.setItem(item, holder, position);

		return convertView;
	}

	public void setItem(final ForumItem item, final ViewHolder holder,
			final int position) {
		// Must be set first, because initStateWithHolder reads the title from holder.item.
		holder.item = item;
		AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.icon, true, 144, 144, true);
		holder.nickname_tv.setText(item.getNickname());
		holder.comment_number_tv.setText(item.getReplyCount());
		initStateWithHolder(item.getStatus(), holder);
		holder.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		// Rows are reused, so both branches set the visibility and the click listener; without the
		// else branch, a recycled row would keep the previous thread's picture and click target.
		// Any non-null pics value is shown, loaded at 240 by 240.
		if(item.getPics()!=null){
			holder.content_iv.setVisibility(View.VISIBLE);
			AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 240, item.getPics()), holder.content_iv, false, 240, 240, true);
			holder.content_iv.setOnClickListener(this);
		}else{
			holder.content_iv.setOnClickListener(null);
			holder.content_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses a badge from the status string: "2" and "3" each have their own image, and the pairs
	 * 4/14, 5/15 and 6/16 each share one. Any other value, null included, gives a plain title.
	 * Badge titles start with four spaces, and an ImageSpan over the first space replaces it with
	 * the picture while the remaining spaces pad the text.
	 */
	public void initStateWithHolder(String status, ViewHolder holder) {
		SpannableString title = null;
		if ("3".equals(status)) {//精华
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.jing);
			// Each size in dp is converted to whole pixels and then doubled. At density 2.0, the
			// width is (int) 76.5 * 2 = 152 and the height is (int) 36.5 * 2 = 72.
			Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (38 * MyApp.getInstance().getDensity() + 0.5f) * 2, (int) (18 * MyApp.getInstance().getDensity() + 0.5f) * 2, true);
			ImageSpan imageSpan = new ImageSpan(b);
			// Concatenating with a string turns the parsed HTML into plain text, so only the
			// branch without a badge keeps the HTML's styling spans.
			title = new SpannableString("    "+Html.fromHtml(holder.item.getTitle()));
			title.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if ("2".equals(status)) {//热贴
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.re);
			Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (38 * MyApp.getInstance().getDensity() + 0.5f) * 2, (int) (18 * MyApp.getInstance().getDensity() + 0.5f) * 2, true);
			ImageSpan imageSpan = new ImageSpan(b);
			title = new SpannableString("    "+Html.fromHtml(holder.item.getTitle()));
			title.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}else if ("6".equals(status)||"16".equals(status)) {//公告
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gonggao);
			Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (38 * MyApp.getInstance().getDensity() + 0.5f) * 2, (int) (18 * MyApp.getInstance().getDensity() + 0.5f) * 2, true);
			ImageSpan imageSpan = new ImageSpan(b);
			title = new SpannableString("    "+Html.fromHtml(holder.item.getTitle()));
			title.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if ("5".equals(status)||"15".equals(status)) {//攻略
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gonglue);
			Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (38 * MyApp.getInstance().getDensity() + 0.5f) * 2, (int) (18 * MyApp.getInstance().getDensity() + 0.5f) * 2, true);
			ImageSpan imageSpan = new ImageSpan(b);
			title = new SpannableString("    "+Html.fromHtml(holder.item.getTitle()));
			title.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if ("4".equals(status)||"14".equals(status)) {//活动
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.huodong);
			Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (38 * MyApp.getInstance().getDensity() + 0.5f) * 2, (int) (18 * MyApp.getInstance().getDensity() + 0.5f) * 2, true);
			ImageSpan imageSpan = new ImageSpan(b);
			title = new SpannableString("    "+Html.fromHtml(holder.item.getTitle()));
			title.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}else {
			title = new SpannableString(Html.fromHtml(holder.item.getTitle()));
		}
		holder.title_tv.setText(title);
	}

	/**
	 * Routes row and avatar clicks to this adapter. The picture's listener is set or cleared on
	 * each bind in setItem instead.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.icon.setOnClickListener(this);
		holder.content_iv = (ImageView) convertView.findViewById(R.id.content_iv);
		holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
		holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		holder.comment_number_tv =(TextView) convertView.findViewById(R.id.comment_number_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		convertView.setTag(holder);
	}

	/**
	 * 根据屏幕可见范围更新当前可见项图片
	 * 
	 */
	public void updateAllImg() {
		// Calls updateImg for each visible position, first and last included.
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();

		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	@SuppressWarnings("unused")
	public void updateImg(int position) {
		// Subtracting one from both position and firstPosition cancels out, so the child index is
		// position minus the first visible position. For example, a first visible position of 5
		// and a position of 7 give child 2, while position 0 is skipped.
		int firstPosition = lv.getFirstVisiblePosition();
		position = position - 1;
		if (position >= 0) {
			firstPosition = firstPosition - 1;
			//获取可视部分item
			View convertView = lv.getChildAt(position - firstPosition);
			if (convertView != null && convertView.getTag() != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder.content_iv.getTag() != null) {
					String tagText = holder.content_iv.getTag()+"";
				}
			}
		}
	}

	/**
	 * Appends only items not already contained and refreshes the list only when one was added. For
	 * example, [A, B] plus [B, C] gives [A, B, C] and returns true, while adding [A] again returns
	 * false with no refresh.
	 */
	public synchronized boolean addData(List<ForumItem> data) {
		boolean hasadded=false;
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
	 * Inserts at index 0, under the same duplicate rule as addData.
	 */
	public synchronized boolean addOneDataOnTop(ForumItem item) {
		boolean hasadded=false;
		if (!this.data.contains(item)) {
			this.data.add(0, item);
			hasadded = true;
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;
	}

	public List<ForumItem> getData() {
		return data;
	}

	public void setData(List<ForumItem> data) {
		this.data = data;
	}

	private ViewHolder findHolder(String softID) {

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.itembody:
				// The holder is read directly from itembody's tag, which relies on itembody being
				// the inflated root view that initView tags. The thread's id is passed to
				// ForumDetailActivity as the "id" extra.
				ViewHolder viewHolder1 = (ViewHolder) v.getTag();
				Intent intent = new Intent(mContext, ForumDetailActivity.class);
				intent.putExtra("id", viewHolder1.item.getId());
				mContext.startActivity(intent);
				break;
			case R.id.icon:
				ViewHolder viewHolder2 = (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
				// Tapping one's own avatar does nothing, and tapping any other author's avatar
				// opens that user's profile.
				if(!UserInfo.getUserId().equals(viewHolder2.item.getUserId())){
					mContext.startActivity(UserInformationActivity.getStartIntent(mContext, viewHolder2.item.getUserId(), viewHolder2.item.getNickname(), viewHolder2.item.getHeadPic()));
				}
				break;
			case R.id.content_iv:
				ViewHolder viewHolder3 = (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
				// Opens the viewer at index 0 of the split picture names, and also passes
				// content_iv's tag as a string.
				mContext.startActivity(ImageDetailActivity.getMyStartIntent(mContext,PicTools.splitPicsName(viewHolder3.item.getPics()), 0, viewHolder3.content_iv.getTag()+""));
				break;
			default:
				break;
		}

	}

	/**
	 * item is the thread that setItem bound last, and both onClick and initStateWithHolder read
	 * it.
	 */
	public class ViewHolder{
		public ImageView icon;
		ForumItem item;
		public RelativeLayout itembody;
		public TextView nickname_tv;
		public ImageView content_iv;
		public TextView title_tv;
		public TextView comment_number_tv;
		public TextView time_tv;
	}

}
