package com.sky.mopovip.pojo.selfservice;

/**
 * 自助服务话题: a help topic; its id opens the topic's articles.
 */
public class Topic {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
