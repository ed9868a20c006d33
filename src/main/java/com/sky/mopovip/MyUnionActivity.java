/*
 * Shows one guild's page, with its name, member count, number, slogan, icon and backdrop, a strip
 * of active members and a list of its games with download controls. onCreate fills the screen from
 * a cached UnionItem picked by the intent's society id, then initUnionInfoDate fetches fresh data
 * and the game list on MyApp's core thread pool and posts setUI back through MyApp.handler. The
 * field item is written by worker threads and read on the main thread. Sign-in, slogan edits and
 * quitting each run one POST on the pool behind the shared progress dialog and post their UI
 * changes back. The download manager is registered in onResume and removed in onDestroy, and
 * between those calls it drives Download_Notify.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyUnionActivity extends Activity implements View.OnClickListener {
	/**
	 * Maps a game's soft id to its row view; the row's tag holds the ViewHolder that onResume and
	 * Download_Notify update.
	 */
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();
	ImageView big_img;
	ImageView icon;
	TextView name_tv;
	TextView member_number_tv;
	TextView union_number;
	TextView master_name_tv;
	TextView member_list_btn;
	TextView introduction_tv;
	Button chat_btn;
	Button gift_btn;
	Button sign_btn;
	LinearLayout union_game_layout;
	LinearLayout horizontal_scrollview_layout;
	/**
	 * Written by the worker in initUnionGame and read by the runnable it posts to the main thread.
	 */
	List<SoftItem> list;
	/**
	 * The guild on screen. It starts as the cached entry for the intent's id and is replaced by
	 * getUnionInfoData. Every action that needs the guild's id reads it from here.
	 */
	UnionItem item;
	/**
	 * A new popup is built on every showMorePop; the menu cases dismiss the most recent one before
	 * acting.
	 */
	private PopupWindow mPop;
	ProgressDialog pd;
	Button maintab_activity_head_right_btn;

	/**
	 * Builds the intent onCreate expects: "societyId" picks the cached guild and "nickname" picks
	 * the title.
	 */
	public static Intent getStartIntent(Context c, String soceidtyId,
			String nickname) {
		Intent intent = new Intent(c, MyUnionActivity.class);
		intent.putExtra("societyId", soceidtyId);
		intent.putExtra("nickname", nickname);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_union_activity);

		String societyId = getIntent().getStringExtra("societyId");
		String nickname = getIntent().getStringExtra("nickname");

		// With no id, item stays null until the server fetch fills it, so setUI leaves the views
		// empty for now.
		if (!ToolUtils.isNull(societyId)) {
			item = UnionItem.getItemFromMap(societyId);
		}

		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		// The title reads "my guild" only when the nickname matches the logged-in user's;
		// otherwise it becomes "<nickname>'s guild".
		if (UserInfo.getUserInfo().getNickname().equals(nickname)) {
			title.setText("我的公会");
		} else {
			title.setText(nickname + "的公会");
		}

		maintab_activity_head_right_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setOnClickListener(this);

		big_img = (ImageView) findViewById(R.id.big_img);
		icon = (ImageView) findViewById(R.id.icon);
		name_tv = (TextView) findViewById(R.id.name_tv);
		member_number_tv = (TextView) findViewById(R.id.member_number_tv);
		union_number = (TextView) findViewById(R.id.union_number);
		master_name_tv = (TextView) findViewById(R.id.master_name_tv);

		introduction_tv = (TextView) findViewById(R.id.introduction_tv);
		introduction_tv.setOnClickListener(this);
		member_list_btn = (TextView) findViewById(R.id.member_list_btn);
		member_list_btn.setOnClickListener(this);
		gift_btn = (Button) findViewById(R.id.gift_btn);
		gift_btn.setOnClickListener(this);
		chat_btn = (Button) findViewById(R.id.chat_btn);
		chat_btn.setOnClickListener(this);
		sign_btn = (Button) findViewById(R.id.sign_btn);
		sign_btn.setOnClickListener(this);

		union_game_layout = (LinearLayout) findViewById(R.id.union_game_layout);
		horizontal_scrollview_layout = (LinearLayout) findViewById(R.id.horizontal_scrollview_layout);

		// setUI runs here on the cached item and again after the fetch, which is why it clears the
		// member strip before adding to it.
		setUI();
		initUnionInfoDate();
	}

	/**
	 * Binds one active-member tile and stores the holder as the tile's tag, which the itembody
	 * branch of onClick reads back.
	 */
	public void initView(FriendViewHolder holder, View convertView) {
		holder.itembody = (LinearLayout) convertView
				.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.nickname_tv = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		convertView.setTag(holder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			// The more-menu needs item, because showMorePop reads its president id and job level.
			if (item != null) {
				showMorePop();
			}
			break;
		case R.id.itembody:
			FriendViewHolder holder = (FriendViewHolder) v.getTag();
			// Tapping your own tile does nothing; any other member opens that user's profile.
			if (!UserInfo.getUserId().equals(holder.item.getUserId())) {
				startActivity(UserInformationActivity.getStartIntent(this,
						holder.item.getUserId(), holder.item.getNickname(),
						holder.item.getHeadPic()));
			}
			break;
		case R.id.list_bmp1:
			// The holder is read from the icon's parent, so the icon must sit directly in the
			// RelativeLayout that initView tagged.
			HomeActivitySoftListAdapter.ViewHolder gameHolder = (HomeActivitySoftListAdapter.ViewHolder) ((RelativeLayout) v
					.getParent()).getTag();
			Intent intent = UnionGameDetailsActivity.getStartIntent(this,
					gameHolder.softItem.getId(), item.getId());
			startActivity(intent);
			break;
		case R.id.gift_btn:
			if (item != null) {
				startActivity(UnionGiftActivity
						.getStartIntent(this, item.getId(), null));
			}
			break;
		case R.id.sign_btn:
			if (item != null) {
				// The dialog is shown on the main thread before the task is queued and is
				// dismissed once userSign returns, on success or failure.
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						userSign();
						pd.dismiss();
					}
				});
			}
			break;
		case R.id.chat_btn:
			if (item != null) {
				// Joins the guild's chat channel before opening the group chat screen for this
				// guild's id, name and picture.
				IMChatService.joinUnion(UserInfo.getUserInfo().getUser_id(),
						item.getId());
				Intent groupchatIntent = GroupChatActivity.getStartIntent(this,
						1, item.getId(),
						item.getName(), item.getPic());
				startActivity(groupchatIntent);
			}
			break;
		case R.id.introduction_tv:
			if (item != null) {
				intent = UnionNoticeDetailActivity.getStartIntent(this,
						item.getSlogan());
				startActivity(intent);
			}
			break;
		case R.id.member_list_btn:
			if (mPop != null) {
				mPop.dismiss();
			}
			if (item != null) {
				startActivity(UnionMembersActivity.getStartIntent(this,
						item.getId()));
			}

			break;
			// Reached only from the popup, where showMorePop wires this item just for the
			// president or for members whose job level lets them edit.
			case R.id.edit_union_notice_btn:
				mPop.dismiss();
				final AlertDialog edit_notice_ad = new AlertDialog.Builder(this).create();
				View view = View.inflate(this,R.layout.my_alert_dialog_1btn_editview_union_notice, null);
				TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
				title_tv.setText("修改公告");
				final EditText notice_et = (EditText) view.findViewById(R.id.remark_et);
				notice_et.setText(item.getSlogan());
				TextView positive_btn = (TextView) view.findViewById(R.id.positive_btn);
				positive_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						edit_notice_ad.dismiss();
						final String notice = notice_et.getText().toString().trim();
						// The text is sent only when the trimmed value is non-empty and differs
						// from the current slogan. For example, "  hi " becomes "hi", and an
						// unchanged or blank slogan sends nothing.
						if(notice.length() != 0&&!notice.equals(item.getSlogan())){
							showpd();
			        		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			        			
			        			@Override
			        			public void run() {
			        				modifyNotice(notice);
			        				try{
			        					pd.dismiss();
			        				}catch(Exception e){
			        					e.printStackTrace();
			        				}
			        			}
			        		});
						}
					}
				});
				edit_notice_ad.show();
				// let the dialog's EditText bring up the soft keyboard
				edit_notice_ad.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// The custom layout is set after show(), once the dialog has built its window, so
				// it replaces the default content.
				edit_notice_ad.setContentView(view);
				break;
			case R.id.society_tv:
				mPop.dismiss();
				// Opens the list for the group this guild belongs to, chosen by item's
				// society-union id.
				intent =HotAndNewUnionActivity.getStartIntent(this, item.getSocietyUnionId());
				startActivity(intent);
				break;
			case R.id.quit_union_tv:
				mPop.dismiss();
				final AlertDialog ad = new AlertDialog.Builder(this).create();
				view = View.inflate(this, R.layout.my_alert_dialog_2btn, null);
				title_tv = (TextView) view.findViewById(R.id.title_tv);
				title_tv.setText("退出公会");
				TextView msg_tv = (TextView) view.findViewById(R.id.msg_tv);
				// Warns that after leaving, the user must wait 72 hours before joining another
				// guild.
				msg_tv.setText("退出公会后，72小时后您才能加入其他公会，你确定要退出公会吗？");
				TextView negative_btn = (TextView) view.findViewById(R.id.negative_btn);
				negative_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ad.dismiss();
					}
				});
				positive_btn = (TextView) view.findViewById(R.id.positive_btn);
				positive_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						showpd();
						MyApp.getInstance().coreThreadPool
								.execute(new Runnable() {

									@Override
									public void run() {
										// On success quitUnion finishes this screen; the dialog is
										// dismissed either way.
										quitUnion();
										pd.dismiss();
									}
								});
					}
				});
				ad.show();
				ad.setContentView(view);
				break;
			// These three menu items only show a "not open yet" toast.
			case R.id.edit_union_btn:
				ToolUtils.showmsg("暂未开放，敬请期待!");
				break;
			case R.id.society_data_tv:
				ToolUtils.showmsg("暂未开放，敬请期待!");
				break;
			case R.id.send_gift_btn:
				ToolUtils.showmsg("暂未开放，敬请期待!");
				break;
		}
	}

	/**
	 * Builds the more-menu, with the president's layout when the logged-in user id equals item's
	 * president id and the member layout otherwise.
	 */
	private void showMorePop() {
		mPop = new PopupWindow(this);
		View contentView;
		if (UserInfo.getUserInfo() != null
				&& item != null
				&& UserInfo.getUserInfo().getUser_id()
						.equals(item.getPresidentId())) {
			contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.myunion_popupwindowlist_master, null);
			// Only the president's menu gets edit, data and gift entries. It has no quit entry, so
			// the president cannot leave from here.
			contentView.findViewById(R.id.edit_union_btn).setOnClickListener(this);
			contentView.findViewById(R.id.edit_union_notice_btn).setOnClickListener(this);
			contentView.findViewById(R.id.member_list_btn).setOnClickListener(
					this);
			contentView.findViewById(R.id.society_data_tv).setOnClickListener(
					this);
			contentView.findViewById(R.id.society_tv).setOnClickListener(this);
			contentView.findViewById(R.id.send_gift_btn).setOnClickListener(this);
		}
		else {
			contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.myunion_popupwindowlist, null);
			TextView edit_union_notice_btn =(TextView)contentView.findViewById(R.id.edit_union_notice_btn);
			// Members see the slogan editor only for job levels 1 to 3. For example, level 2 gets
			// a working entry, while level 0 or level 4 hides it.
			if(item.getJobLevel()<4&&item.getJobLevel()!=0){
				edit_union_notice_btn.setOnClickListener(this);
			}else{
				edit_union_notice_btn.setVisibility(View.GONE);
			}
			contentView.findViewById(R.id.member_list_btn).setOnClickListener(
					this);
			contentView.findViewById(R.id.society_tv).setOnClickListener(this);
			contentView.findViewById(R.id.quit_union_tv).setOnClickListener(this);
		}
		// A non-null background drawable is set so that outside touches can dismiss the popup.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setContentView(contentView);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setWidth(MyApp.getInstance().getDPsize(120));
		mPop.setHeight(LayoutParams.WRAP_CONTENT);
		// Anchored at the top-right of the screen, 20 px in from the right edge and 78 dp down,
		// with a fixed width of 120 dp.
		mPop.showAtLocation(big_img, Gravity.TOP | Gravity.RIGHT, 20,
				MyApp.getInstance().getDPsize(78));
	}

	/**
	 * Copies item into the header views, loads its 144 px icon and 720 px backdrop, updates the
	 * sign button and rebuilds the active-member strip. With a null item it leaves the screen as
	 * it is.
	 */
	public void setUI() {
		if (item != null) {
			name_tv.setText(item.getName());
			member_number_tv.setText(item.getMemberCount());
			union_number.setText(item.getNo());
			introduction_tv.setText(item.getSlogan());
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 144,
							item.getPic()), icon, false, 144, 144, false);
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 720,
							item.getBackPic()), big_img, false, 720, 720, false);

			initSignBtn();
			// Clearing first keeps the second call, after the fetch, from doubling the tiles.
			horizontal_scrollview_layout.removeAllViews();
			for (int i = 0; i < item.getActiveMembers().size(); i++) {
				FriendItem friendItem = item.getActiveMembers().get(i);
				FriendViewHolder holder = new FriendViewHolder();
				View convertView = View.inflate(this,
						R.layout.active_people_gallery_item, null);
				initView(holder, convertView);

				holder.item = friendItem;
				AsyncListIconLoader.getInstance(this)
						.loadIcon(
								AsyncListIconLoader.getSmallHeadPicPrefix(this,
										240, holder.item.getHeadPic()),
								holder.icon, true, 240, 240, true);
				holder.nickname_tv.setText(holder.item.getNickname());
				horizontal_scrollview_layout.addView(convertView);
			}
		}
	}

	/**
	 * Turns the button grey and shows today's sign count only when isSign is "1"; any other value
	 * leaves the button unchanged, without resetting it.
	 */
	public void initSignBtn() {
		if (item != null) {
			String isSign = item.getIsSign();
			if (!ToolUtils.isNull(isSign) && isSign.equals("1")) {
				sign_btn.setText("今日签到：" + item.getSignCount());
				sign_btn.setTextColor(Color.parseColor("#999999"));
				sign_btn.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
		}
	}

	/**
	 * Runs the guild fetch and then initUnionGame on the same worker, so the game request uses the
	 * id that the fetch has just set.
	 */
	public void initUnionInfoDate() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				getUnionInfoData();
				initUnionGame();
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						setUI();
					}
				});
			}
		});
	}

	/**
	 * Queues a second pool task; its rows are built on the main thread and appended, not replaced,
	 * to union_game_layout.
	 */
	public void initUnionGame() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				list = getListData();
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								// This local shadows the field item, so within the loop item means
								// the game, not the guild.
								SoftItem item = list.get(i);
								View convertView = View.inflate(
										MyUnionActivity.this,
										R.layout.home_acitivity_soft_lv_item,
										null);
								HomeActivitySoftListAdapter.ViewHolder holder = new HomeActivitySoftListAdapter.ViewHolder();
								MyUnionActivity.initView(holder,
										convertView, MyUnionActivity.this);
								HomeActivitySoftListAdapter.setItem(
										MyUnionActivity.this, item, holder,
										new DownLoadClickListener(true));
								holder.list_bmp1.setOnClickListener(MyUnionActivity.this);
								// The row is registered by soft id so that download notifications
								// can find it later.
								viewHolderMap.put(item.getId(), convertView);
								union_game_layout
										.addView(convertView,
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Binds a game row's views into the adapter's ViewHolder, sets the cover image's click
	 * listener and stores the holder as the row's tag.
	 */
	public static void initView(
			HomeActivitySoftListAdapter.ViewHolder holder, View convertView,
			View.OnClickListener clickListener) {
		holder.itembody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);
		holder.download_layout = (RelativeLayout) convertView
				.findViewById(R.id.download_layout);
		holder.list_bmp1 = (ImageView) convertView
				.findViewById(R.id.list_bmp1);
		holder.list_bmp1.setOnClickListener(clickListener);
		holder.soft_name1 = (TextView) convertView
				.findViewById(R.id.soft_name1);
		holder.soft_size1 = (TextView) convertView
				.findViewById(R.id.soft_size1);
		holder.soft_type = (TextView) convertView.findViewById(R.id.soft_type);
		holder.game_player_number = (TextView) convertView
				.findViewById(R.id.game_player_number);

		holder.comment_star1 = (RatingBar) convertView
				.findViewById(R.id.comment_star1);
		holder.download_btn = (TextView) convertView
				.findViewById(R.id.download_btn);
		holder.download_progress = (ProgressBar) convertView
				.findViewById(R.id.download_progress);

		convertView.setTag(holder);
	}

	/**
	 * Sends an empty parameter list, so the guild returned does not depend on the intent's id. A
	 * successful response replaces item.
	 */
	public void getUnionInfoData() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app.example/app/society/laodJoinSociety", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject obj = resultObj.getJSONObject("result");
					item = UnionItem.compileItem(obj);
					// Copies the guild's id, name and icon into every im_session row of the
					// union-chat type, so the chat session shows current details.
					if (item != null && item.getId() != null) {
						ContentValues contentValues = new ContentValues();
						contentValues
								.put("session_talker", item.getId());
						contentValues.put("session_name",
								item.getName());
						contentValues.put("session_icon",
								item.getPic());
						NoticeManager
								.getInstance(this)
								.update("im_session",
										"session_type=?",
										new String[] { String
												.valueOf(Constant.SESSION_UNION_CHAT) },
										contentValues);
					}
				} else {
					// A response whose flag is not "true" shows the server's msg. A JSON error is
					// only logged, and item keeps its earlier value.
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the request fails, throws, or returns a flag other than "true". It returns
	 * an empty list when "result" has no entries, and it skips any entries SoftItem.compileItem
	 * turns into null.
	 */
	public List<SoftItem> getListData() {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// A null item throws here; the catch then leaves the result null, so no game rows are
			// added.
			param.add(new BasicNameValuePair("societyId", item.getId()));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app.example/app/societyGame/listAllGames", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem softItem = SoftItem.compileItem(obj);
							if (softItem != null) {
								list.add(softItem);
							}
						}
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Posts the slogan edit. Only after the server accepts it are the local item and the slogan
	 * text view updated, on the main thread.
	 */
	public void modifyNotice(final String notice) {
		// The default "operation failed, try again" text is shown on a null response or an
		// exception. A refused request shows the server's msg.
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", item.getId()));
			param.add(new BasicNameValuePair("slogan",notice));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app.example/app/society/editSlogan", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							item.setSlogan(notice);
							introduction_tv.setText(item.getSlogan());
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			} else {
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}

	}

	/**
	 * Posts today's sign-in. On success the main thread marks item as signed with the server's
	 * "result" as the count, then shows a confirmation dialog.
	 */
	public void userSign() {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", item.getId()));
			final JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app.example/app/society/sign", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							// Parse errors here are only logged, so the success dialog still
							// appears even if the button was not updated.
							try {
								String result = resultObj
										.getString("result");
								item.setIsSign("1");
								item.setSignCount(result);
								initSignBtn();

							} catch (Exception e) {
								e.printStackTrace();
							}
							final AlertDialog ad = new AlertDialog.Builder(
									MyUnionActivity.this).create();
							View view = View.inflate(MyUnionActivity.this,
									R.layout.my_alert_dialog_1btn, null);
							((TextView) view.findViewById(R.id.title_tv))
									.setText("公会签到");
							((TextView) view.findViewById(R.id.msg_tv))
									.setText("签到成功!签得越多，公会排名越高，人也会越来越多，为了你的公会，每天坚持签到！");
							TextView negative_btn = (TextView) view
									.findViewById(R.id.negative_btn);
							negative_btn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ad.dismiss();
										}
									});
							ad.show();
							ad.setContentView(view);
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			} else {
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}

	/**
	 * Posts the leave request. On success the stored society id is cleared and saved, the chat
	 * channel is left and the screen closes.
	 */
	public void quitUnion() {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", item.getId()));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app.example/app/society/leaveSociety", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// These steps run on the main thread, because finish() and the chat call
					// follow the saved change.
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							UserInfo.getUserInfo().setSocietyId(null);
							UserInfo.saveSocietyId();
							IMChatService.leaveUnion(UserInfo.getUserInfo()
									.getUser_id(), item.getId());
							finish();
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}

	/**
	 * Creates the progress dialog once and reuses it. It is shown only when not already visible,
	 * so repeated taps do not stack dialogs.
	 */
	synchronized private void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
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

	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Holds one active-member tile's views and the FriendItem it shows. It travels as the tile's
	 * tag.
	 */
	class FriendViewHolder {
		public LinearLayout itembody;
		public ImageView icon;
		public TextView nickname_tv;
		public FriendItem item;
	}

	@Override
	protected void onResume() {
		// Registration lets the download manager call Download_Notify while this screen is in the
		// foreground.
		MyDownloadManager.getInstance(this).registMyUnionActivity(this);
		super.onResume();
		for (View v : viewHolderMap.values()) {
			if (v != null) {
				HomeActivitySoftListAdapter.ViewHolder vh = (HomeActivitySoftListAdapter.ViewHolder) v
						.getTag();
				if (vh != null) {
					// Re-checks each game row's button and progress bar when the screen returns,
					// with black text and the default button background.
					DownLoadClickListener.resetIfCanOpen(vh.softItem,
							vh.download_btn, vh.download_progress, MyApp
									.getInstance().getResources()
									.getColor(R.color.common_black),
							R.drawable.download_btn_bg);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so it does not outlive the activity's window.
		MyDownloadManager.getInstance(this).unRegistMyUnionActivity();
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Looks up the row by the download's soft id and updates it only when the row's game id
	 * matches. The widget changes are posted to the main thread.
	 */
	public void Download_Notify(final DownLoadFile downItem) {
		View v = viewHolderMap.get(downItem.getSoftId());
		if (v != null) {
			final HomeActivitySoftListAdapter.ViewHolder vh = (HomeActivitySoftListAdapter.ViewHolder) v
					.getTag();

			if (vh != null
					&& vh.softItem.getId().equals(downItem.getSoftId())) {
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						String state = downItem.getState();
						// When paused, the button shows the percentage, so 37 reads "37%". Any
						// other state shows its own text. The bar is set to the percentage in both
						// cases.
						if (state.equals("暂停")) {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(downItem
									.getProgresspercentage()
									+ "%");
						} else {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(state);
						}
						vh.download_progress.setProgress(downItem
								.getProgresspercentage());
					}
				});
			}
		}
	}
}
