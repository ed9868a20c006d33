/*
 * Shows a grid of snatch items in a pull-to-refresh grid, fed by one list request that the
 * fragment keeps for its whole life. When the fragment is paused, the request's paging state is
 * reset, so the next search starts again from page one.
 */
package com.sky.mopovip.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshGrid;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovipandroid.R;

public class TabHotRecommend extends Fragment implements TabTitle{
	/**
	 * Kept as a field so that onPause can reset its paging state between visits.
	 */
	BaseListRequest baseListRequest = new BaseListRequest(1,10){
		@Override
		public String getURL() {
			return "mall/snatch/test";
		}
	};
	@Override
	public String getTitle() {
		
		return "热门推荐";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tab_hot_recommend, null);
		EasyPullToRefreshGrid<Seizing> easyPullToRefresh = new EasyPullToRefreshGrid<Seizing>(R.id.pull_refresh_grid, view, new SeizingAdapter(R.layout.hotrecommend_item),baseListRequest, Seizing.class);
		// Registers the inner grid for a long-press context menu.
		registerForContextMenu(easyPullToRefresh.getActualGridView());
		easyPullToRefresh.search();
		return view;
	}
	@Override
	public void onPause() {
		// Resets the page number and the more-pages flag so the next search starts from the first
		// page again.
		baseListRequest.setPageNo(1);
		baseListRequest.setHasMore(true);
		super.onPause();
	}

	class SeizingAdapter extends CommonBaseAdapter<Seizing> {

		public SeizingAdapter(int itemLayoutResId) {
			itemResID = itemLayoutResId;
		}

		@Override
		public void handleView(int position, View convertView) {
			
			DisplayUtil.setText(convertView, R.id.need_coin, true, getString(R.string.need_coin), String.format("<font color=\"#fb8c00\">%s</font>", "250万"));
			DisplayUtil.setText(convertView, R.id.remain, true, getString(R.string.remain), String.format("<font color=\"black\">%s</font>", "700"));
		}
	}
}
