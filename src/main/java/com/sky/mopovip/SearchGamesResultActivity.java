/*
 * Shows paged game search results for a key taken from the launch intent or typed into the search
 * box, and records each searched key in a short comma-separated history in shared preferences. A
 * search resets to page 1, fetches on the shared thread pool and posts the result back to the main
 * thread; scrolling to the footer then loads further pages through RefreshListTask.
 * searchGeneration is bumped on every new search and captured by both the first-page post and each
 * paging task, so responses from an older search are dropped. While resumed, the activity is
 * registered with the download manager, which reaches the list through Download_Notify.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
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

public class SearchGamesResultActivity extends Activity {
	private static final String TAG = SearchGamesResultActivity.class
			.getSimpleName();

	LinearLayout root;
	ListView lv;
	int pageNo = 1;
	HomeActivitySoftListAdapter adapter;
	EditText search_input_et;
	ImageView search_iv;
	ImageView return_iv;
	List<SoftItem> list = new ArrayList<SoftItem>();
	ProgressDialog pd;
	String search_key = null;
	String from = null;

	/**
	 * A non-null from makes results render as standalone rows in root instead of through the list
	 * adapter; an empty or null search_key opens the screen without searching.
	 */
	public static Intent getStartIntent(Context mContext, String search_key,
			String from) {
		Intent intent = new Intent(mContext, SearchGamesResultActivity.class);
		intent.putExtra("search_key", search_key);
		intent.putExtra("from", from);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_games_result_activity);
		Intent intent = getIntent();
		if (intent != null) {
			// This local shadows the field, which is set only for a non-empty key, so the field
			// stays null otherwise and the automatic search below is skipped.
			String search_key = intent.getStringExtra("search_key");
			from = intent.getStringExtra("from");
			if (ToolUtils.DEBUG_ENABLED){
				Log.d("SearchGameResult", "from--->" + from);
			}
			if (!TextUtils.isEmpty(search_key)) {
				this.search_key = search_key;
			}
		}

		search_input_et = (EditText) findViewById(R.id.search_input);

		if (!TextUtils.isEmpty(this.search_key)) {
			search_input_et.setText(this.search_key);
		}
		search_iv = (ImageView) findViewById(R.id.search);
		search_iv.setOnClickListener(onClickListener);
		return_iv = (ImageView) findViewById(R.id.ret);
		return_iv.setOnClickListener(onClickListener);

		root = (LinearLayout) findViewById(R.id.root);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new HomeActivitySoftListAdapter(list, lv,
				SearchGamesResultActivity.this, false, true, 7);
		// The footer is added before setAdapter, which older Android versions require for header
		// and footer views.
		lv.addFooterView(initFooterView());
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);

		if (this.search_key != null) {
			// onCreate runs on the main thread, and there runOnUiThread executes the action at
			// once, so the first save and search happen before onCreate returns.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					save(SearchGamesResultActivity.this.search_key);
					searchGame(SearchGamesResultActivity.this.search_key);
				}
			});

		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search:
				if (TextUtils.isEmpty(search_input_et.getText())) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				search_key = search_input_et.getText().toString();
				save(search_key);
				searchGame(search_key);
				break;
			case R.id.ret:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps history as comma-terminated entries seeded with a default first entry. For example,
	 * seed plus "a" and "b" splits into three entries, so "c" is appended, giving the seed
	 * followed by "a,b,c,". Repeated keys are not stored twice.
	 */
	public void save(String search_key) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"search_history", MODE_PRIVATE);
		String history = sharedPreferences.getString("history", "暂无记录,");
		String[] history_arr = history.split(",");
		StringBuilder builder = new StringBuilder(history);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// With seven or more entries, index 6 is overwritten and only the first seven are
		// rewritten. Seed plus six keys gives seven entries, so a new key replaces the sixth key
		// and the size stays at seven.
		if (history_arr.length > 6) {
			// 屏蔽之前已经搜索过的关键字，只记录新的关键字
			if (!history.contains("," + search_key + ",")) {
				history_arr[6] = search_key;
				StringBuilder newHistory = new StringBuilder();
				for (int i = 0; i <= 6; i++) {
					newHistory.append(history_arr[i] + ",");
				}

				editor.putString("history", newHistory.toString());
				editor.commit();
			}
		} else {
			// Matching ",key," never hits the seed, because the first entry has no leading comma;
			// every stored key follows one.
			if (!history.contains("," + search_key + ",")) {
				builder.append(search_key + ",");
				editor.putString("history", builder.toString().trim());
				editor.commit();
			}
		}
	}

	private void searchGame(String search_key) {

		if (search_key.length() <= 0) {
			ToolUtils.showmsg("请输入关键词");
			return;
		} else {
			// A new search restarts paging at page 1, re-enables paging and takes a fresh
			// generation that stale callbacks compare against.
			pageNo = 1;
			canpaging = true;
			final int generation = ++searchGeneration;
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// getListData(int) reads the search_key field, not this parameter; every
					// caller here sets the field to the same key first.
					final List<SoftItem> result = getListData(pageNo);
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							// A newer search has started since this one, so its result and dialog
							// handling are left to that search.
							if (generation != searchGeneration) {
								return;
							}

							// A null result means the request failed; the shown rows stay as they
							// were, but the dialog is still dismissed.
							if (result != null) {
								if (from != null) {
									root.removeAllViews();
									for (int i = 0; i < result.size(); i++) {
										SoftItem item = result.get(i);
										final View convertView = View.inflate(
												SearchGamesResultActivity.this,
												R.layout.home_acitivity_soft_lv_item,
												null);
										// Each inline row gets its own holder and download
										// listener, mirroring what the adapter does for list rows.
										final HomeActivitySoftListAdapter.ViewHolder holder = new HomeActivitySoftListAdapter.ViewHolder();
										initView(holder, convertView,
												onClickListener);
										HomeActivitySoftListAdapter.setItem(SearchGamesResultActivity.this,item, holder,
												new DownLoadClickListener(false, 7));
										root.addView(convertView,
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
									}
								} else {
									adapter.setData(result);
								}

								if (result.size() == 0) {
									ToolUtils.showmsg("无搜索结果");
								}
							}

							pd.dismiss();
						}
					});
				}
			});
		}
	}

	/**
	 * Binds the row's child views into the holder and routes image clicks to the given listener;
	 * onClickListener ignores ids other than search and ret.
	 */
	public static void initView(final HomeActivitySoftListAdapter.ViewHolder holder, final View convertView,
			View.OnClickListener onClickListener) {
		holder.itembody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);
		holder.download_layout = (RelativeLayout) convertView
				.findViewById(R.id.download_layout);
		holder.list_bmp1 = (ImageView) convertView
				.findViewById(R.id.list_bmp1);
		holder.list_bmp1.setOnClickListener(onClickListener);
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

		// Setting the tag lets code that holds only the row view get back to its holder.
		convertView.setTag(holder);
	}

	/**
	 * Fetches one page of 12 results for the current search_key field, not for any key passed to
	 * searchGame.
	 */
	public List<SoftItem> getListData(int pageNum) {
		return getListData(search_key, pageNum);
	}

	/**
	 * One page of 12 results for the given key (the home search's results ask here too). Returns
	 * null if the response is missing, flag is not the string "true", or anything throws. Returns
	 * an empty list when the request succeeds with no results.
	 */
	public static List<SoftItem> getListData(String search_key, int pageNum) {

		JSONObject resultObj;
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// Page size is fixed at 12, so a full page has 12 items unless compileItem rejects
			// some.
			param.add(new BasicNameValuePair("search", search_key));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));

			resultObj = MyHttpClient.executePost(
					"http://www.app.example/api/game/search", param);
			if (resultObj != null) {
				// flag is compared as a string; a missing key throws and the method returns null.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// compileItem may return null for an entry; such entries are skipped,
							// so a page can be shorter than 12.
							SoftItem item = SoftItem.compileItem(obj);
							if (item != null) {
								list.add(item);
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

	private View footerView;

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (lastItem >= adapter.getCount()) {
					// lastItem counts the footer row, so reaching the bottom makes it at least the
					// adapter count. With 12 rows, first visible 5 and 8 visible, 13 ≥ 12 starts a
					// task, unless one is already running.
					if (canpaging) {
						new RefreshListTask().execute();
					}
				}

				// Images are refreshed every time scrolling stops, whether or not a page load
				// starts.
				adapter.updateAllImg();

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Holds one past the last visible position, footer included, for the idle check above.
			lastItem = firstVisibleItem + visibleItemCount;
		}
	};
	int lastItem;
	boolean canpaging = true;
	int searchGeneration;

	/**
	 * Loads the page after pageNo; pageNo advances only when a non-empty page arrives, so a failed
	 * load retries the same page.
	 */
	class RefreshListTask extends AsyncTask<Void, Void, List<SoftItem>> {
		int generation;

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Clearing canpaging here stops further idle events from starting overlapping loads
			// until onPostExecute decides.
			canpaging = false;
			// The generation is captured on the main thread when the task starts and checked again
			// in onPostExecute.
			generation = searchGeneration;
		}

		@Override
		protected List<SoftItem> doInBackground(Void... urls) {
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<SoftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// For a stale task, canpaging is left as the newer search set it.
			if (generation != searchGeneration) {
				return;
			}
			if (list != null && list.size() > 0) {
				pageNo++;
				// addData's return decides whether more pages are requested; false ends paging for
				// this search.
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
				// With no network, an empty or null page allows retrying on the next scroll; with
				// network, it is treated as the end of results.
				if (!ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			}
		}
	}

	/**
	 * The footer is inflated once and reused; it starts hidden and is shown only while a page
	 * loads.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		footerView.setVisibility(View.INVISIBLE);
		return footerView;
	}

	/**
	 * The dialog is created lazily once and shown only if not already visible, so overlapping
	 * searches share one dialog.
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
	protected void onDestroy() {
		// Unregisters from the download manager, pairing with the registration in onResume.
		if (pd != null) {
			pd.dismiss();
		}
		MyDownloadManager.getInstance(SearchGamesResultActivity.this)
				.unRegistSearchGamesResultActivity();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Registration lets the download manager call Download_Notify while this screen is in use.
		MyDownloadManager.getInstance(SearchGamesResultActivity.this)
				.registSearchGamesResultActivity(SearchGamesResultActivity.this);
		Log.d(TAG, "onResume()");
		ToolUtils.uploadInstalledApplications();
		super.onResume();
	}

	/**
	 * Forwards download state to the adapter so list rows can update their download views.
	 */
	public void Download_Notify(DownLoadFile item) {

		if (adapter != null) {
			adapter.downloadNotify(item);
		}
	}

}
