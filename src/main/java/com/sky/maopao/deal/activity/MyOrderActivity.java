/*
 * Shows the user's orders on two swipeable pages, buying and selling, each with four filter
 * options, an order list with a load-more footer, and a placeholder for loading, empty and error
 * states. The page index held through the inherited getPageIndex/setPageIndex decides which page's
 * views each method works on, so it must be set before those views are looked up. Tab taps,
 * swipes, option taps and footer taps all end in getList with an order-list type. Results come
 * back through OrderList_callback, which puts the adapter on the current page's list, and the
 * show/hide methods swap that list with its placeholder.
 */
package com.sky.maopao.deal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sky.maopao.deal.adapter.MyOrderListAdapter;
import com.sky.maopao.deal.adapter.MyOrderPagerViewAdapter;
import com.sky.maopao.deal.controller.MyOrderFun;
import com.sky.maopao.deal.data.DealConstants;
import com.sky.maopao.deal.widget.PageInnerView;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends MyOrderFun implements AbsListView.OnScrollListener, ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	public static final String TAG = "MyOrderActivity";
	/**
	 * 頂部返回按鈕
	 */
	private ImageButton ib_tab_back = null;
	/**
	 * 頂部切換按鈕
	 */
	private RadioGroup rg_tab_check = null;
	/**
	 * 頂部切換左按鈕
	 */
	private RadioButton rb_tab_left = null;
	/**
	 * 頂部切換右按鈕
	 */
	private RadioButton rb_tab_right = null;
	/**
	 * 滑動view
	 */
	private ViewPager vp_myorder = null;
	/**
	 * 每個view對應的對象界面
	 */
	private List<FrameLayout> frameLayoutList = null;
	/**
	 * 加載更多ｖｉｅｗ
	 */
	private View v_more = null;
	/**
	 * 顯示每個view的ListView集合
	 */
	private List<ListView> listViews = null;
	/**
	 * 數據加載界面
	 */
	private List<PageInnerView> innerViews = null;
	/**
	 * 當前Listview
	 */
	private ListView curListView = null;
	/**
	 * 首次设置标题时选中"全部"选项
	 */
	private boolean isFirstTitleSetup = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity_main);
		initView();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		ib_tab_back = (ImageButton)findViewById(R.id.ib_tab_back);
		rg_tab_check = (RadioGroup)findViewById(R.id.rg_tab_check);
		rb_tab_left = (RadioButton)findViewById(R.id.rb_tab_left);
		// The tags hold the page index each tab stands for, but onClick picks the page from the
		// view id.
		rb_tab_left.setTag(PAGE_INDEX_BUY);
		rb_tab_right = (RadioButton)findViewById(R.id.rb_tab_right);
		rb_tab_right.setTag(PAGE_INDEX_SALE);
		// Must run before initFramgement, which uses v_more as the first page's footer.
		initFooterView();
		// Order matters: setHanleEvent uses vp_myorder, which initFramgement looks up. Because the
		// pager listener is set last, the first page selection inside initFramgement never goes
		// through onPageSelected.
		initFramgement();
		setHanleEvent();
	}
	
	
	/**
	 * 初始化view
	 */
	public void initFramgement(){
		if(vp_myorder == null){
			vp_myorder = (ViewPager)findViewById(R.id.vp_myorder_list);
		}
		if(frameLayoutList == null){
			frameLayoutList = new ArrayList<FrameLayout>();
		}
		if(listViews == null){
			listViews = new ArrayList<ListView>();
		}
		if(innerViews == null){
			innerViews = new ArrayList<PageInnerView>();
		}
		frameLayoutList.clear();
		// Each pass builds one page and adds its frame, list and placeholder at the same index.
		// That index is the page index the rest of the class uses with get(getPageIndex()).
		for(int i=0;i<PAGECOUNT;i++){
			FrameLayout fl = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.myorder_framage_item, null);
			frameLayoutList.add(fl);
			// This adapter starts empty and is replaced by OrderList_callback when data arrives.
			MyOrderListAdapter adapter = new MyOrderListAdapter(this);
			ListView lv = (ListView)fl.findViewById(R.id.lv_myorder_list);
			// Each list gets its own footer, the first page reusing v_more. The footer is added
			// before setAdapter because older ListView versions reject addFooterView after an
			// adapter is set.
			View footer = (i == 0) ? v_more : View.inflate(this,R.layout.list_loading_gif, null);
			footer.setOnClickListener(this);
			lv.addFooterView(footer);
			// The footer is stored as the list's tag so that addListFootView can find it from the
			// list alone.
			lv.setTag(footer);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			listViews.add(lv);
			PageInnerView innerView = (PageInnerView)fl.findViewById(R.id.pi_common_page_inner_loading);
			innerView.setType(i);
			innerView.setMessageContent(getResources().getString(R.string.myorder_orderoptionite_loading_text),false);
			innerViews.add(innerView);
			RadioButton rb_myorder_all = (RadioButton)fl.findViewById(R.id.rb_myorder_all);
			RadioButton rb_myorder_forpayment = (RadioButton)fl.findViewById(R.id.rb_myorder_forpayment);
			RadioButton rb_myorder_forgoods = (RadioButton)fl.findViewById(R.id.rb_myorder_forgoods);
			RadioButton rb_myorder_end = (RadioButton)fl.findViewById(R.id.rb_myorder_end);
			// All four option buttons go to onClick, which takes the order-list type from the
			// button id and the current page.
			rb_myorder_all.setOnClickListener(this);
			rb_myorder_forpayment.setOnClickListener(this);
			rb_myorder_forgoods.setOnClickListener(this);
			rb_myorder_end.setOnClickListener(this);
		}
		MyOrderPagerViewAdapter pagerAdapter = new MyOrderPagerViewAdapter(frameLayoutList);
		vp_myorder.setAdapter(pagerAdapter);
		// On this first run setTypeTitle checks "all", so setCurViewPagerItem requests
		// TYPE_ORDERLIST_BUY_ALL. setOptionSelect(0) then records list type 0 and checks "all"
		// again.
		setPageSelect(PAGE_INDEX_BUY);
		setOptionSelect(0);
	}
	/***
	 * 初始化添加更多View	
	 * @return
	 */
	private View initFooterView() {
		if (v_more == null) {
			v_more = View.inflate(this,R.layout.list_loading_gif, null);
		}
		v_more.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the footer keeps its default
		// long-press handling.
		v_more.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		return v_more;
	}
	
	/**
	 * 设置事件
	 */
	public void setHanleEvent(){
		/**
		 * 返回处理
		 */
		ib_tab_back.setOnClickListener(this);
		/**
		 * 左边选择
		 */
		rb_tab_left.setOnClickListener(this);
		/**
		 * 右边选择
		 */
		rb_tab_right.setOnClickListener(this);
		/**
		 * scroller change
		 */
		vp_myorder.setOnPageChangeListener(this);
	}
	
	/**
	 * 设置当前页的选项标题
	 */
	public void setTypeTitle(){
		int pageIndex = getPageIndex();
		View view = frameLayoutList.get(pageIndex);
		RadioButton rb_all = (RadioButton) view.findViewById(R.id.rb_myorder_all);
		// The first call, and any page with no option checked yet, checks "all". Later calls keep
		// the option the user picked.
		RadioGroup rg_option = (RadioGroup) view.findViewById(R.id.rg_myorder_tab);
		if(isFirstTitleSetup || rg_option.getCheckedRadioButtonId() == View.NO_ID){
			isFirstTitleSetup = false;
			rb_all.setChecked(true);
		}
		RadioButton rb_forpayment = (RadioButton) view.findViewById(R.id.rb_myorder_forpayment);
		RadioButton rb_forgoods = (RadioButton) view.findViewById(R.id.rb_myorder_forgoods);
		RadioButton rb_end = (RadioButton) view.findViewById(R.id.rb_myorder_end);
		// Labels are taken by index 0 to 3 in button order (all, forpayment, forgoods, end), from
		// the sale texts on the sale page and from the buy texts on any other page.
		if(pageIndex == PAGE_INDEX_SALE){
			rb_all.setText(getSaleOptionByIndex(0));
			rb_forpayment.setText(getSaleOptionByIndex(1));
			rb_forgoods.setText(getSaleOptionByIndex(2));
			rb_end.setText(getSaleOptionByIndex(3));
		}else{
			rb_all.setText(getBuyOptionByIndex(0));
			rb_forpayment.setText(getBuyOptionByIndex(1));
			rb_forgoods.setText(getBuyOptionByIndex(2));
			rb_end.setText(getBuyOptionByIndex(3));
		}
		
	}
	
	/**
	 * 設置导航选择处理
	 * @param position 设置的位置
	 */
	protected void setPageSelect(int position){
		// The page index is set first so that setTypeTitle and setCurViewPagerItem act on the new
		// page. The pager move then fires onPageSelected, which sees no change and so does not
		// request the list a second time.
		setPageIndex(position);
		setTypeTitle();
		setCurViewPagerItem(position,true);
		rg_tab_check.check(getPageSelectId(position));
	    vp_myorder.setCurrentItem(position);
	}
	
	
	public int getPageSelectId(int position){
		// Any position other than the two page indexes gives 0.
		int id = 0;
		switch (position) {
		case PAGE_INDEX_BUY:
			id = R.id.rb_tab_left;
			break;
		case PAGE_INDEX_SALE:
			id = R.id.rb_tab_right;
			break;
		default:
			break;
		}
		return id;
	}
	
	
	/**
	 * 设置选项view處理
	 * @param position 设置的位置
	 */
	protected void setOptionSelect(int position) {
		// getOptionSelect calls setCurListType again and overwrites this value. For example,
		// option 2 on the sale page ends as 2 + TYPE_ORDERLIST_SALE_ALL.
		setCurListType(position);
		RadioGroup rg_option_check = (RadioGroup)frameLayoutList.get(getPageIndex()).findViewById(R.id.rg_myorder_tab);
		rg_option_check.check(getOptionSelect(position));
	}
	
	/**
	 *根據位置,获取selectid
	 * @param position
	 * @return 選中ID
	 */
	public int getOptionSelect(int position) {
		// Each case maps 0 to 3 onto a button id and also records the list type: the option index
		// on the buy page, or the index plus TYPE_ORDERLIST_SALE_ALL on the sale page. Any other
		// position changes no type and returns 0.
		int id = 0;
		switch (position) {
		/**
		 * 买家订单与卖家订单区分
		 */
		case 0:
			if(getPageIndex()==PAGE_INDEX_BUY){
				setCurListType(position);
			}else{
				setCurListType(position+DealConstants.TYPE_ORDERLIST_SALE_ALL);
			}
			id = R.id.rb_myorder_all;
			break;
		case 1:
			if(getPageIndex() == PAGE_INDEX_BUY){
				setCurListType(position);
			}else{
				setCurListType(position+DealConstants.TYPE_ORDERLIST_SALE_ALL);
			}
			id = R.id.rb_myorder_forpayment;//等待付款
			break;
		case 2:
			if(getPageIndex() == PAGE_INDEX_BUY){
				setCurListType(position);
			}else{
				setCurListType(position+DealConstants.TYPE_ORDERLIST_SALE_ALL);
			}
			id = R.id.rb_myorder_forgoods;//等待收货
			break;
		case 3:
			if(getPageIndex() == PAGE_INDEX_BUY){
				setCurListType(position);
			}else{
				setCurListType(position+DealConstants.TYPE_ORDERLIST_SALE_ALL);
			}
			id = R.id.rb_myorder_end;//结束
			break;
		}
		return id;
	}
	
	/**
	 * 根據selectitem来切换数据加载
	 * @param item 界面位置
	 * @param smoothScroll 是否滑动
	 */
	public void setCurViewPagerItem(int item,boolean smoothScroll){
		// A request is made only when "all" is checked on the current page. With another option
		// checked, nothing is requested here, and later data comes from option taps.
		if(vp_myorder != null){
			vp_myorder.setCurrentItem(item, smoothScroll);
			RadioButton rb_all = (RadioButton)frameLayoutList.get(getPageIndex()).findViewById(R.id.rb_myorder_all);
			if(rb_all.isChecked()){
				if(getPageIndex()==PAGE_INDEX_BUY){
					getList(DealConstants.TYPE_ORDERLIST_BUY_ALL);
				}else{
					getList(DealConstants.TYPE_ORDERLIST_SALE_ALL);
				}
			}
		}
	}
	
	/**
	 * 获取数据显示回调函数
	 * @param adapter
	 * @param isRemoveFoot
	 */
	@Override
	public void OrderList_callback(MyOrderListAdapter adapter,boolean isRemoveFoot){
		hideInnerPage();
		// The target list is the current page's: onResponse passes on only the answers for the
		// list now shown.
		curListView = listViews.get(getPageIndex());
		// The footer is shown or hidden before the new adapter goes on. Each callback replaces the
		// adapter rather than adding to it, so the adapter passed in must hold every row to show.
		addListFootView(isRemoveFoot);
		curListView.setAdapter(adapter);
		curListView.setOnItemClickListener(this);
		curListView.setCacheColorHint(Color.TRANSPARENT);
		curListView.setDividerHeight(0);
	}
	
	@Override
	public void hideInnerPage(){
		// These four placeholder methods act only on the current page: the placeholder is
		// dismissed and the list shown, or the list is hidden behind the loading, no-data or error
		// state.
		innerViews.get(getPageIndex()).dismissPageInnerLoading();
		listViews.get(getPageIndex()).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showInnerPage(){
		innerViews.get(getPageIndex()).showPageInnerLoading();
		listViews.get(getPageIndex()).setVisibility(View.GONE);
	}
	
	@Override
	public void showOnDatePage(){
		innerViews.get(getPageIndex()).showPageInnerLoadingNodata();
		listViews.get(getPageIndex()).setVisibility(View.GONE);
	}
	
	@Override
	public void showDateErrorPage(){
		innerViews.get(getPageIndex()).showPageInnerLoadingError();
		listViews.get(getPageIndex()).setVisibility(View.GONE);
	}
	
	/**
	 * @param isRemoveFoot
	 * 是否添加更多数据显示
	 */
	private void addListFootView(boolean isRemoveFoot){
		// The list's footer is shown only when isRemoveFoot is true and a footer is attached, and
		// hidden otherwise.
		View footer = (View) curListView.getTag();
		if(isRemoveFoot && curListView.getFooterViewsCount() >= 1){
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is the ListView position, passed unchanged to changeViewToDeatil.
		Log.e("onItemClick", "pos = "+pos);
		changeViewToDeatil(pos);
	}
	
	/**
	 * The scroll and pager-scroll callbacks do nothing; of the pager events, only page selection
	 * is acted on.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		// A tab tap selects its page before it moves the pager; only a swipe is handled here, or
		// the page's list would be requested twice and its orders shown twice.
		if(pos != getPageIndex()){
			setPageSelect(pos);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onClick(View view) {
		// Views are told apart by id, so this one handler serves the tabs, every page's option
		// buttons and the footers, with getPageIndex choosing buy or sale types.
		switch (view.getId()) {
		case R.id.ib_tab_back:
			this.finish();
			break;
		case R.id.rb_tab_left:
			setPageSelect(PAGE_INDEX_BUY);
			break;
		case R.id.rb_tab_right:
			setPageSelect(PAGE_INDEX_SALE);
			break;
		// rl_more requests more of the option checked on the current page, adding 4 on page 1.
		case R.id.rl_more:
			// For example, with "end" checked on the buy page this requests TYPE_ORDERLIST_BUY_ALL
			// + 3.
			getList(getCheckedOptionIndex() + (getPageIndex() == PAGE_INDEX_BUY ? DealConstants.TYPE_ORDERLIST_BUY_ALL : DealConstants.TYPE_ORDERLIST_SALE_ALL));
			break;
		case R.id.rb_myorder_all:
			if(getPageIndex() == PAGE_INDEX_BUY){
				getList(DealConstants.TYPE_ORDERLIST_BUY_ALL);
			}else{
				getList(DealConstants.TYPE_ORDERLIST_SALE_ALL);//卖家订单
			}
			break;
		case R.id.rb_myorder_forpayment:
			if(getPageIndex() == PAGE_INDEX_BUY){
				getList(DealConstants.TYPE_ORDERLIST_BUY_DFK);
			}else{
				getList(DealConstants.TYPE_ORDERLIST_SALE_YFK);
			}
			break;
		case R.id.rb_myorder_forgoods:
			if(getPageIndex() == PAGE_INDEX_BUY){
				getList(DealConstants.TYPE_ORDERLIST_BUY_DSH);
			}else{
				getList(DealConstants.TYPE_ORDERLIST_SALE_CGDD);
			}
			break;
		case R.id.rb_myorder_end:
			if(getPageIndex() == PAGE_INDEX_BUY){
				getList(DealConstants.TYPE_ORDERLIST_BUY_YJS);
			}else{
				getList(DealConstants.TYPE_ORDERLIST_SALE_SBDD);
			}
			break;
		}	
	}
	

	/**
	 * Index of the option checked on the current page, 0 when none is checked.
	 */
	private int getCheckedOptionIndex(){
		// "all" has no branch of its own, so it falls through to 0 just like no selection.
		RadioGroup rg_option_check = (RadioGroup)frameLayoutList.get(getPageIndex()).findViewById(R.id.rg_myorder_tab);
		int checkedId = rg_option_check.getCheckedRadioButtonId();
		if(checkedId == R.id.rb_myorder_forpayment){
			return 1;
		}else if(checkedId == R.id.rb_myorder_forgoods){
			return 2;
		}else if(checkedId == R.id.rb_myorder_end){
			return 3;
		}
		return 0;
	}

	/**
	 * 返回上一页
	 * 
	 * @param v
	 */
	public void head_left_click(View v) {
		// Has the public void (View) signature a layout's onClick attribute can name; it only
		// finishes the activity.
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once vp_myorder is null, a later setCurViewPagerItem call skips all of its work.
		ib_tab_back = null;
		rg_tab_check = null;
		rb_tab_left = null;
		rb_tab_right = null;
		vp_myorder = null;
		frameLayoutList = null;
		
	}

}
