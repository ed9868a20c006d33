/*
 * Plain bean describing one game task: id, description, type, status, reward count and
 * image-related strings. Each field has a getter and setter, with no logic or validation.
 */
package com.sky.mopovip.pojo.gametask;

public class GameTaskIntro {
    /**
     * Boxed Integer, so an id can be absent (null) rather than defaulting to 0.
     */
    private Integer task_id;//任务id
    private String task_desc;//任务描述
    private String task_type;//任务类型
    private String task_status;//任务状态
    /**
     * Integer rather than int, so an unset count stays null instead of reading as 0.
     */
    private Integer task_complete_award_count;//完成任务赠送的礼包数量
    /**
     * Holds the JSON array as raw text; nothing here parses or checks it, so consumers must decode
     * it themselves.
     */
    private String img_urls; //任务所需的图片,json数组
    private String flow_id; //流程id
    /**
     * Stored as a plain String with no format enforced here.
     */
    private String img_exaples; //提交任务的图片示例

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public Integer getTask_complete_award_count() {
        return task_complete_award_count;
    }

    public void setTask_complete_award_count(Integer task_complete_award_count) {
        this.task_complete_award_count = task_complete_award_count;
    }

    public Integer getTask_id() {
        return task_id;
    }

    public void setTask_id(Integer task_id) {
        this.task_id = task_id;
    }

    public String getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(String img_urls) {
        this.img_urls = img_urls;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public String getImg_exaples() {
        return img_exaples;
    }

    public void setImg_exaples(String img_exaples) {
        this.img_exaples = img_exaples;
    }
}
