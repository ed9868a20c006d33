/*
 * Declares a fragment that overrides BaseFragment's click handler and initialization hook with
 * empty bodies.
 */
package com.sky.mopovip.lottery;

import android.view.View;

import com.sky.mopovip.fragment.BaseFragment;

public class LotteryFragment extends BaseFragment{
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initFragment() {
	}

}
