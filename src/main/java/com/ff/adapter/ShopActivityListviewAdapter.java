/*
 * Binds a list of shop items to rows that show a picture, name, remaining count and price, and
 * turns each row's exchange button into an order request. Every button click goes to one listener,
 * the adapter itself. onClick reads the item that getView stored in the button's tag and checks
 * the user's level. It then checks the contact details that the item's shop type id calls for and
 * shows a confirm dialog, or calls exchange directly. exchange shows the shared progress dialog,
 * posts the order on the app's core thread pool and reports the server's answer as a message.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShopActivityListviewAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Same list object the caller passed in, read directly by getCount and getItem, so addData
	 * appends into the caller's list and outside changes need notifyDataSetChanged.
	 */
	public List<ShopItem> data;
	Context mContext;
	ListView lv;
	/**
	 * Created lazily by showpd and reused for every exchange; each order request dismisses it when
	 * it ends.
	 */
	ProgressDialog pd;

	public ShopActivityListviewAdapter(List<ShopItem> data, ListView lv,
			Context mContext) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag (set by initView), so
		// findViewById runs only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.shop_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item = getItem(position);
		// The context is cast to Activity, so the adapter must be built with an Activity; the
		// picture is requested at 240 by 240.
		AsyncListIconLoader.getInstance(mContext).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,
						240, holder.item.getPic()), holder.icon, false, 240,
				240, false);
		// Rewritten on every bind because a recycled row changes items; onClick reads this tag to
		// know which item was pressed.
		holder.exchange_btn.setTag(holder.item);
		holder.name.setText(holder.item.getName());
		holder.remain_number_tv.setText(holder.item.getRemainCount());
		holder.price_tv.setText(holder.item.getPrice());
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView remain_number_tv;
		public TextView price_tv;
		public Button exchange_btn;
		public ShopItem item;
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.exchange_btn = (Button) convertView
				.findViewById(R.id.exchange_btn);
		// One listener instance, the adapter, serves the buttons of all rows.
		holder.exchange_btn.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.remain_number_tv = (TextView) convertView
				.findViewById(R.id.remain_number_tv);
		holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		// Visits visible positions from first to last inclusive, calling updateImg for each.
		int start = lv.getFirstVisiblePosition();
		int end = lv.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			updateImg(i);
		}

	}

	public void updateImg(int pos) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_btn:
			// The exchange is refused when the level is 0 or is not an integer; for example "0"
			// stops here while "2" goes on to the type checks.
			String level = UserInfo.getUserInfo().getLevel();
			try {
				int vipLevel = Integer.parseInt(level);
				if (0 == vipLevel) {
					ToolUtils.showmsg("商城兑换仅对VIP0以上玩家开放");
					// break leaves the switch, so nothing after the level check runs.
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A null or non-numeric level lands here and gets the same message as level 0.
				ToolUtils.showmsg("商城兑换仅对VIP0以上玩家开放");
				break;
			}
			
			final ShopItem item = (ShopItem) v.getTag();
			String typeId=item.getShopTypeId();
			// Type "3" needs a mobile number, which the user confirms in a dialog before exchange
			// runs.
			if("3".equals(typeId)){
				String mobile = UserInfo.getUserInfo().getMobile();
				if (ToolUtils.isNull(mobile)) {
					ToolUtils.showmsg("收货人号码为空，请先往个人中心完善收货人号码");
				} else {
					new AlertDialog.Builder(mContext)
							.setMessage(
									"充值号码为：" + mobile + " 如要修改请往个人中心修改收货人号码再来兑换")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										// Cancel only closes the dialog.
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.setPositiveButton("确认兑换",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// The order is placed only on confirm.
											exchange(item);
										}
									}).create().show();
				}
			}else if("4".equals(typeId)){
				// Type "4" needs the full receiver details; any one of the six values empty blocks
				// the exchange.
				String pro = UserInfo.getUserInfo().getProvince();
				String city = UserInfo.getUserInfo().getCity();
				String area = UserInfo.getUserInfo().getArea();
				String address = UserInfo.getUserInfo().getAddress();
				String name = UserInfo.getUserInfo().getReceiver();
				String mobile = UserInfo.getUserInfo().getMobile();
				if (ToolUtils.isNull(pro) || ToolUtils.isNull(city)
						|| ToolUtils.isNull(area) || ToolUtils.isNull(address)
						|| ToolUtils.isNull(name) || ToolUtils.isNull(mobile)) {
					ToolUtils.showmsg("收货人信息不完整，请先往个人中心完善收货人信息");
				} else {
					new AlertDialog.Builder(mContext)
							.setMessage(
									"收货人信息为：" + pro + city + area + address + name
											+ mobile + " 如要修改请往个人中心修改收货人信息再来兑换")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.setPositiveButton("确认兑换",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											exchange(item);
										}
									}).create().show();
				}

			}else if("5".equals(typeId)){
				// Type "5" needs a QQ number to be set.
				String qq = UserInfo.getUserInfo().getQq();
				if (ToolUtils.isNull(qq)) {
					ToolUtils.showmsg("未设置qq号码，请先往个人中心完善用户信息");
				} else {
					new AlertDialog.Builder(mContext)
							.setMessage(
									"qq为：" + qq + " 如要修改请往个人中心修改用户信息再来兑换")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.setPositiveButton("确认兑换",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											exchange(item);
										}
									}).create().show();
				}
			}else{
				// Any other type id, including null, exchanges at once without a dialog.
				exchange(item);				
			}
			break;
		default:
			break;
		}

	}

	public void exchange(final ShopItem item) {
		showpd();
		// The request runs off the UI thread on the app's shared pool; item is final so the
		// Runnable can capture it.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// Starts as the generic failure text, so a null result or any exception, such as a
				// missing flag or msg key, reports failure.
				String errorMsg = "操作失败请重试";
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("shopId", item.getId()));
					JSONObject resultObj = MyHttpClient.executePost(
							"http://shop.example/shop/addOrder", param);

					if (resultObj != null) {
						// Success needs flag to read as the string "true"; any other value shows
						// the server's msg instead.
						if (resultObj.getString("flag").equals("true")) {
							errorMsg = "你的订单已成功提交，正在处理";
						} else {
							errorMsg = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					// Dismisses the dialog whether the request succeeded or threw.
					pd.dismiss();
				}

				// One message per request, shown after the dialog is closed.
				ToolUtils.showmsg(errorMsg);
			}
		});
	}

	/**
	 * synchronized so concurrent callers build only one dialog; its cancel listener does nothing.
	 */
	private synchronized void showpd() {

		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});

		}

		// A dialog that is already showing, for example from a second exchange started before the
		// first ended, is left alone; otherwise its text is reset and it is shown.
		if (pd.isShowing()) {
		} else {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Appends only items that data does not already contain (by equals), keeping their order. A
	 * repeat inside items is skipped, because its first copy is already added. Refreshes only
	 * when something was added. An empty list returns false.
	 */
	public boolean addData(List<ShopItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (data.contains(items.get(i))) {

			} else {
				data.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}

		return hasadded;
	}

}
