/*
 * Shows three account detail fragments as tabs that EasyTab builds over the layout's pager and tab
 * strip, opening on the first one; two header handlers open the prize screen or close the
 * activity.
 */
package com.sky.mopovip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sky.common.EasyTab;
import com.sky.mopovip.accountdetailsfragments.TabDetailAll;
import com.sky.mopovip.accountdetailsfragments.TabDetailIn;
import com.sky.mopovip.accountdetailsfragments.TabDetailOut;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

public class AccountDetailsNewActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_details_new);
		Fragment[] fragments = new Fragment[]{
				new TabDetailAll(),
				new TabDetailIn(),
				new TabDetailOut()
				};
		EasyTab tab = new EasyTab(this, getSupportFragmentManager(), fragments, R.id.viewPage, R.id.tabs,R.color.common_orange);
		tab.init(0);
	}
	
	public void toAccountDetails(View v) {
		// Opens the my-prize screen, whatever the method name suggests.
		IntentManager.openMyPrize(this);
	}
	
    public void head_left_click(View v) {
        this.finish();
    }	
}
