/*
 * Shows a paged list of subject items fetched over HTTP inside a pull-to-refresh list, in the same
 * way as the society list. onCreate inflates the layout and finds its views, but onCreateView only
 * returns that view; the first load starts when initFragment is called, for example from the retry
 * button. initFragment fetches on the app thread pool and builds the list and adapter on the main
 * thread, while the two AsyncTasks handle pull-down reload of page 1 and pull-up append of page
 * pageNo + 1.
 */
package com.sky.mopovip.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.SubjectListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SubjectItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子圈子下拉列表—fragment
 */
@SuppressLint("ValidFragment")
public class SubjectListFragment extends BaseFragment {
	/**
	 * The retry button on the network error layout reruns the first load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 刷新
		case R.id.fail_btn:
			initFragment();
			break;

		default:
			break;
		}

	}

	/**
	 * Null until the first successful load builds it in initFragment.
	 */
	MyPullToRefreshView mPullListView;
	SubjectListFragmentAdapter adapter;

	/** 上下文 */
	Context mContext;
	View rootview;

	/** 加载动画 */
	ProgressBar loading_progressBar;
	/** 网络错误显示 */
	RelativeLayout net_err_lay;
	/** 刷新按钮 */
	Button fail_btn;

	RelativeLayout relativelayout;

	ListView lv;

	/**
	 * Tag for the response log written only when ToolUtils.DEBUG_ENABLED is on.
	 */
	private final String TAG = "SubjectListFragment";

	/** 当前所在页数 */
	int pageNo = 1;

	@Override
	public void initFragment() {
		// Clears the base class's uninit flag before loading.
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; a null result means the request failed and shows the
				// error layout.
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							mPullListView = new MyPullToRefreshView(mContext);
							relativelayout.addView(mPullListView,
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);
							// Both pull-down refresh and pull-up loading are switched on for this
							// list.
							mPullListView.setPullRefreshEnabled(true);
							lv = mPullListView.getRefreshableView();
							lv.setDivider(null);
							// A transparent cache color hint stops the list from drawing a solid
							// color behind rows while scrolling over the gray background.
							lv.setCacheColorHint(Color.TRANSPARENT);
							lv.setSelector(R.drawable.chat_message_list_selector);
							lv.setBackgroundColor(getResources().getColor(
									R.color.common_bg_gray));
							// Set a listener to be invoked when the list
							// should be refreshed.
							mPullListView
									.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
										@Override
										public void onPullDownToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											new RefreshDataTask().execute();
										}

										@Override
										public void onPullUpToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											new GetDataTask().execute();
										}
									});
							LoadingLayout.setLastUpdateTime(mPullListView);
							adapter = new SubjectListFragmentAdapter(list,
									mContext, lv);
							lv.setAdapter(adapter);
						}
					}
				});
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate without starting a load.
		return rootview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext comes from onAttach, which runs before onCreate.
		rootview = View.inflate(mContext, R.layout.subject_list_fragment, null);
		initView();
	}

	public void initView() {
		loading_progressBar = (ProgressBar) rootview
				.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout = (RelativeLayout) rootview
				.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 获取数据
	 */
	public List<SubjectItem> getListData(int pageNum) {
		// Returns null on an empty response, a flag other than "true", or any exception; otherwise
		// the items compileItem returns, skipping nulls, up to 12 per page.
		List<SubjectItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", "" + pageNum));
			param.add(new BasicNameValuePair("pageSize", "12"));

			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.club.example/app/forum/subject/listPage",
					param);
			// Logs the raw response only when debug logging is on.
			if (ToolUtils.DEBUG_ENABLED) {
				Log.d(TAG, "resultObj--->" + resultObj);
			}
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// Here result is itself the array, unlike the society list's nested results.
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<SubjectItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SubjectItem item = SubjectItem.compileItem(obj);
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
	 * pull刷新数据
	 * 
	 */
	private class RefreshDataTask extends
			AsyncTask<Void, Void, List<SubjectItem>> {
		@Override
		protected List<SubjectItem> doInBackground(Void... params) {
			// Pull-down always reloads the first page.
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<SubjectItem> result) {
			if (result != null) {
				// The page and the items change only on success; the header finishes either way.
				pageNo = 1;
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
			mPullListView.onPullDownRefreshComplete();
			// Turns pull-up loading back on after an earlier empty page had switched it off.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	/**
	 * pull加载更多数据（上拉加载）
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<SubjectItem>> {
		@Override
		protected List<SubjectItem> doInBackground(Void... params) {
			// Asks for the page after the last one added, for example page 3 when pageNo is 2.
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<SubjectItem> result) {
			// A failed request keeps pull-up loading on; only an empty page turns it off.
			boolean hasMoreData = true;
			if (result != null) {
				if (result.size() == 0) {
					hasMoreData = false;
				} else {
					boolean addDataSuccess = adapter.addData(result);
					if (addDataSuccess) {
						// pageNo only moves on when addData returns true, so a page that was not
						// added is fetched again on the next pull.
						pageNo++;
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}
}
