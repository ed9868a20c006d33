/*
 * A BaseResp subclass holding a list of UserAccountInfo; infos is null until setInfos stores a
 * list reference.
 */
package com.sky.mopovip.pojo.useraccount;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

public class UserAccountInfoPage extends BaseResp {
    private List<UserAccountInfo> infos;

    public List<UserAccountInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<UserAccountInfo> infos) {
        this.infos = infos;
    }
}
