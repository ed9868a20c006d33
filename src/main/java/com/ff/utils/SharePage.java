/*
 * Tells the server which page the user is sharing from by posting shareType and pageId on MyApp's
 * core thread pool. sharePage returns immediately, and the server's reply is checked but never
 * returned.
 */
package com.ff.utils;

import com.ff.application.MyApp;
import com.sky.mopovip.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SharePage {

	/***
	 * 上报所在活动页面
	 * 
	 * @param shareType
	 * @param pageId
	 */
	public static void sharePage(final String userId,final String shareType, final String pageId) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("shareType", shareType));
					param.add(new BasicNameValuePair("pageId", pageId));
					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://www.sharehub.example/app/user/sharePage",
									param);
					if (resultObj != null) {
						// A reply without "flag" or "msg" makes getString throw JSONException,
						// which the catch below prints like any other failure.
						if (!resultObj.getString("flag").equals("true")) {
							String msg = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
