/*
 * Shows the list of games a user follows. A caller builds the launch Intent with getStartIntent,
 * and onCreate reads userId and nickname back from it, binds the views, sets the title and calls
 * initList. initList runs getListData on the app's core thread pool, then posts back to
 * MyApp.handler to hide the spinner and either show the error layout or build a fresh ListView
 * with an AttentionGamesListAdapter. The retry button calls initList again, repeating the same
 * fetch.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.AttentionGamesListAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionGamesListActivity extends Activity implements View.OnClickListener{
	String TAG = AttentionGamesListActivity.class.getSimpleName();
	MyPullToRefreshView mPullListView;
	AttentionGamesListAdapter adapter;
    private ListView lv;
    private String userId;
    private String nickname;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	/**
	 * Passed to getListData on each load; it stays 1 within this class.
	 */
	int pageNo = 1;
	/**
	 * Written by the worker thread in initList and read by the runnable it posts to the UI thread;
	 * null means the request failed, empty means the user follows no games.
	 */
	List<SoftItem> list;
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
	
	/**
	 * The extra keys here must match the ones onCreate reads, or both fields arrive as null.
	 */
	public static Intent getStartIntent(Context mContext, String userId,
			String nickname) {
		Intent intent = new Intent(mContext, AttentionGamesListActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", nickname);
		return intent;
	}
	
	public String getUserId_2(){
		return userId;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_games_list_activity);
        userId = getIntent().getStringExtra("userId");
        nickname = getIntent().getStringExtra("nickname");
        initView();
        initList();
    }
    
    TextView mEmptyView;
    TextView mTitle;
    private void initView(){
    	loading_progressBar = (ProgressBar)findViewById(R.id.loading_progressBar);
    	net_err_lay = (RelativeLayout)findViewById(R.id.net_err_lay);
		mRoot = (LinearLayout)findViewById(R.id.root);
    	fail_btn = (Button)findViewById(R.id.fail_btn);
    	fail_btn.setOnClickListener(this);
    	
    	mEmptyView = (TextView) findViewById(R.id.empty_view);
    	mTitle = (TextView) findViewById(R.id.maintab_activity_head_middle);
    	
    	UserInfo info = UserInfo.getUserInfo();
    	// With no logged-in user or no userId the title keeps whatever text the layout gives it.
    	if(info != null && userId != null){
    		// The logged-in user's own list gets a "my follows" title; anyone else's uses their
    		// nickname plus a suffix.
    		if(info.getUser_id().equals(userId)){
        		mTitle.setText("我的关注");
        	}else{
        		mTitle.setText(nickname + "的关注");
        	}
    	}
    }
    
    private void initList(){
    	loading_progressBar.setVisibility(View.VISIBLE);
    	net_err_lay.setVisibility(View.GONE);
        // The network request must not run on the main thread, so the fetch goes to the shared
        // pool.
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {  
            @Override  
            public void run() {  
            	list = getListData(pageNo);
            	// View changes have to happen on the main thread, so the result is handed back
            	// through the app's handler.
            	MyApp.handler.post(new Runnable(){

					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null list shows the retry layout and leaves any earlier list in place;
						// an empty list still builds an empty ListView under the empty-view text.
						if(list == null){
							net_err_lay.setVisibility(View.VISIBLE);
							return;
						}else{
							if(list.size() == 0){
								mEmptyView.setVisibility(View.VISIBLE);
							}else if(list.size() > 0){
			                	mEmptyView.setVisibility(View.GONE);
			                }
							// Each load discards the previous ListView and adds a new one, so a
							// retry replaces the list instead of stacking a second one.
							mRoot.removeAllViews();
							lv = new ListView(AttentionGamesListActivity.this);
							mRoot.addView(lv,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
							lv.setDivider(new ColorDrawable(0xFFEEEEEE));
							lv.setDividerHeight(MyApp.getInstance().getDPsize(1));
							lv.setSelector(R.drawable.chat_message_list_selector);
							boolean showSettingView = false;
							// Setting controls are turned on in the adapter only when the viewed
							// user is the logged-in user.
							if(userId != null && userId.equals(UserInfo.getUserId())){
								showSettingView = true;
							}
							adapter = new AttentionGamesListAdapter(list, AttentionGamesListActivity.this,lv, showSettingView);
							lv.setAdapter(adapter);
						}
					}
            	});
            }
        });
    }
      
    public List<SoftItem> getListDataTest() {  
        List<SoftItem> list = new ArrayList<SoftItem>();  
        for (int i = 0; i < 5; i++) {  
        	SoftItem item = new SoftItem();  
            item.setId(i + "");
            item.setPic(i + ".png");
            item.setName("name" + i);
            list.add(item);  
        }  
        return list;  
    }  
    
    /**
     * Returns null if there is no response, if flag is not "true", or if any JSON read throws, for
     * example a missing "result" array. It returns a possibly empty list otherwise, skipping
     * entries for which compileItem gives null.
     */
    public List<SoftItem> getListData(int pageNum) {  
        List<SoftItem> list = null;  
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {  
        	// With no userId the request is sent without parameters.
        	if(userId != null){
                param.add(new BasicNameValuePair("userId", userId));  
        	}
            JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/user/loadAttentionGameList",
                    param);  
            if (resultObj != null) {  
                if (resultObj.getString("flag").equals("true")) {
                	JSONArray array = resultObj.getJSONArray("result");  
                    list = new ArrayList<SoftItem>();  
                    if (array != null) {  
                        for (int i = 0; i < array.length(); i++) {  
                            JSONObject obj = array.getJSONObject(i);
                            SoftItem item = SoftItem.compileItem(obj);  
                            if (item != null) {  
                                list.add(item);  
                            }  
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
    
    @Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Header back button; it just closes the screen.
	 */
	public void head_left_click(View v) {
		finish();
	}
}
