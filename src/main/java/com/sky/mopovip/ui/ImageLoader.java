/*
 * Process-wide wrapper around Universal Image Loader: the first getInstance call sets up that
 * library with a default configuration built from the application context.
 */
package com.sky.mopovip.ui;

import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
	private static ImageLoader instance = null;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
					new ImageLoaderConfiguration.Builder(MyApp.getInstance().getApplicationContext()).build());
		}
		return instance;
	}

	public void displayImage(String iconPath, ImageView imageView, DisplayImageOptions options) {
		// Every path goes through AsyncListIconLoader.getBigHeadPicPrefix with size 144 before it
		// is loaded.
		iconPath = AsyncListIconLoader.getBigHeadPicPrefix(144, iconPath);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconPath, imageView, options);
	}
}
