/*
 * Holds integer error codes and, for most of them, a matching message string, grouped by feature:
 * general request errors, account and login, user and score, voting on content, friends, society,
 * questions, shop and game gifts. A code and its message are separate constants linked only by
 * naming (X_CODE with X_MSG, or X with X_MSG), so a caller has to pick both. Related codes share
 * leading digits such as 101xxxx or 108xxxx, but declaration order does not follow numeric order.
 * Nothing is computed at run time.
 */
package com.sky.maopao.im.db;

/**
 * Fields in an interface are implicitly public, static and final, and these are compile-time
 * constants that get inlined into callers, so changing a value means recompiling the classes that
 * use it.
 */
public interface ErrorCodeConstant {
	/**
	 * @Fields NULL_CODE: 空指针
	 */
	public static final int NULL_CODE = 1000000;
	
	/**
	 * Reads 'null pointer'; 1000000 opens the 1000xxx block of general request codes, which runs
	 * through 1000010.
	 */
	public static final String NULL_MSG = "空指针";
	
	/**
	 * @Fields QUERY_TOO_MUCH_CODE: 查询过多
	 */
	public static final int QUERY_TOO_MUCH_CODE = 1000001;
	
	public static final String QUERY_TOO_MUCH_MSG = "查询过多";
	/**
	 * @Fields PARAM_ERROR: 参数不存在
	 */
	
	public static final int PARAM_ERROR = 1000002;
	
	/**
	 * Reads 'required parameter does not exist'; the string ends in a space, so any exact
	 * comparison against it has to include that space.
	 */
	public static final String PARAM_ERROR_MSG ="必要参数不存在 ";
	/**
	 * @Fields USER_SESSION_ERROR: 用户超时
	 */
	public static final int USER_SESSION_ERROR = 1000003;
	
	/**
	 * Reads 'login timed out or not logged in to the platform', so an expired session and a
	 * missing one share the single code 1000003.
	 */
	public static final String USER_SESSION_ERROR_MSG = "登入超时或未登入平台";
	/**
	 * @Fields IMG_SIZE: 图片过大
	 */
	public static final int IMG_SIZE = 1000004;
	
	/**
	 * IMG_SIZE through IMG_ERROR (1000004 to 1000007) split image upload failures into too large,
	 * wrong format, empty and an exception during upload; this one reads 'image too large'.
	 */
	public static final String IMG_SIZE_MSG = "亲！上传图片太大了";
	/**
	 * @Fields IMG_TYPE: 图片类型出错
	 */
	public static final int IMG_TYPE = 1000005;
	
	public static final String IMG_TYPE_MSG = "亲！上传图片格式不对";
	/**
	 * @Fields IMG_EMTRY: 图片空
	 */
	public static final int IMG_EMTRY = 1000006;
	
	public static final String IMG_EMTRY_MSG = "亲！上传图片格为空";
	/**
	 * @Fields IMG_ERROR: 图片提交抛异常
	 */
	public static final int IMG_ERROR = 1000007;
	
	public static final String IMG_ERROR_MSG = "上传抛异常";
	/**
	 * @Fields TOO_LONG_ERROR: 数据过多
	 */
	public static final int TOO_LONG_ERROR = 1000008;
	
	public static final String TOO_LONG_MSG = "数据过多";
	/**
	 * @Fields LEGAL_OPERATE_CODE: 合法操作
	 */
	public static final int LEGAL_OPERATE_CODE = 1000009;
	
	public static final String LEGAL_OPERATE_MSG = "请合法操作";
	/**
	 * @Fields BAD_WORD_CODE: 关键字屏蔽
	 */
	public static final int BAD_WORD_CODE = 1000010;
	
	/**
	 * Reads 'keyword blocked'; 1000010 is the last code in the 1000xxx block.
	 */
	public static final String BAD_WORD_MSG = "关键字屏蔽";
	
	/**
	 * @Fields VALIDATE_CODE: 验证码错误
	 */
	
	public static final int VALIDATE_CODE = 1010001;
	
	/**
	 * Reads 'verification code wrong'; 1010001 opens the 101xxxx block of account, login, binding
	 * and security-question codes.
	 */
	public static final String VALIDATE_CODE_MSG = "验证码错误";
	
	/**
	 * @Fields APP_ERROR: app错误
	 */
	
	public static final int APP_ERROR = 1010002;
	
	/**
	 * Reads 'please update the version'.
	 */
	public static final String APP_ERROR_MSG = "请更新版本";
	
	/**
	 * @Fields FAST_REGISTER_VALIDATE_CODE_ERROR: 快速注册验证码错误
	 */
	
	public static final int  FAST_REGISTER_VALIDATE_CODE_ERROR = 1010003;
	
	/**
	 * Same text as VALIDATE_CODE_MSG, so only the int, 1010003 against 1010001, tells a
	 * fast-registration failure apart from the general one.
	 */
	public static final String  FAST_REGISTER_VALIDATE_CODE_MSG = "验证码错误";
	
	/**
	 * @Fields DATE_FORMAT_CODE_ERROR: 时间格式不正确
	 */
	public static final int  DATE_FORMAT_CODE_ERROR = 1010004;
	
	public static final String  DATE_FORMAT_CODE_MSG = "时间格式不正确";
	
	/**
	 * @Fields UP_IMG_IS_NULL_ERROR: 图片为空
	 */
	public static final int  UP_IMG_IS_NULL_ERROR = 1010005;
	
	/**
	 * Reads 'uploaded image is empty'; its text is close to IMG_EMTRY_MSG, but its code 1010005
	 * sits in the 101xxxx block rather than beside 1000006.
	 */
	public static final String  UP_IMG_IS_NULL_ERROR_MSG = "上传图片为空";
	
	/**
	 * @Fields ACCOUNT_ERROR: 账号不存在
	 */
	public static final int  ACCOUNT_ERROR = 1010006;
	
	public static final String  ACCOUNT_ERROR_MSG = "亲！该账号不存在！";
	
	/**
	 * @Fields PASSWORD_ERROR: 密码错误
	 */
	public static final int  PASSWORD_ERROR = 1010007;
	
	/**
	 * Reads 'password wrong'; OLD_PASSWORD_ERROR below is the separate case of a wrong original
	 * password, code 1010008.
	 */
	public static final String  PASSWORD_ERROR_MSG = "密码不对";
	
	/**
	 * @Fields OLD_PASSWORD_ERROR: 原密码错误
	 */
	public static final int OLD_PASSWORD_ERROR = 1010008;
	
	public static final String OLD_PASSWORD_ERROR_MSG = "原密码错误";
	
	/**
	 * @Fields SKY_NET_ERROR: 网络异常
	 */
	public static final int SKY_NET_ERROR = 1010009;
	
	public static final String SKY_NET_ERROR_MSG = "网络异常";
	
	/**
	 * @Fields QUESTION_ALL_ERROR: 你还没设置密保
	 */
	public static final int QUESTION_ALL_ERROR = 1010014;
	
	/**
	 * Reads 'you have not set security questions yet'; the security-question codes 1010012 to
	 * 1010015 are declared out of numeric order, so read the values rather than the positions.
	 */
	public static final String QUESTION_ALL_ERROR_MSG = "亲！你还没设置密保呢？";
	
	/**
	 * @Fields QUESTION_ANSWER_ERROR: 你还没回答密保
	 */
	public static final int QUESTION_ANSWER_ERROR = 1010013;
	
	public static final String QUESTION_ANSWER_ERROR_MSG = "亲!你还没回答密保呢？";
	
	/**
	 * @Fields QUESTION_ERROR: 你还没设置密保
	 */
	public static final int QUESTION_ERROR = 1010012;
	
	/**
	 * @Fields SWEEPSTAKE_AGAIN_CODE: 你已抽过奖了
	 */
	public static final int SWEEPSTAKE_AGAIN_CODE = 1010023;
	
	public static final String SWEEPSTAKE_AGAIN_MSG = "您已抽奖过了";
	
	/**
	 * @Fields SWEEPSTAKE_NO_OWN_CODE: 账号信息不正确
	 */
	public static final int SWEEPSTAKE_NO_OWN_CODE = 1010024;
	
	public static final String SWEEPSTAKE_NO_OWN_MSG = "账号信息不正确";
	
	/**
	 * @Fields HAS_QUESTION_ERROR: 已经设置密保
	 */
	public static final int HAS_QUESTION_ERROR = 1010015;
	
	/**
	 * Reads 'you have already set security questions'; the name ends in lowercase _msg and has to
	 * be referenced with that exact spelling.
	 */
	public static final String HAS_QUESTION_ERROR_msg = "亲！你已经设置密保了";
	
	/**
	 * @Fields HAS_BIND_QQ_CODE: 已绑定qq
	 */
	public static final int HAS_BIND_QQ_CODE= 1010022;
	
	public static final String HAS_BIND_QQ_MSG = "您已绑定qq";
	
	/**
	 * @Fields NO_BIND_QQ_CODE: 还未绑定qq
	 */
	public static final int NO_BIND_QQ_CODE= 1010023;
	
	public static final String NO_BIND_QQ_MSG = "您还未绑定qq";
	
	/**
	 * @Fields ACCOUNT_FROZEN_CODE: 账号冻结
	 */
	public static final int ACCOUNT_FROZEN_CODE= 1010024;
	
	public static final String ACCOUNT_FROZEN_MSG = "账号冻结";
	
	/**
	 * @Fields ACCOUNT_NO_EXIT_CODE: 账号不存在
	 */
	public static final int ACCOUNT_NO_EXIT_CODE= 1010021;
	
	public static final String ACCOUNT_NO_EXIT_MSG = "账号不存在";
	
	
	/**
	 * @Fields REMIND_PWE_LONG_TIME_CODE: 记住密码过期多久
	 */
	public static final int REMIND_PWE_LONG_TIME_CODE= 1010018;
	
	/**
	 * Reads 'remembered password has expired, please enter the password again'.
	 */
	public static final String REMIND_PWE_LONG_TIME_MSG = "记住密码已过期，请重新输入密码。";
	
	
	/**
	 * @Fields BIND_MOBILE_AGAIN_CODE: 该手机已被绑定
	 */
	public static final int BIND_MOBILE_AGAIN_CODE= 1010019;
	
	public static final String BIND_MOBILE_AGAIN_MSG = "该手机已被绑定了";
	
	
	
	/**
	 * @Fields MOBILE_CODE_OUT_TIME_CODE: 验证码失效
	 */
	public static final int MOBILE_CODE_OUT_TIME_CODE= 1010020;
	
	public static final String MOBILE_CODE_OUT_TIME_MSG = "验证码失效";
	
	/**
	 * @Fields BIND_MOBILE_FRIST_AGAIN_CODE: 不能重复绑定
	 */
	public static final int BIND_MOBILE_FRIST_AGAIN_CODE= 1010020;
	
	public static final String BIND_MOBILE_FRIST_AGAIN_MSG = "不能重复绑定手机";
	
	
	 
	/**
	 * @Fields NO_APP_CODE: 非平台请教
	 */
	public static final int  NO_APP_CODE = 1010019;
	
	public static final String  NO_APP_MSG = "非平台请教";
	
	/**
	 * @Fields NO_OWN_CODE: 非本人
	 */
	public static final int NO_OWN_CODE = 1020000;
	
	/**
	 * Reads 'not the owner'; 1020000 opens the 102xxxx block, and NO_ACCESS_CODE 1020001 belongs
	 * to it even though it is declared further down.
	 */
	public static final String NO_OWN_MSG = "非本人";
	
	/**
	 * @Fields NO_RELATIONSHIP_CODE: 无关系
	 */
	public static final int NO_RELATIONSHIP_CODE = 1020002;
	
	public static final String NO_RELATIONSHIP_MSG = "无关系,无外键关系";
	
	/**
	 * @Fields USER_LEVEL: vip等级不够
	 */
	public static final int USER_LEVEL = 1020003;
	
	public static final String USER_LEVEL_MSG = "vip等级不够";
	
	/**
	 * @Fields USER_SCORE: 积分不足
	 */
	public static final int USER_SCORE = 1020004;
	
	public static final String USER_SCORE_MSG = "积分不足";
	
	/**
	 * @Fields USER_NICKNAME_UNIQUE_CODE: 昵称已存在
	 */
	public static final int USER_NICKNAME_UNIQUE_CODE = 1020005;
	
	public static final String USER_NICKNAME_UNIQUE_MSG = "该昵称已存在！";
	
	
	/**
	 * @Fields SIGN_ERROR: 今天已经签到了
	 */
	public static final int SIGN_ERROR = 1020006;
	
	public static final String SIGN_ERROR_MSG = "今天已经签到了";
	
	/**
	 * @Fields USER_NOT_EXIST: 玩家不存在
	 */
	public static final int USER_NOT_EXIST = 1020007;
	
	public static final String USER_NOT_EXIST_MSG = "玩家不存在";
	
	/**
	 * @Fields SHOP_SCORE: 积分不够
	 */
	public static final int SHOP_SCORE = 1020008;
	
	/**
	 * Reads 'not enough points', much like USER_SCORE_MSG, but the code 1020008 differs from
	 * USER_SCORE's 1020004, so only the int distinguishes the two.
	 */
	public static final String SHOP_SCORE_MSG = "积分不够";
	
	
	
	/**
	 * @Fields NO_ACCESS_CODE: 没有权限
	 */
	public static final int NO_ACCESS_CODE = 1020001;
	
	public static final String NO_ACCESS_MSG = "没权限";
	
	/**
	 * @Fields HAS_UP_DOWN_CODE: 已经踩了或者顶了
	 */
	public static final int HAS_UP_DOWN_CODE = 1030000;
	
	/**
	 * Codes 1030000 to 1030002 cover acting on content: already voted up or down, acting on one's
	 * own content, and viewing the updates of someone who is not a friend.
	 */
	public static final String HAS_UP_DOWN_MSG = "已经顶或踩了";
	
	/**
	 * @Fields DO_OWN_CODE: 对本人自己的类容操作
	 */
	public static final int DO_OWN_CODE = 1030001;
	
	public static final String DO_OWN_MSG = "对本人自己的类容操作";
	
	/**
	 * @Fields NO_IS_FRIEND_CODE: 非好友,不能查看其动态
	 */
	public static final int NO_IS_FRIEND_CODE = 1030002;
	
	public static final String NO_IS_FRIEND_MSG = "非好友,不能查看其动态";
	
	/**
	 * Has no matching message constant, and its value lies outside the 10xxxxx range used by every
	 * other code here.
	 */
	public static final int FRIEND_AD_ERROR_CODE = 4100012;
	
	/**
	 * Codes 1040000 to 1040005 cover friend operations: remark edit failed, adding oneself, adding
	 * the system, already friends, request already pending, and not friends.
	 */
	public static final int FRIEND_REMARK_ERROR = 1040000;
	
	public static final String FRIEND_REMARK_ERROR_MSG = "好友备注修改失败";
	
	public static final int FRIEND_ADD_OWN_ERROR = 1040001;
	
	public static final String FRIEND_ADD_OWN_ERROR_MSG = "不能加自己为好友";
	
	public static final int FRIEND_ADD_SYSTEM_ERROR = 1040002;
	
	public static final String FRIEND_ADD_SYSTEM_ERROR_MSG = "不能加系统为好友";
	
	/**
	 * @Fields FRIEND_ADD_AGAIN_ERROR: 你们已经是好友了
	 */
	public static final int FRIEND_ADD_AGAIN_ERROR = 1040003;
	
	public static final String FRIEND_ADD_AGAIN_ERROR_MSG = "你们已经是好友了";
	
	public static final int FRIEND_NO_ERROR = 1040005;
	
	public static final String FRIEND_NO_ERROR_MSG = "你们不是好友了";
	
	public static final int FRIEND_ADD_REQUEST_AGAIN_ERROR = 1040004;
	
	/**
	 * Reads 'you have sent a friend request, waiting for the other side to accept'; its code
	 * 1040004 is lower than FRIEND_NO_ERROR's 1040005 although it is declared after it.
	 */
	public static final String FRIEND_ADD_REQUEST_AGAIN_ERROR_MSG = "你已发送加好友请求，待对方同意";
	
	/**
	 * Reads 'you have already joined the guild'; 1080000 opens the 108xxxx society block, covering
	 * joining, check-in, gifts, membership limits and roles.
	 */
	public static final int SOCIETY_ADD_AGAIN_CODE = 1080000;
	
	public static final String SOCIETY_ADD_AGAIN_MSG = "你已加入公会";
	
	public static final int SOCIETY_NO_ADD_CODE = 1080001;
	
	public static final String SOCIETY_NO_ADD_MSG = "你没加入公会";
	
	public static final int SOCIETY_SIGN_AGAIN_CODE = 1080002;
	
	public static final String SOCIETY_SIGN_AGAIN_MSG = "你已经签到过了";
	
	public static final int SOCIETY_GAME_GIFT_CODE = 1080003;
	
	public static final String SOCIETY_GAME_GIFT_MSG = "不能重复领取礼包";
	
	public static final int SOCIETY_GAME_GIFT_EMPTY_CODE = 1080004;
	
	public static final String SOCIETY_GAME_GIFT_EMPTY_MSG = "礼包为空";
	public static final int SOCIETY_GAME_GIFT_TIME_CODE = 1080005;
	
	public static final String SOCIETY_GAME_GIFT_TIME_MSG = "活动没开始";
	
	public static final int SOCIETY_GAME_GIFT_CODE_CODE = 1080004;
	
	public static final String SOCIETY_GAME_GIFT_CODE_MSG = "礼包激活码不足";
	
	/**
	 * @Fields SOCIETY_MEMBER_FULL_CODE: 成员已满
	 */
	public static final int SOCIETY_MEMBER_FULL_CODE = 1080008;
	
	public static final String SOCIETY_MEMBER_FULL_MSG = "成员已满";
	
	/**
	 * @Fields ADD_SOCIETY_LIMIT_TIME_CODE: 再次加入公会有时间限制
	 */
	public static final int ADD_SOCIETY_LIMIT_TIME_CODE = 1080005;
	
	public static final String ADD_SOCIETY_LIMIT_TIME_MSG = "再次加入公会有时间限制";
	
	/**
	 * @Fields NO_SOCIETY_MANAGER_CODE: 非管理员
	 */
	public static final int NO_SOCIETY_MANAGER_CODE = 1080006;
	
	public static final String NO_SOCIETY_MANAGER_MSG = "非管理员";
	
	/**
	 * @Fields SOCIETY_NO_JOB_CODE: 没有该职务
	 */
	public static final int SOCIETY_NO_JOB_CODE = 1080007;
	
	public static final String SOCIETY_NO_JOB_MSG = "没有该职务";
	
	/**
	 * @Fields SOCIETY_UNSIGN_CODE: 公会没签到
	 */
	public static final int SOCIETY_UNSIGN_CODE = 1080009;
	
	/**
	 * Reads 'you have not checked in yet', the counterpart of SOCIETY_SIGN_AGAIN_MSG 'you have
	 * already checked in'.
	 */
	public static final String SOCIETY_UNSIGN_MSG = "您还没有签到";
	
	/**
	 * @Fields QUESTION_NO_REPLY_CODE: 留言未回复
	 */
	public static final int QUESTION_NO_REPLY_CODE = 1070001;
	
	/**
	 * Reads 'message not handled'; it shares the 107xxxx block only with QUESTION_ADD_ERROR
	 * 1070000, which has no message.
	 */
	public static final String QUESTION_NO_REPLY_MSG = "留言未处理";
	
	/**
	 * @Fields SHOP_GOODS_EXIST: 库存不足或商品已下架
	 */
	public static final int SHOP_GOODS_EXIST = 1090000;
	
	public static final String SHOP_GOODS_EXIST_MSG = "库存不足或商品已下架";
	
	/**
	 * @Fields SHOP_GOODS_ORDER_CHECK: 订单已提交，每周四统一发奖~ （同种商品，没发奖前只能兑换一次）
	 */
	public static final int SHOP_GOODS_ORDER_CHECK = 1090001;
	
	/**
	 * Says the order is submitted, prizes are issued together each Thursday, and the same item can
	 * be redeemed only once before issue.
	 */
	public static final String SHOP_GOODS_ORDER_CHECK_MSG = "订单已提交，每周四统一发奖~ （同种商品，没发奖前只能兑换一次）";
	
	/**
	 * @Fields NO_SET_BEAST_REPLY_CODE: 已经设置最佳答案
	 */
	public static final int NO_SET_BEAST_REPLY_CODE = 1060000;
	
	/**
	 * Reads 'best answer already set'; 1060000 is the only code in the 106xxxx range.
	 */
	public static final String NO_SET_BEAST_REPLY_MSG = "已经设置最佳答案";
	
	

	
	public static final int QUESTION_ADD_ERROR = 1070000;
	
	
	public static final int ERROR_CODE = 1010021;

    /**
     * @Fields PREVENT_SAVE_DB: 防止保存DB
     */
    public static final int PREVENT_SAVE_DB = 1010022;

	
	/**
	 * @Fields 登入过于频发
	 */
	public static final int LOGIN_SUCCES_LIMIT_CODE = 1010011;
	
	public static final String LOGIN_SUCCES_LIMIT_MSG = "你登入过于频发，请稍后再试！";
	
	/**
	 * @Fields 账号已被锁定
	 */
	public static final int LOGIN_FAILT_ACCOUNT_COUNT_CODE = 1010017;
	
	/**
	 * Reads 'your account has been locked, please try again in half an hour'; the half-hour figure
	 * exists only in this text, not in any constant here.
	 */
	public static final String LOGIN_FAILT_ACCOUNT_COUNT_MSG = "您的账号已被锁定，请半小时后再试";
	
	
	public static final int HAS_BIND_MOBILE_ERROR = 1010016;
	
	public static final String HAS_BIND_MOBILE_ERROR_msg = "亲！你已经设置密保了";
	
	/**
	 * @Fields QQ_HAS_BIND_CODE: 该qq已被绑定
	 */
	public static final int QQ_HAS_BIND_CODE= 1010025;
	
	public static final String QQ_HAS_BIND_MSG = "该qq已被绑定";
	
	/**
	 * @Fields SKY_HAS_BIND_CODE: 该sky账户已被绑定
	 */
	public static final int SKY_HAS_BIND_CODE= 1010026;
	
	/**
	 * Reads 'this sky account has already been bound', a sibling of QQ_HAS_BIND_MSG, with codes
	 * 1010026 and 1010025.
	 */
	public static final String SKY_HAS_BIND_MSG = "该sky账户已被绑定";
	
	/**
	 * @Fields GAME_NOT_EXIST: 该游戏存在
	 */
	public static final int GAME_NOT_EXIST= 1110001;
	
	public static final String GAME_NOT_EXIST_MSG = "该游戏存在";
	
	/**
	 * @Fields GAME_STAR_HAS_CODE: 已经打分
	 */
	public static final int GAME_STAR_HAS_CODE= 1110002;
	
	public static final String GAME_STAR_HAS_MSG = "已经打分";
	
	/**
	 * @Fields GAME_ARARD_CHECK_SUBMIT: 你的领取正在审核中
	 */
	public static final int GAME_ARARD_CHECK_SUBMIT= 1100000;
	
	/**
	 * Reads 'your claim is under review'; 1100000 opens the 110xxxx block for game trial rewards
	 * and game gifts.
	 */
	public static final String GAME_ARARD_CHECK_SUBMIT_MSG = "你的领取正在审核中";
	
	/**
	 * @Fields GAME_ARARD_CHECK_RECEIVE: 该游戏你已经领取过试玩游戏奖励
	 */
	public static final int GAME_ARARD_CHECK_RECEIVE= 1100001;
	
	public static final String GAME_ARARD_CHECK_RECEIVE_MSG = "该游戏你已经领取过试玩游戏奖励";
	
	/**
	 * @Fields GAME_GIFT_CHECK_SUBMIT: 你的领取正在审核中
	 */
	public static final int GAME_GIFT_CHECK_SUBMIT= 1100002;
	
	/**
	 * Same text as GAME_ARARD_CHECK_SUBMIT_MSG, so a gift claim under review is told apart from a
	 * reward claim only by 1100002 against 1100000.
	 */
	public static final String GAME_GIFT_CHECK_SUBMIT_MSG = "你的领取正在审核中";
	
	/**
	 * @Fields GAME_GIFT_CHECK_RECEIVE: 该游戏你已经领取过游戏礼包
	 */
	public static final int GAME_GIFT_CHECK_RECEIVE= 1100003;
	
	public static final String GAME_GIFT_CHECK_RECEIVE_MSG = "该游戏你已经领取过游戏礼包";
	
	/**
	 * @Fields GAME_GIFT_CHECK_LEVEL: 你的VIP等级不够
	 */
	public static final int GAME_GIFT_CHECK_LEVEL= 1100004;
	
	/**
	 * Reads 'this is a premium gift, your VIP level is not enough'.
	 */
	public static final String GAME_GIFT_CHECK_LEVEL_MSG = "当前为尊贵礼包，你的VIP等级不够";
	
	public static final int GAME_GIFT_TIME_CODE= 1100005;
	
	public static final String GAME_GIFT_TIME_MSG = "活动时间没开始";
	
	
	public static final int GAME_GIFT_CODE_EMPTY_CODE= 1100006;
	
	/**
	 * Same text as SOCIETY_GAME_GIFT_CODE_MSG, 'not enough gift activation codes', but with the
	 * game-gift code 1100006.
	 */
	public static final String GAME_GIFT_CODE_EMPTY_MSG = "礼包激活码不足";
	
	
	public static final int GAME_GIFT_MSG_NULL_CODE= 1100007;
	
	/**
	 * Reads 'personal profile needs completing'; 1100007 is the highest code in the 110xxxx block.
	 */
	public static final String GAME_GIFT_MSG_NULL_MSG = "需要完善个人资料";
	
	
}
