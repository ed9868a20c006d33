/*
 * Singleton access to the SQLite table filedown, which keeps one row per download task keyed by
 * softid. Each method opens the database through FileOpenHelper, runs one statement and closes it
 * again. Every method except the last two is synchronized on the single instance. DownLoadFile
 * writes through updateFileDown and updateFileDownIncludePathAndUrl, and getDownloadTaskList
 * rebuilds DownLoadFile objects from the stored rows. The lookup methods return null instead of an
 * empty result when nothing matches.
 */
package com.ff.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDB {
	private FileOpenHelper fileHelper = null;
	// 定义操作数据库模式单例
	private static FileDB instance;

	Context context;

	/**
	 * 构造函数，创建openhelper对象
	 * 
	 * @param c
	 *            上下文对象
	 */
	public FileDB(Context c) {
		fileHelper = FileOpenHelper.getFileOpenHelper(c);
		context = c;
	}

	/**
	 * The Context passed on the first call is kept in the static instance; contexts passed later
	 * are ignored.
	 */
	public static synchronized FileDB getInstance(Context context) {
		if (instance == null) {
			instance = new FileDB(context);
		}
		return instance;
	}

	/**
	 * 读取当前的所有下载任务列表
	 * 
	 * @return 当前的所有下载任务列表
	 */
	public synchronized List<DownLoadFile> getDownloadTaskList() {
		SQLiteDatabase queryDb = fileHelper.openDatabase();
		Cursor cursor = queryDb.rawQuery("select * from filedown", null);
		List<DownLoadFile> list = new ArrayList<DownLoadFile>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					// The constructor's URL argument gets the downloadpath column, then
					// setDownLoadUrl replaces it with the url column; path comes from the path
					// column.
					DownLoadFile item = new DownLoadFile(context, cursor.getString(cursor.getColumnIndex("softid")),
							cursor.getString(cursor.getColumnIndex("gameId")),
							cursor.getString(cursor.getColumnIndex("softname")),
							cursor.getString(cursor.getColumnIndex("iconurl")),
							cursor.getString(cursor.getColumnIndex("downloadpath")));
					item.setState(cursor.getString(cursor.getColumnIndex("downstatus")));
					item.setProgresspercentage(cursor.getInt(cursor.getColumnIndex("progress")));
					item.setDownLoadPath(cursor.getString(cursor.getColumnIndex("path")));
					item.setDownLoadUrl(cursor.getString(cursor.getColumnIndex("url")));
					list.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (cursor != null)
			cursor.close();
		fileHelper.closeDatabase();
		return list;
	}

	/**
	 * 更新model对象的下载状态
	 * 
	 * @param item
	 *            下载对象
	 */
	public synchronized void updateFileDown(DownLoadFile item) {
		SQLiteDatabase db_f = fileHelper.openDatabase();
		// Writes only state and progress; path and url stay as they are. A softid with no row
		// changes nothing.
		db_f.execSQL("update filedown set downstatus=?,progress=? where softid=?",
				new Object[] { item.getState(), item.getProgresspercentage(), item.getSoftId() });
		fileHelper.closeDatabase();

	}

	public synchronized void updateFileDownIncludePathAndUrl(DownLoadFile item) {
		SQLiteDatabase db_f = fileHelper.openDatabase();
		// Also stores path and url, which are known only after DownLoadFile has chosen its target
		// file.
		db_f.execSQL("update filedown set downstatus=?,path=?,url=?,progress=? where softid=?", new Object[] {
				item.getState(), item.getDownLoadPath(), item.getDownLoadUrl(), item.getProgresspercentage(),
				item.getSoftId() });
		fileHelper.closeDatabase();
	}

	/**
	 * 插入新的下载任务到数据库
	 * 
	 * @param item
	 *            下载对象
	 */
	public synchronized void insertFileDown(DownLoadFile item) {
		SQLiteDatabase db_f = fileHelper.openDatabase();
		// Columns not listed here, such as path, url and progress, are not set by the insert. The
		// insert-or-replace takes out a row that clashes on a unique key before inserting.
		db_f.execSQL(
				"insert or replace into filedown(softid,gameId,downstatus,softname,iconurl,downloadpath)values(?,?,?,?,?,?)",
				new Object[] { item.getSoftId(), item.getGameId(), item.getState(), item.getSoftName(),
						item.getIconUrl(), item.getDownLoadPath() });
		fileHelper.closeDatabase();

	}

	/**
	 * 查询指定下载状态的所有应用id
	 * 
	 * @param status
	 *            下载状态
	 * @return 应用id数组，没有记录时为null
	 */
	public synchronized String[] getDBSoftList(String status) {
		SQLiteDatabase queryDb_f = fileHelper.openDatabase();
		Cursor cursor = queryDb_f.rawQuery("select softid from filedown where downstatus=?", new String[] { status });
		String[] data = null;
		int num = 0;
		// Returns null, not an empty array, when no row has this status. Otherwise the array is
		// sized by getCount and filled in cursor order.
		if (cursor != null && cursor.moveToFirst()) {
			data = new String[cursor.getCount()];
			for (int i = num; i < data.length; i++) {
				data[i] = cursor.getString(0);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		fileHelper.closeDatabase();
		return data;
	}

	/**
	 * 查询所有应用id及其下载状态
	 * 
	 * @return 应用id到下载状态的映射，没有记录时为null
	 */
	public synchronized Map<String, String> getDBAllSoftList() {
		SQLiteDatabase queryDb_f = fileHelper.openDatabase();
		Cursor cursor = queryDb_f.rawQuery("select softid,downstatus from filedown", null);
		Map<String, String> data = new HashMap<String, String>();
		// An empty table gives null, not an empty map. Duplicate softids would keep the last
		// status read.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				data.put(cursor.getString(0), cursor.getString(1));
			} while (cursor.moveToNext());
		} else {
			data = null;
		}
		if (cursor != null) {
			cursor.close();
		}
		fileHelper.closeDatabase();
		return data;
	}

	/**
	 * 根据应用id删除下载任务
	 * 
	 * @param softId
	 *            应用id
	 */
	public synchronized void deleteFileDownbyId(String softId) {
		SQLiteDatabase db_f = fileHelper.openDatabase();
		db_f.execSQL("delete from filedown where softid=?", new Object[] { softId });
		fileHelper.closeDatabase();

	}

	/**
	 * 根据应用id查询文件路径和下载地址
	 * 
	 * @param softId
	 *            应用id
	 * @return 包含path和url的映射，没有记录时为null
	 */
	public Map<String, String> getPathAndUrl(String softId) {
		// Not synchronized, unlike the methods above. It returns a map with keys "path" and "url"
		// for the first matching row, or null.
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase queryDb_f = fileHelper.openDatabase();
		Cursor cursor = queryDb_f.rawQuery("select path,url from filedown where softid=?", new String[] { softId });
		if (cursor != null && cursor.moveToFirst()) {
			data.put("path", cursor.getString(0));
			data.put("url", cursor.getString(1));
		} else {
			data = null;
		}
		if (cursor != null) {
			cursor.close();
		}
		fileHelper.closeDatabase();
		return data;
	}

	/**
	 * 根据包名查询应用id和文件路径
	 * 
	 * @param packagename
	 *            包名
	 * @return 包含softid和path的映射，没有记录时为null
	 */
	public Map<String, String> getPathbyPackageName(String packagename) {
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase queryDb_f = fileHelper.openDatabase();
		// Looks up by the packagename column and returns "softid" and "path" from the first
		// matching row, or null.
		Cursor cursor = queryDb_f.rawQuery("select softid,path from filedown where packagename=?",
				new String[] { packagename });
		if (cursor != null && cursor.moveToFirst()) {
			data.put("softid", cursor.getString(0));
			data.put("path", cursor.getString(1));
		} else {
			data = null;
		}
		if (cursor != null) {
			cursor.close();
		}
		fileHelper.closeDatabase();
		return data;
	}
}
