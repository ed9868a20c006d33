/*
 * Shows the list of games a user recently played, fetched page by page from the server, with
 * pull-down refresh and pull-up load-more. initList fetches page pageNo on the core thread pool.
 * It then posts to MyApp.handler, which rebuilds the pull-to-refresh list inside mRoot and
 * attaches a new adapter. Pulling down runs RefreshDataTask, which reloads page 1, replaces the
 * adapter data and resets pageNo. Pulling up runs GetDataTask, which requests pageNo + 1, appends
 * the rows and advances pageNo only when the adapter accepts them. pageNo, list, adapter and
 * mPullListView are shared across these paths.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 近期玩过的游戏
 *
 */
public class RecentPlayingGamesActivity extends Activity implements
		View.OnClickListener {

	String TAG = RecentPlayingGamesActivity.class.getSimpleName();
	
	/** loading进度条. */
	ProgressBar loading_progressBar;
	/** 网络错误 */
	RelativeLayout net_err_lay;
	/** 重新加载 */
	Button fail_btn;


	TextView mEmptyView;

	/**
	 * Result of the initial load; null means the request failed.
	 */
	List<SoftItem> list;
	private ListView lv;
	HomeActivitySoftListAdapter adapter;
	MyPullToRefreshView mPullListView;
	private LinearLayout mRoot;
	/**
	 * Last page loaded into the adapter; initList loads this page, which is 1 at creation.
	 */
	int pageNo = 1; // 当前上拉加载的页数

	List<String> apps = new ArrayList<String>();
	
	Context mContext;
	
	/**
	 * Taken from the start intent and sent as the "userId" request parameter only when non-null.
	 */
	String userId;
	TextView mTitle;
	
	public static Intent getStartIntent(Context mContext,String userId)
	{
		Intent intent = new Intent(mContext,RecentPlayingGamesActivity.class);
		intent.putExtra("userId", userId);
		return intent;
	}
	
	
	public String getUserId_2()
	{
		return userId ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			initList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record_activity);
		mContext = this;
		userId = this.getIntent().getStringExtra("userId");
		initView();
		initList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化界面控件
	private void initView() {
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) findViewById(R.id.root);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mTitle = (TextView)findViewById(R.id.maintab_activity_head_middle);
		mTitle.setText("我的游戏");
	}
	
	private void initList() {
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
						// On failure the error layout is shown and any list already in mRoot is
						// left as it was.
						if(list == null)
						{
							net_err_lay.setVisibility(View.VISIBLE);
							return ;
						}
						// An empty result shows mEmptyView but still builds the list below, so
						// pull-to-refresh remains available.
						if (list.size() == 0) {
							mEmptyView.setVisibility(View.VISIBLE);
						} else {
							mEmptyView.setVisibility(View.GONE);
						}
						// Clearing mRoot first means a retry replaces the previous pull view
						// instead of adding a second one.
						mRoot.removeAllViews();
						mPullListView = new MyPullToRefreshView(mContext);
						mRoot.addView(mPullListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						mPullListView.setScrollLoadEnabled(true);
						mPullListView.setPullRefreshEnabled(true);
						lv = mPullListView.getRefreshableView();
						lv.setDividerHeight(1);
						lv.setSelector(R.drawable.chat_message_list_selector);

						mPullListView
								.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										// Pull down reloads page 1; pull up requests the next
										// page.
										new RefreshDataTask()
												.execute();
									}

									@Override
									public void onPullUpToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										new GetDataTask()
												.execute();
									}
								});

						// Stamps the header with the refresh time right after the list is built.
						LoadingLayout.setLastUpdateTime(mPullListView);

						adapter = new HomeActivitySoftListAdapter(list, lv,
								mContext, false,true,9);
						lv.setAdapter(adapter);
					}
				});
			}
		});
	}
	

	/**
	 * Posts pageNo, plus userId when known, and builds one SoftItem per element of "result".
	 * Elements that compileItem turns into null are skipped, so 10 elements with 2 nulls give 8
	 * items. Returns null when the response is null, its flag is not "true", or an exception is
	 * thrown before the list is created.
	 */
	public List<SoftItem> getListData(int pageNum) {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONArray array;
		JSONObject obj;
		JSONObject resultObj;
		try {
			if(userId != null)
			{
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", String.valueOf(pageNum)));
			resultObj = MyHttpClient.executePost(
					"http://www.gameserver.example/app/game/loadPlayingGames", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					array = resultObj.getJSONArray("result");

					list = new ArrayList<SoftItem>();

					// A present but empty array still returns an empty list, which callers treat
					// as "no more data" rather than as a failure.
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							obj = array.getJSONObject(i);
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

	/**
	 * 后退.
	 * 
	 * @param view
	 */
	public void head_left_click(View view) {
		finish();
	}

	
	/**
	 * Example: with pageNo 2 it requests page 3. A non-empty result that addData accepts makes
	 * pageNo 3. An empty result turns off more-data. A null result leaves hasMoreData true, so the
	 * user can pull up again.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<SoftItem>> {

		@Override
		protected List<SoftItem> doInBackground(Void... params) {
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<SoftItem> result) {

			boolean hasMoreData = true;
			if (result != null) {
				if (result.size() == 0) { // 当前返回数据为0时，可以判定 没有更多数据了
					hasMoreData = false;
				} else {
					// pageNo advances only when addData returns true; otherwise the next pull up
					// asks for the same page again.
					if (adapter.addData(result)) {
						pageNo++;
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		};
	}

	/**
	 * On failure the current rows and pageNo are kept. The more-data state is reset either way, so
	 * pull up works again after a refresh.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<SoftItem>> {

		@Override
		protected List<SoftItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<SoftItem> result) {
			if (result != null) {
				// Resetting to 1 makes the next pull up request page 2.
				pageNo = 1;
				adapter.setData(result);
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}
}
