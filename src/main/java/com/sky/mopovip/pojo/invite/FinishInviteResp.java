/*
 * Carries no data; constructing it already marks the response successful.
 */
package com.sky.mopovip.pojo.invite;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 完成邀请任务
 */
public class FinishInviteResp extends BaseResp {
    public FinishInviteResp(){
        setSuccess();
    }
}
