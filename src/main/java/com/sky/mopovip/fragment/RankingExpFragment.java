/*
 * Shows a paged experience ranking inside RankingActivity, fetched by POST from the server in
 * pages of 12. initFragment loads page pageNo on the app thread pool, then on the main handler
 * rebuilds a pull-to-refresh list in mRoot and pins the user's own row (mMe) to the bottom of
 * mParent above a 1dp divider. Pull-up fetches maxPage+1 and pull-down fetches minPage-1, so
 * minPage..maxPage track the run of pages the adapter holds. onAttach must set mContext to a
 * RankingActivity before onCreate inflates the layout, and retry or a double tap on the head view
 * reloads from page 1.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.RankingExpListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.common.DataPoint;
import com.sky.mopovip.RankingActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.RankingExpItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingExpFragment extends  BaseFragment {
	
	private final String TAG = RankingExpItem.class.getSimpleName();
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	private LinearLayout mRoot;
	RelativeLayout mParent;
	Button fail_btn;
	MyPullToRefreshView mPullListView;
	private View rootview;
	private Context  mContext;
	/**
	 * Page that initFragment fetches; retry and double tap reset it to 1, and tapping the pinned
	 * row sets it to the page holding the user's rank.
	 */
	int pageNo = 1;
	int totalRecord  = -1;
	int totalPage  = -1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			pageNo = 1 ;
			initFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the spinner and hides the error panel, fetches pageNo on a worker thread, then builds
	 * the views on the main thread; list, mMe and totalRecord are written by getListData on that
	 * worker thread.
	 */
	@Override
	public void initFragment() {
		uninit = false;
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
						// Null means the request failed, the flag was not "true", or an exception
						// hit before the list was created; an empty page still counts as success.
						if (list == null) {
							// 加载失败
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							mRoot.removeAllViews();
							// A full reload shrinks the window to the one page just fetched, and
							// later pull-ups and pull-downs grow it from there.
							minPage = pageNo;
							maxPage = pageNo;
							mPullListView = new MyPullToRefreshView(mContext);
							View convertView = View.inflate(mContext, R.layout.ranking_fragment_list_simple_item, null);
							// The fixed id lets the next reload find and remove this pinned row,
							// so rows don't stack up in mParent.
							convertView.setId(12345678);
							View oldMe = mParent.findViewById(12345678);
							if(oldMe != null){
								mParent.removeView(oldMe);
							}
							View oldDivider = mParent.findViewById(888888);
							if(oldDivider != null){
								mParent.removeView(oldDivider);
							}
							// mMe stays null until some response carries a parsable "info" object;
							// until then no pinned row or divider is added.
							if(mMe != null){
								RankingExpListFragmentAdapter.ViewHolder holder = new RankingExpListFragmentAdapter.ViewHolder();
								RankingExpListFragmentAdapter.initView(holder,convertView);
								RankingExpListFragmentAdapter.setItem(mContext, holder, mMe, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Jump to the page that contains the user's own rank
										if(!TextUtils.isEmpty(mMe.getExpRank())){
											int myRank = Integer.parseInt(mMe.getExpRank());
											// Page size is 12, matching the pageSize sent in
											// getListData, so rank 30 gives (30-1)/12 + 1 = page 3;
											// change both together.
											pageNo = (myRank - 1)/12 + 1;
											initFragment();
										}
									}
								});
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								View divider = new View(mContext);
								divider.setId(888888);
								RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApp.getInstance().getDPsize(1));
								// The divider sits directly above the pinned row, which is aligned
								// to the bottom of mParent.
								dividerParams.addRule(RelativeLayout.ABOVE, 12345678);
								divider.setBackgroundColor(0xffdddddd);
								mParent.addView(convertView, params);
								mParent.addView(divider, dividerParams);
							}
							RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
							// Keeps the list above the divider so the pinned row never covers the
							// last entries.
							params.addRule(RelativeLayout.ABOVE, 888888);
							mRoot.setLayoutParams(params);
							mRoot.addView(mPullListView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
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
											// Pull-down fetches the page before minPage.
											new RefreshDataTask().execute();
										}

										@Override
										public void onPullUpToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											// Pull-up fetches the page after maxPage.
											new GetDataTask().execute();
										}

									});
							LoadingLayout.setLastUpdateTime(mPullListView);
							adapter = new RankingExpListFragmentAdapter(list, mContext,
									lv);
							lv.setAdapter(adapter);
						}
					}
				});
			}
		});
	}

	GestureDetector mGestureDetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is already set here because onAttach runs before onCreate; onCreateView returns
		// this same view.
		rootview = View.inflate(mContext, R.layout.ranking_fans_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}
	
	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		DataPoint.onPageStart(RankingExpFragment.class.getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(RankingExpFragment.class.getSimpleName());
	}
	
	@Override
	public void reset() {
		Log.e(TAG, "reset()");
		// Binds the double-tap reload to the activity's head view each time the view is created.
		setupHeadTapEvent();
	}

	private void setupHeadTapEvent() {
		// The cast needs the host activity to be a RankingActivity.
		View view = ((RankingActivity) mContext).getHeadView();
		mGestureDetector = new GestureDetector(mContext,new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.d(TAG, "onDoubleTap");
				pageNo = 1;
				initFragment();
				return true;
			}
		});
		if (view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch on the head view goes through the detector, and its result
					// decides whether the touch is consumed.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	private void initView() {
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) rootview.findViewById(R.id.root);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mParent = (RelativeLayout) rootview.findViewById(R.id.parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Starts a load on every view creation; the views it touches were found once in initView.
		initFragment();
		reset();
		return rootview;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	RankingExpListFragmentAdapter adapter;
	public List<RankingExpItem> getListData(int pageNum) {
		List<RankingExpItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// userId is sent only when the activity has one.
			String userId = ((RankingActivity)mContext).getUserId_2();
			if(userId!=null){
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo",pageNum + ""));
			// Must stay in step with the 12 used to compute the page of the user's rank.
			param.add(new BasicNameValuePair("pageSize","12"));
			JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/app/user/userGrowthSortBySort", param);
			if (null != resultObj) {
				// Only a flag of exactly "true" produces a list.
				if (resultObj.getString("flag").equals("true")) {
					JSONObject result = resultObj.getJSONObject("result");
					JSONArray array = result.getJSONArray("results");
					list = new ArrayList<RankingExpItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// Entries that compileItem rejects are dropped, so a page can hold
							// fewer than 12 rows.
							RankingExpItem item = RankingExpItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
					// "info" is the current user's row; mMe is replaced only when it parses, so an
					// earlier value survives a bad one.
					JSONObject info = result.getJSONObject("info");
					if(info != null){
						RankingExpItem item =  RankingExpItem.compileItem(info);
						if(item != null){
							mMe = item;
						}
					}
					if (!result.isNull("totalRecord")) {
						// totalRecord stays -1 until a response includes it.
						totalRecord = Integer.parseInt(result.getString("totalRecord"));
					}
				}else{
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<RankingExpItem>> {
		
		@Override
		protected List<RankingExpItem> doInBackground(Void... params) {
			// With pages 2..3 loaded, pull-up asks for page 4.
			return getListData(maxPage+1);
		}
		@Override
		protected void onPostExecute(List<RankingExpItem> result) {
			boolean hasMoreData = true;
			if (result != null) {
				// An empty page marks the end and turns off further pull-up loading.
				if (result.size() == 0) {
					hasMoreData = false;
				} else {
					// The counters move only when the adapter reports that it took the rows.
					if(adapter.addData(result)){
						pageNo = pageNo +1;
						maxPage = maxPage + 1;
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			// A failed fetch (null) leaves hasMoreData true, so the user can pull up again.
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	private class RefreshDataTask extends
			AsyncTask<Void, Void, List<RankingExpItem>> {

		@Override
		protected List<RankingExpItem> doInBackground(Void... params) {
			// With minPage 3 this asks for page 2; at minPage 1 it re-fetches page 1.
			int page  = 1;
			if(minPage > 1){
				page = minPage-1;
			}
			return getListData(page);
		}

		@Override
		protected void onPostExecute(List<RankingExpItem> result) {
			if (result != null) {
				if (adapter.addData(result)) {
					// Both counters stop at 1, so re-fetching page 1 never moves them below it.
					pageNo = pageNo > 1 ? pageNo - 1:1;
					minPage = minPage > 1 ? minPage - 1:1;
				}
			}
			mPullListView.onPullDownRefreshComplete();
			// Turns pull-up loading back on after an empty page had turned it off.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	/**
	 * Highest and lowest page numbers the adapter holds; initFragment sets both to pageNo.
	 */
	int maxPage = 1;
	int minPage = 1;
	private ListView lv;
	RankingExpItem mMe;
}
