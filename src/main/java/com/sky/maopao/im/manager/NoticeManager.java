package com.sky.maopao.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.db.DBManager;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.model.SessionItem;
import com.sky.maopao.im.model.SystemPushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 最近会话（表im_session）的管理：收到/发出消息时新建或更新会话、未读数、会话列表。
 * 一个会话由session_talker标识：单聊是对方的用户id，公会/游戏聊天是公会id/游戏id，
 * 系统推送是推送的发送者。
 */
public class NoticeManager {

	private static NoticeManager noticeManager = null;
	private Context mContext;

	private NoticeManager(Context context) {
		this.mContext = context;
	}

	public static NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}

	/**
	 * 退出登录时释放单例。
	 */
	public static void close(Context context) {
		noticeManager = null;
	}

	private DBManager getDBManager() {
		return DBManager.getInstance(mContext);
	}

	/**
	 * 收到一条聊天消息后更新会话，未读数加1。
	 * @param sessionType 0单聊（会话对象是发送者），1公会聊天、2游戏聊天（会话对象是接收的群）
	 */
	public void receiverMessageSaveOrUpdateSession(MessageIM msg, int sessionType) {
		ContentValues values = new ContentValues();
		String talker;
		if (sessionType == Constant.SESSION_SINGLE_CHAT) {
			talker = msg.getSender();
			values.put(Constant.SessionColumns.SESSION_NAME, msg.getSender_nickname());
			values.put(Constant.SessionColumns.SESSION_ICON, msg.getSender_icon());
		} else {
			talker = msg.getReceiver();
			values.put(Constant.SessionColumns.SESSION_NAME, msg.getReceiver_nickname());
			values.put(Constant.SessionColumns.SESSION_ICON, msg.getReceiver_icon());
		}
		putMessage(values, msg, sessionType);
		saveOrUpdateSession(talker, values, true);
	}

	/**
	 * 自己发出一条消息后更新会话（会话对象是接收者），未读数不变。
	 */
	public void sendMessageSaveOrUpdateSession(MessageIM msg, int sessionType) {
		ContentValues values = new ContentValues();
		values.put(Constant.SessionColumns.SESSION_NAME, msg.getReceiver_nickname());
		values.put(Constant.SessionColumns.SESSION_ICON, msg.getReceiver_icon());
		putMessage(values, msg, sessionType);
		saveOrUpdateSession(msg.getReceiver(), values, false);
	}

	private void putMessage(ContentValues values, MessageIM msg, int sessionType) {
		values.put(Constant.SessionColumns.SESSION_TYPE, sessionType);
		values.put(Constant.SessionColumns.SESSION_LAST_MSG, msg.getBody());
		values.put(Constant.SessionColumns.SESSION_LAST_MSG_TIMESTAMP, msg.getTimestamp());
		values.put(Constant.SessionColumns.SESSION_SENDER, msg.getSender());
		values.put(Constant.SessionColumns.SESSION_SENDER_NICKNAME, msg.getSender_nickname());
		values.put(Constant.SessionColumns.SESSION_SENDER_ICON, msg.getSender_icon());
		values.put(Constant.SessionColumns.SESSION_RECEIVER, msg.getReceiver());
		values.put(Constant.SessionColumns.SESSION_RECEIVER_NICKNAME, msg.getReceiver_nickname());
		values.put(Constant.SessionColumns.SESSION_RECEIVER_ICON, msg.getReceiver_icon());
	}

	/**
	 * 收到一条系统推送后更新通知会话，未读数加1。
	 * 礼包上架、活动公告、精品话题(11/12/13)归入游戏推送会话，其余归入平台推送会话。
	 */
	public void receiverSystemPushMessageSaveOrUpdateSession(SystemPushMessage msg) {
		String type = msg.getType();
		boolean game = "11".equals(type) || "12".equals(type) || "13".equals(type);
		ContentValues values = new ContentValues();
		values.put(Constant.SessionColumns.SESSION_TYPE,
				game ? Constant.SESSION_GAME_PUSH_MESSAGE : Constant.SESSION_PLATFORM_PUSH_MESSAGE);
		values.put(Constant.SessionColumns.SESSION_NAME, game ? "游戏通知" : "平台活动");
		values.put(Constant.SessionColumns.SESSION_LAST_MSG, getPushMessageText(msg.getContent()));
		values.put(Constant.SessionColumns.SESSION_LAST_MSG_TIMESTAMP,
				msg.getCreateTime() != null ? msg.getCreateTime() : "" + System.currentTimeMillis());
		values.put(Constant.SessionColumns.SESSION_SENDER, msg.getSender());
		values.put(Constant.SessionColumns.SESSION_RECEIVER, msg.getReceiver());
		saveOrUpdateSession(msg.getSender(), values, true);
	}

	/**
	 * 推送内容(JSON)在会话列表里显示的一行文字，与通知栏标题一致。
	 */
	private String getPushMessageText(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			switch (Integer.parseInt(obj.getString("type"))) {
			case Constant.NOTIFICATION_TYPE_GAME_GIFT:
				return "[礼包上架]" + obj.optString("gameName") + obj.optString("giftName");
			case Constant.NOTIFICATION_TYPE_GAME_ACTIVITY:
				return "[活动公告]" + obj.optString("title");
			case Constant.NOTIFICATION_TYPE_CLASSIC_SUBJECT:
				return "[精品话题]" + obj.getJSONArray("themeList").getJSONObject(0).optString("title");
			case Constant.NOTIFICATION_TYPE_NEW_GAME_RECOMMENDATION:
				return "[新游推荐]" + obj.optString("name");
			case Constant.NOTIFICATION_TYPE_PLATFORM_ACTIVITY:
				return "[热门活动]" + obj.optString("title");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "系统推送";
	}

	private synchronized void saveOrUpdateSession(String talker, ContentValues values, boolean addUnread) {
		if (talker == null) {
			return;
		}
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManager.openDatabase();
			cursor = db.query("im_session", new String[] { Constant.SessionColumns.SESSION_UNREAD_COUNT },
					Constant.SessionColumns.SESSION_TALKER + "=?", new String[] { talker }, null, null, null);
			if (cursor.moveToFirst()) {
				int unread = cursor.getInt(0);
				values.put(Constant.SessionColumns.SESSION_UNREAD_COUNT, addUnread ? unread + 1 : unread);
				db.update("im_session", values, Constant.SessionColumns.SESSION_TALKER + "=?", new String[] { talker });
			} else {
				values.put(Constant.SessionColumns.SESSION_TALKER, talker);
				values.put(Constant.SessionColumns.SESSION_UNREAD_COUNT, addUnread ? 1 : 0);
				values.put(Constant.SessionColumns.SESSION_FORBIDDEN_TYPE, Constant.FORBIDDEN_NOT_FORBIDDEN);
				db.insert("im_session", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, cursor);
		}
	}

	/**
	 * 把会话的未读数清零。聊天界面有的传会话对象的id，有的传会话名称，两者都认。
	 */
	public synchronized void clearSessionUnreadCount(String talker) {
		if (talker == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Constant.SessionColumns.SESSION_UNREAD_COUNT, 0);
		update("im_session", Constant.SessionColumns.SESSION_TALKER + "=? or " + Constant.SessionColumns.SESSION_NAME + "=?",
				new String[] { talker, talker }, values);
	}

	/**
	 * 是否有未读的会话消息。
	 */
	public synchronized boolean hasUnreadMessage() {
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManager.openDatabase();
			cursor = db.query("im_session", new String[] { Constant.SessionColumns._ID },
					Constant.SessionColumns.SESSION_UNREAD_COUNT + ">?", new String[] { "0" }, null, null, null, "1");
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, cursor);
		}
		return false;
	}

	/**
	 * 全部最近会话，最新的在前。
	 */
	public synchronized List<SessionItem> getSessions() {
		List<SessionItem> list = new ArrayList<SessionItem>();
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManager.openDatabase();
			cursor = db.query("im_session", null, null, null, null, null,
					"CAST(" + Constant.SessionColumns.SESSION_LAST_MSG_TIMESTAMP + " AS INTEGER) DESC");
			while (cursor.moveToNext()) {
				SessionItem item = new SessionItem();
				item.setSession_type(getInt(cursor, Constant.SessionColumns.SESSION_TYPE));
				item.setSession_talker(getString(cursor, Constant.SessionColumns.SESSION_TALKER));
				item.setSession_name(getString(cursor, Constant.SessionColumns.SESSION_NAME));
				item.setSession_icon(getString(cursor, Constant.SessionColumns.SESSION_ICON));
				item.setLast_msg(getString(cursor, Constant.SessionColumns.SESSION_LAST_MSG));
				item.setLast_msg_timestamp(getString(cursor, Constant.SessionColumns.SESSION_LAST_MSG_TIMESTAMP));
				item.setUnreadCount(getInt(cursor, Constant.SessionColumns.SESSION_UNREAD_COUNT));
				item.setSender(getString(cursor, Constant.SessionColumns.SESSION_SENDER));
				item.setSender_nickname(getString(cursor, Constant.SessionColumns.SESSION_SENDER_NICKNAME));
				item.setSender_icon(getString(cursor, Constant.SessionColumns.SESSION_SENDER_ICON));
				item.setReceiver(getString(cursor, Constant.SessionColumns.SESSION_RECEIVER));
				item.setReceiver_nickname(getString(cursor, Constant.SessionColumns.SESSION_RECEIVER_NICKNAME));
				item.setReceiver_icon(getString(cursor, Constant.SessionColumns.SESSION_RECEIVER_ICON));
				item.setForbidden_type(getInt(cursor, Constant.SessionColumns.SESSION_FORBIDDEN_TYPE));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, cursor);
		}
		return list;
	}

	/**
	 * 按条件更新表中的行。
	 * @return 更新的行数，失败返回0
	 */
	public synchronized int update(String table, String whereClause, String[] whereArgs, ContentValues values) {
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = dbManager.openDatabase();
			count = db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, null);
		}
		return count;
	}

	/**
	 * 删除表中field等于value的行。
	 * @return 删除的行数，失败返回0
	 */
	public synchronized int deleteByField(String table, String field, String value) {
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = dbManager.openDatabase();
			count = db.delete(table, field + "=?", new String[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, null);
		}
		return count;
	}

	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}
}
