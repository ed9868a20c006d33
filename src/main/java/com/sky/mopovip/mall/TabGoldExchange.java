/*
 * Shows the gold-coin exchange screen: a row of shortcuts to the Q-coin, phone-fee and VIP trial
 * purchase screens, above a swipeable strip of category tabs. Each tab is a TabCommonExchangeGoods
 * page built from a Config that GoodListTabConfigFatory makes from a category index. Config holds
 * the tab title and the list request for that category. The root view, pager and pages are built
 * once and reused on later onCreateView calls. When an exchange detail screen returns a
 * remain-changed result, onActivityResult lowers that item's remaining count in place. It finds
 * the item through the two opened-index fields, so their setters must run before the detail screen
 * is opened.
 */
package com.sky.mopovip.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.earning.BuyVIPTrialActivity;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TabGoldExchange extends Fragment implements TabTitle {
	
	public ViewPager mPager;
	FragmentPagerAdapter mAdapter;
	/**
	 * Filled once in onCreateView. The adapter, the page titles and onActivityResult all index
	 * into this list, so its order defines the tab positions.
	 */
	ArrayList<TabCommonExchangeGoods> pages = new ArrayList<TabCommonExchangeGoods>();
	
	/**
	 * Position of the opened item within its list, and the tab page it came from. Both stay 0
	 * until the setters are called, which points at the first item of the first tab.
	 */
	private int openedItemIndex = 0,openedFromFragmentIndex = 0;
	
	/**
	 * Cached root view. Because it is kept across onCreateView calls, the pager, tabs and click
	 * listeners are set up only once per fragment instance.
	 */
	View view;
	
	@Override
	public String getTitle() {
		return "金币兑换";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void addTab(GoodListTabConfigFatory.Config config){
		TabCommonExchangeGoods tab = new TabCommonExchangeGoods();
		Bundle bundle = new Bundle();
		bundle.putSerializable("config", config);
		tab.setArguments(bundle);
		pages.add(tab);
	}
	public void setOpenedItemIndex(int openedItemIndex){
		this.openedItemIndex = openedItemIndex;
	}
	public void setOpenedFromFragmentIndex(int openedFromFragmentIndex){
		this.openedFromFragmentIndex = openedFromFragmentIndex;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (view != null) {
			// reuse the cached view, detaching it from its previous parent
			ViewGroup p = (ViewGroup) view.getParent();
			// Android refuses to add a view that still has a parent to another container, so the
			// old parent must let go first.
			if (p != null) {
				p.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.tab_gold_exchange, null);
			mPager = (ViewPager) view.findViewById(R.id.viewPage);
			// Seven category pages in tab order. Config index 1 is never built, so after the first
			// tab the tab position and the config index differ (position 1 holds config 2).
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(0)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(2)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(3)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(4)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(5)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(6)));
			pages.add(new TabCommonExchangeGoods(GoodListTabConfigFatory.buildConfig(7)));
			
			// The child fragment manager is used because the pages are nested inside this
			// fragment. getItem returns the cached instances from pages rather than making new
			// ones.
			mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

				@Override
				public int getCount() {
					return pages.size();
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return ((TabTitle) pages.get(position)).getTitle();
				}

				@Override
				public Fragment getItem(int arg0) {
					
					return pages.get(arg0);
				}
			};
			mPager.setAdapter(mAdapter);

			final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
					.findViewById(R.id.tabs);
			
			tabs.setViewPager(mPager);
			// The listener is set on the strip rather than the pager. setViewPager attaches the
			// strip's own listener to the pager, and the strip passes page events on to this one.
			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					changeTabDispBySelectedIndex(tabs,arg0);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			// Styles the first tab as selected at start, since onPageSelected does not fire for
			// the page shown at first.
			changeTabDispBySelectedIndex(tabs, 0);
			view.findViewById(R.id.exchange_q_bi_parent).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),QBExchangeActivity.class));
				}
			});
			view.findViewById(R.id.exchange_telephone_fee_parent).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),TelChargeExchangeActivity.class));
				}
			});
			view.findViewById(R.id.exchange_vip_trial_card).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BuyVIPTrialActivity.class);
					startActivity(intent);
				}
			});
		}
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REMAINCHANGED_CODE with REQUEST_CODE is handled; other results leave the lists
		// untouched.
		if(ShopItemDetailActivityNew.REMAINCHANGED_CODE==resultCode){
			switch (requestCode) {
			case IntentManager.REQUEST_CODE:
				System.out.println();
				// decrement the remaining count of the exchanged item locally
				ExchangeGood good=pages.get(openedFromFragmentIndex).getEasyPullToRefresh().getCommonBaseAdapter().getItem(openedItemIndex);
				// Worked example: a remaining count of 3 becomes 2. A count of 0 would become -1
				// and is clamped to 0, so the shown count never goes below zero.
				int remainCount = good.getRemainCount()-1;
				if(remainCount<0){
					remainCount = 0;
				}
				good.setRemainCount(remainCount);
				// The good is changed in place in the adapter's data, so telling the same adapter
				// to refresh redraws the count without reloading the list.
				pages.get(openedFromFragmentIndex).getEasyPullToRefresh().getCommonBaseAdapter().notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	void changeTabDispBySelectedIndex(PagerSlidingTabStrip tabs ,int index ){
		// Child 0 of the strip is the container with one view per tab. Each view is cast to
		// TextView with LinearLayout params, which relies on the strip's default text tabs.
		int numTabs = ((ViewGroup)tabs.getChildAt(0)).getChildCount();
		for(int i=0;i<numTabs;++i){
			TextView v=(TextView) ((ViewGroup)tabs.getChildAt(0)).getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			
			int fontColor = getResources().getColor(R.color.gray_153);
			int tabBackGround = R.color.gray_247;
			int marginPx = DisplayUtil.dip2px(getContext(),5);
			// Margins are reset on every tab first, so the tab that was selected before loses its
			// inset. Only the selected tab then gets 5 dp margins, white text and the orange
			// rounded background; the rest get gray text on gray.
			lp.setMargins(0,0,0,0);
			if(index==i){
				
				fontColor = getResources().getColor(R.color.white);
				tabBackGround = R.drawable.round_btn_orange2;
				lp.setMargins(marginPx,marginPx,marginPx,marginPx);
			}
			
			v.setTextColor(fontColor);
			v.setBackgroundResource(tabBackGround);
			v.setLayoutParams(lp);
		}
	}
	
	/**
	 * Turns a category index into the tab title and list request for that category.
	 */
	static class GoodListTabConfigFatory{
		 
		 /**
		  * Handles indices 0 and 2 to 7. Any other value, including 1, falls to default and
		  * returns a Config whose title and request are both null.
		  */
		 public static Config buildConfig(int index){
			 BaseListRequest baseListRequest = null;
			 String tabTitle = null;
			 switch (index) {
			case 0:
				tabTitle = "热门推荐";
				// The first tab loads from its own hot endpoint and has no category field.
				baseListRequest = new BaseListRequest(1, 9) {
					@Override
					public String getURL() {
						return "plat/shopcenter/hot";
					}
				};
				break;
			case 2:
				tabTitle  = "游戏礼包";
				baseListRequest = new BaseListRequest(1, 9) {
					// Every category tab uses the same loadGoodsByType URL; only this @ParamField
					// shopTypeId value differs between them.
					@ParamField String shopTypeId = "1";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			case 3:
				tabTitle = "流量充值";
				baseListRequest = new BaseListRequest(1, 9) {
					@ParamField String shopTypeId = "8";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			case 4:
				tabTitle = "免费VIP";
				baseListRequest = new BaseListRequest(1, 9) {
					@ParamField String shopTypeId = "9";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			case 5:
				tabTitle = "数码周边";
				baseListRequest = new BaseListRequest(1, 9) {
					@ParamField String shopTypeId = "10";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			case 6:
				tabTitle = "零食大礼包";
				baseListRequest = new BaseListRequest(1, 9) {
					@ParamField String shopTypeId = "11";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			case 7:
				tabTitle = "居家精品";
				baseListRequest = new BaseListRequest(1, 9) {
					@ParamField String shopTypeId = "12";
					@Override
					public String getURL() {
						return "plat/shopcenter/loadGoodsByType";
					}
				};
				break;
			default:

				break;
			}
			return new GoodListTabConfigFatory.Config(tabTitle, baseListRequest ,index);
		 }
		 
		 /**
		  * Serializable so it can be stored in a Bundle, as addTab does under the key "config".
		  * The index passed to buildConfig is kept as tabIndex.
		  */
		 static class Config implements Serializable{
			 public Config(String tabTitle, BaseListRequest request , int tabIndex) {
				this.tabTitle = tabTitle;
				this.request = request;
				this.tabIndex = tabIndex;
			}
			 int tabIndex ;
			 
			 public int getTabIndex() {
				return tabIndex;
			}


			public void setTabIndex(int tabIndex) {
				this.tabIndex = tabIndex;
			}
			
			public BaseListRequest getRequest() {
				return request;
			}
			public void setRequest(BaseListRequest request) {
				this.request = request;
			}
			public String getTabTitle() {
				return tabTitle;
			}
			public void setTabTitle(String tabTitle) {
				this.tabTitle = tabTitle;
			}
			BaseListRequest request;
			String tabTitle;
		 }

	 } 
}
