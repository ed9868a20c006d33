/*
 * Holds one page of goods from the goods-list answer, with its paging numbers, on top of BaseRsp's
 * code and message. Callers can read the page number, page size and total page count to decide
 * whether to load more, while totalRecord is only set.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodInfo;

import java.util.ArrayList;

/**
 * Description：展示商品列表Resp
 */
public class ShowGoodsListRsp extends BaseRsp {

    private int pageNo;
    private int pageSize;
    private int totalRecord;
    private int totalPage;

    /**
     * Null until setGoodsList is called; a non-200 answer leaves it null.
     */
    private ArrayList<GoodInfo> goodsList;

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

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * Compared with pageNo to tell whether another page exists; for example, pageNo 2 of totalPage
     * 3 leaves one more page.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<GoodInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodInfo> goodsList) {
        this.goodsList = goodsList;
    }
}
