package com.sky.mopovip.model;

import org.json.JSONObject;

/**
 * One member of a union (society). id is the membership id (societyUserId) the manage calls send;
 * userId is the user. jobLevel ranks the job, a smaller number being higher; it stays 0 when absent
 * or not a number. Two items are equal when they have the same id, so a page loaded twice adds no
 * member twice. compileItem always returns an object; fields the JSON lacks stay null.
 */
public class UnionMemberItem {

	private String id;
	private String userId;
	private String nickname;
	private String headPic;
	private String sex;
	private String age;
	private String province;
	private String city;
	private String jobId;
	private String jobName;
	private int jobLevel;
	private String remark;

	public static UnionMemberItem compileItem(JSONObject obj) {
		UnionMemberItem item = new UnionMemberItem();
		try {
			if (!obj.isNull("id")) {
				item.id = obj.getString("id");
			}
			if (!obj.isNull("userId")) {
				item.userId = obj.getString("userId");
			}
			if (!obj.isNull("nickname")) {
				item.nickname = obj.getString("nickname");
			}
			if (!obj.isNull("headPic")) {
				item.headPic = obj.getString("headPic");
			}
			if (!obj.isNull("sex")) {
				item.sex = obj.getString("sex");
			}
			if (!obj.isNull("age")) {
				item.age = obj.getString("age");
			}
			if (!obj.isNull("province")) {
				item.province = obj.getString("province");
			}
			if (!obj.isNull("city")) {
				item.city = obj.getString("city");
			}
			if (!obj.isNull("jobId")) {
				item.setJobId(obj.getString("jobId"));
			}
			if (!obj.isNull("jobName")) {
				item.setJobName(obj.getString("jobName"));
			}
			if (!obj.isNull("jobLevel")) {
				try {
					item.jobLevel = Integer.parseInt(obj.getString("jobLevel"));
				} catch (Exception e) {
					// a non-numeric jobLevel is ignored
				}
			}
			if (!obj.isNull("remark")) {
				item.setRemark(obj.getString("remark"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UnionMemberItem) || id == null) {
			return false;
		}
		return id.equals(((UnionMemberItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public int getJobLevel() {
		return jobLevel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
