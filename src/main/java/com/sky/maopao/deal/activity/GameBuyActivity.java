/*
 * Hosts two fragments in R.id.container, a list and a search screen, and shows one at a time by
 * attaching one and detaching the other, with mCurrentIndex recording which is visible. After
 * recreation both are found again by tag, and back from the search screen returns to the list
 * instead of leaving.
 */
package com.sky.maopao.deal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

public class GameBuyActivity extends FragmentActivity implements View.OnClickListener{

	public static final int INDEX_LIST = 0;
	public static final int INDEX_SEARCH = 1;
	private static final String TAG_LIST = "list";
	private static final String TAG_SEARCH = "search";
	
	private GameBuyListFragment mListFragment;
	private GameBuySearchFragment mSearchFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private TextView tv_ActivityTitle;
	private int mCurrentIndex;
	
	public GameBuyActivity() {
		mCurrentIndex = INDEX_LIST;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_choice);
		
		tv_ActivityTitle = (TextView) findViewById(R.id.title);
		tv_ActivityTitle.setText("我要买");
		
		findViewById(R.id.back).setOnClickListener(this);
		
		if (savedInstanceState != null) {
			fm = getSupportFragmentManager();
			mListFragment = (GameBuyListFragment) fm.findFragmentByTag(TAG_LIST);
			mSearchFragment = (GameBuySearchFragment) fm.findFragmentByTag(TAG_SEARCH);
			// An attached search fragment means search was showing when the state was saved, so it
			// is shown again.
			if (mSearchFragment != null && !mSearchFragment.isDetached()) {
				mCurrentIndex = INDEX_SEARCH;
			}
		}
		showFragment(mCurrentIndex);
	}
	
	protected void showFragment(int index) {
		if (fm == null) {
			fm = getSupportFragmentManager();
		}
		
		mCurrentIndex = index;
		
		ft = fm.beginTransaction();

		if (mCurrentIndex == INDEX_LIST) {
			// A fragment is added with its tag only the first time; later switches attach the kept
			// instance, and detach removes only its view, so it is neither re-created nor added
			// twice.
			if (mListFragment == null) {
				mListFragment = new GameBuyListFragment();
				ft.add(R.id.container, mListFragment, TAG_LIST);
			} else {
				ft.attach(mListFragment);
			}
			
			if (mSearchFragment != null) {
				ft.detach(mSearchFragment);
			}

		} else {
			if (mSearchFragment == null) {
				mSearchFragment = new GameBuySearchFragment();
				ft.add(R.id.container, mSearchFragment, TAG_SEARCH);
			} else {
				ft.attach(mSearchFragment);
			}

			if (mListFragment != null) {
				ft.detach(mListFragment);
			}
		}
		ft.commit();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back on the search screen, including from the title-bar back button, switches to the
		// list instead of closing.
		if (mCurrentIndex == INDEX_SEARCH) {
			mCurrentIndex = INDEX_LIST;
			showFragment(mCurrentIndex);
		} else {
			super.onBackPressed();
			mListFragment = null;
			mSearchFragment = null;
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
