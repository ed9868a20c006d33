/*
 * Base for fragments that fills in the view and then hands off to the subclass. onCreateView
 * inflates the layout the subclass names, fills its @ViewInject fields from that view, stores the
 * host activity, and only then calls onInitViews.
 */
package com.sky.mopovip.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.mopovip.utils.InjectUtils;

/**
 * Fragment的基类<br>
 * 所有的Fragment都应该继承这个.
 */
public abstract class BaseFragment extends Fragment
{

    protected Activity activity;
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout's root layout attributes are not resolved against
        // the container; the view is returned as is.
        contentView = inflater.inflate(onProvideLayoutResource(), null);
        InjectUtils.injectViews(this, contentView);

        // Set before onInitViews so subclasses can use activity during their setup.
        activity = getActivity();
        onInitViews(savedInstanceState);
        return contentView;
    }

    /**
     * 获取到相应Fragment的对应的视图规则
     */
    protected abstract int onProvideLayoutResource();

    /**
     * 初始化视图，在onCreateView中调用，当调用此方法时contentView已经获取到并且也已经完成了注入事件。
     */
    protected abstract void onInitViews(Bundle savedInstanceState);

}
