/*
 * Fetches the trade unit and unit price for a game and goods type. doRequest() posts gameId and
 * typeId as form fields from the core thread pool, and the first item of the reply's result array
 * becomes a GoodUnit inside a SelecteUnitRsp. The outcome is posted as a SelecteUnitEvent, with
 * null when the reply is null or anything throws.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.eventimpl.SelecteUnitEvent;
import com.sky.maopao.deal.http.rspimpl.SelecteUnitRsp;
import com.sky.maopao.deal.obj.GoodUnit;
import com.sky.mopovip.http.MyHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择单位
 */
public class SelecteUnitBiz  {

	private List<NameValuePair> mParams;
	private String gameId;
	private int typeId;

	public SelecteUnitBiz(String _gameId, int _typeId) {
		this.gameId = _gameId;
		this.typeId = _typeId;
	}

	public void doRequest() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> mParams = new ArrayList<NameValuePair>();
				mParams.add(new BasicNameValuePair("gameId",gameId));
				mParams.add(new BasicNameValuePair("typeId",""+typeId));
				String url = "http://www.trade-service.example/tradeapi/" + "trade/selectUnit";
				JSONObject jsonObject;
				try {
					jsonObject = MyHttpClient.executePost(url,mParams);
					if (jsonObject != null) {
						SelecteUnitRsp mRsp = parseJSON(jsonObject);
						EventBus.getDefault().post(new SelecteUnitEvent(mRsp));
					} else {
						EventBus.getDefault().post(new SelecteUnitEvent(null));
					}
				} catch (Exception e) {
					EventBus.getDefault().post(new SelecteUnitEvent(null));
					e.printStackTrace();
				}
			}
		});
	}

	protected SelecteUnitRsp parseJSON(JSONObject jsonRsp) throws JSONException {
		SelecteUnitRsp rsp = null;
		int code = jsonRsp.getInt("code");
		// A non-200 code returns only code and msg, with no GoodUnit.
		if(code!=200){
			String errorMsg = jsonRsp.getString("msg");
			if(rsp==null){
				rsp = new SelecteUnitRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
			return rsp;
		}
		if(rsp==null){
			rsp = new SelecteUnitRsp();
		}
		// Only the first element is read; an empty array throws JSONException, which doRequest()
		// turns into a null event.
		JSONObject obj = jsonRsp.getJSONArray("result").getJSONObject(0);
		GoodUnit mGoodUnit = new GoodUnit();
		mGoodUnit.setGameId(obj.getString("gameId"));
		mGoodUnit.setTypeId(obj.getInt("typeId"));
		mGoodUnit.setUnit(obj.getString("unit"));
		// A unitPrice of "12.5" becomes 12.5, while "" or "null" becomes 0.00. Text that is not a
		// number throws NumberFormatException, which doRequest() also catches.
		if (obj.getString("unitPrice")!= null
				&& !"".equals(obj.getString("unitPrice"))
				&& !"null".equals(obj.getString("unitPrice"))) {
			mGoodUnit.setMarketPrice(Double.parseDouble(obj.getString("unitPrice")));
		} else {
			mGoodUnit.setMarketPrice(0.00);
		}		
		
		rsp.setmGoodUnit(mGoodUnit);
		return rsp;
	}

}
