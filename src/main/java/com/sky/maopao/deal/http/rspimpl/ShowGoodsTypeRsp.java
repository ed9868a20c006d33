/*
 * Response that carries the list of goods types. The setter stores the given list reference and
 * the getter returns that same list, so later changes to it are shared.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodsType;

import java.util.ArrayList;

/**
 * Description：展示商品类型Resp
 */
public class ShowGoodsTypeRsp extends BaseRsp {


    public ArrayList<GoodsType> getmList() {
        return mList;
    }

    public void setmList(ArrayList<GoodsType> mList) {
        this.mList = mList;
    }

    private ArrayList<GoodsType> mList;

}
