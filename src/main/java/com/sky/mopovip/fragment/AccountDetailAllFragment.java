/*
 * Fragment that shows the user's account detail entries as a paged pull-to-refresh list.
 * initFragment loads page pageNo on the core pool, then either shows the error layout or rebuilds
 * the list view with a new adapter. Pulling down reloads page 1 and resets pageNo. Pulling up asks
 * for pageNo + 1. All three paths go through getListData, which returns null on failure or when
 * the flag is not true. pageNo advances only after a page has been added to the adapter.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.AccountDetailListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.AccountDetailItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户明细
 */
public class AccountDetailAllFragment extends BaseFragment {
	
	private final String TAG = AccountDetailAllFragment.class.getSimpleName();
	
	private Context mContext;
	private View rootview;
	
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	
	RelativeLayout mParent;
	private LinearLayout mRoot;
	
	private ListView lv;
	MyPullToRefreshView mPullListView;
	AccountDetailListViewAdapter adapter;
	
	/**
	 * 1-based number of the last page shown; a pull-up requests the page after it.
	 */
	int pageNo = 1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fail_btn:
			// Retry restarts from page 1 with a full reload, which rebuilds the list view.
			pageNo = 1;
			initFragment();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initFragment(){
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs on the pool thread, and its result is stored in the list
				// field for the posted runnable to read.
				list = getListData(pageNo);
				
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null list means the load failed. An empty list still builds the list
						// view with no rows.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							// Clearing mRoot first means a reload replaces the earlier pull view
							// instead of adding a second one.
							mRoot.removeAllViews();
							mPullListView = new MyPullToRefreshView(mContext);
							mRoot.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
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
											new RefreshDataTask()
													.execute();
										}

										@Override
										public void onPullUpToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											// 页面滑到底部，加载新的页面

											new GetDataTask().execute();
										}
									});
							LoadingLayout.setLastUpdateTime(mPullListView);

							// Every full load creates a new adapter, so earlier pages are dropped.
							adapter = new AccountDetailListViewAdapter(list, mContext, lv);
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

		// onAttach runs before onCreate, so mContext is already set when the layout is inflated
		// here.
		rootview = View.inflate(mContext, R.layout.ranking_nb_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	private void initView() {

		loading_progressBar = (ProgressBar) rootview
				.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview
				.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) rootview
				.findViewById(R.id.root);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mParent = (RelativeLayout) rootview
				.findViewById(R.id.parent);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Starts a load each time the view is created and returns the rootview built in onCreate.
		initFragment();
		return rootview;
	}
	
	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        mContext = activity;
    }
	
	public List<AccountDetailItem> getListData(int pageNum) {

		List<AccountDetailItem> list = null;

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			// The page size is fixed at 12. For example, page 3 is sent as pageNo=3 and
			// pageSize=12.
			param.add(new BasicNameValuePair("pageSize", 12+""));

			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.server.example/app/user/statistics/loadScoreLog",
					param);
			
			if (ToolUtils.DEBUG_ENABLED) {
				Log.d(TAG, "resultObj--->" + resultObj);
			}

			if (resultObj != null) {
				// A missing flag makes getString throw a JSONException, which the catch below
				// turns into a null return.
				if(resultObj.getString("flag").equals("true")){
					JSONArray array = resultObj.getJSONArray("result");

					list = new ArrayList<AccountDetailItem>();
					for(int i = 0; i < array.length(); i++){
						// Entries for which compileItem returns null are skipped, so a page can
						// hold fewer than 12 items.
						AccountDetailItem item = AccountDetailItem.compileItem(array.getJSONObject(i));
						if(item != null){
							list.add(item);
						}
					}
				}else{
					resultObj.getString("msg");
				}
			}

		} catch (Exception e) {
			// If an exception is thrown partway through the array, the items added so far are
			// still returned.
			e.printStackTrace();
		}

		return list;
	}
	
	
	
	private class RefreshDataTask extends AsyncTask<Void, Void, List<AccountDetailItem>> {

		@Override
		protected List<AccountDetailItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<AccountDetailItem> result) {
			// On failure the current items and pageNo are kept, but the refresh indicator is still
			// completed.
			if (result != null){
				pageNo = 1;
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}

			mPullListView.onPullDownRefreshComplete();
			// Re-enables loading more after an earlier empty page had set it to false.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, List<AccountDetailItem>> {

		@Override
		protected List<AccountDetailItem> doInBackground(Void... params) {
			// For example, with pageNo 2 this requests page 3; if that page is added, pageNo
			// becomes 3.
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<AccountDetailItem> result) {
			boolean hasMoreData = true;
			// A null result leaves hasMoreData true so the user can pull up again. Only an empty
			// page turns it off.
			if (result != null){
				if(result.size() == 0){
					hasMoreData = false;
				}else if(adapter.addData(result)){
					pageNo ++;
				}
			} 
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

}
