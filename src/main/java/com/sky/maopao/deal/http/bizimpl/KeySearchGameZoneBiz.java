/*
 * Searches one platform's game zones by name with a GET request on the core thread pool and
 * delivers the result as a ShowGameZoneEvent on EventBus. The platform id is fixed at construction
 * and the keyword can be set before request(); reqParams() turns both into the query string. A 200
 * reply becomes a list of GoodsZone items, and any other code becomes a response holding just code
 * and msg.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGameZoneEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;
import com.sky.maopao.deal.obj.GoodsZone;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * key search the game zone,we will make a list view to show them.
 */
public class KeySearchGameZoneBiz extends BaseBiz {

	/**the game zone's plarform id*/
	private int platformId;
	
	/**the game zone name you search*/
	private String keyWords;
	
	public KeySearchGameZoneBiz(int _platformid,List<NameValuePair> _mParam){
		super(_mParam);
		platformId = _platformid;
		keyWords = null;
	}
	
	public void setKeyWord(String keyWord){
		keyWords = keyWord;
	}
	
	/**request*/
	public void request(){
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jst = KeySearchGameZoneBiz.this.get();
				ShowGameZoneRsp mRsp = null;
				if(jst!=null){
					try {
						// If parsing throws, a null event is posted here and mRsp stays null, so
						// the check below keeps it to one event per request.
						mRsp = parseJSON(jst);
					} catch (Exception e) {
						e.printStackTrace();
						EventBus.getDefault().post(new ShowGameZoneEvent(null));
					}
					if(mRsp!=null)
						EventBus.getDefault().post(new ShowGameZoneEvent(mRsp));
				}else{
					EventBus.getDefault().post(new ShowGameZoneEvent(null));
				}
			}
		});
	}
	
	private ShowGameZoneRsp parseJSON(JSONObject jsonRsp) throws JSONException {
		ShowGameZoneRsp rsp = null;
		int code = jsonRsp.getInt("code");
		if(code!=200){
			String errorMsg = jsonRsp.getString("msg");
			if(rsp==null){
				rsp = new ShowGameZoneRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
			return rsp;
		}
		if(rsp==null){
			rsp = new ShowGameZoneRsp();
		}
		// Each result item must have id, name and platformId, or getInt/getString throw and no
		// list is delivered.
		JSONArray jsonArr = jsonRsp.getJSONArray("result");
		int length = jsonArr.length();
		ArrayList<GoodsZone> goodsZoneList = new ArrayList<GoodsZone>();
		for (int i = 0; i < length; i++) {
			GoodsZone goodzone = new GoodsZone();
			JSONObject obj = jsonArr.getJSONObject(i);
			goodzone.setId(obj.getInt("id"));
			goodzone.setName(obj.getString("name"));
			goodzone.setPlatformId(obj.getInt("platformId"));
			goodsZoneList.add(goodzone);
		}
		rsp.setmList(goodsZoneList);
		return rsp;
	}
	
	
	@Override
	protected String subURL() {
		return "trade/keySearchGameZone";
	}

	@Override
	protected String reqParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("?platformId=").append(platformId);
		
		// A null or empty keyword leaves zoneName out entirely; e.g. platformId 3 with "a b" gives
		// "?platformId=3&zoneName=a+b".
		if(keyWords!=null&&!"".equals(keyWords)){
			try {
				sb.append("&zoneName=").append(URLEncoder.encode(keyWords, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append("&zoneName=").append(keyWords);
			}
		}
		
		return sb.toString();
	}

}
