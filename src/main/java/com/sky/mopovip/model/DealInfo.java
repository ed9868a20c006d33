/*
 * Holds the buyer, the seller and the goods of one order as public fields, all set once by the
 * constructor.
 */
package com.sky.mopovip.model;

public class DealInfo {
	// 购买方用户头像
	public String mPayHeadPic;
	// 购买方用户昵称
	public String mPayNickName;
	// 购买方用户ID
	public String mPayUserId;	
	// 卖家用户头像
	public String mSellerHeadPic;
	// 卖家用户昵称
	public String mSellerNickName;
	// 卖家用户ID
	public String mSellerUserId;	
	// 订单编号
	public String mGoodsOrderId;
	// 游戏账号
	public String mGameAccount;
	
	
	
	// 商品总价
	public double mGoodsTotalPrice;
	// 商品的缩略图或者背景图
	public String mGoodsLogo;
	// 商品名称
	public String mGoodsTitle;
	

	/**
	 * The parameters are positional and almost all Strings, so callers must keep the order buyer
	 * head picture, nickname, id, then seller head picture, nickname, id, then order id and game
	 * account. A swap still compiles and silently mislabels the parties. Price is a double.
	 */
	public DealInfo(String _payHeadPic, String _payNickName, String _payUserId, 
			String _sellerHeadPic, String _sellerNickName, String _sellerUserId, 
			String _goodsOrderId, String _gameAccount,
			double _goodsTotalPrice,
			String _goodsLogo, 
			String _goodsTitle){
		this.mPayHeadPic = _payHeadPic;
		this.mPayNickName = _payNickName;
		this.mPayUserId = _payUserId;
		this.mSellerHeadPic = _sellerHeadPic;
		this.mSellerNickName = _sellerNickName;
		this.mSellerUserId = _sellerUserId;
		this.mGoodsOrderId= _goodsOrderId;
		this.mGameAccount = _gameAccount;
		this.mGoodsTotalPrice = _goodsTotalPrice;
		this.mGoodsLogo = _goodsLogo;
		this.mGoodsTitle = _goodsTitle;
	}
}
