/*
 * Base for a tabbed screen that keeps a ViewPager and up to four radio buttons in step. A subclass
 * must assign mPager and call initNeckView before any page or click events arrive, because both
 * paths use radioGroup and mPager. A swipe enters onPageSelected, which finds the page's fragment,
 * initializes it the first time it is shown and then calls setNeckSelect. A tab click goes through
 * onClick and also ends in setNeckSelect. Positions 0 to 3 map to button IDs through getId.
 */
package com.sky.mopovip;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

public abstract class MainTabBaseFragmentActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Called at the start of every onPageSelected, before the fragment lookup.
	 */
	abstract public void checkCanSliding();

	abstract public boolean isFirst();

	/**
	 * Not assigned in this class, so a subclass must set it before any page change or tab click.
	 */
	public ViewPager mPager;
	public RadioGroup radioGroup;
	public RadioButton tab_activity_radiogbutton1, tab_activity_radiogbutton2,
			tab_activity_radiogbutton3,tab_activity_radiogbutton4;
	public ArrayList<BaseFragment> pagerItemList = new ArrayList<BaseFragment>();

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Lazily initializes the selected page's fragment and then syncs the radio group to the new
	 * position.
	 */
	public void onPageSelected(int arg0) {
		checkCanSliding();
		String name = makeFragmentName(mPager.getId(),
				arg0);
		// The lookup only works if the adapter tags fragments the way makeFragmentName does. For
		// example, a pager id of 42 at position 1 gives the tag "android:switcher:42:1".
		BaseFragment frag = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(name);
		// initFragment runs only while the fragment's uninit flag is set, so setup is deferred
		// until the page is first shown.
		if (frag.uninit) {
			frag.initFragment();
		}

		setNeckSelect(arg0);
	}

	// Matches the tag FragmentPagerAdapter gives its fragments
	public static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * For positions 0 to 3 this checks the matching button and moves the pager there; any other
	 * value does nothing.
	 */
	protected void setNeckSelect(int position) {
		switch (position) {
		case 0:
			radioGroup.check(getId(position));
			mPager.setCurrentItem(position);
			break;
		case 1:
			radioGroup.check(getId(position));
			mPager.setCurrentItem(position);
			break;
		case 2:
			radioGroup.check(getId(position));
			mPager.setCurrentItem(position);
			break;
			
		case 3:
			radioGroup.check(getId(position));
			mPager.setCurrentItem(position);
			break;

		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_activity_radiogbutton1:
			setNeckSelect(0);
			break;
		case R.id.tab_activity_radiogbutton2:
			setNeckSelect(1);
			break;
		case R.id.tab_activity_radiogbutton3:
			setNeckSelect(2);
			break;
			
		case R.id.tab_activity_radiogbutton4:
			setNeckSelect(3);
			break;

		}
	}

	/**
	 * Positions outside 0 to 3 return 0.
	 */
	public int getId(int position) {
		int res = 0;
		switch (position) {
		case 0:
			res = R.id.tab_activity_radiogbutton1;
			break;
		case 1:
			res = R.id.tab_activity_radiogbutton2;
			break;
		case 2:
			res = R.id.tab_activity_radiogbutton3;
			break;
			
		case 3:
			res = R.id.tab_activity_radiogbutton4;
			break;
		}
		return res;
	}

	/**
	 * A null or empty array hides the whole group and leaves all four button fields null. An array
	 * of two entries labels buttons 1 and 2 and wires their clicks, while buttons 3 and 4 are
	 * hidden. Entries after the fourth are ignored.
	 */
	protected void initNeckView(String array[]) {
		radioGroup = (RadioGroup) findViewById(R.id.tab_activity_radiogroup);
		if(array==null || array.length==0){
			radioGroup.setVisibility(View.GONE);
			return;
		}
		
		tab_activity_radiogbutton1 = (RadioButton) findViewById(R.id.tab_activity_radiogbutton1);
		if(array.length>=1){
			tab_activity_radiogbutton1.setOnClickListener(this);
			tab_activity_radiogbutton1.setText(array[0]);
		}else{
			tab_activity_radiogbutton1.setVisibility(View.GONE);
		}

		tab_activity_radiogbutton2 = (RadioButton) findViewById(R.id.tab_activity_radiogbutton2);
		if(array.length>=2){
			tab_activity_radiogbutton2.setOnClickListener(this);
			tab_activity_radiogbutton2.setText(array[1]);
		}else{
			tab_activity_radiogbutton2.setVisibility(View.GONE);
		}
		
		tab_activity_radiogbutton3 = (RadioButton) findViewById(R.id.tab_activity_radiogbutton3);
		if(array.length>=3){
			tab_activity_radiogbutton3.setOnClickListener(this);
			tab_activity_radiogbutton3.setText(array[2]);
		}else{
			tab_activity_radiogbutton3.setVisibility(View.GONE);
		}
		
		tab_activity_radiogbutton4 = (RadioButton) findViewById(R.id.tab_activity_radiogbutton4);
		if(array.length>=4){
			tab_activity_radiogbutton4.setOnClickListener(this);
			tab_activity_radiogbutton4.setText(array[3]);
		}else{
			tab_activity_radiogbutton4.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Needs initNeckView to have run with a non-empty array first, otherwise the button field is
	 * still null.
	 */
	public void setTab_activity_radiogbutton2Text(String text){
		tab_activity_radiogbutton2.setText(text);
	}

}
