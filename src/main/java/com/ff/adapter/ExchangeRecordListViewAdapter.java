/*
 * Displays a list of exchange records, where each row shows a status icon, the order source with
 * the shop name, the price and the formatted creation time. getView reuses inflated rows through a
 * ViewHolder kept as the view's tag; initView binds the holder and setItem fills it. The
 * constructor creates one dialog, which a confirm prompt reuses. Confirming posts the record id on
 * the app's thread pool, and a "true" flag in the reply removes the record on the main handler and
 * refreshes the list. addData appends only records the list does not already contain.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ExchangeRecordItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExchangeRecordListViewAdapter extends BaseAdapter {
	List<ExchangeRecordItem> items;
	/**
	 * Created once in the constructor and reused for every prompt; showWindow and dismissWindow
	 * both work on this instance.
	 */
	AlertDialog mAlertDialog;
	Activity mContext;
	ListView listView;

	/**
	 * The builder is given no content here, because showWindow supplies a fresh content view each
	 * time.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The dialog is shown first and its content is then replaced with contentView, at seven
	 * eighths of the activity's decor width; for example, a decor 1080 wide gives 945, and the
	 * height wraps the content.
	 */
	private void showWindow(View contentView) {
		mAlertDialog.show();
		int width = mContext.getWindow().getDecorView().getWidth() * 7 / 8;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(contentView, new ViewGroup.LayoutParams(
				width, height));
	}

	/**
	 * The guard lets any path call this whether or not the dialog is open.
	 */
	private void dismissWindow() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * Both buttons share one listener that dispatches on view id; both close the dialog, but only
	 * ok goes on to cancel the captured record.
	 */
	private void showAlertCancelExchangeItem(final ExchangeRecordItem item) {
		View contentView = View.inflate(mContext,
				R.layout.alter_cancel_exchange_item, null);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText("温馨提醒");
		TextView mCancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView mOk = (TextView) contentView.findViewById(R.id.ok);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok:
					dismissWindow();
					cancelExchangeItem(item);
					break;

				case R.id.cancel:
					dismissWindow();
					break;
				}
			}
		};
		mCancel.setOnClickListener(onClickListener);
		mOk.setOnClickListener(onClickListener);
		showWindow(contentView);

	}

	/**
	 * mContext must be assigned before initAlertDialog runs, since the builder needs the activity.
	 */
	public ExchangeRecordListViewAdapter(List<ExchangeRecordItem> items,
			Activity mContext, ListView listView) {
		this.items = items;
		this.mContext = mContext;
		this.listView = listView;
		initAlertDialog();
	}

	public List<ExchangeRecordItem> getItems() {
		return items;
	}

	public void setItems(List<ExchangeRecordItem> items) {
		this.items = items;
	}

	/**
	 * items must be non-null, since every list method here dereferences it.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled row already carries the ViewHolder that initView stored as its tag, so
	 * findViewById runs only when a row is freshly inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ExchangeRecordItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.exchange_record_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItem(mContext, holder, item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * The request runs off the main thread; a null reply, a flag other than "true" or any
	 * exception falls through to showmsg, with either the default text or the server's msg.
	 */
	private void cancelExchangeItem(final ExchangeRecordItem item) {

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String errorMsg = "取消失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("id", item.getId()));

					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://www.shop-server.example/app/shop/delOrder",
									param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							// The list change and the refresh are posted to the main handler,
							// because the adapter's data must change on the thread that draws the
							// list.
							MyApp.handler.post(new Runnable() {

								@Override
								public void run() {
									items.remove(item);
									ExchangeRecordListViewAdapter.this
											.notifyDataSetChanged();
								}
							});
							// Returning here skips the error message below.
							return;
						} else {
							errorMsg = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToolUtils.showmsg(errorMsg);
			}
		});
	}

	/**
	 * contains relies on the record's equals; for example, with existing [A] and incoming [A, B,
	 * B], only the first B is added and the method returns true. Being synchronized on the adapter
	 * serialises concurrent merges.
	 */
	public synchronized boolean addData(List<ExchangeRecordItem> items) {
		boolean hasadded = false;
		for (int i = 0; i < items.size(); i++) {
			if (!this.items.contains(items.get(i))) {
				this.items.add(items.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;

	}

	public static class ViewHolder {
		public ExchangeRecordItem item;
		RelativeLayout mParent;
		ImageView mStatus;
		TextView mShopName;
		TextView mPrice;
		TextView mTime;

	}

	public static void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.mParent = (RelativeLayout) convertView;
		viewHolder.mStatus = (ImageView) convertView.findViewById(R.id.status);
		viewHolder.mShopName = (TextView) convertView
				.findViewById(R.id.shopname_tv);
		viewHolder.mPrice = (TextView) convertView.findViewById(R.id.price_tv);
		viewHolder.mTime = (TextView) convertView.findViewById(R.id.time_tv);
		convertView.setTag(viewHolder);
	}

	public static void setItem(Context mContext, ViewHolder holder,
			ExchangeRecordItem item, View.OnClickListener listener) {
		// A status other than "1" or "0", and any null field below, leaves whatever a recycled row
		// showed before.
		String status = item.getStatus();
		if (status != null) {
			if (status.equals("1")) {
				holder.mStatus.setImageResource(R.drawable.exchange_yes);
			} else if (status.equals("0")) {
				holder.mStatus.setImageResource(R.drawable.exchange_no);
			}
		}
		String shopName = item.getShopName();
		if (shopName != null) {
			holder.mShopName.setText(item.getOrder_from()+" - "+shopName);
		}
		String price = item.getPrice();
		if (price != null) {
			holder.mPrice.setText(" - "+price);
		}
		String time = item.getCreateTime();
		if (time != null) {
			// A non-numeric time throws NumberFormatException out of getView.
			holder.mTime.setText(ToolUtils
					.formatDateLong2String(Long.parseLong(time)));
		}
	}

}
