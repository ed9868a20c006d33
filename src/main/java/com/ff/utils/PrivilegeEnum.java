/*
 * Lists privilege kinds, each tied to a numeric code from 1 to 10, and maps codes to drawables, to
 * constants and to display names. Unknown codes give 0 or null rather than an exception. A
 * non-numeric code string fails to parse. toString returns the display name, so logging and string
 * concatenation show that text rather than the constant name.
 */
package com.ff.utils;

import com.sky.mopovipandroid.R;

/**
 * 特权枚举
 *
 */
public enum PrivilegeEnum {

	GROWTH_SPEED_UP_RIVILEGE(1),//成长加速
	MALL_DISCOUNT_PRIVILEGE(2),//商城打折
	FREE_LOTTERY_PRIVILEGE(3),//免费抽奖
	NICKNAME_RED_PRIVILEGE(4),//昵称红色
	EXCLUSIVE_GIFT_PRIVILEGE(5),//专属礼包
	SHOU_CHONG_HAO_PRIVILEGE(6),//赠送首充号
	DAI_CHONG_DISCOUNT_PRIVILEGE(7),//代充减免
	VIP_LEVEL_PRIVILEGE(8),//vip特殊标志，特殊权利
	NB_PRIVILEGE(9),//赠送金币
	SPECIAL_SERVICE_PRIVILEGE(10),//专职客服
	
	;
	
	private int value ;
    
    private PrivilegeEnum(int _value){
        value = _value ;
    }

    public int getValue() {
        return value;
    }
    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * Parses value as a decimal int, so "3" gives the free lottery drawable. A null or non-numeric
     * string throws NumberFormatException. A number outside 1..10 returns 0, which is not a
     * resource id.
     */
    public static int getIconResId(String value) {
        int v = Integer.parseInt(value);
        int resId = 0;
        switch (v) {
        case 1:
            resId = R.drawable.privilege_upgrade_speed_up;
            break;
        case 2:
            resId = R.drawable.privilege_mall_discount;
            break;
        case 3:
            resId = R.drawable.privilege_free_lottery;
            break;
        case 4:
            resId = R.drawable.privilege_nickname_red;
            break;
        case 5:
            resId = R.drawable.privilege_exclusive_gift;
            break;
        case 6:
            resId = R.drawable.privilege_shou_chong_hao;
            break;
        case 7:
            resId = R.drawable.privilege_dai_chong_discount;
            break;
        case 8:
            resId = R.drawable.privilege_vip_level;
            break;
        case 9:
            resId = R.drawable.privilege_n_bi;
            break;
        case 10:
            resId = R.drawable.privilege_special_service;
            break;
        }
        return resId;
    }
    
    /**
     * Overloads the built-in valueOf(String) with a lookup by code, e.g. valueOf(9) gives
     * NB_PRIVILEGE. Any code outside 1..10 gives null.
     */
    public static PrivilegeEnum valueOf(int value){
    	PrivilegeEnum privilege = null;
    	switch(value){
    	case 1:
    		privilege = PrivilegeEnum.GROWTH_SPEED_UP_RIVILEGE;
    		break;
    	case 2:
    		privilege = PrivilegeEnum.MALL_DISCOUNT_PRIVILEGE;
    		break;
    	case 3:
    		privilege = PrivilegeEnum.FREE_LOTTERY_PRIVILEGE;
    		break;
    	case 4:
    		privilege = PrivilegeEnum.NICKNAME_RED_PRIVILEGE;
    		break;
    	case 5:
    		privilege = PrivilegeEnum.EXCLUSIVE_GIFT_PRIVILEGE;
    		break;
    	case 6:
    		privilege = PrivilegeEnum.SHOU_CHONG_HAO_PRIVILEGE;
    		break;
    	case 7:
    		privilege = PrivilegeEnum.DAI_CHONG_DISCOUNT_PRIVILEGE;
    		break;
    	case 8:
    		privilege = PrivilegeEnum.VIP_LEVEL_PRIVILEGE;
    		break;
    	case 9:
    		privilege = PrivilegeEnum.NB_PRIVILEGE;
    		break;
    	case 10:
    		privilege = PrivilegeEnum.SPECIAL_SERVICE_PRIVILEGE;
    		break;
    	}
    	
    	return privilege;
    }

    /**
     * Every constant has a case, so the result is non-null for any constant.
     */
    public String getChDescription() {
        String desc = null;

        switch (this) {
        case GROWTH_SPEED_UP_RIVILEGE:
            desc = "\u6210\u957f\u52a0\u901f";// 成长加速
            break;
        case MALL_DISCOUNT_PRIVILEGE:
            desc = "\u5546\u57ce\u6253\u6298";// 商城打折
            break;
        case FREE_LOTTERY_PRIVILEGE:
            desc = "\u535a\u5f69\u7838\u86cb";// 博彩砸蛋
            break;
        case NICKNAME_RED_PRIVILEGE:
            desc = "\u6635\u79f0\u7ea2\u540d";// 昵称红名
            break;
        case EXCLUSIVE_GIFT_PRIVILEGE:
            desc = "\u7279\u6743\u793c\u5305";// 特权礼包
            break;
        case SHOU_CHONG_HAO_PRIVILEGE:
            desc = "\u8d60\u9001\u9996\u5145";// 赠送首充
            break;
        case DAI_CHONG_DISCOUNT_PRIVILEGE:
            desc = "\u4ee3\u5145\u6298\u6263";// 代充折扣
            break;
        case VIP_LEVEL_PRIVILEGE:
            desc = "vip\u52cb\u7ae0";// vip勋章
            break;
        case NB_PRIVILEGE:
            desc = "\u8d60\u9001\u91d1\u5e01";// 赠送金币
            break;
        case SPECIAL_SERVICE_PRIVILEGE:
            desc = "\u4e13\u804c\u5ba2\u670d";// 专职客服
            break;
        }
        return desc;
    }
    
    
    /**
     * With toString overridden, name() is the way to get the constant name, and
     * Enum.valueOf(String) still expects that name, not this text.
     */
    @Override
	public String toString() {
		return getChDescription();
	}
    
    /**
     * Overloads rather than overrides equals(Object), so collections keep identity comparison.
     * This overload matches on code and is false for null.
     */
    public boolean equals(PrivilegeEnum state) {
        return state != null && value == state.value;
    }
    
    public boolean equals(int value) {
        return this.value == value;
    }
    
    /**
     * Prints the display name of code 1, exercising valueOf(int) and toString together.
     */
    public static void main(String[] args) {
		String str = PrivilegeEnum.valueOf(1).toString();
		System.out.println(str);
	}

	
}
