/*
 * Shows system push messages in a ListView with two row layouts, chosen per item from the JSON
 * held in its content. getItemViewType parses the content's "type" field and stores it back on the
 * message. It maps "13" and "22" to the detail layout and any other parsed type to the simple one.
 * getView parses the content again, builds a typed notification item for the matching Constant,
 * and fills the row through setItemSimple or setItemDetail with a bracketed title prefix, an icon
 * and a click listener. Parse errors are printed, and the row is returned as inflated or recycled.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.model.SystemPushMessage;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.ForumDetailActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.model.NotificationClassicSubjectItem;
import com.sky.mopovip.model.NotificationGameActivityItem;
import com.sky.mopovip.model.NotificationGameGiftItem;
import com.sky.mopovip.model.NotificationNewGameRecommendationItem;
import com.sky.mopovip.model.NotificationPlatformActivityItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemPushMessageAdapter extends BaseAdapter {

	List<SystemPushMessage> items;

	Context mContext;

	ListView listView;

	/**
	 * These are the layout codes returned by getItemViewType; getViewTypeCount reports 2 to match
	 * them.
	 */
	public static final int TYPE_SIMPLE = 0;
	public static final int TYPE_DETAIL = 1;

	public List<SystemPushMessage> getItems() {
		return items;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * refresh.
	 */
	public void setData(List<SystemPushMessage> items) {
		this.items = items;
	}

	public SystemPushMessageAdapter(List<SystemPushMessage> items,
			Context mContext, ListView listView) {
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SystemPushMessage getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The type picks which holder is created or read back from the recycled row's tag.
		int type = getItemViewType(position);
		ViewHolderSimple viewHolderSimple = null;
		ViewHolderDetail viewHolderDetail = null;

		if (convertView == null) {
			switch (type) {
			// default shares the TYPE_SIMPLE branch, so an item whose content yields -1 still gets
			// a simple row and holder.
			default:
			case TYPE_SIMPLE:
				viewHolderSimple = new ViewHolderSimple();
				convertView = View.inflate(mContext,
						R.layout.notification_simple_item, null);
				initViewSimple(viewHolderSimple, convertView);
				break;
			case TYPE_DETAIL:
				viewHolderDetail = new ViewHolderDetail();
				convertView = View.inflate(mContext,
						R.layout.notification_detail_item, null);
				initViewDetail(viewHolderDetail, convertView);
				break;
			}
		} else {
			// For type -1 no holder is read here. Such content is either blank and skipped below,
			// or fails to parse in the try, so neither holder is touched.
			switch (type) {
			case TYPE_SIMPLE:
				viewHolderSimple = (ViewHolderSimple) convertView.getTag();
				break;
			case TYPE_DETAIL:
				viewHolderDetail = (ViewHolderDetail) convertView.getTag();
				break;
			}
		}
		final SystemPushMessage systemPushMessage = items.get(position);
		String body = systemPushMessage.getContent();
		
		try {
			if (!ToolUtils.isBlank(body)) {
				JSONObject bodyJSON = new JSONObject(body);
				// "type" is read as a string and converted to an int. A non-numeric value throws
				// and is caught below, leaving the row unfilled.
				int messageType = Integer.parseInt(bodyJSON.getString("type"));
				switch (messageType) {
				case Constant.NOTIFICATION_TYPE_GAME_GIFT: {
					final NotificationGameGiftItem giftItem = NotificationGameGiftItem
							.compileItem(bodyJSON);
					setItemSimple(mContext, viewHolderSimple, "[礼包上架]"
							+ giftItem.getGameName() + giftItem.getGiftName(),
							giftItem.getGameLogo(), giftItem.getDescription(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A tap reports the advert to IMChatService with action "2"
									// and opens the gift list. Without a game id or with a blank
									// advert id, the tap does nothing.
									if (giftItem.getGameId() != null&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
										IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
										mContext.startActivity(GiftsGameListActivity
												.getStartIntent(mContext, giftItem.getGameId()));
									}
								}
							});
				}
					break;
				case Constant.NOTIFICATION_TYPE_GAME_ACTIVITY: {
					final NotificationGameActivityItem gameItem = NotificationGameActivityItem
							.compileItem(bodyJSON);
					setItemSimple(mContext, viewHolderSimple, "[活动公告]"
							+ gameItem.getTitle(), gameItem.getGameLogo(),
							gameItem.getContent(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opening the forum thread needs both a theme id and a title,
									// plus a non-blank advert id.
									if (gameItem.getThemeId() != null
											&& gameItem.getTitle() != null&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
										IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
										mContext.startActivity(ForumDetailActivity.getStartIntent(
												mContext, gameItem.getThemeId(), gameItem
														.getTitle()));
									}
								}
							});
				}
					break;
				case Constant.NOTIFICATION_TYPE_CLASSIC_SUBJECT: {
					JSONArray themeListJSON = bodyJSON
							.getJSONArray("themeList");
					List<NotificationClassicSubjectItem> subjectItems = new ArrayList<NotificationClassicSubjectItem>();
					// A recycled detail row still holds the subject rows from its last use.
					// Removing every child after index 0 keeps only the first child before new
					// rows are appended. Example: a first child plus two earlier subjects, each a
					// separator and a row, makes 5 children, so 4 are removed.
					int childCount = viewHolderDetail.mItemBody
							.getChildCount();
					viewHolderDetail.mItemBody.removeViews(1,
							childCount - 1);
					for (int i = 0; i < themeListJSON.length(); i++) {
						NotificationClassicSubjectItem subjectItem = NotificationClassicSubjectItem
								.compileItem(themeListJSON.getJSONObject(i));
						// Entries that compile to null are skipped. The header is filled only from
						// array index 0, so if that entry is null the header is not set for this
						// message.
						if (subjectItem != null) {
							subjectItems.add(subjectItem);
						} else {
							continue;
						}
						// These final copies are what the click listeners below capture for this
						// entry.
						final String themeId = subjectItem.getThemeId();
						final String title = subjectItem.getTitle();
						if (i == 0) {
							setItemDetail(mContext, viewHolderDetail,
									"[精品话题]" + subjectItem.getTitle(),
									subjectItem.getBlockPic(),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (themeId != null
													&& title != null&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
												IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
												mContext.startActivity(ForumDetailActivity
														.getStartIntent(
																mContext,
																themeId, title));
											}
										}
									});
						} else {
							// Every subject after the first gets its own inflated row with its own
							// click target, appended below the header.
							View contentView = View
									.inflate(
											mContext,
											R.layout.notification_classic_subject_simple_item,
											null);
							contentView
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(
												View v) {
											if (themeId != null
													&& title != null&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
												IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
												mContext.startActivity(ForumDetailActivity
														.getStartIntent(
																mContext,
																themeId,
																title));
											}
										}
									});

							TextView mTitle = (TextView) contentView
									.findViewById(R.id.title);
							ImageView mIcon = (ImageView) contentView
									.findViewById(R.id.icon);

							mTitle.setText(subjectItem.getTitle());

							AsyncListIconLoader.getInstance(mContext)
									.loadIcon(
											AsyncListIconLoader
													.getSmallHeadPicPrefix(
															(Activity) mContext,
															144,
															subjectItem.getHeadPic()),
											mIcon, true, 144, 144,
											false);

							// A light gray separator one dp high, sized through MyApp's
							// getDPsize(1), goes before each appended row.
							View bottomSeparator = new View(mContext);
							bottomSeparator
									.setBackgroundColor(0xFFEEEEEE);

							viewHolderDetail.mItemBody.addView(bottomSeparator,
									ViewGroup.LayoutParams.MATCH_PARENT, MyApp.getInstance().getDPsize(1));
							viewHolderDetail.mItemBody.addView(contentView,
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}
				}
					break;
				case Constant.NOTIFICATION_TYPE_NEW_GAME_RECOMMENDATION: {
					final NotificationNewGameRecommendationItem recItem = NotificationNewGameRecommendationItem
							.compileItem(bodyJSON);
					setItemSimple(mContext, viewHolderSimple, "[新游推荐]"
							+ recItem.getName(), recItem.getGameLogo(), recItem
							.getTitle(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (recItem.getGameId() != null&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
								IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
								mContext.startActivity(NewGameDetailActivity
										.getStartIntent(mContext, recItem
												.getGameId(), recItem.getName()));
							}
						}
					});
				}
					break;
				case Constant.NOTIFICATION_TYPE_PLATFORM_ACTIVITY: {
					final NotificationPlatformActivityItem platformItem = NotificationPlatformActivityItem
							.compileItem(bodyJSON);
					// Platform activities use the detail layout with a large image and no content
					// text.
					setItemDetail(mContext, viewHolderDetail,
							"[热门活动]" + platformItem.getTitle(),
							platformItem.getLogoPic(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The ids are read from platformItem at click time. Both must
									// be non-null, and the advert id must be non-blank, before
									// anything is reported or opened.
									String mActivityId = platformItem
											.getActivityId();
									String mTitle = platformItem.getTitle();
									if (mActivityId != null && mTitle != null
											&&!ToolUtils.isBlank(systemPushMessage.getAdvertId())) {
										IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
										mContext.startActivity(ActivityThemeDetailActivity
												.getStartIntent(mContext,
														mActivityId, mTitle));
									}
								}
							});
				}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Parsing runs on every call, and setType stores the raw type string on the message as a
		// side effect.
		SystemPushMessage systemPushMessage = items.get(position);
		String body = systemPushMessage.getContent();
		if (!ToolUtils.isBlank(body)) {
			try {
				JSONObject bodyJSON = new JSONObject(body);
				String type = bodyJSON.getString("type");
				systemPushMessage.setType(type);
				// Only these two raw type strings select the detail layout. Every other parsed
				// type, even one with no case in getView, gets the simple layout.
				if(type.equals("13")||type.equals("22")){
					return TYPE_DETAIL;
				}
				return TYPE_SIMPLE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// empty or unparsable content
		return -1;
	}

	/**
	 * Synchronized on the adapter, so concurrent addData calls do not interleave. The parameter
	 * shadows the field, hence this.items. Duplicates are judged by SystemPushMessage.equals, and
	 * a repeat inside the argument is added once.
	 */
	public synchronized boolean addData(List<SystemPushMessage> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (!this.items.contains(items.get(i))) {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded)
			notifyDataSetChanged();
		return hasadded;
	}

	public static class ViewHolderSimple {
		public SystemPushMessage item;
		LinearLayout mItemBody;
		TextView mTitle;
		ImageView mIcon;
		TextView mContent;
	}

	public static class ViewHolderDetail {
		public MessageIM item;
		LinearLayout mItemBody;
		TextView mTitle;
		ImageView mIcon;
	}

	public static void initViewSimple(ViewHolderSimple viewHolder,
			View convertView) {
		// The inflated root is itself the LinearLayout body, and it serves as the row's click
		// target.
		viewHolder.mItemBody = (LinearLayout) convertView;
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
		convertView.setTag(viewHolder);
	}

	public static void initViewDetail(ViewHolderDetail viewHolder,
			View convertView) {
		// For detail rows, this body is also the container that getView trims and appends subject
		// rows to.
		viewHolder.mItemBody = (LinearLayout) convertView;
		viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
		convertView.setTag(viewHolder);
	}

	/**
	 * The cast to Activity in getSmallHeadPicPrefix requires mContext to be an Activity. The icon
	 * is requested at 144 by 144.
	 */
	public static void setItemSimple(Context mContext,
			ViewHolderSimple viewHolder, String title, String picURL,
			String content, View.OnClickListener listener) {
		viewHolder.mItemBody.setOnClickListener(listener);
		AsyncListIconLoader.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								(Activity) mContext, 144, picURL),
						viewHolder.mIcon, true, 144, 144, false);
		viewHolder.mTitle.setText(title);
		viewHolder.mContent.setText(content);
	}

	/**
	 * Loads the picture through the big-picture prefix at 720 by 720, and sets no content text
	 * because the detail holder has no content view.
	 */
	public static void setItemDetail(Context mContext,
			ViewHolderDetail viewHolder, String title, String picURL,
			View.OnClickListener listener) {
		viewHolder.mItemBody.setOnClickListener(listener);
		AsyncListIconLoader.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getBigHeadPicPrefix(
								720, picURL), viewHolder.mIcon,
						false, 720, 720, false);
		viewHolder.mTitle.setText(title);
	}
}
