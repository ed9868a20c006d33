/*
 * Fetches the goods types of one game in the background and posts the outcome on the default
 * EventBus as a ShowGoodsTypeEvent. request() runs the blocking get() on the core thread pool and
 * passes the JSON to parseJSON, which maps each entry's id and name to a GoodsType. The game id
 * given to the constructor is kept in a field that reqParams() turns into the query string.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsTypeEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsTypeRsp;
import com.sky.maopao.deal.obj.GoodsType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowGoodsTypeBiz extends BaseBiz {

	private String gameId; // 游戏ID
	/**
	 * @param _mParam 网络请求参数
	 */
	public ShowGoodsTypeBiz(String gameId, List<NameValuePair> _mParam) {
		super(_mParam);
		this.gameId = gameId;
	}

	/**
	 * A null response posts an event holding null. A parse exception also posts an event holding null.
	 */
	public void request() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonRsp = get();	//同步请求												
				ShowGoodsTypeRsp mRsp = null;
				if (jsonRsp != null) {
					try {
						// The catch only logs. With mRsp still null, the else branch posts the one
						// null event.
						mRsp = parseJSON(jsonRsp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mRsp != null) {
						EventBus.getDefault().post(new ShowGoodsTypeEvent(mRsp));
					} else {
						EventBus.getDefault().post(new ShowGoodsTypeEvent(null));
					}
				}else{
					EventBus.getDefault().post(new ShowGoodsTypeEvent(null));
				}
			}
		});
	}
	
	
	private ShowGoodsTypeRsp parseJSON(JSONObject jsonRsp) throws JSONException {//解析JSON
		ShowGoodsTypeRsp rsp = null;
		boolean isSuc = true;
		int code = jsonRsp.getInt("code");
		if (code != 200) {
			String errorMsg = jsonRsp.getString("msg");
			if (isSuc) {
				rsp = new ShowGoodsTypeRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
		}else {
			if (isSuc) {
				rsp = new ShowGoodsTypeRsp();
			}
			
			// Here result is itself an array, not a paged object with items as in the zone and
			// goods list requests. An empty array gives an empty list.
			JSONArray arr = jsonRsp.getJSONArray("result");
			int length = arr.length();
			ArrayList<GoodsType> goodsTypeList = new ArrayList<GoodsType>();
			for (int i = 0; i < length; i++) {
				GoodsType goodtype = new GoodsType();
				JSONObject obj = arr.getJSONObject(i);
				goodtype.setId(obj.getInt("id"));
				goodtype.setName(obj.getString("name"));
				goodsTypeList.add(goodtype);
			}
			rsp.setmList(goodsTypeList);
		}
		return rsp;
	}


	@Override
	protected String subURL() {
		return "trade/showGoodsType";
	}


	@Override
	protected String reqParams() {
		// A null gameId yields "?gameId=null"; "5" yields "?gameId=5".
		return "?gameId=" + gameId;
	}
	
	
}
