package com.sky.maopao.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ff.utils.ToolUtils;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.db.DBManager;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.model.SystemPushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的存取（表im_msg_his）和系统推送消息的存取（表im_sys_push_msg）。
 * 数据库由DBManager按当前用户打开，每次操作打开一次、用完关闭。
 */
public class MessageManager {

	private static MessageManager messageManager = null;
	private Context mContext;

	private MessageManager(Context context) {
		this.mContext = context;
	}

	public static MessageManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new MessageManager(context);
		}
		return messageManager;
	}

	/**
	 * 退出登录时释放单例，下次取到的是新用户的实例。
	 */
	public static void close(Context context) {
		messageManager = null;
	}

	private DBManager getDBManager() {
		return DBManager.getInstance(mContext);
	}

	/**
	 * 保存一条聊天消息（收到的或自己发出的）。
	 * @return 新行的id，失败返回-1
	 */
	public synchronized long saveMessageIM(MessageIM messageIM) {
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		long id = -1;
		try {
			db = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			values.put(Constant.MsgColumns.MSG_TYPE_, messageIM.getType());
			values.put(Constant.MsgColumns.MSG_MESSAGE_ID, messageIM.getMessageId());
			values.put(Constant.MsgColumns.MSG_BODY, messageIM.getBody());
			values.put(Constant.MsgColumns.MSG_SENDER, messageIM.getSender());
			values.put(Constant.MsgColumns.MSG_SENDER_NICKNAME, messageIM.getSender_nickname());
			values.put(Constant.MsgColumns.MSG_SENDER_ICON, messageIM.getSender_icon());
			values.put(Constant.MsgColumns.MSG_RECEIVER, messageIM.getReceiver());
			values.put(Constant.MsgColumns.MSG_RECEIVER_NICKNAME, messageIM.getReceiver_nickname());
			values.put(Constant.MsgColumns.MSG_RECEIVER_ICON, messageIM.getReceiver_icon());
			values.put(Constant.MsgColumns.MSG_TIMESTAMP, messageIM.getTimestamp());
			values.put(Constant.MsgColumns.MSG_TYPE, messageIM.getMsgType());
			id = db.insert("im_msg_his", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, null);
		}
		return id;
	}

	/**
	 * 单聊记录：from与to之间互发的消息，按时间从新到旧取第pageNo页（每页pageSize条）。
	 * 调用者自己再按时间正序排列。
	 */
	public List<MessageIM> getMessageList(String from, String to, int pageNo, int pageSize) {
		return queryMessages("(" + Constant.MsgColumns.MSG_SENDER + "=? and " + Constant.MsgColumns.MSG_RECEIVER + "=?) or ("
				+ Constant.MsgColumns.MSG_SENDER + "=? and " + Constant.MsgColumns.MSG_RECEIVER + "=?)",
				new String[] { from, to, to, from }, pageNo, pageSize);
	}

	/**
	 * 群聊（公会/游戏聊天室）记录：发往群to的消息，按时间从新到旧取第pageNo页。
	 */
	public List<MessageIM> getGroupMessageList(String from, String to, int pageNo, int pageSize) {
		return queryMessages(Constant.MsgColumns.MSG_RECEIVER + "=?", new String[] { to }, pageNo, pageSize);
	}

	private synchronized List<MessageIM> queryMessages(String selection, String[] args, int pageNo, int pageSize) {
		List<MessageIM> list = new ArrayList<MessageIM>();
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManager.openDatabase();
			// msg_timestamp存的是文本，按数值排序
			cursor = db.query("im_msg_his", null, selection, args, null, null,
					"CAST(" + Constant.MsgColumns.MSG_TIMESTAMP + " AS INTEGER) DESC",
					((pageNo - 1) * pageSize) + "," + pageSize);
			while (cursor.moveToNext()) {
				MessageIM item = new MessageIM();
				item.setType(getString(cursor, Constant.MsgColumns.MSG_TYPE_));
				item.setMessageId(getString(cursor, Constant.MsgColumns.MSG_MESSAGE_ID));
				item.setBody(getString(cursor, Constant.MsgColumns.MSG_BODY));
				item.setSender(getString(cursor, Constant.MsgColumns.MSG_SENDER));
				item.setSender_nickname(getString(cursor, Constant.MsgColumns.MSG_SENDER_NICKNAME));
				item.setSender_icon(getString(cursor, Constant.MsgColumns.MSG_SENDER_ICON));
				item.setReceiver(getString(cursor, Constant.MsgColumns.MSG_RECEIVER));
				item.setReceiver_nickname(getString(cursor, Constant.MsgColumns.MSG_RECEIVER_NICKNAME));
				item.setReceiver_icon(getString(cursor, Constant.MsgColumns.MSG_RECEIVER_ICON));
				item.setTimestamp(getString(cursor, Constant.MsgColumns.MSG_TIMESTAMP));
				item.setMsgType(cursor.getInt(cursor.getColumnIndex(Constant.MsgColumns.MSG_TYPE)));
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
	 * 保存一条系统推送。同一advertId的推送已经存过时不再保存。
	 * @return 新行的id；已存在或失败时返回0或-1
	 */
	public synchronized long saveSystemPushMessage(SystemPushMessage message) {
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long id = -1;
		try {
			db = dbManager.openDatabase();
			if (!ToolUtils.isBlank(message.getAdvertId())) {
				cursor = db.query("im_sys_push_msg", new String[] { Constant.SystemPushMessageColumns._ID },
						Constant.SystemPushMessageColumns.ADVERTID + "=?", new String[] { message.getAdvertId() },
						null, null, null);
				if (cursor.getCount() > 0) {
					return 0;
				}
			}
			ContentValues values = new ContentValues();
			values.put(Constant.SystemPushMessageColumns.ADVERTID, message.getAdvertId());
			values.put(Constant.SystemPushMessageColumns.TYPE, message.getType());
			values.put(Constant.SystemPushMessageColumns.SENDER, message.getSender());
			values.put(Constant.SystemPushMessageColumns.RECEIVER, message.getReceiver());
			values.put(Constant.SystemPushMessageColumns.CONTENT, message.getContent());
			values.put(Constant.SystemPushMessageColumns.CREATETIME, message.getCreateTime());
			id = db.insert("im_sys_push_msg", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, cursor);
		}
		return id;
	}

	/**
	 * 某个发送者（通知会话）的全部系统推送，从新到旧。
	 */
	public synchronized List<SystemPushMessage> getSystemPushMessageList(String sender) {
		List<SystemPushMessage> list = new ArrayList<SystemPushMessage>();
		DBManager dbManager = getDBManager();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManager.openDatabase();
			cursor = db.query("im_sys_push_msg", null, Constant.SystemPushMessageColumns.SENDER + "=?",
					new String[] { sender }, null, null,
					"CAST(" + Constant.SystemPushMessageColumns.CREATETIME + " AS INTEGER) DESC");
			while (cursor.moveToNext()) {
				SystemPushMessage item = new SystemPushMessage();
				item.setAdvertId(getString(cursor, Constant.SystemPushMessageColumns.ADVERTID));
				item.setType(getString(cursor, Constant.SystemPushMessageColumns.TYPE));
				item.setSender(getString(cursor, Constant.SystemPushMessageColumns.SENDER));
				item.setReceiver(getString(cursor, Constant.SystemPushMessageColumns.RECEIVER));
				item.setContent(getString(cursor, Constant.SystemPushMessageColumns.CONTENT));
				item.setCreateTime(getString(cursor, Constant.SystemPushMessageColumns.CREATETIME));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase(db, cursor);
		}
		return list;
	}

	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
