/*
 * Holds the full detail of one goods item: game, seller, zone and platform, type, price and
 * counts, account fields, pictures and trade counts. setInfo copies every field from another
 * instance, so a holder keeping a single object can refresh it in place; the remaining members are
 * plain accessors. Several fields have setters only, among them discount, status, unitPrice,
 * validity, zoneId, platformId and the account and contact fields, so they can be filled but not
 * read back through this class.
 */
package com.sky.maopao.deal.obj;

/**
 * Description：商品详情对象，由 trade/showGoodsInfo 的 result 填充，下单时交给 CreateOrdersReq
 */
public class GoodDetailInfo {

    private String id;
    private String gameId;
    private String gameName;
    private String gameLogo;
    private String sellerId;
    private String zoneName;
    private String platformName;
    /**
     * The number that CreateOrdersReq sends as goodsType; typeName is only its display text.
     */
    private int typeId;
    private String typeName;
    private double discount;
    private int status;
    private long issueTime;
    private int number;
    /**
     * A double, which CreateOrdersReq turns into text with String.valueOf, so 30 goes out as
     * "30.0".
     */
    private double price;
    private String title;
    private double unitPrice;
    private int count;
    private String gameAccount;
    private String gamePasswd;
    private String gameTradersPasswd;
    private String gameRole;
    private String contactPhone;
    private int validity;
    private String description;
    /**
     * null until setPicUrl or setInfo gives it an array, so check before reading its length.
     */
    private String[] picUrl;
    private int zoneId;
    private int platformId;
    private int tradeSuccessCount;
    private int tradeFailureCount;
    private String nickname;
    private int underDay;
    private String platformPic;
    private long putawayTime;
    private String headPic;
    private long successTradeTime;

    /**
     * Copies every field of the given detail into this one, so a holder that keeps one final
     * instance (the order screen) sees the detail that was loaded later.
     */
    public void setInfo(GoodDetailInfo info) {
        // Copies field by field: a field added to this class must also be added here, or a refresh
        // keeps that field's old value.
        id = info.id;
        gameId = info.gameId;
        gameName = info.gameName;
        gameLogo = info.gameLogo;
        sellerId = info.sellerId;
        zoneName = info.zoneName;
        platformName = info.platformName;
        typeId = info.typeId;
        typeName = info.typeName;
        discount = info.discount;
        status = info.status;
        issueTime = info.issueTime;
        number = info.number;
        price = info.price;
        title = info.title;
        unitPrice = info.unitPrice;
        count = info.count;
        gameAccount = info.gameAccount;
        gamePasswd = info.gamePasswd;
        gameTradersPasswd = info.gameTradersPasswd;
        gameRole = info.gameRole;
        contactPhone = info.contactPhone;
        validity = info.validity;
        description = info.description;
        // Copies the array reference, not its contents, so both instances see later changes to its
        // elements.
        picUrl = info.picUrl;
        zoneId = info.zoneId;
        platformId = info.platformId;
        tradeSuccessCount = info.tradeSuccessCount;
        tradeFailureCount = info.tradeFailureCount;
        nickname = info.nickname;
        underDay = info.underDay;
        platformPic = info.platformPic;
        putawayTime = info.putawayTime;
        headPic = info.headPic;
        successTradeTime = info.successTradeTime;
    }

    /**
     * Sent as goodsId when an order is created from this detail.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Sent as the order's goodsLogo.
     */
    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    /**
     * Sent as the order's sellerId; the buyer id comes from elsewhere.
     */
    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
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

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Read once when the order request is built; a later change here does not reach an order
     * already created.
     */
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

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public void setGamePasswd(String gamePasswd) {
        this.gamePasswd = gamePasswd;
    }

    public void setGameTradersPasswd(String gameTradersPasswd) {
        this.gameTradersPasswd = gameTradersPasswd;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String[] picUrl) {
        this.picUrl = picUrl;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    /**
     * Both trade counts start at 0 until they are set or copied in by setInfo.
     */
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUnderDay(int underDay) {
        this.underDay = underDay;
    }

    public void setPlatformPic(String platformPic) {
        this.platformPic = platformPic;
    }

    public void setPutawayTime(long putawayTime) {
        this.putawayTime = putawayTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getSuccessTradeTime() {
        return successTradeTime;
    }

    public void setSuccessTradeTime(long successTradeTime) {
        this.successTradeTime = successTradeTime;
    }
}
