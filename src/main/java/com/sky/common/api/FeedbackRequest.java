/*
 * Request holding a user's feedback text, an integer feedback type and contact details, addressed
 * to feedback/insert.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class FeedbackRequest implements GetURL {

	@ParamField public  String user_id;

	@ParamField public  String feedback_content;

	/**
	 * A primitive int, so unlike the String fields it can never be null.
	 */
	@ParamField public  int feedback_type;

	@ParamField public String contact_info;

	public FeedbackRequest(String user_id, String feedback_content, int feedback_type, String contact_info) {
		super();
		this.user_id = user_id;
		this.feedback_content = feedback_content;
		this.feedback_type = feedback_type;
		this.contact_info = contact_info;
	}

	@Override
	public String getURL() {
		return "feedback/insert";
	}

}
