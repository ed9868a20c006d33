/*
 * Shows the current user's system messages in a WebView page addressed by user id. A head button
 * clears the messages through ClientApi and then reloads the page. The back key walks back through
 * the WebView history before it closes the activity.
 */
package com.sky.mopovip.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class SystemMessageActivity extends Activity implements View.OnClickListener{

	WebView mWebView;
	TextView mMiddleView;
	TextView mRightHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_activity);

		mMiddleView = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mMiddleView.setText("系统消息");

		mRightHead = (TextView) findViewById(R.id.maintab_activity_head_right_textview);
		mRightHead.setVisibility(View.VISIBLE);
		mRightHead.setText("清空");
		mRightHead.setOnClickListener(this);

		mWebView = (WebView)this.findViewById(R.id.wv);
		WebViewUtil.initWebview(this, mWebView);
		// The page is chosen by the id from UserInfo.getUserId(), sent as the userId query
		// parameter.
		mWebView.loadUrl("http://www.bubble-app.example/webView/userCenter/user_msg.html?userId="+UserInfo.getUserId());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void head_left_click(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			((ViewGroup)mWebView.getParent()).removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity only once the WebView has no earlier page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.maintab_activity_head_right_textview:
			ClientApi.clearSystemMessages(this, new ClientApi.ResultListener() {
				@Override
				public void onSuccessWithBundle(Bundle data) {
					// Reloads so the page shows the cleared state. The plain onSuccess callback
					// does nothing here.
					ToolUtils.showmsg("清除成功");
					mWebView.reload();
				}
				@Override
				public void onSuccess() {}
				@Override
				public void onFail(String msg) {
					ToolUtils.showmsg("清除失败,请重试");
				}
			});
			break;
		}
	}

}
