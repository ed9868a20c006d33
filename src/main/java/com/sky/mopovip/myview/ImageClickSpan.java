package com.sky.mopovip.myview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import com.sky.mopovip.MyWebview;

/**
 * Web-link icon that stands in for a "[http://...]" address in text. NicknameClickSpanTextview calls onClick
 * when it is tapped, which opens the address in MyWebview.
 */
public class ImageClickSpan extends ImageSpan {
	String url;

	public ImageClickSpan(Drawable d, int verticalAlignment, String url) {
		super(d, verticalAlignment);
		this.url = url;
	}

	public void onClick(View widget) {
		widget.getContext().startActivity(MyWebview.getStartIntent(widget.getContext(), url));
	}
}
