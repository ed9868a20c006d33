package com.sky.mopovip.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshGrid;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

/**
 * One tab of exchange goods. Title, request and tab index come from the Config passed to the
 * constructor, or from the tab index in the arguments when the system re-creates the tab.
 */
public class TabCommonExchangeGoods extends Fragment implements TabTitle{

	TabGoldExchange.GoodListTabConfigFatory.Config buildConfig;
	
	BaseListRequest request;
	public TabCommonExchangeGoods(TabGoldExchange.GoodListTabConfigFatory.Config buildConfig) {
		super();
		this.buildConfig = buildConfig;
		this.request = buildConfig.getRequest();
		// Only the factory index is kept: onCreate of a fragment that the system re-creates
		// through the no-argument constructor builds the same config from it.
		Bundle arguments = new Bundle();
		arguments.putInt("tabIndex", buildConfig.getTabIndex());
		setArguments(arguments);
	}

	@Override
	public String getTitle() {
		return buildConfig.getTabTitle();
	}
	
	public TabCommonExchangeGoods(){
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (buildConfig == null) {
			buildConfig = TabGoldExchange.GoodListTabConfigFatory.buildConfig(getArguments().getInt("tabIndex"));
			request = buildConfig.getRequest();
		}
	}
	
	EasyPullToRefreshGrid<ExchangeGood> easyPullToRefresh;
	
	public EasyPullToRefreshGrid<ExchangeGood> getEasyPullToRefresh(){
		return easyPullToRefresh;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_hot_recommend, null);
		easyPullToRefresh = new EasyPullToRefreshGrid<ExchangeGood>(R.id.pull_refresh_grid,
				view, new ExchangeGoodAdapter(R.layout.hotrecommend_item),request,ExchangeGood.class);
		// The adapter and paging state live in EasyPullToRefreshGrid. The shared request object is
		// what onPause rewinds.
		registerForContextMenu(easyPullToRefresh.getActualGridView());
		easyPullToRefresh.search();
		return view;
	}
	
	@Override
	public void onPause() {
		// Resets paging so the next search starts again from page 1 with more pages expected.
		request.setPageNo(1);
		request.setHasMore(true);
		super.onPause();
	}
	
	class ExchangeGoodAdapter extends CommonBaseAdapter<ExchangeGood> {
		public ExchangeGoodAdapter(int itemLayoutResId) {
			itemResID = itemLayoutResId;
		}

		@Override
		public void handleView(final int position, View convertView) {
			final ExchangeGood data = getItem(position);
			
			DisplayUtil.setImage(getActivity(),
					data.getPic(),
					DisplayUtil.ViewHolder.get(convertView,
							R.id.icon, ImageView.class));

			DisplayUtil.setHolderText(convertView, R.id.name, false,
					String.format(getString(R.string.gold_amount), data.getName()));

			DisplayUtil.setHolderText(convertView, R.id.need_coin, false,
					String.format(getString(R.string.need_coin), Integer.toString(data.getUserCostGolds())));

			DisplayUtil.setHolderText(convertView, R.id.remain, false,
					String.format(getString(R.string.remain),Integer.toString(data.getRemainCount())));
			
			
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ShopItemDetailActivityNew.class);
					intent.putExtra("objStr", GsonUtil.toJsonStr(data));
					// Started from the parent fragment with REQUEST_CODE, so the parent receives the
					// result. It also records which item and tab were opened, so it can match the
					// result to the right row.
					getParentFragment().startActivityForResult(intent, IntentManager.REQUEST_CODE);
					((TabGoldExchange)getParentFragment()).setOpenedItemIndex(position);
					((TabGoldExchange)getParentFragment()).setOpenedFromFragmentIndex(((TabGoldExchange)getParentFragment()).pages.indexOf(TabCommonExchangeGoods.this));
				}
			});
		

		}
	}
}
