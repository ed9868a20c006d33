/*
 * Draws a radar-style scan button: concentric grey circles, a background image, a scalable button
 * image and an icon that rotates while scanning. A press inside mButtonArea shrinks the button.
 * Lifting the finger then starts a rotation, a grow-back and three pulsing ring animators, and
 * notifies the RadarListener when scanning starts and ends. onSizeChanged sets the hit area and
 * radius and configures every animator, so touches only work after layout. Each animator update
 * writes a field and calls invalidateView, and onDraw reads those fields, building fresh scaled
 * and rotated bitmaps on every frame.
 */
package com.sky.mopovip.ui.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sky.mopovipandroid.R;

public class RadarView extends View {
    private static String TAG = "RadarView";

    /**
     * Angle from 0 to 360 written by mRotateAnimator and used by getScanBitmap.
     */
    private float mRotateDegree;
    private Paint mWhitePaint;
    private Paint mGreyPaint;
    private Paint mGreyFillPaint;
    /**
     * The animators start empty; their values, durations and listeners are set by the init methods
     * called from onSizeChanged.
     */
    private ValueAnimator mRotateAnimator = new ValueAnimator();
    private ValueAnimator mScaleMinAnimator = new ValueAnimator();
    private ValueAnimator mScaleMaxAnimator = new ValueAnimator();
    private ValueAnimator mInnerWhiteAnimator = new ValueAnimator();
    private ValueAnimator mOutGreyAnimator = new ValueAnimator();
    private ValueAnimator mBlackAnimator = new ValueAnimator();
    private Matrix mRotateMatrix = new Matrix();
    private Matrix mScaleMatrix = new Matrix();
    /**
     * Half of the shorter side of mScanBitmap; both scale animators take their range from it.
     */
    private float mRadius = 0;
    /**
     * These three radii are animated while the rotation runs and are set back to 0 when it ends.
     */
    private float mInnerWhiteRadius = 0;
    private float mOutGreyRadius = 0;
    private float mBlackRadius = 0;
    /**
     * Scale applied to mScanBitmap in getBtnBgBitmap; the scale animators move it between 1 and
     * 0.87.
     */
    private float mScaleRatio = 1.F;

    /**
     * Set only when ACTION_DOWN actually began a shrink, so that a release which had no valid
     * press starts nothing.
     */
    private boolean mButtonClicked = false;
    private Rect mButtonArea = new Rect();

    /**
     * The three fixed guide circles are drawn only while this is true; it is false during the
     * rotation.
     */
    private boolean mDrawCircle = true;

    private RadarListener mRadarListener;

    private Bitmap mIconScanBitmap;
    private Bitmap mIconScanningBitmap;
    private Bitmap mScanBgBitmap;
    private Bitmap mScanBitmap;


    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The four drawables are decoded once here; the shorter constructors delegate to this one.
     */
    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mIconScanBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.radar_button_icon_scan);
        mIconScanningBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.radar_button_icon_scaning);
        mScanBgBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.radar_button_scan_background);
        mScanBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.radar_button_scan);
    }

    public void initPaint() {
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setColor(Color.rgb(241, 241, 241));
        mWhitePaint.setDither(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setStrokeWidth(1);

        mGreyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGreyPaint.setColor(Color.rgb(228, 228, 228));
        mGreyPaint.setDither(true);
        mGreyPaint.setStyle(Paint.Style.STROKE);
        mGreyPaint.setStrokeWidth(4);

        mGreyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGreyFillPaint.setColor(Color.rgb(228, 228, 228));
        mGreyFillPaint.setDither(true);
        mGreyFillPaint.setStyle(Paint.Style.FILL);
        mGreyFillPaint.setStrokeWidth(1);
    }

    public RadarListener getmRadarListener() {
        return mRadarListener;
    }

    public void setmRadarListener(RadarListener mRadarListener) {
        this.mRadarListener = mRadarListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later draws cover earlier ones. The grey disc grows linearly, while the white disc
        // accelerates to the same maximum, so a grey band shows between them; with a width of 300
        // and halfway through the cycle, the grey disc is at 50 and the white disc at 25.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mBlackRadius, mGreyFillPaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mInnerWhiteRadius, mWhitePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mOutGreyRadius, mGreyPaint);

        if (mDrawCircle) {
            // Integer division sets the guide radii: with a width of 300 they are 150, 111 (300/8
            // = 37, times 3) and 75.
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, mGreyPaint);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 8 * 3, mGreyPaint);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 4, mGreyPaint);
        }

        // Null while rotating, so the background image is hidden during a scan.
        Bitmap bgBitmap = getScanBgBitmap();
        if (bgBitmap != null) {
            canvas.drawBitmap(
                    bgBitmap,
                    getMeasuredWidth() / 2 - bgBitmap.getWidth() / 2,
                    getMeasuredHeight() / 2 - bgBitmap.getHeight() / 2,
                    new Paint(Paint.ANTI_ALIAS_FLAG)
            );
        }

        // Centred by the scaled bitmap's own size, so the button shrinks around the middle of the
        // view: a 200 px image at 0.87 becomes about 174 px.
        Bitmap btnBitmap = getBtnBgBitmap();
        canvas.drawBitmap(
                btnBitmap,
                getMeasuredWidth() / 2 - btnBitmap.getWidth() / 2,
                getMeasuredHeight() / 2 - btnBitmap.getHeight() / 2,
                new Paint(Paint.ANTI_ALIAS_FLAG)
        );

        Bitmap paintBitmap = getScanBitmap();
        canvas.drawBitmap(
                paintBitmap,
                getMeasuredWidth() / 2 - paintBitmap.getWidth() / 2,
                getMeasuredHeight() / 2 - paintBitmap.getHeight() / 2,
                new Paint(Paint.ANTI_ALIAS_FLAG)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mButtonClicked = false;
                // Returning false for a press outside the area means the rest of that gesture is
                // not delivered to this view.
                if (mButtonArea.contains((int) event.getX(), (int) event.getY())) {
                    handled = true;
                    // A press during any running animation is consumed but starts nothing, and
                    // mButtonClicked stays false.
                    if (mRotateAnimator.isRunning() || mScaleMaxAnimator.isRunning() || mScaleMinAnimator.isRunning()) {
                        return handled;
                    }
                    mButtonClicked = true;
                    mScaleMinAnimator.start();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release position is not checked, so lifting the finger anywhere after a
                // valid press starts the scan.
                if (mButtonClicked) {
                    if (!mRotateAnimator.isRunning()) {
                        mRotateAnimator.start();
                        // onRadarStart fires only when the rotation actually starts.
                        if (mRadarListener != null) {
                            mRadarListener.onRadarStart();
                        }
                    }
                    if (!mScaleMaxAnimator.isRunning()) {
                        mScaleMaxAnimator.start();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public void initRotateAnimator() {
        mRotateAnimator.setFloatValues(0, 360);
        // With repeatCount 1 the animation plays twice, so a scan lasts 4000 ms in total.
        mRotateAnimator.setDuration(2000);
        mRotateAnimator.setRepeatCount(1);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRotateDegree = (float) valueAnimator.getAnimatedValue();
                invalidateView();
            }
        });
        mRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The ring animators repeat forever, so they only stop when this listener's end
                // callback cancels them.
                mDrawCircle = false;
                mInnerWhiteAnimator.start();
                mOutGreyAnimator.start();
                mBlackAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mInnerWhiteAnimator.cancel();
                mOutGreyAnimator.cancel();
                mBlackAnimator.cancel();
                // Cancelling leaves the last animated radii in place, so they are set to zero here
                // to make the rings vanish in the final redraw.
                mOutGreyRadius = 0;
                mInnerWhiteRadius = 0;
                mBlackRadius = 0;
                mDrawCircle = true;
                if (mRadarListener != null) {
                    mRadarListener.onRadarEnd();
                }
                invalidateView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void initScaleMinAnimator() {
        // The range is captured from mRadius at the time of the call, so mRadius has to be set
        // first; with mRadius 100 the values go 100→87 and mScaleRatio goes 1→0.87.
        mScaleMinAnimator.setFloatValues(mRadius, mRadius * .87F);
        mScaleMinAnimator.setDuration(500);
        mScaleMinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                mScaleRatio = (float) valueAnimator.getAnimatedValue() / mRadius;
                invalidateView();
            }
        });
    }

    public void initScaleMaxAnimator() {
        // The reverse of the shrink, taking mScaleRatio from 0.87 back to 1.
        mScaleMaxAnimator.setFloatValues(mRadius * .87F, mRadius);
        mScaleMaxAnimator.setDuration(500);
        mScaleMaxAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mScaleRatio = (float) valueAnimator.getAnimatedValue() / mRadius;
                invalidateView();
            }
        });
    }

    public void initInnerWhiteAnimator() {
        // getMeasuredWidth()/3 is integer division, so a width of 301 gives a maximum of 100.
        mInnerWhiteAnimator.setFloatValues(0, getMeasuredWidth() / 3);
        mInnerWhiteAnimator.setDuration(1000);
        mInnerWhiteAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mInnerWhiteAnimator.setInterpolator(new AccelerateInterpolator());
        mInnerWhiteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mInnerWhiteRadius = (float) valueAnimator.getAnimatedValue();
                invalidateView();
            }
        });
    }

    public void initOutGreyAnimator() {
        // The outer ring reaches half the view width; the decelerating curve makes it expand
        // quickly and then slow down.
        mOutGreyAnimator.setFloatValues(0, getMeasuredWidth() / 2);
        mOutGreyAnimator.setDuration(1000);
        mOutGreyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mOutGreyAnimator.setInterpolator(new DecelerateInterpolator());
        mOutGreyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mOutGreyRadius = (float) valueAnimator.getAnimatedValue();
                invalidateView();
            }
        });
    }

    public void initBlackAnimator() {
        mBlackAnimator.setFloatValues(0, getMeasuredWidth() / 3);
        mBlackAnimator.setDuration(1000);
        mBlackAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mBlackAnimator.setInterpolator(new LinearInterpolator());
        mBlackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBlackRadius = (float) valueAnimator.getAnimatedValue();
                invalidateView();
            }
        });
    }

    /**
     * Scales about the origin and returns a new bitmap on each call; onDraw re-centres it using
     * the result's width and height.
     */
    public Bitmap getBtnBgBitmap() {
        mScaleMatrix.reset();
        mScaleMatrix.postScale(mScaleRatio, mScaleRatio);

        return Bitmap.createBitmap(mScanBitmap, 0, 0, mScanBitmap.getWidth(), mScanBitmap.getHeight(),
                mScaleMatrix, true);
    }

    public Bitmap getScanBitmap() {
        Bitmap bitmap;
        if (mRotateAnimator.isRunning()) {
            mRotateMatrix.reset();
            // Rotating enlarges the bounds of the created bitmap (a 100×100 icon at 45° becomes
            // about 141×141); onDraw centres it by its new size, so the icon stays in place.
            mRotateMatrix.postRotate(mRotateDegree, mIconScanningBitmap.getWidth() / 2, mIconScanningBitmap.getHeight() / 2);

            bitmap = Bitmap.createBitmap(mIconScanningBitmap, 0, 0, mIconScanningBitmap.getWidth(), mIconScanningBitmap.getHeight(),
                    mRotateMatrix, true);
        } else {
            bitmap = mIconScanBitmap;
        }

        return bitmap;
    }

    public Bitmap getScanBgBitmap() {
        if (mRotateAnimator.isRunning()) {
            return null;
        }

        return mScanBgBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The area spans half of the background width on each side of the centre but a full
        // background height above and below it; a 200×200 image in a 400×400 view gives left 100,
        // top 0, right 300, bottom 400.
        mButtonArea.set(
                getMeasuredWidth() / 2 - mScanBgBitmap.getWidth() / 2,
                getMeasuredHeight() / 2 - mScanBgBitmap.getHeight(),
                getMeasuredWidth() / 2 + mScanBgBitmap.getWidth() / 2,
                getMeasuredHeight() / 2 + mScanBgBitmap.getHeight()
        );


        // Half of the shorter side: a 180×200 bitmap gives 90.
        mRadius = (mScanBitmap.getWidth() < mScanBitmap.getHeight()) ?
                mScanBitmap.getWidth() / 2 : mScanBitmap.getHeight() / 2;
        // The animators are configured after mRadius and the size are known, since their ranges
        // are read at this point.
        initRotateAnimator();
        initScaleMinAnimator();
        initScaleMaxAnimator();
        initInnerWhiteAnimator();
        initOutGreyAnimator();
        initBlackAnimator();
    }

    public void invalidateView() {
        // invalidate may only be called on the main thread, so other threads use postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * onRadarStart is called when a release starts the rotation, and onRadarEnd when the rotation
     * finishes.
     */
    public interface RadarListener {

        void onRadarStart();

        void onRadarEnd();
    }
}
