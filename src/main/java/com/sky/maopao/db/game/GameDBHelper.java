/*
 * Lazily created singleton SQLiteOpenHelper for the game database, whose file name is the app
 * package name, an underscore and game.db. On first open onCreate builds the table named after
 * DealGame, with game_id unique and required; DealGame reaches the database only through
 * getDatabase.
 */
package com.sky.maopao.db.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sky.maopao.db.entity.game.DealGame;

/**
 * 本地游戏数据库
 */
public class GameDBHelper extends SQLiteOpenHelper {

	private static GameDBHelper mDBHelper = null;
	private static final String DB_NAME = "game.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing table
	 * unchanged.
	 */
	private static final int DB_VERSION = 1;
	
	/** 建表：用户游戏表 */
	private static final String CREATE_TABLE_DEAL_GAME = "CREATE TABLE IF NOT EXISTS "
			+ DealGame.class.getSimpleName()
			+ "("
			+ DealGame.FIELD_ID + " INTEGER NOT NULL PRIMARY KEY,"
			+ DealGame.FIELD_GAME_ID + " TEXT UNIQUE NOT NULL,"
			+ DealGame.FIELD_GAME_PIC + " TEXT,"
			+ DealGame.FIELD_GAME_NAME + " TEXT,"
			+ DealGame.FIELD_GAME_CUSTOM_STATE + " INTEGER,"
			+ DealGame.FIELD_GAME_NAME_PINYIN + " TEXT,"
			+ DealGame.FIELD_FLAG + " INTEGER,"
			+ DealGame.FIELD_UPDATE_TIME + " INTEGER"
			+ ")";
	
	private GameDBHelper(Context context) {
		// 数据库文件名，游标工厂，DB版本
		super(context, context.getPackageName() + "_" + DB_NAME, null,
				DB_VERSION);
	}

	/**
	 * 初始化该DBHelper，并通过mDBHelper返回可读可写的数据库SQLiteDatabase
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (mDBHelper == null) {
			synchronized (GameDBHelper.class) {
				if (mDBHelper == null) {
					mDBHelper = new GameDBHelper(context);
				}
			}
		}
		// SQLiteOpenHelper keeps the database open after the first call, so every caller receives
		// the same connection.
		return mDBHelper.getWritableDatabase();
	}

	/**
	 * 通过SQL语句新建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_DEAL_GAME);
	}
	
	/**
	 * 数据库版本升级时调用，当前无需处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
