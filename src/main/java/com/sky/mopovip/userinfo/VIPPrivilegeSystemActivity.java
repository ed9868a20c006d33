/*
 * Shows the VIP privilege page in a WebView, passing the current user's level as a query
 * parameter. onCreate inflates the layout, sets the header and builds the URL from UserInfo. The
 * back key walks back through WebView history before leaving the activity, and head_left_click
 * finishes it at once.
 */
package com.sky.mopovip.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class VIPPrivilegeSystemActivity extends Activity{

	TextView mHeadMiddle;
	
	WebView mWebView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_privilege_system_activity);
		
		initView();
	}

	private void initView() {
		mHeadMiddle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mHeadMiddle.setText("VIP特权");
		
		mWebView = (WebView) findViewById(R.id.wv);
		WebViewUtil.initWebview(this, mWebView);
		String mVip;
		// A level that ToolUtils.isNull reports as missing, or a level equal to "0", both send
		// level "1" to the page; any other value, e.g. "3", passes through unchanged.
		if(ToolUtils.isNull(UserInfo.getUserInfo().getLevel())){
			mVip = "1";
		}else if(!ToolUtils.isNull(UserInfo.getUserInfo().getLevel()) && UserInfo.getUserInfo().getLevel().equals("0")){
			mVip = "1";
		}else{
			mVip = UserInfo.getUserInfo().getLevel();
		}
		mWebView.loadUrl("http://www.sampleapp.example/webView//userCenter/vip.html?level="+mVip);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // mWebView is assigned in initView, so this relies on onCreate having run.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
			 mWebView.goBack();  
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	public void head_left_click(View v) {
		this.finish();
	}
	
}
