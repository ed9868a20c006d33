/*
 * Reports a game view or download to the server on MyApp's core thread pool. sendReport returns at
 * once and the caller never learns the outcome; request and parsing errors are only printed.
 */
package com.ff.utils;

import com.ff.application.MyApp;
import com.sky.mopovip.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendReport {
	// 类型
	// 下载
	public final static String DOWN = "down";
	// 查看
	public final static String SEE = "see";

	/**
	 * 统计查看下载游戏次数
	 * 
	 * @param softId
	 *            游戏id
	 */
	public static void sendReport(final String softId,
			final String gameId, final String action) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				String gameIdParam = softId;
				String societyGameIdParam = gameId;
				// When gameId is given, the two ids swap roles. sendReport("5", "9", DOWN) sends
				// gameId=9 and societyGameId=5. sendReport("5", null, SEE) sends gameId=5 and a
				// null societyGameId.
				if (gameId != null) {
					gameIdParam = gameId;
					societyGameIdParam = softId;
				}

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("gameId", gameIdParam));
					param.add(new BasicNameValuePair("societyGameId", societyGameIdParam));
					param.add(new BasicNameValuePair("action", action));
					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://www.sharehub.example/app/game/downLog",
									param);
					if (resultObj != null) {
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
