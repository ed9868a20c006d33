/*
 * Base activity for the buyer and seller order lists. getList serves a list from orderListMap when
 * it is cached, or else asks GetOrderListRequest for page 1 with ten items; both paths end in the
 * three-argument onResponse. That method drops replies for a list no longer shown, shows the error
 * or empty page, appends network pages to the cache, fills the adapter and reports whether more
 * pages remain. Subclasses supply the page views and OrderList_callback, and must set the list
 * type and page index so that they agree, or replies are dropped.
 */
package com.sky.maopao.deal.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;
import com.sky.maopao.deal.activity.MyOrderDetailActivity;
import com.sky.maopao.deal.adapter.MyOrderListAdapter;
import com.sky.maopao.deal.data.DealConstants;
import com.sky.maopao.deal.data.OrderArray;
import com.sky.maopao.deal.data.OrderInfo;
import com.sky.maopao.deal.protocol.IGetOrderListResponseCallback;
import com.sky.maopao.deal.protocol.impl.GetOrderListRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Function:买卖订单列表		 <br/>
 */
public abstract class MyOrderFun extends Activity implements IGetOrderListResponseCallback{
	

	private final static String TAG = "MyOrderFun";
	
	protected final static int PAGE_INDEX_BUY = 0;			//我买的
	protected final static int PAGE_INDEX_SALE= 1;			//我卖的
	protected final static int PAGECOUNT = 2;				//页面个数
	
	protected final static int OPTIONCOUNT= 4;				//每个列表的option选项的个数
	
	private String[] mPageType = null;						//两个页面title
	private String[] mBuyOptionType = null;					//我买的option选项列表
	private String[] mSaleOptionType= null;					//我卖的option选项列表
	
	/**
	 * Keyed by the decimal string of the list type, e.g. "5"; each value gathers every page loaded
	 * so far for that list.
	 */
	protected Map<String,OrderArray> orderListMap = null;
	protected MyOrderListAdapter curAdapter = null;

	/**
	 * Page number last reported by a reply that reached the adapter.
	 */
	protected int pageNo = 1;
	private int pageIndex = PAGE_INDEX_BUY;								//选中我买的/我卖的
	private int curlistType = DealConstants.TYPE_ORDERLIST_BUY_ALL;								//当前载入的是那个列表
	
	/**
	 * Labels and the empty cache are built here, so they exist before any lifecycle callback runs.
	 */
	public MyOrderFun(){
		initDate();
		
	}
	/*
	 * 初始化数据
	 */
	private void initDate(){
		mPageType = new String[]{"买买买", "卖卖卖"};
		mBuyOptionType = new String[]{"全部", "待付款", "待收货", "结束"};
		mSaleOptionType = new String[]{"全部", "已付款", "成功订单", "失败订单"};
		orderListMap = new HashMap<String, OrderArray>();
	}
	
	/**
	 * 根据条件进行请求回掉
	 * @param listType
	 */
	public void getList(int listType) {
		setCurListType(listType);
		//显示内容页面
		showInnerPage();	
		Log.e("", "OrderArray =" + String.valueOf(orderListMap.get(""+listType)));
		// getOrderArray looks up curlistType, which setCurListType has just made equal to
		// listType.
		OrderArray array = getOrderArray(listType);
		if (orderListMap == null || array == null) {
			//没有数据
			curAdapter = null;
			// A cache miss drops the adapter, so that the first reply builds a fresh one.
			new GetOrderListRequest(this, 1, 10, listType, this);
		}else {
			//成功回掉
			onResponse(array, curlistType, true);
		}
	}
	
	
	/**
	 * Types 0 to 3 belong to page 0 (buy) and 4 to 7 to page 1 (sale); a reply for type 5 while
	 * pageIndex is 0 is dropped, even when curlistType is 5.
	 */
	@Override
	public void onResponse(OrderArray response, int listType, boolean isCache) {
		// The answer for a list the user has left since asking is not put into the list now shown.
		if (listType != curlistType || (listType < DealConstants.TYPE_ORDERLIST_SALE_ALL ? PAGE_INDEX_BUY : PAGE_INDEX_SALE) != pageIndex) {
			return;
		}
		//响应成功了但是没有数据
		if (response == null || response.getResult() == null || response.getResult().getItems() == null) {
			//没有数据
			showDateErrorPage();
			return;
		}
		
		//响应成功但是没有列表
		if (response.getResult().getTotalRecord() == 0 || response.getResult().getItems().size() == 0) {
			//没有数据
			showOnDatePage();
			return;
		}
		
		//当前adapter为空或使用缓存数据时，创建MyOrderListAdapter
		if (curAdapter == null || isCache) {
			// A cached reply always gets a new adapter because the cached array already holds
			// every loaded page; a network reply for a later page keeps the adapter and appends to
			// it.
			curAdapter = new MyOrderListAdapter(this);
			curAdapter.cleanAllItem();
		}
		
		//获取当前list类型
		curlistType = listType;
		//当前请求数据不是缓存
		if(isCache == false){
			// The first page of a type becomes the cached array itself, so the loop below and the
			// next-page check both read that same object.
			if (!orderListMap.containsKey(""+listType)) {
				//当前缓存map在这个列表中没有数据，就新建一个列表数据
	            orderListMap.put(""+listType, response);
	        }else {//这个listType列表已此前请求过数据，追加item条目。
	            // Later pages are appended item by item, and the stored pageNo moves to the
	            // reply's.
	            List<OrderInfo>  orderList = response.getResult().getItems();
	        	for(int i = 0; i < orderList.size(); i++){
	    			orderListMap.get(""+listType).getResult().getItems().add(orderList.get(i));
	    		}
	    		//记录下一页页数
	    		orderListMap.get(""+listType).getResult().setPageNo(response.getResult().getPageNo());
	     }
        
	}

	
	//向adapter添加item
	List<OrderInfo> pageItems =  response.getResult().getItems();
	for (int i = 0; i < pageItems.size(); i++) {
		curAdapter.addItem(pageItems.get(i), curlistType);
	}
	//判断是否还有下一页，true有下一页,false没有下一页
	boolean hasNextPage = false;
	//如果已载入的数据条目小于所有条目，判断有下一页
	if(orderListMap.get(""+listType).getResult().getItems().size() < response.getResult().getTotalRecord()){
		hasNextPage = true;
	}
	// hasNextPage is true when fewer items are cached than totalRecord: 10 cached of 25 gives
	// true, 25 of 25 gives false. The callback runs before the adapter is told to redraw.
	OrderList_callback(curAdapter, hasNextPage);
	curAdapter.notifyDataSetChanged();
	//刷新下一页pageNo值
	pageNo = response.getResult().getPageNo();
	
	}
	

	/**
	 * The one-argument form does nothing; lists arrive only through the three-argument form.
	 */
	@Override
	public void onResponse(OrderArray response) {
	
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(TAG, "onErrorResponse = " + error.getMessage());
		showDateErrorPage();
		
	}
	
	/**
	 * Function: 获取我买的option选项 内容
	 * @param index
	 * @return
	 */
	protected String getBuyOptionByIndex(int index){
		// Valid indexes are 0 to 3, matching OPTIONCOUNT; others throw
		// ArrayIndexOutOfBoundsException.
		return mBuyOptionType[index];
	}
	
	/**
	 * Function: 获取到我卖的option选项内容
	 * @param index
	 * @return
	 */
	protected String getSaleOptionByIndex(int index){
		return mSaleOptionType[index];
	}
	
	
	/**
	 * 展示页面内容
	 */
	abstract public void showInnerPage();
	
	/**
	 * 隐藏页面内容
	 */
	abstract public void hideInnerPage();
	
	/**
	 * 显示网络错误页面
	 */
	abstract public void showDateErrorPage();
	/**
	 * 显示无条目数据
	 */
	abstract public void showOnDatePage();
	
	/**
	 * Function：是否是最后一页
	 */
	public void isLastPage(){
		
	}

	/**
	 * get the page index (0 1)
	 * @return page index
	 */
	public int getPageIndex(){
		return pageIndex;
	}
	
	/**
	 * set the page index (0 1)
	 */
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}
	
	/**
	 * get the current order list type
	 */
	public int getCurListType(){
		return curlistType;
	}
	
	/**
	 * set the current order list type
	 */
	public void setCurListType(int listType){
		curlistType = listType;
	}

	/**
	 * 根据当前列表类型查找缓存的OrderArray
	 * @param pos
	 */
	public OrderArray getOrderArray(int pos) {
		
		OrderArray array = null;
		Log.e(TAG, "curlistType = "+curlistType);
		
        // The scan matches keys against the string of curlistType, so the result is the same as
        // orderListMap.get of that string; the lookup goes by curlistType, not by pos.
        Iterator<String> ite = orderListMap.keySet().iterator(); //先迭代出来  
        while (ite.hasNext()) {   
            String key = ite.next();   
            if(key.equals(""+curlistType)){
            	array = orderListMap.get(key);
            	Log.e(TAG, "array = "+array);
            	break;
            }
        }
		return array;
	}
	

	//订单列表回掉
	public abstract void OrderList_callback(MyOrderListAdapter curAdapter, boolean hasNextPage);
	
	/**
	 * 传参下一页页面
	 * @param pos;
	 */
	public void changeViewToDeatil(int pos){

		// The array is found by curlistType, and pos then picks the item; the intent carries that
		// OrderInfo as "orderInfo" and the page index (0 buy, 1 sale) as "role".
		OrderArray array = getOrderArray(pos);
		if(array == null || array.getResult() == null || array.getResult().getItems() == null || array.getResult().getItems().get(pos) == null){
			return;
		}
		Intent intent = new Intent(MyOrderFun.this, MyOrderDetailActivity.class);
		intent.putExtra("orderInfo",array.getResult().getItems().get(pos));
		intent.putExtra("role",getPageIndex());
		startActivity(intent);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPageType = null;										//两个页面title
		mBuyOptionType = null;									//我买的option选项列表
		mSaleOptionType= null;									//我卖的option选项列表
		
		orderListMap = null;
		
	}
}
