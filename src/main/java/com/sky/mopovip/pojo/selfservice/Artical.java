package com.sky.mopovip.pojo.selfservice;

/**
 * 自助服务文章: one help article of a topic, a title and its text.
 */
public class Artical {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
