package com.ff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: compressed copies for upload, saved pictures and the latest screenshot.
 */
public class ImageUtils {

	/** Longest side of a picture prepared for upload. */
	private static final int UPLOAD_MAX = 800;

	/** A JPEG copy of the picture at path, at most 800 pixels a side, in the cache folder. */
	public static String compressBitmapReturnPath(Context context, String path, String name) {
		return compressBitmapReturnPath(context, path, UPLOAD_MAX, UPLOAD_MAX, name);
	}

	/** A JPEG copy of the picture at path, within width by height, in the cache folder. */
	public static String compressBitmapReturnPath(Context context, String path, int width, int height, String name) {
		Bitmap bitmap = AsyncListIconLoader.extractThumbNail(path, height, width, false);
		if (bitmap == null) {
			return path;
		}
		File out = new File((context != null ? context : MyApp.getInstance()).getCacheDir(), name + ".jpg");
		try {
			FileOutputStream os = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			} finally {
				os.close();
			}
			return out.getPath();
		} catch (IOException e) {
			return path;
		}
	}

	/** Saves a picture as PNG in /sdcard/mp/, named after the last part of name (a URL or a path). */
	public static boolean saveBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || name == null) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "mp");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		String fileName = name.substring(name.lastIndexOf('/') + 1);
		if (fileName.length() == 0) {
			fileName = String.valueOf(System.currentTimeMillis());
		}
		try {
			FileOutputStream os = new FileOutputStream(new File(dir, fileName));
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** The newest picture in the screenshot folder, or null when there is none. */
	public static String getLatestScreenShotPath(Context context) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		File[] files = dir.listFiles();
		File latest = null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && (latest == null || f.lastModified() > latest.lastModified())) {
					latest = f;
				}
			}
		}
		return latest == null ? null : latest.getPath();
	}

	/** The picture in file, decoded to fit width by height. */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		return AsyncListIconLoader.extractThumbNail(file.getPath(), height, width, false);
	}
}
