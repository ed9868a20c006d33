package com.sky.mopovip.slotmachine;

/**
 * 当转轮滚动时的监听类
 */
public interface OnWheelScrollListener {
    /**
     * 回调函数
     * 滚动开始
     *
     * @param wheel 转轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 回调函数
     * 滚动结束
     *
     * @param wheel 转轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
