/*
 * Row model and static data access for the local game table, whose name is the class's simple
 * name, DealGame. Every method gets the database from GameDBHelper.getDatabase, and because that
 * helper is a singleton that reuses one open database, the single-row insert, update and delete
 * called inside the batch methods run inside those methods' transactions. The mFlag value of each
 * row decides what batchInsert and batchUpdateData do with it.
 */
package com.sky.maopao.db.entity.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ff.utils.ToolUtils;
import com.sky.maopao.db.game.GameDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏数据类
 * 
 */
public class DealGame {

	/** 字段：唯一主键 */
	public static final String FIELD_ID = "_id";
	/** 字段：游戏Id */
	public static final String FIELD_GAME_ID = "game_id";
	/** 字段：游戏图片 */
	public static final String FIELD_GAME_PIC = "game_pic";
	/** 字段：游戏名 */
	public static final String FIELD_GAME_NAME = "game_name";
	/** 字段：用户是否关注该游戏 */
	public static final String FIELD_GAME_CUSTOM_STATE = "game_custom_state";
	/** 字段：游戏名拼音 */
	public static final String FIELD_GAME_NAME_PINYIN = "game_name_pinyin";
	/** 字段：标签 */
	public static final String FIELD_FLAG = "flag";
	/** 字段：更新时间 */
	public static final String FIELD_UPDATE_TIME = "update_time";
	
	// flag为0表示数据需要删除
	public static final int FLAG_DELETE = 0;
	// flag为1表示数据需要增加
	public static final int FLAG_INSERT = 1;
	// flag为2表示数据需要更新
	public static final int FLAG_UPDATE = 2;
	
	/** 唯一主键 */
	public long mId;
	/** 游戏Id */
	public String mGameId;
	/** 游戏图片 */
	public String mGamePic;
	/** 游戏名 */
	public String mGameName;
	/** 游戏名拼音 */
	public String mGameNamePinYin;
	/** 用户是否关注该游戏 */
	public int mGameCustomState;
	/** 标签 */
	public int mFlag;
	/** 更新时间 */
	public long mUpdateTime;
	
	/**
	 * 插入游戏信息
	 * 
	 * @param context 上下文
	 * @param game 需要插入的游戏
	 * @return id 在表中的ID
	 */
	public static long insert(Context context, DealGame game) {
		// _id is not written, so SQLite assigns the next row id; SQLiteDatabase.insert returns
		// that id, or -1 when a constraint fails, for example a second row with the same game_id,
		// which the table declares UNIQUE NOT NULL.
		ContentValues values = new ContentValues();
		values.put(FIELD_GAME_ID, game.mGameId);
		values.put(FIELD_GAME_PIC, game.mGamePic);
		values.put(FIELD_GAME_NAME, game.mGameName);
		values.put(FIELD_GAME_CUSTOM_STATE, game.mGameCustomState);
		values.put(FIELD_GAME_NAME_PINYIN, game.mGameNamePinYin);
		values.put(FIELD_FLAG, game.mFlag);
		values.put(FIELD_UPDATE_TIME, game.mUpdateTime);
		return GameDBHelper.getDatabase(context).insert(
				DealGame.class.getSimpleName(), null, values);
	}
	
	/**
	 * 删除游戏信息
	 * 
	 * @param context 上下文
	 * @param game 需要删除的游戏
	 */
	public static void delete(Context context, DealGame game) {
		// Matches on game_id rather than _id, so this works for objects whose mId was never
		// filled, such as those built by queryAll.
		String where = FIELD_GAME_ID + "=" + "?";
		String[] whereArgs = {game.mGameId};
		GameDBHelper.getDatabase(context).delete(DealGame.class
				.getSimpleName(), where, whereArgs);
	}
	
	/**
	 * 删除游戏信息
	 * 
	 * @param context 上下文
	 * @param id 需要删除的游戏在表中的ID
	 */
	public static void delete(Context context, long id) {
		String where = FIELD_ID + "=" + "?";
		String[] whereArgs = {String.valueOf(id)};
		GameDBHelper.getDatabase(context).delete(DealGame.class
				.getSimpleName(), where, whereArgs);
	}
	
	/**
	 * 删除游戏信息
	 * 
	 * @param context 上下文
	 * @param gameId 需要删除的游戏的ID
	 */
	public static void delete(Context context, String gameId) {
		String where = FIELD_GAME_ID + "=" + "?";
		String[] whereArgs = {gameId};
		GameDBHelper.getDatabase(context).delete(DealGame.class
				.getSimpleName(), where, whereArgs);
	}
	
	/**
	 * 更新游戏信息
	 * 
	 * @param context 上下文
	 * @param game 需要更新的游戏
	 */
	public static void update(Context context, DealGame game) {
		ContentValues values = new ContentValues();
		String where = "";
		String[] whereArgs = {};
		GameDBHelper.getDatabase(context).update(
				DealGame.class.getSimpleName(), values, where, whereArgs);
	}
	
	/**
	 * 查询所有游戏
	 * 
	 * @param context 上下文
	 */
	public static List<DealGame> queryAll(Context context) {
		List<DealGame> list = null;

		// Only these five columns are read, so mId, mFlag and mUpdateTime of the returned objects
		// stay 0; the getString and getInt indexes below follow this array's order.
		String columns[] = new String[] { FIELD_GAME_ID, FIELD_GAME_PIC,
				FIELD_GAME_NAME, FIELD_GAME_NAME_PINYIN, FIELD_GAME_CUSTOM_STATE };
		String orderBy = FIELD_GAME_NAME_PINYIN + " " + "ASC";
		Cursor cursor = GameDBHelper.getDatabase(context).query(
				DealGame.class.getSimpleName(), columns, null, null, null, null, orderBy);

		// An empty table yields an empty list, since moveToFirst on an empty cursor leaves
		// isAfterLast true; null is returned only when the query gives no cursor.
		if (cursor != null) {
			list = new ArrayList<DealGame>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				DealGame game = new DealGame();
				game.mGameId = cursor.getString(0);
				game.mGamePic = cursor.getString(1);
				game.mGameName = cursor.getString(2);
				game.mGameNamePinYin = cursor.getString(3);
				game.mGameCustomState = cursor.getInt(4);
				list.add(game);
			}
			cursor.close();
		}

		return list;
	}
	
	/**
	 * 查询最新游戏修改的时间
	 * 
	 * @param context 上下文
	 */
	public static long queryLatestTime(Context context) {
		long time = 0;
		String orderBy = FIELD_UPDATE_TIME + " " + "DESC";
		Cursor cursor = null;
		// Sorting by update_time descending with limit "1" returns only the newest row: with times
		// 100 and 250 stored the result is 250, and an empty table leaves time at 0.
		cursor = GameDBHelper.getDatabase(context).query(
				DealGame.class.getSimpleName(), null, null, null, null, null, orderBy, "1");
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			time = cursor.getLong(cursor.getColumnIndex(FIELD_UPDATE_TIME));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return time;
	}
	
	/**
	 * 批量插入游戏数据表
	 */
	public static void batchInsert(Context context, List<DealGame> list) {
		SQLiteDatabase db = GameDBHelper.getDatabase(context);
		db.beginTransaction(); // 开始事务

		try {
			for (DealGame game : list) {
				// Rows flagged FLAG_DELETE are skipped; a failed insert such as a duplicate
				// game_id returns -1 and is logged rather than thrown, so it does not roll back
				// the other rows.
				if (game.mFlag != DealGame.FLAG_DELETE) {
					long id = DealGame.insert(context, game);
					Log.d("request", "insert id : " + id + "; gameId : "
							+ game.mGameId + "; createTime : "
									+ ToolUtils.formatDateLong2String("yyyy-MM-dd HH:mm:ss", game.mUpdateTime));
				}
			}
			// Reached only if nothing in the loop threw; otherwise endTransaction rolls back every
			// insert made so far, which also covers the NullPointerException from a null list.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// 出错时不提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 批量增删改游戏数据表
	 */
	public static void batchUpdateData(Context context, List<DealGame> list) {
		SQLiteDatabase db = GameDBHelper.getDatabase(context);
		db.beginTransaction(); // 开始事务

		try {
			for (DealGame game : list) {
				// FLAG_INSERT inserts and FLAG_UPDATE updates; every other value, not only
				// FLAG_DELETE, falls through to a delete by game_id.
				if (game.mFlag == DealGame.FLAG_INSERT) {
					DealGame.insert(context, game);
				} else if (game.mFlag == DealGame.FLAG_UPDATE) {
					DealGame.update(context, game);
				} else {
					DealGame.delete(context, game);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// 出错时不提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 批量删除游戏数据表
	 */
	public static void batchDelete(Context context, List<String> list) {
		SQLiteDatabase db = GameDBHelper.getDatabase(context);
		db.beginTransaction(); // 开始事务

		try {
			for (String gameId : list) {
				// Each id deletes by game_id; an id with no matching row deletes nothing and is
				// still logged.
				DealGame.delete(context, gameId);
				Log.d("request", "delete gameId : " + gameId);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// 出错时不提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
}
