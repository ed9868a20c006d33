package com.ff.utils;

import com.sky.mopovipandroid.R;

/**
 * 勋章枚举. key is the medal's name in the server data (a user's "medals"); each medal has a big
 * icon (medal wall) and a small one (next to nicknames).
 */
public enum MedalEnum {

	CERTIFICATION("certification", "认证勋章", R.drawable.medal_certification, R.drawable.medal_certification),
	FANS("fans", "人气勋章", R.drawable.medal_fans, R.drawable.medal_fans),
	SIGN("sign", "签到勋章", R.drawable.medal_sign, R.drawable.medal_sign),
	RICH("rich", "土豪勋章", R.drawable.medal_rich, R.drawable.medal_rich),
	BEE("bee", "小蜜蜂勋章", R.drawable.medal_bee, R.drawable.medal_bee),
	GUESS("guess", "竞猜勋章", R.drawable.medal_guess, R.drawable.medal_guess),
	SUPERUSER("superuser", "超级会员", R.drawable.medal_superuser, R.drawable.medal_superuser),
	EXP0("exp0", "体验会员", R.drawable.medal_exp0, R.drawable.medal_exp0),
	ADMIN("admin", "管理员", R.drawable.admin, R.drawable.admin_an),
	GOV("gov", "官方认证", R.drawable.officials, R.drawable.officials_an),
	VIP1("vip1", "VIP1", R.drawable.vip1, R.drawable.vip_1_an),
	VIP2("vip2", "VIP2", R.drawable.vip2, R.drawable.vip_2_an),
	VIP3("vip3", "VIP3", R.drawable.vip3, R.drawable.vip_3_an),
	VIP4("vip4", "VIP4", R.drawable.vip4, R.drawable.vip_4_an),
	;

	private String key;
	private String description;
	private int bigResId;
	private int smallResId;

	private MedalEnum(String key, String description, int bigResId, int smallResId) {
		this.key = key;
		this.description = description;
		this.bigResId = bigResId;
		this.smallResId = smallResId;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	public int getBigResId() {
		return bigResId;
	}

	public int getSmallResId() {
		return smallResId;
	}

	/**
	 * Compares with a medal key. This overloads, and does not replace, Enum.equals(Object).
	 */
	public boolean equals(String key) {
		return this.key.equals(key);
	}

	/**
	 * The medal with this key, or null for an unknown key.
	 */
	public static MedalEnum getMedalByKey(String key) {
		for (MedalEnum medal : values()) {
			if (medal.key.equals(key)) {
				return medal;
			}
		}
		return null;
	}
}
