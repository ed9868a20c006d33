/*
 * Lets the logged-in user bind or unbind a QQ account through a checkbox, and includes an unbind
 * flow for a SKY account. Ticking the box starts a Tencent login, and the openid it returns is
 * sent to the server by bindQQ. Unticking opens a confirm dialog whose OK runs unBind3rdPartyQQ.
 * Network calls run on MyApp's core thread pool; on success they update UserInfo, persist the
 * change and post checkAndSetSwitchButtons back to the UI thread. That method sets the checkbox
 * from the stored QQ id while its listener is detached, so the sync itself never starts a bind or
 * unbind.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.tencent.TencentUtil;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Bind3rdPartyActivity extends Activity implements View.OnClickListener{
	private static final String TAG = Bind3rdPartyActivity.class.getSimpleName();
	CheckBox mBindQQ;
	TextView mMiddle;
	/**
	 * One dialog is shared by both confirm windows; showWindow replaces its content each time it
	 * is opened.
	 */
	AlertDialog mAlertDialog;
	ProgressDialog pd;
	/**
	 * The accountType values sent to the unbind endpoint.
	 */
	static String qq = "qq";
	static String sky = "sky";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_qq:
			break;
		
		default:
			break;
		}
	}
	
	private void initAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Created with no content; showWindow supplies the view on each use.
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}
	
	private void showWindow(View contentView){
    	// The content is set after show() because AlertDialog installs its own layout the first
    	// time it is shown, and that would replace content set earlier.
    	mAlertDialog.show();
    	// Any dismissal resyncs the checkbox. After a cancel or an outside tap the QQ id is still
    	// stored, so the box that the user unticked goes back to checked.
    	mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				checkAndSetSwitchButtons();
			}
		});
        // The dialog takes seven eighths of the window width, so a 1080-pixel-wide decor view
        // gives 945 pixels.
        int width = Bind3rdPartyActivity.this.getWindow().getDecorView().getWidth()*7/8;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		mAlertDialog.setContentView(contentView,params);
    }
    
    private void dismissWindow(){
    	if(mAlertDialog != null && mAlertDialog.isShowing()){
    		mAlertDialog.dismiss();
    	}
    }
	
	private void showUnbindQQAlertWindow(){
    	View convertView = View.inflate(Bind3rdPartyActivity.this, R.layout.alter_cancel_exchange_item, null);
    	((TextView)convertView.findViewById(R.id.title)).setText("温馨提醒");
    	((TextView)convertView.findViewById(R.id.content)).setText("确定取消绑定QQ账号？");
        TextView mCancel   = (TextView)convertView.findViewById(R.id.cancel);
        TextView mOk       = (TextView)convertView.findViewById(R.id.ok);
        View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok:
					// Dismissing first resyncs the box to checked. If the server unbind then
					// succeeds, its own sync unticks the box again.
					dismissWindow();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {  
			            @Override  
			            public void run() {   
			            	unBind3rdPartyQQ();
			            }  
			        });  
					break;
				case R.id.cancel:
					dismissWindow();
					break;
				}
			}
		};
		mCancel.setOnClickListener(onClickListener);
		mOk.setOnClickListener(onClickListener);
		showWindow(convertView);
	}
	
	/**
	 * Same dialog as the QQ version, but OK runs unBind3rdPartySky on the pool.
	 */
	private void showUnbindSKYAlertWindow(){
    	View convertView = View.inflate(Bind3rdPartyActivity.this, R.layout.alter_cancel_exchange_item, null);
    	((TextView)convertView.findViewById(R.id.title)).setText("温馨提醒");
    	((TextView)convertView.findViewById(R.id.content)).setText("确定取消绑定SKY账号？");
        TextView mCancel   = (TextView)convertView.findViewById(R.id.cancel);
        TextView mOk       = (TextView)convertView.findViewById(R.id.ok);
        View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok:
					dismissWindow();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {  
			            @Override  
			            public void run() {   
			            	unBind3rdPartySky();
			            }  
			        });  
					break;
				case R.id.cancel:
					dismissWindow();
					break;
				}
			}
		};
		mCancel.setOnClickListener(onClickListener);
		mOk.setOnClickListener(onClickListener);
		showWindow(convertView);
	}
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.bind_qq:
				// Checked means the user just ticked the box and wants to bind; unchecked asks for
				// confirmation before unbinding.
				if(isChecked){
					onClickQqLogin();
				}else{
					showUnbindQQAlertWindow();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void onClickQqLogin()
    {
		// Logging out first makes the login call start from a signed-out state.
		TencentUtil.getTencentInstance(this).logout(this);
		IUiListener listener = new BaseUiListener() {
			
			@Override
			protected void doComplete(JSONObject values) {
				try{
					// If the response has no openid, getString throws, the catch below swallows
					// it, and no bind request is made.
					openid = values.getString("openid");
					Log.d(TAG, "openid--->" + openid);
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {  
			            @Override  
			            public void run() {  
			            	bindQQ(openid);
			            }  
			        });  
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};  
        TencentUtil.getTencentInstance(this).login(this,"all",listener);
    }
	
	/**
	 * Holds the latest openid from the login callback so the pool task can read it.
	 */
	String openid;
	/**
	 * Runs on a pool thread. The message shown at the end is the default text if there is no
	 * response or a call throws, the server's msg if flag is not "true", or the success text.
	 */
	public void bindQQ(String qqId){
		String errorMsg = "绑定失败请重试";
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("qqId", qqId)); 
        try {
        	JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/user/bindQQ",
        			param);
        	
            if (resultObj != null) {  
                if (resultObj.getString("flag").equals("true")) {
                	// The id is stored in memory and persisted before the UI sync, so
                	// checkAndSetSwitchButtons reads the new value.
                	UserInfo.getUserInfo().setQqId(qqId);
                	UserInfo.saveQQId();
                	runOnUiThread(new Runnable() {  
		                @Override  
		                public void run() {  
		                	checkAndSetSwitchButtons();
		                }  
		            });  
                	errorMsg = "绑定成功";
                }else{
                	errorMsg = resultObj.getString("msg"); 
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        ToolUtils.showmsg(errorMsg);
	}
	
	/**
	 * Casts every login response to JSONObject and forwards it to doComplete. onError and onCancel
	 * do nothing, so the checkbox stays as the user left it until the next sync in onResume or
	 * onActivityResult.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {
			
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_3rd_party_account_activity);
        initViews();
        initAlertDialog();
    }
	
	private void checkAndSetSwitchButtons(){
		// Without detaching, the setChecked calls below would fire onCheckedChanged and start a
		// login or show the unbind dialog.
		mBindQQ.setOnCheckedChangeListener(null);
		String qqId = UserInfo.getUserInfo().getQqId();
		// A blank or missing QQ id counts as unbound.
		if(!ToolUtils.isBlank(qqId)){
			mBindQQ.setChecked(true);
		}else{
			mBindQQ.setChecked(false);
		}
		UserInfo.getUserInfo().getSkyAccount();
		mBindQQ.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	/**
	 * Both login result codes trigger a resync; other result codes change nothing here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case PersonalCenterActivity.LOGINSUCESS:
			checkAndSetSwitchButtons();
			break;
		case PersonalCenterActivity.LOGINFAIL:
			checkAndSetSwitchButtons();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);  
	}
	
	private void initViews(){
    	mMiddle = (TextView) findViewById(R.id.maintab_activity_head_middle);
    	mMiddle.setText("绑定第三方账户");
    	mBindQQ = (CheckBox) findViewById(R.id.bind_qq);
    	mBindQQ.setOnCheckedChangeListener(onCheckedChangeListener);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resyncing on every resume keeps the box in step with the stored QQ id after returning
		// from other screens.
		checkAndSetSwitchButtons();
	}
	
	private void unBind3rdPartyQQ(){
		// The default message covers a missing response or an exception.
		String errorMsg = "登录失败请重试";
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("accountType", qq)); 
        try {
        	JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app//user/unbindThirdAccount",
        			param);
        	
            if (resultObj != null) {  
                if (resultObj.getString("flag").equals("true")) {
                	// Clearing and persisting the id makes the resync below untick the box.
                	UserInfo.getUserInfo().setQqId(null);
                	UserInfo.saveQQId();
                	runOnUiThread(new Runnable() {  
		                @Override  
		                public void run() {  
		                	checkAndSetSwitchButtons();
		                }  
		            });  
                	errorMsg = "解绑成功";
                }else{
                	errorMsg = resultObj.getString("msg"); 
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        ToolUtils.showmsg(errorMsg);
	}
	
	/**
	 * Same flow as the QQ unbind, but on success it clears both the stored SKY id and the SKY
	 * account name.
	 */
	private void unBind3rdPartySky(){
		String errorMsg = "登录失败请重试";
    	List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("accountType", sky)); 
        try {
        	JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app//user/unbindThirdAccount",
        			param);
        	
            if (resultObj != null) {  
                if (resultObj.getString("flag").equals("true")) {
                	UserInfo.getUserInfo().setSky_id(null);
                	UserInfo.saveSkyId();
                	UserInfo.getUserInfo().setSkyAccount(null);
                	UserInfo.saveSkyAccount();
                	runOnUiThread(new Runnable() {  
		                @Override  
		                public void run() {  
		                	checkAndSetSwitchButtons();
		                }  
		            });  
                	errorMsg = "解绑成功";
                }else{
                	errorMsg = resultObj.getString("msg"); 
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        ToolUtils.showmsg(errorMsg);
	}
	
	/**
	 * Creates the progress dialog lazily on first use and reuses it afterwards. It only calls show
	 * when the dialog is not already showing, so repeated calls do not stack dialogs.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}

	/**
	 * Header back button; it just closes the screen.
	 */
	public void head_left_click(View v) {
		finish();
	}
}
