/*
 * Fills a ListView with fifty generated strings through QuestionListviewAdapter. The header is set
 * to this screen's title, and head_left_click closes the screen.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.QuestionListviewAdapter;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question_activity);
		TextView titleText = (TextView) findViewById(R.id.maintab_activity_head_middle);
		titleText.setText("我的提问");
		lv = (ListView) findViewById(R.id.lv);
		list = new ArrayList<String>();
		// Each row is its index followed by the same fixed text, for example "0 ...", up to index
		// 49.
		for (int i = 0; i < 50; i++) {
			list.add(i + " 中文看效果  demo sdfsadfasdfasdfasdfsadfasgsdgf");
		}
		adapter = new QuestionListviewAdapter(list, lv, this);
		lv.setAdapter(adapter);

	}

	ListView lv;
	QuestionListviewAdapter adapter;
	/**
	 * Raw List type; it holds the Strings built in onCreate.
	 */
	List list;

	public void head_left_click(View v) {
		finish();

	}

}
