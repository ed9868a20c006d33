/*
 * Shows a fixed title and loads the url extra into a WebView through WebViewUtil. Without that
 * extra the WebView stays blank. head_left_click finishes the screen.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.WebViewUtil;
import com.sky.mopovipandroid.R;

/**
 * 关于我们: the about page the server serves at the given url.
 */
public class AboutUsActivity extends Activity {
	WebView mWebView;

	public static Intent getStartIntent(Context mContext, String url) {
		Intent intent = new Intent(mContext, AboutUsActivity.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(R.string.about_us_title);
		mWebView = (WebView) findViewById(R.id.wv);
		String url = getIntent().getStringExtra("url");
		// A null url skips loading completely instead of passing null to WebViewUtil.
		if (url != null) {
			WebViewUtil.setWebViewText(this, mWebView, url);
		}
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
