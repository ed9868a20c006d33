/*
 * Holds one gold award amount as a boxed Integer, which is null until set.
 */
package com.sky.mopovip.pojo.signin;

public class OpenBoxResult {
    private Integer gold_award;

    public Integer getGold_award() {
        return gold_award;
    }

    public void setGold_award(Integer gold_award) {
        this.gold_award = gold_award;
    }
}
