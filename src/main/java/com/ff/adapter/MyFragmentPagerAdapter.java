/*
 * Supplies a ViewPager with pages from a list of BaseFragment, with each page position mapping
 * directly to a list index.
 */
package com.ff.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sky.mopovip.fragment.BaseFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter  extends FragmentPagerAdapter {  
    private ArrayList<BaseFragment> pagerItemList = new ArrayList<BaseFragment>();  
    public MyFragmentPagerAdapter(FragmentManager fm) {  
        super(fm);  
    }  
    
	public ArrayList<BaseFragment> getPagerItemList() {
		return pagerItemList;
	}

	/**
	 * Replaces only the list reference; it does not call notifyDataSetChanged.
	 */
	public void setPagerItemList(ArrayList<BaseFragment> pagerItemList) {
		this.pagerItemList = pagerItemList;
	}

	@Override  
	public Fragment getItem(int position) {//注意此处要是Fragment 而非  android.app.Fragment  
		// Returns the existing instance at that index; FragmentPagerAdapter calls this only for
		// positions with no fragment already added.
		return pagerItemList.get(position);  
	}  
	@Override  
	public int getCount() {  
		return pagerItemList.size();  
	}  
      
}
