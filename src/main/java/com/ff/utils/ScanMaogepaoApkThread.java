/*
 * Background thread that walks external storage depth-first, looking for the first APK whose name
 * carries a sharer's user ID after a fixed prefix. It reports that ID, along with the current
 * user's ID, through ClientApi.userShareNotify and then aborts the walk. The abort is a
 * StopException thrown from inside the recursion and caught in run, which unwinds every pending
 * level at once.
 */
package com.ff.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.sky.mopovip.model.UserInfo;

import java.io.File;

/**
 * 遍历sdcard上文件的线程类
 */
public class ScanMaogepaoApkThread extends Thread {
	private final static String TAG = ScanMaogepaoApkThread.class.getSimpleName();
	private Context mContext;
	String shareUserId = null;

	public ScanMaogepaoApkThread(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void run() {
		System.out.println(TAG+":thread begin!");
		if (ToolUtils.isSDcardExist() && ToolUtils.checkNetworkAvailable()) {// 没网络,不遍历
			try {
				FindApkFile(Environment.getExternalStorageDirectory());
			} catch (StopException e) {
			}
			System.out.println(TAG+":scan finish!");
		}
		System.out.println(TAG+":thread finish!");
	}

	private void FindApkFile(File file) {
		if (file.isFile()) {
			String name = file.getName();
			if (ToolUtils.DEBUG_ENABLED) {
				System.out.println(name);
			}
			// 找到了
			if (name.startsWith("maogepao_") && name.endsWith(".apk")) {
				/** 从"maogepao_用户id.apk"中截出用户id */
				System.out.println(TAG+":inside--->"+ name);
				// For a matching name ending in "_123.apk", the underscore split gives "123.apk"
				// and the dot split gives "123", which is stored in shareUserId. With extra
				// underscores, as in "_12_3.apk", the result is "12".
				String[] nameParts = name.split("_");
				if (nameParts[1] != null) {
					String[] idAndExtension = nameParts[1].split("\\u002E");
					if (idAndExtension[0] != null) {
						shareUserId = idAndExtension[0];
						// 上报"下载分享"+shareUserId
						ClientApi.userShareNotify(shareUserId, UserInfo.getUserId(), new ClientApi.ResultListener() {
							
							@Override
							public void onSuccessWithBundle(Bundle resultBundle) {
								
							}
							
							@Override
							public void onSuccess() {
								if (ToolUtils.DEBUG_ENABLED) {
									ToolUtils.showmsg("onSuccess()");
								}
								
							}
							
							@Override
							public void onFail(String errorMsg) {
								if (ToolUtils.DEBUG_ENABLED) {
									ToolUtils.showmsg(errorMsg);
								}
								
							}
						});
						// Thrown right after the report call, whatever its result, so the walk
						// ends at the first match.
						throw new StopException();// 只要找到一个apk就把遍历停掉
					}
				}
			}
		} else {
			// listFiles returns null for a directory that cannot be read, so such directories are
			// skipped.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File child : files)
					FindApkFile(child);
			}
		}
	}

	static class StopException extends RuntimeException {
	}
}
