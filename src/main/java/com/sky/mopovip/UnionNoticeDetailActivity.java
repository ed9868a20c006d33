/*
 * Shows a guild notice, passed as the "notice" extra by getStartIntent, under a fixed header
 * title; head_left_click closes the screen.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

public class UnionNoticeDetailActivity extends Activity {

	/**
	 * The "notice" key must match the one read in onCreate.
	 */
	public static Intent getStartIntent(Context c, String notice) {
		Intent intent = new Intent(c, UnionNoticeDetailActivity.class);
		intent.putExtra("notice", notice);
		return intent;
	}

	String notice;
	TextView notice_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_notice_detail_activity);
		notice = getIntent().getStringExtra("notice");
		((TextView) findViewById(R.id.maintab_activity_head_middle))
				.setText("公会公告");
		notice_tv = (TextView) findViewById(R.id.notice_tv);
		notice_tv.setText(notice);
	}

	public void head_left_click(View v) {
		finish();
	}

}
