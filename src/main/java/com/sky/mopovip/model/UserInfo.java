/*
 * Holds the signed-in user as one static UserInfo in memory, mirrored in a private
 * SharedPreferences file so the account survives a restart. setUserInfo builds the user from a
 * sign-in reply, but only in memory. saveUserInfo then writes every persisted field in one commit,
 * and getUserInfo reads them back lazily when memory is empty. Each saveXxx writes one key from
 * the in-memory user, so a caller changes a field with its setter and then calls the matching
 * save; clearUserInfo drops both copies.
 */
package com.sky.mopovip.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ff.application.MyApp;

import org.json.JSONObject;

/**
 * The signed-in user. It lives in memory as {@link #userInfo} and in the "userInfo" preferences,
 * so that a later start signs in again with the saved account. Each saveXxx() writes one field
 * of the current user to the preferences.
 */
public class UserInfo {

	/**
	 * Compared with loginType in setUserInfo to decide which field the sign-in account fills: qqId
	 * for qq, skyAccount for sky, and account for any other value.
	 */
	public static final String skyLoginType = "sky";
	public static final String qqLoginType = "qq";

	/**
	 * The file name for every key this class writes, the sound switch included.
	 */
	private static final String PREFS = "userInfo";

	/** The current user, or null when nobody is signed in. */
	public static UserInfo userInfo;
	/** The id of an account just registered, before its profile is complete. */
	public static String tempUserId;

	/**
	 * Persisted fields are stored under camelCase keys (user_id as "userId", head_pic as
	 * "headPic"). getUserInfo, saveUserInfo and each saveXxx must use the same key for a field, or
	 * a restart loses it.
	 */
	private String user_id;
	private String account;
	private String password;
	private String loginType;
	private String nickname;
	private String head_pic;
	private String backgroundPic;
	private String level;
	private String medals;
	private String societyId;
	private String mobile;
	private String qq;
	private String qqId;
	private String sky_id;
	private String skyAccount;
	private String sex;
	private String birthday;
	private String province;
	private String city;
	private String area;
	private String address;
	private String receiver;
	private String motto;
	private String vocation;
	private String interestGame;
	private String netCondition;
	private String payCondition;
	private String score;
	/**
	 * Stored with putLong and read with getLong, defaulting to 0 when absent.
	 */
	private long diamond;
	private String alipay_account;
	private String alipay_name;
	private String version;
	/**
	 * Set only from a sign-in reply and never written to the preferences, so a user restored after
	 * a restart reads 0.
	 */
	private int firstTimeLogin;

	public static SharedPreferences getUserInfoSharedPreferences() {
		return MyApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The current user, read back from the preferences after a restart. */
	public static UserInfo getUserInfo() {
		// The preferences are read only while no user is in memory; once restored, later calls
		// return the same object until clearUserInfo or setUserInfo replaces it.
		if (userInfo == null) {
			SharedPreferences sp = getUserInfoSharedPreferences();
			// The userId key alone marks a saved user. Because putString with a null value removes
			// its key, a user saved with a null id is not restored.
			if (sp.getString("userId", null) != null) {
				UserInfo info = new UserInfo();
				info.user_id = sp.getString("userId", null);
				info.account = sp.getString("account", null);
				info.password = sp.getString("password", null);
				info.loginType = sp.getString("loginType", null);
				info.nickname = sp.getString("nickname", null);
				info.head_pic = sp.getString("headPic", null);
				info.backgroundPic = sp.getString("backgroundPic", null);
				info.level = sp.getString("level", null);
				info.medals = sp.getString("medals", null);
				info.societyId = sp.getString("societyId", null);
				info.mobile = sp.getString("mobile", null);
				info.qq = sp.getString("qq", null);
				info.qqId = sp.getString("qqId", null);
				info.sky_id = sp.getString("skyId", null);
				info.skyAccount = sp.getString("skyAccount", null);
				info.sex = sp.getString("sex", null);
				info.birthday = sp.getString("birthday", null);
				info.province = sp.getString("province", null);
				info.city = sp.getString("city", null);
				info.area = sp.getString("area", null);
				info.address = sp.getString("address", null);
				info.receiver = sp.getString("receiver", null);
				info.motto = sp.getString("motto", null);
				info.vocation = sp.getString("vocation", null);
				info.interestGame = sp.getString("interestGame", null);
				info.netCondition = sp.getString("netCondition", null);
				info.payCondition = sp.getString("payCondition", null);
				info.score = sp.getString("score", null);
				info.diamond = sp.getLong("diamond", 0);
				info.alipay_account = sp.getString("alipayAccount", null);
				info.alipay_name = sp.getString("alipayName", null);
				info.version = sp.getString("version", null);
				userInfo = info;
			}
		}
		// Null when nothing is saved, and each such call reads the preferences again.
		return userInfo;
	}

	/** The signed-in user's id; during registration, the new account's id. */
	public static String getUserId() {
		UserInfo info = getUserInfo();
		// tempUserId is used only when no user exists in memory or in the preferences; a user with
		// a null id gives null, not tempUserId.
		return info != null ? info.user_id : tempUserId;
	}

	/**
	 * Takes the user from a sign-in reply ({"flag":"true","result":{...}}). account is the phone,
	 * the QQ id or the Sky account the user signed in with, as loginType says; null keeps the
	 * reply's own.
	 */
	public static void setUserInfo(JSONObject resultObj, String account, String password, String loginType) {
		// optJSONObject gives null when result is missing or not an object. The empty object then
		// makes every field null and the numbers 0, yet the user is still set. resultObj itself
		// must not be null.
		JSONObject r = resultObj.optJSONObject("result");
		if (r == null) {
			r = new JSONObject();
		}
		UserInfo info = new UserInfo();
		info.user_id = opt(r, "userId");
		info.loginType = loginType;
		// password and loginType come from the caller, never from the reply.
		info.password = password;
		info.nickname = opt(r, "nickname");
		info.head_pic = opt(r, "headPic");
		info.backgroundPic = opt(r, "backgroundPic");
		info.level = opt(r, "level");
		info.medals = opt(r, "medals");
		info.societyId = opt(r, "societyId");
		info.mobile = opt(r, "mobile");
		info.qq = opt(r, "qq");
		info.qqId = opt(r, "qqId");
		info.sky_id = opt(r, "skyId");
		info.skyAccount = opt(r, "skyAccount");
		info.sex = opt(r, "sex");
		info.birthday = opt(r, "birthday");
		info.province = opt(r, "province");
		info.city = opt(r, "city");
		info.area = opt(r, "area");
		info.address = opt(r, "address");
		info.receiver = opt(r, "receiver");
		info.motto = opt(r, "motto");
		info.vocation = opt(r, "vocation");
		info.interestGame = opt(r, "interestGame");
		info.netCondition = opt(r, "netCondition");
		info.payCondition = opt(r, "payCondition");
		info.score = opt(r, "score");
		// A missing or non-numeric diamond falls back to 0 instead of throwing.
		info.diamond = r.optLong("diamond", 0);
		info.alipay_account = opt(r, "alipayAccount");
		info.alipay_name = opt(r, "alipayName");
		info.version = opt(r, "version");
		info.firstTimeLogin = r.optInt("firstTimeLogin", 0);
		// account starts as the reply's mobile and is replaced only for a login that is neither qq
		// nor sky. E.g. loginType "qq" with account "123" sets qqId to "123" and keeps account as
		// the mobile, while a null loginType goes to the last branch and sets account.
		info.account = opt(r, "mobile");
		if (account != null) {
			// The constant is the receiver of equals, so a null loginType raises no exception.
			if (qqLoginType.equals(loginType)) {
				info.qqId = account;
			} else if (skyLoginType.equals(loginType)) {
				info.skyAccount = account;
			} else {
				info.account = account;
			}
		}
		// Replaces any earlier user in memory only; nothing reaches the preferences until
		// saveUserInfo runs.
		userInfo = info;
	}

	/**
	 * A missing key or a JSON null gives Java null; other values come back as text, so a numeric
	 * userId such as 42 becomes "42".
	 */
	private static String opt(JSONObject obj, String key) {
		return obj.isNull(key) ? null : obj.optString(key, null);
	}

	/** Writes the whole current user to the preferences. */
	public static void saveUserInfo() {
		// Read once into u, so the null check and every write below use the same object even if
		// userInfo is reassigned meanwhile.
		UserInfo u = userInfo;
		if (u == null) {
			return;
		}
		// All keys go in one edit and one synchronous commit, and a null field removes its key
		// instead of storing a value. firstTimeLogin and soundSwitch are not touched.
		getUserInfoSharedPreferences().edit().putString("userId", u.user_id).putString("account", u.account)
				.putString("password", u.password).putString("loginType", u.loginType)
				.putString("nickname", u.nickname).putString("headPic", u.head_pic)
				.putString("backgroundPic", u.backgroundPic).putString("level", u.level)
				.putString("medals", u.medals).putString("societyId", u.societyId).putString("mobile", u.mobile)
				.putString("qq", u.qq).putString("qqId", u.qqId).putString("skyId", u.sky_id)
				.putString("skyAccount", u.skyAccount).putString("sex", u.sex).putString("birthday", u.birthday)
				.putString("province", u.province).putString("city", u.city).putString("area", u.area)
				.putString("address", u.address).putString("receiver", u.receiver).putString("motto", u.motto)
				.putString("vocation", u.vocation).putString("interestGame", u.interestGame)
				.putString("netCondition", u.netCondition).putString("payCondition", u.payCondition)
				.putString("score", u.score).putLong("diamond", u.diamond)
				.putString("alipayAccount", u.alipay_account).putString("alipayName", u.alipay_name)
				.putString("version", u.version).commit();
	}

	/** Signs out: forgets the user in memory and in the preferences. */
	public static void clearUserInfo() {
		// The memory copy goes first. tempUserId is kept, so getUserId may return it afterwards.
		userInfo = null;
		// clear() removes every key in the file, soundSwitch too, so getSoundSwitch reads true
		// again after sign-out.
		getUserInfoSharedPreferences().edit().clear().commit();
	}

	/**
	 * Does nothing without a user in memory, so these writes cannot create a saved user. Each call
	 * commits on its own, so saving many fields this way costs one disk write per field.
	 */
	private static void save(String key, String value) {
		if (userInfo != null) {
			getUserInfoSharedPreferences().edit().putString(key, value).commit();
		}
	}

	/**
	 * Each saveXxx writes the in-memory value under the key getUserInfo reads, so call it after
	 * the matching setter, e.g. setCity then saveCity. userId, loginType, level, medals, diamond
	 * and version have no single save and reach the preferences only through saveUserInfo.
	 */
	public static void saveAccount() { if (userInfo != null) save("account", userInfo.account); }
	public static void savePassword() { if (userInfo != null) save("password", userInfo.password); }
	public static void saveNickname() { if (userInfo != null) save("nickname", userInfo.nickname); }
	public static void saveHeadPic() { if (userInfo != null) save("headPic", userInfo.head_pic); }
	/**
	 * The key is backgroundPic, matching saveUserInfo and getUserInfo despite the method name.
	 */
	public static void saveBackground_pic() { if (userInfo != null) save("backgroundPic", userInfo.backgroundPic); }
	public static void saveSocietyId() { if (userInfo != null) save("societyId", userInfo.societyId); }
	public static void saveMobile() { if (userInfo != null) save("mobile", userInfo.mobile); }
	public static void saveQq() { if (userInfo != null) save("qq", userInfo.qq); }
	public static void saveQQId() { if (userInfo != null) save("qqId", userInfo.qqId); }
	public static void saveSkyId() { if (userInfo != null) save("skyId", userInfo.sky_id); }
	public static void saveSkyAccount() { if (userInfo != null) save("skyAccount", userInfo.skyAccount); }
	public static void saveSex() { if (userInfo != null) save("sex", userInfo.sex); }
	public static void saveBirthday() { if (userInfo != null) save("birthday", userInfo.birthday); }
	public static void saveProvince() { if (userInfo != null) save("province", userInfo.province); }
	public static void saveCity() { if (userInfo != null) save("city", userInfo.city); }
	public static void saveArea() { if (userInfo != null) save("area", userInfo.area); }
	public static void saveAddress() { if (userInfo != null) save("address", userInfo.address); }
	public static void saveReceiver() { if (userInfo != null) save("receiver", userInfo.receiver); }
	public static void saveMotto() { if (userInfo != null) save("motto", userInfo.motto); }
	public static void saveVocation() { if (userInfo != null) save("vocation", userInfo.vocation); }
	public static void saveInterestGame() { if (userInfo != null) save("interestGame", userInfo.interestGame); }
	public static void saveNetCondition() { if (userInfo != null) save("netCondition", userInfo.netCondition); }
	public static void savePayCondition() { if (userInfo != null) save("payCondition", userInfo.payCondition); }
	public static void saveScore() { if (userInfo != null) save("score", userInfo.score); }
	public static void saveAlipayAccount() { if (userInfo != null) save("alipayAccount", userInfo.alipay_account); }
	public static void saveAlipayName() { if (userInfo != null) save("alipayName", userInfo.alipay_name); }

	/** Whether chat messages make a sound; on unless switched off. */
	public static boolean getSoundSwitch() {
		// Stored in the user file but in no UserInfo field, so it can be read with nobody signed
		// in.
		return getUserInfoSharedPreferences().getBoolean("soundSwitch", true);
	}

	/**
	 * Unlike save, this writes even when no user is in memory.
	 */
	public static void saveSoundSwitch(boolean on) {
		getUserInfoSharedPreferences().edit().putBoolean("soundSwitch", on).commit();
	}

	/**
	 * The setters below change only the in-memory object; a restart loses the change unless the
	 * matching save method or saveUserInfo runs.
	 */
	public String getUser_id() { return user_id; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getLoginType() { return loginType; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getHead_pic() { return head_pic; }
	public void setHead_pic(String head_pic) { this.head_pic = head_pic; }
	public String getBackgroundPic() { return backgroundPic; }
	public void setBackgroundPic(String backgroundPic) { this.backgroundPic = backgroundPic; }
	public String getLevel() { return level; }
	public String getMedals() { return medals; }
	public String getSocietyId() { return societyId; }
	public void setSocietyId(String societyId) { this.societyId = societyId; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getQq() { return qq; }
	public void setQq(String qq) { this.qq = qq; }
	public String getQqId() { return qqId; }
	public void setQqId(String qqId) { this.qqId = qqId; }
	public String getSky_id() { return sky_id; }
	public void setSky_id(String sky_id) { this.sky_id = sky_id; }
	public String getSkyAccount() { return skyAccount; }
	public void setSkyAccount(String skyAccount) { this.skyAccount = skyAccount; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public String getMotto() { return motto; }
	public void setMotto(String motto) { this.motto = motto; }
	public String getVocation() { return vocation; }
	public void setVocation(String vocation) { this.vocation = vocation; }
	public String getInterestGame() { return interestGame; }
	public void setInterestGame(String interestGame) { this.interestGame = interestGame; }
	public String getNetCondition() { return netCondition; }
	public void setNetCondition(String netCondition) { this.netCondition = netCondition; }
	public String getPayCondition() { return payCondition; }
	public void setPayCondition(String payCondition) { this.payCondition = payCondition; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public long getDiamond() { return diamond; }
	public void setDiamond(long diamond) { this.diamond = diamond; }
	public String getAlipay_account() { return alipay_account; }
	public void setAlipay_account(String alipay_account) { this.alipay_account = alipay_account; }
	public String getAlipay_name() { return alipay_name; }
	public void setAlipay_name(String alipay_name) { this.alipay_name = alipay_name; }
	public String getVersion() { return version; }
	/**
	 * 0 unless the current object came from setUserInfo and the reply held firstTimeLogin.
	 */
	public int getFirstTimeLogin() { return firstTimeLogin; }
}
