/*
 * Creates and upgrades the per-user IM tables: im_msg_his for chat messages, im_session for the
 * recent-session list and im_sys_push_msg for system pushes, with column names that match
 * Constant's column interfaces. SQLiteOpenHelper calls onCreate when the database file is new and
 * onUpgrade when the version passed in is higher than the stored one.
 */
package com.sky.maopao.im.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper{

	
	/**
	 * 构造方法，定义SQLiteOpenHelper
	 * 
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)throws PackageManager.NameNotFoundException {
		// NameNotFoundException is declared, so every caller must catch or rethrow it, even though
		// this constructor only passes its arguments on to SQLiteOpenHelper.
		super(context, name, factory, version);
	}
	
	/**
	 * 第一次创建执行
	 * @param db SQLiteDatabase 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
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
				+ "[msg_type] INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS [im_session]  ("
				+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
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
				+ "[unread_count] INTEGER);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_sys_push_msg]  ("
				+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[advertId] NVARCHAR,"
				+ "[type] NVARCHAR,"
				+ "[sender] NVARCHAR,"
				+ "[receiver] NVARCHAR,"
				+ "[content] NVARCHAR,"
				+ "[createTime] NVARCHAR);");
	}
	
	/**
	 * 当数据库升级时执行
	 * @param db SQLiteDatabase
	 * @param oldVersion 旧版本号
	 * @param newVersion 新版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs on every upgrade, so databases created before this table existed gain it, and
		// IF NOT EXISTS leaves an existing table alone. Here advertId and type are declared
		// INTEGER while onCreate declares them NVARCHAR, so their SQLite affinity depends on which
		// path built the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS [im_sys_push_msg]  ("
				+ "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[advertId] INTEGER,"
				+ "[type] INTEGER,"
				+ "[sender] NVARCHAR,"
				+ "[receiver] NVARCHAR,"
				+ "[content] NVARCHAR,"
				+ "[createTime] NVARCHAR);");
		if (oldVersion < 21) {
			try {
				// If session_talker already exists, ALTER throws, the catch swallows the error and
				// the delete below is skipped. Otherwise every im_session row is removed, since
				// existing rows would hold null in the new column.
				db.execSQL("alter table im_session add column session_talker nvarchar");
				db.delete("im_session", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
