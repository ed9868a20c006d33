/*
 * Data holder for the gold-earning home page, grouping three separate BannerInfo lists on top of
 * the base response. It has no constructor that calls setSuccess, so the caller sets the status
 * and fills each list. Any list left unset stays null.
 */
package com.sky.mopovip.pojo.earngold;

import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.signin.BannerInfo;

import java.util.List;

/**
 * 赚取金币首页所需数据
 */
public class EarnGoldIndexPage extends BaseResp {
    private List<BannerInfo> rec_banner;
    private List<BannerInfo> limit_rec;
    private List<BannerInfo> boutique_rec;

    public List<BannerInfo> getRec_banner() {
        return rec_banner;
    }

    public void setRec_banner(List<BannerInfo> rec_banner) {
        this.rec_banner = rec_banner;
    }

    public List<BannerInfo> getLimit_rec() {
        return limit_rec;
    }

    public void setLimit_rec(List<BannerInfo> limit_rec) {
        this.limit_rec = limit_rec;
    }

    public List<BannerInfo> getBoutique_rec() {
        return boutique_rec;
    }

    public void setBoutique_rec(List<BannerInfo> boutique_rec) {
        this.boutique_rec = boutique_rec;
    }
}
