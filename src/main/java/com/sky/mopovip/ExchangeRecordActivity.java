/*
 * Shows a paged list of exchange records loaded by POST from a server. onCreate finds the views,
 * then initList fetches page pageNo on MyApp's thread pool and posts the result to the main
 * handler. Only a non-null result makes it build the pull-to-refresh list and its adapter. Pulling
 * down runs RefreshDataTask, which reloads page 1 and replaces the items; pulling up runs
 * GetDataTask, which asks for the next page and appends it. Both tasks share pageNo and touch
 * mPullListView and adapter, so they rely on a first load that succeeded.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.ExchangeRecordListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ExchangeRecordItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换记录
 */
public class ExchangeRecordActivity extends Activity implements View.OnClickListener {
    String TAG = ExchangeRecordActivity.class.getSimpleName();
	

	TextView mTitle;
	

	private ListView lv;
	
	ExchangeRecordListViewAdapter adapter;
	MyPullToRefreshView mPullListView;
	
	List<ExchangeRecordItem> list;

	ProgressBar loading_progressBar;
	Button fail_btn;
	RelativeLayout net_err_lay;
	
	/**
	 * Last page shown in the list: starts at 1, rises by one when a pull-up append is accepted,
	 * and goes back to 1 after a successful refresh.
	 */
	int pageNo = 1;
	
	private LinearLayout mRoot;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			initList();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record_activity);
		initView();
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		
		mRoot = (LinearLayout) findViewById(R.id.root);
		
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		
		mTitle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mTitle.setText("兑换记录");
	}
	
	TextView mEmptyView;
	/**
	 * The list field is written on a worker thread and read inside the handler post. A null result
	 * shows the error layout; any non-null result, even an empty one, builds the list view.
	 */
	private void initList() {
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
						if(list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							
							if(list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
							} else {
								mEmptyView.setVisibility(View.GONE);
							}
							// The pull-to-refresh view is created only here, after data arrives,
							// so no pull gesture or task can run before the first successful load.
							mPullListView = new MyPullToRefreshView(ExchangeRecordActivity.this);
							mRoot.addView(mPullListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							mPullListView.setScrollLoadEnabled(true);
							mPullListView.setPullRefreshEnabled(true);
							
							lv = mPullListView.getRefreshableView();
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
							
							adapter = new ExchangeRecordListViewAdapter(list, ExchangeRecordActivity.this, lv);
							lv.setAdapter(adapter);
						}
					}
				});
				
			}
		});
		
	}
	
	/**
	 * Builds five fixed items, for example ids 123456789 to 123456793 and prices "10000" to
	 * "10004", with status "0".
	 */
	public List<ExchangeRecordItem> getListDataTest() {
		List<ExchangeRecordItem> list = new ArrayList<ExchangeRecordItem>();
		for(int i = 0; i < 5; i++) {
			ExchangeRecordItem item = new ExchangeRecordItem();
			item.setShopName("兑换"+i);
			item.setCreateTime(""+(System.currentTimeMillis()+i));
			item.setPrice("1000"+i);
			item.setStatus("0");
			item.setId(""+(123456789+i));
			
			list.add(item);
		}
		return list;
	}

	/**
	 * Returns null when there is no response or flag is not "true". Otherwise it returns a list,
	 * possibly empty. For example, pageNum 2 sends pageNo=2 and pageSize=12.
	 */
	public List<ExchangeRecordItem> getListData(int pageNum) {
		List<ExchangeRecordItem> list = null;
		
		String url = "http://www.sample-app.example/app/user/statistics/loadScoreConvertLog";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		
		try {
			param.add(new BasicNameValuePair("pageNo",""+pageNum));
			param.add(new BasicNameValuePair("pageSize", "12"));
			
			JSONObject resultObj = MyHttpClient.executePost(url, param);
			if(ToolUtils.DEBUG_ENABLED) {
				Log.d(TAG, "resultObj--->"+resultObj);
			}
			if(resultObj != null){
				if(resultObj.getString("flag").equals("true")){
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<ExchangeRecordItem>();
					
					if(array != null) {
						for(int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ExchangeRecordItem item = ExchangeRecordItem.compileItem(obj);
							// Items that compileItem rejects are dropped, so the list can be
							// shorter than the JSON array.
							if(item != null) {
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
	
	/**
	 * The signature, public void with a View parameter, fits a layout android:onClick handler; the
	 * method just closes the screen.
	 */
	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Example: with pageNo 1 it requests page 2 and, if addData returns true, pageNo becomes 2. An
	 * empty page marks the end of the data. A null result leaves hasMoreData true, so the user can
	 * pull up again.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ExchangeRecordItem>> {
		

		@Override
		protected List<ExchangeRecordItem> doInBackground(Void... params) {
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<ExchangeRecordItem> result) {
			boolean hasMoreData = true;
			if(result != null){
				if (result.size() == 0) {
					hasMoreData = false;
				}else{
					boolean flag = adapter.addData(result);
					if(flag){
						pageNo++;
					}
				}
			}
			
			// The footer is completed whether or not the request succeeded, so the loading
			// indicator never stays stuck.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			LoadingLayout.setLastUpdateTime(mPullListView);

			super.onPostExecute(result);
		}
	}

	/**
	 * On failure the old items and pageNo are kept; only a non-null page 1 replaces the adapter
	 * contents.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<ExchangeRecordItem>> {
		

		@Override
		protected List<ExchangeRecordItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<ExchangeRecordItem> result) {
			if(result != null){
				pageNo = 1;
				mEmptyView.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
			mPullListView.onPullDownRefreshComplete();
			// This clears any end-of-data state set by an earlier pull-up, so loading more works
			// again after the reload.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			
			super.onPostExecute(result);
		}
	}
}
