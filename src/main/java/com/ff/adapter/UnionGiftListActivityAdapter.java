/*
 * Binds a list of union gift entries to recycled rows and lets the user claim a gift code from
 * each row. getView fills a row from its UnionGiftItem: icon, name, start time, remaining
 * percentage and one of three button states (claimed, scavenge, grab). Tapping the button shows a
 * shared progress dialog and posts a claim request on a background pool. Successful codes appear
 * in a dialog with a copy button. Results and row changes are posted back through MyApp.handler.
 * Tapping the row body toggles its description panel. addData and deleteOneData edit the shared
 * list and refresh only when it actually changed.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UnionGiftListActivityAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Keeps one row's views together with the item the row is currently showing. The holder is
	 * stored as the row root's tag, so both recycling and click handlers can reach it.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView manage_btn;
		public TextView nickname_tv;
		public TextView gift_info_tv;
		RelativeLayout itembody;
		public TextView time_tv;
		public TextView remain_tv;
		public UnionGiftItem item;
		ProgressBar progressBar1;
		LinearLayout gift_info_layout;
	}

	Context mContext;
	/**
	 * Shared list backing the adapter; addData and deleteOneData change it in place.
	 */
	public List<UnionGiftItem> data;
	ListView lv;
	/**
	 * Sent as societyId with every claim request made from this adapter.
	 */
	String societyId;

	public UnionGiftListActivityAdapter(List<UnionGiftItem> data, ListView lv,
			Context mContext, String societyId) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
		this.societyId = societyId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UnionGiftItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and wired once; a recycled row reuses the holder already stored
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mContext, R.layout.union_gift_activity_lv_item,
							null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UnionGiftItem item = getItem(position);
		// Reassigned on every bind so that a click on a recycled row acts on the item now shown,
		// not the one shown earlier.
		holder.item = item;
		AsyncListIconLoader
				.getInstance(mContext)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								((Activity) mContext), 144,
								holder.item.getGamePic()), holder.icon, false,
						144, 144, false);

		holder.nickname_tv.setText(item.getName());
		// If the begin time is null or not a long, the time text is cleared so a recycled row
		// does not keep its previous time.
		try {
			holder.time_tv.setText(ToolUtils.formatDateLong2StringMDHM(Long
					.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			e.printStackTrace();
			holder.time_tv.setText("");
		}
		holder.gift_info_tv.setText(item.getDescription());
		// Every bind collapses the description, so an expanded panel never carries over to a
		// recycled row.
		holder.gift_info_layout.setVisibility(View.GONE);
		// Example: remain "3", total "8" gives ceil(37.5) = 38.0, shown as "38.0%" because a
		// double is concatenated, with progress 38. If either count fails to parse, the catch
		// leaves the text and progress as they were.
		try {
			double remain = Double.parseDouble(item.getRemainCount());
			double total = Double.parseDouble(item.getTotalCount());

			double percentage = Math.ceil(remain / total * 100);
			holder.remain_tv.setText("剩余:" + percentage + "%");
			holder.progressBar1.setProgress((int) percentage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The checks run in order: an item already taken by this user wins even when none remain,
		// then a remaining count of exactly "0", and otherwise the item can still be grabbed.
		if ("1".equals(holder.item.getIsGet())) {

			holder.remain_tv
					.setTextColor(MyApp.getInstance().getResources()
							.getColor(R.color.common_orange));
			holder.manage_btn.setTextColor(Color.WHITE);
			holder.manage_btn.setText("已抢");
			holder.manage_btn
					.setBackgroundResource(R.drawable.download_btn_orange_bg);
		} else if ("0".equals(item.getRemainCount())) {
			holder.remain_tv
					.setTextColor(MyApp.getInstance().getResources()
							.getColor(R.color.hint_text_color));
			holder.manage_btn.setText("淘号");
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn
					.setBackgroundResource(R.drawable.download_btn_bg);
		} else {
			holder.remain_tv
					.setTextColor(MyApp.getInstance().getResources()
							.getColor(R.color.common_orange));
			holder.manage_btn.setText("抢号");
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn
					.setBackgroundResource(R.drawable.download_btn_bg);
		}

		return convertView;
	}

	public void initView(ViewHolder holder, View convertView) {
		// The button and the row body both report to this adapter's onClick, which tells them
		// apart by view id.
		holder.manage_btn = (TextView) convertView.findViewById(R.id.manage_btn);
		holder.manage_btn.setOnClickListener(this);
		holder.itembody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.nickname_tv = (TextView) convertView
				.findViewById(R.id.nickname_tv);
		holder.remain_tv = (TextView) convertView.findViewById(R.id.remain_tv);
		holder.gift_info_tv = (TextView) convertView
				.findViewById(R.id.gift_info_tv);
		holder.progressBar1 = (ProgressBar) convertView
				.findViewById(R.id.progressBar1);
		holder.gift_info_layout = (LinearLayout) convertView
				.findViewById(R.id.gift_info_layout);
		// The tag on the row root is what getView reads back on reuse and what onClick climbs the
		// view tree to find.
		convertView.setTag(holder);
	}

	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}

	public void updateImg(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_btn:
			// the row root two levels up carries the holder tag
			final ViewHolder holder = (ViewHolder) ((LinearLayout) v
					.getParent().getParent()).getTag();
			// The shared dialog is shown before the work starts and is dismissed at the end of the
			// background run on every path.
			showpd();
			// The network call runs on the app's core thread pool. Dialog and row changes are
			// posted to MyApp.handler so they run where the views live.
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Default message, shown when parsing or the request throws.
					String errorMsg = "操作失败请重试";

					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						// codeType is "1" while codes remain and "0" for a scavenge. A non-integer
						// count throws here and ends in the outer catch.
						if (Integer.parseInt(holder.item.getRemainCount()) > 0) {
							param.add(new BasicNameValuePair("codeType", "1"));
						} else {
							param.add(new BasicNameValuePair("codeType", "0"));
						}

						param.add(new BasicNameValuePair("societyId", societyId));
						param.add(new BasicNameValuePair("societyGiftId",
								holder.item.getId()));
						final JSONObject resultObj = MyHttpClient.executePost(
								"http://www.giftservice.example/app/societyGame/applyGift", param);
						// A null response shows nothing and falls through to dismissing the
						// progress dialog.
						if (resultObj != null) {
							// Only the string "true" in flag counts as success. Any other value is
							// handled as a server error with msg and code.
							if (resultObj.getString("flag").equals("true")) {
								MyApp.handler.post(new Runnable() {

									@Override
									public void run() {
										String code = null;
										try {
											code = resultObj
													.getString("result");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// A missing result leaves code null, so the copy button
										// would copy the text "null".
										final String finalcode = "" + code;
										final AlertDialog giftCodeDialog = new AlertDialog.Builder(
												mContext).create();
										View view = View
												.inflate(
														mContext,
														R.layout.my_alert_dialog_1btn_rob_gift,
														null);
										TextView title_tv = (TextView) view
												.findViewById(R.id.title_tv);
										String title;
										// Uses the same order as getView. Only the grab case marks
										// the item as taken and restyles the button at once, so a
										// later rebind shows the claimed state.
										if ("1".equals(holder.item.getIsGet())) {
											title = "已抢";
										} else if ("0".equals(holder.item
												.getRemainCount())) {
											title = "淘号成功";
										} else {
											title = "抢号成功";
											holder.item.setIsGet("1");
											holder.manage_btn
													.setBackgroundResource(R.drawable.download_btn_orange_bg);
											holder.manage_btn
													.setTextColor(Color.WHITE);
											holder.manage_btn.setText("已抢");
										}

										// For a scavenged code, the first hint line is replaced
										// with a warning that the code may be used, and the second
										// is hidden.
										if ("淘号成功".equals(title)) {
											TextView textView1 = (TextView) view
													.findViewById(R.id.textView1);
											TextView textView2 = (TextView) view
													.findViewById(R.id.textView2);
											textView1.setText("礼包可能已被使用，请多尝试。");
											textView1
													.setTextColor(MyApp
															.getInstance()
															.getResources()
															.getColor(
																	R.color.common_black));
											textView2.setVisibility(View.GONE);
										}
										title_tv.setText(title);

										final TextView code_tv = (TextView) view
												.findViewById(R.id.code_tv);
										code_tv.setText(code);
										final TextView copy_btn = (TextView) view
												.findViewById(R.id.copy_btn);
										copy_btn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												ClipboardManager cbm = (ClipboardManager) mContext
														.getSystemService(Context.CLIPBOARD_SERVICE);
												cbm.setText(finalcode);
												ToolUtils.showmsg("已复制");
											}
										});
										final TextView negative_btn = (TextView) view
												.findViewById(R.id.negative_btn);
										negative_btn
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														giftCodeDialog
																.dismiss();
													}
												});
										// setContentView comes after show so the custom layout
										// replaces the content AlertDialog installs when it is
										// first shown.
										giftCodeDialog.show();
										giftCodeDialog.setContentView(view);

									}
								});
							} else {
								errorMsg = resultObj.getString("msg");
								// For this server code the item is treated as sold out. Its count
								// becomes "0", so later binds and claims take the scavenge path.
								if (resultObj.getString("code").equals(
										"1100009")) {
									ToolUtils.showmsg(errorMsg);
									holder.item.setRemainCount("0");

									MyApp.handler.post(new Runnable() {

										@Override
										public void run() {
											try {
												double remain = Double
														.parseDouble(holder.item
																.getRemainCount());
												double total = Double
														.parseDouble(holder.item
																.getTotalCount());

												double percentage = Math
														.ceil(remain / total
																* 100);
												percentage = 0;
												holder.remain_tv
														.setText("剩余:"
																+ percentage
																+ "%");
												holder.progressBar1
														.setProgress((int) percentage);
												holder.manage_btn
														.setTextColor(Color.BLACK);
												holder.manage_btn.setText("淘号");
												holder.manage_btn
														.setBackgroundResource(R.drawable.download_btn_bg);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

									try {
										pd.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Returns early because the progress dialog was already
									// dismissed just above.
									return;
								} else {
									ToolUtils.showmsg(errorMsg);
								}
							}
						}

					} catch (Exception e1) {
						// Any parse, network or JSON failure shows errorMsg, which may already
						// hold the server's msg.
						e1.printStackTrace();
						ToolUtils.showmsg(errorMsg);
					}
					try {
						pd.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}
			});
			break;
		case R.id.itembody:
			// The row body's direct parent is the row root that carries the holder tag.
			final ViewHolder holder2 = (ViewHolder) ((LinearLayout) v
					.getParent()).getTag();
			if (holder2.gift_info_layout.getVisibility() == View.GONE) {
				holder2.gift_info_layout.setVisibility(View.VISIBLE);
			} else {
				holder2.gift_info_layout.setVisibility(View.GONE);
			}

			break;
		}
	}

	/**
	 * One progress dialog is created lazily and shared by every row of this adapter.
	 */
	ProgressDialog pd;

	/**
	 * Synchronized so that rapid taps create at most one dialog. It is shown only when not already
	 * visible.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Appends only entries not already present by equals. A duplicate inside the incoming list is
	 * skipped after its first copy is added. Example: existing [A], incoming [B, B, A] gives [A,
	 * B] and returns true.
	 */
	public boolean addData(List<UnionGiftItem> data) {
		boolean hasadded = false;
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains((data.get(i)))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}
		if (hasadded) {
			notifyDataSetChanged();
		}
		return hasadded;
	}

	/**
	 * Removes the first equal entry and refreshes only if something was removed.
	 */
	public boolean deleteOneData(UnionGiftItem data) {
		boolean removed = false;

		if (this.data.contains((data))) {
			this.data.remove(data);
			removed = true;
		}

		if (removed) {
			notifyDataSetChanged();
		}
		return removed;
	}
}
