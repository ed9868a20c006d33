/*
 * Reads the paths of JPEG and PNG images from the device media store and hands them to a grid
 * adapter. Each onResume queries again and builds a fresh adapter. The adapter inflates grid cells
 * and keeps their child views in a Viewholder stored in each cell's tag.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends Activity{
    private ContentResolver mContentResolver;
    private GridView mGridView;
    private SelectPictureAdapter selectPictureAdapter;
    /**
     * Replaced on each resume by a new query result.
     */
    private List<String> photos = new ArrayList<>();
    private String TAG = SelectPictureActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_gridview_activity);
        mContentResolver = getContentResolver();
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void onResume() {
        // Querying on every resume picks up images added while the activity was in the background.
        photos = getPhotos();
        selectPictureAdapter = new SelectPictureAdapter(photos);
        mGridView.setAdapter(selectPictureAdapter);
        super.onResume();
    }

    /**
     * 相册中的图片路径
     */
    private List<String> getPhotos() {
        // The two placeholders are bound in order to the JPEG and PNG MIME types, and rows come
        // highest ID first.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA}, "mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media._ID + " DESC");
        List<String> photos = new ArrayList<>();
        while (mCursor.moveToNext()) {
            // Column indexes are looked up again for every row.
            long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Log.d(TAG, "id--->path--->" + id + "     " + path);
            photos.add(path);
        }
        // Closing the cursor releases the query's resources once all paths are copied into the
        // list.
        mCursor.close();
        return photos;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配器
     */
    class SelectPictureAdapter extends BaseAdapter{
        /**
         * Holds the list passed in, not a copy.
         */
        private List<String> photoPaths;

        public SelectPictureAdapter(List<String> photoPaths) {
            this.photoPaths = photoPaths;

        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String s = photoPaths.get(position);

            Viewholder vh = null;
            // A new cell is inflated only when no recycled view is offered; its child lookups are
            // then stored in the tag so reused cells skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_picture_gridview_item, null);
                vh = new Viewholder();
                vh.mImageView = (ImageView) convertView.findViewById(R.id.pic);
                vh.mCheckBox = (CheckBox) convertView.findViewById(R.id.is_selected);
                convertView.setTag(vh);
            } else {
                vh = (Viewholder) convertView.getTag();
            }


            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class Viewholder {
        ImageView mImageView;
        CheckBox mCheckBox;
    }
}
