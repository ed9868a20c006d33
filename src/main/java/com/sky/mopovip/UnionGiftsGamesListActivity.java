/*
 * Shows one guild game's gifts as a list that loads page by page, under a header that describes
 * the game and offers download, follow, share and forum actions. onCreate reads the intent extras
 * and takes the game from the cache or fetches it on the core thread pool, then fills the header
 * and calls init, which loads page 1 off the main thread and builds the adapter on the main
 * handler. When scrolling stops at the bottom, RefreshListTask fetches the next page; pageNo and
 * canpaging are shared by these steps, and clearing canpaging keeps a second page request from
 * starting while one runs. onResume registers the screen with the download manager and onDestroy
 * unregisters it.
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

import com.ff.adapter.UnionGiftListActivityAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionGiftsGamesListActivity extends Activity implements
		View.OnClickListener, android.widget.AbsListView.OnScrollListener {

	RelativeLayout net_err_lay;
	Button fail_btn;
	ProgressBar loading_progressBar;
	ListView lv;
	List<UnionGiftItem> list;
	UnionGiftListActivityAdapter adapter;
	private View footerView;
	String gameId;
	/**
	 * Set from the "id" extra on every onCreate, so the most recently created instance wins; it is
	 * the cache key for the game and the second part of the share id.
	 */
	public static String unionGameId;
	int lastItem;
	/**
	 * Last page already merged into the list; it starts at 1 and only grows when a non-empty page
	 * arrives.
	 */
	int pageNo = 1;
	/**
	 * Cleared while a page request runs and after the end of the list is reached;
	 * onScrollStateChanged starts a new request only while it is true.
	 */
	boolean canpaging = true;
	ImageView list_bmp1;
	TextView soft_name1;
	TextView soft_size1;
	TextView soft_type;
	TextView today_gift_count_tv1;
	TextView gift_count_tv1;
	SoftItem item;
	SoftItemDownloadFootView.FootView downloadFootView;
	LinearLayout ll_lay;

	String societyId;

	/**
	 * The three extra keys must match the ones read back in onCreate.
	 */
	public static Intent getStartIntent(Context mContext, String gameId,
			String id, String societyId) {
		Intent intent = new Intent(mContext, UnionGiftsGamesListActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("id", id);
		intent.putExtra("societyId", societyId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_game_list_activity);
		unionGameId = getIntent().getStringExtra("id");
		gameId = getIntent().getStringExtra("gameId");
		societyId = getIntent().getStringExtra("societyId");
		// Null when the game is not cached, which sends onCreate down the background-fetch branch
		// below.
		item = SoftItem.getItemFromCache(unionGameId);
		final TextView title = ((TextView) findViewById(R.id.maintab_activity_head_middle));
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		// Must run before setHeadBottomItem, which writes into the header views bound here.
		initHeadBottomView();
		if (item == null) {
			// Not cached: load the game info in the background, then fill the header
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				public void run() {

					// Looked up by unionGameId (the "id" extra), not by gameId.
					item = getItemData(unionGameId);
					MyApp.handler.post(new Runnable() {
						public void run() {
							if (item != null) {
								title.setText(item == null ? "礼包"
										: item.getName());
								setHeadBottomItem(UnionGiftsGamesListActivity.this);
							}
							// Runs even when the fetch failed; getListData then calls getId on a
							// null item, the exception is caught and a null list brings up the
							// retry layout.
							init();
						}
					});
				}
			});
		} else {
			title.setText(item == null ? "礼包" : item.getName());
			setHeadBottomItem(this);
			init();
		}
	}

	public void init() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new UnionGiftListActivityAdapter(list,
									lv, UnionGiftsGamesListActivity.this,
									societyId);
							// The footer is added before setAdapter, and only on a successful
							// load, so a retry after a failure cannot add it twice.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(UnionGiftsGamesListActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Needs a non-null item and the views from initHeadBottomView; it also builds
	 * downloadFootView, which onResume and Download_Notify check for null before use, and loads a
	 * 144 by 144 icon.
	 */
	public void setHeadBottomItem(Context mContext) {
		downloadFootView = SoftItemDownloadFootView.initFootView(mContext,
				getWindow().getDecorView(), item, this,
				UnionGiftsGamesListActivity.this,
				new DownLoadClickListener(true));
		soft_name1.setText(item.getName());
		soft_type.setText(item.getType());
		soft_size1.setText(item.getSize());
		today_gift_count_tv1.setText(item.getTodayGiftCount());
		gift_count_tv1.setText(item.getGiftCount());
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						144, item.getPic()), list_bmp1, false, 144, 144, false);
	}

	public void initHeadBottomView() {
		list_bmp1 = (ImageView) findViewById(R.id.list_bmp1);
		list_bmp1.setOnClickListener(this);
		soft_name1 = (TextView) findViewById(R.id.soft_name1);
		soft_size1 = (TextView) findViewById(R.id.soft_size1);
		soft_type = (TextView) findViewById(R.id.soft_type);
		findViewById(R.id.forum_lay).setOnClickListener(this);
		today_gift_count_tv1 = (TextView) findViewById(R.id.today_gift_count_tv1);
		gift_count_tv1 = (TextView) findViewById(R.id.gift_count_tv1);
		ll_lay = (LinearLayout) findViewById(R.id.ll_lay);
	}

	/**
	 * Posts the page number, a page size of 12 and the game id. It returns null for no response, a
	 * "flag" other than "true", or any exception, after showing the server's "msg" in the
	 * error-flag case. It returns an empty list when the server succeeds with no results, and it
	 * skips entries that compileItem turns into null.
	 */
	@SuppressWarnings("unchecked")
	public List<UnionGiftItem> getListData(int pageNum) {
		List<UnionGiftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("societyGameId", this.item.getId()));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.guild.example/api/societyGame/listGameAllGifts", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							UnionGiftItem giftItem = UnionGiftItem
									.compileItem(obj);
							if (giftItem != null) {
								list.add(giftItem);
							}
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
	 * Same request pattern as getListData, for a single game: it returns the compiled SoftItem, or
	 * null after a failed call or an error flag, showing the server message in the latter case.
	 */
	public static SoftItem getItemData(String gameId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.guild.example/api/gameGift/loadGameInfo", param);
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

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts the positions up to the bottom of the screen, footer included; for example, first
		// visible 4 with 9 rows visible gives 13.
		lastItem = firstVisibleItem + visibleItemCount;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// A page is requested only once the scroll has come to rest with the bottom reached
			// and no request running.
			if (lastItem >= adapter.getCount()) {
				if (canpaging) {
					new RefreshListTask().execute();
				}
			}
			// Runs on every idle state, whether or not paging starts.
			adapter.updateAllImg();
			break;
		default:
			break;
		}
	}

	class RefreshListTask extends
			AsyncTask<Void, Void, List<UnionGiftItem>> {

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Cleared on the main thread before the background fetch, so idle events during the
			// request do not start a second task.
			canpaging = false;
		}

		@Override
		protected List<UnionGiftItem> doInBackground(Void... urls) {
			// Asks for the next page without touching pageNo; pageNo advances only on success, so
			// a failed page is asked for again on the next scroll.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<UnionGiftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo += 1;
				// A false result from addData stops further paging.
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else {
					canpaging = false;
				}

			} else {
				// Keep paging possible when the page failed or the empty result came from a missing
				// network
				if (list == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					// An empty page while the network is available is taken as the end of the
					// list.
					canpaging = false;
				}
			}
		}

	}

	/**
	 * Inflated once and reused, so onPreExecute and onPostExecute show and hide the same view that
	 * init attached.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Besides the retry button, header icon and forum row, this handles the collect_star_btn and
	 * share_btn ids of the download footer.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			init();
			break;
		case R.id.list_bmp1:
			Intent intent = UnionGameDetailsActivity.getStartIntent(this,
					unionGameId, societyId);
			startActivity(intent);
			break;
		case R.id.collect_star_btn:
			if (item != null) {
				// The dialog shows first; the follow call then runs on the pool and dismisses the
				// dialog, ignoring any error from the dismissal.
				showpd();
				MyApp.getInstance().coreThreadPool
						.execute(new Runnable() {
							public void run() {
								SoftItemDownloadFootView
										.attentionGame(
												item,
												downloadFootView.collect_star_btn);
								try {
									pd.dismiss();
								} catch (Exception e) {
								}
							}
						});
			}
			break;
		case R.id.share_btn:
			// The share uses the first gift of the first page; nothing is shown while the list or
			// the game is missing. The share id is built as "giftId,unionGameId".
			UnionGiftItem gItem = null;
			if (list != null && list.size() > 0) {
				gItem = list.get(0);
			}
			if (gItem != null && item != null) {
				PopupWindow pw = new SharePopup(
						this,
						SharePopup.getShareList(true),
						gameId,
						ShareConstans.unionGift,
						gItem == null ? "," + unionGameId : gItem.getId() + ","
								+ unionGameId,
						item.getPic(),
						gItem == null ? "" : gItem.getShareTitle(),
						gItem == null ? "" : gItem.getShareDesc(),
						SharePopup.getTargetUrl(),
						AsyncListIconLoader.getSmallHeadPicPrefix(
								this, 240, item.getPic()),
						gItem.getId());
				pw.showAtLocation(net_err_lay, Gravity.TOP, 0, 0);
			}
			break;
		case R.id.forum_lay:
			if (item != null) {
				Intent _intent = ForumNewActivity.getStartIntent(this,
						item.getGameId(), item.getName());
				startActivity(_intent);
			}
			break;
		}
	}

	/**
	 * Synchronized and lazy, so one dialog is created and reused; it is shown only when not
	 * already visible.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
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
		MyDownloadManager.getInstance(this)
				.registUnionGiftsGamesListActivity(this);

		// Null until setHeadBottomItem has run, for example while the game is still being fetched.
		if (downloadFootView != null) {
			SoftItemDownloadFootView.resetAttentionBtn(item,
					downloadFootView.collect_star_btn);
			DownLoadClickListener.resetIfCanOpen(item,
					downloadFootView.download_btn,
					downloadFootView.download_progressbar, MyApp.getInstance()
							.getResources().getColor(R.color.common_black),
					R.drawable.download_btn_bg_without_stroke);
		}
		// Restores the follow button and the download button's state each time the screen returns.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MyDownloadManager.getInstance(this)
				.unRegistUnionGiftsGamesListActivity();
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	ProgressDialog pd;

	/**
	 * Only downloads whose soft id matches this game change the footer, and the change is posted
	 * to the main handler. When the state equals "暂停" the button shows the percentage, for example
	 * 42%; any other state shows the state text. The progress bar gets the percentage in both
	 * cases.
	 */
	public void Download_Notify(final DownLoadFile downItem) {
		if (item != null && downloadFootView != null) {
			if (downloadFootView.download_btn != null
					&& item.getId().equals(downItem.getSoftId())) {
				MyApp.handler.post(new Runnable() {
					public void run() {
						String state = downItem.getState();
						if (state.equals("暂停")) {
							downloadFootView.download_btn
									.setTextColor(Color.BLACK);
							downloadFootView.download_btn.setText(downItem
									.getProgresspercentage()
									+ "%");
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

}
