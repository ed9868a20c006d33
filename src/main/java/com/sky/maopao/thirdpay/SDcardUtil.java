/*
 * Reports whether external storage is mounted and, if it is, whether its root directory can be
 * both read and written.
 */
package com.sky.maopao.thirdpay;

import android.os.Environment;

import java.io.File;

public class SDcardUtil {
	/**
	 * 内置sdcard是否挂载
	 * @return
	 */
	public static boolean isSDMounted(){
		String state = android.os.Environment.getExternalStorageState();
		return state.equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * 内置sdcard是否可用
	 * @return
	 */
	public static boolean isSDAvailable() {
		boolean ret = false;
		if (isSDMounted()) {
			File file = android.os.Environment.getExternalStorageDirectory();
			// Being mounted is not enough; both read and write access are needed for true.
			if (file.canRead() && file.canWrite()) {
				ret = true;
			}
		}
		return ret;
	}
}
