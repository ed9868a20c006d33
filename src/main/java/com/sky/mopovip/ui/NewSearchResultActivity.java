package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.ui.holder.SearchHeadHolder;
import com.sky.mopovip.ui.widght.XListView;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

/**
 * Result screen that so far only attaches the shared search header to search_head.
 */
public class NewSearchResultActivity extends Activity{
	
	@ViewInject(R.id.search_head)
	private RelativeLayout search_head;
	
	@ViewInject(R.id.listView)
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search_result_activity);
		// Injection must follow setContentView so search_head is non-null when handed to
		// SearchHeadHolder.
		InjectUtils.injectViews(this);
		
		new SearchHeadHolder(this, search_head);
	}

}
