/*
 * Shows the rules screen. It sets the header title, makes the left header button close the
 * activity, and loads the rules page into the WebView through WebViewUtil.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.utils.WebViewUtil;
import com.sky.mopovipandroid.R;

public class SeizRuleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seiz_rule);

		TextView tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		tv.setText("夺宝规则");
		View btn = findViewById(R.id.maintab_activity_head_left_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeizRuleActivity.this.finish();
			}
		});
		
		WebView seizingTypeRuleWebView = (WebView) findViewById(R.id.webview);
		// The helper is given the application context here, while the exchange screen passes the
		// activity itself.
		WebViewUtil.setWebViewText(this.getApplicationContext(),
				seizingTypeRuleWebView, "http://www.mallsite.example/webView/statics//seizing_rule.html");
	}
}
