/*
 * Writes one info log line under a shared tag for each app start, app exit or stat record; the
 * shown methods do nothing else and upload nothing.
 */
package com.sky.maopao.thirdpay;

import android.app.Activity;
import android.util.Log;

/**
 * 测试数据统计
 * 
 */
public class StartRecord {
	private static final String tag = "[StartRecord]";
	private Activity mActivity = null;
	public StartRecord(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * 记录一次数据统计（仅打印日志）
	 */
	public void record(String activity,String extra,int value,int paymethod){
		Log.i(tag, "record upload");
	}
	//启动的时候记录日志
	public void startApp(){
		Log.i(tag, "startApp upload");
	}
	//退出app的时候记录日志
	public void exitApp(){
		Log.i(tag, "exitApp upload");
	}
	
}
