/*
 * Hosts two tabs of gift codes, each backed by a child MyGiftsCodeListFragment created with the
 * argument "1" or "0". Checking a radio button triggers onCheckedChanged, which swaps the child
 * into the relativelayout container. onCreateView must run initView before initFragment, because
 * the listener and the fields are set there. onResume and onPause report the page start and end to
 * DataPoint under the class's simple name.
 */
package com.sky.mopovip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sky.common.DataPoint;
import com.sky.mopovipandroid.R;

public class MyGiftsCodeHomeFragment extends BaseFragment implements  RadioGroup.OnCheckedChangeListener{

	View rootView;
	RadioGroup tab_activity_radiogroup;
	RelativeLayout relativelayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_gifts_code_fragment, null);
		initView();
		// Selecting the first tab here makes the listener load the first list as the page opens.
		initFragment();
		return rootView;
	}
	
	@Override
	public void initFragment() {
		uninit = false;
		// Fires onCheckedChanged only when this changes the selection, so calling it again while
		// tab 1 is already checked does not reload the list.
		tab_activity_radiogroup.check(R.id.tab_activity_radiogbutton1);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	public void initView(){
		relativelayout = (RelativeLayout) rootView.findViewById(R.id.relativelayout);
		tab_activity_radiogroup = (RadioGroup) rootView.findViewById(R.id.tab_activity_radiogroup);
		tab_activity_radiogroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_activity_radiogbutton1:
			// Clears the container's views before the child fragment manager replaces its fragment
			// with a new instance for the chosen tab.
			relativelayout.removeAllViews();
			getChildFragmentManager().beginTransaction().replace(R.id.relativelayout, MyGiftsCodeListFragment.newInstance("1") ).commit();
			break;
		case R.id.tab_activity_radiogbutton2:
			relativelayout.removeAllViews();
			getChildFragmentManager().beginTransaction().replace(R.id.relativelayout, MyGiftsCodeListFragment.newInstance("0") ).commit();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with onPageEnd in onPause under the same name, so each visible stretch is timed
		// as one page view.
		DataPoint.onPageStart( MyGiftsCodeHomeFragment.class.getSimpleName() );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		DataPoint.onPageEnd( MyGiftsCodeHomeFragment.class.getSimpleName() );
	}
}
