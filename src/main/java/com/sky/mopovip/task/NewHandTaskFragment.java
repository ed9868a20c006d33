/*
 * Loads the new-user task list from a server endpoint and shows it as a pull-to-refresh list
 * inside the fragment's root layout. onCreate inflates the layout and binds the loading, error and
 * empty views. initFragment then fetches on the shared pool thread and posts back to the main
 * handler to build the list. A pull-down starts RefreshDataTask, which fetches again and swaps the
 * data into the same adapter. getListData serves both paths, and a null result from it means the
 * request failed.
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

import com.ff.adapter.NewHandTaskListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.NewHandTaskItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewHandTaskFragment  extends  BaseFragment {

	/**
	 * Set in onAttach, so it is the host activity, used as the context when the list view and
	 * adapter are created.
	 */
	private Activity mContext;
	private View rootview;
	private final String TAG = NewHandTaskFragment.class.getSimpleName();
	private ListView lv;
	MyPullToRefreshView mPullListView;
	private LinearLayout mRoot;
	NewHandTaskListViewAdapter adapter;
	private TextView emptyView;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	int pageNo = 1;

	@Override
	public void onClick(View v){
		switch(v.getId()){
		// The retry button in the error layout repeats the whole initial load.
		case R.id.fail_btn:
			initFragment();
			break;
		}
	}

	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The network call runs off the main thread, and all view changes are posted back through
		// MyApp.handler because views may only be touched on the main thread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				list = getListData();
				MyApp.handler.post(new Runnable(){
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// Null means the request threw or the server flag was not "true". The
						// retry layout is shown and no list is built.
						if(list == null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							// An empty list still builds the list view, so the empty view shows
							// while pull-down stays available to reload.
							if(list.size() == 0){
								emptyView.setVisibility(View.VISIBLE);
							}else{
								emptyView.setVisibility(View.GONE);
							}
							mPullListView = new MyPullToRefreshView(mContext);
							mRoot.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

							// Only pull-down is enabled, which is why onPullUpToRefresh below is
							// left empty.
							mPullListView.setScrollLoadEnabled(false);
							mPullListView.setPullRefreshEnabled(true);
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

								@Override
								public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
									// Do work to refresh the list here.
									new RefreshDataTask().execute();
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
								}
							});
							lv = mPullListView.getRefreshableView();
							lv.setDividerHeight(1);
							lv.setSelector(R.drawable.chat_message_list_selector);
							adapter = new NewHandTaskListViewAdapter(list, mContext);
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
		// Inflated in onCreate rather than onCreateView, using the activity from onAttach as
		// context; onCreateView just returns this same view. initView must run after this, because
		// it looks everything up in rootview.
		rootview = View.inflate(mContext, R.layout.new_hand_task_fragment, null);
		Log.d(TAG, "onCreate");
		initView();
	}

	private void initView(){
		loading_progressBar = (ProgressBar)rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout)rootview.findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout) rootview.findViewById(R.id.root);
		fail_btn = (Button)rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		emptyView = (TextView)rootview.findViewById(R.id.empty_view);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return rootview;
	}


	@Override
	public void reset() {
		super.reset();
		Log.e(TAG, "reset()");
		// Both guards cover reset() being called before the first successful load, when neither
		// the list nor the adapter exists yet.
		if(mPullListView != null){
			// Starts a pull-down refresh from code, which fires onPullDownToRefresh and so runs
			// RefreshDataTask.
			mPullListView.doPullRefreshing(true, 0);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Posts with no parameters and builds one item per element of the "result" array, skipping
	 * elements for which compileItem returns null. It returns an empty list when the response
	 * object is null. It returns null when the flag is not "true" or any step throws, so callers
	 * can tell failure (null) from no tasks (empty).
	 */
	public List<NewHandTaskItem> getListData() {
		List<NewHandTaskItem> list = new ArrayList<NewHandTaskItem>();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient
					.executePost(
							"http://www.bubble-app.example/api/task/userFirsttaskTaskStatus",
							param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray jsonArray = resultObj.getJSONArray("result");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							NewHandTaskItem newHandTaskItem = NewHandTaskItem.compileItem(jsonObject);
							if (newHandTaskItem != null) {
								list.add(newHandTaskItem);
							}
						}
					}

				} else {
					String msg = resultObj.getString("msg");
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}


	/**
	 * Runs getListData on a background thread. On the main thread it replaces the adapter data
	 * only when the fetch succeeded, and it completes the pull header either way, so the spinner
	 * stops even on failure.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<NewHandTaskItem>> {

		@Override
		protected List<NewHandTaskItem> doInBackground(Void... params) {
			return getListData();
		}

		@Override
		protected void onPostExecute(List<NewHandTaskItem> result) {
			if(result != null){
				adapter.setData(result);
				adapter.notifyDataSetChanged();
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}	

}
