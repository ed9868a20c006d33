/*
 * Shows a full-screen transparent popup that walks the user through two guide images, each sized
 * from its own bitmap and placed by margins inside the layout. The constructor inflates the
 * layout, makes the whole-screen layout the click target, and places the first image at the bottom
 * of the screen using MainTabActivity's static position and viewWidth. The first tap swaps in the
 * second image, placed from the position and viewWidth given to the constructor, and the second
 * tap dismisses the popup. clickTime carries the step from one tap to the next.
 */
package com.sky.mopovip.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovipandroid.R;

@SuppressLint("InflateParams")
public class HomeGuidePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	Context mContext;
	HomeActivitySoftListAdapter adp;
	int viewWidth;
	int[] position;
	
	LinearLayout home_guide_lay;
	ImageView icon;
	/**
	 * Tap counter for the guide layer: at 0 the next tap shows the second image and moves to 1,
	 * and at 1 the next tap dismisses.
	 */
	int clickTime;

	public HomeGuidePopupWindow(Context mContext, HomeActivitySoftListAdapter adp, int[] position, int viewWidth) {
		super(mContext);

		this.mContext = mContext;
		this.adp = adp;
		this.viewWidth = viewWidth;
		this.position = position;

		View v = View.inflate(mContext, R.layout.home_guide_activity, null);

		home_guide_lay = (LinearLayout) v.findViewById(R.id.home_guide_lay);
		home_guide_lay.setOnClickListener(this);

		icon = (ImageView) v.findViewById(R.id.icon);
		// The icon has to be looked up before this call, because initFirstGuideIcon reads and
		// rewrites its layout params.
		initFirstGuideIcon();

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(v);
		setOutsideTouchable(true);
		setFocusable(true);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// Full width and height on a transparent background let a tap anywhere on the screen land
		// on home_guide_lay.
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setOnDismissListener(this);

	}

	
	public void initFirstGuideIcon(){
		icon.setBackgroundResource(R.drawable.home_guide1);
		
		LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams)icon.getLayoutParams();
		
		lp.width=getImageWidthSize(icon);
		lp.height=getImageHeightSize(icon, lp.width);
		lp.leftMargin=MainTabActivity.position[0]/2+MainTabActivity.viewWidth/4;
		// Subtracting the image height from the screen height puts the image's bottom edge at the
		// screen bottom, e.g. 1920 - 300 = 1620.
		lp.topMargin=MyApp.getInstance().getHeightPixels()-lp.height;
		
		icon.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_guide_lay:
			switch (clickTime) {
			case 0:
				icon.setBackgroundResource(R.drawable.home_guide2);
				
				LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams)icon.getLayoutParams();
				
				lp.width=getImageWidthSize(icon);
				lp.height=getImageHeightSize(icon, lp.width);
				// Example: position {100, 500} and viewWidth 250 give leftMargin 100 + 50 = 150
				// and topMargin 500.
				lp.leftMargin=position[0]+viewWidth/5;
				lp.topMargin=position[1];
				
				icon.setLayoutParams(lp);
				
				clickTime++;
				break;
			case 1:
				dismiss();
				break;
			default:
				break;
			}
			break;
		}			
	}

	@Override
	public void onDismiss() {
		
	}
	
    /**
     * Scales the bitmap height to the given width and keeps the aspect ratio, multiplying before
     * dividing so integer truncation happens only once. For example, a 400x200 bitmap at width 300
     * gives 200*300/400 = 150. It returns 0 when there is no background or when anything throws,
     * such as a background that is not a BitmapDrawable.
     */
    private int getImageHeightSize(ImageView iv, int width){
    	int height=0;
    	try {
			Drawable background = iv.getBackground();    	
			if(background!= null){
				Bitmap bitmap=((BitmapDrawable)background).getBitmap();
				height=bitmap.getHeight()*width/bitmap.getWidth();
			}
		} catch (Exception e) {
		}
    	return height;
    }
    
    /**
     * Returns the background bitmap's pixel width, or 0 when there is no background or the cast or
     * read fails.
     */
    private int getImageWidthSize(ImageView iv){
    	int width=0;
    	try {
			Drawable background = iv.getBackground();    	
			if(background!= null){
				Bitmap bitmap=((BitmapDrawable)background).getBitmap();
				width=bitmap.getWidth();
			}
		} catch (Exception e) {
		}
    	return width;
    }

	public interface CallBack {
		void callBack();
	}

}
