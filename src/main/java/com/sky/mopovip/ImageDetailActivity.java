/*
 * Full-screen viewer that pages through picture paths passed in by getMyStartIntent, starting at a
 * chosen position. onCreate inflates one page view per picture up front and builds a row of dot
 * indicators. The adapter hands back those prebuilt views and finds each page's PhotoView and
 * progress bar through a ViewHolder tag. Each page first shows a cached 240-size thumbnail, then
 * loads a 720-size image on a worker thread and posts it to the main thread. There it is shown and
 * cached in bigBitmaps by position. A tap closes the viewer, and a long press opens a dialog whose
 * entry saves that cached large bitmap.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.ThreadManager;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.minus.photoview.OuterViewPager;
import com.minus.photoview.PhotoView;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片详细查看
 * 
 */
public class ImageDetailActivity extends Activity implements View.OnClickListener,View.OnLongClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Picture paths; an index here is also the pager position, the page view index and the dot
	 * index.
	 */
	String pics[];
	AlertDialog ad;
	/**
	 * Large bitmaps keyed by page position, filled on the main thread after a successful load and
	 * recycled in onDestroy.
	 */
	Map<Integer,Bitmap> bigBitmaps=new HashMap<Integer, Bitmap>();
	
	/**
	 * The extras are read back in onCreate under the same three keys.
	 */
	public static Intent getMyStartIntent(Context c, String[] pics, int pos,
			String oldimgpath) {
		Intent intent = new Intent(c, ImageDetailActivity.class);
		intent.putExtra("pos", pos);
		intent.putExtra("pics", pics);
		intent.putExtra("oldimgpath", oldimgpath);
		return intent;

	}
	/**
	 * pos is rewritten each time instantiateItem binds the page, so the save dialog knows which
	 * picture to store.
	 */
	public class ViewHolder {
		int pos;
		PhotoView content_iv;
		ProgressBar pb;
		RelativeLayout relativelayout;
		public int getPos() {
			return pos;
		}
		public void setPos(int pos) {
			this.pos = pos;
		}
	}
	OuterViewPager vp; // 图片滑动容器
	/**
	 * Prebuilt in onCreate and never inflated again; destroyItem only detaches them.
	 */
	List<View> imgnavigationpagers = new ArrayList<View>(); // 图片导航集合
	LinearLayout group; // 图片导航指针集合
	ImageView imgnavigationpoins[]; // 图片单一导航指针
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_activity);
		String imgpath = getIntent().getStringExtra("oldimgpath");
		int pos = getIntent().getIntExtra("pos", 0);
		pics = getIntent().getStringArrayExtra("pics");
		if(pics!=null){
			String name = pics[getIntent().getIntExtra("pos", 0)];
		}
		for (String s : pics) {
			View v = View.inflate(ImageDetailActivity.this,
					R.layout.image_detail_lay, null);
			ViewHolder vh = new ViewHolder();
			initView(vh, v);
			imgnavigationpagers.add(v);
		}
		group = (LinearLayout) findViewById(R.id.viewGroup);
		// Sized to the page count; dot 0 starts as selected, and onPageSelected updates the dots
		// from then on.
		imgnavigationpoins = new PhotoView[imgnavigationpagers.size()];
		for (int i = 0; i < imgnavigationpagers.size(); i++) {
			PhotoView imageview = new PhotoView(ImageDetailActivity.this);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			imageview.setLayoutParams(lp);
			imgnavigationpoins[i] = imageview;
			if (i == 0) {
				imgnavigationpoins[i]
						.setBackgroundResource(R.drawable.guid_activity_dot_selected);
			} else {
				imgnavigationpoins[i]
						.setBackgroundResource(R.drawable.guid_activity_dot_normal);
			}
			group.addView(imgnavigationpoins[i]);
		}
		vp = (OuterViewPager) findViewById(R.id.vp);
		vp.setAdapter(new MyPagerAdapter(pics));
		vp.setOnPageChangeListener(this);
		// A limit of 5 keeps up to five pages on each side attached, so their views and large
		// loads are not redone on short swipes.
		vp.setOffscreenPageLimit(5);
		vp.setCurrentItem(pos);// 默认显示该图片
	}
	/**
	 * Tags the page root with its holder. onLongClick reads the tag from content_iv's parent, so
	 * the image must stay a direct child of that root.
	 */
	public void initView(ViewHolder vh,View v){
		vh.content_iv=(PhotoView) v.findViewById(R.id.content_iv);
		vh.content_iv.setOnLongClickListener(this);
		vh.content_iv.setOnClickListener(this);
		vh.pb=(ProgressBar)v.findViewById(R.id.pb);
		v.setTag(vh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_iv:
			finish();
			break;
		// linelay1 is the save entry in the long-press dialog.
		case R.id.linelay1:
			 ad.dismiss();
			 // The entry's parent is the dialog content view that onLongClick tagged with the
			 // page's holder.
			 ViewHolder vh=(ViewHolder)((LinearLayout)v.getParent()).getTag();
			 final int pos=vh.getPos();
			 // Only the 720-size bitmap is saved; if its load has not finished or returned null,
			 // the user is told to retry.
			 final Bitmap b=bigBitmaps.get(pos);
			 if(b!=null){
				 // The pool thread works on its own copy, since onDestroy recycles the cached bitmap.
				 final Bitmap copy=b.copy(Bitmap.Config.ARGB_8888, false);
				 MyApp.getInstance().coreThreadPool.execute(new Runnable(){
					 public void run() {
					   // On success the copy is also inserted into the media store, and a scan of
					   // the external storage root is broadcast.
					   if(copy!=null&&ImageUtils.saveBitmap(copy, pics[pos])){
						   ToolUtils.showmsg("图片已保存至/sdcard/mp/ 文件夹下");
						   MediaStore.Images.Media.insertImage(getContentResolver(),copy,"myPhoto","");

						   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
					   }else{
						   ToolUtils.showmsg("保存失败");
					   }
					   if(copy!=null){
						   copy.recycle();
					   }
					 }});
			 }else{
				 ToolUtils.showmsg("图片不存在，请重试");
			 }
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles every cached large bitmap when the viewer is destroyed.
		for(int i:bigBitmaps.keySet()){
			if(bigBitmaps.get(i)!=null){
				bigBitmaps.get(i).recycle();
			}
		}
		super.onDestroy();
	}

	public class MyPagerAdapter extends PagerAdapter {
		String[] pics; 
		MyPagerAdapter(String[] pics){
			this.pics=pics;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public int getCount() {
			return pics == null ? 0 : pics.length;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Reuses the prebuilt view and updates its holder's position for later dialog clicks.
			View v = imgnavigationpagers.get(position);
			final ViewHolder vh = (ViewHolder)v.getTag();
			vh.setPos(position);
			
			String url=null;
			Bitmap bitmap=null;
			if(url==null){
				// Builds the 240-size URL and shows it straight away if the memory cache has it,
				// while the large version loads.
				url = AsyncListIconLoader.getSmallHeadPicPrefix(ImageDetailActivity.this, 240, pics[position]);
				 bitmap=AsyncListIconLoader.getInstance(
						ImageDetailActivity.this).getBitmapFromMemCache(url);
				if (bitmap != null) {
					vh.content_iv.setImageBitmap(bitmap);
				}
			}
		
			
			ThreadManager.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					// If position is not yet cached, a 720x720 image is fetched on the worker
					// thread and the UI update is posted. Otherwise only the cached bitmap is
					// posted for display.
					if(bigBitmaps.get(position)==null){
						final String url = AsyncListIconLoader.getSmallHeadPicPrefix(ImageDetailActivity.this, 720, pics[position]);
						final Bitmap bigBitmap=  AsyncListIconLoader.getInstance(
								ImageDetailActivity.this).loadImageFromInternet(url, 720, 720, false);
						MyApp.handler.post(new Runnable(){

							@Override
							public void run() {
								if(bigBitmap!=null){
								 vh.content_iv.setImageBitmap(bigBitmap);
								 bigBitmaps.put(position,bigBitmap);
								}
								// The progress bar is hidden even when the load returns null,
								// leaving the thumbnail or an empty view.
								vh.pb.setVisibility(View.GONE);
							}});
					}else{
						MyApp.handler.post(new Runnable(){

							@Override
							public void run() {
								vh.content_iv.setImageBitmap(bigBitmaps.get(position)); 
								vh.pb.setVisibility(View.GONE);
							}});
						}
			}});
			((OuterViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((OuterViewPager) container)
					.removeView(imgnavigationpagers.get(position));
		}

		@Override
		public void finishUpdate(View container) {
           
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}
	@Override
	public void onPageSelected(int position) {
		// Resets every dot, then marks the selected one; with 4 dots and position 2, dots 0, 1 and
		// 3 are normal and dot 2 is selected.
		for (int i = 0; i < imgnavigationpoins.length; i++) {
			imgnavigationpoins[i]
					.setBackgroundResource(R.drawable.guid_activity_dot_normal);
			if (position == i) {
				imgnavigationpoins[(position)]
						.setBackgroundResource(R.drawable.guid_activity_dot_selected);
			}
		}
		
	}
	boolean isScrolled=false;
	@Override
	public void onPageScrollStateChanged(int state) {
		// Cleared when a drag starts and set once the pager settles.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			isScrolled=false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			isScrolled=true;
			break;
		}
		
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.content_iv:
			// The holder is passed to the dialog content by tag, so the save click can find the
			// position.
			final ViewHolder vh=(ViewHolder)((ViewGroup)v.getParent()).getTag();
			ad = new AlertDialog.Builder(this).create();
			View view=View.inflate(this, R.layout.dialog_list, null);
			view.setTag(vh);
			view.findViewById(R.id.linelay1).setOnClickListener(this);
			ad.show();
			ad.setContentView(view);
			WindowManager.LayoutParams lp=ad.getWindow().getAttributes();
			// Stretches the dialog to the screen width reported by MyApp.
			lp.width=MyApp.getInstance().getWidthPixels();
			ad.getWindow().setAttributes(lp);
			// Returning true consumes the long press, so the tap-to-finish click does not also
			// fire.
			return true;
		default:
			break;
		}
		return false;
	}
}
