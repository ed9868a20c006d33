/*
 * Shows a paged ranking of fans: a pool thread fetches one page of 12 rows, then a runnable posted
 * to the main handler rebuilds a pull-to-refresh list and pins the user's own row at the bottom of
 * the parent layout. Pulling down loads the page before minPage and pulling up loads the page
 * after maxPage, so minPage and maxPage bound the pages shown in the adapter. getListData also
 * updates mMe and totalRecord as side effects of each request. The host must be RankingActivity,
 * because mContext is cast to it for the user id and the head view.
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

import com.ff.adapter.RankingFansListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.common.DataPoint;
import com.sky.mopovip.RankingActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.RankingFansItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingFansFragment extends BaseFragment{
	private final String TAG = RankingFansFragment.class.getSimpleName();
	RelativeLayout net_err_lay;
	MyPullToRefreshView mPullListView;
	private LinearLayout mRoot;
	RelativeLayout mParent;
	Button fail_btn;
	private ListView lv;
	RankingFansListFragmentAdapter adapter;
	
	ProgressBar loading_progressBar;
	GestureDetector mGestureDetector;
	private View rootview;
	private Context mContext;
	
	/**
	 * The user's own ranking row, replaced by each successful response that carries params.info.
	 * It is written on background threads and read when the UI is rebuilt.
	 */
	RankingFansItem mMe;
	
	/**
	 * Page that initFragment loads. It is reset to 1 by retry and double tap, set from the user's
	 * rank when their pinned row is tapped, and shifted by the pull tasks.
	 */
	int pageNo = 1;
	public void onClick(View v){
		switch(v.getId()){
		case R.id.fail_btn:
			// The retry button always restarts from the first page.
			pageNo = 1;
			initFragment();
			break;
		}
	}
	
	public void initFragment(){
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				// The fetch runs off the main thread, and the result is handed to the posted
				// runnable through the list field. null means the request failed, and an empty
				// list means the request succeeded with no rows.
				list = getListData(pageNo);
				
				MyApp.handler.post(new Runnable() {
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if(list == null)
							net_err_lay.setVisibility(View.VISIBLE);
						else{
							// Each reload discards the previous pull view and adapter and builds
							// new ones, so pages loaded earlier by pulling are dropped.
							mRoot.removeAllViews();
							
							// The loaded window shrinks to the one page just fetched.
							minPage = pageNo;
							maxPage = pageNo;
							mPullListView = new MyPullToRefreshView(mContext);
							
							View convertView = View.inflate(mContext, R.layout.ranking_fragment_list_simple_item, null);
							
							//修改id
							convertView.setId(12345678);
							
							/*
							 * 在页面底部显示
							 */
							if(mMe!=null){
								RankingFansListFragmentAdapter.ViewHolder holder = new RankingFansListFragmentAdapter.ViewHolder();
								RankingFansListFragmentAdapter.initView(holder, convertView);
								RankingFansListFragmentAdapter.setItem(mContext, holder, mMe,new View.OnClickListener() {
							        
							        @Override
							        public void onClick(View v) {
							        	if(!TextUtils.isEmpty(mMe.getFansRank())){
							        		int myRank = Integer.parseInt(mMe.getFansRank());
								        	// With pages of 12, as requested in getListData, rank
								        	// 30 gives (30-1)/12+1 = 3, so this reloads the list
								        	// starting at the page holding the user's own row. The
								        	// rank must be numeric text.
								        	pageNo = (myRank-1)/12+1;
								        	initFragment(); 
							        	}
							        }
							   });
								
								//把mMe的item显示在适配器外面，页面底部
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								
								View divider = new View(mContext);
								divider.setId(888888);
								RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApp.getInstance().getDPsize(1));
								dividerParams.addRule(RelativeLayout.ABOVE,12345678);
								divider.setBackgroundColor(0xffdddddd);
								
								// Old copies of the pinned row and divider are removed first, so
								// repeated reloads do not stack duplicates in mParent.
								View oldMe = mParent.findViewById(12345678);
								if(oldMe != null) mParent.removeView(oldMe);
								View oldDivider = mParent.findViewById(888888);
								if(oldDivider != null) mParent.removeView(oldDivider);
								mParent.addView(convertView,params);
								mParent.addView(divider,dividerParams);
								
							}
							
							//调整mRoot的位置
							RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)mRoot.getLayoutParams();
							// Keeps the list area above the divider, and so clear of the pinned
							// row.
							p.addRule(RelativeLayout.ABOVE,888888);
							mRoot.setLayoutParams(p);
							
							mRoot.addView(mPullListView,
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							
							
							mPullListView.setScrollLoadEnabled(true);
							mPullListView.setPullRefreshEnabled(true);
							
							lv = mPullListView.getRefreshableView();
							
							lv.setDividerHeight(1);
							lv.setSelector(R.drawable.chat_message_list_selector);
							// Pull down fetches the previous page (RefreshDataTask), and pull up
							// fetches the next page (GetDataTask).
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
							adapter = new RankingFansListFragmentAdapter(list, mContext, lv);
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
		// This runs after onAttach, so mContext is already the activity. The layout is inflated
		// here, and onCreateView only returns it.
		rootview = View.inflate(mContext, R.layout.ranking_fans_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}
	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		// Paired with onPageEnd in onPause, both keyed by the class's simple name.
		DataPoint.onPageStart(RankingFansFragment.class.getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(RankingFansFragment.class.getSimpleName());
	}
	@Override
	public void reset() {
		Log.e(TAG, "reset()");
		setupHeadTapEvent();
	}
	private void setupHeadTapEvent() {
		// Throws ClassCastException if the host is not a RankingActivity. A null head view skips
		// the touch hookup.
		View view = ((RankingActivity) mContext).getHeadView();
		mGestureDetector = new GestureDetector(mContext,new GestureDetector.SimpleOnGestureListener(){
			// A double tap on the activity's head reloads the list from page 1.
			public boolean onDoubleTap(MotionEvent e) {
				Log.d(TAG, "onDoubleTap");
				pageNo = 1;
				initFragment();
				return true;
			}
		});
			if (view!=null){
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
		// The fragment itself handles the click, through onClick above.
		fail_btn.setOnClickListener(this);
		mParent = (RelativeLayout) rootview.findViewById(R.id.parent);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first load starts as soon as the view is requested, and reset then wires the head
		// double tap.
		initFragment();
		
		reset();
		return rootview;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * The request is a POST of userId (only when the activity has one), pageNo and a fixed
	 * pageSize of 12. It returns null if the response is null, if flag is not "true", or if any
	 * exception occurs before the list is created. Any exception is printed and swallowed.
	 */
	public List<RankingFansItem> getListData(int pageNum) {

		List<RankingFansItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			String userId = ((RankingActivity) mContext).getUserId_2();
			if (userId != null) {
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", pageNum+""));
			param.add(new BasicNameValuePair("pageSize", "" + 12));
			JSONObject resultObj = MyHttpClient.executePost("http://api.service.example/app/connections/loadFansRanking", param);
			if(resultObj != null){
				if (resultObj.getString("flag").equals("true")) {
					JSONObject result = resultObj.getJSONObject("result");
					JSONArray array = result.getJSONArray("results");
					list = new ArrayList<RankingFansItem>();
					if(array != null){
						for(int i = 0;i < array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							// Entries that compileItem cannot build are skipped, so a page may
							// hold fewer than 12 rows.
							RankingFansItem item = RankingFansItem.compileItem(obj);
							if(item != null){
								list.add(item);
							}
						}
					}
					
					// A missing params or info object throws here. The exception is caught, but
					// the list is already built, so its rows are still returned, while mMe and
					// totalRecord are left unchanged.
					JSONObject info = result.getJSONObject("params").getJSONObject("info");
					if(info != null){
						RankingFansItem item = RankingFansItem.compileItem(info);
						if(item != null){
							mMe = item;
						}
					}
					
					
					if(!result.isNull("totalRecord"))
						totalRecord = Integer.parseInt(result.getString("totalRecord"));

				}else{
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Stays -1 until a response carries totalRecord.
	 */
	int totalRecord = -1;
	int totalPage = -1;
	int maxPage = 1;
	/**
	 * minPage and maxPage are the lowest and highest page numbers loaded into the adapter.
	 * initFragment resets both to pageNo.
	 */
	int minPage = 1;
	private class RefreshDataTask extends
	AsyncTask<Void, Void, List<RankingFansItem>> {

		@Override
		protected List<RankingFansItem> doInBackground(Void... params) {
			
			int page = 1;
			// For example, minPage 3 fetches page 2, while minPage 1 fetches page 1 again.
			if(minPage>1)page = minPage - 1;
			return getListData(page);
		}

		@Override
		protected void onPostExecute(List<RankingFansItem> result) {
			if (result != null){
				// The window moves down only when the adapter reports that it accepted the rows.
				// Both values are floored at 1.
				if(adapter.addData(result)) {
					pageNo = pageNo>1?pageNo-1:1;
					minPage = minPage>1?minPage-1:1;
				}
			}
			mPullListView.onPullDownRefreshComplete();
			// Pulling down means the page count is no longer known, so the end-of-data state is
			// cleared.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}
	
	private class GetDataTask extends
	AsyncTask<Void, Void, List<RankingFansItem>> {

		@Override
		protected List<RankingFansItem> doInBackground(Void... params) {
			
			// For example, with pages 2 to 4 loaded, this fetches page 5.
			return getListData(maxPage+1);
		}

		@Override
		protected void onPostExecute(List<RankingFansItem> result) {
			boolean hasmoredata = true;
			if (result != null){
				if(result.size()==0){
					// Only an empty successful page ends loading at the bottom. A failed request
					// (null) leaves more data enabled, so the user can pull again.
					hasmoredata = false;
				}else{
					
					if(adapter.addData(result)) {
						// The window grows upward only when the adapter accepted the rows.
						pageNo++;
						maxPage++;
					}
				}
				
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasmoredata);
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}

	}
	
}
