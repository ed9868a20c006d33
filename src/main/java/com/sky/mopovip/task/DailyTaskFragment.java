/*
 * Shows the user's daily tasks in a pull-to-refresh list fetched from the server. onAttach keeps
 * the activity, onCreate inflates the layout and finds the views, and onCreateView starts
 * initFragment. That method fetches on MyApp's thread pool and posts the view work back: the error
 * layout on failure, otherwise the empty label plus a new list view with its adapter. Pulling down
 * runs RefreshDataTask, which reloads through the static getListData and replaces the adapter's
 * data. reset triggers that pull, and the fail button calls initFragment again.
 */
package com.sky.mopovip.task;

import android.app.Activity;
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

import com.ff.adapter.DailyTaskListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.DailyTaskItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日任务
 */
public class DailyTaskFragment extends BaseFragment {

	
	private final String TAG = DailyTaskFragment.class.getSimpleName();
	/**
	 * Held as the activity and set in onAttach, which runs before onCreate, so inflation there
	 * already has a context.
	 */
	private Activity mContext;
	private View rootview;
	
	private LinearLayout mRoot;
	RelativeLayout net_err_lay;
	private ListView lv;
	ProgressBar loading_progressBar;
	Button fail_btn;
	MyPullToRefreshView mPullListView;
	private TextView emptyView;
	
	int pageNo = 1;
	DailyTaskListViewAdapter adapter;
	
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
	
	@Override
	public void initFragment() {
		// Shows the spinner and hides any previous error before the background fetch; views are
		// only touched inside the posted Runnable.
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute( new Runnable() {
			@Override
			public void run() {
				list = getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null list means the request failed. The list view is not built, and
						// the user retries with the fail button.
						if (list == null){
							net_err_lay.setVisibility(View.VISIBLE);
							return ;
						}
						// An empty result still builds the list view, so pull-down refresh stays
						// available while the empty label is shown.
						if (list.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						
						// Built only after a successful load, which is why reset checks
						// mPullListView for null and the refresh task relies on it being set.
						mPullListView = new MyPullToRefreshView(mContext);
						mRoot.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

						mPullListView.setScrollLoadEnabled(false);
						mPullListView.setPullRefreshEnabled(true);
						mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// A fresh task on each pull, since an AsyncTask instance can
								// execute only once.
								new RefreshDataTask().execute();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								
							}

						});
						lv = mPullListView.getRefreshableView();
						lv.setDividerHeight(1);
						lv.setSelector(R.drawable.chat_message_list_selector);
						
						adapter = new DailyTaskListViewAdapter(list, mContext, lv);
						lv.setAdapter(adapter);
						
					}
				});
			}
		} );

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootview = View.inflate(mContext, R.layout.new_hand_task_fragment, null);
        Log.d(TAG, "onCreate");
		initView();
        
    }
    
    private void initView() {
		loading_progressBar = (ProgressBar)rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout)rootview.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout)rootview.findViewById(R.id.root);
		fail_btn = (Button)rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		emptyView = (TextView) rootview.findViewById(R.id.empty_view);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// Starts a load every time the view is requested and returns the layout that was built
		// once in onCreate.
		initFragment();
		return rootview;
    }
	
	@Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      mContext = activity;
    }

    @Override
    public void reset()
    {
    	super.reset();
        Log.e(TAG, "reset()");
    	if (mPullListView != null)
    		mPullListView.doPullRefreshing(true, 0);
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
		}
    }

	/**
	 * 获取数据的列表
	 */
	public static List<DailyTaskItem> getListData() {
		List<DailyTaskItem> list = new ArrayList<DailyTaskItem>();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try{
			// Static because it uses no instance state. It returns null for a null response, a
			// flag other than "true", a missing key or any exception, and otherwise the parsed
			// items, possibly none. The request sends no parameters.
			JSONObject resultObj = MyHttpClient.executePost("http://app.example/api/task/userDayTaskStatus", param);
            if(resultObj != null) {
            	if (resultObj.getString("flag").equals("true")) {
            		JSONArray jsonArray = resultObj.getJSONArray("result");
               if (jsonArray != null) {
            	  for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DailyTaskItem dailyTaskItem = 
							DailyTaskItem.compileItem(jsonObject);
					// Null items from compileItem are dropped, so the list can be shorter than the
					// array.
					if (dailyTaskItem != null) {
						list.add(dailyTaskItem);
					}
				}
				}
				} 
            	else {
					// Read and then discarded. A missing "msg" throws and is caught, which still
					// gives null.
					resultObj.getString("msg");
					return null;
				}
			} else {
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		
		return list;
	}
	
	
	/**
	 * 实现列表的刷新加载
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<DailyTaskItem>> {
		@Override
		protected List<DailyTaskItem> doInBackground(Void... params) {
			
			return getListData();
		}

		@Override
		protected void onPostExecute(List<DailyTaskItem> result) {
			// This runs on the UI thread. The check skips the update when getListData returns
			// null on failure.
			if (result != null) {
				adapter.setData(result);
				adapter.notifyDataSetChanged();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullListView.onPullDownRefreshComplete();
			// Cleared and stamped after every refresh, including a failed one, so the header does
			// not stay in the refreshing state.
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

}
