/*
 * Response that carries the list of goods platforms. The setter keeps the given list reference and
 * the getter hands back that same list, so changes made through either side are shared.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodsPlatform;

import java.util.ArrayList;

/**
 * Description：展示平台Resp
 */
public class ShowPlatformRsp extends BaseRsp {



    public ArrayList<GoodsPlatform> getmList() {
        return mList;
    }

    public void setmList(ArrayList<GoodsPlatform> mList) {
        this.mList = mList;
    }

    private ArrayList<GoodsPlatform> mList;

}
