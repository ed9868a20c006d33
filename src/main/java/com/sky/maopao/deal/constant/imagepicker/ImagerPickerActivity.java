/*
 * Shows the phone's jpeg and png pictures in a grid and lets the user pick some for a sale.
 * loadImages fills mImagePaths on MyApp's coreThreadPool and posts the result to the main thread.
 * Taps call the adapter's toggle, which edits the static MyImgPickerAdapter.mSelectedImage, and
 * refreshDone then rewrites the count on the done button. Done and back both only finish the page,
 * because the picks already sit in that shared list.
 */
package com.sky.maopao.deal.constant.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择出售物品的图片：列出手机里的图片（MediaStore），点选最多 MyImgPickerAdapter.MAX_SELECTED 张。
 * The picks go straight into MyImgPickerAdapter.mSelectedImage (file paths), which the sell page
 * reads again in onResume, so "完成" and back both just close this page.
 */
public class ImagerPickerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView mGridView;
	private TextView tv_empty;
	private Button btn_done;
	private MyImgPickerAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so it is refilled in place with clear and addAll
	 * rather than replaced, and notifyDataSetChanged then redraws the grid.
	 */
	private final List<String> mImagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_activity_image_picker);

		findViewById(R.id.back).setOnClickListener(this);
		btn_done = (Button) findViewById(R.id.picker_done);
		btn_done.setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.picker_empty);
		mGridView = (GridView) findViewById(R.id.picker_gridview);
		mAdapter = new MyImgPickerAdapter(this, mImagePaths);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// Shows the count before anything loads, since mSelectedImage can already hold picks from
		// an earlier visit to this page.
		refreshDone();

		loadImages();
	}

	/**
	 * Queries the phone's jpeg and png pictures, newest first, off the main thread.
	 */
	private void loadImages() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final List<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA },
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED + " desc");
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String path = cursor.getString(0);
							if (path != null) {
								paths.add(path);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// mImagePaths and the views are changed only here, on the main thread; a failed or
				// empty query still arrives with an empty list and shows the empty text.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImagePaths.clear();
						mImagePaths.addAll(paths);
						mAdapter.notifyDataSetChanged();
						tv_empty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	private void refreshDone() {
		btn_done.setText(getString(R.string.deal_picker_done,
				MyImgPickerAdapter.mSelectedImage.size(), MyImgPickerAdapter.MAX_SELECTED));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// false comes back only when MAX_SELECTED pictures are picked and the tap was on an
		// unpicked one; unpicking always succeeds.
		if (!mAdapter.toggle(position)) {
			Toast.makeText(this, getString(R.string.deal_picker_max,
					MyImgPickerAdapter.MAX_SELECTED), Toast.LENGTH_SHORT).show();
		}
		refreshDone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.picker_done:
			finish();
			break;
		}
	}
}
