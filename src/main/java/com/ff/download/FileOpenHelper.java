/*
 * Keeps one process-wide SQLite helper for the filedown download table and shares one open
 * database handle among its callers. Every openDatabase must be paired with a closeDatabase, and
 * the handle closes only when the count of users returns to zero.
 */
package com.ff.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务表 filedown 的数据库. One shared helper; openDatabase/closeDatabase count their users,
 * so the database is closed only when the last user closes it.
 */
public class FileOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "filedown.db";
	private static final int DB_VERSION = 1;

	private static FileOpenHelper instance;
	private SQLiteDatabase database;
	private int openCount;

	private FileOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized FileOpenHelper getFileOpenHelper(Context context) {
		if (instance == null) {
			// Keeping the application context stops the static instance from holding on to a
			// short-lived context.
			instance = new FileOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists filedown(softid text primary key, gameId text, downstatus text,"
				+ " softname text, iconurl text, downloadpath text, progress integer default 0, path text,"
				+ " url text, packagename text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so the stored download rows are lost on upgrade.
		db.execSQL("drop table if exists filedown");
		onCreate(db);
	}

	public synchronized SQLiteDatabase openDatabase() {
		openCount++;
		// A handle closed by an earlier closeDatabase, or closed elsewhere, is opened again.
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// The guard keeps an extra close from making the count negative. With a count of 2, two
		// closes bring it to 0 and close the handle.
		if (openCount > 0) {
			openCount--;
		}
		if (openCount == 0 && database != null) {
			database.close();
			database = null;
		}
	}
}
