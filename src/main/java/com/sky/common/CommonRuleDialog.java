/*
 * Builds its layout in code rather than from a resource: a white vertical column holding a
 * fixed-height WebView that loads the rule page, above a centred button that dismisses the dialog.
 */
package com.sky.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ff.utils.WebViewUtil;

/**
 * 规则说明对话框: 用网页显示活动/勋章等的规则, 底部一个"知道了"按钮关闭.
 */
public class CommonRuleDialog extends Dialog {

	private String url;

	public CommonRuleDialog(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView at the end of this method, since a window feature can no
		// longer be requested once content is set; without it the dialog would show an empty title
		// bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setBackgroundColor(Color.WHITE);

		WebView webView = new WebView(context);
		// The WebView gets a fixed 360 dp height, e.g. 1080 px at a density of 3, so a long page
		// scrolls inside it and the button stays below.
		body.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 360)));
		WebViewUtil.setWebViewText(context, webView, url);

		Button close = new Button(context);
		close.setText("知道了");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		body.addView(close, lp);
		setContentView(body);
	}
}
