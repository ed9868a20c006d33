/*
 * Carries the fields of a create-order request in two parts. The constructor copies the goods
 * fields from a GoodDetailInfo, and the count, total price, delivery contacts, entrust flag and
 * game account fields are set afterwards through setters. Fields never set keep Java defaults: 0
 * for goodsCount and entrustServer, null for the text fields.
 */
package com.sky.maopao.deal.http.reqimpl;

import com.sky.maopao.deal.http.BaseReq;
import com.sky.maopao.deal.obj.GoodDetailInfo;

/**
* Description：生成订单Request
*/
public class CreateOrdersReq extends BaseReq{

    private String sellerId;
    private String buyerId;
    private String gameId;
    private String goodsId;
    private String goodsLogo;
    private int goodsType;
    private String goodsTitle;
    /**
     * Stays 0 until setGoodsCount is called; the constructor leaves it alone.
     */
    private int goodsCount;
    private String goodsPrice;
    /**
     * Not derived here from goodsPrice and goodsCount; the caller sets it as text, and it does not
     * follow later count changes.
     */
    private String goodsTotalPrice;
    private String zoneName;
    private String platformName;

    /**买号信息*/
    private String deliveryRole;
    private String deliveryQq;
    private String deliveryPhone;
    /** 1: the trade is entrusted to the service staff, 0: not */
    private int entrustServer;
    private String gameAccount;
    private String gamePasswd;
    private String gameTradesPasswd;

    /**
     * The goods part is taken from the detail shown to the buyer; the price goes as the text of
     * the double, e.g. 12.5 gives "12.5". The delivery part is set afterwards by CreateOrdersBiz.
     */
    public CreateOrdersReq(String _buyerId, GoodDetailInfo info) {
        super();
        // The buyer comes from the caller, while seller, game and goods ids come from the detail
        // the buyer was shown.
        buyerId = _buyerId;
        sellerId = info.getSellerId();
        gameId = info.getGameId();
        goodsId = info.getId();
        goodsLogo = info.getGameLogo();
        goodsType = info.getTypeId();
        goodsTitle = info.getTitle();
        // String.valueOf(double) uses Java's own format, so a price of 12 becomes "12.0" and a
        // price of 10000000 becomes "1.0E7".
        goodsPrice = String.valueOf(info.getPrice());
        zoneName = info.getZoneName();
        platformName = info.getPlatformName();
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    /**
     * Changing the count does not touch goodsTotalPrice, so the two must be set together.
     */
    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(String goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getDeliveryRole() {
        return deliveryRole;
    }

    public void setDeliveryRole(String deliveryRole) {
        this.deliveryRole = deliveryRole;
    }

    public String getDeliveryQq() {
        return deliveryQq;
    }

    public void setDeliveryQq(String deliveryQq) {
        this.deliveryQq = deliveryQq;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public int getEntrustServer() {
        return entrustServer;
    }

    /**
     * Stored as given; no check limits it to 1 or 0 here.
     */
    public void setEntrustServer(int entrustServer) {
        this.entrustServer = entrustServer;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public String getGamePasswd() {
        return gamePasswd;
    }

    public void setGamePasswd(String gamePasswd) {
        this.gamePasswd = gamePasswd;
    }

    public String getGameTradesPasswd() {
        return gameTradesPasswd;
    }

    public void setGameTradesPasswd(String gameTradesPasswd) {
        this.gameTradesPasswd = gameTradesPasswd;
    }
}
