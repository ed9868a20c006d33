/*
 * Configures WebViews in two modes and exposes single string values to page scripts.
 * setWebViewText loads a page with JavaScript, DOM storage and script-opened windows turned off.
 * initWebview turns them on and adds a download listener and a Chrome client. Both disable the
 * cache and keep every link inside the same WebView. Each add*JSInterface method registers an
 * object whose onAndroidClick returns one value, so a page can call, for example,
 * getGameId.onAndroidClick().
 */
package com.ff.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sky.mopovip.model.UserInfo;

@SuppressLint("JavascriptInterface")
public class WebViewUtil {

	public static final String TAG = WebViewUtil.class.getSimpleName();
	
	public static void setWebViewText(final Context context,WebView mWebView,String Url) {
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "loading html page : " + url);
				view.loadUrl(url);
				return true;
			}

		});
		Log.i(TAG, "loading html page : " + Url);
		mWebView.loadUrl(Url);
	}
	
	/**
	 * Enables scripting before loading, so any JS interfaces should be added before this call;
	 * WebView exposes injected objects only from the next page load.
	 */
	public static void setWebViewTextJsEnable(final Context context,WebView mWebView,String Url) {
		initWebview(context,mWebView);
		Log.i(TAG, "loading html page : " + Url);
		
		mWebView.loadUrl(Url);
	}
	public static void initWebview(final Context context,WebView mWebView) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(context));
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "loading html page : " + url);
				view.loadUrl(url);
				return true;
			}

		});
	}
	public static void addGetUserIdJSInterface(WebView mWebView) {
		mWebView.addJavascriptInterface(new Object() {
            // @JavascriptInterface makes the method callable from page scripts on newer Android
            // versions; the value is read from UserInfo at call time, not at registration.
            @SuppressWarnings("unused")
            @JavascriptInterface
            public String onAndroidClick() {
                return UserInfo.getUserId();
            }
        }, "getUserId");
	}
	public static void addGetGameIdJSInterface(WebView mWebView,final String gameId) {
		// Captures gameId when registered, so later calls return that same string; the other id
		// interfaces below work the same way.
		mWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public String onAndroidClick() {
                return gameId;
            }
        }, "getGameId");
	}
	public static void addGetStrategyIdJSInterface(WebView mWebView,final String strategyId) {
		mWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public String onAndroidClick() {
                return strategyId;
            }
        }, "getStrategyId");
	}
	public static void addGetGameNewsIdJSInterface(WebView mWebView,final String gameNewsId) {
		mWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public String onAndroidClick() {
                return gameNewsId;
            }
        }, "getGameNewsId");
	}
}
