package com.sky.maopao.deal.constant.imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sky.mopovipandroid.R;

import java.util.LinkedList;
import java.util.List;

/**
 * The grid of the phone's pictures in ImagerPickerActivity. The pictures picked so far (file
 * paths, in the order they were picked) are kept in the static mSelectedImage, which the sell
 * pages read when they come back and hand to the upload; resetSelectedImages empties it when a
 * sale is left.
 */
public class MyImgPickerAdapter extends BaseAdapter {

	/** at most this many pictures go with one sale */
	public static final int MAX_SELECTED = 9;

	/**
	 * Kept as one list object for the whole run: the sell pages hold a reference to it.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	public static void resetSelectedImages() {
		mSelectedImage.clear();
	}

	private Context mContext;
	private List<String> mImagePaths;

	public MyImgPickerAdapter(Context context, List<String> imagePaths) {
		mContext = context;
		mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public String getItem(int position) {
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks the picture at position, or unpicks it when it was picked. Returns false (and changes
	 * nothing) when MAX_SELECTED pictures are already picked.
	 */
	public boolean toggle(int position) {
		String path = mImagePaths.get(position);
		if (mSelectedImage.contains(path)) {
			mSelectedImage.remove(path);
		} else if (mSelectedImage.size() >= MAX_SELECTED) {
			return false;
		} else {
			mSelectedImage.add(path);
		}
		notifyDataSetChanged();
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.deal_griditem_image_picker, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.picker_item_image);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.picker_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mImagePaths.get(position);
		holder.iv_image.setImageBitmap(null);
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holder.iv_image);
		if (mSelectedImage.contains(path)) {
			holder.iv_check.setImageResource(R.drawable.checkbox_checked);
			holder.iv_image.setAlpha(0.6f);
		} else {
			holder.iv_check.setImageResource(R.drawable.checkbox_unchecked);
			holder.iv_image.setAlpha(1f);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		ImageView iv_check;
	}
}
