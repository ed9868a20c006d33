/*
 * An EditText with no added behaviour; its three constructors pass straight to EditText so it can
 * be built in code or inflated from XML, with or without a default style.
 */
package com.sky.mopovip.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditetext extends EditText{

	public MyEditetext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEditetext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditetext(Context context) {
		super(context);
	}
}
