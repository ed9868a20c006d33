/*
 * Deletes cached files on a background thread. For each value in the expire list it rebuilds the
 * cache file name as the MD5 hash of that id under the cache directory, and removes the file if it
 * is present.
 */
package com.pc.android.video.task;

import android.content.Context;

import com.pc.android.core.storage.StorageHelper;
import com.pc.android.core.util.HashUtil;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除过期的缓存文件
 */
class ExpiredFileCleaner implements Runnable {

	private final Context context;

	private final JSONObject expireList;
	final WallInitTask owner;

	ExpiredFileCleaner(final WallInitTask owner, final JSONObject jsonObject,
			Context context) {
		this.owner = owner;
		expireList = jsonObject;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Iterator<String> keys = expireList.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Keys are ignored; only the values name files.
				String id = expireList.getString(key);
				String path = StorageHelper.getCacheDir(context).getAbsolutePath()
						+ File.separator + HashUtil.hash("MD5", id);
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
