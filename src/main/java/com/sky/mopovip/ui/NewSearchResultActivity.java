/*
 * Shows search results for the keyword passed in the "searchText" extra, under the shared search
 * header. The list gets an empty adapter at once. Page 1 is then fetched on the app's core thread
 * pool, and the result is posted back through MyApp.handler before the adapter is touched.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.SearchGamesResultActivity;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.ui.holder.SearchHeadHolder;
import com.sky.mopovip.ui.widght.XListView;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen: the shared search header in search_head, and the games found for the
 * "searchText" extra in listView.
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
		InjectUtils.injectViews(this);
		
		new SearchHeadHolder(this, search_head);
		fillSearchResult(getIntent().getStringExtra("searchText"));
	}

	/**
	 * The first page of games for the keyword, asked and shown as the games' search results are.
	 */
	private void fillSearchResult(final String searchText) {
		final HomeActivitySoftListAdapter adapter = new HomeActivitySoftListAdapter(
				new ArrayList<SoftItem>(), listView, this, false, true, 7);
		listView.setAdapter(adapter);
		// The fetch runs on the pool thread, and only the posted runnable touches the adapter.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				final List<SoftItem> list = SearchGamesResultActivity.getListData(searchText, 1);
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						// A null result leaves the empty list as it was. An empty list is set on
						// the adapter and also shows a toast saying there were no results.
						if (list != null) {
							adapter.setData(list);
							if (list.size() == 0) {
								ToolUtils.showmsg("无搜索结果");
							}
						}
					}
				});
			}
		});
	}

}
