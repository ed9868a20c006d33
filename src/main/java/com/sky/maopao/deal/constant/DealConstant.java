/*
 * Holds the server base URL, the relative paths of the trade endpoints, and four numeric
 * goods-type codes.
 */
package com.sky.maopao.deal.constant;

/**
 * The endpoint paths have no leading slash and the base ends in one, so joining them gives a full
 * URL, e.g. BASE_URL + SHOW_GOODS_LIST ends in "/app/trade/showGoodsList". Every path sits under
 * "trade/". The goods codes 1 to 4 have the same values as the TYPE_GOODSTYPE codes in
 * GoodsTypeConstants. The buyer and seller order lists use separate paths, as do the buyer and
 * seller delete actions.
 */
public class DealConstant {
	/**
	 * the host Url
	 */
	public static final String BASE_URL = "http://www.trade-server.example/app/";
	/**
	 * showGoodsType  展示商品类型
	 */
	public static final String SHOW_GOODS_TYPE = "trade/showGoodsType";
	
	/**
	 * saveGoodsCollect:保存游戏交易收藏记录
	 */
	public static final String SAVE_GOODS_COLLECT = "trade/saveGoodsCollect";
	/**
	 * deleteGoodsCollect:删除游戏交易收藏记录
	 */
	public static final String DELETE_GOODS_COLLECT = "trade/deleteGoodsCollect";
	/**
	 * showGoodsCollect:展示游戏交易收藏记录
	 */
	public static final String SHOW_GOODS_COLLECT = "trade/showGoodsCollect";
	/**
	 * putawayGoods:商品下架
	 */
	public static final String PUT_AWAY_GOODS = "trade/putawayGoods";
	
	
	/**
	 * showGoodsList:商品列表数据
	 */
	public static final String SHOW_GOODS_LIST = "trade/showGoodsList";
	/**
	 * showPlatform:游戏平台展示
	 */
	public static final String SHOW_PLATFORM = "trade/showPlatform";
	/**
	 * keySearchGameZone:关键字返回游戏区服
	 */
	public static final String KEY_SEARCH_GAME_ZONE = "trade/keySearchGameZone";
	/**
	 * createOrders:创建订单
	 */
	public static final String CREATE_ORDER = "trade/createOrders";
	/**
	 * showOnsellGoods 展示售卖中商品
	 */
	public static final  String SHOW_ONSELL_GOODS = "trade/showOnsellGoods";
	/**
	 * TYPE_YOUXIBI = 游戏币
	 */
	public static final int TYPE_YOUXIBI = 1;
	/**
	 * TYPE_YUANBAO = 游戏元宝
	 */
	public static final int TYPE_YUANBAO = 2;
	/**
	 * TYPE_ZHUANGBEI = 游戏装备
	 */
	public static final int TYPE_ZHUANGBEI = 3;
	/**
	 * TYPE_ZHANGHAO = 游戏账号
	 */
	public static final int TYPE_ZHANGHAO = 4;
	
	/**
	 * trade/cancelOrder .买家取消交易
	 */
	public static final String CANCEL_ORDER = "trade/cancelOrder";
	
	/**
	 * trade/showSellerOrdersList 卖家展示交易订单列表.
	 */
	public static final String SHOW_SELLER_ORDERED_LIST = "trade/showSellerOrdersList";
	
	/**
	 * 买家查看交易列表
	 */
	public static final String SHOW_BUYER_ORDERED_LIST = "trade/showBuyerOrdersList";
	/**
	 * updateGoodsInfo 修改交易信息
	 */
	public static final String UPDATE_GOODS_INFO = "trade/updateGoodsInfo";
	/**
	 * sellerDeleteOrder:卖家删除订单
	 */
	public static final String SELLER_DELETE_ORDER = "trade/sellerDeleteOrder";
	/**
	 * buyerDeleteOrder:买家删除订单
	 */
	public static final String BUYER_DELETE_ORDER = "trade/buyerDeleteOrder";
	/**
	 * saveIssueGoods:保存发布商品的数据
	 */
	public static final String SAVE_ISSUE_GOODS = "trade/saveIssueGoods";
	/**
	 * showGoodsInfo:交易商品详情
	 */
	public static final String SHOW_GOODS_INFO = "trade/showGoodsInfo";
	/**
	 * showGameZone：游戏商品类型
	 */
	public static final String SHOW_GAME_ZONE = "trade/showGameZone";
	
}
