/*
 * Shows a search screen with a shared search header, a grid of hot-search games fetched from the
 * server page by page, and a grid of past searches. onCreate injects the views, wires the two
 * clickable views, then loads the first hot-search page and the history. Tapping changeHotSearch
 * asks for the next page, and isGettingData keeps that to one request in flight. Tapping
 * searchToClassisy opens the classify screen.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetHotSearchRequest;
import com.sky.mopovip.response.GetHotSearchResponse;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.adapter.HotSearchAdapter;
import com.sky.mopovip.ui.adapter.SearchHistoryAdapter;
import com.sky.mopovip.ui.holder.SearchHeadHolder;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.List;

public class NewSearchActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.searchHead)
	private View searchHead;
	@ViewInject(R.id.gridView)
	private GridView gridView;
	@ViewInject(R.id.listView)
	private GridView historyGridView;
	@ViewInject(R.id.searchToClassisy)
	private LinearLayout searchToClassisy;
	@ViewInject(R.id.changeHotSearch)
	private TextView changeHotSearch;
	private HotSearchAdapter adapter;
	/**
	 * Last page requested; it is pre-incremented before each send, so the first request asks for
	 * page 1.
	 */
	private int pageNo = 0;
	private boolean isGettingData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search_activity);
		// Must follow setContentView, because injection finds the annotated ids in the inflated
		// layout.
		InjectUtils.injectViews(this);
		
		new SearchHeadHolder(this, searchHead);
		
		changeHotSearch.setOnClickListener(this);
		searchToClassisy.setOnClickListener(this);
		
		fillHotSearchData();
		fillSearchHistory();
	}

	private void fillSearchHistory() {
		historyGridView.setAdapter(new SearchHistoryAdapter(this));
	}

	private void fillHotSearchData() {
		// Set before sending and cleared only in the callback, on success or failure, so onClick
		// ignores taps while a reply is pending.
		isGettingData = true;
		GetHotSearchRequest request = new GetHotSearchRequest();
		request.setPageNo(++pageNo);
		Client.send(request, GetHotSearchResponse.class, new MessageListener<GetHotSearchResponse>() {
			@Override
			public void onMessage(GetHotSearchResponse t) {
				if(t.getCode() == 200) {
					List<GameItem> games = t.getResult();
					// The adapter is made on the first successful reply. Later pages replace its
					// list rather than add to it, so page 2's games replace page 1's.
					if(adapter == null) {
						adapter = new HotSearchAdapter(NewSearchActivity.this);
						gridView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged(games);
				}else {
					// roll back the page so the next request retries it
					pageNo--;
					ToolUtils.showmsg(t.getMsg());
				}
				isGettingData = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchToClassisy:
			IntentManager.goClassify(NewSearchActivity.this);
			break;
		case R.id.changeHotSearch:
			if(!isGettingData) {
				fillHotSearchData();
			}
			break;
		default:
			break;
		}
	}
}
