/*
 * Binds a list of feed posts to list rows, showing each author's avatar, level badge, HTML text,
 * preview images, up and down vote counts and inline replies, and handles taps on those rows.
 * getView inflates a row or recycles one, initView caches the row's child views in a ViewHolder
 * stored as the row's tag, and setItem fills those views from a DynamicItem. The click handlers
 * later recover that holder by walking up from the clicked view to the tagged row. Votes and new
 * replies update the item and the row at once, then post to the server on MyApp's coreThreadPool.
 * Long-pressing a post's text opens a popup whose entry copies that text to the clipboard.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.DynamicItem;
import com.sky.mopovip.model.DynamicReplyItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.EditCommentDialog;
import com.sky.mopovip.myview.NicknameClickSpan;
import com.sky.mopovip.myview.NicknameClickSpanTextview;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DynamicListViewAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener,PopupWindow.OnDismissListener {

	/**
	 * Backing list, shared by reference with whoever passed it in. getCount and getItem read it
	 * directly, and addData and addOneDataOnTop change it while holding the adapter's lock.
	 */
	public List<DynamicItem> data;
	Context mContext;

	/**
	 * The ListView this adapter feeds. updateAllImg reads its visible range from it, and
	 * showCopyPop anchors the popup to it.
	 */
	ListView lv;
	public DynamicListViewAdapter(List<DynamicItem> data,
			ListView lv,Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DynamicItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicItem item = getItem(position);
		ViewHolder holder;
		// A new row is inflated and its holder built by initView; a recycled row reuses the holder
		// stored in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.dynamic_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Replies are appended by addComment, so a recycled row must drop the previous item's
			// reply views and hide the container first. Otherwise replies from an earlier post
			// would pile up under this one.
			holder.dynamic_comment_layout.removeAllViews();
			holder.dynamic_comment_layout.setVisibility(View.GONE);
		}
		setItem(item, holder,position);
		return convertView;
	}

	/**
	 * Fills every part of the row from the item and keeps the item on the holder, so the click
	 * handlers and submitComment act on the post currently shown.
	 */
	public void setItem(DynamicItem item, ViewHolder holder,int position) {
		holder.item = item;

		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						144, item.getHeadPic()), holder.icon, true, 144, 144, true);
		holder.nickname_tv.setText(item.getNickname());
		// The content is parsed as HTML, so markup in the post text is rendered rather than shown
		// literally.
		holder.content_tv.setText(Html.fromHtml(item.getContent()));
		
		initLevel(item.getLevel(), holder.lv_iv);
		holder.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		// Counts are kept as strings, so this is the text overload of setText, not the resource-id
		// one.
		holder.love_tv.setText(item.getUpCount());
		holder.unlove_tv.setText(item.getDownCount());
		
		// The item's vote flag picks the icons: "up" fills the love icon, "down" fills the unlove
		// icon, and any other value, null included, shows both outline icons.
		if("up".equals(item.getCommetFlag())){
			holder.love_iv.setImageResource(R.drawable.love_big_solid);
			holder.unlove_iv.setImageResource(R.drawable.unlove_big);
		}else if("down".equals(item.getCommetFlag())){
			holder.love_iv.setImageResource(R.drawable.love_big);
			holder.unlove_iv.setImageResource(R.drawable.unlove_big_solid);
		}else{
			holder.love_iv.setImageResource(R.drawable.love_big);
			holder.unlove_iv.setImageResource(R.drawable.unlove_big);
		}
		ArrayList<DynamicReplyItem> replies = item.getReplies();
		// Replies are added in list order; with none, the container keeps the GONE state set on
		// the recycle path.
		if(replies != null && replies.size()>0){
			holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
			for(int i=0;i<replies.size();i++){
				DynamicReplyItem replyItem = replies.get(i);
				holder.addComment(mContext, replyItem.getUserId(), replyItem.getNickname(), replyItem.getHeadPic(), replyItem.getContent(), replyItem.getLevel());
			}
		}
		PicTools.initPreviewPicsLay(item.getImages(),
				holder.content_iv_lay,
				MyApp.getInstance().getWidthPixels()
						- MyApp.getInstance().getDPsize(120));
		
	}

	/**
	 * 初始化等级图标
	 */
	public static void initLevel(String level, ImageView lv_iv) {

		// The badge is made visible first so that a recycled ImageView hidden for an earlier row
		// shows again. Only "1" through "7" choose an image; any other value, null included, hides
		// it.
		lv_iv.setVisibility(View.VISIBLE);
		if ("1".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_1_an);
		} else if ("2".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_2_an);
		} else if ("3".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_3_an);
		} else if ("4".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_4_an);
		} else if ("5".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_5_an);
		} else if ("6".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_6_an);
		}else if ("7".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_7_an);
		}else{
            lv_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化等级图标及官方/管理员图标
	 */
	public static void initLevel(String level, ImageView lv_iv,
			ImageView mPrivilegeIcon) {

		// Same level mapping as the two-argument version, plus "-1" and "-2", which set the
		// official or admin image on mPrivilegeIcon instead of the badge. mPrivilegeIcon is not
		// touched for other levels, so its visibility is up to the caller.
		lv_iv.setVisibility(View.VISIBLE);
		if ("1".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_1_an);
		} else if ("2".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_2_an);
		} else if ("3".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_3_an);
		} else if ("4".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_4_an);
		} else if ("5".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_5_an);
		} else if ("6".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_6_an);
		}else if ("7".equals(level)) {
			lv_iv.setImageResource(R.drawable.vip_7_an);
		}else if ("-1".equals(level)) {
			mPrivilegeIcon.setImageResource(R.drawable.officials_an);
		} else if ("-2".equals(level)) {
			mPrivilegeIcon.setImageResource(R.drawable.admin_an);
		}else{
            lv_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * "-1" is the level value that initLevel maps to the official icon.
	 */
	public static boolean isOfficial(String level) {
		return "-1".equals(level);
	}

	/**
	 * Holds one row's cached views and its current item. initView fills the view fields once per
	 * inflated row, and setItem swaps the item on every bind. The reply container
	 * dynamic_comment_layout is inherited from BaseViewHolder.
	 */
	public class ViewHolder extends BaseViewHolder{
		DynamicItem item;
		public RelativeLayout itembody;
		public ImageView icon;// 头像
		public ImageView lv_iv;// vip等级标记
		public ImageView love_iv;
		public ImageView unlove_iv;
		public ImageView comment_iv;// 点击对话按钮
		public TextView nickname_tv;// 用户昵称
		public TextView love_tv;
		public TextView unlove_tv;
		public TextView content_tv;// 用户心语
		public TextView time_tv;// 用户发表到当前时间
		LinearLayout content_iv_lay;
		
		/**
		 * Appends one reply line "name:content" to the row's reply container. The nickname part
		 * carries a NicknameClickSpan, and a tap on the line reaches the adapter's onClick as a
		 * reply_tv click.
		 */
		public void addComment(Context mContext,String userId,String name,String headPic,String content,String level){

			NicknameClickSpanTextview tv = new NicknameClickSpanTextview(mContext);
			tv.setBackgroundResource(R.drawable.up_members_nickname_tv_bg_selector);
			// Padding scales with screen density: at density 2.0 this gives 8 px left and right
			// and 4 px top and bottom.
			int padding = (int) (4 * MyApp.getInstance().getDensity());
			tv.setPadding(padding, padding / 2, padding, padding / 2);
			tv.setId(R.id.reply_tv);
			// The nickname is stored as the tag so onClick can build the reply hint from it.
			tv.setTag(name);
			String text = name + ":" + content;
			
			// The nickname colour is red when LevelUtils.isRedName accepts the level, otherwise
			// the common blue.
			NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp
					.getInstance().getResources().getColor(
							LevelUtils.isRedName(level) ? R.color.red : R.color.common_nickname_blue),
					MyApp.getInstance().getResources()
							.getColor(R.color.common_bg_gray_nickname_or_comment_tv), 
							userId, name,
					headPic);
			tv.setMyClickSpan(myClickSpan);
			tv.setOnClickListener(DynamicListViewAdapter.this);
			SpannableString ss = new SpannableString(text);
			// The span covers only the nickname: for name "Tom" and content "hi" the text is
			// "Tom:hi" and the span runs over characters 0 to 3.
			ss.setSpan(myClickSpan, 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
			dynamic_comment_layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		}
		@Override
		public void submitComment(final Context mContext,final String name,final String content){
			
			// With no UserInfo loaded, empty strings are passed for the head picture and level.
			addComment(mContext,UserInfo.getUserId(), name, UserInfo.getUserInfo() == null?"":UserInfo.getUserInfo().getHead_pic(), content, UserInfo.getUserInfo() == null?"":UserInfo.getUserInfo().getLevel());
			DynamicReplyItem replyItem = new DynamicReplyItem();
			replyItem.setContent(content);
			replyItem.setCreateTime(""+System.currentTimeMillis());
			replyItem.setDynamicId(item.getDynamicId());
			replyItem.setNickname(UserInfo.getUserInfo() == null ? name : UserInfo.getUserInfo().getNickname());
			replyItem.setUserId(UserInfo.getUserId());
			// Adding the reply to the item's own list keeps it after the row is recycled, since
			// setItem rebuilds the reply views from this list.
			item.getReplies().add(replyItem);
			// The id is copied into a final local so the background task can read it.
			final String dynamicId = item.getDynamicId();
			
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("content", content));
						param.add(new BasicNameValuePair("dynamicId", dynamicId));
						// Posts content and dynamicId. A "flag" of "true" clears historyEdit and
						// anything else shows the server's msg; a null result or an exception only
						// logs, and the reply added above stays on screen.
						JSONObject resultObj = MyHttpClient
								.executePost("http://www.app-server.example/app/friend/reply/addReply", param);
						
						if(resultObj!=null){
							if ("true".equals(resultObj.getString("flag")) ) {
								
								historyEdit = null;
							} else {
								ToolUtils.showmsg( resultObj.getString("msg"));
							} 
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		
		}
		
	}
	/**
	 * Looks up each child view once per inflated row and registers the adapter as their listener.
	 * The love and unlove icons also carry the holder as their tag. The holder is set as the row's
	 * tag last so getView and the click handlers can retrieve it.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);
		holder.dynamic_comment_layout = (LinearLayout) convertView
				.findViewById(R.id.dynamic_comment_layout);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.icon.setOnClickListener(this);
		holder.content_iv_lay = (LinearLayout) convertView.findViewById(R.id.content_iv_lay);
		holder.love_iv= (ImageView) convertView.findViewById(R.id.love_iv);
		holder.love_iv.setTag(holder);
		holder.lv_iv= (ImageView) convertView.findViewById(R.id.lv_iv);
		holder.unlove_iv= (ImageView) convertView.findViewById(R.id.unlove_iv);
		holder.unlove_iv.setTag(holder);
		holder.love_iv.setOnClickListener(this);
		holder.unlove_iv.setOnClickListener(this);
		
		
		
		holder.comment_iv = (ImageView) convertView
				.findViewById(R.id.comment_iv);
		holder.comment_iv.setOnClickListener(this);
		
		holder.nickname_tv = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		holder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		holder.content_tv.setOnLongClickListener(this);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		
		holder.love_tv = (TextView) convertView.findViewById(R.id.love_tv);
		holder.unlove_tv = (TextView) convertView.findViewById(R.id.unlove_tv);
		
		

		convertView.setTag(holder);
	}

	/**
	 * Walks every position currently on screen, from first to last visible, passing each to
	 * updateImg.
	 */
	public void updateAllImg( ) {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg( i );
		}
	}

	public void updateImg( int position ) {
		 
		if (position - 1 >= 0) {
			// Converts an adapter position to a child index of the ListView, because getChildAt
			// only counts the views on screen.
			int chilePosition = position - lv.getFirstVisiblePosition();
			View convertView = lv.getChildAt(chilePosition);
			if (convertView != null && convertView.getTag() != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
		}

	}

	/**
	 * Appends only items not already present, as judged by contains and DynamicItem's equals, and
	 * refreshes only if at least one was added. For example, adding [A, B] when A is present
	 * appends B and returns true, while adding only duplicates returns false without a refresh.
	 */
	public synchronized boolean addData(List<DynamicItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			this.notifyDataSetChanged();
		return hasadded;
	}

	/**
	 * Inserts the item at position 0 unless it is already present, refreshing and returning true
	 * only in that case.
	 */
	public synchronized boolean addOneDataOnTop(DynamicItem item) {
		boolean hasadded = false;
		if (!this.data.contains(item)) {
			this.data.add(0, item);
			hasadded = true;
		}
		if (hasadded)
			this.notifyDataSetChanged();
		return hasadded;
	}

	public List<DynamicItem> getData() {
		return data;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so callers must refresh
	 * the view themselves.
	 */
	public void setData(List<DynamicItem> data) {
		this.data = data;
	}

	 
	 

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Row clicks recover the ViewHolder from the tagged
		// row root, so each clicked view must sit directly under that root, or two levels down for
		// reply lines.
		switch (v.getId()) {
		 
		 
		case R.id.icon: {
			ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent()).getTag();
			// Opens the author's profile only when the post is not the current user's own.
			if (!UserInfo.getUserId().equals(
					holder.item.getUserId())) {
				mContext
						.startActivity(UserInformationActivity.getStartIntent(
								mContext, holder.item.getUserId(),
								holder.item.getNickname(),
								holder.item.getHeadPic()));
			}

			break; 
		}
		case R.id.reply_tv: {
			// Reply lines sit inside dynamic_comment_layout, so the row root is the grandparent.
			// The hint is built from the nickname stored as the reply view's tag.
			ViewHolder holder = (ViewHolder) ((RelativeLayout)v.getParent().getParent()).getTag();
				showEditCommentPop(holder, "回复" + v.getTag() + ": ");
			break; 
		}
			case R.id.love_iv: {
				final ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent()).getTag();
				String commetFlag = holder.item.getCommetFlag();
				// A post already voted either way cannot be voted again, and no vote is attempted
				// while the network is unavailable.
				if(commetFlag!=null && ("up".equals(commetFlag) || "down".equals(commetFlag))){
					ToolUtils.showmsg("您已经顶或踩过了哦");
					break;
				}
				if (!ToolUtils.checkNetworkAvailable()) {
					ToolUtils.showmsg("请检查网络");
					break;
				}
				// The count is raised locally before the request: "12" becomes 13, and an
				// unparsable count falls back to 1.
				int upCount = 1;
				try {
					upCount = Integer.parseInt(holder.item.getUpCount()) + 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.item.setCommetFlag("up");
				holder.item.setUpCount(upCount + "");
				holder.love_tv.setText(upCount + "");
				holder.love_iv.setImageResource(R.drawable.love_big_solid);
				final String fromId = holder.item.getDynamicId();
				// The server call runs on the thread pool. A result whose flag is not "true" shows
				// its msg, and the local count and icon stay changed either way.
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						try {
							param.add(new BasicNameValuePair("fromId", fromId));
							param.add(new BasicNameValuePair("action", "up"));
							JSONObject resultObj = MyHttpClient.executePost(
									"http://www.app-server.example/app/upDown/doDynamic", param);
					if(resultObj!=null && !"true".equals(resultObj.getString("flag"))){
						ToolUtils.showmsg( resultObj.getString("msg"));
					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			}
			case R.id.linelay1: {
				// The holder comes from the popup's content view, tagged in showCopyPop and
				// reached here as linelay1's parent.
				ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent()).getTag();

				ClipboardManager cbm = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Appending "" turns the text into a plain String, so the spans from the HTML
				// rendering are not copied.
				cbm.setText(holder.content_tv.getText()+"");
				ToolUtils.showmsg("已复制");
				mCopyPop.dismiss();
				break;
			}
			case R.id.unlove_iv: {
				final ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent()).getTag();

				String commetFlag = holder.item.getCommetFlag();
				if(commetFlag!=null && ("up".equals(commetFlag) || "down".equals(commetFlag))){
					ToolUtils.showmsg("您已经顶或踩过了哦");
					break;
				}
				if (!ToolUtils.checkNetworkAvailable()) {
					ToolUtils.showmsg("请检查网络");
					break;
				}
				int downCount = 1;
				try {
					// Same as the up vote: a down count of "3" becomes 4, and an unparsable one
					// becomes 1.
					downCount = Integer.parseInt(holder.item.getDownCount()) + 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.item.setCommetFlag("down");
				holder.item.setDownCount(downCount + "");
				holder.unlove_tv.setText(downCount + "");
				holder.unlove_iv.setImageResource(R.drawable.unlove_big_solid);
				final String fromId = holder.item.getDynamicId();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						try {
							param.add(new BasicNameValuePair("fromId", fromId));
							param.add(new BasicNameValuePair("action", "down"));
							JSONObject resultObj = MyHttpClient.executePost(
									"http://www.app-server.example/app/upDown/doDynamic", param);
					if(resultObj!=null && !"true".equals(resultObj.getString("flag"))){
						ToolUtils.showmsg( resultObj.getString("msg"));
					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break; 
			}
				
		case R.id.comment_iv:
			// Replying to the post itself opens the comment dialog with no hint, unlike replying
			// to a reply line.
			showEditCommentPop((ViewHolder)((RelativeLayout)v.getParent()).getTag(),null);
			break;
		}
	}

	/**
	 * Each call creates a new EditCommentDialog for the given holder, and only the latest one is
	 * kept here.
	 */
	private EditCommentDialog edit_comment_popupwindow;
	private void showEditCommentPop(BaseViewHolder holder,String hint) {
		edit_comment_popupwindow = new EditCommentDialog(mContext,holder,hint);
	}
	
	
	/**
	 * Posts a keyboard toggle to MyApp.handler that runs after 100 ms. toggleSoftInput flips the
	 * keyboard's current state rather than forcing it open or closed.
	 */
	public static void setViewSoftInput() {
		MyApp.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) MyApp
						.getInstance().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {

		case R.id.content_tv:
			ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent()).getTag();
			showCopyPop(holder);
			break; 
		} 
		// Returning true consumes the long press for every view, so no further long-click handling
		// runs.
		return true;
	}
	
	private PopupWindow mCopyPop;
	/**
	 * Builds a new full-width popup on each long press and shows it centred over the ListView. The
	 * holder tag on its content view lets onClick copy the right post.
	 */
	private void showCopyPop(ViewHolder holder) {
		mCopyPop = new PopupWindow(mContext);
		View copyMenuView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.copy_popupwindowlist, null);
		copyMenuView.setTag(holder);
		copyMenuView.findViewById(R.id.linelay1).setOnClickListener(this);

		// A background drawable is set so that, with outside touch enabled, tapping outside the
		// popup dismisses it; being focusable lets it take the back key.
		mCopyPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mCopyPop.setContentView(copyMenuView);
		mCopyPop.setOutsideTouchable(true);
		mCopyPop.setFocusable(true);
		mCopyPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mCopyPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mCopyPop.showAtLocation(lv,
				Gravity.CENTER, 0, 0);
	}
	@Override
	public void onDismiss() {
		
	}
	
}
