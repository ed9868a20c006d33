/*
 * A BaseResp reply carrying the help topics; topicList is null when the reply omits it.
 */
package com.sky.mopovip.pojo.selfservice;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

/**
 * 自助服务话题列表
 */
public class SelfServiceListResp extends BaseResp {

    private List<Topic> topicList;

    public List<Topic> getTopicList() {
        return topicList;
    }
}
