/*
 * Lists the games of one grade from a paged server endpoint, with scroll-to-load and download
 * progress updates. initSoftList loads page pageNo on the pool thread. On the main handler it then
 * shows either the error panel or the list with its adapter, footer and scroll listener, and the
 * retry button calls it again. When scrolling stops with the last row visible and canpaging set,
 * RefreshListTask fetches the next page and appends it; canpaging stays false while a request is
 * running, so only one runs at a time. Between onResume and onDestroy the activity is registered
 * with MyDownloadManager, and Download_Notify passes a download update to the adapter.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameListActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	ListView lv;
	Button fail_btn;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	private View footerView;
	int lastItem;
	int pageNo = 1;
	boolean canpaging = true;
	HomeActivitySoftListAdapter adapter;
	/**
	 * Grade values for getMyStartIntent; grade is sent to the server as given.
	 */
	public static String recommend = "2";
	public static String newGame = "1";
	String grade;
	/**
	 * "name" becomes the title, and "grade" selects which games the server returns.
	 */
	public static Intent getMyStartIntent(Context c, String name, String grade) {
		Intent intent = new Intent(c, GameListActivity.class);
		intent.putExtra("grade", grade);
		intent.putExtra("name", name);
		return intent;
	}

	List<SoftItem> list;
	View title_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_game_list_activity);
		title_lay = findViewById(R.id.title_lay);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		String name = this.getIntent().getStringExtra("name");
		grade = this.getIntent().getStringExtra("grade");
		title.setText(name);
		title.setVisibility(View.VISIBLE);
		ImageView maintab_activity_head_search_btn = (ImageView) findViewById(R.id.maintab_activity_head_search_btn);
		maintab_activity_head_search_btn.setOnClickListener(this);
		ImageView maintab_activity_head_mysociety_btn = (ImageView) findViewById(R.id.maintab_activity_head_mysociety_btn);
		maintab_activity_head_mysociety_btn.setVisibility(View.GONE);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setVerticalScrollBarEnabled(false);
		initSoftList();
	}

	public void initSoftList() {

		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The field is assigned on the worker thread, and the posted runnable reads it
				// afterwards on the main thread.
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// null means a failed request, a flag other than "true" or an exception;
						// an empty list still shows the list.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new HomeActivitySoftListAdapter(list, lv,
									GameListActivity.this, false, false, 0);
							// The footer is added before setAdapter, which older ListView versions
							// require.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(GameListActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * POSTs pageNo, a pageSize of 12 and grade. It returns the parsed items when the flag is
	 * "true", which may be an empty list if none parse, and null in every other case; entries for
	 * which compileItem returns null are skipped.
	 */
	public List<SoftItem> getListData(int pageNum) {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", "" + pageNum));
			param.add(new BasicNameValuePair("pageSize", "" +12));
			param.add(new BasicNameValuePair("grade", grade));

			JSONObject resultObj = MyHttpClient.executePost(
					"http://api.gamesite.example/app/game/loadAllByGrade", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null)
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem item = SoftItem.compileItem(obj);
							if (item != null)
								list.add(item);
						}
				} else {
					// The server's msg is shown and list stays null.
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 15 items with rows 9 to 14 visible gives 9 + 6 = 15, which meets the check
		// against adapter.getCount() in onScrollStateChanged.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads the next page only when the row past the end has been reached and no load is
			// running; updateAllImg runs on every idle, whether or not a page is loaded.
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			adapter.updateAllImg();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

			break;
		}
	}

	private View initFooterView() {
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
			Intent intent = new Intent(this, SearchGamesActivity.class);
			startActivity(intent);
			break;
		case R.id.fail_btn:
			initSoftList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MyDownloadManager.getInstance(this).registNewGameListActivity(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MyDownloadManager.getInstance(this).unRegistNewGameListActivity();
		super.onDestroy();
	}

	class RefreshListTask extends AsyncTask<Void, Void, List<SoftItem>> {

		@Override
		protected void onPreExecute() {
			// footerView was created by initFooterView before the scroll listener was set, so it
			// exists here; clearing canpaging blocks more tasks while this one runs.
			footerView.setVisibility(View.VISIBLE);
			canpaging = false;
		}

		@Override
		protected List<SoftItem> doInBackground(Void... urls) {
			// Asks for pageNo + 1, but pageNo only grows on success, so a failed page is asked for
			// again with the same number.
			return getListData(pageNo + 1);

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(List<SoftItem> result) {
			footerView.setVisibility(View.INVISIBLE);
			// A failed page, or an empty result while offline, allows a retry on the next idle. An
			// empty result while online is taken as the end of the list and paging stops.
			if (result == null || result.size() <= 0) {
				if (result == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			} else {
				pageNo++;
				// When addData returns false, paging stops; when it returns true, images are
				// refreshed through the main handler and paging stays on.
				if (adapter.addData(result)) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else
					canpaging = false;
			}
		}
	}

	/**
	 * Ignored until the first page has created the adapter.
	 */
	public void Download_Notify(DownLoadFile item) {
		if (adapter != null)
			adapter.downloadNotify(item);
	}
}
