/*
 * Shows a paged, searchable list of union items inside a fragment, loading pages from a remote
 * search endpoint. onAttach stores the context, and onCreate inflates the layout and binds its
 * views. initFragment or reset then fetch the current page on the app's core thread pool and post
 * the result back through MyApp.handler. The first successful load builds the pull-to-refresh list
 * and its adapter. After that, reset and the two AsyncTasks only replace or append adapter data,
 * and pageNo records the last page shown.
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
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSoftItemUnionFragment extends BaseFragment {
	UnionListViewAdapter adapter;
	/**
	 * One-based number of the last page loaded into the adapter; the next scroll load asks for
	 * pageNo+1.
	 */
	int pageNo=1;
	MyPullToRefreshView mPullListView;
	View rootview;
	Button fail_btn;
	ListView lv;
	Context mContext;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	RelativeLayout relativelayout;
	/**
	 * Search text sent as the "search" parameter; newInstance passes it in through the arguments
	 * bundle.
	 */
	String gameName="";
	
	public static HomeSoftItemUnionFragment newInstance(String search) {
		HomeSoftItemUnionFragment f = new HomeSoftItemUnionFragment();
		Bundle b = new Bundle();
		b.putString("gameName", search);
		f.setArguments(b);
		return f;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
        if (args != null) {
        	gameName=args.getString("gameName");
        }
		
		// The layout is inflated here, not in onCreateView, so initView can bind the views.
		// mContext is already set because onAttach runs before onCreate.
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
	public void initFragment(){
		// uninit comes from BaseFragment; clearing it marks that loading has started.
		uninit=false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				// getListData blocks on the network, so it runs off the main thread. Its result
				// goes into the inherited list field, which the posted runnable then reads.
				list=getListData(pageNo);
			
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// null means the request, the server flag or the parsing failed. The error
						// layout shows and its fail_btn calls initFragment again.
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							// The list view is only created on the first success, so
							// hideSuccessView and showSuccessView must check it for null.
							mPullListView=new MyPullToRefreshView(mContext);
							relativelayout.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);
							// Pull-down refresh is turned off here, so only the scroll-to-bottom
							// path (GetDataTask) runs from this setup.
							mPullListView.setPullRefreshEnabled(false);
							lv=mPullListView.getRefreshableView();
							lv.setVerticalScrollBarEnabled(false);
							lv.setPadding(MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(8));
							lv.setDivider(null);
							lv.setDividerHeight(MyApp.getInstance().getDPsize(8));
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
							adapter=new UnionListViewAdapter(list, lv, mContext, false);
							lv.setAdapter(adapter);
							// An empty list is a successful search with no matches, not an error,
							// so it shows a message instead of the error layout.
							if(list.size()==0){
								ToolUtils.showmsg("无搜索结果");
							}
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
		pageNo=1;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				list=getListData(pageNo);
			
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
							
							// Clears any earlier "no more data" state, so scroll loading works
							// again after the reload.
							mPullListView.resetHasMoreData();
							LoadingLayout.setLastUpdateTime(mPullListView);
						}
					}
				});
			}
		});
	}
	
	
	public void hideSuccessView() {
		if(mPullListView!=null)
			mPullListView.setVisibility(View.GONE);
		
	}
	public void showSuccessView() {
		if(mPullListView!=null)
			mPullListView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Returns null on failure, an empty list when the flag is "true" but nothing parses, or up to
	 * 12 items. Items that compileItem returns as null are skipped, so a page can hold fewer items
	 * than pageSize.
	 */
	public List<UnionItem> getListData(int pageNum){
    	List<UnionItem> list=null;
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
    	try {
    		param.add(new BasicNameValuePair("search", gameName));
			param.add(new BasicNameValuePair("pageNo", pageNum+""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			
			
			JSONObject resultObj = MyHttpClient.executePost("http://www.union-server.example/app/society/searchSociety", param);
			if(resultObj!=null){
				String flag=resultObj.getString("flag");
				// Only the exact string "true" counts as success; any other flag leaves list null.
				if (flag.equals("true")) {
					JSONArray array=resultObj.getJSONObject("result").getJSONArray("results");
					list=new ArrayList<UnionItem>();
					if(array!=null){
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							UnionItem item=UnionItem.compileItem(obj);
							if(item!=null){
								list.add(item);
							}
						}
					}
				}else{
					String msg = resultObj.getString("msg");
				}
			}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
		return list;
    	
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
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
			initFragment();
			break;

		default:
			break;
		}
		
	}
	public void initView(){
		loading_progressBar=(ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay=(RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout=(RelativeLayout) rootview.findViewById(R.id.relativelayout);
		fail_btn=(Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
	
	}
	
	private class RefreshDataTask extends AsyncTask<Void, Void, List<UnionItem>> {

		@Override
		protected List<UnionItem> doInBackground(Void... params) {
			// Always fetches page 1; pageNo is reset only if that fetch returns data.
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<UnionItem> result) {
			if(result!=null){
				pageNo=1;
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

	private class GetDataTask extends AsyncTask<Void, Void, List<UnionItem>> {

		
		@Override
		protected List<UnionItem> doInBackground(Void... params) {
			
			 
			// For example, with pageNo 1 this requests page 2, and pageNo becomes 2 only after
			// addData accepts the items.
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<UnionItem> result) {
			
			// A null result (a failure) keeps hasMoreData true so the user can scroll to retry.
			// Only an empty page ends the loading.
			boolean hasMoreData=true;
			if(result!=null){
				if(result.size()==0){
					hasMoreData=false;
				}else{
					// pageNo advances only when addData reports success, so a rejected page is
					// requested again next time.
					if(adapter.addData(result)){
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
