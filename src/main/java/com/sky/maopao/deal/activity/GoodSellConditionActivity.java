/*
 * Lets a seller pick a goods type and a platform from server-fetched lists shown in two dialogs,
 * then enter a zone name that the server must match before the sell-detail screen opens. Tapping
 * the type or platform row sends a request. The EventBus reply refills the matching shared list,
 * refreshes its adapter and shows the dialog. Tapping an item stores the selection and dismisses
 * the dialog, and the dismiss listener copies the names into the labels. Commit runs a zone
 * keyword search for the selected platform, and only a reply with exactly one zone starts
 * GoodSellDetailActivity with all ids and names. The three event registrations made in onCreate
 * are undone in onDestroy.
 */
package com.sky.maopao.deal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.constant.DealUtils;
import com.sky.maopao.deal.http.bizimpl.KeySearchGameZoneBiz;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsTypeBiz;
import com.sky.maopao.deal.http.bizimpl.ShowPlatformBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGameZoneEvent;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsTypeEvent;
import com.sky.maopao.deal.http.eventimpl.ShowPlatformEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsTypeRsp;
import com.sky.maopao.deal.http.rspimpl.ShowPlatformRsp;
import com.sky.maopao.deal.obj.GoodsPlatform;
import com.sky.maopao.deal.obj.GoodsType;
import com.sky.maopao.deal.obj.GoodsZone;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 气泡游戏商品出售分类选择页面
 */

public class GoodSellConditionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Free-text zone entry; its text becomes the keyword of the zone search on commit.
	 */
	private AutoCompleteTextView et_condition_zone;
	private TextView tv_condition_type;
	private TextView tv_condition_platform;
	private LinearLayout layout_condition_type;
	private LinearLayout layout_condition_platform;

	/**
	 * The adapters read mTypeData and mPlatformData directly, so these lists are refilled in place
	 * with clear and addAll rather than reassigned.
	 */
	protected ListView mTypeListView;
	protected List<GoodsType> mTypeData;
	protected TypeAlertAdapter typeAdapter;
	protected ListView mPlatformListView;
	protected List<GoodsPlatform> mPlatformData;
	protected PlatformAlertDialog platformAdapter;

	private LayoutInflater inflater;
	/**
	 * The type and platform requests are built once on first click and reused; the zone request is
	 * rebuilt on every commit.
	 */
	private ShowGoodsTypeBiz getTypeBiz;
	private ShowPlatformBiz getPlatformBiz;
	private KeySearchGameZoneBiz zoneExamBiz;

	public Context context;
	private Dialog mTypeAlert;
	private Dialog mPlatformAlert;

	private View rootView;

	/**
	 * Read from the launching intent and forwarded unchanged to the detail screen.
	 */
	private String gameId, gameName;

	/**
	 * These start as blank objects, so refreshSurface and the commit path can call their getters
	 * before the user has picked anything.
	 */
	private GoodsType selectedType = new GoodsType();
	private GoodsPlatform selectedPlatform = new GoodsPlatform();
	private GoodsZone selectedZone = new GoodsZone();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		// init must come before the inflate below, which uses the inflater it sets; initView and
		// initDialog then need rootView.
		init();
		rootView = inflater.inflate(R.layout.deal_activity_sell_condition, null);
		setContentView(rootView);

		initView();
		initDialog();

		// Each reply class is delivered to the matching onEventMainThread overload below.
		EventBus.getDefault().register(this, ShowGoodsTypeEvent.class);
		EventBus.getDefault().register(this, ShowPlatformEvent.class);
		EventBus.getDefault().register(this, ShowGameZoneEvent.class);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this, ShowGoodsTypeEvent.class);
		EventBus.getDefault().unregister(this, ShowPlatformEvent.class);
		EventBus.getDefault().unregister(this, ShowGameZoneEvent.class);
	}

	private void getArguments() {
		Intent intent = getIntent();
		gameId = intent.getStringExtra("gameId");
		gameName = intent.getStringExtra("gameName");
	}

	private void init() {
		inflater = LayoutInflater.from(this);
		context = this;
	}

	private void initView() {
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.condition_commit).setOnClickListener(this);

		layout_condition_type = (LinearLayout) rootView
				.findViewById(R.id.condition_good_type);
		// Every tap sends a fresh request, so the list is refetched each time; the dialog only
		// appears when the reply arrives.
		layout_condition_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getTypeBiz == null) {
					getTypeBiz = new ShowGoodsTypeBiz(gameId, null);
				}
				getTypeBiz.request();
			}
		});

		tv_condition_type = (TextView) rootView
				.findViewById(R.id.condition_good_type_tv);

		layout_condition_platform = (LinearLayout) rootView
				.findViewById(R.id.condition_good_platform);
		layout_condition_platform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getPlatformBiz == null) {
					getPlatformBiz = new ShowPlatformBiz(gameId, null);
				}
				getPlatformBiz.request();
			}
		});
		tv_condition_platform = (TextView) rootView
				.findViewById(R.id.condition_good_platform_tv);

		et_condition_zone = (AutoCompleteTextView) rootView
				.findViewById(R.id.condition_good_zone_et);
		et_condition_zone.clearFocus();

		((TextView) rootView.findViewById(R.id.title)).setText(gameName);
	}

	@SuppressLint("NewApi")
	private void initDialog() {
		// Both dialogs inflate the same layout and differ only in title, data list and item
		// listener.
		final View typeAlertView = inflater.inflate(
				R.layout.deal_alertdialog_sell_condition, null); // 自定AlertDialog布局
		TextView typeTitle = (TextView) typeAlertView
				.findViewById(R.id.deal_alert_sellcondition_title);
		typeTitle.setText(getResources().getString(R.string.deal_good_type));
		mTypeAlert = new Dialog(context, R.style.DialogStyle);
		mTypeAlert.setContentView(typeAlertView);
		// Runs on any dismiss, whether from an item tap or a back/outside tap, so the labels
		// always show the current selection.
		mTypeAlert
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						refreshSurface();
					}
				});
		// On first call the list is created; otherwise it is emptied so the adapter keeps reading
		// the same object.
		if (mTypeData == null) {
			mTypeData = new ArrayList<GoodsType>();
		} else {
			mTypeData.clear();
		}
		mTypeListView = (ListView) typeAlertView
				.findViewById(R.id.deal_alert_condition_listview);
		typeAdapter = new TypeAlertAdapter();
		mTypeListView.setAdapter(typeAdapter);
		mTypeListView.setOnItemClickListener(typeItemClickListener);

		final View platformAlertView = inflater.inflate(
				R.layout.deal_alertdialog_sell_condition, null); // 自定AlertDialog布局
		TextView platformTitle = (TextView) platformAlertView
				.findViewById(R.id.deal_alert_sellcondition_title);
		platformTitle.setText(getResources().getString(
				R.string.sale_game_platform));
		mPlatformAlert = new Dialog(context, R.style.DialogStyle);
		mPlatformAlert.setContentView(platformAlertView);
		mPlatformAlert
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						refreshSurface();
					}
				});
		if (mPlatformData == null) {
			mPlatformData = new ArrayList<GoodsPlatform>();
		} else {
			mPlatformData.clear();
		}
		mPlatformListView = (ListView) platformAlertView
				.findViewById(R.id.deal_alert_condition_listview);
		platformAdapter = new PlatformAlertDialog();
		mPlatformListView.setAdapter(platformAdapter);
		mPlatformListView.setOnItemClickListener(platformClickListener);

	}

	/**
	 * Copies the selected type and platform names into their labels; the zone is shown through the
	 * edit text instead.
	 */
	private void refreshSurface() {
		if (selectedType != null)
			tv_condition_type.setText(selectedType.getName());
		if (selectedPlatform != null)
			tv_condition_platform.setText(selectedPlatform.getName());
	}

	/**
	 * 获取页商品分类返回
	 */
	public void onEventMainThread(ShowGoodsTypeEvent event) {
		// A missing response shows a generic toast, a code other than 200 shows the server
		// message, and only a 200 reply replaces the list and opens the dialog.
		if (event != null) {
			if (!event.isAvailable()) {
				Toast.makeText(context, "event.rsp is null", Toast.LENGTH_LONG)
						.show();
			} else {
				ShowGoodsTypeRsp typeRsp = event.getmRsp();

				if (typeRsp.getCode() != 200) {
					Toast.makeText(context, typeRsp.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<GoodsType> types = typeRsp.getmList();

					mTypeData.clear();
					mTypeData.addAll(types);
					// The adapter must be notified before show, or the dialog could draw the
					// previous list.
					typeAdapter.notifyDataSetChanged();

					mTypeAlert.show();
				}

			}
		}

	}

	/**
	 * 获取页平台信息返回
	 */
	public void onEventMainThread(ShowPlatformEvent event) {
		// Same three-way handling as the type reply, but for the platform list and dialog.
		if (null != event) {
			if (!event.isAvailable()) {
				Toast.makeText(context, "event.rsp is null", Toast.LENGTH_LONG)
						.show();
			} else {
				ShowPlatformRsp platformRsp = event.getmRsp();

				if (platformRsp.getCode() != 200) {
					Toast.makeText(context, platformRsp.getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<GoodsPlatform> list = platformRsp.getmList();

					mPlatformData.clear();
					mPlatformData.addAll(list);
					platformAdapter.notifyDataSetChanged();

					mPlatformAlert.show();
				}
			}
		}
	}

	/**
	 * 获取商品游戏区返回
	 */
	public void onEventMainThread(ShowGameZoneEvent event) {
		// Reply to the commit search; the zone is accepted only when the server returns exactly
		// one match.
		if (null != event) {
			if (!event.isAvailable()) {
				Toast.makeText(context, "event.rsp is null", Toast.LENGTH_SHORT)
						.show();
			} else {
				ShowGameZoneRsp zoneRsp = event.getmRsp();

				if (zoneRsp.getCode() != 200) {
					Toast.makeText(context, zoneRsp.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<GoodsZone> zones = zoneRsp.getmList();

					// For example, a search that returns three zones shows the full-name prompt
					// and does not navigate, while zero matches shows the not-exist message.
					if (zones.size() == 0) {
						Toast.makeText(context, getResources().getString(R.string.sale_zone_not_exist),
								Toast.LENGTH_SHORT).show();
					} else if (zones.size() >= 2) {
						Toast.makeText(context, getResources().getString(R.string.sale_enter_full_zone_name),
								Toast.LENGTH_SHORT).show();
					} else {
						selectedZone = zones.get(0);
						refreshSurface();
						// Replaces the typed text with the server's zone name, so the field shows
						// what was actually matched.
						et_condition_zone.setText(selectedZone.getName());
						Intent intent = new Intent(
								GoodSellConditionActivity.this,
								GoodSellDetailActivity.class);
						intent.putExtra("gameId", gameId);
						intent.putExtra("gameName", gameName);
						// GoodSellDetailActivity reads typeId, platformId and zoneId with
						// getIntExtra and a default of -1, so they are only picked up when stored
						// as int extras.
						intent.putExtra("typeId", selectedType.getId());
						intent.putExtra("typeName", selectedType.getName());
						intent.putExtra("platformId", selectedPlatform.getId());
						intent.putExtra("platformName",
								selectedPlatform.getName());
						intent.putExtra("zoneId", selectedZone.getId());
						intent.putExtra("zoneName", selectedZone.getName());
						startActivity(intent);
					}
				}
			}
		}

	}

	AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Stores the pick, moves the check mark to this row, and dismisses; the dismiss
			// listener then updates the label.
			selectedType = mTypeData.get(position);
			typeAdapter.setSelectedItem(position);
			typeAdapter.notifyDataSetChanged();
			mTypeAlert.dismiss();

		}
	};

	/**
	 * 平台Item监听
	 */
	AdapterView.OnItemClickListener platformClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Same steps as the type listener, applied to the platform list and dialog.
			selectedPlatform = mPlatformData.get(position);
			platformAdapter.setSelectedItem(position);
			platformAdapter.notifyDataSetChanged();
			mPlatformAlert.dismiss();
		}
	};

	/**
	 * Row holder shared by both adapters, cached in each row's tag to skip repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView tv_item;
		ImageView iv_checked;
	}

	/**
	 * 游戏平台的适配器
	 */
	class PlatformAlertDialog extends BaseAdapter {

		/**
		 * A value of -1 marks no row, since no position equals it.
		 */
		int selectedItem = -1;

		public void setSelectedItem(int _selectedItem) {
			selectedItem = _selectedItem;
		}

		@Override
		public int getCount() {
			return mPlatformData.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlatformData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; clicks are resolved by position into mPlatformData.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsPlatform obj = mPlatformData.get(position);
			ViewHolder viewHolder;
			// A recycled row already carries its holder in the tag; a new row is inflated and
			// tagged once.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.deal_alertdialog_sell_condition_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_item = (TextView) convertView
						.findViewById(R.id.deal_sale_alert_item);
				viewHolder.iv_checked = (ImageView) convertView
						.findViewById(R.id.alertitem_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				viewHolder.tv_item.setText(obj.getName());
				viewHolder.tv_item.setTextColor(context.getResources().getColor(
						R.color.common_black));
				// INVISIBLE rather than GONE keeps the check mark's space, so row text stays
				// aligned whether or not it is checked.
				if (position == selectedItem) {
					viewHolder.iv_checked.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_checked.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

	}

	/**
	 * 商品类型适配器
	 */
	class TypeAlertAdapter extends BaseAdapter {

		/**
		 * A value of -1 marks no row as checked until the user taps one.
		 */
		int selectedItem = -1;

		public void setSelectedItem(int _item) {
			selectedItem = _item;
		}

		@Override
		public int getCount() {
			return mTypeData.size();
		}

		@Override
		public Object getItem(int position) {
			return mTypeData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Row binding mirrors the platform adapter, reading from mTypeData instead.
			GoodsType obj = mTypeData.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.deal_alertdialog_sell_condition_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_item = (TextView) convertView
						.findViewById(R.id.deal_sale_alert_item);
				viewHolder.iv_checked = (ImageView) convertView
						.findViewById(R.id.alertitem_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				viewHolder.tv_item.setText(obj.getName());
				viewHolder.tv_item.setTextColor(context.getResources().getColor(
						R.color.common_black));
				if (position == selectedItem) {
					viewHolder.iv_checked.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_checked.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.condition_commit:
			// The search is scoped to the selected platform's id and is built even when the field
			// turns out to be empty.
			zoneExamBiz = new KeySearchGameZoneBiz(selectedPlatform.getId(),
					null);
			if (DealUtils.isEmpty(et_condition_zone.getText().toString())) {
				Toast.makeText(context, getResources().getString(R.string.sale_enter_zone_name),
						Toast.LENGTH_SHORT).show();
			} else {
				// Purely numeric input gets the zone suffix character appended, so "12" is
				// searched as "12" plus that suffix; any other text is sent as typed.
				if (DealUtils.isNumber(et_condition_zone.getText().toString())) {
					zoneExamBiz.setKeyWord(et_condition_zone.getText()
							.toString() + "区");
				} else {
					zoneExamBiz
							.setKeyWord(et_condition_zone.getText().toString());
				}
				// The result arrives in onEventMainThread(ShowGameZoneEvent), which decides
				// whether to navigate.
				zoneExamBiz.request();
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
