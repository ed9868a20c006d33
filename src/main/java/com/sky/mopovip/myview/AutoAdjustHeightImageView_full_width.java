package com.sky.mopovip.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Each new drawable resizes the view to the screen width, with the height that keeps the picture's aspect
 * ratio. Nothing changes while the view has no layout params or the drawable has no size.
 */
public class AutoAdjustHeightImageView_full_width extends ImageView
{
    public AutoAdjustHeightImageView_full_width(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = lp.width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setLayoutParams(lp);
        }
    }
}
