/*
 * Binds a list of forum posts to list rows and handles the actions on each row. A row shows the
 * author, badges, a body that depends on the post type (shared card, forwarded post or plain
 * post), pictures, likes, the replies carried in the item and an optional date header. getView
 * inflates or reuses a row, initView stores a ViewHolder as the row's tag and points every
 * clickable control at the adapter, and setItem fills the holder from a ForumItem. onClick finds
 * the holder through the clicked view's parents and opens a profile, the detail page, a comment or
 * forward dialog, or likes or deletes the post. Network work runs on MyApp's core thread pool and
 * posts changes back through MyApp.handler, touching row views only while the holder still shows
 * the same item.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.ff.utils.DealExpression;
import com.ff.utils.ImageUtils;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ShareConstans;
import com.ff.utils.ShareLayOnclick;
import com.ff.utils.ToolUtils;
import com.ff.utils.UpMembersLay;
import com.sky.maopao.im.util.DateUtil;
import com.sky.mopovip.EditForumActivity;
import com.sky.mopovip.ForumDetailActivity;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.ForumReplyItem;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.EditCommentDialogWithPics;
import com.sky.mopovip.myview.EditZhuanfaDialog;
import com.sky.mopovip.myview.NicknameClickSpan;
import com.sky.mopovip.myview.NicknameClickSpanTextview;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForumListViewAdapterNew extends BaseAdapter implements View.OnClickListener {
	private String TAG = ForumListViewAdapterNew.class.getSimpleName();
	/**
	 * The caller's list object itself, not a copy. Sorting, adding and removing all change the
	 * caller's list in place, and it must not be null because getCount reads its size.
	 */
	public List<ForumItem> data;
	/**
	 * Read only by updateAllImg and updateImg, which turn adapter positions into child views of
	 * this ListView.
	 */
	ListView lv;
	/**
	 * The same Activity is kept in both fields; setItem and onClick cast mContext back to
	 * Activity, so it must be an Activity.
	 */
	Context mContext;
	Activity activity;
	String gameName;
	/**
	 * One flag drives two things: sorting newest first and showing a date header above the first
	 * post of each date.
	 */
	boolean showTimeView = false;
	/**
	 * Replaced with a new dialog each time a comment icon is clicked, so it holds only the latest
	 * one.
	 */
	public EditCommentDialogWithPics editCommentDialog;
	
	public ForumListViewAdapterNew(List<ForumItem> data, ListView lv, Activity mContext, String gameName,boolean showTimeView) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
		this.activity = mContext;
		this.gameName = gameName;
		this.showTimeView = showTimeView;
		// Sorts here so the very first bind already shows newest-first order when showTimeView is
		// set.
		sortItemsByTime(showTimeView);
	}

	/**
	 * Only when showTimeView is set, orders posts newest first by createTime, which must be a
	 * numeric millisecond string or parseLong throws. For example, times 2000 and 1000 put the
	 * 2000 post first. Posts with a null time go after all posts that have one.
	 */
	private void sortItemsByTime(boolean showTimeView){
		if(showTimeView){
			if(data!=null&&data.size()>0){
				Collections.sort(data, new Comparator<ForumItem>(){
					@Override
					public int compare(ForumItem lhs, ForumItem rhs) {
						if(lhs.getCreateTime()!=null&&rhs.getCreateTime()!=null){
							long lhsTime = Long.parseLong(lhs.getCreateTime());
							long rhsTime = Long.parseLong(rhs.getCreateTime());
							// Checks the sign of the long difference instead of casting it to int,
							// so two far-apart millisecond times can't wrap into a wrong sign.
							if(lhsTime-rhsTime>0){
					            return -1; 
					        }
							else if(lhsTime - rhsTime < 0){  
					            return 1; 
					        } 
							else{  //相等为0   
					            return 0;   
					        }
						}
						if(lhs.getCreateTime()!=null){
							return -1;
						}
						if(rhs.getCreateTime()!=null){
							return 1;
						}
						return 0;
					}
				});
			}
		}
	}
	
	@Override
	public int getCount() {
		// Throws if data was set to null through the constructor or setData.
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
		// Rows are recycled: a new row gets a fresh holder from initView, and a reused row gets
		// back the holder that initView stored as its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.forum_activity_lv_item_new, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(showTimeView){
			// The first row always gets a date header. Any later row gets one only when its
			// formatted date differs from the row above, so with two posts on the same day only
			// the upper one shows the header. If either time is null the flag stays false.
			boolean isDifferentDate = false;
			if(position==0){
				isDifferentDate  = true;
			}
			else if(position>=1&&position<=data.size()-1){
				ForumItem upperItem = data.get(position-1);
				if(item.getCreateTime()!=null&&upperItem.getCreateTime()!=null){
					// Both times must be numeric millisecond strings, or parseLong throws inside
					// getView.
					String upperTime = ToolUtils.formatDateLong2String(Long.parseLong(upperItem.getCreateTime()));
					String currentTime = ToolUtils.formatDateLong2String(Long.parseLong(item.getCreateTime()));
					//初始化时间格式，原有的是时间戳
					if(currentTime.equals(upperTime)){
						isDifferentDate  = false;
					}
					else{
						isDifferentDate  = true;
					}
				}
			}
			// When showTimeView is off, setItem is called with false and the header is always
			// hidden.
			setItem(item, holder, position,isDifferentDate);
		}
		else{
			setItem(item, holder, position,false);
		}
		
		return convertView;
	}

	/**
	 * 给convertView设置数据
	 */
	public void setItem(final ForumItem item, final ViewHolder holder, final int position, boolean showTime) {
		// Stored first so that click handlers and async callbacks can compare holder.item with the
		// item they started with.
		holder.item = item;
		String time = item.getCreateTime();
		
		if(time!=null){
			// 获得日历实例
			Calendar c = Calendar.getInstance(); 
			// createTime must be a numeric millisecond string; a non-numeric value throws
			// NumberFormatException here.
			c.setTimeInMillis(Long.parseLong(time));
			//   这个时间戳是要求毫   秒，如果是秒还需要再乘以   1000.  
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			if(ToolUtils.DEBUG_ENABLED){
				Log.d(TAG, year+"年"+month+"1月"+day+"日");
			}
			// When the header is shown, today and yesterday become one word in mYear with all
			// other date views hidden. Older dates show the year, month and day views.
			if(showTime){
				holder.mTimeLinearLayout.setVisibility(View.VISIBLE);
				if(DateUtil.isToday(Long.parseLong(time))){
					holder.mYear.setVisibility(View.VISIBLE);
					holder.mYear.setText("今天");
					holder.mYearTextView.setVisibility(View.GONE);
					holder.mDay.setVisibility(View.GONE);
					holder.mDayTextView.setVisibility(View.GONE);
					holder.mMonth.setVisibility(View.GONE);
					holder.mMonthTextView.setVisibility(View.GONE);
				}
				else if(DateUtil.isYesterday(Long.parseLong(time))){
					holder.mYear.setVisibility(View.VISIBLE);
					holder.mYear.setText("昨天");
					holder.mYearTextView.setVisibility(View.GONE);
					holder.mDay.setVisibility(View.GONE);
					holder.mDayTextView.setVisibility(View.GONE);
					holder.mMonth.setVisibility(View.GONE);
					holder.mMonthTextView.setVisibility(View.GONE);
				}
				else{
					holder.mYear.setVisibility(View.VISIBLE);
					holder.mYearTextView.setVisibility(View.VISIBLE);
					holder.mYear.setText(""+year);
					holder.mMonth.setVisibility(View.VISIBLE);
					holder.mMonthTextView.setVisibility(View.VISIBLE);
					// Calendar months start at 0, so March comes back as 2 and is shown as 3.
					holder.mMonth.setText(""+(month+1));
					holder.mDay.setVisibility(View.VISIBLE);
					holder.mDayTextView.setVisibility(View.VISIBLE);
					holder.mDay.setText(""+day);
				}
			}
			else{
				// The header is hidden whenever showTime is false or the post has no time. A
				// recycled row would otherwise keep the previous post's header.
				holder.mTimeLinearLayout.setVisibility(View.GONE);
			}
			
		}
		else{
			holder.mTimeLinearLayout.setVisibility(View.GONE);
		}
		//头像显示
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144, item.getHeadPic()), holder.icon, true, 144,
				144, true);
		//勋章显示
		LevelUtils.initPrivilege(item.getMedals(),holder.mPrivilegeIcon);
		// The label view is hidden for blank label names so a reused row can't show a stale label.
		if(ToolUtils.isBlank(item.getLabelName())){
			holder.labelname_tv.setVisibility(View.GONE);
		}
		else{
			holder.labelname_tv.setVisibility(View.VISIBLE);
			holder.labelname_tv.setText(item.getLabelName());
		}
		holder.nickname_tv.setText(item.getNickname());
		LevelUtils.initMedalsAn(item.getMedals(), mContext, holder.mMedalsLL,item.getGrowthLevel(),item.getLevel());
		LevelUtils.updateNicknameColor(holder.nickname_tv,item.getLevel(),mContext.getResources().getColor(R.color.common_nickname_blue));
		holder.comment_number_tv.setText(item.getReplyCount());
		holder.game_name_tv.setText(item.getGameName());
		// All type-specific views are reset to the plain-post state before the type branch.
		// Because rows are recycled, skipping this would leave the share card or forward view of a
		// previous post visible.
		holder.share_lay.setVisibility(View.GONE);
		holder.divider_view.setVisibility(View.GONE);
		holder.content_tv.setVisibility(View.GONE);
		holder.title_tv.setVisibility(View.GONE);
		holder.transpond_lay.setVisibility(View.VISIBLE);
			//分享类
		if ("1".equals(item.getType())) {
			// Type "1" is the share card: the forward control is hidden and the card is filled by
			// initShareLay.
			holder.transpond_lay.setVisibility(View.GONE);
			holder.share_lay.setVisibility(View.VISIBLE);
			initShareLay(mContext, item, holder.share_lay, holder.share_iv, holder.share_title_tv, holder.share_content_tv);
		}
		else if("4".equals(item.getType())){
			//转发类
			holder.divider_view.setVisibility(View.VISIBLE);
			// Type "4" is a forwarded post: the title gets a prefix, and the body shows the
			// forwarded author's nickname and content, separated by a divider.
			holder.title_tv.setVisibility(View.VISIBLE);
			holder.title_tv.setText(DealExpression.initContent("[转] " + item.getTitle()));

			holder.content_tv.setVisibility(View.VISIBLE);
			holder.content_tv.setTag(item.getForwardNickname());
			// The forwarded author's nickname comes first, so the clickable span can cover exactly
			// the nickname's characters. The length is taken after Html.fromHtml and capped at the
			// text length.
			final String text = item.getForwardNickname()+"  "+item.getForwardContent();
			// The span is colored red when LevelUtils.isRedName accepts the post's level and blue
			// otherwise. The second color is the gray background color resource, passed to the
			// span alongside the forwarded user's id, nickname and head picture.
			final NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp.getInstance().getResources()
					.getColor(LevelUtils.isRedName(item.getLevel()) ? R.color.red : R.color.common_nickname_blue), 
					MyApp.getInstance().getResources().getColor(R.color.common_bg_gray_nickname_or_comment_tv), 
					item.getForwardUserId(), item.getForwardNickname(), item.getForwardHeadPic());
			holder.content_tv.setMyClickSpan(myClickSpan);
			final SpannableString ss = new SpannableString(Html.fromHtml(text));
			ss.setSpan(myClickSpan, 0, Math.min(Html.fromHtml(item.getForwardNickname()).length(), ss.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.content_tv.setText(DealExpression.initContent(ss));
		}
		else {
			//普通类
			if (!ToolUtils.isNull(item.getTitle())) {
				// Title and content are each shown only when ToolUtils.isNull rejects them;
				// otherwise they stay hidden from the reset above.
				holder.title_tv.setVisibility(View.VISIBLE);
				holder.title_tv.setText(DealExpression.initContent(item.getTitle()));
			}
			if (!ToolUtils.isNull(item.getContent())) {
				holder.content_tv.setVisibility(View.VISIBLE);
				final  SpannableString content = DealExpression.initContent(item.getContent());
				holder.content_tv.setText(content);
			}
		}
		// The relative time text comes from ToolUtils.getBeforeDate on the raw createTime string.
		holder.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		// Only a topLev of exactly "0" hides the pin icon; any other value, including null, shows
		// it.
		if("0".equals(item.getTopLev())){
			holder.forum_top_iv.setVisibility(View.GONE);
		}
		else{
			holder.forum_top_iv.setVisibility(View.VISIBLE);
		}
		if("4".equals(item.getType())){
			// Forwarded posts preview the forwarded pictures, and other posts preview their own.
			// Both use the screen width minus 60dp as the available width.
			PicTools.initPreviewPicsLay(item.getForwardPics(), holder.content_iv_lay, MyApp.getInstance().getWidthPixels()
					- MyApp.getInstance().getDPsize(60));
		}else{
			PicTools.initPreviewPicsLay(item.getPics(), holder.content_iv_lay, MyApp.getInstance().getWidthPixels()
					- MyApp.getInstance().getDPsize(60));
		}
		
		//点赞
		holder.love_tv.setText(item.getUpCount());
		// A comment flag of "up" means the current user has already liked the post, and it shows
		// the filled heart.
		if ("up".equals(item.getCommetFlag())) {
			holder.love_iv.setImageResource(R.drawable.love_big_solid);
		}
		else {
			holder.love_iv.setImageResource(R.drawable.love_big);
		}
		
		UpMembersLay.resetUpMembers(holder.itembody, item);
		
		// Reply views are rebuilt on every bind. Without removeAllViews, a reused row would pile
		// one post's replies on top of another's.
		holder.dynamic_comment_layout.removeAllViews();
		holder.dynamic_comment_layout.setVisibility(View.GONE);
		ArrayList<ForumReplyItem> replies = item.getReplies();
		if(replies!=null&&replies.size()>0){
			holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
			ForumReplyItem replyItem;
			for(int i=0;i<replies.size();i++){
				replyItem = replies.get(i);
				holder.addComment(mContext,replyItem.getUserId(),
						replyItem.getNickname(),replyItem.getHeadPic(),
						replyItem.getReply(), replyItem.getLevel());
			}
		}
		// "See more" appears only when the reply count parses to a number above 3, for example
		// "5". A count that won't parse leaves it hidden.
		holder.see_more_tv.setVisibility(View.GONE);
		try {
			if (Integer.parseInt(item.getReplyCount()) > 3) {
				holder.see_more_tv.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {}
		// Delete is shown to the post's own author, or when the current user's medals string
		// contains "7" or "8". Any exception, such as a null post user id, leaves it hidden.
		try {
			holder.delete_tv.setVisibility(View.GONE);
			if (holder.item.getUserId().equals(UserInfo.getUserId())) {
				holder.delete_tv.setVisibility(View.VISIBLE);
			}
			else if (UserInfo.getUserInfo().getMedals()!=null
					&&(UserInfo.getUserInfo().getMedals().contains("7")||UserInfo.getUserInfo().getMedals().contains("8"))) {
				holder.delete_tv.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Fills a share card from the body that matches the item's shareType, checking the
	 * ShareConstans values in order. Clicks on the card go to ShareLayOnclick. If the matching
	 * body is null, or no type matches, the two text views are left as they were.
	 */
	public static void initShareLay(final Context c,final ForumItem item,final LinearLayout share_lay,final ImageView share_iv,final TextView share_title_tv,final TextView share_content_tv){
		share_lay.setOnClickListener(new ShareLayOnclick(item));
		//分享图片
		AsyncListIconLoader.getInstance(c).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity)c,144,item.getSharePic()), share_iv, false, 144, 
				144, false);
		// The game and unionGame types both read a SoftItem body and use its description rather
		// than a share description.
		if(ShareConstans.game.equals(item.getShareType())){
			SoftItem softItemShareBody = item.getSoftItemShareBody();
			if (softItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(softItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(softItemShareBody.getDescription()));
			}
		}
		else if(ShareConstans.gift.equals(item.getShareType())){
			GiftsItem giftItemShareBody = item.getGiftsItemShareBody();
			if (giftItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(giftItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(giftItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.forum.equals(item.getShareType())){
			ForumItem forumItemShareBody = item.getForumItemShareBody();
			if (forumItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(forumItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(forumItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.strategy.equals(item.getShareType())){
			StrategyItem strategyItemShareBody = item.getStrategyItemShareBody();
			if (strategyItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(strategyItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(strategyItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.gameNews.equals(item.getShareType())){
			GameNewsItem gameNewsItemShareBody = item.getGameNewsItemShareBody();
			if (gameNewsItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(gameNewsItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(gameNewsItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.activityTheme.equals(item.getShareType())){
			ActivityThemeItem activityThemeItemShareBody = item.getActivityThemeItemShareBody();
			if (activityThemeItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(activityThemeItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(activityThemeItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.unionGift.equals(item.getShareType())){
			UnionGiftItem unionGiftItemShareBody = item.getUnionGiftItemShareBody();
			if (unionGiftItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(unionGiftItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(unionGiftItemShareBody.getShareDesc()));
			}
		}
		else if(ShareConstans.unionGame.equals(item.getShareType())){
			SoftItem softItemShareBody = item.getSoftItemShareBody();
			if (softItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(softItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(softItemShareBody.getDescription()));
			}
		}
		else if(ShareConstans.unionGiftOld.equals(item.getShareType())){
			UnionItem unionItemShareBody = item.getUnionItemShareBody();
			if (unionItemShareBody != null) {
				share_title_tv.setText(DealExpression.initContent(unionItemShareBody.getShareTitle()));
				share_content_tv.setText(DealExpression.initContent(unionItemShareBody.getShareDesc()));
			}
		}
	}
	
	/**
	 * Must run once per newly inflated row before setItem. Every listener set here is the adapter
	 * itself, and onClick tells the controls apart by view id.
	 */
	public void initView(ViewHolder holder, View convertView) {

		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		holder.mTimeLinearLayout = (LinearLayout)convertView.findViewById(R.id.time_ll);
		holder.mYear = (TextView) convertView.findViewById(R.id.year);
		holder.mYearTextView = (TextView)convertView.findViewById(R.id.year_tv);
		holder.mMonth = (TextView) convertView.findViewById(R.id.month);
		holder.mMonthTextView = (TextView)convertView.findViewById(R.id.month_tv);
		holder.mDay = (TextView)convertView.findViewById(R.id.day);
		holder.mDayTextView = (TextView) convertView.findViewById(R.id.day_tv);
		holder.forum_top_iv = (ImageView)convertView.findViewById(R.id.forum_top_iv);
		holder.dynamic_comment_layout = (LinearLayout)convertView.findViewById(R.id.dynamic_comment_layout);
		holder.lv_iv = (ImageView) convertView.findViewById(R.id.lv_iv);
		holder.mPrivilegeIcon = (ImageView)convertView.findViewById(R.id.privilege_icon);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.icon.setOnClickListener(this);
		holder.love_iv = (ImageView) convertView.findViewById(R.id.love_iv);
		holder.love_iv.setOnClickListener(this);
		holder.share_iv = (ImageView) convertView.findViewById(R.id.share_iv);
		holder.divider_view = convertView.findViewById(R.id.divider_view);
		// null_view's id has no case in onClick, so its clicks are taken up by the default branch
		// and do nothing.
		convertView.findViewById(R.id.null_view).setOnClickListener(this);
		holder.comment_iv = (ImageView) convertView.findViewById(R.id.comment_iv);
		holder.comment_iv.setOnClickListener(this);
		holder.content_iv_lay = (LinearLayout) convertView.findViewById(R.id.content_iv_lay);
		holder.transpond_lay = (LinearLayout) convertView.findViewById(R.id.transpond_lay);
		holder.transpond_lay.setOnClickListener(this);
		holder.share_lay = (LinearLayout) convertView.findViewById(R.id.share_lay);
		holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
		holder.mMedalsLL = (LinearLayout)convertView.findViewById(R.id.medals);
		holder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		holder.delete_tv.setOnClickListener(this);
		holder.share_content_tv = (TextView) convertView.findViewById(R.id.share_content_tv);
		holder.share_title_tv = (TextView) convertView.findViewById(R.id.share_title_tv);
		holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		holder.content_tv = (NicknameClickSpanTextview) convertView.findViewById(R.id.content_tv);
		holder.labelname_tv = (TextView) convertView.findViewById(R.id.labelname_tv);
		holder.see_more_tv = (TextView) convertView.findViewById(R.id.see_more_tv);
		holder.comment_number_tv = (TextView) convertView.findViewById(R.id.comment_number_tv);
		holder.game_name_tv = (TextView) convertView.findViewById(R.id.game_name_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.love_tv = (TextView) convertView.findViewById(R.id.love_tv);
		//评论
		convertView.findViewById(R.id.comment_iv).setOnClickListener(this);
		// getView on reuse and every onClick case read the holder back from this tag.
		convertView.setTag(holder);

	}
	
	/**
	 * 更新所有可见区域的图片
	 */
	public void updateAllImg() {
		// Walks only the rows currently on screen, from the first visible position through the
		// last.
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	/**
	 * 更新图片
	 * @param position
	 */
	public void updateImg(int position) {
		int i = position - 1;
		if (i >= 0) {
			// Turns an adapter position into a child index: with first visible position 5,
			// position 7 gives i = 6 and child 6 - 4 = 2. Position 0 gives i = -1 and is skipped.
			int chilePosition = i - (lv.getFirstVisiblePosition() - 1);
			View convertView = lv.getChildAt(chilePosition);
			if (convertView != null) {
				Object tag = convertView.getTag();
				if (tag != null) {
					ViewHolder holder = (ViewHolder) tag;
				}
			}
		}
	}

	/**
	 *  添加数据
	 */
	public synchronized boolean addData(List<ForumItem> data) {
		// Items are skipped when List.contains already finds them, so duplicates are judged by
		// ForumItem's equals. Returns true only if at least one new item went in.
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
			sortItemsByTime(showTimeView);
		}
		return hasadded;
	}
	
	/**
	 * 置顶第一条数据
	 */
	public synchronized boolean addOneDataOnTop(ForumItem item){
		// Puts a new post at index 0 without sorting, so it stays at the top even when
		// showTimeView is on, until the next sort. An item already in the list is ignored and
		// false is returned.
		boolean hasadded = false;
		if (!this.data.contains(item)) {
			this.data.add(0, item);
			hasadded = true;
		}
		if(hasadded){
			notifyDataSetChanged();
		}
		return hasadded;
	}
	
    /**
     * Holds one row's views and the post bound to it. It also carries the BaseViewHolder callbacks
     * that the comment and forward dialogs call to submit a reply or a forward for that post.
     */
    public class ViewHolder extends BaseViewHolder {
    	public RelativeLayout itembody;
    	
    	public LinearLayout mTimeLinearLayout;
    	public TextView mYear;
    	public TextView mYearTextView;
    	public TextView mMonth;
    	public TextView mMonthTextView;
    	public TextView mDay;
    	public TextView mDayTextView;
    	
    	public ImageView icon;
    	public ImageView mPrivilegeIcon;
    	public ImageView lv_iv;
    	public TextView nickname_tv;
    	public LinearLayout mMedalsLL;
    	public TextView title_tv;
    	NicknameClickSpanTextview content_tv;
		TextView see_more_tv;
    	TextView delete_tv;
    	public ImageView forum_top_iv;
		LinearLayout transpond_lay;
		LinearLayout share_lay;
		ImageView share_iv;
		TextView share_title_tv;
		TextView share_content_tv;
    	TextView labelname_tv;
    	public ImageView comment_iv;
    	public TextView comment_number_tv;
    	public TextView game_name_tv;
    	
		public TextView time_tv;
        public TextView love_tv;
        public ImageView love_iv;
        LinearLayout content_iv_lay;
        /**
         * The post currently bound to the row; it is replaced on every setItem, so async work
         * captures it first and compares on return.
         */
        ForumItem item;
        
        View null_view;
		View divider_view;
		ImageView subject_icon;
		TextView subject_main_head;
		TextView subject_sub_head;
        //评论
		public void addComment(Context mContext,String userId,String name,String headPic,String content,String level){
    		// Builds one single-line reply view, cut off with an ellipsis, as "name : content".
    		// The clickable span covers the name's characters, so name must not be null.
    		NicknameClickSpanTextview tv = new NicknameClickSpanTextview(mContext);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// 4dp in pixels; the sides get twice that and the top and bottom half of it.
			int padding = (int)(4*MyApp.getInstance().getDensity());
			tv.setPadding(padding*2, padding/2, padding*2, padding/2);
			tv.setId(R.id.reply_tv);
			tv.setTag(name);
    		final String text = name + " : " + content;
            final NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp.getInstance().getResources()
            		.getColor(LevelUtils.isRedName(level) ? R.color.red : R.color.common_nickname_blue), 
            		MyApp.getInstance().getResources().getColor(R.color.common_bg_gray_nickname_or_comment_tv), 
            		userId, name, headPic);
			tv.setMyClickSpan(myClickSpan);
			final SpannableString ss = new SpannableString(text);
			ss.setSpan(myClickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(ss);
			// Makes the reply area visible for replies added after a successful submit, since
			// setItem hides it when the post had no replies.
			if(dynamic_comment_layout.getVisibility()==View.GONE){
				dynamic_comment_layout.setVisibility(View.VISIBLE);
			}
			dynamic_comment_layout.addView(tv,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	}
    	//回复
    	@Override
    	public void submitComment(final Context mContext, final String name, final String content) {
    		// 添加回复
    		final ForumItem target = item;
    		// target is captured before going off the main thread because the row may be rebound
    		// to another post before the request returns.
    		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
    			@Override
    			public void run() {
    				List<NameValuePair> param = new ArrayList<NameValuePair>();
    				JSONObject resultObj = null;
    				try {
    					// Sends the post id as themeId and the reply text as reply in a plain form
    					// POST.
    					param.add(new BasicNameValuePair("themeId", target.getId()));
    					param.add(new BasicNameValuePair("reply", content));
    					resultObj = MyHttpClient.executePost("http://www.forumhost.example/app/forum/reply/replyFirst", param);
    					if (resultObj != null) {
    						if ("true".equals(resultObj.getString("flag"))) {
    							ToolUtils.showmsg("评论成功");
    							// On success, historyEdit from BaseViewHolder is cleared; on
    							// failure it is left as it was.
    							historyEdit = null;
    							final ForumReplyItem replyItem = ForumReplyItem
    									.compileItem(resultObj.getJSONObject("result"));
    							// The item's count and reply list always change on the main
    							// thread, but the row's views change only if the row still shows
    							// the same post.
    							MyApp.handler.post(new Runnable() {
    								@Override
    								public void run() {
    									target.increaseReplyCount();
    									target.addOneReply(replyItem);
    									if (item == target) {
    										comment_number_tv.setText(target.getReplyCount());
    										addComment(ForumListViewAdapterNew.this.mContext,replyItem.getUserId(),replyItem.getNickname(),replyItem.getHeadPic(),replyItem.getReply(), replyItem.getLevel());
    									}
    								}
    							});
    							// The same result object also carries resultValueMap, which is
    							// handed to NotificationUtils.addReturnMethod. Failures there are
    							// only printed.
    							final JSONObject result = resultObj.getJSONObject("result");
    							if(result!=null){
    								MyApp.handler.post(new Runnable() {
    									@Override
    									public void run() {
    										try {
												NotificationUtils.addReturnMethod(result.getJSONObject("resultValueMap"), mContext);
											} catch (Exception e) {
												e.printStackTrace();
											}
    									}
    								});
    							}
    						}
    						else {
    							// A flag other than "true" shows the server's msg text.
    							ToolUtils.showmsg(resultObj.getString("msg"));
    						}
    					}
    				}
    				catch (Exception e) {
    					// Network or JSON errors are only printed; the user gets no message on
    					// this path.
    					e.printStackTrace();
    				}
    			}
    		});
    	}
    	//回复,可带图片
    	@Override
    	public void submitComment(final Context mContext,final String nickname ,final String content,final String picPath,final String picPath2,final String picPath3,final String picPath4) {
    		// 添加回复
    		final ForumItem target = item;
    		// Shows a progress dialog before the upload; the finally block below dismisses it
    		// whether the request succeeds, fails or throws.
    		ToolUtils.showpd(mContext);
    		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
    			@Override
    			public void run() {
    				final MultipartEntity param = new MultipartEntity();
    				JSONObject resultObj = null;
    				try {
    					param.addPart(
    							"themeId",
    							new StringBody(target.getId(), Charset
    									.defaultCharset()));
    					param.addPart("reply",
    							new StringBody(content, Charset
    									.defaultCharset()));
    					// Each non-null picture path is compressed through ImageUtils and added
    					// under the same "pics" part name, in order one to four, so a reply
    					// carries up to four images.
    					if(picPath!=null){
    						param.addPart(
    								"pics", 
    								new FileBody(new File(ImageUtils.compressBitmapReturnPath(mContext, picPath, "picPath"))));
    					}
    					if(picPath2!=null){
    						param.addPart(
    								"pics", 
    								new FileBody(new File(ImageUtils.compressBitmapReturnPath(mContext, picPath2, "picPath2"))));
    					}
    					if(picPath3!=null){
    						param.addPart(
    								"pics", 
    								new FileBody(new File(ImageUtils.compressBitmapReturnPath(mContext, picPath3, "picPath3"))));
    					}
    					if(picPath4!=null){
    						param.addPart(
    								"pics", 
    								new FileBody(new File(ImageUtils.compressBitmapReturnPath(mContext, picPath4, "picPath4"))));
    					}
    					resultObj = MyHttpClient.executeMultipartPost("http://www.forumhost.example/app/forum/reply/replyFirst", param);
    					if (resultObj != null) {
    						if ("true".equals(resultObj.getString("flag"))) {
    							// The draft text and all four picture paths in stateHolder are
    							// cleared only on success, so a failed upload leaves them set.
    							stateHolder.historyEdit = null;
    							stateHolder.picPath = null;
    							stateHolder.picPath2 = null;
    							stateHolder.picPath3 = null;
    							stateHolder.picPath4 = null;
    							final ForumReplyItem replyItem = ForumReplyItem
    									.compileItem(resultObj.getJSONObject("result"));
    							MyApp.handler.post(new Runnable() {
    								@Override
    								public void run() {
    									target.increaseReplyCount();
    									target.addOneReply(replyItem);
    									// As in the text-only reply, views are touched only when
    									// this holder still shows the post the reply was sent for.
    									if (item == target) {
    										comment_number_tv.setText(target.getReplyCount());
    										addComment(ForumListViewAdapterNew.this.mContext,replyItem.getUserId(),replyItem.getNickname(),replyItem.getHeadPic(),replyItem.getReply(), replyItem.getLevel());
    									}
    								}
    							});
    							final JSONObject result = resultObj.getJSONObject("result");
    							if(result!=null){
    								MyApp.handler.post(new Runnable() {
    									@Override
    									public void run() {
    										try {
    											NotificationUtils.addReturnMethod(result.getJSONObject("resultValueMap"), mContext);
    										} catch (Exception e) {
    											e.printStackTrace();
    										}
    									}
    								});
    							}
    						}
    						else {
    							ToolUtils.showmsg(resultObj.getString("msg"));
    						}
    					}
    				}
    				catch (Exception e) {
    					e.printStackTrace();
    				}
    				finally{

    					Log.e(TAG,"finally");
					
						ToolUtils.dismissDialog();

    				}
    			}
    		});
    	}
    	
    	@Override
    	public void submitZhuanfa(Context mContext,String title) {
    		// Forwarding a post that is itself a forward (type "4") sends forwardFromId, so the
    		// new forward points at the post first forwarded rather than at the copy.
    		String forumId = item.getId();
    		if("4".equals(item.getType())){
    			forumId = item.getForwardFromId();
    		}
    		// Posts a new forum entry of type "4" with the given title. Success shows a
    		// confirmation, and onError is empty, so a failure is silent here.
    		EditForumActivity.sendForum(mContext,"0", null, title, null, "4", null, null, null, null, null, null, null, forumId,new OnResultWithIntent() {
         			@Override
         			public void onSuccess(Intent intent) {
         				ToolUtils.showmsg("已转发到泡吧");
         			}

         			@Override
         			public void onError() {

         			}
         		});
    	}
    }

	public List<ForumItem> getData() {
		return data;
	}

	/**
	 * Replaces the list reference, sorts it when showTimeView is set, then redraws.
	 */
	public void setData(List<ForumItem> data) {
		this.data = data;
		sortItemsByTime(showTimeView);
		notifyDataSetChanged();
	}
	
    @Override
	public void onClick(View v) {
		// The holder lookups below depend on layout depth: the icon, like, comment, forward and
		// delete controls sit two levels under the tagged row root, and itembody one level. Moving
		// these views in the layout breaks the cast or yields a null holder.
		switch (v.getId()) {
		case R.id.icon: {
			ViewHolder holder = (ViewHolder) ((RelativeLayout)v.getParent().getParent()).getTag();
			// Tapping someone else's avatar opens their profile; tapping your own switches the
			// main tab through MainTabActivity.choose5.
			if(!UserInfo.getUserId().equals(holder.item.getUserId())){
				mContext.startActivity(UserInformationActivity.getStartIntent(mContext,holder.item.getUserId(),holder.item.getNickname(), holder.item.getHeadPic()));
			}
			else{
				MainTabActivity.choose5();
			}
			break;
		}
		case R.id.itembody: {
			ViewHolder holder = (ViewHolder) ((RelativeLayout)v.getParent()).getTag();
			Intent intent = ForumDetailActivity.getStartIntent(mContext,holder.item.getId(),holder.item.getGameName());
			mContext.startActivity(intent);
			break;
		}
		case R.id.love_iv: {
			final ViewHolder holder = (ViewHolder) ((RelativeLayout)v.getParent().getParent()).getTag();
			final ForumItem target = holder.item;
			String commetFlag = holder.item.getCommetFlag();
			// A post already liked only gets a message; no request is sent.
			if (commetFlag!=null&&"up".equals(commetFlag)) {
				ToolUtils.showmsg("您已经顶过了哦");
			}
			else{
				// Without a network connection the like is refused before any thread work starts.
				if(!ToolUtils.checkNetworkAvailable()){
					ToolUtils.showmsg("请检查网络");
					return;
				}
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						ClientApi.upDown_doTheme(null, target.getId(), "up", mContext, new ClientApi.ResultListener() {
							@Override
							public void onSuccess() {
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										// The new count is the old count plus one, for example
										// "12" becomes 13. An unparsable old count falls back to
										// 1.
										int upCount = 1;
										try {
											upCount = Integer.parseInt(target.getUpCount()) + 1;
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										target.setCommetFlag("up");
										target.setUpCount(""+upCount);
										if (holder.item == target) {
											holder.love_tv.setText(upCount + "");
											holder.love_iv.setImageResource(R.drawable.love_big_solid);
										}
										// The current user is added to the likers list only if
										// FriendItem's equals doesn't find them there, and the
										// row's likers strip is redrawn only while it still shows
										// this post.
										FriendItem friendItem = FriendItem.getInstance(UserInfo.getUserId());
										friendItem.setHeadPic(UserInfo.getUserInfo().getHead_pic());
										friendItem.setNickname(UserInfo.getUserInfo().getNickname());
										if(!target.getUpMembers().contains(friendItem)){
											target.getUpMembers().add(friendItem);
											if (holder.item == target) {
												UpMembersLay.resetUpMembers(holder.itembody, target);
											}
										}
									}
								});
							}

							@Override
							public void onFail(String msg) {
								ToolUtils.showmsg(msg);
							}

							@Override
							public void onSuccessWithBundle(Bundle bundle) {
								
							}
						});
					}
				});
				
			}
			break;
		}
		case R.id.comment_iv: {
			ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent().getParent()).getTag();
			// The dialog gets the holder as its submit target and the holder's stateHolder for the
			// draft text and pictures, which the submitComment methods above clear on success.
			editCommentDialog = new EditCommentDialogWithPics((Activity) mContext,holder,holder.stateHolder, new OnResultWithIntent() {
				@Override
				public void onSuccess(Intent intent) {
				}
				
				@Override
				public void onError() {
					
				}
			});
			break;
		}
		case R.id.transpond_lay:{//转发
			// The forward dialog gets the row's holder, whose submitZhuanfa does the forward.
			new EditZhuanfaDialog(mContext,(ViewHolder) ((RelativeLayout)v.getParent().getParent()).getTag(),null);
			break;
		}
		case R.id.delete_tv: {
			final ViewHolder holder = (ViewHolder) ((RelativeLayout) v.getParent().getParent()).getTag();
			final AlertDialog ad = new AlertDialog.Builder(mContext).create();
			View view = View.inflate(mContext, R.layout.my_alert_dialog_2btn, null);
			((TextView) view.findViewById(R.id.title_tv)).setText("温馨提示");
			((TextView) view.findViewById(R.id.msg_tv)).setText("确定删除吗？");
			final TextView negative_btn = (TextView) view.findViewById(R.id.negative_btn);
			negative_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			final TextView positive_btn = (TextView) view.findViewById(R.id.positive_btn);
			positive_btn.setText("确定");
			// Confirming closes the alert, shows a progress dialog and runs the delete on the
			// thread pool; the progress dialog is dismissed after deleteForum returns, whatever
			// the outcome.
			positive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					ToolUtils.showpd(mContext);
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							deleteForum(holder.item);
							ToolUtils.dismissDialog();
						}
					});
				}
			});
			ad.show();
			ad.setContentView(view);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Does a blocking POST, so it must run off the main thread, as the delete button arranges. The
	 * list removal is posted to the main thread because the adapter's data must change on the
	 * thread that draws it.
	 */
	public void deleteForum(final ForumItem item) {
		String errorMsg = "操作失败请重试";
		JSONObject resultObj;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("themeId", item.getId()));
			resultObj = MyHttpClient.executePost("http://www.forumhost.example/app/forum/theme/del", param);
			if (resultObj != null) {
				// A missing flag throws, and the catch below then shows the default error message.
				// A flag other than "true" shows the server's msg text instead.
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							data.remove(item);
							notifyDataSetChanged();
						}
					});
				}
				else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a network failure, shows the default retry message and
			// leaves the list unchanged.
			ToolUtils.showmsg(errorMsg);
		}
	}


	
}
