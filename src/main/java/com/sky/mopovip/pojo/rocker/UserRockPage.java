/*
 * Pairs the user's gold balance with a list of RockWinHisDTO entries. Both fields start null.
 * setWin_his stores the caller's list reference, so later changes to that list show through
 * getWin_his.
 */
package com.sky.mopovip.pojo.rocker;

import java.util.List;

public class UserRockPage {
    private Integer user_gold;
    private List<RockWinHisDTO> win_his;

    public Integer getUser_gold() {
        return user_gold;
    }

    public void setUser_gold(Integer user_gold) {
        this.user_gold = user_gold;
    }

    public List<RockWinHisDTO> getWin_his() {
        return win_his;
    }

    public void setWin_his(List<RockWinHisDTO> win_his) {
        this.win_his = win_his;
    }
}
