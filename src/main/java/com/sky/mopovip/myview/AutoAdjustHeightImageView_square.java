/*
 * Resizes this ImageView to a square on every setImageDrawable, with each side equal to the width
 * in pixels reported by MyApp, regardless of the drawable's size.
 */
package com.sky.mopovip.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ff.application.MyApp;

public class AutoAdjustHeightImageView_square extends ImageView
{
    Context c;
    
    public AutoAdjustHeightImageView_square(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        c = context;
    }
    
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params are null until the view has them assigned, so the resize is skipped until
        // then.
        if (lp != null)
        {
            lp.width = MyApp.getInstance().getWidthPixels();
            lp.height = lp.width;
            setLayoutParams(lp);
        }
    }
}
