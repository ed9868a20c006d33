/*
 * Turns a list of reply items into ListView rows, each showing the poster's avatar, medals,
 * coloured nickname, floor number, age, text, preview pictures and a nested list of sub-replies.
 * getView inflates a row or reuses one, initView stores the row's views in a ViewHolder set as the
 * row's tag, and setItem fills it for the current item. Clicks on the avatar, the reply button and
 * every nested reply line all come back to this adapter's onClick, which finds the holder in the
 * tag of the clicked view's RelativeLayout ancestor. A sub-reply passed to
 * ViewHolder.submitComment is drawn at once, appended to the item's replies, and sent on a
 * background pool.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.ClientApi;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.ActivityThemeReplyItem;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.EditCommentDialog;
import com.sky.mopovip.myview.NicknameClickSpan;
import com.sky.mopovip.myview.NicknameClickSpanTextview;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityThemeDetailListViewAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Public and shared with the caller, so the add methods and any outside code change the same
	 * list the rows are read from.
	 */
	public List<ActivityThemeReplyItem> data;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	ListView lv;
	Context mContext;

	public ActivityThemeDetailListViewAdapter(List<ActivityThemeReplyItem> data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivityThemeReplyItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityThemeReplyItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.forum_detail_reply_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// setItem only ever adds nested reply lines, so a recycled row must be emptied first;
			// without this it would show the previous item's sub-replies followed by the new ones.
			holder.dynamic_comment_layout.removeAllViews();
			holder.dynamic_comment_layout.setVisibility(View.GONE);
		}

		setItem(item, holder, position);
		return convertView;
	}

	public void setItem(ActivityThemeReplyItem item, ViewHolder holder, int position) {
		holder.item = item;
		// The cast needs mContext to be an Activity; any other Context throws ClassCastException
		// here.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()),
				holder.icon, true, 144, 144, true);
		LevelUtils.initPrivilege(item.getMedals(), holder.mPrivilegeIcon);
		holder.nickname_tv.setText(item.getNickname());
		LevelUtils.initMedalsAn(item.getMedals(), mContext, holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());

		LevelUtils.updateNicknameColor(holder.nickname_tv, item.getLevel(), mContext.getResources()
				.getColor(R.color.common_nickname_blue));

		// Floor 3, for example, is shown as "3" followed by the floor suffix.
		holder.master_tv.setText(item.getFloor() + "楼");
		holder.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));

		holder.content_tv.setText(item.getReply());

		ArrayList<ActivityThemeReplyItem> replies = item.getReplies();
		// With null or empty replies the block is skipped, so a recycled row keeps the GONE state
		// set in getView.
		if (replies != null && replies.size() > 0) {
			holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < replies.size(); i++) {
				ActivityThemeReplyItem replyItem = replies.get(i);
				holder.addComment(mContext, replyItem.getUserId(), replyItem.getNickname(), replyItem.getHeadPic(),
						replyItem.getReply(), replyItem.getLevel());
			}
		}
		// Preview pictures are laid out in the screen width minus 120dp.
		PicTools.initPreviewPicsLay(item.getPics(), holder.content_iv_lay, MyApp.getInstance().getWidthPixels()
				- MyApp.getInstance().getDPsize(120));
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.dynamic_comment_layout = (LinearLayout) convertView.findViewById(R.id.dynamic_comment_layout);
		holder.reply_btn_lay = (LinearLayout) convertView.findViewById(R.id.reply_btn_lay);
		holder.reply_btn_lay.setOnClickListener(this);
		holder.lv_iv = (ImageView) convertView.findViewById(R.id.lv_iv);
		holder.content_iv_lay = (LinearLayout) convertView.findViewById(R.id.content_iv_lay);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.icon.setOnClickListener(this);
		holder.mPrivilegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
		holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
		holder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
		holder.master_tv = (TextView) convertView.findViewById(R.id.master_tv);
		holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		// onClick reads this tag from the clicked view's parent, or grandparent for reply lines,
		// so this root must be the RelativeLayout that directly holds the avatar and the reply
		// button.
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	public void updateImg(int position) {
	}

	/**
	 * Each incoming item is appended only if contains finds no equal item, so a duplicate inside
	 * the incoming list is added once and then skipped. The list is refreshed and true returned
	 * only when at least one item was added.
	 */
	public synchronized boolean addData(List<ActivityThemeReplyItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	/**
	 * Same check as addOneData, but the new item goes to index 0 so it shows as the first row.
	 */
	public synchronized boolean addOneDataOnTop(ActivityThemeReplyItem item) {
		boolean hasadded = false;
		if (!this.data.contains(item)) {
			this.data.add(0, item);
			hasadded = true;
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public synchronized boolean addOneData(ActivityThemeReplyItem item) {
		boolean hasadded = false;
		if (!this.data.contains(item)) {
			this.data.add(item);
			hasadded = true;
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public List<ActivityThemeReplyItem> getData() {
		return data;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the rows change only after a later
	 * notify.
	 */
	public void setData(List<ActivityThemeReplyItem> data) {
		this.data = data;
	}

	/**
	 * showEditCommentPop hands this holder to EditCommentDialog, and submitComment draws the
	 * user's new sub-reply in the row.
	 */
	public class ViewHolder extends BaseViewHolder {
		/**
		 * Set on every bind in setItem; onClick reads it to find the poster, and submitComment
		 * reads it to find the parent reply.
		 */
		ActivityThemeReplyItem item;
		public RelativeLayout itembody;
		public ImageView icon;
		public LinearLayout mMedalsLL;
		public ImageView mPrivilegeIcon;
		public TextView nickname_tv;
		public TextView master_tv;// 楼 层数
		public TextView content_tv;
		public TextView time_tv;
		public ImageView lv_iv;
		LinearLayout content_iv_lay;
		public LinearLayout reply_btn_lay;

		/**
		 * Builds one nested line "name:content" in which only the nickname is a clickable span,
		 * red or blue by level. For name "Ann" and content "hi", the text is "Ann:hi" and the span
		 * covers characters 0 to 3.
		 */
		public void addComment(Context mContext, String userId, String name, String headPic, String content, String level) {
			NicknameClickSpanTextview tv = new NicknameClickSpanTextview(mContext);
			tv.setBackgroundResource(R.drawable.up_members_nickname_tv_bg_selector);
			// 4dp converted to pixels; at density 3 this gives 12px horizontal and 6px vertical
			// padding.
			int padding = (int) (4 * MyApp.getInstance().getDensity());

			tv.setPadding(padding, padding / 2, padding, padding / 2);

			// This id routes a tap to the reply_tv case in onClick, and the nickname tag becomes
			// part of its hint.
			tv.setId(R.id.reply_tv);
			tv.setOnClickListener(ActivityThemeDetailListViewAdapter.this);
			tv.setTag(name);
			String text = name + ":" + content;
			NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp.getInstance().getResources()
					.getColor(LevelUtils.isRedName(level) ? R.color.red : R.color.common_nickname_blue), MyApp.getInstance()
					.getResources().getColor(R.color.common_bg_gray_nickname_or_comment_tv), userId, name, headPic);
			tv.setMyClickSpan(myClickSpan);
			SpannableString ss = new SpannableString(text);
			ss.setSpan(myClickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
			dynamic_comment_layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void submitComment(final Context mContext, String name, final String content) {
			// The line is drawn before the request is sent; with no user info, the head picture
			// and level fall back to empty strings.
			addComment(mContext, UserInfo.getUserId(), name, UserInfo.getUserInfo() == null ? "" : UserInfo.getUserInfo()
					.getHead_pic(), content, UserInfo.getUserInfo() == null ? "" : UserInfo.getUserInfo().getLevel());
			ActivityThemeReplyItem replyItem = new ActivityThemeReplyItem();
			replyItem.setParentId(item.getId());
			replyItem.setThemeId(item.getThemeId());
			replyItem.setReply(content);
			// Creation time is the current epoch milliseconds as a string.
			replyItem.setCreateTime("" + System.currentTimeMillis());
			replyItem.setHeadPic(UserInfo.getUserInfo() == null ? "" : UserInfo.getUserInfo().getHead_pic());
			replyItem.setNickname(UserInfo.getUserInfo() == null ? name : UserInfo.getUserInfo().getNickname());
			replyItem.setUserId(UserInfo.getUserId());
			replyItem.setLevel(UserInfo.getUserInfo() == null ? "" : UserInfo.getUserInfo().getLevel());
			// Also added to the item's replies when it has a list, so a later rebind of this
			// recycled row still shows it.
			if (item.getReplies() != null) {
				item.getReplies().add(replyItem);
			}

			// The request runs on the app's core thread pool, not the calling thread. On failure
			// only a message is shown, and the drawn line and the appended reply stay in place.
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					ClientApi.activetyReplyReplySecond(item.getId(), content, mContext, new ClientApi.ResultListener() {
						@Override
						public void onSuccess() {
							Log.e("ActivityThemeDetailListViewAdapter", "onSuccess()");
							// historyEdit is cleared only on success.
							historyEdit = null;
						}

						@Override
						public void onFail(String msg) {
							Log.e("ActivityThemeDetailListViewAdapter", "onFail(String msg)");
							ToolUtils.showmsg(msg);
						}

						@Override
						public void onSuccessWithBundle(Bundle bundle) {
						}

					});
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon: {
			RelativeLayout rl = (RelativeLayout) v.getParent();
			ViewHolder holder = (ViewHolder) rl.getTag();
			// Tapping the avatar opens a profile only when the poster is not the signed-in user.
			if (!(UserInfo.getUserId().equals(holder.item.getUserId()))) {
				mContext.startActivity(UserInformationActivity.getStartIntent(mContext,
						holder.item.getUserId(), holder.item.getNickname(), holder.item.getHeadPic()));
			}
			break;
		}
		case R.id.reply_btn_lay: {
			// The reply button passes a null hint.
			showEditCommentPop((ViewHolder) ((RelativeLayout) v.getParent()).getTag(), null);
			break;
		}
		case R.id.reply_tv: {
			// A reply line sits inside dynamic_comment_layout, so the tagged row is two levels up.
			// A line tagged "Ann" gives the hint "回复Ann: ".
			RelativeLayout rl = (RelativeLayout) v.getParent().getParent();
			ViewHolder holder = (ViewHolder) rl.getTag();
			showEditCommentPop(holder, "回复" + v.getTag() + ": ");
			break;
		}
		}
	}

	/**
	 * Builds a new dialog on each tap and keeps only the latest one in the field.
	 */
	private void showEditCommentPop(BaseViewHolder holder, String hint) {
		edit_comment_popupwindow = new EditCommentDialog(mContext, holder, hint);
	}

	private EditCommentDialog edit_comment_popupwindow;

}
