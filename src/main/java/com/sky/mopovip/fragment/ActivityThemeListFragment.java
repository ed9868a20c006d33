/*
 * Shows a paged list of activity themes under a banner header: page and banner data load off the
 * main thread, and the pull-to-refresh list is built on the main thread once the first page
 * arrives. Data enters through getListData and getBannerListData, which post to the server and
 * turn each JSON entry into an ActivityThemeItem through compileItem. After the first load, three
 * task types extend or replace the rows. RefreshDataTask reloads page 1 on pull-down, GetDataTask
 * loads the next page on pull-up, and RefreshListTask loads the next page when scrolling stops
 * near the end. They share pageNo, canpaging and refreshGen; the workers read pageNo to pick the
 * next page, but all changes happen in onPreExecute or onPostExecute on the main thread.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.ActivityThemeListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.ActivityThemeDetailImageActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.myview.ActivityThemeBannerView;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityThemeListFragment extends BaseFragment implements AbsListView.OnScrollListener{
	
	public Context mContext;//activty上下文
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	RelativeLayout relativelayout;
	Button fail_btn;
	
	MyPullToRefreshView mPullListView;
	
	ListView lv;
	ActivityThemeBannerView headView;
	
	/**
	 * Highest page already merged into the adapter; it starts at 1 because initFragment loads page
	 * 1, and every next-page request asks for pageNo+1.
	 */
	int pageNo = 1;
	
	//scroll 变化量
	int lastItem;
	//item cell view 的数据
	ActivityThemeListViewAdapter adapter;

	//顶部banner条
	List<ActivityThemeItem> bannerList;
	
	View rootview;
	
	public static  ActivityThemeListFragment newInstance(){
		return new ActivityThemeListFragment();
	}
	
	/**
	 * mContext is already set here because onAttach runs before onCreate; the root view is
	 * inflated once per fragment instance, and onCreateView returns that same view.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		rootview = View.inflate(mContext, R.layout.dynamic_fragment, null);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initFragment();
		return rootview;
	}

	@Override
	public void initFragment() {
		uninit=false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// Both requests run one after the other on the pool thread, and the result is handed to
		// the main thread through MyApp.handler before any view is touched.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData(pageNo);
				// Only the page result decides between the error layout and the list, since
				// getBannerListData returns an empty list rather than null when it fails.
				bannerList = getBannerListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// getListData returns null for a failed request or a non-true flag, and an
						// empty list for a successful page with no entries, so only the first case
						// shows the retry layout.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							mPullListView = new MyPullToRefreshView(mContext);
							relativelayout.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
							// Scroll loading inside the pull view is off; paging at the bottom
							// comes from this fragment's own onScrollStateChanged and
							// RefreshListTask instead.
							mPullListView.setScrollLoadEnabled(false);
							
							lv = mPullListView.getRefreshableView();
							lv.setCacheColorHint(Color.TRANSPARENT);
							lv.setSelector(R.drawable.chat_message_list_selector);
							lv.setVerticalScrollBarEnabled(false);
							// setDivider(null) resets the divider height to zero, so the 8 dp row
							// spacing has to be set after it.
							lv.setDivider(null);
							lv.setDividerHeight(MyApp.getInstance().getDPsize(8));
							lv.setOnScrollListener(ActivityThemeListFragment.this);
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
							adapter = new ActivityThemeListViewAdapter(list,lv,mContext);
							headView = new ActivityThemeBannerView(ActivityThemeListFragment.this,bannerList);

							// The header and footer are added before setAdapter, which older
							// Android releases require for a ListView.
							lv.addFooterView(initFooterView());
							lv.addHeaderView(headView);
							lv.setAdapter(adapter);
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// fail_btn sits in the error layout; tapping it repeats the whole first load.
		case R.id.fail_btn:
			initFragment();
			break;
		}
	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout = (RelativeLayout) rootview.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
	}

	//底部载入更多的view
	private View footerView;
	/**
	 * Inflates the loading footer once and returns the same view on later calls, so
	 * RefreshListTask can show and hide it through the field.
	 */
	private View initFooterView() {
		if(footerView==null){
			footerView = View.inflate(getActivity(), R.layout.list_loading_gif, null);
		}
		return footerView;
	}
	/**滚动监听**/
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position one past the last visible row, with the header and footer counted as rows; for
		// example, first visible row 5 with 8 rows visible gives 13.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {  
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
				// Paging starts only when scrolling stops with lastItem at or past
				// adapter.getCount() and no page load is running; RefreshListTask clears canpaging
				// in onPreExecute, so idle events during a load do not start a second one.
				if(lastItem >= adapter.getCount()&& canpaging){
					new RefreshListTask().execute();
				}
				adapter.updateAllImg();
				break;  
		}  
	}
	
	boolean canpaging = true;//是否能翻页
	/**
	 * Advances each time a pull-down refresh replaces the rows; page results from an earlier
	 * value are discarded.
	 */
	int refreshGen = 0;
	//列表滚动加载更多
		class RefreshListTask extends AsyncTask<Void, Void, List<ActivityThemeItem>> {
			/**
			 * The value of refreshGen when this load started, captured on the main thread before
			 * the request.
			 */
			int gen;

			protected void onPreExecute() {
				gen = refreshGen;
				footerView.setVisibility(View.VISIBLE);
				canpaging = false;
			}
			@Override
			protected List<ActivityThemeItem> doInBackground(Void... urls) {
				return getListData(pageNo+1);
			}
			protected void onProgressUpdate(Integer... progress) {
				
			}
			protected void onPostExecute(final List<ActivityThemeItem> list) {
				// The footer is hidden before the generation check, so a dropped result still
				// clears the loading indicator.
				footerView.setVisibility(View.INVISIBLE);
				// A pull-down refresh that succeeded while this page was loading has replaced the
				// rows and reset pageNo, so this page no longer follows them. It is dropped
				// without touching canpaging, which RefreshDataTask has already set to true.
				if (gen != refreshGen) {
					return;
				}
				if(list!=null&&list.size()>0){
					// addData's boolean decides whether the page counts: true advances pageNo and
					// reopens paging, while false is taken as no further pages and keeps paging
					// off.
					if (adapter.addData(list)) {
						pageNo++;
						// The image refresh is posted to the main handler, so it runs after this
						// callback returns rather than inside it.
						MyApp.handler.post(new Runnable() {   
				            @Override  
				            public void run() {  
				            	adapter.updateAllImg();
				            }  
						});
						canpaging = true;
					}else {
						//没有更多数据 无法翻页
						canpaging = false;
					}
				}else {
					// For a failed page, or an empty page while the network is down, paging stays on
					// so a later scroll can retry. With the network up, the empty result is taken
					// as the end of the list.
					if (list == null || !ToolUtils.checkNetworkAvailable()) {//加载更多  加载失败或网络故障  可以翻页
						canpaging = true;
					}else {
						canpaging = false;
					}
				}
			}
		}
		
	
		//点击条目
		public static void  activityThemeItemClick(Context context, ActivityThemeItem item) {
			// The item is serialized to JSON for the detail screen. Items whose back picture
			// ToolUtils.isNull reports as absent open the text detail screen with a fixed title;
			// the others open the image screen titled with the item's title.
			String jsonStr = GsonUtil.toJsonStr(item);
			if (ToolUtils.isNull(item.getBackPic())) {
				Intent intent11 = ActivityThemeDetailActivity.getStartIntent(context,jsonStr,"活动");
				context.startActivity(intent11);
			}else{
				Intent intent11 = ActivityThemeDetailImageActivity.getStartIntent(context,jsonStr,item.getTitle());
				context.startActivity(intent11);
			}
		}


		public void hideSuccessView(){
			// mPullListView exists only after the first successful load, so before that these
			// calls do nothing.
			if(mPullListView!=null)
				mPullListView.setVisibility(View.GONE);
		}
		public void showSuccessView(){
			if(mPullListView!=null)
				mPullListView.setVisibility(View.VISIBLE);
		}
		//获取顶部banner列表数据
		public List<ActivityThemeItem> getBannerListData() {
			// Unlike getListData, this always returns a list: a failed request, a non-true flag or
			// a parse error gives an empty or partly filled list, never null.
			List<ActivityThemeItem> list = new ArrayList<ActivityThemeItem>();
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			try {
				JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/api/activety/theme/recommendThemes", param);
				if (resultObj != null) {
					String flag = resultObj.getString("flag");
					if (flag.equals("true")) {
						
						JSONArray array = resultObj.getJSONArray("result");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								ActivityThemeItem item = ActivityThemeItem.compileItem(obj);
								if (item != null)
									list.add(item);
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
		//获取列表数据
		public List<ActivityThemeItem> getListData(int pageNum) {
			// Returns null when there is no response, the flag is not "true", or parsing fails
			// before the list is created; a later parse error returns the items parsed so far.
			List<ActivityThemeItem> list = null;
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			try {
				param.add(new BasicNameValuePair("pageNo",pageNum+""));
				// Page size is fixed at 12 items per request.
				param.add(new BasicNameValuePair("pageSize","12"));
				JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/api/activety/theme/show", param);
				if (resultObj != null) {
					String flag = resultObj.getString("flag");
					if (flag.equals("true")) {
						JSONObject data = resultObj.getJSONObject("result");
						JSONArray array = data.getJSONArray("results");
						list = new ArrayList<ActivityThemeItem>();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								ActivityThemeItem item = ActivityThemeItem.compileItem(obj);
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
		
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that onCreate, which follows onAttach, can inflate the root view with it.
		this.mContext = activity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    //	刷新动态
		private class RefreshDataTask extends AsyncTask<Void, Void, List<ActivityThemeItem>> {
			@Override
			protected List<ActivityThemeItem> doInBackground(Void... params) {
				return getListData(1);
			}
			@Override
			protected void onPostExecute(List<ActivityThemeItem> result) {
				// Only a successful reload changes state: pageNo goes back to 1, refreshGen
				// advances so any scroll-page load already running is dropped, and paging reopens.
				// A failed reload keeps the current rows but still ends the pull animation.
				if (result != null) {
                    pageNo = 1;
					refreshGen++;
					canpaging = true;
					adapter.setData(result);
					adapter.notifyDataSetChanged();
					adapter.updateAllImg();
				}
				mPullListView.onPullDownRefreshComplete();
				// Clears any earlier end-of-list mark, so pull-up works again after a refresh.
				mPullListView.resetHasMoreData();
				LoadingLayout.setLastUpdateTime(mPullListView);
				super.onPostExecute(result);
			}
		}

		private class GetDataTask extends AsyncTask<Void, Void, List<ActivityThemeItem>> {
			@Override
			protected List<ActivityThemeItem> doInBackground(Void... params) {
				return getListData(pageNo+1);
			}
			@Override
			protected void onPostExecute(List<ActivityThemeItem> result) {
				// hasMoreData stays true for a failed request (null) so the user can pull again,
				// and turns false only for a successful empty page; e.g. with pageNo 3 and page 4
				// empty, pull-up is marked finished and pageNo stays 3.
				boolean hasMoreData = true;
				if (result != null) {
					if(result.size() == 0){
						hasMoreData = false;
					}else {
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
		
}
