/*
 * Hosts three tab fragments in a pager with a tab strip through EasyTab, starting on the first
 * tab. The EasyTab is kept in a static field so other code can reach it through getEasyTab. That
 * method returns null before any instance has run onCreate, and otherwise the most recent
 * instance. A tab click on position 0 logs EVENT15 first, and analytics session hooks run in
 * onResume and onPause.
 */
package com.sky.mopovip.earning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.EasyTab;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

public class EarnGoldMain extends FragmentActivity {
	private static final String TAG = EarnGoldMain.class.getSimpleName();
	private static EasyTab easyTab ;
	private Fragment[] fragments;
	public void toMall(View v){
		IntentManager.goMall(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.earngoldmain);
		fragments = new Fragment[] {
			new TabRecommend(),
			new TabEarnQuick(),
			new TabElse()
		};
		easyTab = new EasyTab(this, this.getSupportFragmentManager(),
				
				fragments, R.id.viewPage, R.id.tabs, R.color.common_orange);
		easyTab.setPageSelectedDone(new EasyTab.PageSelectedDone() {

			@Override
			public void onPageSelectedDone(PagerSlidingTabStrip mPagerSlidingTabStrip, int position) {
			}
		});
		easyTab.setBeforeSelectByTabClick(new PagerSlidingTabStrip.BeforeSelectByTabClick() {
			@Override
			public boolean onBeforeSelectByTabClick(
					PagerSlidingTabStrip mPagerSlidingTabStrip, int position) {
				if(position==0)
			    DataPoint.onEvent(DataPointEnum.EVENT15);
				// Returns true for every position.
				return true;
			}
		});
		easyTab.init(0);
		Log.i(TAG, "onCreate done");
	}
	public static EasyTab getEasyTab(){
		return easyTab;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        //统计
        DataPoint.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        DataPoint.onPause(this);
    }
}
