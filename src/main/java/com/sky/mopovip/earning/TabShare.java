/*
 * Shows the share tab. A WebView loads an announcement page, and once the page finishes, injected
 * JavaScript passes the inner HTML of its share_content element back through a bridge named
 * handler. The bridge posts to the main thread. There the text lands in the editable share box,
 * the scroll view jumps to the bottom and the first-time share guide is shown. The share button
 * and the guide button both open a share popup built from the box's text, and neither does
 * anything when that text is blank.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.sky.common.CommonUtils;
import com.sky.common.ConstantsMgp3rd;
import com.sky.common.SharePopupNew;
import com.sky.common.TabTitle;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;

public class TabShare extends Fragment implements TabTitle {

	/**
	 * The host of this address decides which links stay inside the WebView.
	 */
	private static final String ANNOUNCE_URL = "http://www.sharehost.example/webView/statics//invite_announce.html";

	View tips_invite;
	private View view;
	/**
	 * Created along with the fragment, so posted work runs on the thread that built it. The
	 * JavaScript bridge needs it because bridge calls do not arrive on the main thread.
	 */
	Handler handler = new Handler();

	private void showGuidePop() {
		tips_invite.setVisibility(ViewGroup.VISIBLE);
		tips_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tips_invite.setVisibility(ViewGroup.GONE);
				IntentManager.goDiamondBank(getActivity());
				getActivity().finish();
			}
		});
	}

	@Override
	public String getTitle() {
		return "分享";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private Button shareBtn_guide;

	/**
	 * Runs each time share content arrives. Only before the guide is marked done does it reveal
	 * the guide button and the invite tips. Tapping that button hides both, records the guide as
	 * done, then shares exactly as shareBtn does. showGuide is called in every case.
	 */
	void showGuidImg() {
		if (!CommonUtils.hasGuided(view, R.id.guide_share_layout)) {
			shareBtn_guide = (Button) view.findViewById(R.id.shareBtn_guide);
			shareBtn_guide.setVisibility(View.VISIBLE);
			shareBtn_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareBtn_guide.setVisibility(View.GONE);
					tips_invite.setVisibility(View.GONE);
					CommonUtils.guideDone(view, R.id.guide_share_layout);
					EditText customsharetext = (EditText) view.findViewById(R.id.customsharetext);
					customsharetext.clearFocus();
					String input = customsharetext.getText().toString();
					if (StringUtils.isNotBlank(input)) {
						final SharePopupNew.ShareInfo shareInfo = new SharePopupNew.ShareInfo("冒个泡分享", input, ConstantsMgp3rd.getSHARE_URL_ComPosed(),
								"http://www.sharehost.example/share/imgs/default.png", "maogepao");
						SharePopupNew popupNew = new SharePopupNew(getActivity(), shareInfo);
						popupNew.showAtLocation(view, Gravity.BOTTOM, 0, -200);
					}
				}
			});
			// Looked up after the listener that hides it is created, but before that listener can
			// run.
			tips_invite = view.findViewById(R.id.tips_invite);
			tips_invite.setVisibility(View.VISIBLE);
		}
		CommonUtils.showGuide(view, R.id.guide_share_layout);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so the WebView setup, the page load and the button listener happen
		// only on the first inflation.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.tab_share, null);
			WebView webView = (WebView) view.findViewById(R.id.webView1);
			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);// 设置js可用
			webSetting.setAppCacheEnabled(false);
			// Caching is off, so each load fetches the page again instead of reusing a stored
			// copy.
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Exposes PageCompletedHandler to page scripts as window.handler. The script run in
			// onPageFinished depends on this name.
			webView.addJavascriptInterface(new PageCompletedHandler(), "handler");
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					Uri uri = Uri.parse(url);
					// Links on the announcement page's host load inside the WebView, and any other
					// link goes to an outside app. True is returned either way, so the WebView
					// never navigates by itself.
					if (StringUtils.equalsIgnoreCase(uri.getHost(), Uri.parse(ANNOUNCE_URL).getHost())) {
						webView.loadUrl(url);
						return true;
					}
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						// no application available to open the link
					}

					return true;
				}

				@Override
				public void onPageFinished(final WebView webView, String url) {
					// If the page has no share_content element, the script fails inside the page
					// and the bridge is never called.
					webView.loadUrl("javascript:window.handler.setShareContent(document.getElementById(\"share_content\").innerHTML);");
					super.onPageFinished(webView, url);
				}

			});
			webView.loadUrl(ANNOUNCE_URL);

			view.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText customsharetext = (EditText) view.findViewById(R.id.customsharetext);
					customsharetext.clearFocus();
					String input = customsharetext.getText().toString();
					// Blank text shows no popup. Otherwise the popup opens at the bottom of the
					// tab with a y offset of -200.
					if (StringUtils.isNotBlank(input)) {
						final SharePopupNew.ShareInfo shareInfo = new SharePopupNew.ShareInfo("冒个泡分享", input, ConstantsMgp3rd.getSHARE_URL_ComPosed(),
								"http://www.sharehost.example/share/imgs/default.png", "maogepao");
						SharePopupNew popupNew = new SharePopupNew(getActivity(), shareInfo);
						popupNew.showAtLocation(view, Gravity.BOTTOM, 0, -200);
					}

				}
			});

		}
		return view;
	}

	final class PageCompletedHandler {
		@JavascriptInterface
		public void setShareContent(final String str) {
			// Blank content is ignored, so the box and the guide stay as they are. The UI work is
			// posted because this method is called from the WebView's bridge thread.
			if (StringUtils.isNotBlank(str)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						EditText customsharetext = (EditText) view.findViewById(R.id.customsharetext);
						customsharetext.setText(StringUtils.trim(str));
						customsharetext.requestLayout();
						customsharetext.clearFocus();
						((ScrollView) view.findViewById(R.id.scrolllayout1)).fullScroll(View.FOCUS_DOWN);
						showGuidImg();
					}
				});
			}
		}
	}

}
