/*
 * Backs a ListView of friend-feed posts (DynamicItem), binding each post's avatar, nickname, text,
 * level badge, relative time, up/down counts, replies and optional picture into a recycled row.
 * getView inflates a row or reuses one, initView caches the row's child views in a ViewHolder and
 * wires this adapter as their click listener, and setItem fills them from the item. Clicks on the
 * up or down icon change the shared item and the row at once, then post the vote on the app's core
 * thread pool; a click on the picture opens an image detail screen. The list in data is shared
 * state: addData and addOneDataOnTop insert without duplicates and refresh the view.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ImageDetailActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.DynamicItem;
import com.sky.mopovip.model.DynamicReplyItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FriendDetailListViewAdapter extends BaseAdapter implements View.OnClickListener
{

	/**
	 * Backing list, read by position in getCount and getItem; getData and setData hand it over by
	 * reference, and the add methods change it in place.
	 */
	public List<DynamicItem> data;
	/**
	 * Must be an Activity, since setItem casts it to Activity to build picture URLs; onClick also
	 * starts the image screen from it.
	 */
	Context mContext;

	/**
	 * The list being adapted; updateAllImg and updateImg map adapter positions onto its visible
	 * children.
	 */
	ListView lv;

	public FriendDetailListViewAdapter(List<DynamicItem> data, ListView lv,
			Context mContext)
	{
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public DynamicItem getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final DynamicItem item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.friend_detail_lv_item, null);
			initView(viewHolder, convertView);
		}
		else
		{
			// A recycled row still holds the reply TextViews of its previous item; clearing and
			// hiding the reply area here stops setItem's addComment calls from piling onto old
			// replies.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.dynamic_comment_layout.removeAllViews();
			viewHolder.dynamic_comment_layout.setVisibility(View.GONE);
		}

		setItem(item, viewHolder, position);

		return convertView;
	}

	/**
	 * 设置列表项的属性值
	 * 
	 * @param item
	 * @param h
	 */
	public void setItem(final DynamicItem item, final ViewHolder h,
			final int position)
	{
		// Keeps the bound post on the holder so onClick and submitComment can reach it; the avatar
		// and the picture below are requested at 144 and 240 pixels.
		h.item = item;

		// 设置头像区域
		// 下载头像或加载头像
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(
						((Activity) mContext), 144, item.getHeadPic()),
				h.icon, true, 144, 144, true);

		// 设置昵称
		h.nickname_tv.setText(item.getNickname());
		// 设置正文
		h.content_tv.setText(item.getContent());
		// 设置等级标志
		initLevel(item.getLevel(), h);
		// 设置时间
		h.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));

		// 设置顶和踩
		h.love_tv.setText(item.getUpCount());
		h.unlove_tv.setText(item.getDownCount());

		//根据从服务器获取的commetflag来控制点赞

		if ("up".equals(item.getCommetFlag()))
		{
			// The server's flag "up" paints the up count red and the down count grey, "down" does
			// the reverse, and any other value, null included, leaves both grey; onClick uses the
			// same flag to refuse a second vote.
			h.love_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.common_red));
			h.unlove_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.hint_text_color));
		}
		else if ("down".equals(item.getCommetFlag()))
		{
			h.unlove_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.common_red));
			h.love_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.hint_text_color));
		}
		else {
			// Both colours are set explicitly because a recycled row may still carry a previous
			// item's red count.
			h.love_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.hint_text_color));
			h.unlove_tv.setTextColor(MyApp.getInstance().getResources()
					.getColor(R.color.hint_text_color));
		}

		// 设置评论
		ArrayList<DynamicReplyItem> replies = item.getReplies();
		// With null or empty replies nothing is added, so a recycled row keeps the hidden, empty
		// reply area getView left it.
		if (replies != null && replies.size() > 0)
		{
			h.dynamic_comment_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < replies.size(); i++)
			{
				DynamicReplyItem replyItem = replies.get(i);
				// One TextView per reply, appended in list order.
				h.addComment(mContext, replyItem.getNickname(),
						replyItem.getContent());
			}
		}

		// 设置图片
		if (item.getImages() != null)
		{
			// Any non-null images value shows the picture and routes its clicks to onClick; null
			// hides it and drops the listener so a recycled row cannot open the previous item's
			// picture.
			h.content_iv.setVisibility(View.VISIBLE);
			// 下载或加载正文图片
			AsyncListIconLoader.getInstance(mContext).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(
							((Activity) mContext), 240, item.getImages()),
					h.content_iv, false, 240, 240, true);
			h.content_iv.setOnClickListener(this);
		}
		else
		{
			h.content_iv.setOnClickListener(null);
			h.content_iv.setVisibility(View.GONE);
		}
	}

	public void initLevel(String level, ViewHolder h)
	{
		// The badge is shown first and hidden only in the last branch: "1" to "7", "-1" and "-2"
		// each pick a drawable, anything else, null included, hides it; for example "3" gives vip3
		// and "8" gives no badge.
		h.lv_iv.setVisibility(View.VISIBLE);
		if ("1".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip1);
		}
		else if ("2".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip2);
		}
		else if ("3".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip3);
		}
		else if ("4".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip4);
		}
		else if ("5".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip5);
		}
		else if ("6".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip6);
		}
		else if ("7".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.vip7);
		}
		else if ("-1".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.officials);
		}
		else if ("-2".equals(level))
		{
			h.lv_iv.setImageResource(R.drawable.admin);
		}
		else
		{
			h.lv_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化view
	 * 
	 * @param vh
	 * @param convertView
	 */
	public void initView(ViewHolder vh, View convertView)
	{

		vh.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		vh.dynamic_comment_layout = (LinearLayout) convertView
				.findViewById(R.id.dynamic_comment_layout);

		vh.icon = (ImageView) convertView.findViewById(R.id.icon);
		vh.content_iv = (ImageView) convertView.findViewById(R.id.content_iv);
		vh.love_iv = (ImageView) convertView.findViewById(R.id.love_iv);
		// The up and down icons carry the holder as their tag, and all three icons report to this
		// adapter's onClick.
		vh.love_iv.setTag(vh);
		vh.lv_iv = (ImageView) convertView.findViewById(R.id.lv_iv);
		vh.unlove_iv = (ImageView) convertView.findViewById(R.id.unlove_iv);
		vh.unlove_iv.setTag(vh);
		vh.love_iv.setOnClickListener(this);
		vh.unlove_iv.setOnClickListener(this);
		vh.comment_iv = (ImageView) convertView.findViewById(R.id.comment_iv);
		vh.comment_iv.setOnClickListener(this);
		vh.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
		vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		vh.love_tv = (TextView) convertView.findViewById(R.id.love_tv);
		vh.unlove_tv = (TextView) convertView.findViewById(R.id.unlove_tv);

		// getView reads this tag back when the row is recycled.
		convertView.setTag(vh);
	}

	// 存放每个view
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();

	/**
	 * Per-row cache of child views plus the DynamicItem last bound by setItem.
	 */
	public class ViewHolder
	{
		/**
		 * 增加评论
		 * 
		 * @param mContext
		 * @param name
		 * @param content
		 */
		public void addComment(Context mContext, String name, String content)
		{
			TextView tv = new TextView(mContext);
			// Name and content are HTML-escaped before going into the font tags, so markup in user
			// text shows literally; a null value shows as the text "null".
			tv.setText(Html.fromHtml("<font color='#314B7C'> " + TextUtils.htmlEncode(String.valueOf(name))
					+ " </font><font color='#6e6e6e'> : " + TextUtils.htmlEncode(String.valueOf(content))
					+ "</font>"));
			// Full width, below any replies already in the area.
			dynamic_comment_layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		public void submitComment(Context mContext, String name, String content)
		{
			// The reply is drawn at once and stored in the bound item's replies, so a later rebind
			// redraws it; item and its replies list must be non-null, and the creation time is the
			// current epoch milliseconds as text.
			addComment(mContext, name, content);
			DynamicReplyItem replyItem = new DynamicReplyItem();
			replyItem.setContent(content);
			replyItem.setCreateTime(""+System.currentTimeMillis());
			replyItem.setDynamicId(item.getDynamicId());
			replyItem.setNickname(UserInfo.getUserInfo().getNickname());
			replyItem.setUserId(UserInfo.getUserId());
			item.getReplies().add(replyItem);
			final String dynamicId = item.getDynamicId();

			// The post runs off the UI thread with content and dynamicId; the local reply stays
			// whatever the server answers.
			MyApp.getInstance().coreThreadPool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try
					{
						param.add(new BasicNameValuePair("content", content));
						param.add(new BasicNameValuePair("dynamicId",
								dynamicId));
						JSONObject resultObj = MyHttpClient
								.executePost(
										"http://www.server.example/app/friend/reply/addReply",
										param);
						// A failed request (flag false) and an answer without a flag both tell
						// the user; the local reply stays in the list.
						if (resultObj != null
								&& !resultObj.getString("flag").equals("true"))
						{
							ToolUtils.showmsg("评论失败:"+content);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						ToolUtils.showmsg("评论失败:"+content);
					}
				}
			});
		}

		public ImageView comment_iv;
		public ImageView love_iv;
		public ImageView unlove_iv;
		public RelativeLayout itembody;
		public LinearLayout dynamic_comment_layout;
		public ImageView icon;
		public ImageView content_iv;
		public TextView nickname_tv;
		public TextView content_tv;

		public ImageView lv_iv;
		public TextView time_tv;
		public TextView love_tv;
		public TextView unlove_tv;
		/**
		 * Set by setItem; onClick and submitComment read it without a null check.
		 */
		DynamicItem item;
	}

	public void updateAllImg()
	{
		// Every on-screen position from first to last visible, inclusive, is handed to updateImg.
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();

		for (int i = firstPosition; i <= lastPosition; i++)
		{
			updateImg(i);
		}

	}

	public void updateImg(int position)
	{

		// Positions below 1 are skipped; the rest map to a child index one-based, e.g. position 5
		// with first visible 3 gives (5-1)-(3-1) = child 2.
		if (position - 1 >= 0)
		{

			int visiblePosition = lv.getFirstVisiblePosition() - 1;
			int chilePosition = (position - 1) - (visiblePosition);
			View convertView = lv.getChildAt(chilePosition);

			if (convertView != null && convertView.getTag() != null)
			{

				ViewHolder vh = (ViewHolder) convertView.getTag();

				if (vh.content_iv.getTag() != null)
				{
					String idetify = vh.content_iv.getTag() + "";
				}
			}
		}
	}

	/**
	 * 添加数据集合， 去重
	 * 
	 * @param data
	 * @return
	 */
	public synchronized boolean addData(List<DynamicItem> data)
	{
		boolean hasadded = false;
		// Each incoming item is checked with contains, so duplicates follow DynamicItem.equals;
		// repeats inside the incoming list are added once, e.g. existing [A, B] plus [B, C, C]
		// gives [A, B, C] and returns true.
		for (int i = 0; i < data.size(); i++)
		{
			if (!this.data.contains(data.get(i)))
			{
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		// The view is refreshed only when something was added.
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	/**
	 * Same duplicate rule as addData, but the new item goes to index 0.
	 */
	public synchronized boolean addOneDataOnTop(DynamicItem item)
	{
		boolean hasadded = false;
		if (!this.data.contains(item))
		{
			this.data.add(0, item);
			hasadded = true;
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public List<DynamicItem> getData()
	{
		return data;
	}

	public void setData(List<DynamicItem> data)
	{
		// Swaps the list without notifyDataSetChanged, so the caller must refresh the view.
		this.data = data;
	}

	private ViewHolder findHolder(String softID)
	{
		return null;

	}

	@Override
	public void onClick(View v)
	{

		// The holder comes from the tag of the clicked view's parent, so each clickable icon must
		// sit directly in a RelativeLayout tagged with its row's ViewHolder.
		final ViewHolder holder = ((ViewHolder)((RelativeLayout)v.getParent()).getTag());
		switch (v.getId())
		{
			case R.id.love_iv:
				{

					String commetFlag = holder.item.getCommetFlag();
					// One vote per item: once the flag is "up" or "down", both icons only show a
					// message.
					if (commetFlag!=null&&(commetFlag.equals("up")||commetFlag.equals("down"))) {
						ToolUtils.showmsg("您已经顶或踩过了哦");
			          break;
					}
					

					// Without a network nothing changes locally.
					if (!ToolUtils.checkNetworkAvailable())
					{
						ToolUtils.showmsg("请检查网络");
						break;
					}
					// 更新顶数量，颜色,"up","down" 这两个自定义词语，为了判断是顶还是踩过
					int upcount = 1;
					// A count that does not parse falls back to 1, e.g. "7" becomes 8 and null
					// becomes 1.
					try
					{
						upcount = Integer.parseInt(holder.item.getUpCount()) + 1;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// Flag, count and colour change before the request, so the row shows the vote
					// at once; a rejected request shows the server's msg but leaves the local vote
					// in place.
					holder.item.setCommetFlag("up");

					holder.item.setUpCount("" + (upcount));
					holder.love_tv.setText(upcount + "");
					holder.love_tv.setTextColor(MyApp.getInstance()
							.getResources().getColor(R.color.common_red));
					final String fromId = holder.item.getDynamicId();

					// Sends fromId with action "up"; exceptions are only printed.
					MyApp.getInstance().coreThreadPool.execute(new Runnable()
					{
						@Override
						public void run()
						{
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							try
							{

								param.add(new BasicNameValuePair("fromId",
										fromId));
								param.add(new BasicNameValuePair("action","up"));
									
								JSONObject resultObj = MyHttpClient
										.executePost(
												"http://www.server.example/app/upDown/doDynamic",
												param);
								if (resultObj != null
										&& !resultObj.getString("flag").equals(
												"true"))
								{
									ToolUtils.showmsg(resultObj
											.getString("msg"));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case R.id.unlove_iv:
				{		
					
					// Mirrors the up branch for the down count, with action "down".
					String commetFlag = holder.item.getCommetFlag();
					if (commetFlag!=null&&(commetFlag.equals("up")||commetFlag.equals("down"))) {
						ToolUtils.showmsg("您已经顶或踩过了哦");
						break;
					}
					
					
					if (!ToolUtils.checkNetworkAvailable())
					{
						ToolUtils.showmsg("请检查网络");
						break;
					}
					// 更新踩数量，颜色,"up","down" 这两个自定义词语，为了判断是顶还是踩过

					int downcount = 1;
					try
					{
						downcount = Integer.parseInt(holder.item.getDownCount()) + 1;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					holder.item.setCommetFlag("down");

					
					holder.item.setDownCount("" +downcount);
					holder.unlove_tv.setText(downcount + "");
					holder.unlove_tv.setTextColor(MyApp.getInstance()
							.getResources().getColor(R.color.common_red));
					final String fromId = holder.item.getDynamicId();

					MyApp.getInstance().coreThreadPool.execute(new Runnable()
					{
						@Override
						public void run()
						{
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							try
							{

								param.add(new BasicNameValuePair("fromId",
										fromId));
								param.add(new BasicNameValuePair("action","down"));
								
								JSONObject resultObj = MyHttpClient
										.executePost(
												"http://www.server.example/app/upDown/doDynamic",
												param);
								if (resultObj != null
										&& !resultObj.getString("flag").equals(
												"true"))
								{
									ToolUtils.showmsg(resultObj
											.getString("msg"));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

				}
				break;
			// Opens the image screen at index 0 of the names split from the item's images value,
			// passing content_iv's tag as text.
			case R.id.content_iv:
				{
					// 图片查看
					mContext.startActivity(ImageDetailActivity.getMyStartIntent(mContext,PicTools.splitPicsName(
							holder.item.getImages()),0,holder.content_iv.getTag()+""));
					
				}
				break;
		}

	}

	public void setViewSoftInput()
	{
		// After 100 ms on the app handler, toggles the soft keyboard: it is shown if hidden and
		// hidden if shown, with HIDE_NOT_ALWAYS as the hide flag.
		MyApp.handler.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例

				imm.toggleSoftInput(0,  
				        InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		}, 100);
	}
}
