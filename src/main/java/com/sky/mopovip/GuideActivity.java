/*
 * Shows the three drawables in PAGES as full-size pages of a ViewPager and reveals the start
 * button only on the last page.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sky.mopovipandroid.R;

/**
 * The guide shown on the first start: a few pages, then "start" records "hasGuided" and begins
 * the normal start again.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * Sets the page count and order; the start button is tied to the last index, so adding a page
	 * moves it automatically.
	 */
	private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		startButton = findViewById(R.id.guide_start_btn);
		startButton.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView itself, so identity decides the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Views the pager releases are removed, otherwise they would pile up in the
				// container.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: with three pages the button shows only at position 2. The pager does
				// not call this for its first page, so the button's visibility before any swipe
				// comes from the layout.
				startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before Welcome starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hasGuided", true).commit();
		startActivity(new Intent(this, Welcome.class));
		// Finishing takes the guide off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
