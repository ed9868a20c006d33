/*
 * Shows a web page whose address arrives in the starting intent, inside a WebView, with a share
 * button in the header. Callers build the intent with getStartIntent, which stores the address
 * under the "url" extra that onCreate reads back; without that extra the WebView is left empty.
 * The back key walks the page history before the activity closes, and onDestroy detaches and
 * destroys the WebView.
 */
package com.sky.mopovip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ff.utils.CheckUpdateUtil;
import com.ff.utils.ShareConstans;
import com.ff.utils.WebViewUtil;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

public class TwoDimensionCodeWebview extends Activity implements View.OnClickListener {
	WebView mWebView;
	TextView maintab_activity_head_middle;

	/**
	 * Stores the address under the same "url" key that onCreate reads, so the two must stay in
	 * step.
	 */
	public static Intent getStartIntent(Context mContext, String url) {
		Intent intent = new Intent(mContext, TwoDimensionCodeWebview.class);
		intent.putExtra("url", url);
		return intent;
	}
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimension_code_webview);
		
		maintab_activity_head_middle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		maintab_activity_head_middle.setText("扫我下载冒个泡哦");
		Button maintab_activity_head_right_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setVisibility(View.VISIBLE);
		maintab_activity_head_right_btn.setBackgroundResource(R.drawable.share);
		maintab_activity_head_right_btn.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.wv);
		// The shared helper configures the WebView before the first loadUrl, so its settings
		// already apply to the first page.
		WebViewUtil.initWebview(this, mWebView);
		String url = getIntent().getStringExtra("url");
		if (url != null)
			mWebView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; only when nothing is left to go back to does the
		// default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes the screen at once, unlike the back key, which first steps back through the page
	 * history.
	 */
	public void head_left_click(View v) {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy so it is no longer attached to the
		// window when it is torn down.
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeAllViews();
			mWebView.destroy();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			// The share popup takes a fixed title and description plus the app's target and logo
			// addresses, and it is shown at the top, anchored to the WebView.
			SharePopup sharePopup = new SharePopup(this, SharePopup.getShareList(false), null,ShareConstans.pingtai,
					null, null, "冒个泡", "必备神器—集游戏、赚钱、竞猜、社交为一体的娱乐平台。",
					SharePopup.getTargetUrl(),CheckUpdateUtil.getLogoUrl(),"987654321");
			sharePopup.showAtLocation(mWebView, Gravity.TOP, 0, 0);
			break;
		default:
			break;
		}
	}
}
