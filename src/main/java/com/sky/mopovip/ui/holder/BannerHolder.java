/*
 * Shows a swipeable banner carousel with a row of indicator dots, mixing banner images fetched
 * from the server with native ads. onRefresh must run first. It builds the ad placer through
 * initad and then requests the banner list; on a 200 response, initViewPager creates the pages,
 * installs the adapter and schedules the first auto-advance. Every page count, position lookup and
 * ad check goes through the shared ad placer, which translates between pager positions and banner
 * indices. A Timer posts message 0 to a main-thread Handler that turns the page, and each time the
 * pager comes to rest the next advance is scheduled.
 */
package com.sky.mopovip.ui.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.request.GetBannersRequest;
import com.sky.mopovip.response.GetBannersResponse;
import com.sky.mopovip.response.pojo.Banner;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoAdRenderer;
import com.youdao.sdk.nativeads.YouDaoNativeAdLoadedListener;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;
import com.youdao.sdk.nativeads.YouDaoStreamAdPlacer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BannerHolder extends NewHomeHolder implements YouDaoNativeAdLoadedListener {
    private YouDaoStreamAdPlacer mStreamAdPlacer;
    private RequestParameters mRequestParameters;
	List<ImageView> imageViews;
    
    // 自动轮播启用时间间隔
    private static final long IMG_DISPLAY_SCHEDULE = 8000;

    /**
     * Cancelled and nulled in onDestroy; every schedule call checks for null, so nothing is queued
     * after that.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    /**
     * Runs on the main thread, so the timer's background thread never touches the ViewPager
     * directly.
     */
    Handler imgNavigationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int currentPosition = viewPager.getCurrentItem();
				currentPosition++;
				// Wraps to the first page once past the last adjusted position. For example, with
				// 3 banners and 2 placed ads the count is 5, so from page 4 the next index is 5,
				// which is not below 5, and the pager returns to 0.
				if (currentPosition >= mStreamAdPlacer.getAdjustedCount(imageViews.size())) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                }
				break;
			}
		}

	};
	/**
	 * One dot per adjusted page, rebuilt by refreshIndicator whenever the page count changes.
	 */
	ImageView[] imgnavigationpoins;
    
	/**
	 * An empty URL or a failed load shows the default game logo instead; loaded images are cached
	 * in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default).cacheInMemory(true).cacheOnDisk(true).build();

	@ViewInject(R.id.imgnavigationviewpager)
	ViewPager viewPager;
	@ViewInject(R.id.viewGroup)
	ViewGroup group;

	public BannerHolder(Activity activity, View view) {
		super(activity);
		this.activity = activity;
		InjectUtils.injectViews(this, view);
	}

	private Activity activity;

	/**
	 * Creates a new ad placer with fixed ad slots at pager positions 1 and 2, registers the layout
	 * that renders each ad, and starts loading. It must run before the adapter is built, because
	 * MyPagerAdapter's constructor and the paging Handler both call into mStreamAdPlacer.
	 */
	public void initad() {
		mStreamAdPlacer = new YouDaoStreamAdPlacer(activity, new YouDaoNativeAdPositioning.YouDaoClientPositioning().addFixedPosition(1).addFixedPosition(2)
                .enableRepeatingPositions(Integer.MAX_VALUE));
        YouDaoAdRenderer<NativeResponse> adRenderer = new YouDaoNativeAdRenderer(new ViewBinder.Builder(R.layout.native_ad_column)
        		.mainImageId(R.id.native_main_image).build());
        mStreamAdPlacer.registerAdRenderer(adRenderer);
        mStreamAdPlacer.setAdLoadedListener(this);
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        mRequestParameters = new RequestParameters.Builder().location(null).keywords(null).desiredAssets(desiredAssets).build();
        mStreamAdPlacer.loadAds(activity.getString(R.string.ad_unit_id_big_Banner), mRequestParameters);
     }
	
	/**
	 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so
	 * banners shift to make room for the new ad; the dots are then rebuilt to the new count.
	 */
	@Override
	public void onAdLoaded(int position) {
		viewPager.invalidate();
		myPagerAdapter.notifyDataSetChanged();
		refreshIndicator();
	}

	@Override
	public void onAdRemoved(int position) {
		viewPager.invalidate();
		myPagerAdapter.notifyDataSetChanged();
		refreshIndicator();
	}

	public YouDaoStreamAdPlacer getAdPlacer() {
		return mStreamAdPlacer;
	}
	
	/**
	 * Sizes the dot row to the placer-adjusted count, clears the old dots and marks the first one
	 * selected whatever page is showing; onPageSelected moves the highlight later.
	 */
	private void refreshIndicator(){
		int size = mStreamAdPlacer.getAdjustedCount(imageViews.size());
		imgnavigationpoins = new ImageView[size];
		group.removeAllViews();
		for (int i = 0; i < imgnavigationpoins.length; i++) {
			ImageView imageView = new ImageView(viewPager.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled.
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			imgnavigationpoins[i] = imageView;
			if (i == 0) {
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_selected);
			} else {
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);
			}
			group.addView(imgnavigationpoins[i]);
		}
	}

	/**
	 * Requires bannerList to be set; each ImageView is created once here and reused by the adapter
	 * for its banner index.
	 */
	private void initViewPager() {
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(viewPager.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params); 
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}
		myPagerAdapter = new MyPagerAdapter(imageViews);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOffscreenPageLimit(4);
		refreshIndicator();
		// Cancelling the previous task keeps a second refresh from leaving two advances pending.
		if (timerTask != null) {  
			timerTask.cancel();
		}
		timerTask= new TimerTask(){  
			@Override  
			public void run(){  
				imgNavigationHandler.sendEmptyMessage(0);  
			}  
		};  
		// This schedule runs the task once; later advances come from the idle branch of
		// MyOnPageChangeListener.
		if (timer != null) {
			timer.schedule(timerTask, IMG_DISPLAY_SCHEDULE);
		}
	}

	/**
	 * Each pager position is either an ad slot, rendered by the placer, or a banner whose index
	 * comes from getOriginalPosition.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<ImageView> data;

		MyPagerAdapter(List<ImageView> list) {
			data = list;
			// Gives the placer the banner count, so its adjusted count and position mapping match
			// the list.
			mStreamAdPlacer.setItemCount(data.size());
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	    @Override
	    public void restoreState(Parcelable state, ClassLoader loader) {
	    }
	    
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		
		public View newInstance(int adPosition, ViewGroup container) {
			View adView = null;
			if (mStreamAdPlacer != null) {
				adView = mStreamAdPlacer.getAdView(adPosition, /* convertView */null, container);
			}
			return adView;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			int originalPosition = mStreamAdPlacer.getOriginalPosition(position);
			View view = null;
			if (mStreamAdPlacer.isAd(position)) {
				view = newInstance(position, container);
				container.addView(view);
			} else {
				// The same ImageView is handed back each time its banner page is created, so it is
				// added only when it has no parent.
				ImageView iv = data.get(originalPosition);
				final Banner item = bannerList.get(originalPosition);
				ImageLoader.getInstance().displayImage(item.getBannerPic(), iv, options);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The event is logged on the main thread, while bannerClicked runs on the
						// core thread pool because it waits on a blocking HTTP post.
						DataPoint.onEvent(DataPointEnum.EVENT1, "bannerID", item.getBannerId(), "banner类型", item.getBannerType());
						MyApp.getInstance().coreThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								bannerClicked(listener, item.getBannerId());
							}
						});
					}
				});
				if (iv.getParent() == null) {
					((ViewPager) container).addView(iv);
				}
				view = iv;
			}
			return view;
		}
		
		/**
		 * Forces every notifyDataSetChanged to recreate all pages, which is needed because
		 * inserted ads shift banner positions.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mStreamAdPlacer.getAdjustedCount(data.size());
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Maps back to a banner index and removes only that banner's image; the range check keeps
		 * data.get in bounds.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			position = mStreamAdPlacer.getOriginalPosition(position);
			if (position >= 0 && position < data.size()) {
				((ViewPager) container).removeView(data.get(position));
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Set on SETTLING and cleared on DRAGGING, so at IDLE it is false only when a drag ended
		 * with no settling phase, as when dragging past either end.
		 */
		boolean isScrolled = false;

		@Override
		public void onPageSelected(int position) {
			// Resets all dots and then highlights the one at position; a position beyond the array
			// highlights none.
			for (int i = 0; i < imgnavigationpoins.length; i++) {
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);
				if (position == i) {
					imgnavigationpoins[position].setBackgroundResource(R.drawable.guid_dot_selected);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			// The pending task is replaced each time the pager comes to rest, so auto-advance
			// waits a full interval after any page change.
			case ViewPager.SCROLL_STATE_IDLE:
				if (timer != null) {
					if (timerTask != null)
						timerTask.cancel();
					timerTask = new TimerTask() {
						@Override
						public void run() {
							imgNavigationHandler.sendEmptyMessage(0);
						}
					};
					timer.schedule(timerTask, IMG_DISPLAY_SCHEDULE);
				}
				// Example: with 5 pages, a forward drag on page 4 goes from DRAGGING straight to
				// IDLE, so isScrolled stays false and the pager jumps to 0; a backward drag on
				// page 0 jumps to page 4.
				if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1) && !isScrolled) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				isScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isScrolled = true;
				break;
			}
		}
	}
	
	/**
	 * Posts the banner id with page 0 and page size 12, then passes the response's result object
	 * to the listener as a string under the key result. Any exception, including a missing result
	 * field, is printed and the listener is not called.
	 */
	public static void bannerClicked(ClientApi.ResultListener resultListener, String bannerId) {
		List<NameValuePair> param=new ArrayList<>(); 
		param.add(new BasicNameValuePair("bannerId", bannerId));
		param.add(new BasicNameValuePair("pageNo", String.valueOf(0)));
		param.add(new BasicNameValuePair("pageSize", String.valueOf(12)));
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://www.api.example/app/index/loadAdvsRevInfo",param);
			if (resultObj != null) {
				Bundle bundle=new Bundle();
				bundle.putString("result", resultObj.getJSONObject("result").toString());
				resultListener.onSuccessWithBundle(bundle);
			}else {
				resultObj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the string stored by bannerClicked and opens the screen for its bannerType; an
	 * unknown type does nothing and parse errors are printed.
	 */
	final ClientApi.ResultListener listener=new ClientApi.ResultListener(){
		@Override
		public void onSuccessWithBundle(Bundle data) {
			String result=data.getString("result");
			try {
				JSONObject resultObj = new JSONObject(result);
				JSONObject resultsObj;
				//0 活动专区 1 游戏详情  2活动详情 3 游戏攻略 4游戏快讯 5 链接  6游戏详情领取礼包
				switch (resultObj.getInt("bannerType")) {
				case 0:
					resultsObj = resultObj.getJSONObject("results");
					ActivityThemeItem.compileItem(resultsObj);
					IntentManager.goActivityDetail(activity, resultsObj.getString("id"), resultsObj.getString("title"));
					break;
				case Banner.TYPE_GAME_DETAIL:
					resultsObj = resultObj.getJSONObject("results");
					IntentManager.goGameDetail(activity, resultsObj.getString("gameId"), resultsObj.getString("gameName"));
					break;
				case Banner.TYPE_ACTIVITY_THEME:
					resultsObj = resultObj.getJSONObject("results");
					ActivityThemeItem.compileItem(resultsObj);
					// Unlike case 0, which passes the id, this case passes the whole results JSON.
					IntentManager.goActivityDetail(activity, resultsObj.toString(), resultsObj.getString("title"));
					break;
				case Banner.TYPE_GAME_TRATEGY:
					resultsObj = resultObj.getJSONObject("results");
					IntentManager.goGameStrategyDetail(activity, resultsObj.getString("gameId"), resultsObj.getString("strategyId"));
					break;
				case Banner.TYPE_GAME_NEWS:
					resultsObj = resultObj.getJSONObject("results");
					IntentManager.goGameNewsDetail(activity, resultsObj.getString("gameId"), resultsObj.getString("gameNewsId"));
					break;
				case Banner.TYPE_WEBVIEW:
					// The link type reads url from the top level rather than from results.
					IntentManager.goPlayWebView(activity, resultObj.getString("url"));
					break;
				case Banner.TYPE_GAME_GIFT:
					// The gift type's results is an array; only its first element is used.
					resultsObj = (JSONObject) resultObj.getJSONArray("results").get(0);
					IntentManager.goGameGiftList(activity, resultsObj.getString("gameId"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onSuccess() {
		}
		@Override
		public void onFail(String errMsg) {
		}
	};
	
	/**
	 * Set in onRefresh and read by index in instantiateItem, so it must line up with imageViews.
	 */
	private List<Banner> bannerList;
	
	/**
	 * A non-200 response shows its message and leaves the current pages unchanged.
	 */
	@Override
	public void onRefresh() {
		initad();
		Client.send(new GetBannersRequest(), GetBannersResponse.class, new MessageListener<GetBannersResponse>() {
			@Override
			public void onMessage(GetBannersResponse response) {
				if (response.getCode() == 200) {
					bannerList = response.getResult();
					initViewPager();
				} else {
					ToolUtils.showmsg(response.getMsg());
				}
			}
		});
	}
	
	MyPagerAdapter myPagerAdapter;
	
	@Override
	public void onResume() {
		
	}

	/**
	 * Also drops any queued advance message, so no page change reaches the pager after
	 * destruction.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		imgNavigationHandler.removeMessages(0);
	}
	
}
