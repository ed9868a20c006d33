/*
 * Shows the invite-friends screen: a header with a back button that finishes the activity, a
 * button that pops up a QR code at the bottom of the window, and three tabs run by EasyTab. The
 * starting tab comes from the intent's "tabIndex" extra, which defaults to 0.
 */
package com.sky.mopovip.earning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sky.common.EasyTab;
import com.sky.common.QRCodePop;
import com.sky.mopovipandroid.R;

public class InviteFriends extends FragmentActivity {
	/**
	 * Static so the static helpers can reach the tabs of the most recently created screen.
	 */
	static EasyTab easyTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);
		int tabIndex = getIntent().getIntExtra("tabIndex", 0); 
		TextView head_middle = (TextView) this
				.findViewById(R.id.maintab_activity_head_middle);
		head_middle.setText("邀请好友");
		View head_lft_btn = this.findViewById(R.id.maintab_activity_head_left_btn);
		head_lft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriends.this.finish();
			}
		});
		
		View myqr = this.findViewById(R.id.myqr);
		myqr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QRCodePop qr = new QRCodePop(InviteFriends.this);
				
				qr.showAtLocation(InviteFriends.this.getWindow().getDecorView(), Gravity.BOTTOM
						, 0, 0);
			}
		});
		
				easyTab = new EasyTab(this,
						this.getSupportFragmentManager(), new Fragment[] {
								new TabShare(),
								new TabRecords(),
								new TabRank() });
		easyTab.init(tabIndex);
	}
	/**
	 * Does nothing before onCreate has set easyTab.
	 */
	public final static void setCurrentTab(int index){
		if(easyTab!=null){
			easyTab.setCurrentTab(index);
		}
	}
	/**
	 * Unlike setCurrentTab, this has no null check, so it may only be called after onCreate.
	 */
	public final static int getCurrentTabIndex(){
		return easyTab.getViewPager().getCurrentItem();
	}
}
