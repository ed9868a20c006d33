/*
 * Shows the user's orders as list rows and picks each row's state label and visible action groups
 * from the order's status. Callers fill the list with addItem, empty it with cleanAllItem or
 * cleanAllItemData, and then call notifyDataSetChanged themselves. getView binds one row and
 * stores its holder in the shared itemViewHodler field and the parsed status in mListType.
 * initView then reads both fields, so it only applies to a row right after getView has set them
 * for that row.
 */
package com.sky.maopao.deal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sky.maopao.deal.data.DealConstants;
import com.sky.maopao.deal.data.GoodsTypeConstants;
import com.sky.maopao.deal.data.OrderInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Created empty in the constructor; items are appended in call order and are only removed by
	 * clearing the whole list.
	 */
	private List<OrderInfo> listOrder = null;
	/**
	 * Status code that initView switches on. addItem sets it to the last type passed, and getView
	 * overwrites it with each parsed order status, so a row whose status is null, empty or not an
	 * integer uses whatever value an earlier call left here.
	 */
	private int mListType = 0;
	private Context mContext = null;
	/**
	 * Holder of the row most recently bound by getView; initView writes to this field instead of
	 * taking a row argument, so the field is shared state between the two methods.
	 */
	OrderListItemViewHolder itemViewHodler = null;
	private Resources mResources;

	public MyOrderListAdapter(Context ctx) {
		mContext = ctx;
		mResources = mContext.getResources();
		listOrder = new ArrayList<OrderInfo>();
		listOrder.clear();
	}

	/**
	 * Appends one order, and the type given replaces mListType until a row's own status overwrites
	 * it. No refresh is triggered here.
	 */
	public void addItem(OrderInfo order, int type) {
		listOrder.add(order);
		mListType = type;
	}

	@Override
	public int getCount() {
		return listOrder.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the order, so callers of getItem receive an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, so the list view keeps its old rows until
	 * notifyDataSetChanged is called.
	 */
	public void cleanAllItem() {
		listOrder.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and finds all of its child views once, keeping them in a
		// holder in the view's tag; a recycled row reuses that holder.
		if (convertView == null) {
			itemViewHodler = new OrderListItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_adapter_content_item, null);
			itemViewHodler.iv_storephoto = (ImageView) convertView
					.findViewById(R.id.iv_myorder_storephoto);
			itemViewHodler.tv_storename = (TextView) convertView
					.findViewById(R.id.tv_myorder_storename);
			itemViewHodler.tv_state = (TextView) convertView
					.findViewById(R.id.tv_myorder_state);
			itemViewHodler.iv_game_logo = (ImageView) convertView
					.findViewById(R.id.iv_game_logo);
			itemViewHodler.tv_goodsname = (TextView) convertView
					.findViewById(R.id.tv_myorder_goodsname);
			itemViewHodler.tv_goodstype = (TextView) convertView
					.findViewById(R.id.tv_myorder_goodstype);
			itemViewHodler.tv_cancletime = (TextView) convertView
					.findViewById(R.id.tv_myorder_cancletime);
			itemViewHodler.tv_goodprice = (TextView) convertView
					.findViewById(R.id.tv_myorder_goodprice);
			itemViewHodler.tv_goodnum = (TextView) convertView
					.findViewById(R.id.tv_myorder_goodnum);
			itemViewHodler.tv_totleprice = (TextView) convertView
					.findViewById(R.id.tv_myorder_totleprice);
			itemViewHodler.tv_option_pay = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_pay);
			itemViewHodler.tv_option_cancleOrder = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_cancleOrder);
			itemViewHodler.tv_option_delivery = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_delivery);
			itemViewHodler.tv_option_content = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_content);
			itemViewHodler.tv_option_delete = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_delete);
			itemViewHodler.ll_option_item = (LinearLayout) convertView
					.findViewById(R.id.ll_myorder_adapter_option_item);
			itemViewHodler.ll_cancleOrderAndPay = (RelativeLayout) convertView
					.findViewById(R.id.rl_myorder_option_cancleOrderAndPay);
			itemViewHodler.ll_contentAndDelivery = (RelativeLayout) convertView
					.findViewById(R.id.rl_myorder_option_contentAndDelivery);
			itemViewHodler.ll_delete = (RelativeLayout) convertView
					.findViewById(R.id.rl_myorder_option_delete);
			// tv_pay and tv_option_pay, and likewise the other tv_* and tv_option_* pairs, come
			// from the same ids, so each pair refers to one view.
			itemViewHodler.tv_pay = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_pay);
			itemViewHodler.tv_cancleOrder = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_cancleOrder);
			itemViewHodler.tv_delivery = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_delivery);
			itemViewHodler.tv_content = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_content);
			itemViewHodler.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_myorder_option_delete);

			convertView.setTag(itemViewHodler);
		} else {
			itemViewHodler = (OrderListItemViewHolder) convertView.getTag();
		}

		OrderInfo orderInfo = listOrder.get(position);
        
		// A non-numeric status throws NumberFormatException, which is caught and printed, leaving
		// mListType unchanged.
		if(orderInfo.getOrderStatus()!=null && !"".equals(orderInfo.getOrderStatus())){
			try{
				mListType = Integer.parseInt(orderInfo.getOrderStatus());
				// The empty check runs before the null check, but "".equals(null) is false, so a
				// null label passes the first test and is stopped by the second.
				if(!"".equals(DealConstants.getOrderListType(mListType))&&DealConstants.getOrderListType(mListType)!=null){
					// For statuses that initView handles, this label is overwritten there; it
					// stays only for statuses that fall to the default case.
					itemViewHodler.tv_state.setText(DealConstants.getOrderListType(mListType));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		itemViewHodler.tv_goodsname.setText(orderInfo.getGoodsTitle());
		// If the type is 0 or cannot be parsed, tv_goodstype is left empty.
		itemViewHodler.tv_goodstype.setText("");
		if(orderInfo.getGoodsType()!=null && !"".equals(orderInfo.getGoodsType())){
			try{
				int goodTypeInt = Integer.parseInt(orderInfo.getGoodsType());
				// Zero parses fine but counts as no type. Example: type "2" fills the
				// gooddetail_type format with the name GoodsTypeConstants returns for 2.
				if(goodTypeInt!=0){
					String str = String.format(mContext.getResources().getString(R.string.gooddetail_type), GoodsTypeConstants.getGoodsTypeName(goodTypeInt));
					itemViewHodler.tv_goodstype.setText(str);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A null price passes the empty test and is caught by the null test; either way the price
		// view is hidden, and it is shown again when a recycled row gets a price.
		if(!"".equals(orderInfo.getGoodsPrice()) && orderInfo.getGoodsPrice()!=null){
			itemViewHodler.tv_goodprice.setVisibility(View.VISIBLE);
			itemViewHodler.tv_goodprice.setText(mContext.getResources().getString(R.string.gooddetail_price,orderInfo.getGoodsPrice()));
		}else{
			itemViewHodler.tv_goodprice.setVisibility(View.GONE);
		}
		
		// Count and total are written for every row, so recycled rows never keep stale values in
		// these views.
		itemViewHodler.tv_goodnum.setText(mContext.getResources().getString(R.string.myorder_orderoptionitem_count,orderInfo.getGoodsCount()));
		itemViewHodler.tv_totleprice.setText(orderInfo.getGoodsTotalPrice());

		// Must run after the status parse above, because it reads mListType and the holder just
		// bound.
		initView();

		return convertView;
	}

	/**
	 * Sets the action groups, cancel-time text and state label on the holder in itemViewHodler
	 * according to mListType. Each listed case sets all four group visibilities and tv_cancletime;
	 * an unknown type changes nothing, so a recycled row keeps its previous layout.
	 */
	public void initView() {
		switch (mListType) {
		// Both "all" cases hide every action group and clear the state label.
		case DealConstants.TYPE_ORDERLIST_BUY_ALL:
			itemViewHodler.ll_option_item.setVisibility(View.GONE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.GONE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state.setText("");
			break;
		case DealConstants.TYPE_ORDERLIST_BUY_DFK:
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.VISIBLE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.GONE);
			itemViewHodler.tv_cancletime.setVisibility(View.VISIBLE);
			itemViewHodler.tv_state
					.setText(mContext
							.getString(R.string.myorder_orderlistitem_type_dfk));
			break;
		case DealConstants.TYPE_ORDERLIST_BUY_DSH:
			// tv_delivery and tv_content are set only here and in the sale-paid case; the other
			// cases leave them as the recycled row had them.
			itemViewHodler.tv_delivery.setVisibility(View.VISIBLE);
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.VISIBLE);
			itemViewHodler.ll_delete.setVisibility(View.GONE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state
					.setText(mContext
							.getString(R.string.myorder_orderlistitem_type_dsh));
			break;
		case DealConstants.TYPE_ORDERLIST_BUY_YJS:
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.VISIBLE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state
					.setText(mContext
							.getString(R.string.myorder_orderlistitem_type_yjs));
			break;
		case DealConstants.TYPE_ORDERLIST_SALE_ALL:
			itemViewHodler.ll_option_item.setVisibility(View.GONE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.GONE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state.setText("");
			break;
		case DealConstants.TYPE_ORDERLIST_SALE_YFK:// 已付款
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.VISIBLE);
			itemViewHodler.ll_delete.setVisibility(View.GONE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_delivery.setVisibility(View.GONE);
			itemViewHodler.tv_content.setVisibility(View.VISIBLE);
			itemViewHodler.tv_state
					.setText(mContext
							.getString(R.string.myorder_orderlistitem_type_yfk));
			break;
		case DealConstants.TYPE_ORDERLIST_SALE_CGDD:// 订单成功
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.VISIBLE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state
					.setText(mContext
							.getString(R.string.myorder_orderlistitem_type_ddcg));
			break;
		case DealConstants.TYPE_ORDERLIST_SALE_SBDD:// 订单失败
			itemViewHodler.ll_option_item.setVisibility(View.VISIBLE);
			itemViewHodler.ll_cancleOrderAndPay.setVisibility(View.GONE);
			itemViewHodler.ll_contentAndDelivery.setVisibility(View.GONE);
			itemViewHodler.ll_delete.setVisibility(View.VISIBLE);
			itemViewHodler.tv_cancletime.setVisibility(View.GONE);
			itemViewHodler.tv_state.setText(mContext
					.getString(R.string.myorder_orderlistitem_type_ddsb));
			break;
		default:
			break;
		}
	}

	/**
	 * Same effect as cleanAllItem; neither one notifies the list view.
	 */
	public void cleanAllItemData() {
		if (listOrder != null) {
			listOrder.clear();
		}
	}

	/**
	 * Child views of one row; the fields start null and are filled once when the row is inflated.
	 */
	public static class OrderListItemViewHolder {
		public ImageView iv_storephoto = null;
		public TextView tv_storename = null;
		public TextView tv_state = null;
		public ImageView iv_game_logo = null;
		public TextView tv_goodsname = null;
		public TextView tv_goodstype = null;
		public TextView tv_cancletime = null;
		public TextView tv_goodprice = null;
		public TextView tv_goodnum = null;
		public TextView tv_totleprice = null;
		public TextView tv_option_pay = null;
		public TextView tv_option_cancleOrder = null;
		public TextView tv_option_delivery = null;
		public TextView tv_option_content = null;
		public TextView tv_option_delete = null;
		public LinearLayout ll_option_item = null;
		public RelativeLayout ll_cancleOrderAndPay = null;
		public RelativeLayout ll_contentAndDelivery = null;
		public RelativeLayout ll_delete = null;
		public TextView tv_pay = null;
		public TextView tv_cancleOrder = null;
		public TextView tv_delivery = null;
		public TextView tv_content = null;
		public TextView tv_delete = null;
	}
}
