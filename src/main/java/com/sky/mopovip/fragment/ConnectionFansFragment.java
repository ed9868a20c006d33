/*
 * Shows a paged, pull-to-refresh list of a user's fans, fetched from the server 12 per page.
 * onAttach keeps the activity as the context, onCreate inflates the layout with it and finds the
 * views, and each onResume calls initFragment to reload page 1 off the main thread and rebuild the
 * list. Pulling down runs RefreshDataTask, which reloads page 1 into the adapter. Pulling up runs
 * GetDataTask, which appends the next page. pageNo is shared by all three paths and counts pages
 * already in the adapter.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.FansListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.ConnectionsActivity;
import com.sky.mopovip.SearchFriendsByConditionActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ConnectionFansItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionFansFragment extends BaseFragment{
		
	private final String TAG=ConnectionFansFragment.class.getSimpleName();
	private TextView mSearchByCondition;
	private Context mContext;

	private LinearLayout mRoot;
	MyPullToRefreshView mPullListView;
	private ListView lv;
	FansListFragmentAdapter adapter;
	private TextView emptyView;
	/**
	 * The retry button on the error layout repeats the whole first-page load; the search entry
	 * opens the condition search screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_by_condition:
			startActivity(new Intent(mContext,SearchFriendsByConditionActivity.class));
			break;
		case R.id.fail_btn:
			initFragment();
			break;
		default:
			break;
		}
	}

	private View rootview;
	/**
	 * Number of the last page held by the adapter; the next pull-up requests pageNo+1.
	 */
	int pageNo=1;
	/**
	 * Fetches on the app's core pool and posts all view changes back through MyApp.handler, so
	 * views are only touched from that handler. It loads page 1 again and replaces the list.
	 */
	public void initFragment() {
		// uninit and list are fields inherited from BaseFragment.
		uninit=false;
		pageNo=1;
		// The progress bar is shown and the error layout hidden first, so a retry from the error
		// layout clears the old failure before fetching.
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// list is written on the pool thread and read only in the Runnable posted after
				// it, so the posted code sees the finished result.
				list=getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// Null means the request or parsing failed. An empty list is a success:
						// the empty view is shown, but the pull view is still built so the user
						// can pull to retry.
						if (null == list) {
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							if (list.size()==0) {
								emptyView.setVisibility(View.VISIBLE);
							}else{
								emptyView.setVisibility(View.GONE);
							}
							// Each load discards the old pull view and builds a new one, so its
							// listener, scroll and has-more state start fresh along with the new
							// adapter.
							mRoot.removeView(mPullListView);
							mPullListView=new MyPullToRefreshView(mContext);
							mRoot.addView(mPullListView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);
							mPullListView.setPullRefreshEnabled(true);
							lv=mPullListView.getRefreshableView();
							lv.setDividerHeight(1);
							lv.setSelector(R.drawable.chat_message_list_selector);
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

								@Override
								public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
									new RefreshDataTask().execute();
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
									new GetDataTask().execute();
								}
							});
							LoadingLayout.setLastUpdateTime(mPullListView);
							adapter=new FansListFragmentAdapter(list, mContext,lv);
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
		// mContext is already set, because onAttach runs before onCreate; the views are built here
		// once and reused by onCreateView.
		rootview=View.inflate(mContext, R.layout.connection_fans_fragment, null);
		initView();

	}
	
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	private void initView() {
		loading_progressBar=(ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay=(RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		mRoot=(LinearLayout) rootview.findViewById(R.id.root);
		fail_btn=(Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		emptyView=(TextView)rootview.findViewById(R.id.empty_view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate instead of inflating here, so the inflater and
		// container go unused.
		return rootview;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading in onResume brings the list back to page 1 every time the fragment returns to
		// the foreground.
		Log.e(TAG, "onResume()");
		//呈现数据
		initFragment();
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext  = activity;
    }
	
	/**
	 * Posts userId, pageNo and a fixed pageSize of 12, and parses the "result" array into items.
	 * Returns null when there is no response, when flag is not "true", or on any exception.
	 * Callers read null as a network error and an empty list as no more data.
	 */
	public List<ConnectionFansItem> getListData(int pageNum){
		List<ConnectionFansItem> list=null;
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		try {
			// The host must be a ConnectionsActivity; any other host throws here, the exception is
			// caught, and null is returned.
			String userId=((ConnectionsActivity)mContext).getUserId_2();
			if (userId!=null) {
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", ""+pageNum));
			param.add(new BasicNameValuePair("pageSize","12"));
			JSONObject resultObj=MyHttpClient.executePost("http://www.service.example/api/connections/loadFans",param);
			if (null!=resultObj) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array=resultObj.getJSONArray("result");
					// The list is created as soon as flag is "true", so a missing or empty array
					// gives an empty list rather than null.
					list = new ArrayList<ConnectionFansItem>();
					if (null!=array) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ConnectionFansItem item=ConnectionFansItem.compileItem(obj);
							// Entries that compileItem rejects are dropped, so a page can hold
							// fewer than 12 items.
							if (null!=item) {
								list.add(item);
							}
						}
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
	

	private class GetDataTask extends AsyncTask<Void, Void, List<ConnectionFansItem>> {

		@Override
		protected List<ConnectionFansItem> doInBackground(Void... params) {
			// Example: with pageNo 1 this requests page 2, and pageNo becomes 2 only if the
			// adapter accepts the items.
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<ConnectionFansItem> result) {
			boolean hasMoreData=true;
			// A null (failed) result leaves pageNo unchanged and hasMoreData true, so the next
			// pull-up asks for the same page again.
			if (result!=null) {
				if (result.size()==0) {
					hasMoreData=false;
				}else{
					if (adapter.addData(result)) {
						pageNo+=1;
					}
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	private class RefreshDataTask extends AsyncTask<Void, Void, List<ConnectionFansItem>> {

		@Override
		protected List<ConnectionFansItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<ConnectionFansItem> result) {
			// On failure the old items and pageNo are kept; only a successful reload resets paging
			// to page 1.
			if (result!=null) {
				pageNo=1;
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();// Call this so UI will detect new items can be loaded.
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}
	
}
