/*
 * Shows one society's details: names and counts, three images, the society's game list with
 * download buttons, and actions to join, open gifts, read the slogan or view the president. The
 * society is looked up in UnionItem's map by the "id" extra; on a miss it is fetched on the core
 * thread pool through loadSociety, and the views are then filled on the UI thread. initUnionGame
 * fetches the games in the background and posts the inflated rows, recording each one in
 * viewHolderMap. Between onResume and onDestroy the activity is registered with MyDownloadManager,
 * whose Download_Notify calls update the matching row's progress.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.NotificationUtils;
import com.ff.utils.OnResult;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionDetailActivity extends Activity implements View.OnClickListener {
	TextView name_tv, member_number_tv, union_number, master_name_tv, introduction_tv;
	ImageView big_img, icon, master_icon, maintab_activity_head_mysociety_btn, maintab_activity_head_search_btn;
	LinearLayout union_game_layout, union_master_layout;
	Button join_union_btn, gift_btn, chat_btn, sign_btn;
	ProgressDialog pd;
	UnionItem item;
	List<SoftItem> list;
	/**
	 * Filled by initUnionGame; Download_Notify and onResume find a row's ViewHolder through the
	 * view's tag.
	 */
	HashMap<String, View> viewHolderMap = new HashMap<String, View>();// K-V:softid-对应的游戏列表项视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.union_detail_activity);
		final String id = getIntent().getStringExtra("id");
		// UnionItem.getItemFromMap returns null when the society was never cached, which sends
		// onCreate to the network path below.
		item = UnionItem.getItemFromMap(id);
		this.maintab_activity_head_mysociety_btn = (ImageView) findViewById(R.id.maintab_activity_head_mysociety_btn);
		maintab_activity_head_mysociety_btn.setOnClickListener(this);
		if (item != null) {
			// initView must run before setUI, because setUI writes into the views it finds.
			initView();
			setUI();
			initUnionGame();
		} else {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// loadSociety blocks on the network, which is why this runs on the pool thread
					// rather than the UI thread.
					item = loadSociety(id);
					if (item != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								initView();
								setUI();
							}
						});

						// Called from the worker thread, but initUnionGame does its own network
						// work on the pool and posts its view changes through MyApp.handler.
						initUnionGame();
					}
				}

			});
		}
	}

	/**
	 * Only looks up views and attaches listeners. The join button starts hidden, and setUI decides
	 * whether to show it; sign_btn gets no click listener.
	 */
	private void initView() {
		maintab_activity_head_search_btn = (ImageView) findViewById(R.id.maintab_activity_head_search_btn);
		maintab_activity_head_search_btn.setOnClickListener(this);
		big_img = (ImageView) findViewById(R.id.big_img);
		icon = (ImageView) findViewById(R.id.icon);
		master_icon = (ImageView) findViewById(R.id.master_icon);
		name_tv = (TextView) findViewById(R.id.name_tv);
		member_number_tv = (TextView) findViewById(R.id.member_number_tv);
		union_number = (TextView) findViewById(R.id.union_number);
		master_name_tv = (TextView) findViewById(R.id.master_name_tv);
		introduction_tv = (TextView) findViewById(R.id.introduction_tv);
		introduction_tv.setOnClickListener(this);
		join_union_btn = (Button) findViewById(R.id.join_union_btn);
		join_union_btn.setOnClickListener(this);
		join_union_btn.setVisibility(View.GONE);
		union_game_layout = (LinearLayout) findViewById(R.id.union_game_layout);
		union_master_layout = (LinearLayout) findViewById(R.id.union_master_layout);
		union_master_layout.setOnClickListener(this);
		gift_btn = (Button) findViewById(R.id.gift_btn);
		gift_btn.setOnClickListener(this);
		chat_btn = (Button) findViewById(R.id.chat_btn);
		chat_btn.setOnClickListener(this);
		sign_btn = (Button) findViewById(R.id.sign_btn);
	}

	public void setUI() {
		if (item != null) {
			TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
			title.setText(item.getName());
			name_tv.setText(item.getName());
			member_number_tv.setText(item.getMemberCount());
			union_number.setText(item.getNo());
			introduction_tv.setText(item.getSlogan());
			master_name_tv.setText(item.getNickname());
			initSignBtn();
			// Join is offered only when the user has no society id and the society's type is not
			// "full"; otherwise the button stays hidden from initView.
			if (ToolUtils.isNull(UserInfo.getUserInfo().getSocietyId()) && !"full".equals(item.getType())) {
				join_union_btn.setVisibility(View.VISIBLE);
			}
			// Icon and president picture are requested at 144 px, and the back picture at 720 px.
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, item.getPic()), icon, false, 144, 144, false);
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, item.getPresidentheadPic()), master_icon,
					true, 144, 144, true);
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 720, item.getBackPic()), big_img, false, 720, 720,
					false);
		}
	}

	public void initSignBtn() {
		// Shows the day's sign-in count, or 0 when no society is loaded.
		sign_btn.setText("今日签到：" + (item == null ? 0 : item.getSignCount()));
		sign_btn.setTextColor(Color.parseColor("#999999"));
		sign_btn.setBackgroundColor(Color.parseColor("#eeeeee"));
	}

	public void initUnionGame() {
		// Network work stays on the pool thread; the inflation and layout changes are posted to
		// MyApp.handler. Each call appends new rows and replaces the map entries for the same soft
		// ids.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				list = getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							// A null list, from a failed request, adds no rows; an empty list adds
							// none either.
							for (int i = 0; i < list.size(); i++) {
								SoftItem softItem = list.get(i);
								View convertView;
								convertView = View.inflate(UnionDetailActivity.this,
										R.layout.home_acitivity_soft_lv_item, null);

								HomeActivitySoftListAdapter.ViewHolder holder = new HomeActivitySoftListAdapter.ViewHolder();
								MyUnionActivity.initView(holder, convertView, UnionDetailActivity.this);

								HomeActivitySoftListAdapter.setItem(UnionDetailActivity.this, softItem, holder,
										new DownLoadClickListener(false));
								// INVISIBLE rather than GONE keeps the row layout the same while
								// hiding downloads from users outside this society.
								if (!UnionDetailActivity.this.item.getId().equals(
										UserInfo.getUserInfo().getSocietyId())) {
									holder.download_layout.setVisibility(View.INVISIBLE);
								}
								// Keyed by the soft id so Download_Notify can find the row from a
								// DownLoadFile's soft id.
								viewHolderMap.put(softItem.getId(), convertView);
								union_game_layout.addView(convertView, LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null when there is no response, the flag is not "true", or an exception occurs, but
	 * an empty list when the request succeeds with no items. Entries that SoftItem.compileItem
	 * turns into null are skipped, so the list can be shorter than the JSON array.
	 */
	public List<SoftItem> getListData() {
		JSONArray array;
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", item.getId()));
			JSONObject resultObj = MyHttpClient.executePost("http://www.api.example/app/societyGame/listAllGames",
					param);
			if (resultObj != null) {
				String resultFlag = resultObj.getString("flag");
				// The flag is compared as a string, so only the exact text "true" counts as
				// success.
				if (resultFlag.equals("true")) {
					array = resultObj.getJSONArray("result");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_btn:
			ToolUtils.showmsg("未加入此公会");
			break;
		case R.id.maintab_activity_head_search_btn:
			startActivity(new Intent(this, SearchUnionActivity.class));
			break;
		case R.id.maintab_activity_head_mysociety_btn:
			Intent intent = MyUnionActivity.getStartIntent(this, UserInfo.getUserInfo().getSocietyId(),
					UserInfo.getUserInfo().getNickname());
			startActivity(intent);
			break;
		// Game icon click: the icon's parent RelativeLayout carries the row's ViewHolder as its
		// tag, and that ViewHolder supplies the game id and name.
		case R.id.list_bmp1:
			RelativeLayout parent = (RelativeLayout) v.getParent();
			HomeActivitySoftListAdapter.ViewHolder gameHolder = (HomeActivitySoftListAdapter.ViewHolder) parent
					.getTag();
			intent = NewGameDetailActivity.getStartIntent(this, gameHolder.softItem.getGameId(),
					gameHolder.softItem.getName());
			startActivity(intent);
			break;
		case R.id.gift_btn:
			if (item != null) {
				startActivity(UnionGiftActivity.getStartIntent(this, item.getId(), null));
			}
			break;
		case R.id.introduction_tv:
			if (item != null) {
				Intent i = UnionNoticeDetailActivity.getStartIntent(this, item.getSlogan());
				startActivity(i);
			}
			break;
		case R.id.union_master_layout:
			// The president's profile opens only when the president is someone other than the
			// current user.
			if (item != null && !(UserInfo.getUserId().equals(item.getPresidentId()))) {
				startActivity(UserInformationActivity.getStartIntent(this, item.getPresidentId(), item.getNickname(),
						item.getPresidentheadPic()));
			}
			break;
		case R.id.join_union_btn:
			// The wait dialog appears before the request starts.
			showpd();

			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// joinUnion blocks on this pool thread; onSuccess runs later on MyApp.handler,
					// after joinUnion has returned and the next line has run.
					joinUnion(item.getNo(), new OnResult() {

						@Override
						public void onSuccess() {
							startActivity(MyUnionActivity.getStartIntent(UnionDetailActivity.this, UserInfo
									.getUserInfo().getSocietyId(), UserInfo.getUserInfo().getNickname()));
							finish();
						}

						@Override
						public void onError() {

						}
					}, UnionDetailActivity.this);
					pd.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Posts the society number. On a "true" flag it posts two runnables in order: the first stores
	 * and saves the new society id, tells IMChatService, then calls onSuccess; the second passes
	 * the result object to NotificationUtils. Because of that order, the id is saved before the
	 * notification step runs. On a false flag the server's msg is shown; on an exception the
	 * default message is shown. Nothing here calls onError.
	 */
	public static void joinUnion(String no, final OnResult callback, final Context mContext) {
		String errorMsg = "加入失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("no", no));
			final JSONObject resultObj = MyHttpClient.executePost("http://www.api.example/app/society/joinSociety",
					param);
			if (resultObj != null) {
				String resultFlag = resultObj.getString("flag");
				if (resultFlag.equals("true")) {
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								String unionId = resultObj.getJSONObject("result").getString("societyId");
								UserInfo.getUserInfo().setSocietyId(unionId);
								UserInfo.saveSocietyId();
								IMChatService.joinUnion(UserInfo.getUserInfo().getUser_id(), unionId);
								if (callback != null) {
									callback.onSuccess();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// The second runnable is posted only when "result" is present; the first is
					// posted regardless, and a missing result makes its own catch swallow the
					// failure.
					if (!resultObj.isNull("result"))
						MyApp.handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									NotificationUtils.addReturnMethod(resultObj.getJSONObject("result"), mContext);
								} catch (Exception e) {
									e.printStackTrace();
								}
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
	 * Creates the dialog once and reuses it afterwards; the message is reset before each show.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
		}
		if (!(pd.isShowing())) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		// Registered on every resume and removed in onDestroy, so download progress reaches
		// Download_Notify while the screen exists.
		MyDownloadManager.getInstance(this).registUnionDetailActivity(this);
		super.onResume();
		UnionActivity.checkMysocietyBtnEnable(maintab_activity_head_mysociety_btn);
		// Rows may have changed state while the screen was hidden, for example after an install,
		// so each row's button and progress bar are reset through its ViewHolder.
		for (View v : viewHolderMap.values()) {
			if (v != null) {
				HomeActivitySoftListAdapter.ViewHolder vh = (HomeActivitySoftListAdapter.ViewHolder) v.getTag();
				if (vh != null) {
					DownLoadClickListener.resetIfCanOpen(vh.softItem, vh.download_btn, vh.download_progress, MyApp
							.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering first stops the download manager from calling Download_Notify on a
		// destroyed activity.
		MyDownloadManager.getInstance(this).unRegistUnionDetailActivity();
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	};

	/**
	 * Looks up the row by the download's soft id and posts the update to MyApp.handler. A paused
	 * download shows its percentage, for example 42 shows as "42%", while every other state shows
	 * the state text. The progress bar is set from the same percentage in both cases.
	 */
	public void Download_Notify(final DownLoadFile downItem) {
		View v = viewHolderMap.get(downItem.getSoftId());
		if (v != null) {
			final HomeActivitySoftListAdapter.ViewHolder vh = (HomeActivitySoftListAdapter.ViewHolder) v.getTag();
			// The held soft item must still match the download's soft id before the row is
			// touched.
			if (vh != null && vh.softItem.getId().equals(downItem.getSoftId())) {
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						String state = downItem.getState();

						if (state.equals("暂停")) {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(downItem.getProgresspercentage() + "%");
						} else {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(state);
						}

						vh.download_progress.setProgress(downItem.getProgresspercentage());
					}
				});
			}
		}
	}

	/**
	 * Runs on the pool thread. It returns the compiled society on success; otherwise it shows a
	 * message and returns null. That message is the server's msg when the flag is false, and the
	 * default text when there is no response, an exception, or compileItem yields null.
	 */
	private UnionItem loadSociety(String societyId) {
		UnionItem item = null;
		String errorMsg = "获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", societyId));
			JSONObject resultObj = MyHttpClient.executePost("http://www.api.example/app/society/loadSociety",
					param);
			if (resultObj != null) {
				String resultFlag = resultObj.getString("flag");
				if (resultFlag.equals("true")) {
					JSONObject obj = resultObj.getJSONObject("result");
					item = UnionItem.compileItem(obj);
					if (item != null) {

						return item;

					}
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToolUtils.showmsg(errorMsg);
		return item;

	}

}
