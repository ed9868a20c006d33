/*
 * Detail response for a new-game topic page. The full constructor forwards fifteen values
 * unchanged to a nested Result and marks success. The no-argument constructor leaves result null
 * and the status untouched, for callers that build and attach the Result themselves. Result
 * carries display data (image, name, size, gallery, description), download and group parameters,
 * and int flags for gifts, tasks and app type.
 */
package com.sky.mopovip.pojo.newgame;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 新游主题
 */
public class GameTopic extends BaseResp {

    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Leaves result null and the status unset; callers must call setResult and set the status
     * themselves.
     */
    public GameTopic() {}

    /**
     * Argument order must match Result's constructor exactly. Most parameters are Strings, so a
     * swap would still compile but put values in the wrong fields.
     */
    public GameTopic(String game_pic, String game_name,String game_size,
                     long people_count,String qq_group_param,int giftAvailable,String []gallery,String general,String download_param,
                     int hasTask,int app,String task_type,String task_title,String task_remark,String gameId){
        setResult(new Result(game_pic,game_name,game_size,people_count,qq_group_param,giftAvailable,gallery,general,download_param,
                hasTask,app,task_type,task_title,task_remark,gameId));
        setSuccess();
    }

    public Result getResult() {
        return result;
    }

    /**
     * Inner class, so a Result can only be created through an enclosing GameTopic instance, as the
     * full constructor does.
     */
    public class Result{
        /**
         * Neither constructor sets this field; it stays null until setLimit is called.
         */
        private Integer limit;//限游戏幸运币
        private String game_pic;//游戏图片
        private String game_name;//游戏名
        private String game_size; //游戏大小
        private long people_count;
        private String qq_group_param;
        /**
         * Int flag; nothing here restricts it to particular values.
         */
        private int giftAvailable; //礼包可领取
        /**
         * The array reference is stored as passed, with no copy made.
         */
        private String[] gallery; //轮播图片地址
        private String general;//游戏简介
        private String download_param;//游戏下载链接
        private int hasTask;//是否有任务
        /**
         * Per the comment, 1 means H5 and 0 means app; no other value is rejected.
         */
        private int app;//1 h5 0 app
        private String task_type;//任务类型

        private String task_title;//默认限赠耀石：xxx，点击查看
        private String task_remark;//没有限赠耀石
        private String gameId;//游戏编号

        public Integer getLimit() {
            return limit;
        }

        public void setLimit(Integer limit) {
            this.limit = limit;
        }

        /**
         * Assigns each argument to the field of the same name with no checks or defaults. limit is
         * the only field left out.
         */
        public Result(String game_pic, String game_name,String game_size,
                      long people_count,String qq_group_param,int giftAvailable,String []gallery,String general,String download_param,
                      int hasTask,int app,String task_type,String task_title,String task_remark,String gameId){
            this.game_pic=game_pic;
            this.game_name=game_name;
            this.game_size=game_size;
            this.people_count=people_count;
            this.qq_group_param=qq_group_param;
            this.giftAvailable=giftAvailable;
            this.gallery=gallery;
            this.general=general;
            this.download_param=download_param;
            this.hasTask=hasTask;
            this.app=app;
            this.task_type=task_type;
            this.task_title=task_title;
            this.task_remark=task_remark;
            this.gameId=gameId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGame_pic() {
            return game_pic;
        }

        public void setGame_pic(String game_pic) {
            this.game_pic = game_pic;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_size() {
            return game_size;
        }

        public void setGame_size(String game_size) {
            this.game_size = game_size;
        }

        public long getPeople_count() {
            return people_count;
        }

        public void setPeople_count(long people_count) {
            this.people_count = people_count;
        }

        public String getQq_group_param() {
            return qq_group_param;
        }

        public void setQq_group_param(String qq_group_param) {
            this.qq_group_param = qq_group_param;
        }

        /**
         * Returns the stored array itself, so later changes to the caller's array show up in the
         * response.
         */
        public String[] getGallery() {
            return gallery;
        }

        public void setGallery(String[] gallery) {
            this.gallery = gallery;
        }

        public String getGeneral() {
            return general;
        }

        public void setGeneral(String general) {
            this.general = general;
        }

        public String getDownload_param() {
            return download_param;
        }

        public void setDownload_param(String download_param) {
            this.download_param = download_param;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public String getTask_title() {
            return task_title;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public String getTask_remark() {
            return task_remark;
        }

        public void setTask_remark(String task_remark) {
            this.task_remark = task_remark;
        }

        public int getGiftAvailable() {
            return giftAvailable;
        }

        public void setGiftAvailable(int giftAvailable) {
            this.giftAvailable = giftAvailable;
        }

        public int getHasTask() {
            return hasTask;
        }

        public void setHasTask(int hasTask) {
            this.hasTask = hasTask;
        }

        public int getApp() {
            return app;
        }

        public void setApp(int app) {
            this.app = app;
        }
    }
}
