/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.storage): where the SDK caches its video files. */
package com.pc.android.core.storage;

import android.content.Context;

import java.io.File;

public class StorageHelper {

	public static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "pcvideo");
		dir.mkdirs();
		return dir;
	}
}
