/*
 * Shows one order's details from an OrderInfo and a role passed in the starting Intent. The extras
 * are read before any views are set up, because the order status, parsed to an int, together with
 * the role decides which time, reason and action fields are visible. The order's texts are then
 * filled in and the clicks wired. Back finishes the activity, and the action text carries a tag
 * naming its pay or remind kind.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sky.maopao.deal.data.DealConstants;
import com.sky.maopao.deal.data.GoodsTypeConstants;
import com.sky.maopao.deal.data.OrderInfo;
import com.sky.maopao.deal.data.RoleConstants;
import com.sky.mopovipandroid.R;

public class MyOrderDetailActivity extends Activity implements View.OnClickListener {
//订单类型
	private static final int OPTION_TYPE_REMIND = -1;//提醒发货
	private static final int OPTION_TYPE_ORDER = 0;//立即下单

	public ImageButton ib_back = null;
	public ImageView iv_storephoto = null;
	public TextView tv_storename = null;
	public TextView tv_state = null;
	public ImageView iv_game_logo = null;
	public TextView tv_goodsname = null;
	public TextView tv_goodstype = null;
	public TextView tv_goodprice = null;
	public TextView tv_goodnum = null;
	public TextView tv_totleprice = null;
	public TextView tv_ordernum = null;
	public TextView tv_copy = null;
	public TextView tv_subTime = null;
	public TextView tv_orderTime = null;
	public TextView tv_closeTime = null;
	public TextView tv_dealTime = null;
	public TextView tv_reson = null;
	public TextView tv_detail_option = null;
	public TextView tv_myorder_time = null;
	/**
	 * type stays -1 when the status is absent or not a number. role stays -1 only when there are
	 * no Intent extras, because Bundle.getInt returns 0 for a missing key.
	 */
	private int type = -1;
	private OrderInfo orderInfo = null;
	int role = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_detail_activity);
		// bundleData must run first, since initViewByType and orderInfoView read role, type and
		// orderInfo.
		bundleData();
		init();
	}

	public void init() {
		ib_back = (ImageButton) findViewById(R.id.ib_myorder_detail_back);// 返回按钮
		iv_storephoto = (ImageView) findViewById(R.id.iv_myorder_detail_storephoto);// 商家头像
		tv_storename = (TextView) findViewById(R.id.tv_myorder_detail_storename);// 商家名称
		tv_state = (TextView) findViewById(R.id.tv_myorder_detail_state);// 订单状态
		iv_game_logo = (ImageView) findViewById(R.id.iv_game_detail_logo);// 游戏Logo
		tv_goodsname = (TextView) findViewById(R.id.tv_myorder_detail_goodsname);// 商品名称
		tv_goodstype = (TextView) findViewById(R.id.tv_myorder_detail_goodstype);// 类型
		tv_goodprice = (TextView) findViewById(R.id.tv_myorder_detail_goodprice);// 单价
		tv_goodnum = (TextView) findViewById(R.id.tv_myorder_detail_goodnum);// 数量
		tv_totleprice = (TextView) findViewById(R.id.tv_myorder_detail_totleprice);// 总额
		tv_ordernum = (TextView) findViewById(R.id.tv_myorder_detail_ordernum);// 订单号
		tv_copy = (TextView) findViewById(R.id.tv_myorder_detail_copy);// 复制
		tv_subTime = (TextView) findViewById(R.id.tv_myorder_detail_subTime);// 下单时间
		tv_orderTime = (TextView) findViewById(R.id.tv_myorder_detail_orderTime);// 付款时间订单的时间
		tv_closeTime = (TextView) findViewById(R.id.tv_myorder_detail_closeTime);// 订单关闭时间
		tv_dealTime = (TextView) findViewById(R.id.tv_myorder_detail_dealTime);// 订单交易操作时间
		tv_reson = (TextView) findViewById(R.id.tv_myorder_detail_reson);// 订单交易操作
		tv_detail_option = (TextView) findViewById(R.id.tv_myorder_detail_option);// 订单操作类型
		tv_myorder_time = (TextView) findViewById(R.id.tv_myorder_order_detail_time);
		// Visibility is set before the texts; orderInfoView may still hide tv_goodprice
		// afterwards.
		initViewByType();
		orderInfoView();
		setHanleEvent();
	}

	public void initViewByType() {
		// The buy role handles statuses 1 to 3 and the sale role handles 5 to 7. Any other pair,
		// type -1 included, leaves every field as the layout declares it. For example, a buy order
		// with status 2 shows the order number, copy, order time and a remind action, and hides
		// the rest.
		if (role == RoleConstants.TYPE_ROLE_BUY) {
			switch (type) {
			case 1:// 待付款
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.VISIBLE);
				tv_orderTime.setVisibility(View.GONE);
				tv_closeTime.setVisibility(View.GONE);
				tv_dealTime.setVisibility(View.GONE);
				tv_reson.setVisibility(View.GONE);
				tv_detail_option.setVisibility(View.VISIBLE);
				// The tag, not the text, decides what onClick does with this action.
				tv_detail_option.setTag(OPTION_TYPE_ORDER);
				tv_detail_option.setText(getResources().getString(R.string.myorder_orderoptionitem_pay));
				tv_myorder_time.setVisibility(View.VISIBLE);
				break;
			case 2:// 待发货
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_orderTime.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.GONE);
				tv_closeTime.setVisibility(View.GONE);
				tv_dealTime.setVisibility(View.GONE);
				tv_reson.setVisibility(View.GONE);
				tv_detail_option.setVisibility(View.VISIBLE);
				tv_detail_option.setTag(OPTION_TYPE_REMIND);
				tv_detail_option.setText(getResources().getString(R.string.myorder_orderoptionitem_delivery));
				tv_myorder_time.setVisibility(View.GONE);
				break;
			case 3:
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.GONE);
				tv_orderTime.setVisibility(View.VISIBLE);
				tv_closeTime.setVisibility(View.GONE);
				tv_dealTime.setVisibility(View.VISIBLE);
				tv_reson.setVisibility(View.GONE);
				tv_detail_option.setVisibility(View.GONE);
				tv_myorder_time.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else if (role == RoleConstants.TYPE_ROLE_SALE) {
			switch (type) {
			case 5:
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.GONE);
				tv_orderTime.setVisibility(View.VISIBLE);
				tv_closeTime.setVisibility(View.GONE);
				tv_dealTime.setVisibility(View.GONE);
				tv_reson.setVisibility(View.GONE);
				tv_detail_option.setVisibility(View.GONE);
				tv_myorder_time.setVisibility(View.GONE);
				break;
			case 6:
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.GONE);
				tv_orderTime.setVisibility(View.VISIBLE);
				tv_closeTime.setVisibility(View.GONE);
				tv_dealTime.setVisibility(View.VISIBLE);
				tv_reson.setVisibility(View.GONE);
				tv_detail_option.setVisibility(View.GONE);
				tv_myorder_time.setVisibility(View.GONE);
				break;
			case 7:// 订单关闭
				tv_ordernum.setVisibility(View.VISIBLE);
				tv_copy.setVisibility(View.VISIBLE);
				tv_subTime.setVisibility(View.GONE);
				tv_orderTime.setVisibility(View.VISIBLE);
				tv_closeTime.setVisibility(View.VISIBLE);
				tv_dealTime.setVisibility(View.GONE);
				tv_reson.setVisibility(View.VISIBLE);
				tv_detail_option.setVisibility(View.GONE);
				tv_myorder_time.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	public void setHanleEvent() {
		ib_back.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		tv_detail_option.setOnClickListener(this);
	}

	public void bundleData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			role = intent.getExtras().getInt("role");
			Log.e("", "role = " + role);
			orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
			// The status arrives as a string; a failed parse is caught and printed, and type stays
			// -1.
			try {
				if (orderInfo != null) {
					type = Integer.parseInt(orderInfo.getOrderStatus());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void orderInfoView() {
		// The list-type name is used only when it is neither null nor empty, and the goods-type
		// block below may replace it.
		if (orderInfo.getOrderStatus() != null && !"".equals(orderInfo.getOrderStatus())) {
			try {
				if (!"".equals(DealConstants.getOrderListType(type)) && DealConstants.getOrderListType(type) != null) {
					tv_state.setText(DealConstants.getOrderListType(type));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_goodsname.setText(orderInfo.getGoodsTitle());
		if (orderInfo.getGoodsType() != null && !"".equals(orderInfo.getGoodsType())) {
			try {
				// A goods type of 0, or one that fails to parse, leaves the type text unset. For
				// any role other than -1 the state text is then replaced by the order state's detail
				// name for that role.
				int goodTypeInt = Integer.parseInt(orderInfo.getGoodsType());
				if (goodTypeInt != 0) {
					String str = String.format(getResources().getString(R.string.gooddetail_type),GoodsTypeConstants.getGoodsTypeName(goodTypeInt));
					tv_goodstype.setText(str);
					if (-1 != role) {
						tv_state.setText(DealConstants.getOrderDeatilTypeName(type,role));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The price goes through the gooddetail_price format string; an empty or null price hides
		// the field instead.
		if (!"".equals(orderInfo.getGoodsPrice()) && orderInfo.getGoodsPrice() != null) {
			tv_goodprice.setText(getResources().getString(R.string.gooddetail_price,orderInfo.getGoodsPrice()));
		} else {
			tv_goodprice.setVisibility(View.GONE);
		}
		// Count, total and order id are set without checks; the count and id are wrapped in format
		// strings.
		tv_goodnum.setText(getResources().getString(R.string.myorder_orderoptionitem_count,orderInfo.getGoodsCount()));
		tv_totleprice.setText(orderInfo.getGoodsTotalPrice());
		tv_ordernum.setText(getResources().getString(R.string.myorder_orderlistitem_ordernum, orderInfo.getId()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_myorder_detail_back:
			finish();
			break;
		case R.id.tv_myorder_detail_option:
			// setTag boxed the int, so Integer.valueOf(...).equals compares by value; a view with
			// no tag matches neither branch.
			if (Integer.valueOf(OPTION_TYPE_ORDER).equals(view.getTag())) {
			} else if (Integer.valueOf(OPTION_TYPE_REMIND).equals(view.getTag())) {// 提醒
			}
			break;
		default:
			break;
		}
	}
}
