/*
 * Loads bitmaps for list ImageViews through three tiers: a process-wide LRU memory cache, then an
 * image file under the SD card or app files directory, then an HTTP download saved to that
 * directory. loadIcon answers from memory or shows a placeholder and queues a ThreadManager task
 * keyed by URL; that task calls createImageLoadTask, which runs loadImageFromInternet (file
 * lookup, download, extractThumbNail) and posts the bitmap to the shared handler. Each ImageView's
 * tag holds the URL it was last bound to, and results are applied only while the tag still
 * matches, so a recycled list row never shows another row's picture. Static helpers decode files
 * with sample sizes kept under a pixel budget and EXIF rotation applied.
 */
package com.ff.downpic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import junit.framework.Assert;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片加载类
 */
public class AsyncListIconLoader {
	public static final int PREVIEWPICSIZE = 240;
	public static final int HEADPICSIZE = 144;
	public static final int FULLWIDTH = 720;
	/**
	 * Internal-storage cache root, used when no SD card exists or the card lacks free space.
	 */
	public static final String CACHE_ROOT = "/data/data/com.sky.mopovipandroid/files/";
	public static final String CACHE_IMAGE_PATH = "/data/data/com.sky.mopovipandroid/files/images/";
	/**
	 * Resolved once, when the class loads, from the external storage directory at that moment.
	 */
	public static final String SCARD_ROOT = Environment.getExternalStorageDirectory().getPath()+"/mopovip/";
	public static final String SCARD_DOWNLOAD_PATH = SCARD_ROOT+"download/";
	public static final String SCARD_IMAGE_PATH = SCARD_ROOT+"images/";
	/**
	 * Pixel budget of 1,310,720: the sample size grows until width*height/inSampleSize is at or
	 * below this.
	 */
	private static final int MAX_DECODE_PICTURE_SIZE = 1280 * 1024;
	/**
	 * Created eagerly at class load, so every caller shares one memory cache.
	 */
	private static AsyncListIconLoader instance = new AsyncListIconLoader();
	/**
	 * Keyed by URL or file path and sized in kilobytes via sizeOf.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Worker threads post ImageView updates through this handler rather than touching views
	 * directly.
	 */
	private Handler handler = MyApp.handler;
	
	/**
	 * The cache gets a quarter of the VM heap limit, in KB; e.g. a 256 MB limit gives 262144 KB
	 * and a 65536 KB cache.
	 */
	private AsyncListIconLoader()
	{
		//get max available VM memory, exceeding this amount will throw an
        //OutOfMemory exception. Store in Kb.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        //use 1/4th of available memory for this memory cache.
        final int cacheSize = maxMemory / 4;
		 mMemoryCache = new LruCache<String, Bitmap>(cacheSize){

			// Counts each bitmap's pixel bytes in KB; a 240x240 RGB_565 bitmap has 480-byte rows,
			// so 480*240/1024 = 112. Integer division counts bitmaps under 1 KB as 0.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
			 @Override
		        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		            super.entryRemoved(evicted, key, oldValue, newValue);
		        }
		};
	}
	
	/**
	 * The context argument is not read; the same eager instance is returned every time.
	 */
	public static synchronized AsyncListIconLoader getInstance(Context context)
	{
		return instance;
	}
	
	/**
	 * 获取图片cache
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key)
    {
		// LruCache.get throws on a null key, so null is answered here with a cache miss.
		if(key==null)
			 return null;
     return mMemoryCache.get(key);
    }
	
	/**
	 * 删除cache
	 */
	public void clearCache()
	{
		// Drops every entry from the cache; the bitmaps themselves are not recycled here.
		mMemoryCache.evictAll();
	}

	/**
	 * The height parameter is the size times screen density, truncated; e.g. 48 at density 2.0
	 * gives height=96.
	 */
	public static String getSmallHeadPicPrefix(Activity activity,int SmallHeadPicSize,String userHeadImgUrl) {
		return "http://www.picserver.example/picapp/imageZoom?height="+ ((int)(SmallHeadPicSize * MyApp.getInstance().getDensity())+"&imgName=" + userHeadImgUrl);
	}
	
	/**
	 * Same height calculation as the overload above, but built on a different server.
	 */
	public static String getSmallHeadPicPrefix(int SmallHeadPicSize,String userHeadImgUrl) {
		return "http://kf.uploadserver.example/picapp/imageZoom?height="+ ((int)(SmallHeadPicSize * MyApp.getInstance().getDensity())+"&imgName=" + userHeadImgUrl);
	}

	/**
	 * The phone value becomes the image name in the download URL as is.
	 */
	public static String getUploadPicPrefix(String phone) {
		return "http://kf.uploadserver.example/picapp/imgUpload/down?&imgName="+ phone;
	}

	/**
	 * Height is scaled by density like the small-head variants; e.g. 144 at density 1.5 gives 216.
	 */
	public static String getBigHeadPicPrefix(int BigHeadPicSize,String userHeadImgUrl) {
		return "http://www.picserver.example/picapp/imageZoom?height="+ ((int)(BigHeadPicSize * MyApp.getInstance().getDensity()))+ "&imgName=" + userHeadImgUrl;
	}

	/**
	 * 
	 * @param iconUrl
	 *            格式:http://host:port/...
	 * @param imageView
	 *            要更新的imageView
	 */
	public void loadIcon(final String iconUrl, final ImageView imageView,final Boolean isHead,final int height,final int width,final boolean cutfull) {
		// The tag is set first, so later asynchronous steps can tell whether this view has since
		// been rebound to another URL.
		imageView.setTag(iconUrl);
		// A memory hit is applied synchronously on the caller's thread with no task queued.
		Bitmap bitmap = getBitmapFromMemCache(iconUrl);
		
		if (bitmap != null) {// 若有内存cache，直接更新,否则创建一个ImageLoadTask
			imageView.setImageBitmap(bitmap);
		} else {
			// The placeholder replaces whatever a recycled view still shows while the download
			// runs.
			setDefeatImg(imageView,isHead);
			
			// Tasks are keyed by the URL; the finally block removes that key whether the load
			// succeeded, was skipped or threw.
			ThreadManager.getInstance().execute(iconUrl, new TaskIdRunnable(iconUrl) {
				@Override
				public void run() {
					try {
						
							// The preference is read on every task, and a download happens only
							// while "download_show_pic" is false, which is also the default when
							// unset.
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()); 
							boolean isShow = sp.getBoolean("download_show_pic",  false);
					
							// Blank URLs and the literal string "null" are skipped, so the
							// placeholder stays.
							if (ToolUtils.isBlank(iconUrl)||iconUrl.equals("null")) {
							} else if (!isShow) {
								// 若没有cache，则新建一个ImageLoadTask
								createImageLoadTask(iconUrl, imageView,isHead,height,width,cutfull);
							}
					
					}catch (Exception e) {
					// 出现异常后不再重试
					
				} finally {
					ThreadManager.getInstance().remove(iconUrl);
				} 
				}
			}); 
			
		}
	}
	
	//设置背景图片
	public void setDefeatImg(ImageView imageView,Boolean isHead)
	{
		// Both branches set the same drawable, so isHead does not change the result.
		if (imageView!=null) {
			 if (isHead){
				imageView.setImageResource(R.drawable.list_icon_shape);
			
		}else{
			 imageView.setImageResource(R.drawable.list_icon_shape);   
		}}   
		
		
	}

	public void createImageLoadTask(final String url, final ImageView iv,final boolean isHead,final int height,final int width,final boolean cutfull) {
		// Performs file and network I/O on the calling thread, so it runs inside the worker queued
		// by loadIcon.
		final Bitmap bitmap = loadImageFromInternet(url, height, width,cutfull);
		
		if(bitmap==null)
		{	
					// On failure the placeholder is reapplied only if the view still carries this
					// URL.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Appending "" turns a null tag into "null", so the comparison never
							// throws.
							if (iv != null && url.equals(iv.getTag()+""))
								setDefeatImg(iv,isHead);
						}
					});
		}
		else
		{
		// Cached before posting, so a later loadIcon for the same URL is served from memory.
		addBitmapToMemoryCache(url, bitmap);
		if (iv != null) {
			final String newUrl = iv.getTag()+"";
			// The tag is checked on the worker thread before posting, so stale results are dropped
			// before reaching the handler.
			if(url.equals(newUrl))//防止此时手指滑动了listView导致列表项被复用，本次更新已失效
			{
			    	 handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (iv != null) {
									iv.setImageBitmap(bitmap);
									
								}
							}
						});
			}
		}
		}
		
	}
	//图片比较小
	public  Bitmap getImageWithPath(String path,int height,int width,boolean cutfull)
	{
		// The cache key is the path alone, so a later call with another height or width gets the
		// bitmap from the first decode.
		Bitmap bp = null;
		bp = getBitmapFromMemCache(path);
		if(bp==null)
		{
		bp = extractThumbNail(path,height,width,cutfull);
		if(bp!=null)
		{
		addBitmapToMemoryCache(path, bp);
		}
		}
		return bp;
		
	}
	
	
	/**
	 * Does nothing when the view is null; newUrl is captured on the worker thread before the post.
	 */
	public void createImageLoadTask(final String url, final ImageView iv,final String tage,final int height,final int width,boolean cutfull) {
		
		if (iv != null) {
		final Bitmap bitmap = loadImageFromInternet(url, height, width, cutfull);
	if(bitmap!=null)
	{	
		addBitmapToMemoryCache(url, bitmap);
		if (iv != null) {
			final String newUrl = iv.getTag()+"";
			if(url.equals(newUrl))//防止此时手指滑动了listView导致列表项被复用，本次更新已失效
		    	 handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (url.equals(newUrl)) {
								iv.setImageBitmap(bitmap);
								
							}
						}
					});
		}
		
	}
		}
		
	
	}

	
	
	/**
	 * Returns the bitmap even when the view was rebound; unlike the overloads above, it does not
	 * add it to the memory cache.
	 */
	public Bitmap getFixImageLoadTask(final String url, final ImageView iv,final int width,final int height) {
		
		
		final Bitmap bitmap = loadImageFromInternet(url, height, width,false);
		
		if(bitmap!=null&&iv != null)
		{
			final String newUrl = iv.getTag()+"";
			if(url.equals(newUrl))//防止此时手指滑动了listView导致列表项被复用，本次更新已失效
		    	 handler.post(new Runnable() {
				
								@Override
								public void run() {
									if (url.equals(newUrl)&&iv!=null) {
										iv.setImageBitmap(bitmap);
										
									}
								}
							});
		}
			return bitmap;
	}
	
	
	/**
	 * Loads into the memory cache only, with no view to update.
	 */
	public void createImageLoadTask(final String url,final int height,final int width, boolean cutfull) {
		
		final Bitmap bitmap = loadImageFromInternet(url, height, width,cutfull);
		
		if(bitmap!=null)
		addBitmapToMemoryCache(url, bitmap);
		
	}
	
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
       // put runs only when the key is absent, so an existing bitmap is never replaced.
       if (key != null && bitmap != null && getBitmapFromMemCache(key) == null)
        {
          mMemoryCache.put(key, bitmap);
        }
   }
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
	    final int bufferSize=1024;
	    byte[] bytes=new byte[bufferSize];
	    for(;;)
	    {
	      int count=is.read(bytes, 0, bufferSize);
	      if(count==-1)
	          break;
	      os.write(bytes, 0, count);
	    }
	}
	
	
	/**
	 * Derives the cache file name: ".../pics/photo.jpg" gives "photo.jpg", or "photo" with
	 * hasSuffix true. If the URL contains "small_", everything from its first occurrence is kept,
	 * so ".../small_x/y.png" becomes "small_xy.png" once the slash is removed.
	 */
	private String getImgFileFromUrl(String url, boolean hasSuffix){
		String fileName = null;
		String[] arr=url.split("/");
		if(arr!=null)
		{
			if(url.contains("small_")){
				fileName=url.substring(url.indexOf("small_"));
			} else {
				fileName=arr[arr.length-1];
			}
			// Strips characters that are not allowed in file names; query text stays but loses its
			// "?".
			fileName=fileName.replace("?", "").replace(":", "").replace("*", "").replace("\"", "").replace("/", "").replace("\\", "").replace("<", "").replace(">", "").replace("|", "");
			if(hasSuffix) {
				int index = fileName.lastIndexOf(".");
				// index > 0 leaves names beginning with a dot whole.
				if (index > 0) {
					fileName = fileName.substring(0, index);
				}
			}
			return fileName;
		}
		return null;
	}
	/**
	 * 读文件
	 * @param fileName
	 * @return
	 */
	public static Bitmap getLocalImage(String fileName, int height, int width, boolean cutfull)
	{
		String fullPath;
		// Lookup uses the SD directory whenever a card exists, without the free-space check that
		// loadImageFromInternet applies when choosing where to write.
		if(ToolUtils.isSDcardExist()) {
			fullPath = SCARD_IMAGE_PATH+fileName;
            
		} else {
            fullPath = CACHE_IMAGE_PATH+fileName;
            // The internal directory is created and given permissions via ToolUtils before first
            // use.
            File fullPathFile=new File(CACHE_IMAGE_PATH);
			if(!fullPathFile.exists())
			{
				fullPathFile.mkdirs();
				ToolUtils.chmodPath(fullPathFile.getAbsolutePath());
			}
		}
		
		
		File fullPathFile=new File(fullPath);
	if(fullPathFile.exists()){
	// Any exception from decoding yields null, so the caller goes on to download.
	try{
		 return	extractThumbNail(fullPath,height,width,cutfull);
	}
	catch(Exception ex){}
	}
	return null;
	}
	
	/**
	 * Decodes a file for a target size; either dimension being -1 switches to 480x800. A missing
	 * file returns null before any decode.
	 */
	public static Bitmap decodeFixedBitmapFromDir(String path,int width,
			int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		File file = new File(path);

		if (!file.exists()) {
			return null; 
		} else {
			if (width == -1 || height == -1) {
				width = 480;
				height = 800;
			}
		}
		
		
		// First decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth/outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		int digree = 0; 
		   ExifInterface exif = null; 
		   try { 
		    exif = new ExifInterface(path); 
		   } catch (Exception e1) { 
		    e1.printStackTrace(); 
		   } 

		   if (exif != null) { 
		    // 读取图片中相机方向信息
		    int ori = exif.getAttributeInt( 
		      ExifInterface.TAG_ORIENTATION, 
		      ExifInterface.ORIENTATION_UNDEFINED); 
		    // Only the three rotation tags map to an angle; flips, normal and undefined leave 0.
		    switch (ori) { 
		    case ExifInterface.ORIENTATION_ROTATE_90: 
		     digree = 90; 
		     break; 
		    case ExifInterface.ORIENTATION_ROTATE_180: 
		     digree = 180; 
		     break; 
		    case ExifInterface.ORIENTATION_ROTATE_270: 
		     digree = 270; 
		     break; 
		    } 
		   } 

		   
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		    if (digree != 0) { 
		   	    Matrix m = new Matrix(); 
		   	    m.postRotate(digree); 
		   	    Bitmap tempBitmap = bitmap; 
		   	    // The rotated copy replaces the decoded bitmap; the original is recycled only when
		   	    // createBitmap returned a new object.
		   	    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap 
		   	      .getWidth(), bitmap.getHeight(), m, true); 
		   	    if (!tempBitmap.equals(bitmap)) { 
		   	    tempBitmap.recycle(); 
		   	    } 
		   	}		}
		catch (OutOfMemoryError e) {
		    // Out-of-memory returns null rather than propagating.
		    System.gc();
		    bitmap = null;
		} catch (Exception e) {
		    bitmap = null;
		}

		return bitmap;
	}
	
	
	/**
	 * Returns the source unchanged when EXIF gives no rotation or the rotation fails.
	 */
	public static Bitmap postRotateBitmap(String path,Bitmap sourceBitmap)
	{
		int digree = 0; 
	   ExifInterface exif = null; 
	   try { 
	    exif = new ExifInterface(path); 
	   } catch (Exception e1) { 
	    e1.printStackTrace(); 
	   } 

	   if (exif != null) { 
	    // 读取图片中相机方向信息
	    int ori = exif.getAttributeInt( 
	      ExifInterface.TAG_ORIENTATION, 
	      ExifInterface.ORIENTATION_UNDEFINED); 
	    switch (ori) { 
	    case ExifInterface.ORIENTATION_ROTATE_90: 
	     digree = 90; 
	     break; 
	    case ExifInterface.ORIENTATION_ROTATE_180: 
	     digree = 180; 
	     break; 
	    case ExifInterface.ORIENTATION_ROTATE_270: 
	     digree = 270; 
	     break; 
	    } 
	   } 
	if(digree!=0)
	{
		try{
	    Matrix m = new Matrix(); 
	    m.postRotate(digree); 
	    Bitmap tempBitmap = sourceBitmap; 
	   	sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap 
	   	 .getWidth(), sourceBitmap.getHeight(), m, true); 
		if (!tempBitmap.equals(sourceBitmap)) { 
	   	 tempBitmap.recycle(); 
	   	}
		}catch (OutOfMemoryError ex) {
	        System.gc();
		}
		catch(Exception ex)
	   	{}
		}
	   return sourceBitmap;
		}
	
	/**
	 * Fit-or-cover thumbnail: cutfull scales the image to cover height x width and center-crops,
	 * otherwise it fits inside with aspect kept. The junit Assert throws an error outside the try
	 * for a null or empty path or a nonpositive size.
	 */
	public static Bitmap extractThumbNail(final String path, final int height, final int width,final boolean cutfull) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		Assert.assertTrue(path != null && !path.equals("") && height > 0 && width > 0);
BitmapFactory.Options optsBounds = new BitmapFactory.Options();
optsBounds.inJustDecodeBounds = true;
        	try{
            // Load, scale, and return thumbnail
            	Bitmap tempbm = null;
            	
            	optsBounds.inJustDecodeBounds = true;
            	
                // A bounds-only decode normally returns null; the recycle guards the case where it
                // does not.
                tempbm =BitmapFactory.decodeFile(path, optsBounds);
                if (tempbm != null)
                    tempbm.recycle();
                
                double be;
                double beY = optsBounds.outHeight * 1.0 / height;
                double beX = optsBounds.outWidth * 1.0 / width;
                // Cover picks the smaller ratio, fit the larger; for 2000x1500 into 240x240,
                // beY=6.25 and beX=8.33 give 6 for cutfull and 8 otherwise.
                be = cutfull ? (beY > beX?beX:beY) : (beY<beX?beX:beY);
                options.inSampleSize = (int) be;
                if (options.inSampleSize <= 1)
                    	options.inSampleSize = 1;
                while (true)
                {
                	// For 4000x3000 (12,000,000 pixels) starting at 1, this stops at 10, the first
                	// value giving at most 1,310,720.
                	if (optsBounds.outHeight * optsBounds.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE){
                	    options.inSampleSize++;
                	}
                	else
                	{
                        break;
                    }
                }
                // Target size keeps the aspect ratio: 2000x1500 into 240x240 gives 320x240 for
                // cutfull and 240x180 otherwise.
                int newHeight = height;
    			int newWidth = width;
                if (cutfull) {
                	if (beY > beX) 
        				newHeight = (int) (newWidth * 1.0 * optsBounds.outHeight / optsBounds.outWidth);
        			else 
        				newWidth = (int) (newHeight * 1.0 * optsBounds.outWidth / optsBounds.outHeight);
                } else {
                	if (beY < beX) 
                		newHeight = (int) (newWidth * 1.0 * optsBounds.outHeight / optsBounds.outWidth);
        			else 
        				newWidth = (int) (newHeight * 1.0 * optsBounds.outWidth / optsBounds.outHeight);
                }
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
        		options.inPurgeable = true;
        		options.inInputShareable = true; 
        		
                tempbm =  BitmapFactory.decodeFile(path, options); 
                              
                if (tempbm == null){
                    return null;
                   }

    			// The subsampled decode is scaled to the exact computed size.
    			Bitmap scaledbm = Bitmap.createScaledBitmap(tempbm, newWidth, newHeight, true);
    			if (scaledbm != null) {
    				if (!tempbm.equals(scaledbm))
    					tempbm.recycle();
    				tempbm = scaledbm;
    			}
                  // Rotation runs after scaling, so 90 or 270 degrees swaps the dimensions, e.g.
                  // 320x240 becomes 240x320.
                  tempbm =  postRotateBitmap(path, tempbm);
    					if(cutfull)
    					{
    					
                            // Centered crop: for 320x240 cropped to 240x240, x=(320-240)>>1=40 and
                            // y=0.
                            Bitmap   croppedBitmap= Bitmap.createBitmap(tempbm,tempbm.getWidth()-width>>1,tempbm.getHeight()-height>>1,width,height);
                            if (croppedBitmap != null) {
                            	if (!tempbm.equals(croppedBitmap))
                            		tempbm.recycle();
                            	tempbm = croppedBitmap;
                            }
    					}

    	                return tempbm;
            } catch (OutOfMemoryError e) {
        }
            // Only OutOfMemoryError is caught, and it yields null; other throwables propagate.
            return null;
	}
	
	/**
	 * Ceil-based ratios: 3264x2448 into 480x800 gives width 7 and height 4, so 7; 7,990,272/7 is
	 * within the pixel budget, so 7 is returned.
	 */
	public static int calculateInSampleSize(
	        BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
	        final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

	        // Choose the larger ratio as inSampleSize value, so that both
	        // dimensions of the final image fit within the requested size.
	        inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
	    }
	    
	    if (inSampleSize < 1)
        	inSampleSize = 1;
	    while (true)
        {
        	if (height * width / inSampleSize > MAX_DECODE_PICTURE_SIZE){
        	    inSampleSize++;
        	}
        	else
        	{
                return inSampleSize;
            }
        }
	}
	
	
	 /**
	  * Tries the file cache first, then picks a writable directory, downloads to a file and
	  * decodes that file, so each download doubles as the disk cache for later calls.
	  */
	 public Bitmap loadImageFromInternet(String url,int height,int width,boolean cutfull) {
	        Bitmap bitmap = null;
	        InputStream in = null;
	        OutputStream os = null;
	        try {
	        	// hasSuffix true drops the extension, so icon files are stored without one.
	        	String fileName = getImgFileFromUrl(url,true);
				if (fileName==null)
					return bitmap;
				
	        	 bitmap=getLocalImage(fileName, height, width,cutfull);
	        	if(bitmap!=null)
	        		return bitmap;
	        	
	        	String fullPath = null;
				// The SD card is used only with enough free space, otherwise internal storage with
				// enough space; with neither, fullPath stays null and the method returns null
				// without a request.
				if(ToolUtils.isSDcardExist()&&(SdMemoryStatus.getSDFreeSize()>=ToolUtils.SDCARD_MIN_SPACE))
					fullPath=SCARD_IMAGE_PATH+fileName;
				else if((SdMemoryStatus.getAvailableInternalMemorySize()>=ToolUtils.MEMORY_MIN_SPACE))
					fullPath=CACHE_IMAGE_PATH+fileName;
				
				
				if(fullPath!=null)
				{
					 File fullPathFile=new File(fullPath);
					 
					 if(!fullPathFile.getParentFile().exists())
					 {
						 fullPathFile.getParentFile().mkdirs();
					 }
					 
					  HttpGet getRequest = new HttpGet(url);
						HttpParams httpParams = new BasicHttpParams();
						// Connect and read timeouts are each 10 seconds.
						HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
						HttpConnectionParams.setSoTimeout(httpParams, 10000);
						DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParams);

						 in = mHttpClient.execute(getRequest).getEntity().getContent();
           
						if (in != null) {
							try {
								os=new FileOutputStream(fullPathFile);
								CopyStream(in,os);
								os.close();
							} catch (Exception ex) {
								ex.printStackTrace();
								// A failed copy deletes the partial file, so the exists check
								// below skips decoding and later lookups find nothing.
								fullPathFile.delete();
							}
						
							if(fullPathFile.exists())
								 bitmap = extractThumbNail(fullPath, height, width, cutfull);
					}	
					
				}
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				bitmap = null;
			}
			   catch (Exception ex) {
					ex.printStackTrace();
					bitmap = null;
				}
			finally {
				// Both streams are closed here on every path, including early returns.
				try {
					if(os!=null)
						os.close();
					if(in!=null)
						in.close();
					} catch (IOException e) {
					e.printStackTrace();
					}
	    	}
	        return bitmap;
	 }
	    
	    
	 /**
	  * Saves the file with its extension and returns true only if the bytes written equal the
	  * Content-Length. An unknown length (-1) never matches, so the file is deleted and false
	  * returned.
	  */
	 public boolean loadWallpaperFromInternet(String url) {
	    	String fullPath = null;
	    	InputStream in = null;
			OutputStream os = null;
			try {
				String fileName = getImgFileFromUrl(url,false);
			 	URL imageUrl = new URL(url);
	            URLConnection conn = imageUrl.openConnection();
	            
	               in = (InputStream) conn.getContent();
	               long fileSize=conn.getContentLength();
	               
	               if(in!=null)
	               {
          	        if(ToolUtils.isSDcardExist()&&(SdMemoryStatus.getSDFreeSize()>=ToolUtils.SDCARD_MIN_SPACE))
	    				fullPath=SCARD_IMAGE_PATH+fileName;
	    			else if((SdMemoryStatus.getAvailableInternalMemorySize()>=ToolUtils.MEMORY_MIN_SPACE))
	    			{
	    				fullPath=CACHE_IMAGE_PATH+fileName;
	    				// Unlike the SD branch, the internal directory is created and given
	    				// permissions here.
	    				File cacheDir=new File(CACHE_IMAGE_PATH);
	    				if(!cacheDir.exists())
	    				{
	    					cacheDir.mkdirs();
	    					ToolUtils.chmodPath(cacheDir.getAbsolutePath());
	    				}
	    			}
	    			
	    	        if(fullPath==null)
	    	        	return false;
	           
					 File fullPathFile=new File(fullPath);
					 
					 if(!fullPathFile.getParentFile().exists())
					 {
						 fullPathFile.getParentFile().mkdirs();
					 }
					
					os=new FileOutputStream(fullPathFile);
				
				CopyStream(in,os);
				os.close();
			
	            long resultFileSize = fullPathFile.length();
	            
	            // A size mismatch deletes the file so a truncated copy is not left behind.
	            if(fileSize!=resultFileSize)
	            {
	            	fullPathFile.delete();
	            	return false;
	            }
	            
					
					return true;
					
					
				}else
				return false;
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				return false;
			}
			   catch (Exception ex) {
			
					ex.printStackTrace();
					return false;
				}
			finally {
	            if (os != null) {         
	                try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
						
					}
	            }
	            if (in != null) {
	                try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	            

	        }
	    }
	   
	   /**
	    * Uses the name with its extension, as loadWallpaperFromInternet writes it, so it finds
	    * saved wallpapers rather than extension-less icon files.
	    */
	   public boolean isImageFromDirExsit(String url) {
		   String fileName = null;
		   boolean exsit = false;
		   try {
	   		fileName = getImgFileFromUrl(url,false);
				if (fileName!=null) 
					exsit = isLocalWallpaperExist(fileName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return exsit;
	   }
	    
	   /**
	    * True only if both the directory and the file exist; in the internal branch a missing
	    * directory is created as a side effect.
	    */
	   public static boolean isLocalWallpaperExist(String fileName)
	   {
			String fullPath;
			File fullPathFile;
			if(ToolUtils.isSDcardExist()) {
				fullPath = SCARD_IMAGE_PATH+fileName;
				fullPathFile = new File(SCARD_IMAGE_PATH);
		
			} else {
				fullPath = CACHE_IMAGE_PATH+fileName;
				fullPathFile = new File(CACHE_IMAGE_PATH);
				if(!fullPathFile.exists())
				{
					fullPathFile.mkdirs();
					ToolUtils.chmodPath(fullPathFile.getAbsolutePath());
				}
			}
		   
		   if(fullPathFile.exists()&&new File(fullPath).exists())
		   {
			   return true;
		   }
		   else {
			   return false;
		   }
	   }
	

}
