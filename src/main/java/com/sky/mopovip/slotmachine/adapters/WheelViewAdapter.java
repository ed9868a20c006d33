package com.sky.mopovip.slotmachine.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 转轮视图适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获取元素个数
     *
     * @return 元素个数
     */
    int getItemsCount();

    /**
     * 获取元素的指定视图
     *
     * @param index       索引
     * @param convertView 可回收再利用的视图
     * @param parent      该元素的父视图
     * @return 元素视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空元素的视图
     *
     * @param convertView 可回收再利用的视图
     * @param parent      该元素的父视图
     * @return 元素视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据设置观测
     *
     * @param observer 观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据设置观测
     *
     * @param observer 观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
