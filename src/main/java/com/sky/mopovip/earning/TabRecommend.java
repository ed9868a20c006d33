/*
 * Shows the recommended-games tab. On its first inflation it posts one page request (page 1, size
 * 50) on the app's core thread pool. If the response reports success, three areas are filled from
 * its lists: the banner grid gets up to four items, the limited area puts the first item in a
 * featured slot and up to four more in a grid, and the boutique grid takes up to one hundred. Each
 * item carries a JSON params string whose id, and where shown its name and gold, are read to
 * render it. The same values build an OnGameItemClick that logs an event and opens the game topic
 * screen.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.google.gson.JsonObject;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.newgame.LimitedTaskActivity;
import com.sky.mopovip.pojo.earngold.EarnGoldIndexPage;
import com.sky.mopovip.pojo.signin.BannerInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONObject;

public class TabRecommend extends Fragment implements TabTitle {

	@Override
	public String getTitle() {
		return "推荐";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Bound once in onCreateView and then reused. The init methods assume these are set, which
	 * holds because the page request only starts after binding.
	 */
	GridView gridViewBanner, gridViewLimited, gridViewRecommend;
	private TextView leftname;
	private TextView leftdesc;
	private View leftview;
	private View view;
	ImageView leftpic1;

	/**
	 * Item 0 fills the featured slot on the left and items 1 to 4 go to the grid. A null or empty
	 * list returns before anything is bound, so the area keeps its layout defaults. Each item's
	 * params must hold name and id, and grid items must also hold gold, or the get calls throw.
	 */
	private void initLimitedTaskArea(List<BannerInfo> limit_rec) {
		if (limit_rec == null || limit_rec.isEmpty()) {
			return;
		}
		BannerInfo left = limit_rec.get(0);
		DisplayUtil.setImage(getContext(), left.getPic(), leftpic1);
		JsonObject json = GsonUtil.toJSONObject(left.getParams());
		leftname.setText(json.get("name").getAsString());
		leftdesc.setText(left.getDescription());
		leftview.setOnClickListener(new OnGameItemClick(json.get("id").getAsString(), OnGameItemClick.TYPE_LIMIT));

		// The last argument works as an exclusive end index, so 7 items yield indices 1..4. A
		// single item yields an empty grid, because a start of 1 always forces the cut.
		List<BannerInfo> list = resizeList(limit_rec, 1, 5);
		gridViewLimited.setAdapter(new CommonBaseAdapter<BannerInfo>(list, R.layout.tab_recommend_limited_item) {
			@Override
			public void handleView(int position, View convertView) {
				BannerInfo data = getItem(position);
				DisplayUtil.setImage(getContext(), data.getPic(), DisplayUtil.ViewHolder.get(convertView, R.id.pic1, ImageView.class));
				JsonObject json = GsonUtil.toJSONObject(data.getParams());
				DisplayUtil.setHolderText(convertView, R.id.name, false, json.get("name").getAsString());
				DisplayUtil.setHolderText(convertView, R.id.gold_amount, false, getString(R.string.gold_amount3), json.get("gold").getAsString());
				convertView.setOnClickListener(new OnGameItemClick(getGameId(data), OnGameItemClick.TYPE_LIMIT));
			}
		});
		// Called after the adapter is set, so the height is measured from the new items.
		DisplayUtil.setListViewHeightBasedOnChildren(gridViewLimited);
	}

	private void initBestRecomendArea(List<BannerInfo> boutique_rec) {
		// Caps the boutique list at 100 entries. Shorter lists pass through as the same object.
		List<BannerInfo> list = resizeList(boutique_rec, 100);
		gridViewRecommend.setAdapter(new CommonBaseAdapter<BannerInfo>(list, R.layout.tab_recommend_boutique_item) {
			@Override
			public void handleView(int position, View convertView) {
				BannerInfo data = getItem(position);
				DisplayUtil.setImage(getContext(), data.getPic(), DisplayUtil.ViewHolder.get(convertView, R.id.pic1, ImageView.class));
				JsonObject json = GsonUtil.toJSONObject(data.getParams());
				DisplayUtil.setHolderText(convertView, R.id.name, false, json.get("name").getAsString());
				DisplayUtil.setHolderText(convertView, R.id.gold_amount, false, getString(R.string.gold_amount3), json.get("gold").getAsString());
				convertView.setOnClickListener(new OnGameItemClick(getGameId(data), OnGameItemClick.TYPE_BEST));
			}
		});

		DisplayUtil.setListViewHeightBasedOnChildren(gridViewRecommend, 10);
	}

	/**
	 * Returns the first maxSize entries as a fixed-size, array-backed list. When the input is null
	 * or already short enough, the input itself is returned. For example, 6 banners with maxSize 4
	 * give entries 0..3.
	 */
	List<BannerInfo> resizeList(List<BannerInfo> rec_banner, int maxSize) {
		List<BannerInfo> list = rec_banner;
		if (rec_banner != null && rec_banner.size() > maxSize) {
			BannerInfo[] banners = rec_banner.toArray(new BannerInfo[0]);
			banners = (BannerInfo[]) ArrayUtils.subarray(banners, 0, maxSize);
			list = Arrays.asList(banners);
		}
		return list;
	}

	/**
	 * Unlike the two-argument form, maxSize is passed to subarray as an exclusive end, so the
	 * result holds at most maxSize - start items. Any positive start always copies, even when the
	 * list is short. Null input is returned unchanged.
	 */
	List<BannerInfo> resizeList(List<BannerInfo> rec_banner, int start, int maxSize) {
		List<BannerInfo> list = rec_banner;
		if (rec_banner != null && (rec_banner.size() > maxSize || start > 0)) {
			BannerInfo[] banners = rec_banner.toArray(new BannerInfo[0]);
			banners = (BannerInfo[]) ArrayUtils.subarray(banners, start, maxSize);
			list = Arrays.asList(banners);
		}
		return list;
	}

	private void initBanner(List<BannerInfo> rec_banner) {
		// At most four banners are shown, and their clicks carry the normal type.
		List<BannerInfo> list = resizeList(rec_banner, 4);
		gridViewBanner.setAdapter(new CommonBaseAdapter<BannerInfo>(list, R.layout.tab_recommend_banner_item) {
			@Override
			public void handleView(int position, View convertView) {
				BannerInfo data = getItem(position);
				DisplayUtil.setImage(getContext(), data.getPic(), DisplayUtil.ViewHolder.get(convertView, R.id.pic1, ImageView.class));
				convertView.setOnClickListener(new OnGameItemClick(getGameId(data), OnGameItemClick.TYPE_NORMAL));
			}
		});
	}

	/**
	 * Reads id from the item's params JSON. A missing id makes getAsString throw instead of giving
	 * null.
	 */
	private String getGameId(BannerInfo info) {
		return GsonUtil.toJSONObject(info.getParams()).get("id").getAsString();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in a field, so a later call only detaches it from its
		// previous parent. The platform refuses to add a view that still has a parent. Listeners,
		// bindings and the page request run only on the first inflation.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.tab_recommend, null);
			// Shows the limited-task guide. Tapping the limited task area marks the guide done.
			CommonUtils.showGuide(view, R.id.guide_limit_layout);
			view.findViewById(R.id.limit_task_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.guideDone(view, R.id.guide_limit_layout);
				}
			});
			gridViewBanner = (GridView) view.findViewById(R.id.bannerGrid);
			gridViewLimited = (GridView) view.findViewById(R.id.gridViewLimited);
			gridViewRecommend = (GridView) view.findViewById(R.id.gridViewRecommend);
			leftpic1 = (ImageView) view.findViewById(R.id.leftpic1);
			leftname = (TextView) view.findViewById(R.id.leftname);
			leftdesc = (TextView) view.findViewById(R.id.leftdesc);
			leftview = view.findViewById(R.id.leftview);
			// Requests page 1 with 50 entries. The result is handled in PageTask.onPostExecute on
			// the main thread.
			new PageTask(new EarnGoldIndexPageRequest(1, 50)).start();
			view.findViewById(R.id.bar_limit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LimitedTaskActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}

		return view;
	}

	/**
	 * Page request whose only addition to the base list request is the relative endpoint path.
	 */
	class EarnGoldIndexPageRequest extends BaseListRequest {
		public EarnGoldIndexPageRequest(Integer pageNo, Integer pageSize) {
			super(pageNo, pageSize);
		}

		@Override
		public String getURL() {
			return "plat/earngold/index";
		}
	}

	/**
	 * Runs the HTTP post off the main thread and hands the parsed page to the three init methods
	 * in order: banner, limited, then boutique.
	 */
	class PageTask extends AsyncTask<Void, Void, JSONObject> {
		EarnGoldIndexPageRequest earnGoldIndexPageRequest;

		public PageTask(EarnGoldIndexPageRequest earnGoldIndexPageRequest) {
			super();
			this.earnGoldIndexPageRequest = earnGoldIndexPageRequest;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return MyHttpClient.executePost(earnGoldIndexPageRequest);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The raw JSON is re-parsed into the page model. The areas are only filled when the
			// response reports success; otherwise the tab stays empty.
			EarnGoldIndexPage page = GsonUtil.toObject(result.toString(), EarnGoldIndexPage.class);
			if (page.isSuccess()) {
				initBanner(page.getRec_banner());
				initLimitedTaskArea(page.getLimit_rec());
				initBestRecomendArea(page.getBoutique_rec());
			}
		}

		public void start() {
			// Runs on the app's shared core pool rather than on AsyncTask's default serial
			// executor.
			this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are both reported with the class's simple name, so the two calls
		// pair up.
		DataPoint.onPageStart(TabRecommend.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(TabRecommend.class.getSimpleName());
	}

	/**
	 * Click handler shared by all three areas. The type picks the analytics event, and gameId
	 * picks the screen to open.
	 */
	class OnGameItemClick implements View.OnClickListener {
		public static final String TYPE_LIMIT = "限量";
		public static final String TYPE_NORMAL = "普通";
		public static final String TYPE_BEST = "精品";
		private String gameId;
		private String type;

		public OnGameItemClick(String gameId, String type) {
			this.gameId = gameId;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Limited and normal clicks log different events. The boutique type logs nothing but
			// still navigates.
			if (type.equals(TYPE_LIMIT)) {
				DataPoint.onEvent(DataPointEnum.EVENT16);
			} else if (type.equals(TYPE_NORMAL)) {
				DataPoint.onEvent(DataPointEnum.EVENT18);
			}
			// A null id skips navigation, but the event above has already been logged.
			if (gameId != null) {
				IntentManager.openNewGameTopicActivity2Task(getActivity(), gameId);
			}
		}

	}
}
