/*
 * Shows a drop-down list of goods types loaded from the server for one game. showPop registers
 * with EventBus and may start a type request. The response arrives in onEventMainThread, which
 * rebuilds the list with a leading "全部" entry (id -1) and only then attaches the click listener. A
 * click writes the type id into the shared ReqParams, clears a unit_price sort for other types,
 * reloads page 1, updates both subtitles and closes. dismiss unregisters from EventBus and sends
 * CLOSE_POP.
 */
package com.sky.maopao.deal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.activity.GoodsListActivity;
import com.sky.maopao.deal.adapter.ReqParams;
import com.sky.maopao.deal.data.GoodsTypeConstants;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsListBiz;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsTypeBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGoodsTypeEvent;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsTypeRsp;
import com.sky.maopao.deal.obj.GoodsType;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GoodTypePopupWindowSimple extends PopupWindow implements
												AdapterView.OnItemClickListener {

	private View contentView;
	private ListView mListView;
	private TypePopAdapter adapter;
	private GoodsListActivity mActivity;
	private ReqParams mParams;
	private ShowGoodsListBiz biz;
	LayoutInflater inflater;
	private ArrayList<GoodsType> mTypeData;
	/**
	 * Set false in init; while it stays false, every opening sends a new type request.
	 */
	private boolean isRequested;
	private String gameId;
	/**
	 * Keeps register and unregister paired, so opening twice or closing twice never registers or
	 * unregisters a second time.
	 */
	private boolean isRegistered;

	public GoodTypePopupWindowSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodTypePopupWindowSimple(Context context) {
		super(context);
	}

	public GoodTypePopupWindowSimple(GoodsListActivity activity, String gameid) {
		this.mActivity = activity;
		gameId = gameid;
		init();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering on close stops type responses from reaching a hidden window; the next
		// showPop registers again.
		if (isRegistered) {
			EventBus.getDefault().unregister(this);
			isRegistered = false;
		}
		mActivity.mHandler.sendEmptyMessage(GoodsListActivity.CLOSE_POP);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		inflater = LayoutInflater.from(mActivity);
		contentView = inflater.inflate(R.layout.deal_popupwindow_goodstype,
				null);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x01E6AA);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.goodslist_popup_anim_style);

		mListView = (ListView) contentView.findViewById(R.id.listView1);
		// The same list object is handed to the adapter, so the clear and addAll in
		// onEventMainThread are what the list shows.
		if (mTypeData == null) {
			mTypeData = new ArrayList<GoodsType>();
		}
		adapter = new TypePopAdapter(mTypeData);
		mListView.setAdapter(adapter);

		isRequested = false;
	}

	public void showPop(View anchor, ReqParams _params) {
		this.mParams = _params;
		if (!isShowing()) {
			// Subscribes to ShowGoodsTypeEvent while showing; responses arrive in
			// onEventMainThread on the main thread.
			if (!isRegistered) {
				EventBus.getDefault().register(this, ShowGoodsTypeEvent.class);
				isRegistered = true;
			}
			// The request is sent before showAsDropDown; the list may stay empty until the
			// response arrives.
			if (!isRequested) {
				ShowGoodsTypeBiz typeBiz = new ShowGoodsTypeBiz(gameId, null);
				typeBiz.request();
			}
			showAsDropDown(anchor);
		} else {
			dismiss();
		}

	}

	public void onEventMainThread(ShowGoodsTypeEvent event) {
		// A null event is ignored. A missing response or a code other than 200 only shows a toast,
		// and the list keeps its previous rows.
		if (event != null) {
			if (!event.isAvailable()) {
				Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG)
						.show();
			} else {
				ShowGoodsTypeRsp typeRsp = event.getmRsp();
				if (typeRsp.getCode() != 200) {
					Toast.makeText(mActivity, typeRsp.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<GoodsType> types = typeRsp.getmList();
					// Clearing first means a repeated response replaces the rows instead of
					// appending to them. Position 0 is always the all-types entry, and server
					// types start at position 1.
					mTypeData.clear();
					mTypeData.add(new GoodsType(-1, "全部"));
					mTypeData.addAll(types);
					adapter.notifyDataSetChanged();
					// The listener is attached only after a successful load, so taps before data
					// arrives do nothing.
					mListView.setOnItemClickListener(this);
				}
			}
		}
	}

	class ViewHolder {
		TextView tv_type;
		ImageView iv_selected;
	}

	class TypePopAdapter extends BaseAdapter {
		ArrayList<GoodsType> mData = null;
		/**
		 * -1 means no row is highlighted until a click sets it.
		 */
		int selectedItem = -1;

		TypePopAdapter(ArrayList<GoodsType> _data) {
			this.mData = _data;
		}

		public void setSelectedItem(int _selectedItem) {
			this.selectedItem = _selectedItem;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsType type = mData.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.deal_popitem_simple,
						null);
				holder = new ViewHolder();
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.textview);
				holder.iv_selected = (ImageView) convertView
						.findViewById(R.id.popitem_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.tv_type.setText(type.getName());

				if (position == this.selectedItem) {
					holder.iv_selected.setVisibility(View.VISIBLE);
					holder.tv_type.setTextColor(mActivity.getResources()
							.getColor(R.color.common_orange));
				} else {
					holder.iv_selected.setVisibility(View.INVISIBLE);
					holder.tv_type.setTextColor(mActivity.getResources()
							.getColor(R.color.common_black));
				}
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (biz == null) {
			biz = new ShowGoodsListBiz(null);
		}
		GoodsType obj = mTypeData.get(position);
		mParams.selectedType = obj.getId();

		// Example: the sort is "unit_price" and the user switches to a type other than
		// TYPE_GOODSTYPE_YXB. The sort is cleared before the request is built, so the new request
		// does not carry it, and the sort subtitle falls back to smart sort.
		if (mParams.selectedType != GoodsTypeConstants.TYPE_GOODSTYPE_YXB) {
			// 单价排序仅对类型1可用,其他类型下重置排序方式
			if ("unit_price".equals(mParams.selectedSort)) {
				mParams.selectedSort = "";
				mActivity.subTitles.goodsSort = "智能排序";
			}
		}

		mParams.currentPageNo = 1;
		mParams.currentPageSize = GoodsListActivity.PAGE_SIZE;
		mActivity.isReloading = true;
		biz.setReq(new ShowGoodsListReq(gameId, mParams));
		biz.request();

		// Unlike the sort popup, the list redraws at once, so the highlight is already set next
		// time the window opens.
		adapter.setSelectedItem(position);
		adapter.notifyDataSetChanged();
		// id -1 is the all-types entry added in onEventMainThread, so it restores the generic
		// goods-type subtitle.
		if (obj.getId() != -1)
			mActivity.subTitles.goodsType = obj.getName();
		else {
			mActivity.subTitles.goodsType = "商品类型";
		}
		// Sent after both subtitles are updated, so the handler sees the new text.
		mActivity.mHandler.sendEmptyMessage(GoodsListActivity.REFRESH_SURFACE);

		dismiss();
	}
}
