/*
 * Response holding a list of Artical entries; the constructor stores the list and then calls the
 * inherited setSuccess.
 */
package com.sky.mopovip.pojo.selfservice;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

public class ArticalDetailsResp extends BaseResp {

    /**
     * Public as well as exposed through accessors, so callers can replace it without going through
     * setList.
     */
    public List<Artical> list;

    public List<Artical> getList() {
        return list;
    }

    public ArticalDetailsResp(List<Artical> list) {
        this.list = list;
        // Runs for any list passed in, null or empty included, since no check comes before it.
        setSuccess();
    }

    public void setList(List<Artical> list) {
        this.list = list;
    }
}
