/*
 * Maps the server's numeric daily-task codes 1 to 9 to enum constants, drawable icons and display
 * strings. The icon lookup takes the code as a string and returns 0 for an unknown code, while
 * valueOf takes an int and returns null for one. getChDescription and toString read the constant's
 * own code and resolve a string from MyApp's resources. The constructor arguments and all three
 * switches must list the same codes.
 */
package com.sky.mopovip.task;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

/**
 * 每日任务唯读的枚举
 * 
 */
public enum DailyTaskEnum {
    SIGN_UP(1), UP(2), ADD_FRIEND(3), SEND_THREAD(4), REPLY_THREAD(5), FANS_ADDED(6), SHARE_ARBITRARY_PAGE(
            7), DOWNLOAD_AND_EXP_GAME(8), CHOICE_THREAD(9);

    /**
     * Server code for the task, fixed when the constant is constructed.
     */
    private int value;

    private DailyTaskEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(this.value);
    }

    /**
     * For example, "6" gives the fans-added icon and "10" gives 0. A non-numeric or null string
     * throws NumberFormatException from Integer.parseInt.
     */
    public static int getIconResId(String value) {
        int v = Integer.parseInt(value);
        int resId = 0;
        switch (v) {
            case 1:// 每日签到
                resId = R.drawable.daily_task_daily_sign_up;
                break;
            case 2:// 帖子顶一次
                resId = R.drawable.daily_task_up;
                break;
            case 3:// 添加一个好友
                resId = R.drawable.daily_task_add_friend;
                break;
            case 4:// 任意板块发送一条帖子
                resId = R.drawable.daily_task_send_thread;
                break;
            case 5:// //任意帖子回复一次
                resId = R.drawable.daily_task_reply_thread;
                break;
            case 6:// 发展一个粉丝
                resId = R.drawable.daily_task_fans_added;
                break;
            case 7:// 分享任意页面一次
                resId = R.drawable.daily_task_share_arbitrary_page;
                break;
            case 8:// 下载并体验游戏
                resId = R.drawable.daily_task_download_and_exp_game;
                break;
            case 9:// 将某帖设置为精品贴
                resId = R.drawable.daily_task_choice_thread;
                break;

            default:
                break;
        }
        return resId;
    }

    /**
     * An int overload beside the built-in valueOf(String); codes outside 1 to 9 return null.
     */
    public static DailyTaskEnum valueOf(int value) {
        DailyTaskEnum taskType = null;
        switch (value) {
            case 1:
                taskType = SIGN_UP;
                break;
            case 2:
                taskType = UP;
                break;
            case 3:
                taskType = ADD_FRIEND;
                break;
            case 4:
                taskType = SEND_THREAD;
                break;
            case 5:
                taskType = REPLY_THREAD;
                break;
            case 6:
                taskType = FANS_ADDED;
                break;
            case 7:
                taskType = SHARE_ARBITRARY_PAGE;
                break;
            case 8:
                taskType = DOWNLOAD_AND_EXP_GAME;
                break;
            case 9:
                taskType = CHOICE_THREAD;
                break;

            default:
                break;
        }
        return taskType;

    }

    /**
     * Every constant's code has a case here, so each one resolves a string. The lookup needs
     * MyApp's instance to exist.
     */
    public String getChDescription() {
        int desc = 0;
        switch (this.value) {
            case 1:// 每日签到
                desc = R.string.daily_task_des_sign_up;
                break;
            case 2:// 帖子顶一次
                desc = R.string.daily_task_des_up;
                break;
            case 3:// 添加一个好友
                desc = R.string.daily_task_des_add_friend;
                break;
            case 4:// 任意板块发送一条帖子
                desc = R.string.daily_task_des_send_thread;
                break;
            case 5:// //任意帖子回复一次
                desc = R.string.daily_task_des_reply_thread;
                break;
            case 6:// 发展一个粉丝
                desc = R.string.daily_task_des_fans_added;
                break;
            case 7:// 分享任意页面一次
                desc = R.string.daily_task_des_share_arbitrary_page;
                break;
            case 8:// 下载并体验游戏
                desc = R.string.daily_task_download_and_exp_game;
                break;
            case 9:// 将某帖设置为精品贴
                desc = R.string.daily_task_des_choice_thread;

            default:
                break;
        }
        return MyApp.getInstance().getResources().getString(desc);
    }

    /**
     * Because toString returns the localized text, use name() or getValue() when the constant
     * itself has to be identified.
     */
    @Override
    public String toString() {
        return getChDescription();
    }

    /**
     * These overload rather than override equals(Object), so only calls with a DailyTaskEnum or
     * int argument reach them.
     */
    public boolean equals(DailyTaskEnum state) {
        return state != null && this.value == state.value;
    }

    public boolean equals(int value) {
        return this.value == value;
    }
}
