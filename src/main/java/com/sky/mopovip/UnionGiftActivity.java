/*
 * Lists a society's gifts, or only one cached gift when a giftId extra is given. init fetches the
 * first page of 12 on the core thread pool and posts the result back through MyApp.handler. The
 * posted step either shows the network-error layout, whose button retries, or fills the list and
 * adds a loading footer. In list mode, a scroll that comes to rest at the end starts a
 * RefreshListTask for the next page; canpaging stops a second load while one runs and stops
 * loading once the list has ended. The header's right button shares the society through
 * SharePopup.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.UnionGiftListActivityAdapter;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ShareConstans;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionGiftActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	String giftId;
	public String societyId;
	Button fail_btn;
	RelativeLayout net_err_lay;
	ListView lv;
	ProgressBar loading_progressBar;
	/**
	 * When this is set, the list shows only this gift and no scroll listener is attached, so no
	 * further pages load.
	 */
	UnionGiftItem giftItem;
	UnionItem item;

	public static Intent getStartIntent(Context mContext, String societyId,
			String giftId) {
		Intent intent = new Intent(mContext, UnionGiftActivity.class);
		if (societyId != null)
			intent.putExtra("societyId", societyId);
		if (giftId != null)
			intent.putExtra("giftId", giftId);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_gift_activity);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title.setText("公会礼包");
		Button maintab_activity_head_right_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setVisibility(View.VISIBLE);
		maintab_activity_head_right_btn
				.setBackgroundResource(R.drawable.share);
		maintab_activity_head_right_btn.setOnClickListener(this);

		societyId = getIntent().getStringExtra("societyId");
		giftId = getIntent().getStringExtra("giftId");

		item = UnionItem.getInstance(societyId);

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		// With a giftId, the cached gift's name replaces the default title.
		if (giftId != null) {
			giftItem = UnionGiftItem.getItemFromCache(giftId);
			title.setText(giftItem.getName());
		}

		init();
	}

	public void init() {

		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				// Single-gift mode skips the network, so list is never null here and the error
				// layout cannot appear.
				if (giftItem != null) {
					list = new ArrayList<UnionGiftItem>();
					list.add(giftItem);
				} else
					list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new UnionGiftListActivityAdapter(list,
									lv, UnionGiftActivity.this, societyId);
							// The footer is added before setAdapter, and RefreshListTask shows and
							// hides this same view while a page loads.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							if (giftItem == null)
								lv.setOnScrollListener(UnionGiftActivity.this);
						}
					}
				});
			}
		});
	}

	List<UnionGiftItem> list;
	int lastItem;
	/**
	 * Number of the last page added to the list; it starts at 1 and grows only when a page returns
	 * at least one item.
	 */
	int pageNo = 1;
	UnionGiftListActivityAdapter adapter;
	boolean canpaging = true;

	/**
	 * Returns null when the response is null, when its flag is not "true", or when an exception is
	 * thrown before the list is created. A successful response gives a list, possibly empty, of
	 * the items that compileItem could build; an exception during parsing returns the items
	 * already added.
	 */
	public List<UnionGiftItem> getListData(int pageNum) {
		List<UnionGiftItem> list = null;

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj;
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("societyId", societyId));

			resultObj = MyHttpClient.executePost(
					"http://www.appserver.example/api/societyGame/listAllGifts",
					param);

			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<UnionGiftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							UnionGiftItem item = UnionGiftItem.compileItem(obj);
							if (item != null)
								list.add(item);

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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible row; for example, first 5 with 8 visible gives 13.
		this.lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// The footer counts as a visible row but is not in adapter.getCount(), so resting with
			// it in view meets the test: for example, 12 gifts with first 5 and 8 visible gives 13
			// >= 12.
			if (lastItem >= adapter.getCount() && canpaging) {
				// 滑到底部，加载下一页
				new RefreshListTask().execute();

			}
			adapter.updateAllImg();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	private View footerView;

	private View initFooterView() {
		if (footerView == null)
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		return footerView;
	}

	class RefreshListTask extends AsyncTask<Void, Void, List<UnionGiftItem>> {

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Paging is off for the length of the load, so another idle at the bottom does not
			// start a second task.
			canpaging = false;
		}

		@Override
		protected List<UnionGiftItem> doInBackground(Void... urls) {
			// pageNo itself is advanced only in onPostExecute, so a failed load asks for the same
			// page again on the next try.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<UnionGiftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				pageNo += 1;
				// Paging stays on only when addData returns true; otherwise no further page loads
				// start.
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else
					canpaging = false;

			} else {
				// A failed load, or an empty result with no network, leaves paging on so a later
				// scroll retries. An empty result with a working network is the end of the list.
				if (list == null || !ToolUtils.checkNetworkAvailable())
					canpaging = true;
				else
					canpaging = false;
			}

		}
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			//分享
			PopupWindow sharePopup = new SharePopup(this,
					SharePopup.getShareList(true), "0",
					ShareConstans.unionGiftOld, item.getId(), item.getPic(),
					item.getShareTitle(), item.getShareDesc(),
					SharePopup.getTargetUrl(), AsyncListIconLoader
							.getSmallHeadPicPrefix(this, 240, item.getPic()),
					item.getId());
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP,
					0, 0);
			break;
		case R.id.fail_btn:
			// Retry reruns init, which fetches pageNo again and rebuilds the adapter.
			init();
			break;
		}
	}
}
