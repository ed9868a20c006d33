/*
 * Shows one game's gift packs: a header describing the game, a paged list of its gifts, and a
 * download, favorite and share footer. onCreate starts two loads on the shared core thread pool,
 * one for the game details and one for the first page of gifts, and posts each result to
 * MyApp.handler. Scrolling to the end of the list while idle starts a RefreshListTask for the next
 * page, with pageNo and canpaging tracking paging state. From onResume until onDestroy the
 * activity stays registered with MyDownloadManager, and Download_Notify updates the download
 * button for this game. Back and the header button both return result code 104 carrying the game's
 * attention flag.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.GiftsGameListActivityAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 单个游戏的礼包列表界面
 */
public class GiftsGameListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	public static String gameId;
	private String mGameId;

	ListView lv;
	/**
	 * Position one past the last visible row, updated on every scroll callback and compared with
	 * the adapter count to decide when to fetch the next page.
	 */
	int lastItem;
	/**
	 * Last page loaded successfully; starts at 1 for the initial load and grows only after a
	 * non-empty next page arrives.
	 */
	int pageNo = 1;
	/**
	 * Cleared while a next-page request is running so repeated idle events cannot start
	 * overlapping requests, and left cleared once the end of the list is reached.
	 */
	boolean canpaging = true;
	List<GiftsItem> list;
	GiftsGameListActivityAdapter adapter;
	private View footerView;
	SoftItem item;

	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;

	// 游戏简介
	ImageView list_bmp1;
	TextView soft_name1, soft_type, soft_size1, today_gift_count_tv1,
			gift_count_tv1;
	LinearLayout ll_lay;// 查看礼包的root

	ProgressDialog pd;

	// 所有下载相关的footView
	SoftItemDownloadFootView.FootView downloadFootView;

	public static Intent getStartIntent(Context mContext, String gameId) {
		Intent intent = new Intent(mContext, GiftsGameListActivity.class);
		intent.putExtra("gameId", gameId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_game_list_activity);

		// gameId is static, so every instance shares it and a later launch of this screen
		// overwrites it; this screen's own requests and links use mGameId.
		gameId = getIntent().getStringExtra("gameId");
		mGameId = gameId;
		// The cached item is available straight away; the background load below replaces it, and
		// sets it to null if that request fails.
		item = SoftItem.getItemFromCache(gameId);
		final TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);

		initHeadBottomView();
		// Loads the game details off the main thread and posts the view updates to MyApp.handler.
		// The header and footer are filled only when the load returns an item, so on failure the
		// title and footer keep their layout defaults.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				item = getItemData(mGameId);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						if (item != null) {
							title.setText(item == null ? "礼包"
									: item.getName());
							setHeadBottomItem(GiftsGameListActivity.this);
						}
					}
				});
			}
		});

		init();
	}

	/**
	 * Also the retry action of fail_btn. It shows the spinner and hides the error panel first. A
	 * null result then shows the error panel again, while an empty non-null list is still shown as
	 * a list.
	 */
	public void init() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);

						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new GiftsGameListActivityAdapter(list,
									lv, GiftsGameListActivity.this);
							// On older Android versions addFooterView has to come before
							// setAdapter. The footer added here is the same view that
							// RefreshListTask shows and hides.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(GiftsGameListActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * 设置下方游戏信息相关
	 * 
	 * @param mContext
	 */
	public void setHeadBottomItem(Context mContext) {
		// Needs item to be non-null; its only caller runs it after that check. The footer it
		// returns is stored in downloadFootView, which onResume, onClick and Download_Notify rely
		// on.
		downloadFootView = SoftItemDownloadFootView.initFootView(mContext,
				getWindow().getDecorView(), item, this, this,
				new DownLoadClickListener(false));

		soft_name1.setText(item.getName());// 游戏名称
		soft_type.setText(item.getType());// 游戏类型
		soft_size1.setText(item.getSize());
		today_gift_count_tv1.setText(item.getTodayGiftCount()); // 今日礼包数量
		gift_count_tv1.setText(item.getGiftCount()); // 礼包总数

		// The cast assumes mContext is an Activity, which holds for the only call, which passes
		// this activity.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(
						(Activity) mContext, 144, item.getPic()), list_bmp1,
				false, 144, 144, false);
	}

	/**
	 * 初始化下方游戏信息相关
	 */
	public void initHeadBottomView() {
		// 游戏简介
		list_bmp1 = (ImageView) findViewById(R.id.list_bmp1);
		list_bmp1.setOnClickListener(this);
		soft_name1 = (TextView) findViewById(R.id.soft_name1);
		soft_size1 = (TextView) findViewById(R.id.soft_size1);
		soft_type = (TextView) findViewById(R.id.soft_type);

		findViewById(R.id.forum_lay).setOnClickListener(this);// 讨论区
		today_gift_count_tv1 = (TextView) findViewById(R.id.today_gift_count_tv1);
		gift_count_tv1 = (TextView) findViewById(R.id.gift_count_tv1);
		ll_lay = (LinearLayout) findViewById(R.id.ll_lay);// 查看礼包的layout
	}

	// 获取数据
	public List<GiftsItem> getListData(int pageNum) {
		List<GiftsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("gameId", mGameId));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.gift-server.example/appserver/gameGift/listAllGifts",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<GiftsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							GiftsItem item = GiftsItem.compileItem(obj);
							if (item != null)
								list.add(item);
						}
					}
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Static and independent of any instance; returns the parsed game, or null when there is no
	 * response, the flag is not "true" (after showing msg), or any exception occurs.
	 */
	public static SoftItem getItemData(String gameId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.gift-server.example/appserver/gameGift/loadGameInfo",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject obj = resultObj.getJSONObject("result");
					return SoftItem.compileItem(obj);
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// These are ListView positions. For example, firstVisibleItem 4 with 8 rows visible gives
		// 12, which meets an adapter count of 12 and allows a fetch on the next idle state.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:

			break;
		case SCROLL_STATE_FLING:

			break;
		// A page fetch starts only when scrolling stops, the end has been reached and no fetch is
		// already running; images are refreshed on every idle state whether or not a fetch starts.
		case SCROLL_STATE_IDLE:
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			adapter.updateAllImg();
			break;
		}
	}

	/**
	 * Fetches page pageNo + 1 in the background. pageNo advances only on a non-empty result, so a
	 * failed fetch retries the same page next time.
	 */
	class RefreshListTask extends AsyncTask<Void, Void, List<GiftsItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Set on the main thread before the background work starts, so a second idle event
			// during the fetch finds paging off.
			canpaging = false;
		}

		@Override
		protected List<GiftsItem> doInBackground(Void... urls) {
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(final List<GiftsItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo++;
				// The boolean from addData decides whether paging continues; when it is false, no
				// further pages are requested.
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});

					canpaging = true;
				} else {
					canpaging = false;
				}
			} else {
				// A failed page, or an empty page while the network is down, leaves paging on so it
				// can be retried later. An empty page with the network up is the end of the list.
				if (list == null || !ToolUtils.checkNetworkAvailable())
					canpaging = true;
				else
					canpaging = false;
			}

		}
	}

	/**
	 * Inflates the loading footer on first use and returns the same view afterwards. It exists
	 * before any RefreshListTask can run, because the scroll listener is set only after the footer
	 * has been added.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(GiftsGameListActivity.this,
					R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	// 头部点击事件
	public void head_left_click(View v) {
		setActivityResult();
		finish();
	}

	/**
	 * Result code 104 is returned even when item is not loaded; isAttention is added only when
	 * item is non-null.
	 */
	public void setActivityResult() {
		Intent intent = new Intent();
		if (item != null) {
			intent.putExtra("isAttention", item.getIsAttention());
		}
		setResult(104, intent);
	}

	@Override
	public void onBackPressed() {
		setActivityResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Runs attentionGame on the pool thread behind the progress dialog, then dismisses the
		// dialog from that same thread, ignoring any exception the dismiss throws.
		case R.id.collect_star_btn:// 收藏
			if (item != null) {
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						SoftItemDownloadFootView.attentionGame(item,
								downloadFootView.collect_star_btn);
						try {
							pd.dismiss();
						} catch (Exception e) {
						}
					}
				});
			}
			break;
		// Shares the first gift in the current list together with the game's picture; it does
		// nothing until the list holds at least one gift and item is loaded. net_err_lay only
		// provides the window that showAtLocation anchors the popup to, at the top.
		case R.id.share_btn: {// 分享第一个礼包
			GiftsItem gItem = null;
			if (list != null && list.size() > 0) {
				gItem = list.get(0);
			}
			if (gItem != null && item != null) {
				PopupWindow pw = new SharePopup(
						this,
						SharePopup.getShareList(true),
						mGameId,
						ShareConstans.gift,
						gItem == null ? "" : gItem.getId(),
						item.getPic(),
						gItem == null ? "" : gItem.getShareTitle(),
						gItem == null ? "" : gItem.getShareDesc(),
						SharePopup.getTargetUrl(),
						AsyncListIconLoader.getSmallHeadPicPrefix(this, 240,
								item.getPic()), gItem.getId());
				pw.showAtLocation(net_err_lay, Gravity.TOP, 0, 0);
			}
			break;
		}
		case R.id.forum_lay:// 论坛
			if (item != null) {
				Intent intent = ForumNewActivity.getStartIntent(
						GiftsGameListActivity.this, item.getGameId(),
						item.getName());
				startActivity(intent);
			}
			break;

		case R.id.list_bmp1:// 游戏介绍
			if (item != null) {
				Intent intent = NewGameDetailActivity.getStartIntent(this, mGameId,
						item.getName());
				startActivity(intent);
			}
			break;

		// Retries a failed first load. pageNo is still 1 here, since it grows only after a
		// successful next-page load.
		case R.id.fail_btn:
			init();
			break;
		}
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards; the isShowing check keeps repeated
	 * taps from showing it twice, and its cancel listener does nothing.
	 */
	private synchronized void showpd() {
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

	@Override
	protected void onResume() {
		// Registers on every resume, while the matching unregister happens only in onDestroy, so
		// the registration stays in place while the activity is paused.
		MyDownloadManager.getInstance(this)
				.registGiftsGameListActivity(this);
		// downloadFootView exists only after the game details have loaded, so only then is the
		// favorite and download button state re-applied each time the screen comes back to the
		// foreground.
		if (downloadFootView != null) {
			// 处理收藏
			SoftItemDownloadFootView.resetAttentionBtn(item,
					downloadFootView.collect_star_btn);

			// 处理下载
			DownLoadClickListener.resetIfCanOpen(
					item,
					downloadFootView.download_btn,
					downloadFootView.download_progressbar,
					MyApp.getInstance().getResources()
							.getColor(R.color.common_black),
					R.drawable.download_btn_bg_without_stroke);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MyDownloadManager.getInstance(this)
				.unRegistGiftsGameListActivity();
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	// 处理下载
	public void Download_Notify(final DownLoadFile downItem) {
		// Skips notices for other games by comparing item.getId() with the download's soft id, and
		// posts the view update to MyApp.handler rather than changing views on the calling thread.
		// A paused download shows its percentage, for example 45%, and any other state shows the
		// state text itself; the progress bar takes the percentage in every case.
		if (item != null && downloadFootView != null
				&& downloadFootView.download_btn != null
				&& item.getId().equals(downItem.getSoftId())) {
			MyApp.handler.post(new Runnable() {
				@Override
				public void run() {
					String state = downItem.getState();
					if (state.equals("暂停")) {
						downloadFootView.download_btn
								.setTextColor(Color.BLACK);
						downloadFootView.download_btn.setText(downItem
								.getProgresspercentage() + "%");
					} else {
						downloadFootView.download_btn
								.setTextColor(Color.BLACK);
						downloadFootView.download_btn.setText(state);
					}
					downloadFootView.download_progressbar
							.setProgress(downItem.getProgresspercentage());
				}
			});
		}
	}
}
