/*
 * Looks up the logged-in user's mobile number and QQ with a GET request; the userId, read from
 * UserInfo at construction, goes in the URL query. The work runs on the core thread pool and ends
 * by posting a SearchUserPhoneAndQQInfoEvent on EventBus, which carries the parsed response, or
 * null when anything throws.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.eventimpl.SearchUserPhoneAndQQInfoEvent;
import com.sky.maopao.deal.http.rspimpl.SearchUserPhoneAndQQInfoRsp;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *查询用户的手机号与QQ信息
 */
public class SearchUserPhoneAndQQInfoBiz  {

	private String userId;// 用户的userId

	private List<NameValuePair> mParams;

	public SearchUserPhoneAndQQInfoBiz() {
		this.userId = UserInfo.getUserId();
	}

	public void doRequest() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (mParams == null) {
					mParams = new ArrayList<NameValuePair>();
					mParams.add(new BasicNameValuePair("userId", userId));
				}
				String url = "http://www.trade-service.example/tradeapi/" + "trade/searchUserPhoneAndQQInfo";
				try {
					JSONObject jsonObj = MyHttpClient.executeGetObj(url + "?userId=" + userId, null);
					// A null reply makes parseJSON throw on getInt, so control lands in the catch
					// and a null event is posted.
					SearchUserPhoneAndQQInfoRsp mRsp = parseJSON(jsonObj);
					EventBus.getDefault().post(new SearchUserPhoneAndQQInfoEvent(mRsp));
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(new SearchUserPhoneAndQQInfoEvent(null));
				}
			}
		});
	}

	protected SearchUserPhoneAndQQInfoRsp parseJSON(JSONObject jsonRsp) throws JSONException {
		SearchUserPhoneAndQQInfoRsp rsp = null;
		int code = jsonRsp.getInt("code");
		// On a non-200 code only code and msg are set; mobile and qq stay unset.
		if(code!=200){
			String errorMsg = jsonRsp.getString("msg");
			if(rsp==null){
				rsp = new SearchUserPhoneAndQQInfoRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
			return rsp;
		}
		if(rsp==null){
			rsp = new SearchUserPhoneAndQQInfoRsp();
		}
		// Missing keys throw JSONException; values that are empty or the text "null" are stored as
		// "", so callers get a non-null string.
		JSONObject obj = jsonRsp.getJSONObject("result");
		
		if (obj.getString("mobile") != null
				&& !"".equals(obj.getString("mobile"))
				&& !"null".equals(obj.getString("mobile"))) {
			rsp.setMobile(obj.getString("mobile"));
		} else {
			rsp.setMobile("");
		}

		if (obj.getString("qq") != null
				&& !"".equals(obj.getString("qq"))
				&& !"null".equals(obj.getString("qq"))) {
			rsp.setQq(obj.getString("qq"));
		} else {
			rsp.setQq("");
		}

		return rsp;
	}

}
