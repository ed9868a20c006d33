/*
 * A tab fragment with a fixed title that fills a pull-to-refresh grid with Seizing items, fetched
 * ten per page from the "mall/snatch/test" path. onCreateView builds the grid and starts the first
 * search. onPause rewinds the request, so the next grid starts from the first page. The adapter
 * binds nothing to the item views.
 */
package com.sky.mopovip.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.EasyPullToRefreshGrid;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovipandroid.R;

public class TabGameGiftPack extends Fragment implements TabTitle {
	
	BaseListRequest baseListRequest = new BaseListRequest(1, 10){			
		@Override
		public String getURL() {
			return "mall/snatch/test";
		}
	}; 

	@Override
	public String getTitle() {

		return "游戏礼包";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_hot_recommend, null);
		EasyPullToRefreshGrid<Seizing> easyPullToRefresh = new EasyPullToRefreshGrid<Seizing>(R.id.pull_refresh_grid,
				view, new SeizingAdapter(R.layout.seizing_item),baseListRequest,Seizing.class);
		registerForContextMenu(easyPullToRefresh.getActualGridView());
		easyPullToRefresh.search();
		return view;
	}
	

	@Override
	public void onPause() {
		// The request outlives the view, so without this a rebuilt grid would continue from the
		// last page reached and could stop early once hasMore had turned false.
		baseListRequest.setPageNo(1);
		baseListRequest.setHasMore(true);
		super.onPause();
	}
	
	class SeizingAdapter extends CommonBaseAdapter<Seizing> {
		public SeizingAdapter(int itemLayoutResId) {
			itemResID = itemLayoutResId;
		}

		@Override
		public void handleView(final int position, View convertView) {


		}
	}
	
	
}
