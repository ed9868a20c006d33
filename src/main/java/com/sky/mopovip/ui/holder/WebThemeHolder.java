/*
 * Runs a horizontal strip of banner images on a home screen and mixes native ads into it.
 * onRefresh fetches the banner list. Only when that list differs from the last one received does
 * it copy the list into bannerList, request ads through initAds and attach a new MyAdapter over
 * that same list. When ads arrive, each one is inserted into bannerList as an ad-type Banner and
 * the adapter is told to redraw, so bannerList is the shared state that both paths edit. Tapping a
 * normal banner reports the click off the main thread through bannerClicked, and the reply
 * listener opens the screen that matches the banner type.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.request.GetWebThemeListRequest;
import com.sky.mopovip.response.GetWebThemeListResponse;
import com.sky.mopovip.response.pojo.Banner;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.youdao.sdk.nativeads.NativeAds;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoMultiNative;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebThemeHolder extends NewHomeHolder{
	private RecyclerView listView;
	private List<Banner> bannerList = new ArrayList<Banner>();
	/**
	 * One-based slots for inserted ads; only as many are used as both the ad list and the banner
	 * list allow.
	 */
	private static int[] ADS_POS = { 2, 3, 6, 7, 8 };
	private YouDaoMultiNative youDaoMultiNative;
	private RequestParameters mRequestParameters;
	private Activity mActivity;
	private MyAdapter myAdapter;
	/**
	 * The last list received from the server, kept so a refresh that returns an equal list skips
	 * the rebuild; List.equals compares element by element, so this relies on Banner's equals.
	 */
	private List<Banner> originBannerList;
	public WebThemeHolder(Activity activity, RecyclerView listView) {
		super(activity);
		this.mActivity = activity;
		this.listView = listView;
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Horizontal layout, so banners scroll sideways in a single row.
		listView.setLayoutManager(manager);
	}

	public void initAds() {
		String keywords = "";
		YouDaoMultiNative.YouDaoMultiNativeNetworkListener youDaoMultiNativeNetworkListener = new YouDaoMultiNative.YouDaoMultiNativeNetworkListener() {

			@Override
			public void onNativeLoad(NativeAds nativeAds) {
				Log.i("YouDaoSDKDemo", "广告加载成功");
				List<NativeResponse> list = nativeAds.getNativeResponses();
				int position = 0;
				if (bannerList != null) {
					// The loop stops at whichever comes first: all slots used, ads exhausted, or a
					// slot past the current end of bannerList. Each insert shifts later banners
					// right, so later slots also count the ads already inserted; with 10 banners
					// the first ad lands at index 1, and the original second banner moves to index
					// 2, which is where the next check looks.
					for (int i = 0; i < ADS_POS.length && i < list.size() && ADS_POS[i] - 1 < bannerList.size(); i++) {
						Banner ban = bannerList.get(ADS_POS[i] - 1);
						// If the slot already holds an ad, position keeps its previous value, so
						// the new ad goes at the last insert index, or at index 0 if nothing has
						// been inserted yet.
						if (ban.getBannerType() != Banner.TYPE_YOUDAO_ADS) {// 不是广告位
							position = ADS_POS[i] - 1;
						}
						Banner banner = new Banner();
						banner.setBannerType(Banner.TYPE_YOUDAO_ADS);
						banner.setNativeResponse(list.get(i));
						bannerList.add(position, banner);
					}
					// A single full redraw after all inserts, since the indices have shifted too
					// much for item-level notifications.
					myAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				Log.i("YouDaoSDKDemo", "广告加载失败");
			}
		};
		// Releases any earlier ad loader before creating a new one, so repeated refreshes keep
		// only one loader alive.
		if (youDaoMultiNative != null) {
			youDaoMultiNative.destroy();
		}
		youDaoMultiNative = new YouDaoMultiNative(
				mActivity.getApplicationContext(),
				activity.getString(R.string.ad_unit_id_banner),
				youDaoMultiNativeNetworkListener);
		mRequestParameters = new RequestParameters.Builder()
				.keywords(keywords).build();
		youDaoMultiNative.makeRequest(mRequestParameters, 5);
	}

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_game_logo_default)
		.showImageOnFail(R.drawable.ic_game_logo_default)
		.cacheInMemory(true).cacheOnDisk(true).build();
	
	@Override
	public void onDestroy() {
		// 广告尚未初始化时无需释放
		if (youDaoMultiNative != null) {
			// Frees the ad loader if initAds ever created one.
			youDaoMultiNative.destroy();
		}
	}

	@Override
	public void onResume() {
	}
	/**
	 * Binds each Banner to an ImageView item: ad entries draw the ad's main image and pass clicks
	 * to the ad response, while other entries load the banner picture and report clicks through
	 * bannerClicked.
	 */
	class MyAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
		List<Banner> data;
		
		public MyAdapter(List<Banner> data) {
			this.data = data;
		}
		
		@Override
		public int getItemCount() {
			// data is the same list object as bannerList, so ad inserts appear here once
			// notifyDataSetChanged runs.
			return data.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		 final	Banner banner = data.get(position);
		 // The cast requires the root view of webthme_item to be an ImageView.
		 final ImageView iv=((ImageView)holder.itemView);
			if (banner.getBannerType() == Banner.TYPE_YOUDAO_ADS) {
				final NativeResponse nativeResponse = banner.getNativeResponse();
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						nativeResponse.handleClick(iv);
					}
				});
				DisplayUtil.setImage(mActivity, nativeResponse.getMainImageUrl(),iv);
			} else {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DataPoint.onEvent(DataPointEnum.EVENT2, "bannerID",
								banner.getBannerId(), "banner类型",
								banner.getBannerType());
						// bannerClicked waits for the HTTP post to return, so it runs on the app's
						// core thread pool instead of the UI thread.
						MyApp.getInstance().coreThreadPool.execute(new Runnable() {
							
							@Override
							public void run() {
								bannerClicked(listener,banner.getBannerId());
							}
						});
					}
				});
				
				ImageLoader.getInstance().displayImage(
						banner.getBannerPic(), (ImageView)holder.itemView, options);
			}
			// Every item is fixed at 100 by 100 dp, converted to pixels for this screen, and the
			// image is stretched to fill it; this is set on each bind, so recycled views get the
			// same size.
			int  itemWidth=  DisplayUtil.dip2px(activity, 100f) ;
			int  itemHeight =  DisplayUtil.dip2px(activity, 100f) ;
			ImageView v=(ImageView)holder.itemView;
			
			v.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
			v.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so layout params are not taken from the XML root;
			// onBindViewHolder sets them instead.
			return new BaseViewHolder(View.inflate(activity, R.layout.webthme_item, null));
		}
	}

	@Override
	public void onRefresh() {

		Client.send(new GetWebThemeListRequest(),
				GetWebThemeListResponse.class,
				new MessageListener<GetWebThemeListResponse>() {
					@Override
					public void onMessage(GetWebThemeListResponse response) {
						if (response.getCode() == 200) {
							List<Banner> themeBanners = response.getResult();
							// The reply list is saved as is, and its items are copied into
							// bannerList, so ad inserts change bannerList but not the saved list
							// used for the next comparison; an equal reply keeps the current
							// adapter and ads.
							if (originBannerList == null || !themeBanners.equals(originBannerList)) {
								originBannerList = themeBanners;
								bannerList.clear();
								bannerList.addAll(themeBanners);
								initAds();
								myAdapter = new MyAdapter(bannerList);
								listView.setAdapter(myAdapter);
							}
						} else {
							ToolUtils.showmsg(response.getMsg());
						}
					}
				});
	
	}
	public  void setUrls(List<String> data){
		// Replaces whatever adapter is set, including the banner adapter; a later onRefresh
		// reinstalls MyAdapter only if the fetched list differs from the saved one.
		listView.setAdapter(new MyStringUrlAdapter(data));
	}
	class MyStringUrlAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
		List<String> data;
		
		public MyStringUrlAdapter(List<String> data) {
			this.data = data;
		}
		
		@Override
		public int getItemCount() {
			return data.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the whole URL list and the tapped index, so the pager opens at that
					// image.
					IntentManager.goViewPagerBigPic(activity, data, position);
				}
			});
			ImageLoader.getInstance().displayImage(
					data.get(position), (ImageView)holder.itemView, options);
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BaseViewHolder(View.inflate(activity, R.layout.webthme_item, null));
		}
	}
	/** 
	 * banner 点击
	 */
	final ClientApi.ResultListener listener = new ClientApi.ResultListener() {

		@Override
		public void onSuccess() {
		}

		@Override
		public void onSuccessWithBundle(Bundle bundle) {
			// This is the JSON text that bannerClicked stored from the reply's result object.
			String result = bundle.getString("result");

			try {
				JSONObject resultObj = new JSONObject(result);
				JSONObject resultsObj = null;
				int bannerType = resultObj.getInt("bannerType");
				// Web-view banners carry their url at the top level, while every other type reads
				// its fields from the nested results object.
				if (bannerType != Banner.TYPE_WEBVIEW) {
					resultsObj = resultObj.getJSONObject("results");
				}
				// Type 0 and TYPE_ACTIVITY_THEME are handled the same way, by compiling the item
				// and opening the activity detail with its id and title; unknown types open
				// nothing.
				switch (bannerType) {
				case 0:
					// 活动详情
					ActivityThemeItem.compileItem(resultsObj);
					IntentManager.goActivityDetail(activity,
							resultsObj.getString("id"), resultsObj.getString("title"));
					break;
				case Banner.TYPE_GAME_DETAIL:// 游戏详情页
					IntentManager.goGameDetail(activity,
							resultsObj.getString("gameId"),
							resultsObj.getString("gameName"));
					break;
				case Banner.TYPE_ACTIVITY_THEME:
					// 活动详情
					ActivityThemeItem.compileItem(resultsObj);
					IntentManager.goActivityDetail(activity,
							resultsObj.getString("id"), resultsObj.getString("title"));
					break;
				case Banner.TYPE_GAME_TRATEGY:// 攻略
					IntentManager.goGameStrategyDetail(activity,
							resultsObj.getString("gameId"),
							resultsObj.getString("strategyId"));
					break;
				case Banner.TYPE_GAME_NEWS:// 新闻
					IntentManager.goGameNewsDetail(activity,
							resultsObj.getString("gameId"),
							resultsObj.getString("gameNewsId"));
					break;
				case Banner.TYPE_WEBVIEW:// 网页地址
					IntentManager.goPlayWebView(activity,
							resultObj.getString("url"));
					break;
				case Banner.TYPE_GAME_GIFT:// 游戏礼包列表
				IntentManager.goGameGiftList(activity, resultsObj.getString("gameId"));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// A missing key or malformed JSON ends here, so the tap opens no screen.
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(String massage) {

		}
	};
	/**
	 * 上报 banner 点击并把返回的详情交给回调
	 * 
	 * @param listener 接收结果的回调
	 * @param bannerId 被点击的 banner
	 */
	public static void bannerClicked(ClientApi.ResultListener listener, String bannerId) {
		// Sends the banner id with paging fixed at page 0 and 12 items per page.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("bannerId", bannerId));
		param.add(new BasicNameValuePair("pageNo", "0"));
		param.add(new BasicNameValuePair("pageSize", "12"));

		try {
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.service.example/app/index/loadAdvsRevInfo", param);
			if (resultObj != null) {
				Bundle bundle = new Bundle();

				// The reply's result object is serialized back to text under the key result, which
				// onSuccessWithBundle parses again.
				bundle.putString("result", resultObj.getJSONObject("result")
						.toString());
				listener.onSuccessWithBundle(bundle);
			} else {
				final String message = resultObj.getString("msg");
			}
		} catch (Exception e) {
			// Network and JSON failures are only logged, and the listener is not notified.
			e.printStackTrace();
		}
	}
}
