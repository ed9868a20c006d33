/*
 * Fetches the zones of one game platform in the background and publishes the outcome on the
 * default EventBus as a ShowGameZoneEvent. request() hands the work to the core thread pool, which
 * calls the blocking get(), passes any JSON to parseJSON, and posts either the parsed response or
 * an event holding null. The platform id given to the constructor is kept in a field that
 * reqParams() turns into the query string.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGameZoneEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;
import com.sky.maopao.deal.obj.GoodsZone;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowGameZoneBiz extends BaseBiz {

	private int platformId; //游戏平台ID
	
	/**
	 * @param _mParam 网络请求参数
	 */
	public ShowGameZoneBiz(int platformid, List<NameValuePair> _mParam) {
		super(_mParam);
		this.platformId = platformid;
	}

	/**
	 * Runs the blocking get() on the core thread pool. A null response posts an event holding
	 * null. A parse exception also posts an event holding null.
	 */
	public void request() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonRsp = get();	//同步请求												
				ShowGameZoneRsp mRsp = null;
				if (jsonRsp != null) {
					try {
						// parseJSON never returns null. On success one event with data is posted;
						// when it throws, mRsp stays null and only the catch posts.
						mRsp = parseJSON(jsonRsp);
					} catch (Exception e) {
						e.printStackTrace();
						EventBus.getDefault().post(new ShowGameZoneEvent(null));
					}
					if (mRsp != null) {
						EventBus.getDefault().post(new ShowGameZoneEvent(mRsp));
					}
				}else{
					EventBus.getDefault().post(new ShowGameZoneEvent(null));
				}
			}
		});
	}
	
	
	private ShowGameZoneRsp parseJSON(JSONObject jsonRsp) throws JSONException {//解析JSON
		ShowGameZoneRsp rsp = null;
		boolean isSuc = true;
		// A non-200 code still produces a response, with only code and msg set, rather than an
		// event holding null; getInt throws if code is absent.
		int code = jsonRsp.getInt("code");
		if (code != 200) {
			String errorMsg = jsonRsp.getString("msg");
			if (isSuc) {
				rsp = new ShowGameZoneRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
		}else {
			if (isSuc) {
				rsp = new ShowGameZoneRsp();
			}
			
			JSONObject result = jsonRsp.getJSONObject("result");
			rsp.setPageNo(result.getInt("pageNo"));
			rsp.setPageSize(result.getInt("pageSize"));
			rsp.setTotalPage(result.getInt("totalPage"));
			rsp.setTotalRecord(result.getInt("totalRecord"));
			
			// An empty items array gives an empty list, not null. An item without id, name or
			// platformId throws, and the whole page is replaced by an event holding null.
			JSONArray arr = result.getJSONArray("items");
			int length = arr.length();
			ArrayList<GoodsZone> goodsZoneList = new ArrayList<GoodsZone>();
			for (int i = 0; i < length; i++) {
				GoodsZone goodzone = new GoodsZone();
				JSONObject obj = arr.getJSONObject(i);
				goodzone.setId(obj.getInt("id"));
				goodzone.setName(obj.getString("name"));
				goodzone.setPlatformId(obj.getInt("platformId"));
				goodsZoneList.add(goodzone);
			}
			rsp.setmList(goodsZoneList);
		}
		return rsp;
	}


	@Override
	protected String subURL() {
		return "trade/showGameZone";
	}


	@Override
	protected String reqParams() {
		// With platformId 3 this returns "?platformId=3".
		return "?platformId=" + platformId;
	}
}
