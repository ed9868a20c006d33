/*
 * Keeps one DBManager per login and hands out SQLite databases named after the current user's id.
 * getInstance builds the instance on first use and refreshes the database name from UserInfo on
 * every call. openDatabase then builds a fresh SDCardDataBaseHelper and returns its writable
 * database, which the caller releases through closeDatabase. close drops the singleton at logout,
 * so the next getInstance starts over.
 */
package com.sky.maopao.im.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;

/**
 *管理SQLite的类。
 *负责获得SQLiteOpenHelper实例及打开、关闭数据库
 */
public class DBManager {
    
	private static String TAG = DBManager.class.getSimpleName();

	private String databaseName;
	private Context mContext = null;
    /**
     * This singleton keeps the context passed on first creation until close() clears it; contexts
     * passed on later calls are ignored.
     */
    private static DBManager dBManager = null;
    
    
    private DBManager(Context context) {
    	this.mContext = context;
    }
    
    /**
     * 单例形式，数据库名为当前用户id
     * @param context
     * @return DBManager
     */
    public static DBManager getInstance(Context context) {
        if (null == dBManager) {
        	dBManager = new DBManager(context);
        }
        
        //获取用户信息
        UserInfo userInfo = UserInfo.getUserInfo();
        // When no user is available, the previous name stays, and on a brand-new instance that
        // name is null.
        if (null != userInfo) {
        	dBManager.databaseName = userInfo.getUser_id();
        }
        if (ToolUtils.DEBUG_ENABLED) {
			Log.e(TAG, "databaseName--->"+dBManager.databaseName);
		}
        return dBManager;
    }
    
    /**
     * 退出登陆时释放单例
     * @param context
     */
    public static void close(Context context) {
        if (null != dBManager) {
        	// Only the reference is cleared; databases that are already open stay open until
        	// closeDatabase is called on them.
        	dBManager = null;
        }
       
    }
    
    /**
     *关闭数据库，释放资源
     *@param dataBase:数据库
     *@param cursor:游标
     */
    public void closeDatabase(SQLiteDatabase dataBase,Cursor cursor) {
       // Either argument may be null and is then skipped.
       if (dataBase != null) {
            dataBase.close();
        }
      if (cursor!= null) {
    	  cursor.close();
      }
       
    }
    
    /**
     *打开数据库
     *@return 返回数据库的可读可写实例
     *@throws PackageManager.NameNotFoundException
     * 
     */
    public SQLiteDatabase openDatabase() throws PackageManager.NameNotFoundException {
        // Each call builds a new helper, so the caller should keep the returned database and close
        // it when done.
        return getDatabaseHelper().getWritableDatabase();
    }
    
    /**
     * 获得SQLiteOpenHelper的实例
     * @return SQLiteOpenHelper的实例
     * 
     */
    public SDCardDataBaseHelper getDatabaseHelper() throws PackageManager.NameNotFoundException {
    	// The database version is the app's versionCode, so a newer build passes a higher version
    	// to the helper. NameNotFoundException is thrown if the app's own package cannot be found.
    	int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        return new SDCardDataBaseHelper(mContext,databaseName, null,versionCode);//数据库版本号取应用的versionCode
    }
    
}
