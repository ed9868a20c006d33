/*
 * Shows the detail page for one goods item: it requests the item's data when its view is created
 * and fills the page from the reply. onAttach registers with EventBus, onCreateView looks up the
 * views, and onViewCreated hides everything and sends a ShowGoodsInfoBiz request for the host
 * activity's goodId. The reply arrives in onEventMainThread, which stores the GoodDetailInfo in
 * mGoodDetailInfo and in the activity's mDetailInfo. It then calls showFragment, which builds the
 * looping picture pager, fills the text fields and finally reveals the content.
 */
package com.sky.maopao.deal.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsInfoBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsInfoEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsInfoRsp;
import com.sky.maopao.deal.obj.GoodDetailInfo;
import com.sky.maopao.deal.widget.ChileViewPager;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GoodsOrderDetailFragment extends Fragment {

	private View mLoadingView;
	private View mErrorView;
	private ProgressBar mProgressBar;
	
	private ScrollView detailContent;
	private RelativeLayout mViewPagerLayout;
	private ChileViewPager mViewPager;
	private TextView tv_picIndex;
	private TextView tv_goodTitle;
	private TextView tv_subTitle;
	private TextView tv_goodPrice;
	private TextView tv_goodCount;
	private ImageView iv_guanzhu;
	private ImageView iv_shoucang;
	private ImageView iv_sellerLogo;
	private TextView tv_sellerNickname;
	private TextView tv_issueTime;
	private TextView tv_sellerCredit;
	private TextView tv_lastDeal;
	private LinearLayout layout_briefInfo;
	private TextView tv_goodBriefInfo;
	private TextView tv_zoneName;
	private RelativeLayout layout_trustProtocol;
	
	/**
	 * Set in onAttach and read by the request, the click handler, the image loaders and the
	 * toasts.
	 */
	private GoodsOrderActivity mActivity;
	public GoodDetailInfo mGoodDetailInfo;
	
	private int mGoodType;
	
	private int imgNum;
	
	private ShowGoodsInfoBiz biz;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast throws ClassCastException if the host is not a GoodsOrderActivity, because
		// goodId and mDetailInfo are read from it later.
		mActivity = (GoodsOrderActivity) activity;
		//注册接受ShowGoodsInfoEvent的事件总线
		EventBus.getDefault().register(this, ShowGoodsInfoEvent.class);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the register call in onAttach, so replies that arrive after detaching are not
		// delivered to this fragment.
		EventBus.getDefault().unregister(this, ShowGoodsInfoEvent.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.deal_activity_gooddetail_detailbody, null);
		
		mLoadingView = rootView.findViewById(R.id.relativelayout);
		mErrorView = rootView.findViewById(R.id.net_err_lay);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		
		detailContent = (ScrollView) rootView.findViewById(R.id.detail_content);
		mViewPagerLayout = (RelativeLayout) rootView.findViewById(R.id.viewpager_layout);
		mViewPager = (ChileViewPager) rootView.findViewById(R.id.imgviewpager);
		tv_picIndex = (TextView) rootView.findViewById(R.id.detail_pic_index);
		tv_goodTitle = (TextView) rootView.findViewById(R.id.detail_good_title);
		tv_subTitle = (TextView) rootView.findViewById(R.id.good_subtitle);
		tv_goodPrice = (TextView) rootView.findViewById(R.id.good_price);
		tv_goodCount = (TextView) rootView.findViewById(R.id.good_count);
		iv_guanzhu = (ImageView) rootView.findViewById(R.id.guanzhu);
		iv_shoucang = (ImageView) rootView.findViewById(R.id.shoucang);
		iv_sellerLogo = (ImageView) rootView.findViewById(R.id.seller_logo);
		tv_sellerNickname = (TextView) rootView.findViewById(R.id.seller_nickname);
		tv_issueTime = (TextView) rootView.findViewById(R.id.issue_time);
		tv_sellerCredit = (TextView) rootView.findViewById(R.id.seller_credit);
		tv_lastDeal = (TextView) rootView.findViewById(R.id.last_deal);
		layout_briefInfo = (LinearLayout) rootView.findViewById(R.id.briefinfo_layout);
		tv_goodBriefInfo = (TextView) rootView.findViewById(R.id.good_brief_info);
		tv_zoneName = (TextView) rootView.findViewById(R.id.zone_name);
		
		layout_trustProtocol = (RelativeLayout) rootView.findViewById(R.id.detail_trust_service_msg);
		// Tapping the trust-service row opens TrustServiceProtocol on top of the current activity.
		layout_trustProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,TrustServiceProtocol.class));
			}
		});
		
		return rootView;
	}
	
	/**
	 * Needs mGoodDetailInfo to be set. With no pictures the whole pager area is hidden, and imgNum
	 * and the adapter keep their earlier values.
	 */
	private void initViewPage() {
		String[] pics = mGoodDetailInfo.getPicUrl();
		if (pics==null || pics.length==0) {
			mViewPagerLayout.setVisibility(View.GONE);
		}else {
			mViewPagerLayout.setVisibility(View.VISIBLE);
			imgNum = pics.length;
			mViewPager.setAdapter(new MyAdapter(pics));
			// Starting at pics.length * 100 lets the user swipe backwards as well as forwards. For
			// example, with 3 pictures the pager starts at item 300, and 300 % 3 = 0 shows the
			// first picture while the label reads 1 of 3. With one picture the adapter count is 1,
			// so the pager holds item 0.
			mViewPager.setCurrentItem(pics.length * 100);
			tv_picIndex.setText(getActivity().getResources().getString(R.string.gooddetail_pic_index, 1,imgNum));
			
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The virtual position maps back to a 1-based picture number: for position 301
					// with 3 pictures, 301 % 3 + 1 = 2.
					tv_picIndex.setText(getActivity().getResources().getString(R.string.gooddetail_pic_index, (position%imgNum)+1,imgNum));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
	
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
	
	/**
	 * Only the String[] constructor is used here, and getCount and instantiateItem read picUrls.
	 * The List<View> constructor leaves picUrls null.
	 */
	public class MyAdapter extends PagerAdapter{
		List<View> mViews;
		String[] picUrls;
		
		public MyAdapter(List<View> views) {
			mViews = views;
		}
		
		public MyAdapter(String[] picUrl) {
			picUrls = picUrl;
		}
		
		@Override
		public int getCount() {
			// A single picture gives a count of 1, so it does not loop. Otherwise the count is
			// Integer.MAX_VALUE, which gives an effectively endless loop in which each position is
			// mapped back to a real picture by a modulo.
			if (picUrls.length == 1) {
				return picUrls.length;
			}else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing
			// identities is enough here.
			return view == object;
		}
		
		@SuppressLint("NewApi")
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
			String picUrl = picUrls[position % picUrls.length];
			ImageView iv = new ImageView(mActivity);
			String url = "http://" + PreferenceManager.getDefaultSharedPreferences(mActivity).getString("trade_picture_host", "172.16.25.34:8080") + "/imgs/"+picUrl;
			Log.e("palm", url);
			AsyncListIconLoader.getInstance(mActivity).loadIcon(url, iv, false, 720, 720, false);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams
					(
							ActionBar.LayoutParams.MATCH_PARENT,
							ActionBar.LayoutParams.MATCH_PARENT
					);
			iv.setLayoutParams(lp);
			 iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        ViewGroup parent = (ViewGroup) iv.getParent();
	        if (parent != null) {
	            parent.removeView(iv);
	        }
	        container.addView(iv);	
	        return iv;
	    }
	 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added, keeping only the pages near
			// the current one attached.
			container.removeView((View) object);
		}
	}
	
	/**
	 * Builds a full-size, stretched ImageView from a drawable resource id.
	 */
	@SuppressLint("NewApi")
	public View createView(int picId) {	

		ImageView iv = new ImageView(getActivity());
		iv.setImageResource(picId);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams
				(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT
				);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}
	
	/**
	 * Same as the resource version, but the image is loaded asynchronously from a 720-pixel
	 * head-picture URL built from picUrl.
	 */
	@SuppressLint("NewApi")
	public View createView(String picUrl) {
		
		ImageView iv = new ImageView(getActivity());
		AsyncListIconLoader.getInstance(mActivity).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(mActivity,720,picUrl), iv, false, 720, 720, true);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams
				(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT
				);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Everything stays hidden until a reply arrives. INVISIBLE, rather than GONE, keeps the
		// content's layout space.
		mLoadingView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.GONE);
		detailContent.setVisibility(View.INVISIBLE);
		
		// The biz object is kept across view re-creation, but request() runs again each time the
		// view is created.
		if (biz == null) {
			biz = new ShowGoodsInfoBiz(mActivity.goodId, null);
		}
		biz.request();
	}
	
	/**
	 * Called only after a 200 reply has set mGoodDetailInfo. It reveals detailContent only after
	 * every field is filled.
	 */
	private void showFragment() {
		initViewPage();
		
		Log.e("palm","商品标题为："+mGoodDetailInfo.getTitle());
		tv_goodTitle.setText(mGoodDetailInfo.getTitle());
		
		Log.e("palm","商品类型为"+mGoodDetailInfo.getTypeId());
		
		Log.e("palm","商品数量为"+mGoodDetailInfo.getNumber());
		
		iv_guanzhu.setVisibility(View.VISIBLE);
		iv_shoucang.setVisibility(View.VISIBLE);
		
		Log.e("palm","商品价格为"+mGoodDetailInfo.getPrice());
		tv_goodPrice.setText(getActivity().getResources().getString(R.string.gooddetail_price, mGoodDetailInfo.getPrice()));
		
		Log.e("palm","商品库存为"+mGoodDetailInfo.getCount());
		tv_goodCount.setText(getActivity().getResources().getString(R.string.gooddetail_left, mGoodDetailInfo.getCount()));
		
		Log.e("palm","卖家头像:"+mGoodDetailInfo.getHeadPic());
		AsyncListIconLoader.getInstance(mActivity).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(mActivity,720,mGoodDetailInfo.getHeadPic()), iv_sellerLogo, false, 720,
				720, false);
		
		Log.e("palm","卖家昵称："+mGoodDetailInfo.getNickname());
		tv_sellerNickname.setText(mGoodDetailInfo.getNickname());
		tv_issueTime.setText(calculateIssueTime(mGoodDetailInfo.getIssueTime())+"发布");
		tv_sellerCredit.setText(getActivity().getResources().getString(R.string.gooddetail_credit, mGoodDetailInfo.getTradeSuccessCount(),mGoodDetailInfo.getTradeFailureCount()));
		// A zero success-trade time is taken to mean the seller has no completed trade yet.
		if (mGoodDetailInfo.getSuccessTradeTime() == 0) {
			tv_lastDeal.setText("暂无交易");
		}else {
			tv_lastDeal.setText("最近成功交易："+calculateIssueTime(mGoodDetailInfo.getSuccessTradeTime()));
		}
		String description = mGoodDetailInfo.getDescription();
		// The literal string "null" is treated like a missing description, and the section is
		// hidden.
		if (description == null || "".equals(description) || "null".equals(description)) {
			layout_briefInfo.setVisibility(View.GONE);
		}else {
			layout_briefInfo.setVisibility(View.VISIBLE);
			tv_goodBriefInfo.setText(description);
		}
		
		// Shows the location as platform, then ">", then zone.
		tv_zoneName.setText(mGoodDetailInfo.getPlatformName()+" > "+mGoodDetailInfo.getZoneName());
		
		mLoadingView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.GONE);
		detailContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns a millisecond timestamp into a relative Chinese label using whole hours, rounded down.
	 * A 30-day month is 720 hours. For example, 50 hours gives 50/24 = 2天前, and 1500 hours gives
	 * 1500/720 = 2个月前. From 8640 hours the year branch applies, and Math.max gives at least 1. So
	 * 8700 hours yields 1年前, and so does a timestamp more than an hour in the future.
	 */
	private String calculateIssueTime(long issueTime) {
		long nowTime = System.currentTimeMillis();
		long betweenHours = (nowTime - issueTime) / (1000 * 60 * 60);
		if (betweenHours == 0) {
			return "刚刚";
		}else if(betweenHours>0 && betweenHours<24) {
			return betweenHours + "小时前"; 
		}else if (betweenHours>=24 && betweenHours<720) {
			return betweenHours/24 + "天前";
		}else if (betweenHours>=720 && betweenHours<8640) {
			return betweenHours/720 + "个月前";
		}else {
			return Math.max(1, betweenHours/8760) +"年前";
		}
	}
	
	/**
	 * 处理请求返回结果
	 * @param event 返回结果
	 */
	public void onEventMainThread(ShowGoodsInfoEvent event) {

		// EventBus calls this on the main thread. On a missing, unavailable or non-200 reply it
		// only shows a toast, so the content stays hidden.
		if (event == null) {
			return;
		}

		if (!event.isAvailable()) {
			Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			return;
		}

		ShowGoodsInfoRsp mRsp = event.getmRsp();

		if (mRsp.getCode() != 200) {
			Toast.makeText(mActivity, mRsp.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		mGoodDetailInfo = mRsp.getGoodInfo();
		// Shares the loaded info with the host activity before the views are filled.
		mActivity.mDetailInfo.setInfo(mGoodDetailInfo);
		
		showFragment();
	}
	
}
