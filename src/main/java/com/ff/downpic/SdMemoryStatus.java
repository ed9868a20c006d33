package com.ff.downpic;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space, in bytes, on the SD card and in internal storage.
 */
public class SdMemoryStatus {

	public static long getSDFreeSize() {
		return freeBytes(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getAvailableInternalMemorySize() {
		return freeBytes(Environment.getDataDirectory().getPath());
	}

	private static long freeBytes(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
