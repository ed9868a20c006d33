/*
 * Ranking fragment whose click handling and initialization do nothing.
 */
package com.sky.mopovip.fragment;

import android.view.View;

public class RankingPopularityFragment extends BaseFragment {

	@Override
	public void onClick(View v) {
			
	}

	@Override
	public void initFragment() {
		
		
	}

}
