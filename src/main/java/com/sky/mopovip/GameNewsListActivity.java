/*
 * Lists news for one game in pages of 12, under a header for that game. onCreate fetches the game
 * through GameNewsDetailActivity.getItemData while init loads page 1; both run on the core thread
 * pool and post their UI work to MyApp.handler. When scrolling stops with the last row in view,
 * RefreshListTask fetches page pageNo + 1 and appends it through the adapter. canpaging is cleared
 * while a page loads and set again from the result, which prevents overlapping loads.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.GameNewsListViewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.HomeAcitivitySoftLvItemNoDownloadLay;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某个游戏的资讯列表。每页12条，滑到底部时加载下一页；上方是游戏信息。
 */
public class GameNewsListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	String gameId;
	ListView lv;
	/**
	 * Holds the first page, and the adapter is built on it.
	 */
	List<GameNewsItem> list;
	private View footerView;
	boolean canpaging = true; // 是否可以上拉加载
	/**
	 * The last page that loaded successfully; it moves forward only after a non-empty page
	 * arrives.
	 */
	int pageNo = 1; // 请求的页数
	GameNewsListViewAdapter adapter;
	SoftItem item;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;

	public static Intent getStartIntent(Context mContext, String gameId) {
		Intent intent = new Intent(mContext, GameNewsListActivity.class);
		intent.putExtra("id", gameId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_news_list_activity);
		gameId = getIntent().getStringExtra("id");
		final TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(View.GONE);
		findViewById(R.id.maintab_activity_head_search_btn).setOnClickListener(this);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				item = GameNewsDetailActivity.getItemData(gameId);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						if (item != null) {
							title.setText(item.getName());
							HomeAcitivitySoftLvItemNoDownloadLay.initHeadView(findViewById(R.id.soft_item_head_lay),
									GameNewsListActivity.this, item, GameNewsListActivity.this, GameNewsListActivity.this);
						}
					}
				});
			}
		});
		// init runs at the same time as the header fetch, so the list can appear before the
		// header.
		init();
	}

	/**
	 * 首次加载和失败重试：null显示错误布局，空列表照常显示。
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
						// A null list means the request failed and shows the error layout; an
						// empty list is still displayed as a normal, empty list.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new GameNewsListViewAdapter(list, lv, GameNewsListActivity.this);
							// The footer is added before setAdapter because older ListViews only
							// accept footers before an adapter is set.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							// The scroll listener is attached only after the adapter exists, since
							// onScrollStateChanged reads it.
							lv.setOnScrollListener(GameNewsListActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * 取一页资讯；失败返回null，成功返回（可能为空的）列表。
	 */
	public List<GameNewsItem> getListData(int pageNum) {
		// This stays null unless the flag is "true", which is how callers tell a failure apart
		// from an empty page.
		List<GameNewsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost("http://www.api-host.example/app/game/news/loadPage", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// If result or results is missing, getJSONArray throws before list is created,
					// and the method returns null. An exception inside the loop instead returns
					// the items parsed so far.
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<GameNewsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							// Items that compileItem turns into null are dropped, so a page can
							// hold fewer than 12 entries.
							GameNewsItem item = GameNewsItem.compileItem(array.getJSONObject(i));
							if (item != null) {
								list.add(item);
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

	int lastItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts rows including the footer: with the first visible row at 8 and 5 rows visible,
		// lastItem is 13.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// adapter.getCount() leaves out the footer, so with 12 items the check passes once
			// lastItem reaches 12, which is when the last data row is visible.
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			// Images are refreshed each time scrolling stops, whether or not a page load starts.
			adapter.updateAllImg();
		}
	}

	// 自动分页加载任务
	class RefreshListTask extends AsyncTask<Void, Void, List<GameNewsItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Cleared before the request starts, so further idle events don't start a second task.
			canpaging = false;
		}

		@Override
		protected List<GameNewsItem> doInBackground(Void... urls) {
			// pageNo itself is advanced only in onPostExecute, after a non-empty result.
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<GameNewsItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo = pageNo + 1;
				// The adapter's addData result decides whether more pages may be requested.
				canpaging = adapter.addData(list);
			} else {
				// 加载失败或没有网络时允许稍后重试，有网络时空页当作已经到底
				canpaging = list == null || !ToolUtils.checkNetworkAvailable();
			}
		}
	}

	private View initFooterView() {
		// Inflated once and then reused, so init and the task always refer to the same footer
		// view.
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
			startActivity(SearchGamesActivity.getStartIntent(this, null, null));
			break;
		case R.id.forum_lay:
			startActivity(ForumNewActivity.getStartIntent(this, item.getGameId(), item.getName()));
			break;
		case R.id.list_bmp1:
			startActivity(NewGameDetailActivity.getStartIntent(this, item.getGameId(), item.getName()));
			break;
		case R.id.gift_lay:
			IntentManager.goGameGiftList(this, item.getId());
			break;
		case R.id.fail_btn:
			// A retry runs init again with the current pageNo.
			init();
			break;
		}
	}
}
