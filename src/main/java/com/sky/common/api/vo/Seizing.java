/*
 * Serializable snapshot of one snatch period as seen by one user: item details, cost per unit,
 * totals, the user's joined numbers and two status strings. String constants list the values for
 * the period state and for the user's state within it, and snatch_status is meant to hold one of
 * the status_* values. Every field is plain state with a getter and setter; no method checks that
 * the counts, numbers or statuses agree.
 */
package com.sky.common.api.vo;

import java.io.Serializable;
import java.util.List;

public class Seizing implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable; changing it makes Java reject previously
	 * serialized data with InvalidClassException.
	 */
	private static final long serialVersionUID = 9060527069391610816L;

	/* 当前用户的夺宝期夺宝时状态 */
	public static final String user_status_notjoined = "not_join"; // 未参与

	public static final String user_status_not_lotteryed = "not_lotteryed";// 未揭晓

	public static final String user_status_not_winned = "not_winned";// 未中奖

	public static final String user_status_winned = "winned"; // 已中奖

	/* 夺宝期状态 */
	public static final String status_not_started = "not_started";// 待参与

	public static final String status_join_now = "join_now";// 夺宝中

	public static final String status_ended = "ended"; // 已结束

	private int snatch_id;

	private int good_id; // 物品ID

	// 当前显示的用户ID
	private String user_id;
	
	private String good_name; //夺宝单元内容
	
	private String snatch_user_join_no; //用户参与的抢购单元编号

	private String snatch_title;

	private String img_small; // 物品封面

	private String snatch_winner_name;
	
	/**
	 * Cost and winning number are Strings while the counts below are ints, so arithmetic on them
	 * needs parsing first.
	 */
	private String gold_costs;    //抢购单元一个夺宝单元费用
	
	private String snatch_lottery_no; //夺宝单元中奖号
	
	/**
	 * The getter returns this same list object and the setter stores the caller's list, so changes
	 * on either side are shared.
	 */
	private List<Integer> user_joined_nos;  //用户参与的号码

	/**
	 * total_need, join_count, upper_limit and surplus_count are stored independently; none of them
	 * is computed from the others here.
	 */
	private int total_need; // 所需总额度

	private int join_count; // 参与次数
	
	private int upper_limit; //参与上限
	
	private int surplus_count;  //剩余夺宝编号
	
	/**
	 * A long, unlike SnatchDetail's lottery_time, which is a String.
	 */
	private long start_time; //抢购开始时间

	private String snatch_status; // 夺宝期状态, 取 status_* 常量

	private String good_desc;

	private String snatch_user_status; // 夺宝期用户 夺宝时夺宝状态

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getSnatch_user_join_no() {
		return snatch_user_join_no;
	}

	public void setSnatch_user_join_no(String snatch_user_join_no) {
		this.snatch_user_join_no = snatch_user_join_no;
	}

	public void setGold_costs(String gold_costs) {
		this.gold_costs = gold_costs;
	}

	public String getGold_costs() {
		return gold_costs;
	}

	public String getSnatch_lottery_no() {
		return snatch_lottery_no;
	}

	public void setSnatch_lottery_no(String snatch_lottery_no) {
		this.snatch_lottery_no = snatch_lottery_no;
	}

	public void setSnatch_winner_name(String snatch_winner_name) {
		this.snatch_winner_name = snatch_winner_name;
	}

	public String getSnatch_winner_name() {
		return snatch_winner_name;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getStart_time() {
		return start_time;
	}

	public int getSnatch_id() {
		return snatch_id;
	}

	public void setSnatch_id(int snatch_id) {
		this.snatch_id = snatch_id;
	}

	public int getGood_id() {
		return good_id;
	}

	public void setGood_id(int good_id) {
		this.good_id = good_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSnatch_title() {
		return snatch_title;
	}

	public void setSnatch_title(String snatch_title) {
		this.snatch_title = snatch_title;
	}

	public String getImg_small() {
		return img_small;
	}

	public void setImg_small(String img_small) {
		this.img_small = img_small;
	}

	public int getTotal_need() {
		return total_need;
	}

	public void setTotal_need(int total_need) {
		this.total_need = total_need;
	}

	public int getJoin_count() {
		return join_count;
	}

	public void setJoin_count(int join_count) {
		this.join_count = join_count;
	}

	public String getSnatch_status() {
		return snatch_status;
	}

	public void setSnatch_status(String snatch_status) {
		this.snatch_status = snatch_status;
	}

	public int getSurplus_count() {
		return surplus_count;
	}

	public void setSurplus_count(int surplus_count) {
		this.surplus_count = surplus_count;
	}

	public String getGood_desc() {
		return good_desc;
	}

	public void setGood_desc(String good_desc) {
		this.good_desc = good_desc;
	}

	public String getSnatch_user_status() {
		return snatch_user_status;
	}

	public void setSnatch_user_status(String snatch_user_status) {
		this.snatch_user_status = snatch_user_status;
	}

	public List<Integer> getUser_joined_nos() {
		return user_joined_nos;
	}

	public void setUser_joined_nos(List<Integer> user_joined_nos) {
		this.user_joined_nos = user_joined_nos;
	}

	public int getUpper_limit() {
		return upper_limit;
	}

	public void setUpper_limit(int upper_limit) {
		this.upper_limit = upper_limit;
	}
	
}
