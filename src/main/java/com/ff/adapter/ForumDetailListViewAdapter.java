/*
 * Binds forum reply rows, each showing the author's avatar, privilege icon, colored nickname,
 * medals, floor number, relative time, reply text, preview pictures and a stack of nested replies.
 * getView recycles rows through a ViewHolder stored as the row's tag, and setItem rebinds every
 * field on each call so that a reused row shows only the current item. Clicks on the avatar, the
 * reply button or a nested reply all arrive at this adapter's onClick, which finds the holder
 * again by walking up the view tree. The holder is passed to EditCommentDialog, and its
 * submitComment override shows a new nested reply at once, stores it in the bound reply's list and
 * then posts it to the server on a pool thread.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.ForumReplyItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.EditCommentDialog;
import com.sky.mopovip.myview.NicknameClickSpan;
import com.sky.mopovip.myview.NicknameClickSpanTextview;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForumDetailListViewAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Shared with the caller. The add methods change this list in place, while setData replaces it
	 * without refreshing the list, so a caller must call notifyDataSetChanged itself after
	 * setData.
	 */
	public List<ForumReplyItem> data;
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	ListView lv;
	/**
	 * Must be an Activity, because setItem casts it for the avatar URL helper and onClick starts
	 * activities from it.
	 */
	Context mContext;

	public ForumDetailListViewAdapter(List<ForumReplyItem> data, ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ForumReplyItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumReplyItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.forum_detail_reply_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		this.setItem(item, holder, position);

		return convertView;
	}

	public void setItem(final ForumReplyItem item, final ViewHolder holder,
			final int position) {
		holder.item = item;
		AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.icon, true, 144, 144, true);
		LevelUtils.initPrivilege(item.getMedals(), holder.mPrivilegeIcon);
		holder.nickname_tv.setText(item.getNickname());
		LevelUtils.updateNicknameColor(holder.nickname_tv, item.getLevel(), mContext.getResources().getColor(R.color.common_nickname_blue));
		LevelUtils.initMedalsAn(item.getMedals(), mContext, holder.mMedalsLL, item.getGrowthLevel(), item.getLevel());
		// Shows the floor number followed by a fixed suffix string.
		holder.master_tv.setText(item.getFloor() + "楼");
		holder.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		holder.content_tv.setText(item.getReply());
		
		// A recycled row still holds the nested reply views of the item it showed before. The
		// container is therefore cleared and hidden first, and shown again only when this item has
		// at least one reply. For example, a row that showed three replies and is rebound to an
		// item with none ends up empty and gone.
		holder.dynamic_comment_layout.removeAllViews();//先移除所有
		holder.dynamic_comment_layout.setVisibility(View.GONE);//再先不显示
		ArrayList<ForumReplyItem> replies = item.getReplies();
		if(replies!=null&&replies.size()>0){//再加上
			holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
			for(int i = 0;i<replies.size();i++){
				ForumReplyItem replyItem = replies.get(i);
				holder.addComment(mContext,replyItem.getUserId(), replyItem.getNickname(), replyItem.getHeadPic(), replyItem.getReply(), replyItem.getLevel());
			}
		}
		
		// The preview pictures are given the screen width minus MyApp's getDPsize(120) as their
		// available width.
		PicTools.initPreviewPicsLay(item.getPics(), holder.content_iv_lay, MyApp.getInstance().getWidthPixels() - MyApp.getInstance().getDPsize(120));
	}

	/**
	 * Looks up each child only once per inflated row and routes both avatar and reply-button
	 * clicks to this adapter. The holder set as the row's tag is what onClick later reads back
	 * through those views' parent.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		
		holder.dynamic_comment_layout = (LinearLayout) convertView.findViewById(R.id.dynamic_comment_layout);
		
		holder.reply_btn_lay = (LinearLayout) convertView.findViewById(R.id.reply_btn_lay);
		holder.reply_btn_lay.setOnClickListener(this);

		holder.lv_iv = (ImageView) convertView.findViewById(R.id.lv_iv);
		holder.mMedalsLL = (LinearLayout) convertView.findViewById(R.id.medals);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.icon.setOnClickListener(this);
		holder.mPrivilegeIcon = (ImageView) convertView.findViewById(R.id.privilege_icon);
		holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);

		holder.content_iv_lay = (LinearLayout) convertView.findViewById(R.id.content_iv_lay);

		holder.master_tv = (TextView) convertView.findViewById(R.id.master_tv);
		holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		convertView.setTag(holder);
	}

	/**
	 * 根据屏幕可见范围更新当前可见项图片
	 * 
	 */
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
	 * Appends only items the list does not already contain, compared by equals. Repeats within the
	 * incoming list are also dropped, because the earlier copy has already been appended; for
	 * example, [A, B] plus [B, C, C] gives [A, B, C]. The list is refreshed only when something
	 * was added, and the return value says whether it was.
	 */
	public synchronized boolean addData(List<ForumReplyItem> data) {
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
	 * Uses the same duplicate rule as addData, but inserts at index 0 so the item appears first.
	 */
	public synchronized boolean addOneDataOnTop(ForumReplyItem item) {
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
	
	/**
	 * Uses the same duplicate rule, but appends the item at the end.
	 */
	public synchronized boolean addOneData(ForumReplyItem item) {
		boolean hasadded=false;
		if (!this.data.contains(item)) {
			this.data.add(item);
			hasadded = true;
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;
	}

	public List<ForumReplyItem> getData() {
		return data;
	}

	public void setData(List<ForumReplyItem> data) {
		this.data = data;
	}

	private ViewHolder findHolder(String softID) {

		return null;
	}
	private EditCommentDialog edit_comment_popupwindow;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon:
			ViewHolder viewHolder2 = (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
				// Tapping one's own avatar does nothing, and tapping any other author's avatar
				// opens that user's profile.
				if(!UserInfo.getUserId().equals(viewHolder2.item.getUserId())){
						mContext.startActivity(UserInformationActivity.getStartIntent(mContext, viewHolder2.item.getUserId(), viewHolder2.item.getNickname(), viewHolder2.item.getHeadPic()));
				}
				break;

			case R.id.reply_btn_lay:
				ViewHolder viewHolder1 = (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
				// No hint is passed when the reply is to the row itself rather than to a nested
				// reply.
				showEditCommentPop(viewHolder1, null);
				break;
				
			case R.id.reply_tv:
				ViewHolder viewHolder3 = (ViewHolder) ((RelativeLayout)v.getParent().getParent()).getTag();
				// The tag that addComment sets is the nested reply's nickname, so the hint is the
				// prefix string, then that nickname, then ": ".
				showEditCommentPop(viewHolder3, "回复"+v.getTag()+": ");
				break;

		}

	}

	/**
	 * Each call builds a new dialog and gives it this row's holder, which carries the
	 * submitComment override below.
	 */
	private void showEditCommentPop(BaseViewHolder holder, String hint) {
		edit_comment_popupwindow = new EditCommentDialog(mContext, holder, hint);
	}

	/**
	 * dynamic_comment_layout and historyEdit are inherited from BaseViewHolder. item is the reply
	 * that setItem bound last, and submitComment uses it as the parent of any new nested reply.
	 */
	public class ViewHolder extends BaseViewHolder{
		public RelativeLayout itembody;
		
		public ImageView lv_iv;
		public LinearLayout mMedalsLL;
		public ImageView icon;
		public ImageView mPrivilegeIcon;
		public TextView nickname_tv;
		LinearLayout content_iv_lay;
		public TextView master_tv;
		public TextView content_tv;
		public TextView time_tv;
		
		public LinearLayout reply_btn_lay;
		ForumReplyItem item;
		
		/**
		 * Builds one nested reply line as name, colon, content, with a clickable colored span over
		 * the name only. For example, "Tom" and "hi" give "Tom:hi" with the span covering indices
		 * 0 to 3. The whole view is also clickable, with id reply_tv and the name as its tag, and
		 * onClick uses that tag for the reply hint.
		 */
		public void addComment(Context mContext,final String userId, final String name, final String headPic, final String content,String level) {
			NicknameClickSpanTextview tv = new NicknameClickSpanTextview(mContext);
			tv.setBackgroundResource(R.drawable.up_members_nickname_tv_bg_selector);
			// Padding is 4 dp horizontally and half that vertically; at density 2.0, p is 8, so
			// the padding is 8, 4, 8, 4 pixels.
			int p = (int) (4 * MyApp.getInstance().getDensity());
			tv.setPadding(p, p/2, p, p/2);
			tv.setId(R.id.reply_tv);
			tv.setOnClickListener(ForumDetailListViewAdapter.this);
			tv.setTag(name);
			
			String text = name+":"+content;
			// The name is red when LevelUtils.isRedName accepts the level, and the common nickname
			// blue otherwise.
			NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp.getInstance().getResources().getColor (LevelUtils.isRedName(level) ? 
					R.color.red : R.color.common_nickname_blue), MyApp.getInstance().getResources().getColor(R.color.common_bg_gray_nickname_or_comment_tv), userId, name, headPic);
			tv.setMyClickSpan(myClickSpan);
			SpannableString ss = new SpannableString(text);
			ss.setSpan(myClickSpan, 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
			
			dynamic_comment_layout.addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		@Override
		public void submitComment(Context mContext,final String name,final String content){
			addComment(mContext,UserInfo.getUserId(),name,UserInfo.getUserInfo()==null?"":UserInfo.getUserInfo().getHead_pic(), content,(UserInfo.getUserInfo()==null?"":UserInfo.getUserInfo().getLevel()));
			ForumReplyItem replyItem = new ForumReplyItem();
			replyItem.setParentId(item.getId());
			replyItem.setThemeId(item.getThemeId());
			replyItem.setReply(content);
			// The creation time is the current epoch milliseconds, stored as a string.
			replyItem.setCreateTime(""+System.currentTimeMillis());
			replyItem.setHeadPic(UserInfo.getUserInfo()==null?"":UserInfo.getUserInfo().getHead_pic());
			replyItem.setNickname(UserInfo.getUserInfo()==null?name:UserInfo.getUserInfo().getNickname());
			replyItem.setUserId(UserInfo.getUserId());
			replyItem.setLevel(UserInfo.getUserInfo()==null?"":UserInfo.getUserInfo().getLevel());
			item.getReplies().add(replyItem);
			// Read here, on the calling thread, so the request carries the parent this row had at
			// submit time even if the holder is rebound to another item before the request runs.
			final String parentId = item.getId();
			//上传服务器
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				public void run() {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("parentId", parentId));
						param.add(new BasicNameValuePair("reply", content));
						JSONObject resultObj = MyHttpClient
								.executePost(
										"http://www.forum.example/app/forum/reply/replySecond",
										param);
						// A null result or any exception is only printed, and the line and list
						// entry added above stay in place either way.
						if (resultObj != null) {
							boolean flag = "true".equals(resultObj
									.getString("flag"));
							if (flag == true) {
								// On success historyEdit is cleared, and resultValueMap is handed
								// to NotificationUtils on the main thread through MyApp.handler,
								// because this code runs on a pool thread.
								ViewHolder.this.historyEdit = null;
								final JSONObject result = resultObj.getJSONObject("result");
								if (result != null) {
									MyApp.handler.post(new Runnable() {
										
										@Override
										public void run() {
											try {
												NotificationUtils.addReturnMethod(result.getJSONObject("resultValueMap"),mContext);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									
								}
							} else {
								ToolUtils.showmsg(resultObj.getString("msg"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}

}
