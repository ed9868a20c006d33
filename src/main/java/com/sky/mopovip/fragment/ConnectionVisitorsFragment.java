/*
 * Shows a paged, pull-to-refresh log of visitors to a user, along with two visit counts. The views
 * are built once in onCreate. initFragment, called on each resume, fetches page 1 on the core pool
 * and posts the list rebuild through MyApp.handler. Pull-down and pull-up AsyncTasks reload page 1
 * or append pageNo+1. getListData parses the list from "result.results", and as a side effect
 * stores the day count and total count in mToday and mTotal. Those counts are read only when
 * initFragment fills the header labels.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.VisitorsListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.ConnectionsActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ConnectionVisitorItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionVisitorsFragment extends BaseFragment{
	
	/**
	 * One day in milliseconds: 1000*60*60*24 = 86,400,000.
	 */
	static long DAY_IN_MILLIS= 1000*60*60*24L;
	
	private final String TAG=ConnectionFansFragment.class.getSimpleName();
	
	private Context mContext;

	private TextView mTotalVisit;
	private TextView mTodayVisit;
	
	private MyPullToRefreshView mPullListView;
	private LinearLayout mRoot;
	
	/**
	 * Today's visitor count, from result.params.dayVisitorCount; stays null until a response
	 * carries it.
	 */
	String mToday;
	/**
	 * Total record count, from result.totalRecord.
	 */
	String mTotal;
	
	private ListView lv;
	VisitorsListFragmentAdapter adapter;
	private TextView emptyView;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			initFragment();
			break;
		default:
			break;
		}
	}

	private View rootview;
	/**
	 * Number of the last page held by the adapter; pull-up requests pageNo+1, and pull-down resets
	 * it to 1.
	 */
	int pageNo=1;
	/**
	 * Fetches on the core pool and posts view changes through MyApp.handler. It loads page 1 again
	 * and replaces the list.
	 */
	public void initFragment() {
		// uninit and list are fields inherited from BaseFragment.
		uninit=false;
		pageNo=1;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// list, mToday and mTotal are written here on the pool thread and read in the
				// posted Runnable, which runs only after getListData returns.
				list=getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// Null means the request failed and shows the error layout. An empty list
						// still builds the pull view, so the user can pull to retry.
						if (null == list) {
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							if (list.size()==0) {
								emptyView.setVisibility(View.VISIBLE);
							}else{
								emptyView.setVisibility(View.GONE);
							}
							// The pull view is replaced on every load, so its listener and
							// has-more state start fresh along with the new adapter.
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
							adapter=new VisitorsListFragmentAdapter(list, mContext,lv);
							lv.setAdapter(adapter);
							// The labels change only when both counts have been parsed at some
							// point. The paging tasks update the fields but never these labels, so
							// the header refreshes only here.
							if (null!=mTotal&&null!=mToday) {
								mTotalVisit.setText(mTotal);
								mTodayVisit.setText(mToday);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Builds seven items offline, Day0 to Day6, each created i days before now. For example, Day2
	 * has a creation time of now minus 172,800,000 ms, stored as a string.
	 */
	public List<ConnectionVisitorItem> getListDataTest(){
		List<ConnectionVisitorItem> list=new ArrayList<ConnectionVisitorItem>();
		for (int i = 0; i < 7; i++) {
			ConnectionVisitorItem item=new ConnectionVisitorItem();
			item.setNickname("Day"+i);
			item.setUserId(""+i);
			item.setCreateTime(""+(System.currentTimeMillis()-DAY_IN_MILLIS*i));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Posts userId, pageNo and a pageSize of 12. It returns null when there is no response, when
	 * flag is not "true", when "result" is missing, or on any exception, including a host that is
	 * not a ConnectionsActivity.
	 */
	public List<ConnectionVisitorItem> getListData(int pageNum){
		List<ConnectionVisitorItem> list=null;
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		try {
			String userId=((ConnectionsActivity)mContext).getUserId_2();
			if (userId!=null) {
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", ""+pageNum));
			param.add(new BasicNameValuePair("pageSize","12"));
			JSONObject resultObj=MyHttpClient.executePost("http://www.service.example/api/connections/loadVisitorLog",param);
			if (null!=resultObj) {
				if (resultObj.getString("flag").equals("true")) {
					// This response nests the list one level deeper than a plain array:
					// result.results holds the items, and result.params and result.totalRecord
					// hold the counts.
					JSONObject result=resultObj.getJSONObject("result");
					if (result!=null) {
						JSONArray array=result.getJSONArray("results");
						// Created before the array is read, so a missing or empty array gives an
						// empty list rather than null.
						list = new ArrayList<ConnectionVisitorItem>();
						if (null!=array) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								ConnectionVisitorItem item=ConnectionVisitorItem.compileItem(obj);
								// Items that compileItem rejects are skipped, so a page may hold
								// fewer than 12.
								if (null!=item) {
									list.add(item);
								}
							}
						}
						// The isNull checks let a response without counts keep the earlier values
						// of mToday and mTotal instead of failing the page.
						if (!result.isNull("params")) {
							JSONObject obj=result.getJSONObject("params");
							if (!obj.isNull("dayVisitorCount")) {
								mToday=obj.getString("dayVisitorCount");
							}
						}
						if (!result.isNull("totalRecord")) {
							mTotal=result.getString("totalRecord");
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
	

	private class GetDataTask extends AsyncTask<Void, Void, List<ConnectionVisitorItem>> {

		@Override
		protected List<ConnectionVisitorItem> doInBackground(Void... params) {
			// Example: with pageNo 3 this requests page 4.
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<ConnectionVisitorItem> result) {
			boolean hasMoreData=true;
			// On a failed (null) result pageNo stays put and more data is still assumed, so the
			// same page is requested on the next pull-up.
			if (result!=null) {
				if (result.size()==0) {
					hasMoreData=false;
				}else{
					// pageNo advances only when the adapter reports that it took the items, which
					// keeps the page count in line with the adapter's contents.
					if (adapter.addData(result)) {
						pageNo+=1;
					}
				}
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	private class RefreshDataTask extends AsyncTask<Void, Void, List<ConnectionVisitorItem>> {

		@Override
		protected List<ConnectionVisitorItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<ConnectionVisitorItem> result) {
			// A failed reload keeps the current items and pageNo.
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate, so the inflater and container are not used.
		return rootview;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 and the counts each time the fragment resumes.
		Log.e(TAG, "onResume()");
		//呈现数据
		initFragment();
	}
	
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses mContext set in onAttach, which runs before onCreate.
		rootview=View.inflate(mContext, R.layout.connection_visitors_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}
	
	private void initView() {
		loading_progressBar=(ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay=(RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		mRoot=(LinearLayout) rootview.findViewById(R.id.root);
		fail_btn=(Button) rootview.findViewById(R.id.fail_btn);
		// The retry button reruns initFragment through onClick.
		fail_btn.setOnClickListener(this);
		emptyView=(TextView)rootview.findViewById(R.id.empty_view);
		mTotalVisit=(TextView)rootview.findViewById(R.id.total_visit);
		mTodayVisit=(TextView)rootview.findViewById(R.id.today_visit);
	}

	Button fail_btn;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

}
