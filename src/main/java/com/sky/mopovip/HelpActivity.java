/*
 * Sets the help title and routes the two rows' clicks: self-service opens
 * SelfServiceTopicListActivity, feedback opens FeedBackActivity, and any other id does nothing.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovip.feedback.FeedBackActivity;
import com.sky.mopovip.selfservice.SelfServiceTopicListActivity;
import com.sky.mopovipandroid.R;

/**
 * 帮助中心: leads to the self-service help topics (常见问题, served by the app's server) and to
 * the feedback form (意见反馈).
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(R.string.help_title);
		findViewById(R.id.help_self_service).setOnClickListener(this);
		findViewById(R.id.help_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_self_service:
			startActivity(new Intent(this, SelfServiceTopicListActivity.class));
			break;
		case R.id.help_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the screen; it takes a View so that it fits the click-handler signature.
	 */
	public void head_left_click(View v) {
		finish();
	}
}
