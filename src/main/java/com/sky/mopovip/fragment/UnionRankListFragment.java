/*
 * Shows a pull-to-refresh list of UnionItem rows fetched page by page from
 * society/listActivePageSociety. onAttach stores the context, and onCreate inflates the layout and
 * looks up its views. initFragment then loads page 1 on MyApp's thread pool and, through
 * MyApp.handler, builds the list view and its adapter. Pulling down runs RefreshDataTask to reload
 * page 1, pulling up runs GetDataTask to append the next page, and reset reloads page 1 into the
 * existing adapter. pageNo, the last page shown, is shared by all of these paths.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.UnionListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionRankListFragment extends BaseFragment {

	public static final int PUBLISHDYNAMICSUCESS = 1491;

	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;

	Context mContext;

	ListView lv;

	MyPullToRefreshView mPullListView;

	UnionListViewAdapter adapter;
	RelativeLayout relativelayout;

	/**
	 * Last page merged into the adapter; it starts at 1, GetDataTask advances it after an accepted
	 * page, and reset and RefreshDataTask set it back to 1.
	 */
	int pageNo = 1;

	View rootview;

	String blockId = "";

	/**
	 * Stores id under "blockId" in the fragment arguments so onCreate can read it back, also when
	 * the system recreates the fragment.
	 */
	public static UnionRankListFragment newInstance(String id) {
		UnionRankListFragment f = new UnionRankListFragment();

		// Supply the block id as an argument.
		Bundle b = new Bundle();
		b.putString("blockId", id);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			blockId = args.getString("blockId");
		}

		// mContext is already set here because onAttach runs before onCreate; the view is built
		// once and onCreateView hands back this same instance.
		rootview = View.inflate(mContext, R.layout.dynamic_fragment, null);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return rootview;
	}

	/**
	 * Loads page 1 off the UI thread. The posted Runnable then shows the error layout for a null
	 * list, or creates the pull-to-refresh view, wires both pull directions and attaches a new
	 * adapter. fail_btn calls this again to retry.
	 */
	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				// list is written on the pool thread and read only in the Runnable posted after
				// this assignment.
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
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);

							mPullListView.setScrollLoadEnabled(true);

							lv = mPullListView.getRefreshableView();

							lv.setVerticalScrollBarEnabled(false);
							// 8dp padding and 8dp gaps take the place of a drawn divider between
							// rows.
							lv.setPadding(MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8),
									MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8));
							lv.setDivider(null);
							lv.setDividerHeight(MyApp.getInstance().getDPsize(8));

							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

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

							adapter = new UnionListViewAdapter(
									list,lv, mContext, true);

							lv.setAdapter(adapter);
						}
					}
				});
			}
		});
	}

	/**
	 * Reuses adapter and mPullListView, so it needs an earlier successful initFragment. The list
	 * stays hidden while page 1 reloads and reappears with the new data; on failure the error
	 * layout shows instead.
	 */
	@Override
	public void reset() {
		hideSuccessView();
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		pageNo = 1;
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

							showSuccessView();

							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							adapter.updateAllImg();

							// A fresh page 1 turns paging back on after GetDataTask switched it
							// off on an empty page.
							mPullListView.resetHasMoreData();
							LoadingLayout.setLastUpdateTime(mPullListView);

						}
					}
				});
			}
		});
	}

	public void hideSuccessView() {
		if (mPullListView != null) {
			mPullListView.setVisibility(View.GONE);
		}
	}

	public void showSuccessView() {
		if (mPullListView != null) {
			mPullListView.setVisibility(View.VISIBLE);
		}
	}

	// 获取列表数据
	public List<UnionItem> getListData(int pageNum) {
		// Returns null when the call fails, the flag is not "true" or parsing throws. Otherwise it
		// returns a list, possibly empty, of the items UnionItem.compileItem accepts; rejected
		// items are dropped, so a page can hold fewer than 12.
		List<UnionItem> list = null;

		JSONObject resultObj;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		try {

			param.add(new BasicNameValuePair("pageNo", "" + pageNum));
			// 12 matches MyHttpClient.PAGESIZE.
			param.add(new BasicNameValuePair("pageSize", "12"));

			resultObj = MyHttpClient.executePost(MyHttpClient.BASE_URL
					+ "society/listActivePageSociety", param);

			if (resultObj != null) {
				// executePost reports failures with flag false, so they land in this else branch
				// and leave list null.
				if (resultObj.getString("flag").equals("true")) {

					JSONObject result = resultObj.getJSONObject("result");

					JSONArray array = result.getJSONArray("results");

					list = new ArrayList<UnionItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							UnionItem item = UnionItem.compileItem(obj);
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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// A retry after a failed load reruns the whole initial load.
			initFragment();
			break;
		}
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

	/**
	 * Fetches the page after pageNo. An empty page turns further paging off, while a null result
	 * (failed request) leaves it on so a later pull can try again. pageNo advances only when
	 * addData accepts the rows; for example, pageNo 2 requests page 3 and becomes 3.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<UnionItem>> {

		@Override
		protected List<UnionItem> doInBackground(Void... params) {
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<UnionItem> result) {
			boolean hasMoreData = true;
			if (result != null) {
				if (result.size() == 0) {
					hasMoreData = false;
				} else {
					if (adapter.addData(result)) {
						pageNo++;
						
						adapter.updateAllImg();
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);

			super.onPostExecute(result);
		}
	}

	/**
	 * Reloads page 1 and, only on success, replaces the adapter data and resets pageNo to 1; on
	 * failure the old rows stay. In both cases it ends the pull-down state and re-enables loading
	 * more.
	 */
	private class RefreshDataTask extends
			AsyncTask<Void, Void, List<UnionItem>> {

		@Override
		protected List<UnionItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<UnionItem> result) {

			if (result != null) {
				pageNo = 1;
				adapter.setData(result);
				adapter.notifyDataSetChanged();
				
				adapter.updateAllImg();
			}

			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);

			super.onPostExecute(result);
		}
	}

}
