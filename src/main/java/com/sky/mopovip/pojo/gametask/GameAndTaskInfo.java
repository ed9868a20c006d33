package com.sky.mopovip.pojo.gametask;

/**
 * One game with a limited task, as listed by GameTasksPage: limitNum is the task's place limit and
 * goldCount the gold it pays.
 */
public class GameAndTaskInfo {
    private String gameId;//游戏编号
    private String gameName;//游戏名
    private String headPic;//游戏图标
    private String size;//游戏大小
    private int limitNum;//限额
    private int goldCount;//奖励金币

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getSize() {
        return size;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getGoldCount() {
        return goldCount;
    }
}
