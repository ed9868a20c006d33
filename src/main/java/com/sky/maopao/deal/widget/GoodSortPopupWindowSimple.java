/*
 * Shows a drop-down list of four fixed sort choices for the goods list. Picking a row writes its
 * sort key into the shared ReqParams, resets paging to page 1, sends a goods-list request for the
 * game id, updates the activity's sort subtitle and closes the window. showPop must run before any
 * click, because it supplies mParams. It also decides, from the selected goods type, whether the
 * unit-price row (position 1) is enabled. Every close sends CLOSE_POP to the activity's handler.
 */
package com.sky.maopao.deal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sky.maopao.deal.activity.GoodsListActivity;
import com.sky.maopao.deal.adapter.ReqParams;
import com.sky.maopao.deal.data.GoodsTypeConstants;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsListBiz;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GoodSortPopupWindowSimple extends PopupWindow implements AdapterView.OnItemClickListener {

	private View contentView;
	private ListView mListView;
	private SortPopAdapter adapter;
	private GoodsListActivity mActivity;
	private ReqParams mParams;
	private ShowGoodsListBiz biz;
	private String gameId;

	LayoutInflater inflater;
	private ArrayList<GoodsSort> mSortData;
	/**
	 * Recomputed on each showPop from mParams.selectedType. While false, row 1 is drawn red
	 * without the check mark and clicks on it are ignored.
	 */
	private boolean isUnitPriceAvailable = false;

	public GoodSortPopupWindowSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodSortPopupWindowSimple(Context context) {
		super(context);
	}

	/**
	 * Only this constructor calls init, so the other two leave the list, adapter and activity
	 * null.
	 */
	public GoodSortPopupWindowSimple(GoodsListActivity activity, String _gameID) {
		this.gameId = _gameID;
		mActivity = activity;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// mSortData must be filled before the adapter is attached, because getCount and getItem
		// read it directly.
		initData();
		inflater = LayoutInflater.from(mActivity);
		contentView = inflater.inflate(R.layout.deal_popupwindow_goodstype,
				null);
		// initView looks up listView1 inside contentView, so the layout must be inflated first.
		initView();
		setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// With the background drawable set below, a touch outside closes the window through the
		// overridden dismiss.
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x01E6AA);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.goodslist_popup_anim_style);
	}

	/**
	 * Clears before refilling, so repeated calls never duplicate rows. Row order matters: position
	 * 1 must stay the unit_price entry, and the empty id of the first row means no sort key.
	 */
	private void initData() {
		if (mSortData == null)
			mSortData = new ArrayList<GoodsSort>();
		else
			mSortData.clear();

		mSortData.add(new GoodsSort("全部", ""));
		mSortData.add(new GoodsSort("单价最低", "unit_price"));
		mSortData.add(new GoodsSort("价格最低", "price"));
		mSortData.add(new GoodsSort("发布时间", "issue_time"));
	}

	private void initView() {
		mListView = (ListView) contentView.findViewById(R.id.listView1);
		adapter = new SortPopAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	class ViewHolder {
		TextView tv_sort;
		ImageView iv_selectedItem;
	}

	class SortPopAdapter extends BaseAdapter {

		/**
		 * -1 means no row is highlighted; only onItemClick changes it.
		 */
		int selectedItem = -1;

		public void setSelectedItem(int _selectedItem) {
			this.selectedItem = _selectedItem;
		}

		@Override
		public int getCount() {
			return mSortData.size();
		}

		@Override
		public Object getItem(int position) {
			return mSortData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsSort obj = (GoodsSort) getItem(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.deal_popitem_simple,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_sort = (TextView) convertView
						.findViewById(R.id.textview);
				viewHolder.iv_selectedItem = (ImageView) convertView
						.findViewById(R.id.popitem_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				viewHolder.tv_sort.setText(obj.sortName);

				// For row 1 the disabled state wins over selection. Example: unit price was picked
				// earlier, then the type changed, so the row is red and unchecked even though
				// selectedItem is 1.
				if (position == 1) {
					if (!isUnitPriceAvailable) {
						viewHolder.tv_sort.setTextColor(mActivity
								.getResources().getColor(
										R.color.common_red));
						viewHolder.iv_selectedItem.setVisibility(View.INVISIBLE);
					} else {
						if(position == this.selectedItem ){
							viewHolder.tv_sort.setTextColor(mActivity.getResources().getColor(R.color.common_orange));
							viewHolder.iv_selectedItem.setVisibility(View.VISIBLE);
						}else{
							viewHolder.tv_sort.setTextColor(mActivity
									.getResources().getColor(R.color.common_black));
							viewHolder.iv_selectedItem.setVisibility(View.INVISIBLE);
						}
					}

				} else {
					if (position == this.selectedItem) {
						viewHolder.tv_sort.setTextColor(mActivity.getResources()
								.getColor(R.color.common_orange));
						viewHolder.iv_selectedItem.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_sort.setTextColor(mActivity.getResources()
								.getColor(R.color.common_black));
						viewHolder.iv_selectedItem.setVisibility(View.INVISIBLE);
					}
				}

			}

			return convertView;
		}

	}

	/**
	 * Acts as a toggle: a second call while showing closes the window instead.
	 */
	public void showPop(View anchor, ReqParams _Params) {
		this.mParams = _Params;
		if (!isShowing()) {
			showAsDropDown(anchor);

			if (mParams.selectedType == GoodsTypeConstants.TYPE_GOODSTYPE_YXB) {
				// 仅商品类型为1时可按单价排序
				isUnitPriceAvailable = true;
				Log.e("palm", "" + mParams.selectedType);
			} else {
				isUnitPriceAvailable = false;
				Log.e("palm", "" + mParams.selectedType);
			}

			// Redraws the rows so row 1 reflects the availability just computed.
			adapter.notifyDataSetChanged();

		} else {
			dismiss();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping row 1 while unit price is disabled returns before mParams is touched,
		// so no request is sent and the window stays open.
		if (!isUnitPriceAvailable && position == 1) {
			return;
		}
		GoodsSort obj = mSortData.get(position);
		mParams.selectedSort = obj.id;
		// Created once and reused; each click only replaces its request.
		if (biz == null) {
			biz = new ShowGoodsListBiz(null);
		}
		// A new sort always starts again from page 1 with the activity's page size.
		mParams.currentPageNo = 1;
		mParams.currentPageSize = GoodsListActivity.PAGE_SIZE;
		mActivity.isReloading = true;
		biz.setReq(new ShowGoodsListReq(gameId, mParams));
		biz.request();

		// No notifyDataSetChanged here; the highlight appears when the next showPop redraws the
		// list.
		adapter.setSelectedItem(position);

		// An empty id (the first row) shows the generic smart-sort subtitle instead of the row
		// name.
		if (!"".equals(obj.id)) {
			mActivity.subTitles.goodsSort = obj.sortName;
		} else
			mActivity.subTitles.goodsSort = "智能排序";
		// REFRESH_SURFACE is sent after the subtitle is updated, so the handler sees the new text.
		// dismiss() then sends CLOSE_POP.
		mActivity.mHandler.sendEmptyMessage(GoodsListActivity.REFRESH_SURFACE);

		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mActivity.mHandler.sendEmptyMessage(GoodsListActivity.CLOSE_POP);
	}

	public void onEventMainThread() {

	}

	/**
	 * sortName is both the row label and the subtitle text; id is the value written to
	 * selectedSort.
	 */
	class GoodsSort {
		String sortName;
		String id;

		public GoodsSort(String _sortName, String _id) {
			this.sortName = _sortName;
			this.id = _id;
		}
	}
}
