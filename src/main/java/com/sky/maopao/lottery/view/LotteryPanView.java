/*
 * Spins a prize wheel by pairing a background frame loop with view animations. startThread must
 * come first: it supplies the Handler the loop posts to, and it starts a loop that advances a
 * shared angle by the speed every 25 ms. While that angle keeps changing, the loop posts to the
 * Handler to start one long linear rotation. lotteryStart arms and resets the spin. lotteryEnd
 * stores the prize index, snaps the view to that sector and flags the loop, which then stops the
 * angle and notifies the listener through the Handler one frame later.
 */
package com.sky.maopao.lottery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.sky.mopovipandroid.R;

public class LotteryPanView extends ImageView implements Runnable {
    private Thread mThread;
    private volatile float mStartAngle = 0;
    /**
     * 奖项文字信息
     */
    private String[] mPrizeNames = new String[]{"50N", "1Q币",
            "10元话费", "游戏手柄", "华为手机", "500N", "100N", "未中奖", "5N", "10N", "30N"};

    /**
     * 奖项的个数
     */
    private int mItemCount = mPrizeNames.length;

    /**
     * 几个重要的变量
     */
    private volatile double mSpeed; // 每帧转动的角度，为0时表示转盘停止
    /**
     * Set on the frame that stops the wheel and cleared on the next frame, which is when the
     * listener is notified.
     */
    private boolean mIsLottery;

    private float mWidth;
    private boolean mIsStart;
    /**
     * Written by lotteryEnd on the caller's thread and read by the frame loop, hence volatile.
     */
    private volatile boolean mIsShouldEnd;
    private Handler mHandler;
    /**
     * Frame period in milliseconds; the loop sleeps out whatever part of it drawing did not use.
     */
    private static final int DIVIDE_TIME = 25;
    private volatile boolean mIsRunning;

    /**
     * Index of "未中奖" in mPrizeNames; keep both in step if the prize list changes.
     */
    public final static int NO_PRIZE = 7;
    /**
     * 直接结束转盘时的额度，做修正
     */
    private int mResultIndex;
    /**
     * Angle seen on the previous frame; an unchanged angle posts nothing to the Handler.
     */
    private float mPreOrientationDegree;
    private Bitmap mBgBitmap;
    /**
     * Keeps startAni from restarting the spin animation on every frame post; lotteryStart clears
     * it.
     */
    private boolean mIsRunningAni;
    private OnLotteryPanStateChangedListener mListener;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public LotteryPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth = getResources().getDimension(R.dimen.dp280);
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_n_coin_lottery_pan);
        Matrix m = new Matrix();
        m.setScale(mWidth / mBgBitmap.getWidth(), mWidth / mBgBitmap.getHeight());
        mBgBitmap = Bitmap.createBitmap(mBgBitmap, 0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight(), m, false);
        setImageResource(R.drawable.ic_n_coin_lottery_pan);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    public void setOnLotteryPanStateChangedListener(OnLotteryPanStateChangedListener listener) {
        mListener = listener;
    }

    public LotteryPanView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // Forces a square view using the smaller measured side.
        setMeasuredDimension(width, width);
    }

    public void startThread(Handler handler) {
        this.mHandler = handler;
        mIsRunning = true;
        mThread = new Thread(this);
        mThread.start();

    }

    public void stopThread() {
        this.mIsRunning = false;
    }

    @Override
    public void run() {
        while (mIsRunning) {
            long start = System.currentTimeMillis();
            draw();
            long end = System.currentTimeMillis();
            // Example: a draw taking 5 ms sleeps 20 ms, giving about 40 frames per second; a draw
            // of 25 ms or more does not sleep at all.
            if (end - start < DIVIDE_TIME) {
                try {
                    Thread.sleep(DIVIDE_TIME - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int getResult() {
        // Indices above 0 are mirrored as mItemCount minus the index. With 11 prizes, index 3
        // gives 8 and NO_PRIZE (7) gives 4; 0 or a negative index passes through unchanged.
        return mResultIndex > 0 ? mItemCount - mResultIndex : mResultIndex;
    }

    private void draw() {
        mStartAngle %= 360;
        drawLotteryPan(mStartAngle);
        mStartAngle += mSpeed;
        // mIsLottery was set by the ending branch on the previous frame, so the listener hears of
        // the stop one frame after the angle snaps.
        if (mIsLottery) {
            mIsLottery = false;
            final OnLotteryPanStateChangedListener listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChanged(true);
                    }
                });
            }
        }

        if (mIsShouldEnd) {
            // This is integer division: with 11 prizes each sector counts as 32 degrees, so a
            // getResult of 8 puts the angle at 256.
            float sweepAngle = 360 / mItemCount;
            mStartAngle = getResult() * sweepAngle;
            mSpeed = 0;
            mIsLottery = true;
        }

        // Clearing mIsShouldEnd once the speed is 0 stops the next frame from snapping the angle
        // again.
        if (mSpeed <= 0) {
            mSpeed = 0;
            mIsShouldEnd = false;
        }
    }

    private void startAni() {
        if (mIsStart && !mIsRunningAni) {
            mIsRunningAni = true;
            // 240 turns over 60000 ms is four turns per second about the centre of the mWidth
            // square, and fillAfter holds the final rotation.
            RotateAnimation ani = new RotateAnimation(0, 360 * 240, mWidth / 2, mWidth / 2);
            ani.setRepeatCount(0);
            ani.setDuration(60000);
            ani.setFillAfter(true);
            ani.setInterpolator(new LinearInterpolator());
            startAnimation(ani);
        }
    }

    private void stopAni() {
        clearAnimation();
        // Here the division is in floating point: a getResult of 8 with 11 prizes gives 2880 / 11,
        // about 261.8 degrees, applied in 1 ms and held by fillAfter.
        float result = getResult() * 360;
        float angle = result / mItemCount;
        RotateAnimation ani = new RotateAnimation(0, angle, mWidth / 2, mWidth / 2);
        ani.setRepeatCount(0);
        ani.setDuration(1);
        ani.setFillAfter(true);
        ani.setInterpolator(new LinearInterpolator());
        startAnimation(ani);
    }

    private void drawLotteryPan(float orientationDegree) {
        if (mPreOrientationDegree != orientationDegree) {
            mPreOrientationDegree = orientationDegree;
            mHandler.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    startAni();
                }
            });
        }
    }

    public interface OnLotteryPanStateChangedListener {
        void onChanged(boolean isEnd);
    }

    public void lotteryStart() {
        mIsStart = true;
        // The reset runs only when the wheel is stopped (speed 0); calling this mid-spin just sets
        // mIsStart. The result stays NO_PRIZE until lotteryEnd supplies one.
        if (!isStart()) {
            //游戏没开始的时候需要进行相关数据的重置
            mResultIndex = NO_PRIZE;
            mIsRunningAni = false;
            mSpeed = 60;
            mStartAngle = 0;
            mIsShouldEnd = false;
        }
    }

    public float lotteryEnd(int prizeIndex) {
        // Clearing mIsStart stops later frame posts from restarting the spin animation.
        mIsStart = false;
        mResultIndex = prizeIndex;
        // The angle is read before mIsShouldEnd is set, because the frame loop overwrites it once
        // it sees the flag.
        float startAngle = mStartAngle;
        mIsShouldEnd = true;
        stopAni();
        return startAngle;
    }

    public boolean isStart() {
        return mSpeed != 0;
    }

    public boolean isShouldEnd() {
        return mIsShouldEnd;
    }
}
