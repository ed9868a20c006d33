/*
 * Two NumberPickers side by side, each half the width. Picking a province refills the right picker
 * with that province's cities from the parallel CITIES table and resets it to the first city. Both
 * pickers hold indexes, so getProvince and getCity map the current values back into the tables.
 */
package com.sky.mopovip.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 省市选择器: 左边选省, 右边选该省的城市. Used in layouts (R.id.citypicker); the choice is read with
 * getProvince() / getCity().
 */
public class CityPicker extends LinearLayout {

	private static final String[] PROVINCES = { "北京", "上海", "广东", "浙江", "江苏", "四川", "湖北", "福建" };

	/**
	 * Row i holds the cities of PROVINCES[i]; each row needs at least one entry, or showCities
	 * would set a max below the min.
	 */
	private static final String[][] CITIES = {
			{ "北京" },
			{ "上海" },
			{ "广州", "深圳", "珠海", "佛山", "东莞" },
			{ "杭州", "宁波", "温州", "绍兴" },
			{ "南京", "苏州", "无锡", "常州" },
			{ "成都", "绵阳", "德阳" },
			{ "武汉", "宜昌", "襄阳" },
			{ "福州", "厦门", "泉州" } };

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		provincePicker = new NumberPicker(context);
		cityPicker = new NumberPicker(context);
		// Blocking descendant focus keeps the pickers' inner edit fields from taking focus.
		provincePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(PROVINCES.length - 1);
		provincePicker.setDisplayedValues(PROVINCES);
		provincePicker.setWrapSelectorWheel(false);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(newVal);
			}
		});
		// Fills the city picker for the first province up front, since the listener fires only on
		// a change.
		showCities(0);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		addView(provincePicker, lp);
		addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private void showCities(int province) {
		String[] cities = CITIES[province];
		// the old names must go before the range shrinks
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
		// Back to the first city so getCity reads an index of the new province's row.
		cityPicker.setValue(0);
		cityPicker.setWrapSelectorWheel(false);
	}

	public String getProvince() {
		return PROVINCES[provincePicker.getValue()];
	}

	public String getCity() {
		return CITIES[provincePicker.getValue()][cityPicker.getValue()];
	}
}
