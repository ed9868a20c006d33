/*
 * Hosts a list fragment and a search fragment in one container, switching between them by
 * attaching one and detaching the other within a single transaction. The current index is saved
 * and restored so recreation reopens the same page, reusing the fragments the manager already
 * holds by tag. Back from the search page returns to the list; back from the list closes the
 * activity.
 */
package com.sky.maopao.deal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

/**
 * 交易 页面
 *
 */
public class GameSellActivity extends FragmentActivity implements View.OnClickListener {

    public static final int INDEX_LIST = 0;
    public static final int INDEX_SEARCH = 1;

    private FragmentTransaction ft;
    private FragmentManager fm;
    /**
     * Starts on the list page unless a saved state says otherwise.
     */
    private int mCurrentIndex = INDEX_LIST;

    private static final String TAG_LIST = "game_sell_list";
    private static final String TAG_SEARCH = "game_sell_search";
    private static final String KEY_CURRENT_INDEX = "current_index";

	private GameSellListFragment mListFragment;
	private GameSellSearchFragment mSearchFragment;

	private TextView tv_ActivityTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game_choice);

		tv_ActivityTitle = (TextView) findViewById(R.id.title);
		tv_ActivityTitle.setText(getResources().getString(R.string.sale_wanna_sell));

		findViewById(R.id.back).setOnClickListener(this);

		// After recreation the fragment manager has already restored the fragments, so they are
		// found by tag instead of being created again, which would add duplicates to the
		// container.
		if (savedInstanceState != null) {
			mCurrentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, INDEX_LIST);
			fm = getSupportFragmentManager();
			mListFragment = (GameSellListFragment) fm.findFragmentByTag(TAG_LIST);
			mSearchFragment = (GameSellSearchFragment) fm.findFragmentByTag(TAG_SEARCH);
		}
		showFragment(mCurrentIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_INDEX, mCurrentIndex);
	}

    /**
     * Adds a fragment with its tag the first time it is shown and attaches it on later calls, then
     * detaches the other one; e.g. first switch to search: search is added, list is detached but
     * kept by the manager.
     */
    protected void showFragment(int index) {

        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        mCurrentIndex = index;
        ft = fm.beginTransaction();

        if (mCurrentIndex == INDEX_LIST) {
            if (mListFragment == null) {
                mListFragment = new GameSellListFragment();
                // fragment为空的时候,就添加替换那个布局
                ft.add(R.id.container, mListFragment, TAG_LIST);
            } else {
                // fragment不为空的话,就显示
                ft.attach(mListFragment);
            }

            if (mSearchFragment != null) {
                ft.detach(mSearchFragment);
            }
        } else {
            if (mSearchFragment == null) {
                mSearchFragment = new GameSellSearchFragment();
                // fragment为空的时候,就添加替换那个布局
                ft.add(R.id.container, mSearchFragment, TAG_SEARCH);
            } else {
                // fragment不为空的话,就显示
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
		// From the search page, back only switches to the list; from the list it runs the default
		// back handling, drops both fragment references and finishes.
		if(mCurrentIndex == INDEX_SEARCH){
			mCurrentIndex = INDEX_LIST;
			showFragment(mCurrentIndex);
		}else{
			super.onBackPressed();
			mListFragment = null;
			mSearchFragment = null;
			finish();
		}
        
    }

	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back view goes through the same logic as the hardware back key.
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
