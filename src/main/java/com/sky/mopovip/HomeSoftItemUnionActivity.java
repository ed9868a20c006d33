/*
 * Titles the screen with the gameName extra and hosts a HomeSoftItemUnionFragment built from the
 * same name.
 */
package com.sky.mopovip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovip.fragment.HomeSoftItemUnionFragment;
import com.sky.mopovipandroid.R;

/**
 * 入驻某个游戏的公会列表（按游戏名称查找），内容由HomeSoftItemUnionFragment提供。
 */
public class HomeSoftItemUnionActivity extends FragmentActivity {

	public static Intent getStartIntent(Context mContext, String gameName) {
		Intent intent = new Intent(mContext, HomeSoftItemUnionActivity.class);
		intent.putExtra("gameName", gameName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_soft_item_union_activity);
		String gameName = getIntent().getStringExtra("gameName");
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(gameName);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, HomeSoftItemUnionFragment.newInstance(gameName)).commit();
		}
	}

	public void head_left_click(View v) {
		finish();
	}
}
