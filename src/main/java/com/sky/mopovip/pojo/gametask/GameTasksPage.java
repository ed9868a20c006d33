/*
 * Task-page response holding one list of GameAndTaskInfo entries. The caller fills the list, and
 * no success status is set here.
 */
package com.sky.mopovip.pojo.gametask;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.List;

/**
 * 游戏任务页
 */
public class GameTasksPage extends BaseResp {
    private List<GameAndTaskInfo> taskInfos;//游戏及任务列表

    public List<GameAndTaskInfo> getTaskInfos() {
        return taskInfos;
    }

    public void setTaskInfos(List<GameAndTaskInfo> taskInfos) {
        this.taskInfos = taskInfos;
    }
}
