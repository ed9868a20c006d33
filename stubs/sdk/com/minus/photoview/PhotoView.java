/* Stand-in for the PhotoView UI library (com.minus.photoview): an ImageView for full-screen pictures. This
 * stand-in shows the picture as a plain ImageView (no pinch zoom). Only what the project calls. */
package com.minus.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
