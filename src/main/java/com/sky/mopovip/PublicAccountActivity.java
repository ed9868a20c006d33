/*
 * Loads a list of accounts from the server and shows it in a ListView, with a progress bar while
 * the request runs and an error layout with a retry button when it fails. The flow runs from
 * onCreate to initViews and then to initList. initList shows the spinner and runs getListData on
 * the app's core thread pool. It then switches back with runOnUiThread, where a null result shows
 * the error layout and any other result gets a new adapter. The retry button simply calls initList
 * again, and the items field is shared between the worker runnable and the UI runnable.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.PublicAccountListAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccountActivity extends Activity implements View.OnClickListener{

	TextView mMiddle;
	/** loading进度条. */
	private ProgressBar loading_progressBar;
	/** 网络错误 */
	private RelativeLayout net_err_lay;
	/** 重新加载 */
	private Button fail_btn;
	
	ListView mListView;
	
	/**
	 * Written by the pool thread and read by the runnable posted to the UI thread; null means the
	 * last load failed.
	 */
	List<FriendItem> items;
	PublicAccountListAdapter mAdapter;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// Retrying repeats the whole load, and each successful load builds a fresh adapter.
			initList();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_account_activity);
		
		// Must run before initList, which dereferences loading_progressBar and net_err_lay.
		initViews();
		
		initList();
		
	}
	
	private void initViews() {
		
		mMiddle = (TextView)findViewById(R.id.maintab_activity_head_middle);
		mMiddle.setText("公共账号");
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.lv);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void head_left_click(View view) {
		finish();
	}
	
	
	private void initList() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The HTTP call runs off the main thread, and the view changes are handed back through
		// runOnUiThread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				items = getListData();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A response whose array is empty yields an empty, non-null list, so the
						// ListView is shown with no rows instead of the error layout.
						if(items == null)
						{
							net_err_lay.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
						else
						{
							mListView.setVisibility(View.VISIBLE);
							mAdapter = new PublicAccountListAdapter(PublicAccountActivity.this, items);
							mListView.setAdapter(mAdapter);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Sends a POST with no parameters and builds one FriendItem per element of "result". Returns
	 * null when the response is null, its flag is not "true", or an exception is thrown before the
	 * list is created. If element 2 of 5 throws, the list already holds elements 0 and 1 and is
	 * returned with those two.
	 */
	public List<FriendItem> getListData() {
		List<FriendItem> items = null;
		JSONArray array;
		JSONObject resultObj;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			resultObj = MyHttpClient.executePost(
					"http://www.gameserver.example/app//user/loadBaseUsers",
					param);
			if (ToolUtils.DEBUG_ENABLED)
				Log.d("SearchGameActivity",
						"resultObj--->" + resultObj.toString());
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					array = resultObj.getJSONArray("result");
					items = new ArrayList<FriendItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						FriendItem account = FriendItem.compileItem(obj);
						items.add(account);
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
	
}
