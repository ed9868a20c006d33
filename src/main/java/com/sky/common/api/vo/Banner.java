package com.sky.common.api.vo;

/**
 * One banner or recommended entry of the mall, lottery and earning pages. params is a JSON string
 * describing the target, e.g. {"id":"12","name":"...","gold":"50"}; callers read it with GsonUtil.
 */
public class Banner {

	private int id;
	private String pic;
	private String params;
	private String recommend_content_name;

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getParams() {
		return params;
	}

	public String getRecommend_content_name() {
		return recommend_content_name;
	}
}
