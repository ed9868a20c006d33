/*
 * Plain holder for one prize-history record, read by MyPrizeActivity's list rows. It has no logic
 * beyond getters and setters. The numeric fields are boxed Long, so each can be null until it is
 * set.
 */
package com.sky.mopovip.myprize;

public class MyPrizeData{
	
	private Long platprizehis_id;
	private String user_id;
	private String prize_name;
	private Long prize_count;
	/**
	 * Milliseconds since the epoch, because MyPrizeActivity passes it to new Date(long) for the
	 * row time.
	 */
	private Long create_time;
	private String prize_from;
	/**
	 * Shown as-is in the row's state button. prize_from fills the row's amount view, and
	 * prize_name fills the name view.
	 */
	private String process_status;
	private Long record_status;
	public Long getPlatprizehis_id() {
		return platprizehis_id;
	}
	public void setPlatprizehis_id(Long platprizehis_id) {
		this.platprizehis_id = platprizehis_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public Long getPrize_count() {
		return prize_count;
	}
	public void setPrize_count(Long prize_count) {
		this.prize_count = prize_count;
	}
	public Long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public String getPrize_from() {
		return prize_from;
	}
	public void setPrize_from(String prize_from) {
		this.prize_from = prize_from;
	}
	public String getProcess_status() {
		return process_status;
	}
	public void setProcess_status(String process_status) {
		this.process_status = process_status;
	}
	public Long getRecord_status() {
		return record_status;
	}
	public void setRecord_status(Long record_status) {
		this.record_status = record_status;
	}
}
