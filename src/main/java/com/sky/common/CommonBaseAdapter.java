package com.sky.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的列表适配器: 每一项由 itemResID 布局生成, 子类在 handleView 里填充内容.
 * The list passed in is kept (not copied), so changes to it show after notifyDataSetChanged.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

	protected List<T> dataList;
	protected int itemResID;

	public CommonBaseAdapter() {
		this.dataList = new ArrayList<T>();
	}

	public CommonBaseAdapter(List<T> dataList, int itemResID) {
		this.dataList = dataList != null ? dataList : new ArrayList<T>();
		this.itemResID = itemResID;
	}

	/**
	 * Fills convertView, an item of layout itemResID, for the given position.
	 */
	public abstract void handleView(int position, View convertView);

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(itemResID, parent, false);
		}
		handleView(position, convertView);
		return convertView;
	}

	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * Appends a page of items; call notifyDataSetChanged afterwards.
	 */
	public void add(List<T> list) {
		if (list != null) {
			dataList.addAll(list);
		}
	}

	public void clear() {
		dataList.clear();
	}
}
