/*
 * Base RecyclerView holder whose constructor passes itself and its item view to
 * InjectUtils.injectViews, so every subclass runs that step when built.
 */
package com.sky.mopovip.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sky.mopovip.utils.InjectUtils;

/**
 * <p>基础的ViewHolder，所有的ViewHolder都可以继承这个
 * <p>作用就是在构造的时候调用InjectUtils注入view
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
        InjectUtils.injectViews(this,itemView);
    }
}
