package com.sky.mopovip.response.pojo;

/**
 * One society leader shown in the join-society (QQ group) block.
 */
public class JoinSocietyUser {

	private String headPic;

	public String getHeadPic() {
		return headPic;
	}
}
