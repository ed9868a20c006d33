/*
 * Plain data holder for one lottery page state: cost and balance figures, the current term's
 * counts and times, and the previous term's result and history. It has no logic of its own; each
 * field has a getter and setter that read or assign it directly. Field names keep snake_case, so a
 * name-based mapper must use keys spelled the same way. Every field is a boxed type or a list, so
 * any value left unset stays null, and callers must check before unboxing into int or long.
 */
package com.sky.mopovip.biglotto;

import java.util.List;

public class BigLotteryPageDTO {
    /**
     * Nullable Integer; reading it into an int while it is unset throws NullPointerException on
     * unboxing.
     */
    private Integer cost_each_time;
    private Integer user_gold_total;

    private Integer bet_count;
    private Integer join_user_count;

    /**
     * The two time fields are Long rather than Integer, so they can hold values beyond the 32-bit
     * range.
     */
    private Long lottery_time;
    private Long end_time;
    private String pre_term_user_status;
    private Integer pre_term_win_user_count;
    private Integer pre_term_total_gold_share;
    private Integer pre_term_gold_slice;

    private Integer current_term_gold_total;


    /**
     * List of the current term's bet numbers as Integers, stored and returned as the same list
     * object.
     */
    private List<Integer> my_bet_nos;
    private Integer pre_term_win_no;
    private Integer pre_term_my_win_gold;
    /**
     * Each entry pairs two Integers; the order and meaning of the pair are set by the Pair type,
     * not here.
     */
    private List<Pair<Integer, Integer>> pre_term_my_bet_nos;
    /**
     * Entries pair a String with an Integer, unlike the Integer-only pairs of pre_term_my_bet_nos.
     */
    private List<Pair<String, Integer>> pre_term_win_his;

    public Integer getCost_each_time() {
        return cost_each_time;
    }

    public void setCost_each_time(Integer cost_each_time) {
        this.cost_each_time = cost_each_time;
    }

    public Integer getUser_gold_total() {
        return user_gold_total;
    }

    public void setUser_gold_total(Integer user_gold_total) {
        this.user_gold_total = user_gold_total;
    }

    /**
     * Returns the stored reference, not a copy, so a caller that changes the list changes this
     * object's state.
     */
    public List<Integer> getMy_bet_nos() {
        return my_bet_nos;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through this
     * object.
     */
    public void setMy_bet_nos(List<Integer> my_bet_nos) {
        this.my_bet_nos = my_bet_nos;
    }

    public Integer getCurrent_term_gold_total() {
        return current_term_gold_total;
    }

    public void setCurrent_term_gold_total(Integer current_term_gold_total) {
        this.current_term_gold_total = current_term_gold_total;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Long getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(Long lottery_time) {
        this.lottery_time = lottery_time;
    }

    public Integer getBet_count() {
        return bet_count;
    }

    public void setBet_count(Integer bet_count) {
        this.bet_count = bet_count;
    }

    public Integer getJoin_user_count() {
        return join_user_count;
    }

    public void setJoin_user_count(Integer join_user_count) {
        this.join_user_count = join_user_count;
    }

    public String getPre_term_user_status() {
        return pre_term_user_status;
    }

    public void setPre_term_user_status(String pre_term_user_status) {
        this.pre_term_user_status = pre_term_user_status;
    }

    public Integer getPre_term_win_user_count() {
        return pre_term_win_user_count;
    }

    public void setPre_term_win_user_count(Integer pre_term_win_user_count) {
        this.pre_term_win_user_count = pre_term_win_user_count;
    }

    public Integer getPre_term_total_gold_share() {
        return pre_term_total_gold_share;
    }

    public void setPre_term_total_gold_share(Integer pre_term_total_gold_share) {
        this.pre_term_total_gold_share = pre_term_total_gold_share;
    }

    public Integer getPre_term_gold_slice() {
        return pre_term_gold_slice;
    }

    public void setPre_term_gold_slice(Integer pre_term_gold_slice) {
        this.pre_term_gold_slice = pre_term_gold_slice;
    }


    public List<Pair<Integer, Integer>> getPre_term_my_bet_nos() {
        return pre_term_my_bet_nos;
    }

    public void setPre_term_my_bet_nos(List<Pair<Integer, Integer>> pre_term_my_bet_nos) {
        this.pre_term_my_bet_nos = pre_term_my_bet_nos;
    }

    public Integer getPre_term_win_no() {
        return pre_term_win_no;
    }

    public void setPre_term_win_no(Integer pre_term_win_no) {
        this.pre_term_win_no = pre_term_win_no;
    }

    public Integer getPre_term_my_win_gold() {
        return pre_term_my_win_gold;
    }

    public void setPre_term_my_win_gold(Integer pre_term_my_win_gold) {
        this.pre_term_my_win_gold = pre_term_my_win_gold;
    }

    public List<Pair<String, Integer>> getPre_term_win_his() {
        return pre_term_win_his;
    }

    public void setPre_term_win_his(List<Pair<String, Integer>> pre_term_win_his) {
        this.pre_term_win_his = pre_term_win_his;
    }
}
