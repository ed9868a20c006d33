package com.sky.mopovip.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes all the width its parent offers (inside the parent's padding and its own margins) and the height that
 * keeps the picture's aspect ratio.
 */
public class AutoAdjustHeightImageView_full_width_with_margin extends ImageView
{
    public AutoAdjustHeightImageView_full_width_with_margin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
