/*
 * Shows the trust service protocol screen from its layout and closes it when the view with id
 * button1 is clicked. tv_protocol holds the protocol text view, found after setContentView.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

public class TrustServiceProtocol extends Activity {

	TextView tv_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_activity_trust_service_protocol);
		tv_protocol = (TextView) findViewById(R.id.trust_service_protocol_text);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
