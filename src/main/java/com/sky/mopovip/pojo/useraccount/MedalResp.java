package com.sky.mopovip.pojo.useraccount;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

/**
 * 用户勋章: result holds the keys of the medals the user owns (see MedalEnum).
 */
public class MedalResp extends BaseResp {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
