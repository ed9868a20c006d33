/*
 * Plain data object for one goods listing: id, game logo, zone name, platform picture, type,
 * discount, price, title, and counts of successful and failed trades. The no-argument constructor
 * leaves every field at its Java default, while the one-argument constructor fills all but the
 * title with fixed values. Getters and setters read and write each field directly.
 */
package com.sky.maopao.deal.obj;

/**
 * Description：商品信息对象
 */
public class GoodInfo {

    /**
     * Exposed through getId and setId rather than accessors named after goodId.
     */
    private String goodId;
    private String gameLogo;
    private String zoneName;
    private String platformPic;
    private int typeId;
    private String typeName;
    /**
     * discount and price are stored independently, and nothing here computes a discounted price
     * from them.
     */
    private double discount;
    private double price;
    private String title;
    private int tradeSuccessCount;
    private int tradeFailureCount;

    /**
     * Fields stay null, 0 or 0.0 until they are set.
     */
    public GoodInfo() {
        super();
    }

    // Fills the object with fixed sample values
    public GoodInfo(String _title){
        super();
        // For example, new GoodInfo("t") has price 1000, discount 0.1, typeId 1, and trade counts
        // of 5 and 1.
        goodId="1";
        zoneName = "360";
        gameLogo="xmjjOL.png";
        typeId = 1;
        typeName="游戏币";
        discount=0.1;
        price = 1000;
        title = _title;
        // platformPic is left null, so getPlatformPic returns null for objects built this way.
        platformPic=null;
        tradeSuccessCount =5;
        tradeFailureCount =1;
    }

    public String getId() {
        return goodId;
    }

    public void setId(String id) {
        this.goodId = id;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getPlatformPic() {
        return platformPic;
    }

    public void setPlatformPic(String platformPic) {
        this.platformPic = platformPic;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTradeSuccessCount() {
        return tradeSuccessCount;
    }

    public void setTradeSuccessCount(int tradeSuccessCount) {
        this.tradeSuccessCount = tradeSuccessCount;
    }

    public int getTradeFailureCount() {
        return tradeFailureCount;
    }

    public void setTradeFailureCount(int tradeFailureCount) {
        this.tradeFailureCount = tradeFailureCount;
    }

}
