package com.sky.mopovip.response.pojo;

/**
 * The detail of a discount account offer: the offer itself plus the claimed account (code and
 * password), its texts (HTML) and the manager's QQ.
 */
public class GameDiscountDetail extends GameDiscount {

	private String gamePic;
	private String remainTime;
	private String code;
	private String password;
	private String attentionDesc;
	private String useProcess;
	private String managerQq;

	public String getGamePic() {
		return gamePic;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public String getCode() {
		return code;
	}

	public String getPassword() {
		return password;
	}

	public String getAttentionDesc() {
		return attentionDesc;
	}

	public String getUseProcess() {
		return useProcess;
	}

	public String getManagerQq() {
		return managerQq;
	}
}
