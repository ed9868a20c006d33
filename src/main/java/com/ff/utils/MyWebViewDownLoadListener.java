/*
 * Passes a link the WebView wants to download to whatever app handles viewing that URL, so nothing
 * is downloaded inside the WebView itself.
 */
package com.ff.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里点到下载链接时, 交给系统浏览器去下载.
 */
public class MyWebViewDownLoadListener implements DownloadListener {

	private Context context;

	public MyWebViewDownLoadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Only the URL is passed on; the user agent, content disposition, MIME type and length are
		// ignored.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// the context may be the application context
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
