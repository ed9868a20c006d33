package com.sky.mopovip;

import com.ff.download.FileDB;
import com.ff.download.FileOpenHelper;
import com.ff.download.MyDownloadManager;

import java.lang.reflect.Field;

import org.junit.Before;

/** A new process: no download manager yet (its singletons go with the process). */
public abstract class GamesPhoneTest extends JobTest {

	@Before
	public void freshDownloads() throws Exception {
		MyDownloadManager.instance = null;
		for (Class<?> c : new Class<?>[] { FileDB.class, FileOpenHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
