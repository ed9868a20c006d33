/*
 * Offers three buttons: pick from the gallery, take a photo, or cancel, and any other click just
 * finishes. The chosen picture comes back in onActivityResult and becomes a file path, through
 * pathOf for a gallery address or save for the camera's bitmap. When no path results, the activity
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.sky.mopovipandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture from the gallery or takes one with the camera, and returns RESULT_OK with the
 * local file's path in "photo_path" and its address in "photo_uri" (for a crop).
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_activity);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_take_photo:
			// No output address is given, so the camera returns a small bitmap in the "data" extra
			// instead of writing a full-size file.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == PICK_PHOTO && data.getData() != null) {
				path = pathOf(data.getData());
			} else if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
				path = save((Bitmap) data.getExtras().get("data"));
			}
		}
		if (path != null) {
			Intent result = new Intent();
			result.putExtra("photo_path", path);
			result.putExtra("photo_uri", Uri.fromFile(new File(path)));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** The file behind a picked picture's address. */
	private String pathOf(Uri uri) {
		// A file address already names the path; any other address is looked up through the
		// MediaStore DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, so no result is returned.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Keeps a camera picture as a file. */
	private String save(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// A millisecond timestamp keeps names apart, and the file is placed in the app's cache
		// directory.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream os = new FileOutputStream(file);
			try {
				// JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}
}
