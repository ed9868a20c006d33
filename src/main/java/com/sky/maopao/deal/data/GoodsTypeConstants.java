/*
 * Maps the four goods-type codes 1 to 4 to display names.
 */
package com.sky.maopao.deal.data;

/**
 * 商品类型列表
 */
public class GoodsTypeConstants {

	public final static  int TYPE_GOODSTYPE_YXB = 1;		//游戏币
	public final static  int TYPE_GOODSTYPE_YB = 2;			//元宝
	public final static  int TYPE_GOODSTYPE_ZB = 3;			//装备
	public final static  int TYPE_GOODSTYPE_ZH = 4;			//账号
	
/**
 * 根据传过来的商品类型标识获取除商品类型名称
 * @param goodsType 商品类型标识
 * @return
 */
private static String goodsTypeName = "";
	/**
	 * The name is kept in a shared static field, so an unknown code returns the previous call's
	 * name, or "" if there was none.
	 */
	public static String getGoodsTypeName(int goodsType){
		switch(goodsType){
		case TYPE_GOODSTYPE_YXB:
			goodsTypeName = "游戏币";
			break;
		case TYPE_GOODSTYPE_YB:
			goodsTypeName = "元宝";
			break;
		case TYPE_GOODSTYPE_ZB:
			goodsTypeName = "装备";
			break;
		case TYPE_GOODSTYPE_ZH:
			goodsTypeName = "账号";
			break;
		default:
			break;
		}
		return goodsTypeName;
	}
}
