/*
 * Creates a trade order: the setters copy order and delivery details into a CreateOrdersReq, and
 * request() posts them from the app's core thread pool. The form fields come from setParams(),
 * which BaseBiz.post() calls just before sending, with the account and passwords passed through
 * CryptHelper.encrypt. Only code and msg are read from the reply, which is delivered as a
 * CreateOrdersEvent on the default EventBus. A null JSON reply or a parse failure yields an event
 * with no response inside.
 */
package com.sky.maopao.deal.http.bizimpl;

import android.util.Log;

import com.ff.application.MyApp;
import com.sky.maopao.deal.constant.CryptHelper;
import com.sky.maopao.deal.constant.DealUtils;
import com.sky.maopao.deal.http.BaseBiz;
import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.http.eventimpl.CreateOrdersEvent;
import com.sky.maopao.deal.http.reqimpl.CreateOrdersReq;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;
import com.sky.maopao.deal.obj.GoodDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *交易业务实体类，负责交易信息的请求与服务器返回数据的处理
 */
public class CreateOrdersBiz extends BaseBiz {
	private CreateOrdersReq mReq;

	/**
	 * buyerId and the good's details seed the request; the other fields come from the setters
	 * below, which must run before request() for their values to be sent.
	 */
	public CreateOrdersBiz(String buyerId, GoodDetailInfo mDetailInfo, List<NameValuePair> _mParam) {
		super(_mParam);
		mReq = new CreateOrdersReq(buyerId, mDetailInfo);
	}

	/**买号信息*/
	public void setCount(int _count){
		mReq.setGoodsCount(_count);
	}
	
	
	public void setTotalPrice(String _price){
		mReq.setGoodsTotalPrice(_price);
	}
	
	
	public void setRole(String _role){
		mReq.setDeliveryRole(_role);
	}
	
	public void setQq(String _qq){
		mReq.setDeliveryQq(_qq);
	}
	
	public void setPhone(String _phone){
		mReq.setDeliveryPhone(_phone);
	}
	
	public void setTrustServer(int _delegate){
		mReq.setEntrustServer(_delegate);
	}
	
	public void setAccount(String _account){
		mReq.setGameAccount(_account);
	}
	
	public void setPasswd(String _passwd){
		mReq.setGamePasswd(_passwd);
	}
	
	public void setTradePasswd(String _tradePasswd){
		mReq.setGameTradesPasswd(_tradePasswd);
	}
	
	
	/**
	 * Runs on a pool thread, so the event is the only way the result comes back; the event carries
	 * null when the reply is null or parsing throws.
	 */
	public void request(){
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jst = CreateOrdersBiz.this.post();
				BaseRsp mRsp = null;
				if(jst!=null){
					try {
						mRsp = parseJSON(jst);
					} catch (Exception e) {
						e.printStackTrace();
					}
					EventBus.getDefault().post(new CreateOrdersEvent(mRsp));
				}else{
					EventBus.getDefault().post(new CreateOrdersEvent(null));
				}
			}
		});
	}
	
	/**
	 * Reads only code and msg; getInt or getString throw JSONException when either key is absent,
	 * and request() catches it.
	 */
	private BaseRsp parseJSON(JSONObject jsonRsp) throws JSONException {
		BaseRsp rsp = null;
		int code = jsonRsp.getInt("code");
		String errorMsg = jsonRsp.getString("msg");
		
		if (rsp == null) {
			rsp = new ShowGameZoneRsp();
		}
		rsp.setCode(code);
		rsp.setMsg(errorMsg);
		
		return rsp;
	}
	
	
	@Override
	protected String subURL() {
		return "trade/createOrders";
	}

	/**
	 * This query string is used only by BaseBiz.get(). Free-text fields are URL-encoded as UTF-8
	 * and the two passwords go through encryptParam, while ids, counts and prices are appended as
	 * they are.
	 */
	@Override
	protected String reqParams() {
		return "?sellerId=" + mReq.getSellerId() + "&buyerId=" + mReq.getBuyerId() 
				+ "&gameId=" + mReq.getGameId() + "&goodsId=" + mReq.getGoodsId() 
				+ "&goodsLogo=" + mReq.getGoodsLogo() + "&goodsType=" + mReq.getGoodsType() 
				+ "&goodsTitle=" + DealUtils.reqEncoding(mReq.getGoodsTitle(),"utf-8") 
				+ "&goodsCount=" + mReq.getGoodsCount() + "&goodsPrice=" + mReq.getGoodsPrice() 
				+ "&goodsTotalPrice=" + mReq.getGoodsTotalPrice() + "&zoneName=" + DealUtils.reqEncoding(mReq.getZoneName(),"utf-8")
				+ "&deliveryRole=" + DealUtils.reqEncoding(mReq.getDeliveryRole(),"utf-8") + "&deliveryQq=" + mReq.getDeliveryQq()
				+ "&deliveryPhone=" + mReq.getDeliveryPhone()
				+ "&entrustServer=" + mReq.getEntrustServer() + "&gameAccount=" + DealUtils.reqEncoding(mReq.getGameAccount(),"utf-8")
				+ "&gamePasswd=" + encryptParam(mReq.getGamePasswd()) + "&gameTradesPasswd=" + encryptParam(mReq.getGameTradesPasswd());
	}
	
	/**
	 * Returns "" for an empty value, or when encryption or encoding throws, so the query keeps the
	 * key with no value instead of failing.
	 */
	private static String encryptParam(String value) {
		if (DealUtils.isEmpty(value)) {
			return "";
		}
		try {
			return DealUtils.reqEncoding(CryptHelper.encrypt(value), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	@Override
	protected void setParams() {
		super.setParams();
		// Each post() appends to mParam, which lives as long as this object, so a second request()
		// sends every name a second time.
		mParam.add(new BasicNameValuePair("sellerId",mReq.getSellerId()));
		mParam.add(new BasicNameValuePair("buyerId",mReq.getBuyerId()));
		mParam.add(new BasicNameValuePair("gameId",mReq.getGameId()));
		mParam.add(new BasicNameValuePair("goodsId",mReq.getGoodsId()));
		mParam.add(new BasicNameValuePair("goodsLogo",mReq.getGoodsLogo()));
		mParam.add(new BasicNameValuePair("goodsType",mReq.getGoodsType()+""));
		mParam.add(new BasicNameValuePair("goodsTitle",mReq.getGoodsTitle()));
		mParam.add(new BasicNameValuePair("goodsCount",mReq.getGoodsCount()+""));
		mParam.add(new BasicNameValuePair("goodsPrice",mReq.getGoodsPrice()));
		mParam.add(new BasicNameValuePair("goodsTotalPrice",mReq.getGoodsTotalPrice()));
		mParam.add(new BasicNameValuePair("zoneName",mReq.getZoneName()));
		mParam.add(new BasicNameValuePair("deliveryRole",mReq.getDeliveryRole()));
		mParam.add(new BasicNameValuePair("deliveryQq",mReq.getDeliveryQq()));
		mParam.add(new BasicNameValuePair("deliveryPhone",mReq.getDeliveryPhone()));
		mParam.add(new BasicNameValuePair("entrustServer",mReq.getEntrustServer()+""));
		mParam.add(new BasicNameValuePair("platformName",mReq.getPlatformName()+""));
		Log.e(" reqParams ","PlatformName= "+ mReq.getPlatformName() );
		
		// If encrypting the account throws, the field is left out and the order is still posted.
		try {
			mParam.add(new BasicNameValuePair("gameAccount",CryptHelper.encrypt(mReq.getGameAccount())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mParam.add(new BasicNameValuePair("gamePasswd",CryptHelper.encrypt(mReq.getGamePasswd())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The trade password is optional: when it is empty it is not sent at all, whereas
		// encrypting gamePasswd is always attempted.
		if(!DealUtils.isEmpty(mReq.getGameTradesPasswd())){
			try {
				mParam.add(new BasicNameValuePair("gameTradesPasswd",CryptHelper.encrypt(mReq.getGameTradesPasswd())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	
}
