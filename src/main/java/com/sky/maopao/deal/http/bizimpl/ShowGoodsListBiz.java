/*
 * Fetches one page of goods for a game, filtered by the fields of a ShowGoodsListReq, and
 * publishes it on the default EventBus. reqParams() builds the query string from the request
 * object. request() runs the blocking get() on the core thread pool, and parseJSON turns result
 * into a paged list of GoodInfo. A successful event carries both the response and the request
 * object, so a subscriber receives the query together with its page; failure events hold null.
 */
package com.sky.maopao.deal.http.bizimpl;

import com.ff.application.MyApp;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsListEvent;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsListRsp;
import com.sky.maopao.deal.obj.GoodInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowGoodsListBiz extends BaseBiz {
	/**
	 * Used until setReq replaces it. reqParams() and the success event both read whichever object
	 * is current at the time they run.
	 */
	private ShowGoodsListReq mReq = new ShowGoodsListReq(null, null, null, null, null, null,null);
	/**
	 * @param _mParam
	 *            网络请求参数
	 */
	public ShowGoodsListBiz(List<NameValuePair> _mParam) {
		super(_mParam);
	}

	public void setReq(ShowGoodsListReq req) {
		// Stored by reference, not copied. The success event carries this same object, so later
		// changes to it are visible in the event.
		this.mReq = req;
	}

	public void request() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonRsp = get(); // 同步请求

				ShowGoodsListRsp mRsp = null;
				if (jsonRsp != null) {
					try {
						// Here the catch only logs. mRsp stays null, and the else branch posts the
						// single null event, so every call posts exactly one event.
						mRsp = parseJSON(jsonRsp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mRsp != null) {
						EventBus.getDefault().post(
								new ShowGoodsListEvent(mRsp, mReq));
					} else {
						EventBus.getDefault().post(new ShowGoodsListEvent(null));
					}
				}else{
					EventBus.getDefault().post(new ShowGoodsListEvent(null));
				}
			}
		});
	}

	/**
	 * Unlike the detail parser, only discount tolerates a JSON null here. A null or missing
	 * typeId, price or trade count throws, and a null event is posted.
	 */
	private ShowGoodsListRsp parseJSON(JSONObject jsonRsp) throws JSONException {// 解析JSON
		ShowGoodsListRsp rep = null;
		boolean isSuc = true;
		int code = jsonRsp.getInt("code");
		if (code != 200) {
			String errorMsg = jsonRsp.getString("msg");
			if (isSuc) {
				rep = new ShowGoodsListRsp();
			}
			rep.setCode(code);
			rep.setMsg(errorMsg);
		} else {
			if (isSuc) {
				rep = new ShowGoodsListRsp();
			}
			JSONObject resObj = jsonRsp.getJSONObject("result");
			rep.setPageNo(resObj.getInt("pageNo"));
			rep.setPageSize(resObj.getInt("pageSize"));
			rep.setTotalRecord(resObj.getInt("totalRecord"));
			rep.setTotalPage(resObj.getInt("totalPage"));
			
			// An empty items array gives an empty list. getInt and getDouble accept numeric
			// strings such as "3" as well as JSON numbers.
			JSONArray arr = resObj.getJSONArray("items");
			int length = arr.length();
			ArrayList<GoodInfo> goodsInfoList = new ArrayList<GoodInfo>();
			for (int i = 0; i < length; i++) {
				GoodInfo goodInfo = new GoodInfo();
				JSONObject obj = arr.getJSONObject(i);
				goodInfo.setId(obj.getString("goodsId"));
				goodInfo.setGameLogo(obj.getString("gameLogo"));
				goodInfo.setZoneName(obj.getString("zoneName"));
				goodInfo.setPlatformPic(obj.getString("platformPic"));
				goodInfo.setTypeId(obj.getInt("typeId"));
				goodInfo.setTypeName(obj.getString("typeName"));
				// A discount of "8.5" parses to 8.5. A JSON null comes back as the text "null" and
				// is stored as 0.
				String discount = obj.getString("discount");
				if (discount!=null && !"null".equals(discount)) {
					goodInfo.setDiscount(Double.parseDouble(discount));
				} else {
					goodInfo.setDiscount(0);
				}
				goodInfo.setPrice(obj.getDouble("price"));
				goodInfo.setTitle(obj.getString("title"));
				goodInfo.setTradeSuccessCount(obj.getInt("tradeSuccessCount"));
				goodInfo.setTradeFailureCount(obj.getInt("tradeFailureCount"));
				goodsInfoList.add(goodInfo);
			}
			rep.setGoodsList(goodsInfoList);
		}
		return rep;
	}

	@Override
	protected String subURL() {
		return "trade/showGoodsList";
	}

	@Override
	protected String reqParams() {
		StringBuilder sb = new StringBuilder();
		/**
		 * 游戏ID必传，其余参数都是选传
		 */
		sb.append("?gameId=" + mReq.getGameId());
		
		// -1 marks an unset numeric filter and leaves it out of the query. For example, gameId 7,
		// typeId 2 and pageNo 1, with the rest unset, gives "?gameId=7&typeId=2&pageNo=1"; a value
		// of 0 is still sent.
		if (mReq.getTypeId()!= -1) {
			sb.append("&typeId=" + mReq.getTypeId());
		}
		if (mReq.getZoneId()!=-1) {
			sb.append("&zoneId=" + mReq.getZoneId());
		}
		if (mReq.getPlatformId()!=-1) {
			sb.append("&platformId=" + mReq.getPlatformId());
		}
		// orderStatus is text, and both null and "" count as unset.
		if (mReq.getOrderStatus() != null && !"".equals(mReq.getOrderStatus())) {
			sb.append("&orderStatus=" + mReq.getOrderStatus());
		}
		if (mReq.getPageNo()!=-1) {
			sb.append("&pageNo=" + mReq.getPageNo());
		}
		if (mReq.getPageSize()!=-1) {
			sb.append("&pageSize=" + mReq.getPageSize());
		}
		return sb.toString();
	}
}
