package com.sky.maopao.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * Works like SQLiteOpenHelper, but keeps the database file on the SD card (the app's external
 * files dir, "databases" folder) instead of the app's internal storage. Without mounted external
 * storage the file goes to the app's own databases dir. A null name gives an in-memory database.
 * Subclasses create and upgrade the tables.
 */
public abstract class SDCardSQLiteOpenHelper {

	private final Context mContext;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;

	public SDCardSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * Opens (creating it if needed) the database for reading and writing. The first open of a
	 * new file runs onCreate, an older version runs onUpgrade, both in one transaction.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			if (mName == null) {
				db = SQLiteDatabase.create(mFactory);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), mFactory);
			}

			int version = db.getVersion();
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			onOpen(db);
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			if (success) {
				if (mDatabase != null && mDatabase != db) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}
				}
				mDatabase = db;
			} else if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The database file: on the SD card when it is mounted, else in the app's databases dir.
	 */
	private File getDatabaseFile() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File external = mContext.getExternalFilesDir(null);
			if (external != null) {
				dir = new File(external, "databases");
			}
		}
		if (dir == null) {
			dir = mContext.getDatabasePath(mName).getParentFile();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, mName);
	}
}
