/*
 * Shows the ask-question layout with its header title set; head_left_click closes the screen and
 * onClick handles no view ids.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

/**
 * 我要提问
 *
 */
public class AskQuestionActivity extends Activity implements View.OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_question_activity);
		((TextView)findViewById(R.id.maintab_activity_head_middle)).setText("我要提问");
	}
	
	/**
	 * 标题栏返回按钮
	 * 
	 * @param v
	 */
	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
