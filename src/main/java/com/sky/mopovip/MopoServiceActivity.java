/*
 * Service menu screen that sets its title and sends clicks from ten views to onClick. Most entries
 * only show a toast through ToolUtils.showmsg. The leave-message entry opens
 * OnlineLeaveMsgActivity, and the hotline entry opens the phone dialer with a fixed number.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

public class MopoServiceActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moposervice);
		TextView titleText = (TextView) findViewById(R.id.maintab_activity_head_middle);
		titleText.setText("服务");

		findViewById(R.id.search_activity_askquestion_icon_btn)
				.setOnClickListener(this);
		findViewById(R.id.search_activity_answerquestion_icon_btn)
				.setOnClickListener(this);
		findViewById(R.id.search_activity_myquestion_icon_btn)
				.setOnClickListener(this);
		findViewById(R.id.online_service_lay).setOnClickListener(this);
		findViewById(R.id.online_leave_msg_lay).setOnClickListener(this);
		findViewById(R.id.hotline_lay).setOnClickListener(this);
		findViewById(R.id.help_lay).setOnClickListener(this);
		findViewById(R.id.pay_design_lay).setOnClickListener(this);
		findViewById(R.id.guide_lay).setOnClickListener(this);
		findViewById(R.id.gm_lay).setOnClickListener(this);

	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These entries and the question buttons below only show a toast and open no screen.
		case R.id.pay_design_lay:
			ToolUtils.showmsg("暂未开放");
			break;
		case R.id.guide_lay:
			ToolUtils.showmsg("暂未开放");
			break;
		case R.id.gm_lay:
			ToolUtils.showmsg("暂未开放");
			break;
		case R.id.search_activity_answerquestion_icon_btn:
			ToolUtils.showmsg("暂未开放,敬请期待");
			break;
		case R.id.search_activity_askquestion_icon_btn:
			ToolUtils.showmsg("暂未开放,敬请期待");
			break;
		case R.id.search_activity_myquestion_icon_btn:
			ToolUtils.showmsg("暂未开放,敬请期待");
			break;
		case R.id.online_service_lay:
			ToolUtils.showmsg("暂未开放");
			break;
		case R.id.online_leave_msg_lay:
			startActivity(new Intent(this, OnlineLeaveMsgActivity.class));
			break;
		case R.id.hotline_lay:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call, so no call permission is involved.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:055512345678"));
			startActivity(intent);
			break;
		case R.id.help_lay:
			ToolUtils.showmsg("暂未开放");
			break;

		}
	}

}
