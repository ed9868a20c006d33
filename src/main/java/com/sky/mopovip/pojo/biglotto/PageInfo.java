/*
 * Carries the result of a response extending BaseResp: one Result holding current-term and
 * previous-term figures, plus three entry types for the lists it contains. All Long getters turn a
 * missing value into 0, and the previous winning number getter turns a missing value into "??", so
 * callers can format or compute without null checks. String and list getters return whatever was
 * stored. Lists start as empty ArrayLists when built through the constructor.
 */
package com.sky.mopovip.pojo.biglotto;

import com.sky.mopovip.pojo.base.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level object; its only addition to BaseResp is the nested result.
 */
public class PageInfo extends BaseResp {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The Long fields are boxed and may stay null; the getters below report null as 0, so a caller
     * cannot tell a missing value from a real zero.
     */
    public class Result {
        /**
         * 钻石中奖率
         */
        private String pre_term_gold_slice;

        /**
         * 上期中奖留言红榜
         */
        private List<Pre_term_win_hi> pre_term_win_his = new ArrayList<>();

        /**
         * 上期总共有多少钻石参与本期投注
         */
        private String pre_term_total_gold_share;

        /**
         * 上期我的中奖钻石数
         */
        private Long pre_term_my_win_gold;

        /**
         * 上期中奖号码
         */
        private String pre_term_win_no;

        /**
         * 上期我的投注号码以及投注数
         */
        private List<Pre_term_my_bet_no> pre_term_my_bet_nos = new ArrayList<>();

        /**
         * 上期该号码中奖几注
         */
        public Long pre_term_win_bet_count;

        /**
         * 上期该号码中奖人数
         */
        private Long pre_term_win_user_count;

        /**
         * 上期我的投注状态
         */
        private String pre_term_user_status;

        /**
         * 参与即开彩人数
         */
        private Long join_user_count;

        /**
         * 当前用户,当前期,所有投注钻石总数
         */
        private Long user_gold_total;

        /**
         * 开奖时间
         */
        private Long lottery_time;

        /**
         * 当前期总count
         */
        private Long bet_count;

        /**
         * 当前期,当前期号截止时间
         */
        private Long end_time;

        /**
         * 当前期,每次投注需要的钻石数
         */
        private Long cost_each_time;

        /**
         * 我的投注号码,以及投注数量,走势图用
         */
        private List<My_bet_no> my_bet_nos = new ArrayList<>();

        /**
         * 总钻石
         */
        private String current_term_gold_total;

        /**
         * A null field yields 0L: the conditional widens the int literal to long and boxes it
         * back, so the return is never null.
         */
        public Long getCost_each_time() {
            return cost_each_time == null ? 0 : cost_each_time;
        }

        public void setCost_each_time(Long cost_each_time) {
            this.cost_each_time = cost_each_time;
        }

        /**
         * Same null-to-0 rule as getCost_each_time.
         */
        public Long getUser_gold_total() {
            return user_gold_total == null ? 0 : user_gold_total;
        }

        public void setUser_gold_total(Long user_gold_total) {
            this.user_gold_total = user_gold_total;
        }

        /**
         * Empty by default, but returns null if setMy_bet_nos was given null; unlike the numeric
         * getters, no default is substituted.
         */
        public List<My_bet_no> getMy_bet_nos() {
            return my_bet_nos;
        }

        public void setMy_bet_nos(List<My_bet_no> my_bet_nos) {
            this.my_bet_nos = my_bet_nos;
        }

        /**
         * Returned as stored, null included; this total is kept as a String, not a Long.
         */
        public String getCurrent_term_gold_total() {
            return current_term_gold_total;
        }

        public void setCurrent_term_gold_total(String current_term_gold_total) {
            this.current_term_gold_total = current_term_gold_total;
        }

        /**
         * Times, like the counts, read as 0 when missing.
         */
        public Long getEnd_time() {
            return end_time == null ? 0 : end_time;
        }

        public void setEnd_time(Long end_time) {
            this.end_time = end_time;
        }

        public Long getLottery_time() {
            return lottery_time == null ? 0 : lottery_time;
        }

        public void setLottery_time(Long lottery_time) {
            this.lottery_time = lottery_time;
        }

        public Long getBet_count() {
            return bet_count == null ? 0 : bet_count;
        }

        public void setBet_count(Long bet_count) {
            this.bet_count = bet_count;
        }

        public Long getPre_term_win_bet_count() {
            return pre_term_win_bet_count == null ? 0 : pre_term_win_bet_count;
        }

        public void setPre_term_win_bet_count(Long pre_term_win_bet_count) {
            this.pre_term_win_bet_count = pre_term_win_bet_count;
        }

        public Long getJoin_user_count() {
            return join_user_count == null ? 0 : join_user_count;
        }

        public void setJoin_user_count(Long join_user_count) {
            this.join_user_count = join_user_count;
        }

        /**
         * Status string returned as stored; null passes through.
         */
        public String getPre_term_user_status() {
            return pre_term_user_status;
        }

        public void setPre_term_user_status(String pre_term_user_status) {
            this.pre_term_user_status = pre_term_user_status;
        }

        public Long getPre_term_win_user_count() {
            return pre_term_win_user_count == null ? 0 : pre_term_win_user_count;
        }

        public void setPre_term_win_user_count(Long pre_term_win_user_count) {
            this.pre_term_win_user_count = pre_term_win_user_count;
        }

        /**
         * Kept as a String and returned unchanged, so any number formatting is up to the caller.
         */
        public String getPre_term_total_gold_share() {
            return pre_term_total_gold_share;
        }

        public void setPre_term_total_gold_share(String pre_term_total_gold_share) {
            this.pre_term_total_gold_share = pre_term_total_gold_share;
        }

        public String getPre_term_gold_slice() {
            return pre_term_gold_slice;
        }

        public void setPre_term_gold_slice(String pre_term_gold_slice) {
            this.pre_term_gold_slice = pre_term_gold_slice;
        }

        public List<Pre_term_my_bet_no> getPre_term_my_bet_nos() {
            return pre_term_my_bet_nos;
        }

        public void setPre_term_my_bet_nos(List<Pre_term_my_bet_no> pre_term_my_bet_nos) {
            this.pre_term_my_bet_nos = pre_term_my_bet_nos;
        }

        /**
         * The only getter with a text default: a missing winning number reads as "??" instead of
         * null.
         */
        public String getPre_term_win_no() {
            return pre_term_win_no == null ? "??" : pre_term_win_no;
        }

        public void setPre_term_win_no(String pre_term_win_no) {
            this.pre_term_win_no = pre_term_win_no;
        }

        public Long getPre_term_my_win_gold() {
            return pre_term_my_win_gold == null ? 0 : pre_term_my_win_gold;
        }

        public void setPre_term_my_win_gold(Long pre_term_my_win_gold) {
            this.pre_term_my_win_gold = pre_term_my_win_gold;
        }

        /**
         * Same list rule as getMy_bet_nos.
         */
        public List<Pre_term_win_hi> getPre_term_win_his() {
            return pre_term_win_his;
        }

        public void setPre_term_win_his(List<Pre_term_win_hi> pre_term_win_his) {
            this.pre_term_win_his = pre_term_win_his;
        }
    }

    /**
     * 上期中奖留言红榜
     */
    public class Pre_term_win_hi {
        /**
         * Entry of the previous term's winners list; nickname passes through as stored, while both
         * counts read as 0 when missing.
         */
        private String nickname;
        private Long win_count;
        private Long win_gold;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Long getWin_count() {
            return win_count == null ? 0 : win_count;
        }

        public void setWin_count(Long win_count) {
            this.win_count = win_count;
        }

        public Long getWin_gold() {
            return win_gold == null ? 0 : win_gold;
        }

        public void setWin_gold(Long win_gold) {
            this.win_gold = win_gold;
        }
    }

    /**
     * 上期我的投注号码以及投注数
     */
    public class Pre_term_my_bet_no {
        /**
         * Pairs a number with its bet count; both read as 0 when missing, so an entry with only
         * number 7 set reports bet_count 0.
         */
        private Long bet_count;
        private Long number;

        public Long getNumber() {
            return number == null ? 0 : number;
        }

        public void setNumber(Long number) {
            this.number = number;
        }

        public Long getBet_count() {
            return bet_count == null ? 0 : bet_count;
        }

        public void setBet_count(Long bet_count) {
            this.bet_count = bet_count;
        }
    }

    /**
     * 我的投注号码,以及投注数量,走势图用
     */
    public class My_bet_no {
        /**
         * Same shape and null-to-0 getters as Pre_term_my_bet_no, used for the my_bet_nos list of
         * Result.
         */
        private Long bet_count;
        private Long number;

        public Long getNumber() {
            return number == null ? 0 : number;
        }

        public void setNumber(Long number) {
            this.number = number;
        }

        public Long getBet_count() {
            return bet_count == null ? 0 : bet_count;
        }

        public void setBet_count(Long bet_count) {
            this.bet_count = bet_count;
        }
    }

}
