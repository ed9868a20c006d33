/*
 * Sends, on MyApp's thread pool, a GET to sweepstake/gift/viewGift carrying the user id and gift
 * id, unless giftPeckStatus is 3.
 */
package com.sky.mopovip.http;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestManager {
	//标记查看礼物
	public static void markVisitor(final String giftId,int giftPeckStatus){
		if(giftPeckStatus==3){
			return;
		}
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String paramStr = "?userId="+UserInfo.getUserId()+"&giftId="+giftId;
				try {
					// getInt makes a null reply or a missing code throw into the catch, which
					// passes "exception" to ToolUtils.showmsg.
					MyHttpClient.executeGetObj(MyHttpClient.BASE_URL+"sweepstake/gift/viewGift"+paramStr, param).getInt("code");
				} catch (Exception e) {
					ToolUtils.showmsg("exception");
					e.printStackTrace();
				}
			}
		});
	}
}
