/*
 * Achievement task record cached per task id. compileItem gets or creates the cached instance for
 * taskId and copies the name, score and growth value from JSON onto it.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AchievementTaskItem {
	/**
	 * Shared taskId cache, guarded by the class lock that getInstance and getItemFromCache take.
	 */
	private static Map<String,AchievementTaskItem> map = new HashMap<String, AchievementTaskItem>();
	String taskId;
	String taskName;
	String score;
	String upgrowthValue;
	
	public static synchronized AchievementTaskItem getInstance(String id) {
		AchievementTaskItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new AchievementTaskItem();
			item.setTaskId(id);
			map.put(id, item);
		}
		return item;
	}

	public static synchronized AchievementTaskItem getItemFromCache(String id) {
		AchievementTaskItem result = null;
		if (map.containsKey(id)) {
			result = map.get(id);
		}
		return result;
	}
	
	/**
	 * Missing or null keys keep the earlier values on the cached instance, and an empty taskId
	 * returns null. Exceptions are swallowed, so a failed parse returns whatever item had been
	 * reached.
	 */
	public static AchievementTaskItem compileItem(JSONObject obj) {
		AchievementTaskItem item = null;
		try {
			if (!obj.isNull("taskId")) {
				String taskId = obj.getString("taskId");
				if(taskId == null
						|| taskId.equals("")){
					return null;
				}
				item = getInstance(taskId);
			}
			
			if (!obj.isNull("taskName")) {
				item.setTaskName(obj.getString("taskName"));
			}

			if (!obj.isNull("score")) {
				item.setScore(obj.getString("score"));
			}
			
			if (!obj.isNull("upgrowthValue")) {
				item.setUpgrowthValue(obj.getString("upgrowthValue"));
			}

		} catch (Exception e) {
		}
		return item;
	}

	public String getUpgrowthValue() {
		return upgrowthValue;
	}

	public void setUpgrowthValue(String upgrowthValue) {
		this.upgrowthValue = upgrowthValue;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
