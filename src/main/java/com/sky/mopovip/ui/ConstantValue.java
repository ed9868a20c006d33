/*
 * Fixed lookup tables from string ids to Chinese display labels: twelve game categories keyed "0"
 * to "11", which ClassifyActivity reads by typeId, and three ranking orders keyed "0" to "2".
 */
package com.sky.mopovip.ui;

import java.util.HashMap;
import java.util.Map;

public final class ConstantValue {
	public static final Map<String, String> CLASSIFY = new HashMap<String, String>() {
		{
			put("0", "全部");
			put("1", "角色");
			put("2", "卡牌");
			put("3", "休闲");
			put("4", "益智");
			put("5", "策略");
			put("6", "竞速");
			put("7", "音乐");
			put("8", "射击");
			put("9", "动作");
			put("10", "棋牌");
			put("11", "破解");
		}
	};
	
	public static final Map<String, String> RANK = new HashMap<String, String>() {
		{
			put("0", "综合排行");
			put("1", "最新上线");
			put("2", "新游热榜");
		}
	};
}
