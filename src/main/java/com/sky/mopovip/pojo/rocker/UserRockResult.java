/*
 * Holds the values of one result: a list of symbol strings, an award rate, the gold spent and the
 * gold won. The class computes nothing, so gold_win is not derived from award_rate and gold_cost;
 * each value is whatever was set.
 */
package com.sky.mopovip.pojo.rocker;

import java.util.List;

public class UserRockResult {
    private List<String> symbols;
    /**
     * Boxed Integer like the two gold fields, so any of them may be null when never set.
     */
    private Integer award_rate;
    private Integer gold_cost;
    private Integer gold_win;

    public List<String> getSymbols() {
        return symbols;
    }

    public void setSymbols(List<String> symbols) {
        this.symbols = symbols;
    }

    public Integer getAward_rate() {
        return award_rate;
    }

    public void setAward_rate(Integer award_rate) {
        this.award_rate = award_rate;
    }

    public Integer getGold_cost() {
        return gold_cost;
    }

    public void setGold_cost(Integer gold_cost) {
        this.gold_cost = gold_cost;
    }

    public Integer getGold_win() {
        return gold_win;
    }

    public void setGold_win(Integer gold_win) {
        this.gold_win = gold_win;
    }
}
