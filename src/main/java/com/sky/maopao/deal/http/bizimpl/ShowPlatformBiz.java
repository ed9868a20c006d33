/*
 * Fetches the platforms available for one game and posts the outcome on the default EventBus as a
 * ShowPlatformEvent. request() runs the blocking get() on the core thread pool, and parseJSON
 * reads result as a bare array, mapping each entry's id and name to a GoodsPlatform. The game id
 * given to the constructor is kept in a field that reqParams() turns into the query string.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowPlatformEvent;
import com.sky.maopao.deal.http.rspimpl.ShowPlatformRsp;
import com.sky.maopao.deal.obj.GoodsPlatform;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPlatformBiz extends BaseBiz {

	private String gameId;
	
	/**
	 * @param _mParam 网络请求参数
	 */
	public ShowPlatformBiz(String _gameid, List<NameValuePair> _mParam) {
		super(_mParam);
		gameId = _gameid;
	}

	/**
	 * A null response posts an event holding null. A parse exception also posts an event holding null.
	 */
	public void request() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonRsp = get();	//同步请求												
				ShowPlatformRsp mRsp = null;
				if (jsonRsp != null) {
					try {
						// parseJSON never returns null. On an exception only the catch posts, and
						// on success only the check below does.
						mRsp = parseJSON(jsonRsp);
					} catch (Exception e) {
						e.printStackTrace();
						EventBus.getDefault().post(new ShowPlatformEvent(null));
					}
					if (mRsp != null) {
						EventBus.getDefault().post(new ShowPlatformEvent(mRsp));
					}
				}else{
					EventBus.getDefault().post(new ShowPlatformEvent(null));
				}
			}
		});
	}
	
	
	private ShowPlatformRsp parseJSON(JSONObject jsonRsp) throws JSONException {//解析JSON
		ShowPlatformRsp rsp = null;
		boolean isSuc = true;
		int code = jsonRsp.getInt("code");
		// A non-200 code yields a response holding just code and msg, not an event holding null.
		if (code != 200) {
			String errorMsg = jsonRsp.getString("msg");
			if (isSuc) {
				rsp = new ShowPlatformRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
		}else {
			if (isSuc) {
				rsp = new ShowPlatformRsp();
			}
			
			// An empty array gives an empty list. An entry without id or name throws, and an event
			// holding null is posted.
			JSONArray arr = jsonRsp.getJSONArray("result");
			int length = arr.length();
			ArrayList<GoodsPlatform> platformList = new ArrayList<GoodsPlatform>();
			for (int i = 0; i < length; i++) {
				GoodsPlatform platform = new GoodsPlatform();
				JSONObject obj = arr.getJSONObject(i);
				platform.setId(obj.getInt("id"));
				platform.setName(obj.getString("name"));
				platformList.add(platform);
			}
			rsp.setmList(platformList);
		}
		return rsp;
	}


	@Override
	protected String subURL() {
		return "trade/showPlatform";
	}


	@Override
	protected String reqParams() {
		// A null game id yields "?gameId=null"; "5" yields "?gameId=5".
		return "?gameId=" + gameId;
	}
}
