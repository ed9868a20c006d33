/*
 * Shows the medal wall in a WebView: onCreate inflates the layout, sets the header title and loads
 * a fixed remote page. The back key first walks back through the WebView history and only leaves
 * the activity when there is none. head_left_click finishes the activity at once, whatever the
 * history.
 */
package com.sky.mopovip.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.WebViewUtil;
import com.sky.mopovipandroid.R;

//勋章系统
public class MedalsSystemActivity extends Activity{

	TextView mHeadMiddle;
	
	WebView mWebView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medals_system_activity);
		
		initView();
	}

	private void initView() {
		mHeadMiddle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mHeadMiddle.setText("勋章墙");
		
		mWebView = (WebView) findViewById(R.id.wv);
		// The WebView is set up before loadUrl so the setup applies to the first page load.
		WebViewUtil.initWebview(this, mWebView);
		mWebView.loadUrl("http://www.sampleapp.example/webView//userCenter/medal.html");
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
