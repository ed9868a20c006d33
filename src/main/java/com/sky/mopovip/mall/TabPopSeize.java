/*
 * Shows a banner carousel above a pull-to-refresh list of seize items, and both load through the
 * single shared SnatchQueryRequest. onCreateView builds the banner, which takes its entries from
 * result.banners, and the list, whose search() starts the first load. SeizingAdapter draws each
 * row and picks a status button from the item's two status strings. A row click stores the row
 * position and opens the detail screen. onActivityResult later patches that same item and redraws
 * the list. onPause resets the request's paging so the next load starts again from page one.
 */
package com.sky.mopovip.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ff.downpic.AsyncListIconLoader;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyBanner3;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.TabTitle;
import com.sky.common.api.SnatchQueryRequest;
import com.sky.common.api.vo.Banner;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabPopSeize extends Fragment implements TabTitle{

	/**
	 * onActivityResult reads this adapter at openedIItemPostion, so it must stay the adapter
	 * handed to easyPullToRefresh.
	 */
	SeizingAdapter adapter = new SeizingAdapter(R.layout.seizing_item);
	/**
	 * The banner and the list both read this one request object, so paging changes made by onPause
	 * affect both.
	 */
	SnatchQueryRequest request = new SnatchQueryRequest(1, 7, UserInfo.getUserId(), null, "popular");

	/**
	 * CommonBaseAdapter inflates itemResID per row and calls handleView to bind one Seizing into
	 * it.
	 */
	class SeizingAdapter extends CommonBaseAdapter<Seizing>{

		public SeizingAdapter(int seizingItem) {
			itemResID = seizingItem;
		}

		@Override
		public void handleView(final int position, View convertView) {
			// convertView 是啥?这个玩意是那个尼玛ListView里面的某个itemView. 这个方法被调用一下就是说画出来一个item

			final Seizing item = getItem(position);
			TextView gameName = (TextView)DisplayUtil.ViewHolder.get(convertView, R.id.gameName);
			gameName.setText(item.getSnatch_title());
			// Each value is wrapped in a font tag so it is coloured apart from the label text,
			// black here and orange for the surplus count below.
			DisplayUtil.setHolderText(convertView, R.id.text1, true, getString(R.string.total_people_needed), 
					String.format("<font color=\"black\">%s</font>", item.getTotal_need()));
			DisplayUtil.setHolderText(convertView, R.id.text3, true, getString(R.string.in_and_left), String.format("<font color=\"black\">%s</font>", item.getJoin_count()), String.format("<font color=\"#fb8c00\">%s</font>", item.getSurplus_count()));

			final TextView view = (TextView)DisplayUtil.ViewHolder.get(convertView, R.id.binggotext);

			// The 144 size and the small image name give the URL, and tagging the Picasso request
			// with the activity groups all row loads under one tag.
			String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, item.getImg_small());
			Picasso.with(getActivity()).load(imgUrl).
			tag(getActivity()).
			into(DisplayUtil.ViewHolder.get(convertView, R.id.gamePic, ImageView.class));

			// The bar's maximum is total_need and its progress is join_count, so total 100 with 37
			// joined fills 37% of the bar.
			ProgressBar download_progress = DisplayUtil.ViewHolder.get(convertView, R.id.download_progress, ProgressBar.class);
			download_progress.setMax(item.getTotal_need());
			download_progress.setProgress(item.getJoin_count());

			DisplayUtil.setHolderText(convertView, R.id.cost, false, getString(R.string.cost_str), item.getGold_costs());

			// user_status decides first. For "not_join", status "not_started" gives the
			// not-started button and "ended" gives the over button. "join_now" or any other status
			// keeps the available button. The three other known user statuses each map to one
			// button, and any unknown user_status also keeps the available button.
			int btnID = R.layout.seizing_item_btnavailable;
			String status = item.getSnatch_status();
			String user_status = item.getSnatch_user_status();
			if("not_join".equals(user_status)){
				if(!"join_now".equals(status)){
					if("not_started".equals(status)){
						btnID = R.layout.seizing_item_btnnotstartyet;
					}
					else if("ended".equals(status)){
						btnID = R.layout.seizing_item_btnover;
					}
				}
			}
			else if("not_lotteryed".equals(user_status)){
				btnID = R.layout.seizing_item_btnnotlotteryyet;
			}
			else if("not_winned".equals(user_status)){
				btnID = R.layout.seizing_item_btnnotwon;
			}
			else if("winned".equals(user_status)){
				btnID = R.layout.seizing_item_btnwon;
			}
			// Inflating with a null parent leaves the button without layout params until addView
			// gives it default LinearLayout ones.
			TextView btn = (TextView) LayoutInflater.from(getContext()).inflate(btnID, null);
			LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.indicator_layout);
			// Slot 0 of indicator_layout is swapped for a new button on every bind, so a recycled
			// row never keeps the previous item's button.
			linearLayout.removeViewAt(0);
			linearLayout.addView(btn,0);
			
			// This has to follow addView, because only then does btn have
			// LinearLayout.LayoutParams for setLayout to cast and resize.
			setLayout(btn);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// onActivityResult reads this position to find which item the detail screen
					// changed.
					openedIItemPostion = position;
					DataPoint.onEvent(DataPointEnum.EVENT40, new Object[]{"商品名", item.getGood_name()});
					IntentManager.openSeizeDetail(TabPopSeize.this, item.getSnatch_id());
				}
			});
		}
	}

	/**
	 * Holds the position of the last clicked row and starts at 0.
	 */
	int openedIItemPostion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	EasyPullToRefreshList<Seizing> easyPullToRefresh;
	
	@Override
	public void onPause() {
		// Resets the request to page 1 with more pages available, so returning to the tab reloads
		// from the top rather than continuing an old page.
		request.setPageNo(1);
		request.setHasMore(true);
		super.onPause();
		
		// Ends the page-tracking span that onResume opens under the same class name.
		DataPoint.onPageEnd(TabPopSeize.class.getSimpleName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DataPoint.onPageStart(TabPopSeize.class.getSimpleName());
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_pop_seize, null);

		// getBannerJsonArray returns result.banners only when the "flag" string equals "true". It
		// returns null otherwise, or when reading the JSON throws.
		EasyBanner3<Banner> easyBanner3 = new EasyBanner3<Banner>(request, (ConvenientBanner)view.findViewById(R.id.convenientBanner), Banner.class){

			@Override
			public JSONArray getBannerJsonArray(JSONObject resultObj) {

				try {
					if(resultObj.getString("flag").equals("true")) {
						return resultObj.getJSONObject("result").getJSONArray("banners");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			public EasyBanner3<Banner>.BannerHolderView createEasyBanner() {

				// Each holder keeps the ImageView made in createView, and UpdateUI loads its
				// banner image into that same view and replaces its click listener.
				return new BannerHolderView(){

					ImageView imageView;
					@Override
					public View createView(Context context) {
						imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						Log.i("@dev@BANNER", "imageView created");
						return imageView;
					}

					@Override
					public void UpdateUI(Context context, final int position, final Banner data) {

						String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, data.getPic());
						Picasso.with(context).load(imgUrl)
						.tag(context)
						.into(imageView);

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// params look like {"id":"31","web_url":"","link_status":"close"}
								String snatch_id = GsonUtil.getNodeAsString(data.getParams(), "id");
								
								DataPoint.onEvent(DataPointEnum.EVENT40, new Object[]{"商品名", data.getRecommend_content_name()});

								if(StringUtils.isEmpty(snatch_id)){
									Toast.makeText(view.getContext(), "夺宝ID无效:" + "" + "[banner id = " + data.getId() + " , 夺宝 id = " + snatch_id + "]", Toast.LENGTH_SHORT).show();
								}
								else{
									IntentManager.openSeizeDetail(TabPopSeize.this, Integer.parseInt(snatch_id));
								}
							}
						});
					}

				};
			}

			@Override
			public void onBannerDone(JSONObject resultObj) {
			}
			
		};
		// Starts the banner, which uses the request and the overrides above.
		easyBanner3.init();

		// Binds the pull_refresh_list view to the shared adapter and request, and search() then
		// loads the first page into the adapter.
		easyPullToRefresh = new EasyPullToRefreshList<Seizing>(R.id.pull_refresh_list, view, adapter, request, Seizing.class);
		registerForContextMenu(easyPullToRefresh.getActualListView());
		
		easyPullToRefresh.search();
		
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The code acts only when requestCode is IntentManager.REQUEST_CODE and resultCode is 104.
		// Missing extras default to -1 and false, and only positive counts overwrite. So joinCount
		// 12 with surplusCount 0 sets join_count to 12 and keeps the old surplus. A true
		// seizeResult sets "not_lotteryed", which handleView draws as the not-lotteried button.
		if(IntentManager.REQUEST_CODE == requestCode
				&& 104 == resultCode){
			Seizing seizing = adapter.getItem(openedIItemPostion);
			int joinCount = data.getIntExtra("joinCount", -1);
			int surplusCount = data.getIntExtra("surplusCount", -1);
			boolean seizeResult = data.getBooleanExtra("seizeResult", false);
			if(joinCount > 0){
				seizing.setJoin_count(joinCount);
			}
			if(surplusCount > 0){
				seizing.setSurplus_count(surplusCount);
			}
			if(seizeResult){
				seizing.setSnatch_user_status("not_lotteryed");
			}

			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public String getTitle() {
		return "人气夺宝";
	}
	
	/**
	 * Makes the status button a 48dp square with a 5dp right margin, converted to pixels for this
	 * device.
	 */
	public void setLayout(final TextView btn){
		int heightAndWidth = DisplayUtil.dip2px(getContext(), 48);
		int marginRight = DisplayUtil.dip2px(getContext(), 5);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
		lp.height = heightAndWidth;
		lp.width = heightAndWidth;
		lp.setMargins(0, 0, marginRight, 0);
		
	}
}
