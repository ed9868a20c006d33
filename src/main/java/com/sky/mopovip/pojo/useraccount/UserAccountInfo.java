package com.sky.mopovip.pojo.useraccount;

/**
 * 账户明细的一条记录: count is signed (income above 0, outcome otherwise), type is "gold" or
 * "diamond", create_time is in epoch ms.
 */
public class UserAccountInfo {

    private String action;
    private String remark;
    private String type;
    private long count;
    private long create_time;

    public String getAction() {
        return action;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public long getCount() {
        return count;
    }

    public long getCreate_time() {
        return create_time;
    }
}
