/*
 * Loads the full detail record of one goods item by id in the background and publishes it on the
 * default EventBus as a ShowGoodsInfoEvent. request() runs the blocking get() on the core thread
 * pool and feeds the JSON to parseJSON, which copies each field of result into one GoodDetailInfo.
 * The goods id is set in the constructor or by setGoodId, and reqParams() reads whatever value the
 * field holds when it is called.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsInfoEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsInfoRsp;
import com.sky.maopao.deal.obj.GoodDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowGoodsInfoBiz extends BaseBiz {

	private String goodid;

	/**
	 * @param _mParam
	 *            网络请求参数
	 */
	public ShowGoodsInfoBiz(String _goodid, List<NameValuePair> _mParam) {
		super(_mParam);
		// A null id becomes "", so reqParams() yields "?goodsId=" rather than "?goodsId=null".
		goodid = _goodid == null ? "" : _goodid;
	}

	public void setGoodId(String id) {
		// Unlike the constructor, this does not replace null, so a null id makes reqParams() yield
		// "?goodsId=null".
		goodid = id;
	}

	/**
	 * Same flow as the other requests: a null response or a parse exception posts an event
	 * holding null.
	 */
	public void request() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonRsp = get(); // 同步请求
				ShowGoodsInfoRsp mRsp = null;
				if (jsonRsp != null) {
					try {
						// parseJSON never returns null, so each call posts exactly one event: from
						// the catch on an exception, otherwise from the check below.
						mRsp = parseJSON(jsonRsp);
					} catch (Exception e) {
						e.printStackTrace();
						EventBus.getDefault().post(new ShowGoodsInfoEvent(null));
					}
					if (mRsp != null) {
						EventBus.getDefault().post(
								new ShowGoodsInfoEvent(mRsp));
					}
				}else{
					EventBus.getDefault().post(new ShowGoodsInfoEvent(null));
				}
			}
		});
	}

	/**
	 * Every listed key must be present in result, or getString throws and an event holding null
	 * is posted. A
	 * JSON null comes back from getString as the text "null". Each field is checked for it:
	 * strings fall back to "", most ints to -1, and discount, price and unitPrice to 0.
	 */
	protected ShowGoodsInfoRsp parseJSON(JSONObject jsonRsp) throws JSONException {// 解析JSON
		ShowGoodsInfoRsp rsp = null;
		boolean isSuc = true;
		int code = jsonRsp.getInt("code");
		// On a non-200 code, result is not read, so an error body needs only code and msg.
		if (code != 200) {
			String errorMsg = jsonRsp.getString("msg");
			if (isSuc) {
				rsp = new ShowGoodsInfoRsp();
			}
			rsp.setCode(code);
			rsp.setMsg(errorMsg);
		} else {
			if (isSuc) {
				rsp = new ShowGoodsInfoRsp();
			}
			JSONObject obj = jsonRsp.getJSONObject("result");

			GoodDetailInfo detailInfo = new GoodDetailInfo();
			// Each string field calls getString twice, once to test and once to store. A server
			// value that is literally the text "null" is also turned into "", the same as a JSON
			// null.
			detailInfo.setId("null".equals(obj.getString("id"))?"":obj.getString("id"));
			detailInfo.setGameId("null".equals(obj.getString("gameId"))?"":obj.getString("gameId"));
			detailInfo.setGameName("null".equals(obj.getString("gameName"))?"":obj.getString("gameName"));
			detailInfo.setGameLogo("null".equals(obj.getString("gameLogo"))?"":obj.getString("gameLogo"));
			detailInfo.setSellerId("null".equals(obj.getString("sellerId"))?"":obj.getString("sellerId"));
			detailInfo.setZoneName("null".equals(obj.getString("zoneName"))?"":obj.getString("zoneName"));
			detailInfo.setPlatformName("null".equals(obj.getString("platformName"))?"":obj.getString("platformName"));
			String typeId = obj.getString("typeId");
			if ("null".equals(typeId)) {
				detailInfo.setTypeId(-1);
			} else {
				// Any other non-numeric value throws NumberFormatException, which request()
				// catches, so an event holding null is posted. The same holds for every parse below.
				detailInfo.setTypeId(Integer.parseInt(typeId));
			}
			
			detailInfo.setTypeName("null".equals(obj.getString("typeName"))?"":obj.getString("typeName"));
			// getString renders a JSON number as text, so a discount of 12.5 reads as "12.5" and
			// parses back to 12.5. An empty string throws NumberFormatException.
			String discount = obj.getString("discount");
			if ("null".equals(discount)) {
				detailInfo.setDiscount(0);
			} else {
				detailInfo.setDiscount(Double.parseDouble(discount));
			}
			
			String status = obj.getString("status");
			if ("null".equals(status)) {
				detailInfo.setStatus(-1);
			} else {
				detailInfo.setStatus(Integer.parseInt(status));
			}
			
			String issueTime = obj.getString("issueTime");
			if ("null".equals(issueTime)) {
				detailInfo.setIssueTime(-1);
			} else {
				// Parsed as a long, so values beyond the int range, such as 3000000000, are
				// accepted here.
				detailInfo.setIssueTime(Long.parseLong(issueTime));
			}
			String number = obj.getString("number");
			if ("null".equals(number)) {
				detailInfo.setNumber(-1);
			} else {
				detailInfo.setNumber(Integer.parseInt(number));
			}
			
			String price = obj.getString("price");
			if ("null".equals(price)) {
				detailInfo.setPrice(0);
			} else {
				detailInfo.setPrice(Double.parseDouble(price));
			}
			
			detailInfo.setTitle("null".equals(obj.getString("title"))?"":obj.getString("title"));
			
			String unitPrice = obj.getString("unitPrice");
			if ("null".equals(unitPrice)) {
				detailInfo.setUnitPrice(0);
			} else {
				detailInfo.setUnitPrice(Double.parseDouble(unitPrice));
			}
			String count = obj.getString("count");
			if ("null".equals(count)) {
				detailInfo.setCount(-1);
			} else {
				detailInfo.setCount(Integer.parseInt(count));
			}
			
			detailInfo.setGameAccount("null".equals(obj.getString("gameAccount"))?"":obj.getString("gameAccount"));
			detailInfo.setGamePasswd("null".equals(obj.getString("gamePasswd"))?"":obj.getString("gamePasswd"));
			detailInfo.setGameTradersPasswd("null".equals(obj.getString("gameTradersPasswd"))?"":obj.getString("gameTradersPasswd"));
			detailInfo.setGameRole("null".equals(obj.getString("gameRole"))?"":obj.getString("gameRole"));
			detailInfo.setContactPhone("null".equals(obj.getString("contactPhone"))?"":obj.getString("contactPhone"));
			String validity = obj.getString("validity");
			if ("null".equals(validity)) {
				detailInfo.setValidity(-1);
			} else {
				detailInfo.setValidity(Integer.parseInt(validity));
			}
			detailInfo.setDescription("null".equals(obj.getString("description"))?"":obj.getString("description"));

			// The comma-separated list is split into an array: "a.jpg,b.jpg" gives two entries,
			// and "a.jpg," gives one, because split drops trailing empty strings. "null" or ""
			// stores null rather than an empty array, so readers of the picture list must handle
			// null.
			String pics = obj.getString("picUrl");
			if ("null".equals(pics) || "".equals(pics) || pics == null) {
				detailInfo.setPicUrl(null);
			} else {
				detailInfo.setPicUrl(pics.split(","));
			}
			
			String zoneId = obj.getString("zoneId");
			if ("null".equals(zoneId)) {
				detailInfo.setZoneId(-1);
			} else {
				detailInfo.setZoneId(Integer.parseInt(zoneId));
			}
			
			String platformId = obj.getString("platformId");
			if ("null".equals(platformId)) {
				detailInfo.setPlatformId(-1);
			} else {
				detailInfo.setPlatformId(Integer.parseInt(platformId));
			}
			String tradeSuccessCount = obj.getString("tradeSuccessCount");
			if ("null".equals(tradeSuccessCount)) {
				detailInfo.setTradeSuccessCount(-1);
			} else {
				detailInfo.setTradeSuccessCount(Integer.parseInt(tradeSuccessCount));
			}
			
			
			String tradeFailureCount = obj.getString("tradeFailureCount");
			if ("null".equals(tradeFailureCount)) {
				detailInfo.setTradeFailureCount(-1);
			} else {
				detailInfo.setTradeFailureCount(Integer.parseInt(tradeFailureCount));
			}
			detailInfo.setNickname("null".equals(obj.getString("nickname"))?"":obj.getString("nickname"));
			
			String underDay = obj.getString("underDay");
			if ("null".equals(underDay)) {
				detailInfo.setUnderDay(-1);
			} else {
				detailInfo.setUnderDay(Integer.parseInt(underDay));
			}
			
			detailInfo.setPlatformPic("null".equals(obj.getString("platformPic"))?"":obj.getString("platformPic"));
			
			String putawayTime = obj.getString("putawayTime");
			if ("null".equals(putawayTime)) {
				detailInfo.setPutawayTime(-1);
			} else {
				// Parsed with Integer.parseInt, unlike issueTime, so a value above 2147483647
				// throws and the whole detail is replaced by an event holding null.
				detailInfo.setPutawayTime(Integer.parseInt(putawayTime));
			}
			detailInfo.setHeadPic("null".equals(obj.getString("headPic"))?"":obj.getString("headPic"));
			String successTradeTime = obj.getString("successTradeTime");
			if ("null".equals(successTradeTime)) {
				// A JSON null here becomes 0, not the -1 used for issueTime, so 0 is the value
				// that marks a missing time for this field.
				detailInfo.setSuccessTradeTime(0);
			} else {
				detailInfo.setSuccessTradeTime(Long.parseLong(successTradeTime));
			}
			
			// The detail is attached only after every field has parsed. A failure at any step
			// above discards the partly filled GoodDetailInfo.
			rsp.setGoodInfo(detailInfo);
		}
		return rsp;
	}

	@Override
	protected String subURL() {
		return "trade/showGoodsInfo";
	}

	@Override
	protected String reqParams() {
		// With id "42" this returns "?goodsId=42".
		return "?goodsId=" + goodid;
	}
}
