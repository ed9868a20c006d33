/*
 * Drives the search screen's top bar. It fills the input from the "searchText" intent extra and
 * shows the clear icon only while the input has text. Clicks on back, search and clear all go
 * through the single onClick.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.ui.BaseTextWatcher;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovip.utils.PreferencesUtils;
import com.sky.mopovipandroid.R;

/**
 * 搜索顶部栏
 */
public class SearchHeadHolder implements View.OnClickListener {
	private Activity activity;

	@ViewInject(R.id.search_input)
	private EditText input;

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.search)
	private TextView search;

	@ViewInject(R.id.input_clear)
	private ImageView inputClear;

	public SearchHeadHolder(Activity activity, View v) {
		this.activity = activity;
		InjectUtils.injectViews(this, v);
		init();
	}

	private void init() {
		// The text is set before the watcher is added, so this initial text does not change the
		// clear icon's visibility.
		input.setText(activity.getIntent().getStringExtra("searchText"));
	    back.setOnClickListener(this);
		search.setOnClickListener(this);
		inputClear.setOnClickListener(this);
		input.clearFocus();
		input.addTextChangedListener(new BaseTextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// An empty or cleared input hides the clear icon; any text shows it.
				if(TextUtils.isEmpty(text)){
					inputClear.setVisibility(View.GONE);
				}else{
					inputClear.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			String text = input.getText().toString();
			// The event is logged before the empty check, so empty search attempts are recorded
			// too.
			DataPoint.onEvent(DataPointEnum.EVENT12, new Object[]{"搜索内容", text});
			if (TextUtils.isEmpty(text)) {
				ToolUtils.showmsg("输入不能为空");
				return;
			}
			// A non-empty query is saved to history before the result screen opens.
			PreferencesUtils.commitSearchHistory(text);
			IntentManager.goSearchResult(activity, text, null);
			break;
		case R.id.back:
			activity.finish();
			break;
		case R.id.input_clear:
			// Setting empty text fires the watcher, which then hides the clear icon.
			input.setText("");
			break;
		default:
			break;
		}
	}
}
