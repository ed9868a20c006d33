/*
 * Shows the vedio_activity layout and keeps the "vedioId" string extra from its starting intent in
 * vedioId.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;

import com.sky.mopovipandroid.R;

public class VedioActivity extends Activity {
	
	private String vedioId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio_activity);
		vedioId = getIntent().getStringExtra("vedioId");
	}

}
