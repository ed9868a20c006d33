/*
 * Shows a header banner: a ViewPager with one full-size ImageView per ActivityThemeItem, plus a
 * row of dots under it that marks the current page. A one-shot TimerTask on a background Timer
 * sends message 0 to a Handler. The Handler advances the pager and wraps to page 0 after the last
 * page. When the pager returns to idle, the page-change listener schedules the next turn, so each
 * advance is chained off the previous one settling. Each banner image is requested when the
 * adapter first instantiates its page, and tapping it passes its item to the fragment's click
 * handler. The Timer is cancelled and dropped on detach and rebuilt on attach.
 */
package com.sky.mopovip.myview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.fragment.ActivityThemeListFragment;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityThemeBannerView extends LinearLayout implements View.OnClickListener
{
    ActivityThemeListFragment fragment;
    List<ActivityThemeItem> bannerList;
    
    public ActivityThemeBannerView(Context context)
    {
        super(context);
    }
    
    /**
     * Non-null from construction, so the first onAttachedToWindow does not schedule a second turn;
     * it is null only between a detach and the next attach.
     */
    Timer timer = new Timer();
    /**
     * Delay in milliseconds between the pager settling and the next automatic advance.
     */
    int interval = 8000;
    
    public ActivityThemeBannerView(ActivityThemeListFragment fragment, List<ActivityThemeItem> bannerList)
    {
        super(fragment.mContext);
        this.fragment = fragment;
        this.bannerList = bannerList;
        // Inflating with this as root attaches the header layout directly under this LinearLayout,
        // so the lookups below search that layout.
        View view = View.inflate(fragment.mContext, R.layout.activity_theme_activity_head, this);
        imgnavigationviewpager = (ViewPager)view.findViewById(R.id.imgnavigationviewpager);
        group = (ViewGroup)view.findViewById(R.id.viewGroup);
        InitViewPager();
        // Must follow InitViewPager, because the Handler reads the pager and page list that it
        // builds.
        scheduleTurn();
    }
    
    /**
     * Schedules the next turn as a one-shot task. It is only scheduled again from
     * onPageScrollStateChanged, when the pager returns to idle. A TimerTask can be scheduled only
     * once, and scheduling a cancelled one throws, so the pending task is cancelled and a fresh one
     * built: at most one turn is pending.
     */
    private void scheduleTurn()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
        }
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // 需要做的事:发送消息
                imgNavigationHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, interval);
    }
    
    @Override
    public void onClick(View v)
    {
        v.getId();
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (timer == null)
        {
            timer = new Timer();
            scheduleTurn();
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // A cancelled Timer cannot schedule again, so it is nulled here. The idle callback skips
        // scheduling while it is null, and onAttachedToWindow builds a new one.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        // Drops a turn the timer already posted but the Handler has not yet run, so the pager does
        // not move after detach.
        imgNavigationHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }
    
    List<ImageView> imgnavigationpagers;
    ViewPager imgnavigationviewpager;
    ImageView[] imgnavigationpoins;
    ViewGroup group;
    
    private void InitViewPager()
    {
        imgnavigationpagers = new ArrayList<ImageView>();
        // Only empty ImageViews are created here; each picture is requested later in the adapter's
        // instantiateItem.
        for (int i = 0; i < bannerList.size(); i++)
        {
            ImageView iv = new ImageView(fragment.mContext);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            imgnavigationpagers.add(iv);
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(imgnavigationpagers);
        imgnavigationviewpager.setAdapter(myPagerAdapter);
        MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
        imgnavigationviewpager.setOnPageChangeListener(myOnPageChangeListener);
        // Keeps up to 4 pages alive on each side. With 5 banners or fewer, every page stays within
        // 4 of the current one, so none is destroyed and each image is requested once.
        imgnavigationviewpager.setOffscreenPageLimit(4);
        imgnavigationpoins = new ImageView[imgnavigationpagers.size()];
        for (int i = 0; i < imgnavigationpagers.size(); i++)
        {
            ImageView iv = new ImageView(fragment.mContext);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            iv.setLayoutParams(params);
            imgnavigationpoins[i] = iv;
            // Dot 0 starts selected to match the pager's initial page 0.
            if (i == 0)
            {
                imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_selected);
            }
            else
            {
                imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);
            }
            group.addView(imgnavigationpoins[i]);
        }
    }
    
    TimerTask timerTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so
     * handleMessage touches the pager on that thread.
     */
    Handler imgNavigationHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    int currentPosition = imgnavigationviewpager.getCurrentItem();
                    currentPosition++;
                    // With 3 pages on page 2, currentPosition becomes 3, which is >= 3, so the
                    // pager wraps to page 0.
                    if (currentPosition >= imgnavigationpagers.size())
                    {
                        imgnavigationviewpager.setCurrentItem(0);
                    }
                    else
                    {
                        imgnavigationviewpager.setCurrentItem(currentPosition);
                    }
                    break;
                
                default:
                    break;
            }
        }
    };
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            // Resets every dot to normal and then marks only the dot at position, so exactly one
            // dot is selected.
            for (int i = 0; i < imgnavigationpoins.length; i++)
            {
                imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);
                if (position == i)
                {
                    imgnavigationpoins[position].setBackgroundResource(R.drawable.guid_dot_selected);
                }
            }
        }
        
        /**
         * True when the latest scroll passed through SETTLING; false after a new drag begins.
         */
        boolean isScrolled = false;
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
            switch (state)
            {
                case ViewPager.SCROLL_STATE_IDLE:// 闲置状态
                    // A null timer means the view is detached. Scheduling on the cancelled Timer
                    // would throw, so no turn is queued then.
                    if (timer != null)
                    {
                        scheduleTurn();
                    }
                    // Reached only when a drag returns to idle without settling, for example a
                    // drag past the last page that cannot move. The pager then wraps to the
                    // opposite end. Automatic advances always settle, so they never take these
                    // branches.
                    if (imgnavigationviewpager.getCurrentItem() == imgnavigationviewpager.getAdapter().getCount() - 1
                        && !isScrolled)
                    {
                        imgnavigationviewpager.setCurrentItem(0);
                    }
                    else if (imgnavigationviewpager.getCurrentItem() == 0 && !isScrolled)
                    {
                        imgnavigationviewpager.setCurrentItem(imgnavigationviewpager.getAdapter().getCount() - 1);
                    }
                    break;
                
                case ViewPager.SCROLL_STATE_DRAGGING:// 正在拖动
                    isScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 拖动结束
                    isScrolled = true;
                    break;
            }
        }
        
    }
    
    public class MyPagerAdapter extends PagerAdapter
    {
        List<ImageView> imgnavigationpagers;
        
        MyPagerAdapter(List<ImageView> imgnavigationpagers)
        {
            this.imgnavigationpagers = imgnavigationpagers;
        }
        
        /**
         * The page key is the pre-built ImageView itself, so removing the list entry at position
         * removes exactly the view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager)container).removeView(imgnavigationpagers.get(position));
        }
        
        @Override
        public void finishUpdate(View arg0)
        {
            
        }
        
        @Override
        public int getCount()
        {
            return imgnavigationpagers.size();
        }
        
        @Override
        public Object instantiateItem(View container, int position)
        {
            // Page views are reused from the shared list rather than created, and bannerList and
            // the view list share indexes.
            final ImageView iv = imgnavigationpagers.get(position);
            final ActivityThemeItem item = bannerList.get(position);
            String url = item.getRecommendPic();
            String picUrl =
                AsyncListIconLoader.getSmallHeadPicPrefix((Activity)fragment.mContext,
                    720,
                    url);
            AsyncListIconLoader.getInstance(fragment.mContext)
                .loadIcon(picUrl,
                    iv,
                    false,
                    720,
                    720,
                    false);
            // Reassigned on every instantiation, so the listener always refers to the item
            // currently at this position.
            iv.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    ActivityThemeListFragment.activityThemeItemClick(fragment.mContext, item);
                }
            });
            ((ViewPager)container).addView(iv);
            return iv;
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Identity match works because instantiateItem returns the page view as its own key.
            return arg0 == arg1;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
            
        }
        
        @Override
        public Parcelable saveState()
        {
            // Returns null, so no pager state is saved, and restoreState ignores anything passed
            // to it.
            return null;
        }
        
        @Override
        public void startUpdate(View arg0)
        {
            
        }
    }
    
    ProgressDialog pd;
    
    private synchronized void showpd()
    {
        // The dialog is built once and reused; later calls only show it again when it is hidden.
        if (pd == null)
        {
            pd = ToolUtils.mypd(fragment.mContext, null, "请稍候...", false, false, new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    
                }
            });
        }
        if (!pd.isShowing())
        {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }
    
    public void myDismiss()
    {
        // Only dismisses; pd is kept so showpd can reuse it.
        if (pd != null)
        {
            pd.dismiss();
        }
    }
}
