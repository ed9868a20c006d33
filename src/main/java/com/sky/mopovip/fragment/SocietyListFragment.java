/*
 * Shows a paged list of society union items fetched over HTTP inside a pull-to-refresh list.
 * onAttach stores the context, onCreate inflates the layout and looks up its views, and
 * onCreateView starts the first load through initFragment. Loads run getListData on the app thread
 * pool and post the UI update back through MyApp.handler; a null result shows the error layout,
 * whose button reruns initFragment. Pull-down reloads page 1, pull-up appends page pageNo + 1, and
 * reset reloads page 1 into the existing adapter, so it expects an earlier load to have succeeded.
 */
package com.sky.mopovip.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.SocietUnionListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SocietyUnionItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SocietyListFragment extends BaseFragment {

	/** 发表动态成功后返回的标记 */
	public static final int PUBLISHDYNAMICSUCESS = 1491;
	
	/**
	 * Created only after the first successful load, so it stays null until then; hideSuccessView
	 * and showSuccessView check for that.
	 */
	MyPullToRefreshView mPullListView;
	/**数据适配器*/
	SocietUnionListViewAdapter adapter;

	/**上下文*/
	Context mContext;
	View rootview;
	
	/**加载动画*/
	ProgressBar loading_progressBar;
	/**网络错误显示*/
	RelativeLayout net_err_lay;
	/**刷新按钮*/
	Button fail_btn;
	
	RelativeLayout relativelayout;
	
	//当前所在页数
	int pageNo=1;

	/**
	 * Filled from the "blockId" argument that newInstance stores; stays empty when the fragment
	 * has no arguments.
	 */
	String blockId="";
	
	ListView lv;
	
	/**
	 * 初始化函数
	 */
	public static SocietyListFragment newInstance(String id) {
		// The id goes into the arguments Bundle rather than a field, so the system keeps it when
		// it recreates the fragment.
		SocietyListFragment f = new SocietyListFragment();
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
		// onAttach runs before onCreate, so mContext is already set here; the views exist before
		// onCreateView returns them.
		rootview = View.inflate(mContext, R.layout.dynamic_fragment, null);

		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every call to onCreateView starts a new load.
		initFragment();

		return rootview;
	}


	@Override
	public void initFragment() {

		// Clears the base class's uninit flag before the first load starts.
		uninit = false;

		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The network call runs off the main thread; all view changes are posted back to the main
		// thread through MyApp.handler.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// Null means the request failed or the server did not report success; an empty
				// list still counts as success.
				list = getListData(pageNo);

				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {

						loading_progressBar.setVisibility(View.GONE);

						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);

						} else {

							// The list view is built only here, after the first successful load,
							// and added to fill relativelayout.
							mPullListView = new MyPullToRefreshView(mContext);
							relativelayout.addView(mPullListView,
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);

							lv = mPullListView.getRefreshableView();
							lv.setVerticalScrollBarEnabled(false);
							// Padding of 8dp on every side, with an 8dp divider height and no
							// divider drawable, leaves gaps showing the background between items.
							lv.setPadding(
									MyApp.getInstance().getDPsize(8),
									MyApp.getInstance().getDPsize(8),
									MyApp.getInstance().getDPsize(8),
									MyApp.getInstance().getDPsize(8));

							lv.setDivider(null);
							lv.setBackgroundColor(Color.parseColor("#F8F8F8"));
							lv.setDividerHeight(MyApp.getInstance().getDPsize(8));

							// Set a listener to be invoked when the list
							// should be refreshed.
							mPullListView
									.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
										@Override
										public void onPullDownToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											new RefreshDataTask()
													.execute();
										}

										@Override
										public void onPullUpToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											new GetDataTask().execute();
										}
									});
							LoadingLayout.setLastUpdateTime(mPullListView);

							adapter = new SocietUnionListViewAdapter(
									list, lv, mContext);
							
							lv.setAdapter(adapter);

						}
					}
				});

			}
		});
	

	}

	@Override
	public void reset() {
		hideSuccessView();
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The page is set back to 1 before the fetch so later pull-ups continue from page 2.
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
							
							// Reuses the adapter created by initFragment, replacing its items
							// rather than building a new list view.
							adapter.setData(list);
							adapter.notifyDataSetChanged();

							adapter.updateAllImg();
							
							// Turns pull-up loading back on in case an earlier empty page had
							// switched it off.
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

	/**
	 * 获取数据
	 */
	public List<SocietyUnionItem> getListData(int pageNum) {
		// Returns null on an empty response, a flag other than "true", or any exception; otherwise
		// a list, possibly empty, of the items compileItem returns, skipping those it returns null
		// for. Each page holds up to 12 items.
		List<SocietyUnionItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", ""+pageNum));
			param.add(new BasicNameValuePair("pageSize", "12"));

			JSONObject resultObj = MyHttpClient
					.executePost("http://www.club.example/app/societyUnion/listPage",
							param);

			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {

					// In this response the items sit under result.results.
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<SocietyUnionItem>();
					if (array != null) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SocietyUnionItem item = SocietyUnionItem
									.compileItem(obj);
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
			AsyncTask<Void, Void, List<SocietyUnionItem>> {

		@Override
		protected List<SocietyUnionItem> doInBackground(Void... params) {
			// Always asks for the first page, whatever pageNo holds.
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<SocietyUnionItem> result) {
			if (result != null) {
				// pageNo and the items change only on success; on failure the list stays as it
				// was, but the pull-down header still finishes.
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

	/**
	 * pull加载更多数据（上拉加载）
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<SocietyUnionItem>> {

		@Override
		protected List<SocietyUnionItem> doInBackground(Void... params) {

			// For example, with two pages loaded pageNo is 2 and this asks for page 3; pageNo only
			// moves on if the adapter accepts the page.
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<SocietyUnionItem> result) {
			// A null result leaves hasMoreData true so the user can pull again; only an empty page
			// stops further loading.
			boolean hasMoreData = true;

			if (result != null) {
				if (result.size() == 0) {
					hasMoreData = false;
				} else {
					boolean addDataSuccess = adapter.addData(result);

					if (addDataSuccess) {
						// Advancing only after addData succeeds means a page that was not added is
						// requested again on the next pull.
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
		
		// 刷新
		case R.id.fail_btn:
			// The retry button on the network error layout starts the first load again.
			initFragment();
			break;

		default:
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
		// The fragment itself handles the click, in onClick.
		fail_btn.setOnClickListener(this);

	}

}
