/*
 * Draws a pill-shaped horizontal bar: a rounded background across the whole view and a rounded
 * fill from the left edge. The fill's length is a fraction of the width taken from mPercentage,
 * which setPercentage sets. onMeasure stores the size in mWidth and mHeight, and onDraw uses those
 * stored values. maxCount and the two colours come from XML attributes in the two-argument
 * constructor.
 */
package com.sky.mopovip.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sky.mopovipandroid.R;

public class RoundCornerProgressBar extends View {
	String TAG = RoundCornerProgressBar.class.getSimpleName();

	private int mHeight;
	private int mWidth;

	private int maxCount;
	private int currentCount;
	private float mPercentage = 0.0f;

	private Paint mPaint;

	int bgColor;
	int progressColor;

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this constructor reads the styleable attributes, with defaults of 100, dark grey
		// and yellow. The three-argument constructor skips them, so maxCount and both colours stay
		// 0 there.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgressBar);
		maxCount = mTypedArray.getInt(R.styleable.RoundCornerProgressBar_rcp_totalCount, 100);
		bgColor = mTypedArray.getColor(R.styleable.RoundCornerProgressBar_rcp_bgColor, Color.DKGRAY);
		progressColor = mTypedArray.getColor(R.styleable.RoundCornerProgressBar_rcp_progressColor, Color.YELLOW);
		mTypedArray.recycle();

		Log.e(TAG, "bgColor,progressColor--->" + bgColor + "," + progressColor);

		initView(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Delegates to the two-argument constructor with null attributes, so the attribute defaults
	 * apply.
	 */
	public RoundCornerProgressBar(Context context) {
		this(context, null);
		initView(context);
	}

	private void initView(Context context) {

	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setCurrentCount(int currentCount) {
		// Values above maxCount are cut to maxCount, and negative values pass through unchanged.
		this.currentCount = currentCount > maxCount ? maxCount : currentCount;
		invalidate();
	}

	public void setPercentage(float percentage) {
		this.mPercentage = percentage;
		invalidate();
	}

	public float getMaxCount() {
		return maxCount;
	}

	public float getCurrentCount() {
		return currentCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 背景圆角矩形
		RectF rectBg;
		// 进度圆角矩形
		RectF rectProgressBg;
		// A radius of half the height makes both ends full semicircles, e.g. a height of 30 px
		// gives a radius of 15.
		int bgRadii = mHeight / 2;
		// 初始化Paint(保持样式统一)
		mPaint = new Paint();
		// 去锯齿
		mPaint.setAntiAlias(true);
		// 绘制最外层背景

		rectBg = new RectF(0, 0, mWidth, mHeight);
		mPaint.setColor(bgColor);
		canvas.drawRoundRect(rectBg, bgRadii, bgRadii, mPaint);
		// Zero draws an empty fill. Any other value up to 0.10, negatives included, is drawn at
		// 10% so the rounded ends still show: at a width of 300, 0.05 draws 30 px and 0.5 draws
		// 150 px.
		if (mPercentage == 0) {
			rectProgressBg = new RectF(0, 0, mWidth * 0.0f, mHeight + 0);
		} else {
			if (mPercentage <= 0.10f) {
				rectProgressBg = new RectF(0, 0, mWidth * 0.10f, mHeight + 0);
			} else {
				rectProgressBg = new RectF(0, 0, mWidth * mPercentage, mHeight + 0);
			}
		}

		mPaint.setColor(progressColor);
		canvas.drawRoundRect(rectProgressBg, bgRadii, bgRadii, mPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取特定维度
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// 定义控件的宽度
		if (wSpecMode == MeasureSpec.EXACTLY || wSpecMode == MeasureSpec.AT_MOST) {
			// 当指定为具体数值或者wrap_content时候，取测量出来的值
			mWidth = wSpecSize;
		} else {
			// An unspecified width gives 0, so nothing is drawn.
			mWidth = 0;
		}

		// For wrap_content or an unconstrained height, the bar is 15 dp tall, e.g. 45 px at
		// density 3.0; only an exact spec supplies its own height.
		if (hSpecMode == MeasureSpec.AT_MOST || hSpecMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		} else {
			mHeight = hSpecSize;
		}

		setMeasuredDimension(mWidth, mHeight);

	}

	private int dipToPx(int dipValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero, so 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
		return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
	}

}
