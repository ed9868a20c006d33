/*
 * Pairs a game and a goods type with a unit text and a market price. gameId and typeId are only
 * set, while unit and marketPrice are read back through getters.
 */
package com.sky.maopao.deal.obj;

/**
 * Description：商品单价单位对象，一个游戏的一种商品类型对应一个单位（如"万金"）和市场单价
 */
public class GoodUnit {

    private String gameId;
    private int typeId;
    private String unit;
    /**
     * The server's unitPrice; 0 when it sent none.
     */
    private double marketPrice;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }
}
