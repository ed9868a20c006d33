/*
 * Shows the paged attention list of the user whose id the host ConnectionsActivity supplies,
 * reloading it from page 1 on every resume. initFragment fetches the first page on the pool thread
 * and then, on the main thread, shows the error layout or a freshly built pull-to-refresh list
 * with a new adapter, plus an empty-state label when there are no rows. After that, pull-down runs
 * RefreshDataTask to replace the rows with page 1, and pull-up runs GetDataTask to append page
 * pageNo+1. pageNo is the shared page counter: each full load and each successful refresh resets
 * it, and it advances only when addData accepts a page.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.ff.adapter.AttentionListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.ConnectionsActivity;
import com.sky.mopovip.SearchFriendsByConditionActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ConnectionAttentionItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionAttentionsFragment extends BaseFragment {
	
    private final String TAG = ConnectionAttentionsFragment.class.getSimpleName();

	private Context mContext;//activty上下文
	private TextView mSearchByCondition; //根据条件搜索
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	private LinearLayout mRoot;
	Button fail_btn;
	
	MyPullToRefreshView mPullListView;

	private View rootview;
	
	AttentionListFragmentAdapter adapter;
	private TextView emptyView;

    int pageNo = 1;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.search_by_condition:
			// Opens the condition search screen; initView wires this click up only when the list
			// belongs to the logged-in user.
			Intent intent = new Intent(mContext, SearchFriendsByConditionActivity.class);
			startActivity(intent);
			break;
		case R.id.fail_btn:
			// fail_btn is in the error layout; tapping it repeats the full first-page load.
			initFragment();
			break;
		}	
		
		
	}
	@Override
	public void initFragment() {
		uninit=false;
		// pageNo is reset before the request because onResume calls this again after pages may
		// have been appended.
		pageNo = 1;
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
						// null means the request, flag check or parsing failed; an empty list is a
						// success with no entries and shows emptyView above an empty list.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							if (list.size() == 0) {
								
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							// Each successful run replaces the MyPullToRefreshView in mRoot and
							// creates a new adapter.
							mRoot.removeView(mPullListView);
							mPullListView = new MyPullToRefreshView(mContext);
							mRoot.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
							
							// Both pull-down refresh and scroll loading are turned on here, unlike
							// the theme list, which pages through its own scroll listener.
							mPullListView.setScrollLoadEnabled(true);
							mPullListView.setPullRefreshEnabled(true);
							
							lv = mPullListView.getRefreshableView();
							lv.setDividerHeight(1);
							lv.setSelector(R.drawable.chat_message_list_selector);
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
								@Override
								public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
									// 下拉刷新列表数据
									new RefreshDataTask().execute();
								}
								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
									// 加载更多数据
									new GetDataTask().execute();
								}
							});
							LoadingLayout.setLastUpdateTime(mPullListView);
							adapter = new AttentionListFragmentAdapter(list,mContext,lv);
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

		// mContext was set in onAttach; the root view is inflated once, and onCreateView returns
		// it unchanged.
		rootview = View.inflate(mContext, R.layout.connection_attentions_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}
	private ListView lv;
	private void initView() {
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) rootview.findViewById(R.id.root);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		// The cast requires the host activity to be a ConnectionsActivity; its id decides both
		// whose list is fetched and whether search is offered.
		String userId = ((ConnectionsActivity)mContext).getUserId_2();

		mSearchByCondition = (TextView) rootview.findViewById(R.id.search_by_condition);
		// The search entry is shown only when the viewed user is the logged-in user; if either id
		// is null, its visibility stays as inflated from the layout.
		if(userId!=null && UserInfo.getUserId()!=null){
			if(userId.equals(UserInfo.getUserId())){
				mSearchByCondition.setVisibility(View.VISIBLE);
				mSearchByCondition.setOnClickListener(this);
			}else {
				mSearchByCondition.setVisibility(View.GONE);
			}	
		}
		
		//列表为空时显示“暂无内容”的view
		emptyView = (TextView) rootview.findViewById(R.id.empty_view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// No loading starts here; onResume calls initFragment.
		return rootview;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		// This runs on every resume, not only the first: the list is loaded again from page 1.
		initFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}
	
	//获取列表数据
	public List<ConnectionAttentionItem> getListData(int pageNum) {
		// Returns null when there is no response, the flag is not "true", or parsing fails before
		// the list exists. Otherwise it returns the parsed items, skipping entries for which
		// compileItem returns null; the array sits directly under result, 12 per page.
		List<ConnectionAttentionItem> list = null;
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			String userId = ((ConnectionsActivity)mContext).getUserId_2();
			// Without a user id, the request is sent with only the paging parameters.
			if(userId!=null){
				param.add(new BasicNameValuePair("userId",userId));
			}
			
			param.add(new BasicNameValuePair("pageNo",pageNum+""));
			param.add(new BasicNameValuePair("pageSize",12+""));
			JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/api/connections/loadAttention", param);
			if (resultObj != null) {
				String flag = resultObj.getString("flag");
				if (flag.equals("true")) {
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<ConnectionAttentionItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ConnectionAttentionItem item = ConnectionAttentionItem.compileItem(obj);
							if (item != null)
								list.add(item);
						}
					}
				}else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	//	刷新动态
		private class RefreshDataTask extends AsyncTask<Void, Void, List<ConnectionAttentionItem>> {
			@Override
			protected List<ConnectionAttentionItem> doInBackground(Void... params) {
				return getListData(1);
			}
			@Override
			protected void onPostExecute(List<ConnectionAttentionItem> result) {
				// A successful reload resets pageNo to 1 and replaces the rows; a failed one keeps
				// them and only ends the pull animation and clears the end-of-list mark.
				if (result != null) {
					pageNo = 1;
					adapter.setItems(result);
					adapter.notifyDataSetChanged();
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.resetHasMoreData();
				LoadingLayout.setLastUpdateTime(mPullListView);
				super.onPostExecute(result);
			}
		}

		private class GetDataTask extends AsyncTask<Void, Void, List<ConnectionAttentionItem>> {
			@Override
			protected List<ConnectionAttentionItem> doInBackground(Void... params) {
				return getListData(pageNo+1);
			}
			@Override
			protected void onPostExecute(List<ConnectionAttentionItem> result) {
				// A failure leaves hasMoreData true so pull-up can retry, and an empty successful
				// page marks the end. pageNo advances only when addData returns true; e.g. pageNo
				// 2 with 12 accepted rows becomes 3.
				boolean hasMoreData = true;
				if (result != null) {
					if(result.size() == 0){
						hasMoreData = false;
					}else {
						if (adapter.addData(result)) {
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
