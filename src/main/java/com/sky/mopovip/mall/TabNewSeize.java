/*
 * Shows the newest snatch events as a top banner carousel over a pull-to-refresh list, both driven
 * by the same SnatchQueryRequest. The banner reads its entries from the list response's
 * result.banners array when flag is "true". The list rows show the item image, title, needed
 * players, cost, start time and a progress bar of how many have joined. Tapping a banner or a row
 * logs an analytics event and opens the snatch detail screen. Analytics page timing starts in
 * onResume and ends in onPause, and onPause also resets paging.
 */
package com.sky.mopovip.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabNewSeize extends Fragment implements TabTitle {

	/**
	 * The user id is read once, when the fragment object is created. The same request object feeds
	 * both the banner and the list.
	 */
	SnatchQueryRequest request = new SnatchQueryRequest(1,
			7, UserInfo.getUserId(), null , "new");

	@Override
	public String getTitle() {
		return "最新夺宝";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		// Paging goes back to page 1 with more pages allowed, so the next visit reloads from the
		// start.
		request.setPageNo(1);
		request.setHasMore(true);
		super.onPause();
		DataPoint.onPageEnd(TabNewSeize.class.getSimpleName());
	}
	@Override
	public void onResume() {
		super.onResume();
		DataPoint.onPageStart(TabNewSeize.class.getSimpleName());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_new_seize, null);

		// Subclasses EasyBanner3 to say where the banner data sits in the response and how each
		// banner page is drawn.
		EasyBanner3<Banner> easyBanner3 = new EasyBanner3<Banner>(request, (ConvenientBanner) view.findViewById(R.id.convenientBanner), Banner.class){

			@Override
			public JSONArray getBannerJsonArray(JSONObject resultObj) {
				try {
					// Returns the banners array only when flag is the string "true". A missing
					// key, a bad structure or a false flag all lead to null, with any exception
					// printed.
					if(resultObj.getString("flag").equals("true")){
						JSONObject result = resultObj.getJSONObject("result");
						return result.getJSONArray("banners");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			public EasyBanner3<Banner>.BannerHolderView createEasyBanner() {
			  // Each holder keeps the ImageView that createView made, so that UpdateUI can load
			  // into it. createView must therefore run before UpdateUI.
			  return new EasyBanner3<Banner>.BannerHolderView() {
				ImageView imageView;
				@Override
				public View createView(Context context) {

					imageView = new ImageView(context);
					imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
					
					Log.i("@dev@BANNER", "imageView created");
					return imageView;
				}

				@Override
				public void UpdateUI(Context context, int position, Banner data) {

					String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144,data.getPic());
					// Picasso requests are tagged with the context, so they can be paused or
					// cancelled as a group for that context.
					Picasso.with(context).load(imgUrl).tag(context)
							.into(imageView);
					
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
								// The detail screen needs the snatch id, which is taken from the
								// banner's params under the key "id".
								final String snatch_id = GsonUtil.getNodeAsString(data.getParams(), "id");
								// 商品名称打点
								DataPoint.onEvent(DataPointEnum.EVENT41,"商品名", data.getRecommend_content_name());
								
								// An empty id shows a toast with both ids instead of opening the
								// detail screen; otherwise the id string is parsed as an int.
								if(StringUtils.isEmpty(snatch_id)){
									Toast.makeText(view.getContext(), "夺宝ID无效:[banner id = "+data.getId()+" , 夺宝 id = "+snatch_id+"]", Toast.LENGTH_SHORT ).show();
								}else{
									IntentManager.openSeizeDetail(TabNewSeize.this, Integer.parseInt(snatch_id));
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
		easyBanner3.init();
		
		// Uses the same request as the banner, so the list's search and the banner share paging
		// state.
		EasyPullToRefreshList<Seizing> easyPullToRefresh = new EasyPullToRefreshList<Seizing>(
				R.id.pull_refresh_list, view, new SeizingAdapter(
						R.layout.seizing_new_item), request, Seizing.class);
		easyPullToRefresh.search();
		return view;
	}

	class SeizingAdapter extends CommonBaseAdapter<Seizing> {

		public SeizingAdapter(int seizingItem) {
			itemResID = seizingItem;
		}

		@Override
		public void handleView(int position, View convertView) {

			final Seizing item = getItem(position);

			// Each row's small image URL gets the 144 size prefix before Picasso loads it.
			String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, item.getImg_small());

			Picasso.with(TabNewSeize.this.getActivity()).load(imgUrl)
					.tag(TabNewSeize.this.getActivity())
					.into(DisplayUtil.ViewHolder.get(convertView, R.id.gamePic, ImageView.class));

			DisplayUtil.ViewHolder.get(convertView, R.id.gameName, TextView.class).setText(item.getSnatch_title());

			DisplayUtil.setText(convertView, R.id.text1, true, getString(R.string.total_people_needed),
					String.format("<font color=\"#fb8c00\">%s</font>", Integer.toString(item.getTotal_need())),
					String.format("<font color=\"#fb8c00\">%s</font>", item.getGold_costs()));

			// The start time is taken as epoch milliseconds and shown as, for example, 2-digit
			// month and day with 24-hour time, such as "yyyy-MM-dd HH:mm".
			DisplayUtil.setText(convertView, R.id.text3, true, getString(R.string.start_time),
					String.format("<font color=\"black\">%s</font>",
							DateFormatUtils.format(new Date(item.getStart_time()), "yyyy-MM-dd HH:mm")));

			DisplayUtil.setHolderText(convertView, R.id.cost, false, getString(R.string.cost_str), item.getGold_costs());

			ProgressBar download_progress = DisplayUtil.ViewHolder.get(convertView, R.id.download_progress, ProgressBar.class);

			// Example: with total_need 100 and join_count 37, the bar fills 37 of its 100 steps.
			download_progress.setMax(item.getTotal_need());
			download_progress.setProgress(item.getJoin_count());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 商品名称打点
					DataPoint.onEvent(DataPointEnum.EVENT41,"商品名", item.getGood_name());
					// Opens the detail screen through the fragment, so the result comes back to
					// this fragment.
					IntentManager.openSeizeDetail(TabNewSeize.this,
							item.getSnatch_id());
				}
			});
		}
	}
}
