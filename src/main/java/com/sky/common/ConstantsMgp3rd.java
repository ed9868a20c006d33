package com.sky.common;

import com.sky.mopovip.model.UserInfo;

/**
 * 第三方分享用到的常量.
 */
public class ConstantsMgp3rd {

	/** 分享出去的下载/邀请页面 */
	public static final String SHARE_URL = "http://www.share-site.example/share/invite.html";

	/**
	 * The share page with the signed-in user's id appended as fromUserId, so the people who open
	 * it are counted as invited by this user.
	 */
	public static String getSHARE_URL_ComPosed() {
		String userId = UserInfo.getUserId();
		if (userId == null) {
			return SHARE_URL;
		}
		return SHARE_URL + "?fromUserId=" + userId;
	}
}
