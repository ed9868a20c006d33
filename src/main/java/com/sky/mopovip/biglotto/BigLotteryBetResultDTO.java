/*
 * Holds one nullable Integer, gold_costs, behind a plain getter and setter.
 */
package com.sky.mopovip.biglotto;

public class BigLotteryBetResultDTO {
    private Integer gold_costs;

    public Integer getGold_costs() {
        return gold_costs;
    }

    public void setGold_costs(Integer gold_costs) {
        this.gold_costs = gold_costs;
    }
}
