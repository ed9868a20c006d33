/*
 * Shows one society union's newest union items in a paged list with pull-down refresh and pull-up
 * paging. onAttach keeps the activity as the context. onCreate reads the union id and inflates and
 * binds the layout, while onCreateView only returns that prebuilt view and starts no load. Within
 * this file, initFragment runs only from the retry button. Fetches go through getListData off the
 * main thread and the results are applied on the main thread, while initFragment, reset and the
 * two AsyncTasks share pageNo, adapter and mPullListView.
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

public class UnionNewListFragment extends BaseFragment{

	public static final int PUBLISHDYNAMICSUCESS = 1491;


	View rootview;
	Context mContext;


	MyPullToRefreshView mPullListView; 
	ListView lv;
	UnionListViewAdapter adapter;

	/**
	 * Last page number held by the adapter. It is set back to 1 by reset and by a successful
	 * pull-down refresh, and it moves up only when an appended page is accepted.
	 */
	int pageNo = 1;

	/**
	 * Request parameter taken from the blockId argument. It stays the empty string if no arguments
	 * were set.
	 */
	String societyUnionId ="";
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	RelativeLayout relativelayout;




	/**
	 * Creates the fragment for the given society union id.
	 */
	public static UnionNewListFragment newInstance(String blockId) {
		UnionNewListFragment f = new UnionNewListFragment();
		Bundle b = new Bundle();
		b.putString("blockId", blockId);
		f.setArguments(b);
		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle b= getArguments();
		if(b!=null){
	 	 	societyUnionId = b.getString("blockId");
		}


		// The context comes from onAttach, which runs before onCreate. The view is created once
		// and reused by onCreateView.
		rootview = View.inflate(mContext, R.layout.dynamic_fragment, null);
		initView();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {





		return rootview;
	}

	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);


		// Network work runs on the pool thread, and MyApp.handler brings the result back to the
		// main thread before any view is touched.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			 
			@Override
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() { 
						loading_progressBar.setVisibility(View.GONE);
						// Null marks a failed fetch and shows the retry layout. An empty list is a
						// success and yields an empty list view.
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							// The pull-to-refresh view is created only after the first successful
							// load, so it is null before then.
							mPullListView = new MyPullToRefreshView(mContext);
							relativelayout.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							
							mPullListView.setScrollLoadEnabled(true);
							lv = mPullListView.getRefreshableView();
							lv.setVerticalScrollBarEnabled(false);
							lv.setPadding(MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8));
							lv.setDivider(null);
							lv.setDividerHeight(MyApp.getInstance().getDPsize(8));
							// 设置下拉刷新监听器
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

								// Pull-down starts RefreshDataTask for page 1, and pull-up starts
								// GetDataTask for the page after pageNo.
								@Override
								public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
									new RefreshDataTask().execute();
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									new GetDataTask().execute();
								}

							});


							LoadingLayout.setLastUpdateTime(mPullListView);
							
							
							// The adapter is built once from the first page. After that, data
							// changes go through setData and addData.
							adapter = new UnionListViewAdapter(list, lv,
									mContext,false); 
							lv.setAdapter(adapter);

						}
					}
				});
			}
		});
	}

	/**
	 * Shows the spinner and fetches page 1 again into the existing adapter. It needs a previous
	 * successful initFragment, because adapter and mPullListView are used without null checks.
	 */
	@Override
	public void reset(){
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
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{

							showSuccessView();
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							adapter.updateAllImg();


							// Clears any earlier end-of-data state so that pull-up paging works
							// again.
							mPullListView.resetHasMoreData();
							LoadingLayout.setLastUpdateTime(mPullListView);
						}
					}
				});
			}
		});
	}
	public void hideSuccessView() {
		if(mPullListView!=null){
			mPullListView.setVisibility(View.GONE);
		}
	}
	public void showSuccessView() {
		if(mPullListView!=null){
			mPullListView.setVisibility(View.VISIBLE);	
		}
	}
	/**
	 * Sends societyUnionId, pageNo and a pageSize of 12 and converts each entry of result.results
	 * through UnionItem.compileItem, skipping null items; for example, pageNum 2 is posted as
	 * pageNo "2". It returns null when there is no response, when flag is not "true" or when any
	 * exception is thrown, and an empty list when the array is empty.
	 */
	public List<UnionItem> getListData(int pageNum) {
		List<UnionItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			param.add(new BasicNameValuePair("societyUnionId", societyUnionId));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12" + ""));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.social-app.example/app/society/listNewPageSocietyForUnion", param);
			
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {

					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<UnionItem>();
					if (array != null) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							UnionItem union = UnionItem.compileItem(obj);
							if (union != null) {
								list.add(union);
							}
						}

					}

				} else {

					resultObj.getString("msg");

				}

			}

		} catch (Exception e) {
			// The exception is printed and null is returned, which callers show as a network
			// error.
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
		// Retry runs the first load again with the current pageNo.
		case R.id.fail_btn:
			initFragment();
			break;
		default:
			break;
		}	
	}
	public void initView() {
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout = (RelativeLayout) rootview.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
	}


	/**
	 * Fetches the page after pageNo. For example, pageNo 4 requests page 5, and pageNo becomes 5
	 * only when adapter.addData returns true.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<UnionItem>> {

		@Override
		protected List<UnionItem> doInBackground(Void... params) {
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<UnionItem> result) { 
			boolean hasMoredata = true;
			if (result != null) {
				// An empty page means there is no more data. A failed request (null) keeps paging
				// on so the user can try again.
				if (result.size() == 0) {
					hasMoredata = false;
				} else {
					if (adapter.addData(result)) {
						pageNo++;
						adapter.updateAllImg();
					}
				}
			}
			// The pull-up indicator is closed whether the fetch succeeded or not.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoredata);

			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}

	/**
	 * Reloads page 1 and swaps the adapter data only on success. On failure the current items
	 * stay.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<UnionItem>> {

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
			// Paging is turned back on after every pull-down, successful or not.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);



			super.onPostExecute(result);
		}

	}

}
