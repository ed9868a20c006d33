/*
 * Caches one DailyTaskItem per task id and fills it from task JSON. compileItem resolves the id
 * through getInstance and then copies each present field, so repeated parses refresh the same
 * shared object. Reward amounts and counts are stored exactly as the strings received.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DailyTaskItem {

	/**
	 * Map from task id to its single item. Entries are added by getInstance and never removed
	 * here.
	 */
	private static Map<String, DailyTaskItem> map = new HashMap<String, DailyTaskItem>();

	/**
	 * Returns the existing item for taskId or creates one with its id set and stores it. Example:
	 * a second call with "t1" returns the first object.
	 */
	public static synchronized DailyTaskItem getInstance(String taskId) {
		DailyTaskItem item = null;
		if (map.containsKey(taskId)) {
			item = map.get(taskId);
		} else {
			item = new DailyTaskItem();
			item.setTaskId(taskId);
			map.put(taskId, item);
		}
		return item;
	}

	/**
	 * Lookup only: null when the id has not been seen, and no entry is created.
	 */
	public static synchronized DailyTaskItem getItemFromCache(String id) {
		return map.containsKey(id) ? map.get(id) : null;
	}

	// 任务编号
	String taskId;
	// 任务名称
	String taskName;
	// 奖励类型
	String rewardType;
	// 积分奖励数量
	String score;
	// 经验值    奖励数量
	String expValue;
	// 每日次数
	String dayTaskCount;
	// 累计次数
	String sumdayTaskCount;

	/**
	 * 封装经验任务
	 * @param obj 任务的JSON数据
	 * @return 缓存中的任务项，任务编号为空时返回null
	 */
	public static DailyTaskItem compileItem(JSONObject obj) {
		// Returns null when taskId is empty. With no taskId at all, item stays null, so the first
		// present field throws and the catch returns null. Rewards and counts are kept as the
		// strings received.
		DailyTaskItem item = null;
		try {
			// A missing taskId and a JSON null taskId both skip the cache lookup.
			if (!obj.isNull("taskId")) {
				String key = obj.getString("taskId");
				// 任务编号为空则返回null
				if (key == null || key.equals("")) {
					return null;
				} else {
					item = getInstance(key);
				}
			}
			if (!obj.isNull("taskName")) {
				item.setTaskName(obj.getString("taskName"));
			}
			if (!obj.isNull("rewardType")) {
				item.setRewardType(obj.getString("rewardType"));
			}
			if (!obj.isNull("score")) {
				item.setScore(obj.getString("score"));
			}
			if (!obj.isNull("expValue")) {
				item.setExpValue(obj.getString("expValue"));
			}
			if (!obj.isNull("dayTaskCount")) {
				item.setDayTaskCount(obj.getString("dayTaskCount"));
			}
			if (!obj.isNull("sumdayTaskCount")) {
				item.setSumdayTaskCount(obj.getString("sumdayTaskCount"));
			}
		} catch (Exception e) {
			// Only prints the error; fields written before it stay on the cached item, which is
			// still returned.
			e.printStackTrace();
		}
		return item;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getExpValue() {
		return expValue;
	}

	public void setExpValue(String expValue) {
		this.expValue = expValue;
	}

	public String getDayTaskCount() {
		return dayTaskCount;
	}

	public void setDayTaskCount(String dayTaskCount) {
		this.dayTaskCount = dayTaskCount;
	}

	public String getSumdayTaskCount() {
		return sumdayTaskCount;
	}

	public void setSumdayTaskCount(String sumdayTaskCount) {
		this.sumdayTaskCount = sumdayTaskCount;
	}
}
