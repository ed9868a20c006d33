/*
 * Holds one win history entry as a nickname and a gold amount. win_gold is a boxed Integer, so an
 * unset amount reads as null, not zero.
 */
package com.sky.mopovip.pojo.rocker;

public class RockWinHisDTO {
    private String nick_name;
    private Integer win_gold;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public Integer getWin_gold() {
        return win_gold;
    }

    public void setWin_gold(Integer win_gold) {
        this.win_gold = win_gold;
    }
}
