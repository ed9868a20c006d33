/*
 * Lists one user's forum posts in a pull-to-refresh view, with the user id and nickname taken from
 * the start intent. getListData fetches the first page on the core thread pool, and the view and
 * adapter are then built on the main handler. Later pull-downs and pull-ups run AsyncTasks that
 * call the same method and update that adapter. pageNo is the shared paging cursor: pull-up asks
 * for the page after it and advances it only when the adapter accepts the new items. Pull-down,
 * the retry button and a publish result each reset it to 1. The publish button appears only when
 * the list belongs to the signed-in user.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.ForumListViewAdapterNew;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeibaListActivity extends MyBaseActivity implements View.OnClickListener {
	private String TAG = WeibaListActivity.class.getSimpleName();
	private Context mContext;
	MyPullToRefreshView mPullListView;
	private ListView lv;
	private TextView emptyView;
	private LinearLayout mRoot;
    
	private String userId;
	private String nickname;

    RelativeLayout net_err_lay;
    ProgressBar loading_progressBar;
    TextView mTitle;
    TextView mTopRight;
    Button fail_btn;
    
	public static Intent getStartIntent(Context mContext,String userId,String nickname) {
		Intent i = new Intent(mContext, WeibaListActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("nickname", nickname);
		return i;
	}
	
	public String getUserId_2() {
		return userId;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.maintab_activity_head_right_textview:
			// Opens the post editor and waits for its result; a publish result is handled in
			// onActivityResult, which reloads the list.
			startActivityForResult(EditForumActivity.getStartIntent(mContext, "weiba", "0",null), 13453);
			break;
		case R.id.fail_btn:
			// Retrying after a failed load starts again from the first page and rebuilds the whole
			// list.
			pageNo = 1;
			initList();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiba_list_activity);
		userId = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		mContext = this;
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
        mRoot=(LinearLayout) findViewById(R.id.root);
		fail_btn = (Button) findViewById(R.id.fail_btn);
        fail_btn.setOnClickListener(this);
		emptyView=(TextView) findViewById(R.id.empty_view);
		
		mTitle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		UserInfo user=UserInfo.getUserInfo();
		// With no signed-in user or a null userId, the title keeps the text from the layout.
		if(user!=null&&userId!=null){
			if(user.getUser_id().equals(userId)){
				mTitle.setText("我的泡吧");
			}else{
				mTitle.setText(nickname+"的泡吧");
			}
		}
		mTopRight = (TextView) findViewById(R.id.maintab_activity_head_right_textview);
		// userId is the argument to equals, so a null userId hides the button instead of throwing.
		if (UserInfo.getUserId().equals(userId)) {
			mTopRight.setVisibility(View.VISIBLE);
			mTopRight.setText("发表");
			mTopRight.setOnClickListener(this);
		} else {
			mTopRight.setVisibility(View.GONE);
		}
	}
	ForumListViewAdapterNew adapter;
	List<ForumItem> list;
	int pageNo=1;
	
	/**
	 * Each call throws away the previous pull-to-refresh view and adapter and builds new ones, so
	 * it serves both the first load and any full reload. The fetched list travels from the pool
	 * thread to the handler runnable through the list field.
	 */
	private void initList(){
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				list=getListData(pageNo);//theme/listPageForOwn
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
		                // Null means the load failed, and getListData has already shown an error.
		                // An empty list still builds the view and also shows the empty hint.
		                if (list == null) {
		                    net_err_lay.setVisibility(View.VISIBLE);
		                } else {
		    				if(list.size()==0){
		    					emptyView.setVisibility(View.VISIBLE);
		    				}else{
		    					emptyView.setVisibility(View.GONE);
		    				}
		    				mRoot.removeAllViews();
		    				mPullListView = new MyPullToRefreshView(mContext);
		    				mRoot.addView(mPullListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
		    				adapter=new ForumListViewAdapterNew(list, lv, WeibaListActivity.this,"123456",true);
		    				lv.setAdapter(adapter);
		                }
						
					}
				});
			}
		});
	}
	
	/**
	 * Returns null when there is no response, when the flag is not "true", or when any exception
	 * is thrown, and shows an error before returning. The message is the server's "msg" when the
	 * flag is not "true", and the fixed text otherwise. A successful response yields a list,
	 * possibly empty, leaving out any item that compileItem returns as null.
	 */
	public List<ForumItem> getListData(int page) {
		List<ForumItem> list = null;
		String err="获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// userId is sent only when present; otherwise the request carries only the paging
			// values.
			if(userId != null) {
				param.add(new BasicNameValuePair("userId", userId));
			}
			param.add(new BasicNameValuePair("pageNo", "" + page));
			param.add(new BasicNameValuePair("pageSize", "12"));
			
			JSONObject resultObj = MyHttpClient.executePost("http://www.sample-forum.example/app/forum/theme/listPageForOwn", param);
			if(ToolUtils.DEBUG_ENABLED)
			Log.d(TAG, "resultObj--->" + resultObj);
			if(resultObj != null) {
				String flag = resultObj.getString("flag");
				if(flag.equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<ForumItem>();
					if(array != null) {
						for(int i=0;i<array.length();i++) {
							JSONObject obj = array.getJSONObject(i);
							ForumItem item = ForumItem.compileItem(obj);
							if(item != null) {
								list.add(item);
							}
						}
					}
				}else{
					err=resultObj.getString("msg");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		if(list==null){
			ToolUtils.showmsg(err);
		}
		return list;
	}
	
	/**
	 * Loads the next page: with pageNo 3 it asks for page 4, and pageNo becomes 4 only if
	 * adapter.addData returns true. An empty page turns off further loading. A null result leaves
	 * hasMoreData true, so the user can pull up again.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ForumItem>> {

		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			return getListData(pageNo+1);
		}

		@Override
		protected void onPostExecute(List<ForumItem> result) {
			boolean hasMoreData=true;
			if(result!=null){
				if(result.size()==0){
					hasMoreData = false;
				}else if(adapter.addData(result)){
					pageNo+=1;
				}
			}
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);

			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reloads page 1. On success it replaces the adapter's data and resets pageNo; on failure it
	 * keeps both. The more-data flag is reset in either case.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, List<ForumItem>> {
		@Override
		protected List<ForumItem> doInBackground(Void... params) {
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<ForumItem> result) {
			if(result!=null){
				pageNo = 1;
				adapter.setData(result);
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// A result code of PUBLISHDYNAMICSUCESS reloads the list from the first page, whatever the request code was.
		case ForumNewActivity.PUBLISHDYNAMICSUCESS:
			pageNo = 1;
			initList();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void submitComment(Context mContext, String name, String content) {

	}

	@Override
	public void submitComment(Context mContext, String nickname, String content, String picPath,
                              String picPath2, String picPath3, String picPath4) {

	}

}
