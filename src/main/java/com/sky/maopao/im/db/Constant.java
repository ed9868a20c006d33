/*
 * Collects the app's shared constants in one static holder: column-name sets for the message,
 * session, notice and system-push tables, integer codes stored in those tables, string headers for
 * IM requests, broadcast action names, and numeric codes for profile, shop and payment screens.
 * The nested column interfaces extend BaseColumns, so each also exposes _ID ("_id"), the key
 * column that the tables built in DataBaseHelper declare. Code that writes a row and code that
 * reads it must use the same column constant and the same code values, because the database holds
 * only the raw strings and integers.
 */
package com.sky.maopao.im.db;

import android.provider.BaseColumns;

/**
 * Every member is static and final, and the int and String fields are compile-time constants,
 * which Java copies into each class that reads them; after changing a value, recompile every class
 * that uses it or those classes keep the old value.
 */
public class Constant {
	
	/**
	 * 时间格式
	 */
	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Read as a SimpleDateFormat pattern, this uses the 24-hour HH like MS_FORMART but drops the
	 * year and the seconds, so text formatted with it cannot be parsed back to the full timestamp
	 * that MS_FORMART keeps.
	 */
	public static final String DATE_FORMART_WITHOUT_YEAR = "MM-dd HH:mm"; 
	/**
	 * 会话类型
	 */
	public static final int SESSION_SINGLE_CHAT = 0;//单聊
	/**
	 * Session types run from 0 to 4 and are written into the INTEGER column named by
	 * SessionColumns.SESSION_TYPE; a stored session_type outside that range matches none of these
	 * constants.
	 */
	public static final int SESSION_UNION_CHAT = 1;//公会聊天
	public static final int SESSION_GAME_CHAT = 2;//游戏聊天
	public static final int SESSION_GAME_PUSH_MESSAGE = 3;//游戏推送消息
	public static final int SESSION_PLATFORM_PUSH_MESSAGE = 4;//平台推送消息
	
	/**
	 * 会话表字段
	 */
	public interface SessionColumns extends BaseColumns{
		/**
		 * 会话类型
		 */
		public static final String SESSION_TYPE = "session_type";
		/**
		 * 消息发送者
		 */
		public static final String SESSION_SENDER = "sender";
		/**
		 * 消息接收者
		 */
		public static final String SESSION_RECEIVER = "receiver";
		/**
		 * 会话标识Id   消息接收者id或工会id
		 */
		public static final String SESSION_TALKER = "session_talker";//当前会话标识id  单聊时存消息接收者的id 公会聊天存工会id
		/**
		 * 消息发送者呢称
		 */
		public static final String SESSION_SENDER_NICKNAME = "sender_nickname";
		/**
		 * 消息发送者头像
		 */
		public static final String SESSION_SENDER_ICON = "sender_icon";
		/**
		 * 消息接收者呢称
		 */
		public static final String SESSION_RECEIVER_NICKNAME = "receiver_nickname";
		/**
		 * 会话名称
		 */
		public static final String SESSION_NAME = "session_name";
		/**
		 * 会话头像资源
		 */
		public static final String SESSION_ICON = "session_icon";
		/**
		 * 消息接收者头像
		 */
		public static final String SESSION_RECEIVER_ICON = "receiver_icon";
		/**
		 * 最后一条消息
		 */
		public static final String SESSION_LAST_MSG = "last_msg";
		/**
		 * 最后一条消息时间戳
		 */
		public static final String SESSION_LAST_MSG_TIMESTAMP = "last_msg_timestamp";
		/**
		 * 是否禁止发言
		 */
		public static final String SESSION_FORBIDDEN_TYPE = "forbidden_type";
		/**
		 * 未读消息数量
		 */
		public static final String SESSION_UNREAD_COUNT = "unread_count";
	}
	
	/**
	 * 消息类型
	 */
	public static final int MESSAGE_SINGLE_CHAT = 0;//单聊
	/**
	 * Message types 0 and 1 belong in MsgColumns.MSG_TYPE ("msg_type", an INTEGER column), not in
	 * MSG_TYPE_ ("type"), which is a separate NVARCHAR column; the two constant names differ only
	 * by the trailing underscore.
	 */
	public static final int MESSAGE_GROUP_CHAT = 1;//群聊
	
	/**
	 * 消息表字段
	 */
	public interface MsgColumns extends BaseColumns{
		/**
		 * 消息类型
		 */
		public static final String MSG_TYPE = "msg_type";
		/**
		 * 类型
		 */
		public static final String MSG_TYPE_ = "type";
		/**
		 * 消息id
		 */
		public static final String MSG_MESSAGE_ID = "messageId";
		/**
		 * 消息体
		 */
		public static final String MSG_BODY = "msg_body";
		/**
		 * 消息发送者
		 */
		public static final String MSG_SENDER = "msg_sender";
		/**
		 * 消息发送者呢称
		 */
		public static final String MSG_SENDER_NICKNAME = "msg_sender_nickname";
		/**
		 * 消息发送者头像
		 */
		public static final String MSG_SENDER_ICON = "msg_sender_icon";
		/**
		 * 消息接收者
		 */
		public static final String MSG_RECEIVER = "msg_receiver";
		/**
		 * 消息接收者呢称
		 */
		public static final String MSG_RECEIVER_NICKNAME = "msg_receiver_nickname";
		/**
		 * 消息接收者头像
		 */
		public static final String MSG_RECEIVER_ICON = "msg_receiver_icon";
		/**
		 * 消息时间戳
		 */
		public static final String MSG_TIMESTAMP = "msg_timestamp";

	}
	
	/**
	 * 处理消息
	 */
	public static final int HANDLER_WHAT_SEARCHGAME = 0;
	/**
	 * These are what codes for android.os.Message; a Handler tells its messages apart only by this
	 * value, so each code it switches on must be distinct.
	 */
	public static final int HANDLER_WHAT_SEND_PICTURE = 1;
	
	//================IM 发送消息头===============================
	public static final String MINA_LOGIN = "1";//登陆
	/**
	 * IM request headers are Strings from "1" to "12", so compare them with equals(); == on
	 * Strings matches only the same instance.
	 */
	public static final String MINA_SINGLE_CHAT = "2";//单聊
	public static final String MINA_UNION_CHAT = "3";//公会消息
	public static final String MINA_SINGLE_CHAT_OFFLINE_MESSAGE = "4";//获取离线消息
	public static final String MINA_UNION_CHAT_OFFLINE_MESSAGE = "5";//获取离线公会消息
	public static final String MINA_UPDATE_OFFLINE_MESSAGE_TO_RE_READ = "6";//标记消息为已读
	public static final String MINA_JOIN_UNION = "7";//加入公会
	public static final String MINA_LEAVE_UNION = "8";//退出公会
	public static final String MINA_JOIN_GAME_CHAT = "9";//加入游戏聊天室
	public static final String MINA_LEAVE_GAME_CHAT = "10";//离开游戏聊天室
	public static final String MINA_GAME_CHAT = "11";//游戏聊天
	public static final String MINA_GAME_CHAT_OFFLINE_MESSAGE = "12";//获取离线游戏聊天消息
	
	/**
	 * 网络状态
	 */
	public static final int NET_CONDITION_2G = 1;//2G网络
	/**
	 * Network codes start at 1; no constant here is assigned 0.
	 */
	public static final int NET_CONDITION_3G4G = 2;//3G和4G网络
	public static final int NET_CONDITION_WIFI = 3;//wifi网络
	
	/**
	 * 通知表字段
	 */
	public interface NoticeColumns extends BaseColumns{
		/**
		 * 通知类型
		 */
		public static final String NOTICE_TYPE = "notice_type";
		/**
		 * 通知发送者
		 */
		public static final String NOTICE_SENDER = "notice_sender";
		/**
		 * 通知发送者呢称
		 */
		public static final String NOTICE_SENDER_NICKNAME = "notice_sender_nickname";
		/**
		 * 通知发送者头像
		 */
		public static final String NOTICE_SENDER_ICON = "notice_sender_icon";
		/**
		 * 通知接收者
		 */
		public static final String NOTICE_RECEIVER = "notice_receiver";
		/**
		 * 通知接收者呢称
		 */
		public static final String NOTICE_RECEIVER_NICKNAME = "notice_receiver_nickname";
		/**
		 * 通知接收者头像
		 */
		public static final String NOTICE_RECEIVER_ICON = "notice_receiver_icon";
		/**
		 * 通知标题
		 */
		public static final String NOTICE_TITLE = "notice_title";
		/**
		 * 通知内容
		 */
		public static final String NOTICE_BODY = "notice_body";
		/**
		 * 通知状态
		 */
		public static final String NOTICE_STATUS = "notice_status";
		/**
		 * 通知时间
		 */
		public static final String NOTICE_TIMESTAMP = "notice_timestamp";
	}
	

	
	/**
	 * 通知类型
	 */
	public static final int NOTIFICATION_TYPE_CLASSIC_SUBJECT = 13;//经典主题
	/**
	 * Notification types are neither ascending nor contiguous: 13, 12 and 11 form one block and
	 * 21, 22 another, so test them by constant rather than by range or index.
	 */
	public static final int NOTIFICATION_TYPE_GAME_ACTIVITY = 12;//游戏活动
	public static final int NOTIFICATION_TYPE_GAME_GIFT = 11;//游戏礼包
	public static final int NOTIFICATION_TYPE_NEW_GAME_RECOMMENDATION = 21;//新游推荐
	public static final int NOTIFICATION_TYPE_PLATFORM_ACTIVITY = 22;//平台活动
	
	//==========================================================
	/**
	 * 职业
	 */
	public static final int VOCATION_SHANGBANZHU = 1;//上班族
	/**
	 * Vocation codes run from 1 to 4, with no code for 0.
	 */
	public static final int VOCATION_STUDENT = 2;//学生
	public static final int VOCATION_PIAOLIUZU = 3;//漂流族
	public static final int VOCATION_ZHIYEWANJIA = 4;//职业玩家
	
	/**
	 * 禁言   0：未禁言；非0：禁言
	 */
	public static final int FORBIDDEN_NOT_FORBIDDEN = 0;
	/**
	 * Only 1 is named for the forbidden state, but by the rule above any nonzero value means
	 * forbidden, so a test should compare against FORBIDDEN_NOT_FORBIDDEN rather than check for
	 * equality with FORBIDDEN_FORBIDDEN.
	 */
	public static final int FORBIDDEN_FORBIDDEN = 1;
	
	/**
	 * 游戏喜好
	 */
	public static final int GAME_LIKE_JUESEBANYAN = 1;//角色扮演
	/**
	 * Game-preference codes also run from 1 to 4, the same range as the vocation codes, so a
	 * stored number alone does not show which list it belongs to.
	 */
	public static final int GAME_LIKE_DONGZUOMAOXIAN = 2;//动作冒险
	public static final int GAME_LIKE_KAPAIHUIHE = 3;//卡牌回合
	public static final int GAME_LIKE_CELUEDAFAN = 4;//策略达饭
	
	
	//=====广播=====
	public static final String NEW_MESSAGE_ACTION = "com.sky.maopao.newmessage";//新消息广播
	/**
	 * These are Intent action names; a broadcast reaches a receiver only when the receiver's
	 * IntentFilter lists the identical string, so senders and receivers should both use these
	 * constants.
	 */
	public static final String REFRESH_SESSIONLIST_ACTION = "com.sky.maopao.refresh.sessionlist";//刷新最近会话列表广播
	public static final String REFRESH_GROUPCHAT_ACTION = "com.sky.maopao.refresh.groupchat";//刷新群聊广播
	public static final String NEW_GROUPCHAT_GAME_MESSAGE_ACTION = "com.sky.maopao.game.message";//游戏聊天室新消息广播
	public static final String NEW_GROUPCHAT_UNION_MESSAGE_ACTION = "com.sky.maopao.union.message";//公会聊天室新消息广播
	
	/**
	 * 访客时间类型
	 */
	public static final int VISITOR_TIME_TYPE_TODAY = 0;//今天
	/**
	 * The values grow with age: 0 is today, 1 is yesterday and 2 is anything earlier, so a larger
	 * value always means an older visit.
	 */
	public static final int VISITOR_TIME_TYPE_YESTERDAY = 1;//昨天
	public static final int VISITOR_TIME_TYPE_MORE_DAYS_AGO = 2;//更早
	
	/**
	 * 个人中心gridview 类型
	 */
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_WEIBA = 0;//微吧
	/**
	 * Grid-item codes are contiguous from 0 to 5, six values in all.
	 */
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_ATTENTION = 1;//关注
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_GAME = 2;//游戏
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_UNION = 3;//公会
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_ACCOUNT = 4;//账号
	public static final int PERSONAL_CENTRE_GRIDVIEW_TYPE_AWARD = 5;//奖品
	
	//==============游戏详情popupwindows =================
	public static final int RANKING_ITEM_SIMPLE = 0;//排行item显示类型—简单
	public static final int RANKING_ITEM_DETAIL = 1;//排行item显示类型—详细
	
	/**
	 * 一支付充值类别
	 */
	public static final int YIZHIFU_RMB_10 = 1000;//10元充值
	/**
	 * Each plain recharge code is 100 times the yuan amount in its comment; for example, 10 yuan
	 * gives 1000. The matching _BN constant holds a separate figure, here 900.
	 */
	public static final int YIZHIFU_RMB_10_BN = 900;//10元充值
	
	public static final int YIZHIFU_RMB_20 = 2000;//20元充值
	/**
	 * From 10 to 100 yuan, each _BN value is nine tenths of its plain value; for example, 1800
	 * sits beside 2000.
	 */
	public static final int YIZHIFU_RMB_20_BN = 1800;//20元充值
	
	public static final int YIZHIFU_RMB_50 = 5000;//50充值
	public static final int YIZHIFU_RMB_50_BN = 4500;//50元充值
	
	public static final int YIZHIFU_RMB_100 = 10000;//100元充值
	public static final int YIZHIFU_RMB_100_BN = 9000;//100元充值
	
	public static final int YIZHIFU_RMB_200 = 20000;//200充值
	/**
	 * From 200 yuan on, the nine-tenths pattern stops: 19000 sits beside 20000, and at 500 yuan
	 * both constants are 50000.
	 */
	public static final int YIZHIFU_RMB_200_BN = 19000;//200元充值
	
	public static final int YIZHIFU_RMB_500 = 50000;//500充值
	public static final int YIZHIFU_RMB_500_BN = 50000;//500元充值
	
	//====================商城闹币兑换===================
	/**
	 * 商城兑换id
	 */
	public static final int EXCHANGE_ID_10RMB_MAOPAO_CARD = 28;//10元毛泡卡
	/**
	 * Shop exchange ids are not contiguous across groups: the cards, coins and memberships use 28
	 * to 35, and the phone-credit items below use 14 to 18.
	 */
	public static final int EXCHANGE_ID_30RMB_MAOPAO_CARD = 29;//30元毛泡卡
	public static final int EXCHANGE_ID_1000KBI = 30;//1000K币
	public static final int EXCHANGE_ID_3000KBI = 31;//3000K币
	public static final int EXCHANGE_ID_10Q_BI = 32;//10Q币
	public static final int EXCHANGE_ID_30Q_BI = 33;//30Q币
	public static final int EXCHANGE_ID_QQ_VIP_MONTH = 34;//qq会员1月
	public static final int EXCHANGE_ID_QQ_VIP_YEAR = 35;//qq会员1年
	
	/**
	 * Phone-credit exchange ids rise with face value, from 14 for 10 yuan to 18 for 100 yuan.
	 */
	public static final int EXCHANGE_ID_10RMB_TELEPHONE_FEE = 14;//10元话费
	public static final int EXCHANGE_ID_20RMB_TELEPHONE_FEE = 15;//20元话费
	public static final int EXCHANGE_ID_30RMB_TELEPHONE_FEE = 16;//30元话费
	public static final int EXCHANGE_ID_50RMB_TELEPHONE_FEE = 17;//50元话费
	public static final int EXCHANGE_ID_100RMB_TELEPHONE_FEE = 18;//100元话费
	
	/**
	 * 商城兑换需要的闹币
	 */
	public static final int PRICE_NIUBI_FOR_1000KBI = 1000;//1000K币
	/**
	 * Prices are counts of the currency named above and drop per unit for the larger bundle: three
	 * 1000 K-coin items cost 3000, while one 3000 K-coin item costs 2700.
	 */
	public static final int PRICE_NIUBI_FOR_3000KBI = 2700;//3000K币
	public static final int PRICE_NIUBI_FOR_10Q_BI = 1300;//10Q币
	public static final int PRICE_NIUBI_FOR_30Q_BI = 3000;//30Q币
	public static final int PRICE_NIUBI_FOR_QQ_VIP_MONTH = 1300;//qq会员1月
	public static final int PRICE_NIUBI_FOR_QQ_VIP_YEAR = 12000;//qq会员1年
	
	/**
	 * Phone-credit prices are not a fixed multiple of face value: 10 yuan costs 1500, or 150 per
	 * yuan, while 100 yuan costs 12400, or 124 per yuan.
	 */
	public static final int PRICE_NIUBI_FOR_10RMB_TELEPHONE_FEE = 1500;//10元话费
	public static final int PRICE_NIUBI_FOR_20RMB_TELEPHONE_FEE = 3000;//20元话费
	public static final int PRICE_NIUBI_FOR_30RMB_TELEPHONE_FEE = 4350;//30元话费
	public static final int PRICE_NIUBI_FOR_50RMB_TELEPHONE_FEE = 6450;//50元话费
	public static final int PRICE_NIUBI_FOR_100RMB_TELEPHONE_FEE = 12400;//100元话费
	
	/**
	 * 系统消息
	 */
	public interface SystemPushMessageColumns extends BaseColumns{
		/**
		 * 广告id
		 */
		public static final String ADVERTID = "advertId";
		/**
		 * 类型
		 */
		public static final String TYPE = "type";
		/**
		 * 发送者
		 */
		public static final String SENDER = "sender";
		/**
		 * 接收者
		 */
		public static final String RECEIVER = "receiver";
		/**
		 * 内容
		 */
		public static final String CONTENT = "content";
		/**
		 * 创建时间
		 */
		public static final String CREATETIME = "createTime";
	}
	
	/**
	 * Spending tiers run from 1 to 3 in ascending order of the recharge amounts in their labels.
	 */
	public static final int PAY_CONDITION_PAY_LITTLE = 1;//氪金玩家充值较少（1~100）
	public static final int PAY_CONDITION_PAY_SOME = 2;//氪金玩家充值(100~1000)
	public static final int PAY_CONDITION_PAY_MORE_THAN_1000 = 3;//氪金玩家充值较多(1000+)
	
	
	
	
}
