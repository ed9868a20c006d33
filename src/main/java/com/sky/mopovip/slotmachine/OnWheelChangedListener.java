package com.sky.mopovip.slotmachine;

/**
 * 转轮视图变化时使用
 */
public interface OnWheelChangedListener {
    /**
     * 回调函数
     *
     * @param wheel    转轮视图对象
     * @param oldValue 原值,从0开始
     * @param newValue 新值,从0开始
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
