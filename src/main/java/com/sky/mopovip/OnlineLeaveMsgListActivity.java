/*
 * Shows the message list loaded from the server and lets the user clear every message on the
 * server. init shows the spinner, runs getListData on the app's core thread pool, then posts back
 * through MyApp.handler to show either the list or the error layout. The list field is written on
 * the worker thread and read only inside the posted runnable. The retry button calls init again.
 * The header's right button sends a delete request on the pool and closes the screen once the
 * server reports success.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.OnlineLeaveMsgListviewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.OnlineLeaveMsgItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLeaveMsgListActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Null means the last fetch failed. An empty list means the fetch worked but there were no
	 * entries.
	 */
	List<OnlineLeaveMsgItem>list;
	ListView lv;
	OnlineLeaveMsgListviewAdapter adapter;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	ProgressDialog pd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_leave_msg_list_activity);
	
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("留言列表");
		
		Button maintab_activity_head_right_btn=(Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setVisibility(View.VISIBLE);
		maintab_activity_head_right_btn.setText("清空");
		maintab_activity_head_right_btn.setOnClickListener(this);
		
		loading_progressBar= (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		lv = (ListView) findViewById(R.id.lv);

		init();
	}
	
	
	/**
	 * Can run more than once, since the retry button calls it again. It resets the spinner and
	 * error layout before each fetch.
	 */
	public void init(){
		
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				// Runs off the main thread. The field is read only after the handler post below,
				// so views are touched only on the main thread.
				list=getListData();
				
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						loading_progressBar.setVisibility(View.GONE);
						
						
						// Only null shows the error layout. If the server replies flag "true" with
						// an empty array, the list has size 0 and an empty ListView is shown
						// instead.
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							lv.setVisibility(View.VISIBLE);
							
							adapter=new OnlineLeaveMsgListviewAdapter(list, lv, OnlineLeaveMsgListActivity.this);
							lv.setAdapter(adapter);
						}

						
					}
				});
			}
		});
		
	}

	
	/**
	 * Returns null when the response is null, when flag is not "true", or when an exception is
	 * thrown before the list is created. Entries for which compileItem returns null are skipped: 3
	 * entries with one rejected give 2 items.
	 */
	public List<OnlineLeaveMsgItem>getListData(){
		
		List<OnlineLeaveMsgItem>list=null;
		JSONObject obj;

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		

		try {
			
			JSONObject resultObj=MyHttpClient.executePost("http://www.bubble-server.example/app/question/listQuestion", param);
			
			if(resultObj!=null){
				if(resultObj.getString("flag").equals("true")){

					JSONArray array=resultObj.getJSONObject("result").getJSONArray("list");
					
					// Created before the loop, so a successful reply with no entries yields an
					// empty list, not null. If the loop throws on entry 2 of 3, the catch still
					// returns the one item already added.
					list=new ArrayList<OnlineLeaveMsgItem>();
					
					if(array!=null){
						
						for (int i = 0; i < array.length(); i++) {
							obj=array.getJSONObject(i);
							OnlineLeaveMsgItem item=OnlineLeaveMsgItem.compileItem(obj);
							if(item!=null){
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
	
	public void head_left_click(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:

			// The dialog blocks further taps while the delete request runs.
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					
					List<NameValuePair> param = new ArrayList<NameValuePair>();

					// Kept when the response is null or an exception is thrown. It is replaced by
					// the server's msg when flag is not "true".
					String errorMsg="操作失败请重试";
					
					try {
						

						JSONObject resultObj=MyHttpClient.executePost("http://www.bubble-server.example/app/question/deletes", param);
						
						if(resultObj!=null){
							if(resultObj.getString("flag").equals("true")){
								ToolUtils.showmsg("清除成功");
								
								OnlineLeaveMsgListActivity.this.finish();
								
								// Skips the error toast below. The finally block still dismisses
								// the dialog.
								return;
							}else{
								errorMsg=resultObj.getString("msg");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						pd.dismiss();
					}
					
					ToolUtils.showmsg(errorMsg);
				}
			}); 
			
			break;
		case R.id.fail_btn:
			init();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Creates the dialog once and reuses it afterwards. A call while it is already showing only
	 * leaves it up. Its cancel listener does nothing.
	 */
	private synchronized void showpd(){
		if(pd==null){
			pd=ToolUtils.mypd(OnlineLeaveMsgListActivity.this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if(!pd.isShowing()){
			pd.setMessage("请稍候...");
			pd.show();
		}else{
		}
	}
	
	/**
	 * Dismisses any open dialog so it does not outlive the activity's window.
	 */
	protected void onDestroy() {
		
		if(pd!=null){
			pd.dismiss();
		}
		
		super.onDestroy();
	}

}
