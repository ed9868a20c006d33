/*
 * Shows one game's details as a single-page pager under a header, with a drop-down menu for
 * sharing the game and following it. onCreate takes the game id from the intent and looks the
 * SoftItem up in SoftItem's cache. On a miss it fetches the item on the pool thread and runs init
 * on the main handler only when the fetch returned one. init fills the title, the one
 * GameDetailFragment page and the header view from item, so every item-dependent action assumes
 * init has run. The header's right button opens the popup menu: its first entry opens a
 * SharePopup, and its second toggles the follow state through attentionGame on a worker thread
 * behind a progress dialog.
 */
package com.sky.mopovip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.HomeAcitivitySoftLvItemNoDownloadLay;
import com.ff.utils.NotificationUtils;
import com.ff.utils.SendReport;
import com.ff.utils.ShareConstans;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.fragment.GameDetailFragment;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameDetailsActivity extends MainTabBaseFragmentActivity implements
		View.OnClickListener {
	String gameId;
	TextView title;
	private MyFragmentPagerAdapter mAdapter;
	SoftItem item;
	private RelativeLayout mHead; // 用来出PopupWindow用
	private PopupWindow mPop;
	/**
	 * Static and set in onCreate, so the static attentionGame can reach a Context for its
	 * notification callback; it holds the last created instance.
	 */
	private static Context mContext;
	/**
	 * Besides building the intent with the "gameId" extra, this sends a "see" report for the game
	 * on every call, even if the intent is never started.
	 */
	public static Intent getStartIntent(Context c, String gameId) {
		Intent intent = new Intent(c, GameDetailsActivity.class);
		intent.putExtra("gameId", gameId);
		SendReport.sendReport(gameId, null, "see");
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that init and attentionGame find a Context in place.
		mContext = this;
		setContentView(R.layout.game_details_activity);
		mPager = (ViewPager) findViewById(R.id.tab_activity_viewpager);
		String[] str = { "游戏详情" };
		initNeckView(str);

		gameId = this.getIntent().getStringExtra("gameId");
		item = SoftItem.getItemFromCache(gameId);
		title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		if (item == null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					item = GiftsGameListActivity.getItemData(gameId);
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							// A failed fetch leaves item null, and init needs it.
							if (item != null) {
								init();
							}
						}
					});
				}
			});
		} else {
			init();
		}
		mHead = (RelativeLayout) findViewById(R.id.maintab_activity_head_lay);
		findViewById(R.id.maintab_activity_head_right_btn).setOnClickListener(
				this);
		// Built whether or not item has loaded, so the menu can open before init has run.
		initPopupWindow();
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	/**
	 * Needs item and title to be set, and must run on the UI thread because it touches views and
	 * the fragment manager.
	 */
	private void init() {
		title.setText(item.getName());
		GameDetailFragment gift = new GameDetailFragment();
		pagerItemList.add(gift);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.setPagerItemList(pagerItemList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setOffscreenPageLimit(2);
		setNeckSelect(0);
		HomeAcitivitySoftLvItemNoDownloadLay
				.initHeadView(findViewById(R.id.itembody), mContext, item,
						GameDetailsActivity.this,null);
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void checkCanSliding() {

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			showMorePop();
			break;
		case R.id.linelay1:
			dismissPopup();
			// The more menu can be opened before the item is fetched; share then does nothing.
			if (item == null)
				break;
			PopupWindow popup = new SharePopup(this, SharePopup.getShareList(true),
					item.getGameId(), ShareConstans.game, item.getId(),item.getPic(),
					item.getShareTitle(), item.getDescription(),
					SharePopup.getTargetUrl(),
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 240,
							item.getPic()), item.getId());
			popup.showAtLocation(mHead, Gravity.BOTTOM, 0, -200);
			break;
		case R.id.linelay2:
			dismissPopup();
			// Forum and gift use item directly: init sets their listeners only once item is there.
			if (item != null)
				 {
					// The dialog is shown on the UI thread, and the worker dismisses it once
					// attentionGame returns, whatever the outcome; any exception from dismiss is
					// ignored.
					showpd();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						public void run() {
							attentionGame(item);
							try {
								pd.dismiss();
							} catch (Exception e) {

							}
						}
					});
				}
			break;
		case R.id.forum_lay:
			IntentManager.goGameBar(this, item.getGameId(), item.getName());
			break;
		case R.id.gift_lay:
			IntentManager.goGameGiftList(this, item.getId());
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// Pager fragments are looked up by the tag makeFragmentName builds from the pager id and
		// position; a fragment still marked uninit is initialised the first time its page is
		// selected.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		setNeckSelect(position);
	}

	private void showMorePop() {
		if (null != mHead && null != mPop && !mPop.isShowing()) {
			// Example: with a decor width of 1080 px and getDPsize(120) returning 360, xOffset =
			// 1080 - 360 - 10 = 710, so the menu's right edge sits 10 px in from the header's
			// right.
			int width = getWindow().getDecorView().getWidth();
			int popupWidth = MyApp.getInstance().getDPsize(120);
			int xOffset = width - popupWidth - 10;
			mPop.showAsDropDown(mHead, xOffset, 0);
		}
	}

	private void dismissPopup() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	private void initPopupWindow() {
		mPop = new PopupWindow(this);
		View contentView = getLayoutInflater().inflate(
				R.layout.gamedetail_activity_popupwindow_list, null);
		contentView.findViewById(R.id.linelay1).setOnClickListener(this);
		contentView.findViewById(R.id.linelay2).setOnClickListener(this);
		// The transparent background, together with the outside-touchable and focusable settings,
		// lets a tap outside the menu or Back close it.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setContentView(contentView);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public View getHeadView() {
		return (mHead != null) ? mHead : null;
	}

	ProgressDialog pd;

	/**
	 * Creates the dialog once and reuses it after that; synchronized so two concurrent callers
	 * cannot both create it.
	 */
	public synchronized void showpd() {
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

	/**
	 * Runs the POST on the calling thread, so callers use the pool. When the flag is "true", it
	 * posts to the main handler a flip of item's isAttention between "1" and "0", with a matching
	 * toast and local setting change. The direction comes from item's current local state, not
	 * from the reply.
	 */
	public static void attentionGame(final SoftItem item) {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));

			JSONObject resultObj = MyHttpClient.executePost(
					"http://api.gamesite.example/app/gameGift/attention", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							String oldState = item.getIsAttention();
							String isAttention = "";
							if ("1".equals(oldState)) {
								isAttention = "0";
								
								ToolUtils.showmsg("已取消关注");
								ToolUtils
										.removeAttentionGameSetting(item);
							} else {
								isAttention = "1";
								ToolUtils.showmsg("关注成功");
								ToolUtils.addAttentionGameSetting(item);
							}
							item.setIsAttention(isAttention);
						}
					});
					// "result" is optional; isNull covers both a missing key and a JSON null.
					if (!resultObj.isNull("result")) {
						final JSONObject jsonObject = resultObj
								.getJSONObject("result");
						if (jsonObject != null) {
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										NotificationUtils.addReturnMethod(
												jsonObject, mContext);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} else {
					// Any flag other than "true" shows the server's msg, and item is left
					// unchanged.
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			} else {
				// A null response means the request failed, so only the generic message is shown.
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			// JSON errors, such as a missing "flag", land here and are only printed, so no message
			// reaches the user.
			e.printStackTrace();

		}
	}
}
