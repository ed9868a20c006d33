/*
 * Shows a guild's members as a list that loads page by page. onCreate takes the guild id from the
 * "id" extra and fetches the guild's UnionItem, then init loads page 1 on the core thread pool
 * and, on the main handler, builds the adapter with the guild's president id and job level. When
 * scrolling stops at the bottom, RefreshListTask asks for the next page, with pageNo and canpaging
 * shared by these steps the same way as in the gift list screen.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.UnionMemberListActivityAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.model.UnionMemberItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionMembersActivity extends Activity implements View.OnClickListener,
		android.widget.AbsListView.OnScrollListener {

	RelativeLayout net_err_lay;
	Button fail_btn;
	ProgressBar loading_progressBar;
	ListView lv;
	List<UnionMemberItem> list;
	UnionMemberListActivityAdapter adapter;
	private View footerView;
	int lastItem;
	/**
	 * Last page merged into the list; it advances only when a non-empty page arrives.
	 */
	int pageNo = 1;
	boolean canpaging = true;
	/**
	 * Static, so the latest created instance sets it; getListData reads the id from its own intent.
	 */
	public static String societyId;
	/**
	 * Supplies the president id and job level that init hands to the adapter.
	 */
	UnionItem item;

	public static Intent getStartIntent(Context mContext, String id) {
		Intent intent = new Intent(mContext, UnionMembersActivity.class);
		intent.putExtra("id", id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_members_activity);
		((TextView) findViewById(R.id.maintab_activity_head_middle))
				.setText("成员列表");
		societyId = getIntent().getStringExtra("id");
		item = UnionItem.getInstance(societyId);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		init();
	}

	public void init() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new UnionMemberListActivityAdapter(list,
									lv, UnionMembersActivity.this, item
											.getPresidentId(), item
											.getJobLevel());
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(UnionMembersActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends a page size of 12, the page number and the intent's guild id. It returns null when
	 * there is no response, when "flag" is not "true" (the "msg" is read but not displayed), or on
	 * any exception. It returns an empty list for a successful call with no results.
	 */
	public List<UnionMemberItem> getListData(int pageNum) {
		List<UnionMemberItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("societyId", getIntent()
					.getStringExtra("id")));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.guild.example/api/society/loadNumbers", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							UnionMemberItem item = UnionMemberItem
									.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position just past the last visible row, footer included; first visible 0 with 12
		// visible gives 12.
		lastItem = firstVisibleItem + visibleItemCount;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// A page is requested only when scrolling has stopped at the bottom and no request is
			// running.
			if (lastItem >= adapter.getCount()) {
				if (canpaging) {
					new RefreshListTask().execute();
				}
			}
			adapter.updateAllImg();
			break;
		default:
			break;
		}
	}

	class RefreshListTask extends
			AsyncTask<Void, Void, List<UnionMemberItem>> {

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Cleared before the fetch so further idle events do not start a second request.
			canpaging = false;
		}

		@Override
		protected List<UnionMemberItem> doInBackground(Void... urls) {
			// pageNo stays unchanged until onPostExecute sees a non-empty page, so a failed page
			// is asked for again.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<UnionMemberItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo += 1;
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else {
					canpaging = false;
				}

			} else {
				// Keep paging possible when the page failed or the empty result came from a missing
				// network
				if (list == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					// An empty page while online means the end of the list, so paging stops.
					canpaging = false;
				}
			}
		}

	}

	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void head_left_click(View v) {
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// Retry reloads page pageNo, which is still 1 because a failed first load never
			// advanced it.
			init();
			break;

		}
	}

}
