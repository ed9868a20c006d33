package com.sky.mopovip.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page with nothing on it yet, for a pager slot whose content is still to come.
 */
public class Demofragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText("敬请期待");
		return view;
	}

	@Override
	public void initFragment() {
		uninit = false;
	}

	@Override
	public void onClick(View v) {
	}
}
