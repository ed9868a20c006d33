/*
 * Holds the filter and paging values of a goods-list query: game id, type, zone, platform, a sort
 * or status string, page number and page size. One constructor takes nullable boxed values and
 * swaps missing ones for defaults. The other copies the current selections from a ReqParams
 * object. Getters and setters then read or change each value.
 */
package com.sky.maopao.deal.http.reqimpl;

import com.sky.maopao.deal.adapter.ReqParams;
import com.sky.maopao.deal.http.BaseReq;

/**
* Description：展示商品列表Request
*/
public class ShowGoodsListReq extends BaseReq{

    private String gameId;
    private int typeId;
    private int zoneId;
    private int platformId;
    private String orderStatus;
    private int pageNo;
    private int pageSize;

    // Missing numeric values are sent as -1, a missing game id as ""
    public ShowGoodsListReq(String _gameId, Integer _typeId, Integer _zoneId, Integer _platformId, String
            _orderStatus, Integer _pageNo, Integer _pageSize) {
        super();
        if (_gameId==null){
            gameId = "";
        }else {
            gameId = _gameId;
        }
        if (_typeId==null){
            typeId = -1;
        }else {
            typeId = _typeId;
        }
        if (_zoneId==null){
            zoneId = -1;
        }else {
            zoneId = _zoneId;
        }
        if (_platformId==null){
            platformId = -1;
        }else {
            platformId = _platformId;
        }
        // orderStatus gets no default, so a null stays null, unlike the other fields.
        if (_orderStatus==null){
            orderStatus = null;
        }else {
            orderStatus = _orderStatus;
        }
        // For example, new ShowGoodsListReq(null, 2, null, null, "x", null, 20) gives gameId "",
        // typeId 2, zoneId -1, platformId -1, orderStatus "x", pageNo -1 and pageSize 20.
        if (_pageNo==null){
            pageNo = -1;
        }else {
            pageNo = _pageNo;
        }
        if (_pageSize==null){
            pageSize = -1;
        }else {
            pageSize = _pageSize;
        }
    }

    /**
     * Copies the selections from params as they are, with no -1 substitution. A null game id still
     * becomes "", while a null params throws NullPointerException at the first field read.
     */
    public ShowGoodsListReq(String _gameId, ReqParams params) {
        if (_gameId==null){
            gameId = "";
        }else {
            gameId = _gameId;
        }
        typeId = params.selectedType;
        zoneId = params.selectedZone;
        platformId = params.selectedPlatform;
        orderStatus = params.selectedSort;
        pageNo = params.currentPageNo;
        pageSize = params.currentPageSize;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Setters store values unchecked, so -1 or null can be set back after construction.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
