/*
 * Lists gift packs in one of two modes, chosen by the starting intent. With a gift id it shows
 * that single gift from the GiftsItem cache and makes no network call. Otherwise it loads page 1
 * of the given gift type on MyApp's core thread pool, posts the result back through MyApp.handler,
 * and then loads more pages as the user scrolls. The paging state is shared by pageNo, canpaging
 * and lastItem, and fail_btn runs init again after a failure.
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

import com.ff.adapter.GiftsNewAndExclusiveActivityAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包列表。带礼包类型（1新服礼包，3独家礼包）打开时分页列出该类礼包，每页12条，滑到底部加载下一页；
 * 带礼包id打开时只显示这一个礼包。
 */
public class GiftsListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	String giftId;
	String giftType;
	ListView lv;
	List<GiftsItem> list;
	GiftsNewAndExclusiveActivityAdapter adapter;
	private View footerView;
	/**
	 * True while another page may be requested; it is cleared while a RefreshListTask runs and
	 * when a page comes back empty while the network is up.
	 */
	boolean canpaging = true;
	/**
	 * Number of the last page loaded successfully. The first load uses 1, each later load asks for
	 * pageNo + 1, and the counter only advances on a non-empty page.
	 */
	int pageNo = 1;
	/**
	 * One past the last visible row, as reported by the latest onScroll; the count includes the
	 * footer row.
	 */
	int lastItem;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;

	/**
	 * @param giftId   要显示的礼包id；按类型列出时为null
	 * @param title    标题
	 * @param giftType 礼包类型；按id显示时为null
	 */
	public static Intent getStartIntent(Context mContext, String giftId, String title, String giftType) {
		Intent intent = new Intent(mContext, GiftsListActivity.class);
		intent.putExtra("giftId", giftId);
		intent.putExtra("title", title);
		intent.putExtra("giftType", giftType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_list_activity);
		giftId = getIntent().getStringExtra("giftId");
		giftType = getIntent().getStringExtra("giftType");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(title == null ? "礼包" : title);
		findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(View.GONE);
		findViewById(R.id.maintab_activity_head_search_btn).setOnClickListener(this);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		init();
	}

	public void init() {
		if (giftId != null) {
			// 单个礼包：列表里的礼包都已缓存在GiftsItem中
			GiftsItem item = GiftsItem.getItemFromCache(giftId);
			// A cache miss shows the error layout with no network fallback, so pressing fail_btn
			// only checks the cache again.
			if (item == null) {
				net_err_lay.setVisibility(View.VISIBLE);
				return;
			}
			// 标题为该礼包的名称，同公会礼包
			((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(item.getName());
			list = new ArrayList<GiftsItem>();
			list.add(item);
			lv.setVisibility(View.VISIBLE);
			adapter = new GiftsNewAndExclusiveActivityAdapter(list, lv, this);
			lv.setAdapter(adapter);
			return;
		}
		// The spinner is shown and the error layout hidden so that a retry from fail_btn starts
		// from the loading state.
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Assigned on the pool thread, then read only inside the runnable posted to the
				// main thread.
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// Null means the request failed or threw; an empty list still builds the
						// adapter and shows an empty list.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new GiftsNewAndExclusiveActivityAdapter(list, lv, GiftsListActivity.this);
							// On older platform versions ListView accepts footers only if they are
							// added before setAdapter, hence this order.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							// The scroll listener is attached only once the adapter exists,
							// because onScrollStateChanged reads adapter.
							lv.setOnScrollListener(GiftsListActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * 取一页该类型的礼包；失败返回null，成功返回（可能为空的）列表。
	 */
	public List<GiftsItem> getListData(int pageNum) {
		List<GiftsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// The page size is fixed at 12, and page numbers start at 1.
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("giftType", giftType));
			JSONObject resultObj = MyHttpClient.executePost("http://www.gamebox.example/gamebox/gameGift/gameGiftList", param);
			if (resultObj != null) {
				// Success is the string "true" in flag. Otherwise the server's msg is shown and
				// the method returns null, as it does when resultObj is null.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<GiftsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							GiftsItem item = GiftsItem.compileItem(array.getJSONObject(i));
							// Entries that compileItem rejects are dropped, so a page can hold
							// fewer than 12 items.
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 5 and visibleItemCount 8 give lastItem 13.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// adapter.getCount excludes the footer. With 12 gifts, once the last gift row is
			// visible and scrolling stops, lastItem reaches at least 12 and the next page is
			// requested.
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			// Images are refreshed each time scrolling settles, whether or not a page load starts.
			adapter.updateAllImg();
		}
	}

	class RefreshListTask extends AsyncTask<Void, Void, List<GiftsItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// This runs on the main thread before the background work, so a second idle event
			// cannot start a parallel load.
			canpaging = false;
		}

		@Override
		protected List<GiftsItem> doInBackground(Void... urls) {
			return getListData(pageNo + 1);
		}

		@Override
		protected void onPostExecute(List<GiftsItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo++;
				// Whether paging continues is decided by addData's return value.
				canpaging = adapter.addData(list);
			} else {
				// 加载失败或没有网络时允许稍后重试，有网络时空页当作已经到底
				canpaging = list == null || !ToolUtils.checkNetworkAvailable();
			}
		}
	}

	private View initFooterView() {
		// The footer is inflated once and the same view is reused.
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
			startActivity(new Intent(this, SearchGiftsActivity.class));
			break;
		case R.id.fail_btn:
			init();
			break;
		}
	}

}
