/*
 * Sets up a ViewPager of caller-supplied fragments with a PagerSlidingTabStrip attached, and
 * colours the selected tab's text. The constructors only store the activity, fragment manager,
 * fragments and ids; init() looks both views up in the activity, builds the adapter, and attaches
 * the strip and its selection listener. setOnPageChangeListener and setBeforeSelectByTabClick must
 * be called before init(), since their values are applied only there. pageSelectedDone is read at
 * each selection and can be set at any time. Each selection recolours the tabs, then calls
 * pageSelectedDone.
 */
package com.sky.common;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * EasyTab定义:<br>
 * 对于无论是在information还是在search界面同样的组件，需要在这里进行统一管理.<br>
 * 以方便，统一以后处理和方便功能集中化，避免使用的时候每一个界面单独处理
 * <p/>
 * ----- define before ------ <br>
 * 组件在layout文件中必须对组件id进行预定义(模板组件默认id为tabs viewPage) <br>
 * ----- setting ------ <br>
 * 如果需要独立使用请使用 main中的viewPager和tab的id定义. <br>
 * 如果在fragment中使用由于findViewById捕捉的view是由于当前fragment的view所生成,这时候应用自定id <br>
 * 换句话说EasyTab最好只能维护一张页面, 或者趋于元素结构一样的页面 <br>
 *
 */
public class EasyTab {


    private Activity activity;

    // default 定义
    private int ViewPageID;
    private int tabID;
    private int indicatorColor;
    private FragmentManager fragmentManager;
    /**
     * Every fragment must implement TabTitle, because the adapter casts each one to read its tab
     * title.
     */
    private Fragment fragments[];

    private PagerSlidingTabStrip tabs;
    // viewPage
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();

    private PageSelectedDone pageSelectedDone;
    private PagerSlidingTabStrip.BeforeSelectByTabClick beforeSelectByTabClick;

    public EasyTab(Activity activity, FragmentManager fragmentManager,  Fragment fragments[]){
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.ViewPageID = R.id.viewPage;
        this.tabID = R.id.tabs;
        // A colour resource id, not a colour value: changeTabDispBySelectedIndex resolves it
        // through getResources().getColor, and the six-argument constructor expects the same kind
        // of id.
        this.indicatorColor = R.color.common_orange;
    }

    public EasyTab( Activity activity, FragmentManager fragmentManager, Fragment[] fragments, int ViewPageID, int tabID, int indicatorColor){
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.ViewPageID = ViewPageID;
        this.tabID = tabID;
        this.indicatorColor = indicatorColor;
    }

    public ViewPager getViewPager(){
        return mPager;
    }

    /**
     * init() highlights tab 0 regardless of defaultIndex; any recolouring after that comes from
     * the strip's page selection listener.
     */
    public void init(int defaultIndex){
        init();
        mPager.setCurrentItem(defaultIndex);
    }

    public void setCurrentTab(int index){
        // Does nothing before init(), while mPager is still null.
        if(mPager != null){
            mPager.setCurrentItem(index);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    ViewPager.OnPageChangeListener onPageChangeListener;

    public void init(){
        // viewPage
        mPager = (ViewPager) activity.findViewById(ViewPageID);
        Collections.addAll(pages, fragments);
        mAdapter = new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ((TabTitle)pages.get(position)).getTitle();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        };

        // Only a listener set before this point is registered, and it is added to the pager
        // directly, apart from the strip's own listener below.
        if(onPageChangeListener != null){
            mPager.addOnPageChangeListener(onPageChangeListener);
        }

        mPager.setAdapter(mAdapter);

        // tabs
        tabs = (PagerSlidingTabStrip) activity.findViewById(tabID);
        tabs.setViewPager(mPager);

        // 默认点击tag时候，当前tag颜色设置处理
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int selectedIndex) {
                changeTabDispBySelectedIndex(selectedIndex);
                if (pageSelectedDone != null) {
                    pageSelectedDone.onPageSelectedDone(tabs, selectedIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Highlights the first tab at set-up, since no selection event has fired yet.
        changeTabDispBySelectedIndex(0);
        if(beforeSelectByTabClick != null){
            tabs.setOnBeforeSelectByTabClick(beforeSelectByTabClick);
        }
    }


    public void setPageSelectedDone(PageSelectedDone pageSelectedDone) {
        this.pageSelectedDone = pageSelectedDone;
    }

    public void setBeforeSelectByTabClick(PagerSlidingTabStrip.BeforeSelectByTabClick beforeSelectByTabClick) {
        this.beforeSelectByTabClick = beforeSelectByTabClick;
    }

    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    /**
     * interface:功能：当用户点击tab切换页面,并且页面切换完毕以后,触发业务逻辑执行.
     */
    public static interface PageSelectedDone{
        /**
         * 页面切换以后，触发的业务逻辑
         *
         * @param newTabs                   当前最新的tabs对象
         * @param previousSelectPageIndex   那个页面被选择到
         */
        void onPageSelectedDone(PagerSlidingTabStrip newTabs, int previousSelectPageIndex);
    }


    // 选中的tab文字用指示色，其余为黑色
    public void changeTabDispBySelectedIndex(int selectedIndex) {
        // Assumes the strip's first child holds the tab views and that each of them is a TextView;
        // any other child type fails the cast.
        int count = ((ViewGroup)tabs.getChildAt(0)).getChildCount();
        int textColor;
        for (int i = 0; i < count; i++) {
            TextView v = (TextView) ((ViewGroup)tabs.getChildAt(0)).getChildAt(i);
            // For selectedIndex 2 with four tabs, tab 2 gets the indicator colour and tabs 0, 1
            // and 3 get black; an index outside 0..count-1 leaves every tab black.
            if (selectedIndex == i) {
                textColor = activity.getResources().getColor(indicatorColor);
                Log.d("tab", "set " + i + "[" + v.getText() + "] to common_orange");
            } else {
                textColor = Color.BLACK;
                Log.d("tab", "set " + i + "[" + v.getText() + "] to black_main");
            }
            v.setTextColor(textColor);
        }
    }
}
