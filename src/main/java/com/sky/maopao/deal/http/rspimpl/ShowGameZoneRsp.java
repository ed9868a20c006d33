/*
 * Holds one page of game zones from the zone-list answer, together with its paging numbers, on top
 * of BaseRsp's code and message. Only the zone list can be read back; the paging values are set
 * but have no getters.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodsZone;

import java.util.ArrayList;

/**
 * Description：展示游戏区服列表Resp
 */
public class ShowGameZoneRsp extends BaseRsp {

    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalRecord;

    /**
     * Null until setmList is called, so check for null before iterating.
     */
    private ArrayList<GoodsZone> mList;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this response.
     */
    public ArrayList<GoodsZone> getmList() {
        return mList;
    }

    public void setmList(ArrayList<GoodsZone> mList) {
        this.mList = mList;
    }
}
