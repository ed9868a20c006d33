package com.sky.mopovip.pojo.gametask;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

/**
 * 游戏任务说明: the reply of "plat/gametask/tasks" for one game. task_type "limit" marks a limited
 * task running from startDate to endDate ("yyyy-MM-dd") with limitNum places, remainNum of them
 * left. task_complete_status is the user's progress ("prepared" before joining, "to_download",
 * ..., "completed"); hasJoin tells whether the game download for the task is done.
 */
public class GameTaskResp extends BaseResp {
    private String task_type;//任务类型
    private String startDate;//开始日期
    private String endDate;//结束日期
    private int limitNum;//限额
    private int remainNum;//剩余名额
    private String task_complete_status;//任务完成状态
    private boolean hasJoin;
    /**
     * Null until set; the list is kept by reference, not copied.
     */
    private List<GameTaskIntro> tasks;//任务列表

    public String getTask_type() {
        return task_type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public String getTask_complete_status() {
        return task_complete_status;
    }

    public boolean isHasJoin() {
        return hasJoin;
    }

    public List<GameTaskIntro> getTasks() {
        return tasks;
    }
}
