/*
 * Holds guild-join info: a list of JoinSocietyUser entries, a QQ number kept as a string, and a
 * group name, each with plain accessors.
 */
package com.sky.mopovip.response.pojo;

import java.util.List;

public class JoinSociety {
	
	private List<JoinSocietyUser> joinSocietyUser;//联盟会长
	private String qqNum;
	private String groupName;
	
	public List<JoinSocietyUser> getJoinSocietyUser() {
		return joinSocietyUser;
	}
	public void setJoinSocietyUser(List<JoinSocietyUser> joinSocietyUser) {
		this.joinSocietyUser = joinSocietyUser;
	}
	public String getQqNum() {
		return qqNum;
	}
	public void setQqNum(String qqNum) {
		this.qqNum = qqNum;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	
}
