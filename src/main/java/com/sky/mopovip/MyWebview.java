/*
 * Loads the url extra into a WebView set up by WebViewUtil and mirrors each page title into the
 * header. Back walks the WebView's history before it closes the screen, and the WebView is torn
 * down when the activity is destroyed.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.WebViewUtil;
import com.sky.mopovipandroid.R;

/**
 * 在应用内打开一个网址（如帖子里点到的链接），标题显示网页的标题。
 */
public class MyWebview extends Activity {
	WebView mWebView;
	TextView maintab_activity_head_middle;

	public static Intent getStartIntent(Context mContext, String url) {
		Intent intent = new Intent(mContext, MyWebview.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		maintab_activity_head_middle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mWebView = (WebView) findViewById(R.id.wv);
		WebViewUtil.initWebview(this, mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				maintab_activity_head_middle.setText(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// A null url leaves the WebView blank.
		if (url != null)
			mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history; only when no history is left does normal Back
		// handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
		}
	}
}
