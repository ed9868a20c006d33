package com.sky.mopovip.slotmachine;

/**
 * 当转轮项被点击时的监听类
 */
public interface OnWheelClickedListener {
    /**
     * 回调函数
     * 已点击的转轮项
     *
     * @param wheel     转轮视图
     * @param itemIndex 已点击的项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
