/*
 * Defines a local SQLite schema with three tables: im_msg_his for message history, im_session for
 * conversations with an unread_count, and im_sys_push_msg for pushed system messages. onCreate
 * builds all three with CREATE TABLE IF NOT EXISTS. onUpgrade re-issues the push-message table
 * and, for databases older than version 21, adds session_talker to im_session and empties it.
 */
package com.sky.maopao.im.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

public class SDCardDataBaseHelper extends SDCardSQLiteOpenHelper {

	/**
	 * Passes every argument unchanged to SDCardSQLiteOpenHelper and lets its NameNotFoundException
	 * propagate to the caller.
	 */
	public SDCardDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) throws PackageManager.NameNotFoundException {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// NVARCHAR columns get SQLite text affinity, so msg_timestamp compares as text: '9' sorts
		// after '10' unless the stored values have equal length.
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_msg_his] ("
        		+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
        		+ "[type] NVARCHAR,"
        		+ "[messageId] NVARCHAR,"
        		+ "[msg_body] NVARCHAR,"
        		+ "[msg_sender] NVARCHAR,"
        		+ "[msg_sender_nickname] NVARCHAR,"
        		+ "[msg_sender_icon] NVARCHAR,"
        		+ "[msg_receiver] NVARCHAR,"
        		+ "[msg_receiver_nickname] NVARCHAR,"
        		+ "[msg_receiver_icon] NVARCHAR,"
				+ "[msg_timestamp] NVARCHAR,"
				+ "[msg_type] INTEGER"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_session] "
				+ " ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[session_type] INTEGER,"
        		+ "[session_talker] NVARCHAR,"
        		+ "[session_name] NVARCHAR,"
        		+ "[session_icon] NVARCHAR,"
        		+ "[last_msg] NVARCHAR,"
        		+ "[sender] NVARCHAR,"
        		+ "[sender_nickname] NVARCHAR,"
        		+ "[sender_icon] NVARCHAR,"
        		+ "[receiver] NVARCHAR,"
        		+ "[receiver_nickname] NVARCHAR, "
        		+ "[receiver_icon] NVARCHAR,"
        		+ "[last_msg_timestamp] NVARCHAR,"
        		+ "[forbidden_type] INTEGER,"
        		+ "[unread_count] INTEGER"
        		+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_sys_push_msg] "
				+ " ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[advertId] NVARCHAR,"					//业务ID
				+ "[type] NVARCHAR,"							//类型ID
				+ "[sender] NVARCHAR,"						//发送人ID
				+ "[receiver] NVARCHAR,"					//接收人ID
				+ "[content] NVARCHAR,"
				+ "[createTime] NVARCHAR"
				+ ");");
	}

	/**
	 * The im_sys_push_msg CREATE runs on every upgrade; IF NOT EXISTS makes it do nothing when the
	 * table already exists, so existing columns stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		//添加新表
		
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_sys_push_msg] "
				+ " ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[advertId] INTEGER,"
				+ "[type] INTEGER,"
				+ "[sender] NVARCHAR,"
				+ "[receiver] NVARCHAR,"
				+ "[content] NVARCHAR,"
				+ "[createTime] NVARCHAR"
				
				+ ");");
		
		//旧版本的会话表补加session_talker列并清空
		if(oldVersion < 21)
			try {
				// The unbraced if governs the whole try, so an upgrade from version 20 adds
				// session_talker and then empties im_session, while 21 or above skips both.
				db.execSQL("alter table im_session add column session_talker nvarchar");
				// A null where-clause deletes every row, and this line is reached only if the
				// ALTER succeeded, because an exception jumps straight to the catch.
				db.delete("im_session", null, null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
