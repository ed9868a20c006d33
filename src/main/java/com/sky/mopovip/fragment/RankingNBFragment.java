/*
 * Shows a paged ranking list, with the current user's own row pinned at the bottom when the server
 * returns one. initFragment fetches page pageNo on MyApp's pool thread through getListData, then
 * posts to MyApp.handler to rebuild a fresh pull-to-refresh list inside mRoot. getListData also
 * refreshes mMe and totalRecord as side effects, so the pinned row always reflects the latest
 * request. Pull-up loads the page after maxPage and pull-down loads the page before minPage, which
 * widens the window of loaded pages. Tapping the pinned row, the fail button, or double-tapping
 * the activity head view after reset() jumps to a page and reloads everything.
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

import com.ff.adapter.RankingNbListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.common.DataPoint;
import com.sky.mopovip.RankingActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.RankingNbItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingNBFragment extends BaseFragment{
	private final String TAG = RankingNBFragment.class.getSimpleName();
	RelativeLayout mParent;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	private LinearLayout mRoot;
	RankingNbListFragmentAdapter adapter;
	RankingNbItem mMe;
	/**
	 * pageNo is the page a full reload starts from; minPage and maxPage bound the pages currently
	 * held by the adapter, and totalRecord stays -1 until a response carries one.
	 */
	int pageNo = 1;
	int totalRecord = -1;
	int maxPage = 1;
	int minPage = 1;
	private View rootview;
	private Context mContext;
	private ListView lv;
	MyPullToRefreshView mPullListView;
	
	GestureDetector mGestureDetector;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// The fail button always restarts from the first page.
			pageNo = 1;
			initFragment();
			break;
		default:
			break;
		}

	}
	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The request blocks, so it runs on the pool thread; the view work below is posted
				// to MyApp.handler.
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// null means the request failed, the server flag was not "true", or
						// parsing threw before a list was built; an empty list still counts as
						// success.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						}else {
							// A full reload discards the old list and resets the page window to
							// the single page pageNo.
							mRoot.removeAllViews();
							minPage = pageNo;
							maxPage = pageNo;
							mPullListView = new MyPullToRefreshView(mContext);
							View convertView = View.inflate(mContext, R.layout.ranking_fragment_list_simple_item, null);
							// The id lets the next reload find and remove this row, and the
							// separator's ABOVE rule refers to it.
							convertView.setId(12345678);
							if (mMe!=null) {
								RankingNbListFragmentAdapter.ViewHolder holder = new RankingNbListFragmentAdapter.ViewHolder();
								RankingNbListFragmentAdapter.initView(holder, convertView);
								RankingNbListFragmentAdapter.setItem(mContext, holder, mMe, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// jump to the page that contains the user's own rank
										if (!TextUtils.isEmpty(mMe.getScoreRank())) {
											int myRank = Integer.parseInt(mMe.getScoreRank());
											// Must match pageSize "12" in getListData. Example:
											// rank 30 gives (30-1)/12+1 = 3.
											pageNo = (myRank-1)/12+1;
											initFragment();
										}
									}
								});
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								View bottomSeparator = new View(mContext);
								bottomSeparator.setId(888888);
								RelativeLayout.LayoutParams sepParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApp.getInstance().getDPsize(1));
								sepParams.addRule(RelativeLayout.ABOVE, 12345678);
								bottomSeparator.setBackgroundColor(0xffdddddd);
								// The previous pinned row and separator are removed first, so
								// repeated reloads do not stack copies in mParent.
								mParent.removeView(mParent.findViewById(12345678));
								mParent.removeView(mParent.findViewById(888888));
								mParent.addView(convertView, params);
								mParent.addView(bottomSeparator, sepParams);
							}
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
							// Keeps the list above the separator so the pinned row does not cover
							// its last items.
							params.addRule(RelativeLayout.ABOVE, 888888);
							mRoot.setLayoutParams(params);
							mRoot.addView(mPullListView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);
							mPullListView.setPullRefreshEnabled(true);
							// Fetched again on each reload because a new MyPullToRefreshView is
							// created every time.
							lv = mPullListView.getRefreshableView();
							lv.setDividerHeight(1);
							lv.setSelector(R.drawable.chat_message_list_selector);
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									new RefreshDataTask().execute();
								}
								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
									new GetDataTask().execute();
								}
							});
							LoadingLayout.setLastUpdateTime(mPullListView);
							adapter = new RankingNbListFragmentAdapter(list, mContext, lv);
							lv.setAdapter(adapter);
						}
					}
				});

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootview = View.inflate(mContext, R.layout.ranking_nb_fragment, null);
		Log.d(TAG,"onCreate");
		initView();
	}
	
	public void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		DataPoint.onPageStart(RankingNBFragment.class.getSimpleName());
	};
	
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(RankingNBFragment.class.getSimpleName());
	}
	
	/**
	 * Only installs the head-view double-tap handler; it loads nothing by itself.
	 */
	public void reset() {
		Log.e(TAG, "reset()");
		setupHeadTapEvent();
	}

	private void setupHeadTapEvent() {
		// The cast requires the host activity to be a RankingActivity.
		View view = ((RankingActivity)mContext).getHeadView();
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){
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
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}
	
	private void initView() {
		loading_progressBar = (ProgressBar) rootview
				.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview
				.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) rootview.findViewById(R.id.root);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mParent = (RelativeLayout) rootview.findViewById(R.id.parent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initFragment();
		return rootview;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	/**
	 * Runs on the caller's thread and blocks on the network. It returns null on failure, otherwise
	 * the compiled items with null results skipped. With 12 per page, page 3 holds ranks 25–36,
	 * which matches the jump formula in initFragment.
	 */
	public List<RankingNbItem> getListData(int pageNum) {
		List<RankingNbItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			String userId = ((RankingActivity)mContext).getUserId_2();
			if (userId!=null) {
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			JSONObject resultObj = MyHttpClient
					.executePost("http://www.rankings-host.example/app/connections/loadNbRanking", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject result = resultObj.getJSONObject("result");
					JSONArray array = result.getJSONArray("results");
					list = new ArrayList<RankingNbItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							RankingNbItem item = RankingNbItem.compileItem(obj);
							if (item!=null) {
								list.add(item);
							}
						}
						// If "params" or "info" is missing, getJSONObject throws; the catch still
						// returns the list built above, and mMe and totalRecord keep their old
						// values.
						JSONObject info = result.getJSONObject("params").getJSONObject("info");
						if (info!=null) {
							RankingNbItem item = RankingNbItem.compileItem(info);
							if (item!=null) {
								mMe = item;
							}
						}
						if (!result.isNull("totalRecord")) {
							// The total arrives as a string and is parsed; a non-numeric value
							// lands in the catch with the list already built.
							totalRecord = Integer.parseInt(result.getString("totalRecord"));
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
	 * Pull-up loads the page after maxPage; for example, with maxPage 2 it requests page 3.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<RankingNbItem>> {
		@Override
		protected List<RankingNbItem> doInBackground(Void... params) {
			return getListData(maxPage + 1);
		}
		@Override
		protected void onPostExecute(List<RankingNbItem> result) {
			boolean hasMoreData = true;
			if (result != null) {
				// An empty page marks the end; a null result (failure) leaves hasMoreData true so
				// the user can pull again.
				if (result.size() == 0) {
					hasMoreData = false;
				} else if (adapter.addData(result)) {
					// Both counters advance only when the adapter accepts the rows.
					pageNo++;
					maxPage++;
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull-down loads the page before minPage, or page 1 again when page 1 is already loaded; for
	 * example, minPage 3 requests page 2.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<RankingNbItem>> {
		@Override
		protected List<RankingNbItem> doInBackground(Void... params) {
			int page = 1;
			if (minPage > 1) {
				page = minPage - 1;
			}
			return getListData(page);
		}

		@Override
		protected void onPostExecute(List<RankingNbItem> result) {
			if (result != null) {
				if (adapter.addData(result)) {
					// Both values are clamped at 1, so repeated refreshes at the top stay on page
					// 1.
					pageNo = pageNo > 1 ? pageNo - 1 : 1;
					minPage = minPage > 1 ? minPage - 1 : 1;
				}
			}
			mPullListView.onPullDownRefreshComplete();
			// Re-enables pull-up, which an earlier empty page may have turned off.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}
	
}
