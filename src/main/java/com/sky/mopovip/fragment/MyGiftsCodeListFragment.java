/*
 * Shows a paged list of the user's gift codes, filtered by the codeType sent to the server from
 * blockId. onAttach stores the context, onCreate inflates the layout and binds views through
 * initView, and onCreateView starts the first load through initFragment. getListData does the
 * blocking fetch and parsing. initFragment runs it on the core pool and builds the adapter on the
 * main handler, while later pages come from RefreshListTask when a scroll stops at the end.
 * pageNo, canpaging and lastItem are shared between the scroll callbacks and that task.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.MyGiftsCodeListAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.EditForumActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.MyGiftsCodeItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼包码列表
 */
public class MyGiftsCodeListFragment extends BaseFragment implements
		OnClickListener, OnScrollListener {

	/**
	 * Set in onAttach, which the framework calls before onCreate, so the inflate in onCreate
	 * already has a context.
	 */
	Context mContext;
	/**
	 * 已经淘礼包
	 */
	public static final String YITAO = "0";
	/**
	 * 已经领礼包
	 */
	public static final String YILING = "1";
	/**
	 * 当前页码
	 */
	int pageNo = 1;
	/**
	 * 当前板块id
	 */
	String blockId = "";
	ListView lv;
	View rootview;
	MyGiftsCodeListAdapter adapter;
	private View footerView;
	/**
	 * Cleared while a page request is in flight, and when an empty page or the adapter's addData
	 * result ends paging, so idle scrolls don't start duplicate or useless loads.
	 */
	boolean canpaging = true;
	/**
	 * Index just past the last visible row, counting the footer row; it is compared with the
	 * adapter count to detect the end of the list.
	 */
	int lastItem;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	RelativeLayout relativelayout;
	Button fail_btn;

	public static MyGiftsCodeListFragment newInstance(String bid) {
		MyGiftsCodeListFragment f = new MyGiftsCodeListFragment();
		Bundle b = new Bundle();
		b.putString("blockId", bid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			blockId = b.getString("blockId");
		}
		// Inflated here rather than in onCreateView so the view references exist before
		// initFragment uses them.
		rootview = View.inflate(mContext, R.layout.my_gifts_code_list_fragment,
				null);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initFragment();
		return rootview;
	}

	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The network call blocks, so it runs on the shared pool and only the view updates are
		// posted back to the main handler.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null result means the request or parsing failed, so the retry layout
						// with fail_btn is shown; an empty list is a successful load with nothing
						// in it.
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							adapter = new MyGiftsCodeListAdapter(list, lv,
									mContext);
							// The footer is added before setAdapter, which older platform versions
							// require for footers to appear.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(MyGiftsCodeListFragment.this);
							if (list.size() == 0) {
								// Only "1" picks the received-gifts message; any other blockId
								// gets the other one.
								if (YILING.equals(blockId)) {
									ToolUtils.showmsg("还没有领过礼包,快去领吧!");
								} else {
									ToolUtils.showmsg("还没有淘过礼包,快去淘吧!");
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null when the response is missing, its flag isn't "true", or any exception is
	 * thrown, including a missing key. Otherwise it returns a list, possibly empty, that skips
	 * entries compileItem returns null for. Each page asks for 12 items.
	 */
	public List<MyGiftsCodeItem> getListData(int pageNo) {
		List<MyGiftsCodeItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		try {
			param.add(new BasicNameValuePair("codeType", blockId));
			param.add(new BasicNameValuePair("pageNo", pageNo + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.giftserver.example/app/gameGift/loadMyGiftList",
					param);
			if (null != resultObj) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject result = resultObj.getJSONObject("result");
					JSONArray array = result.getJSONArray("results");
					list = new ArrayList<MyGiftsCodeItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							MyGiftsCodeItem item = MyGiftsCodeItem
									.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					// When the flag isn't "true", the server's msg is shown and list stays null.
					ToolUtils.showmsg(resultObj.getString("msg"));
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
		// Example: first visible 4 with 9 rows on screen gives 13. With 12 adapter items plus the
		// footer, 13 >= 12, so reaching the footer counts as the end.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Checked only when scrolling settles, not on every onScroll call.
			if (lastItem >= adapter.getCount()) {
				if (canpaging) {
					new RefreshListTask().execute();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.maintab_activity_head_right_btn:

			Intent intent = new Intent(mContext, EditForumActivity.class);
			// Passes the current blockId on to the editor screen.
			intent.putExtra("blockId", blockId);
			startActivityForResult(intent, 1);
			break;
		case R.id.fail_btn:
			// Retries the first load with the current pageNo after a failure.
			initFragment();
			break;
		default:
			break;
		}
	}

	class RefreshListTask extends
			AsyncTask<Void, Void, List<MyGiftsCodeItem>> {
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Dropped before the fetch so further idle scroll events can't start another task for
			// the same page.
			canpaging = false;
		}

		@Override
		protected List<MyGiftsCodeItem> doInBackground(Void... urls) {
			// Reads pageNo without changing it. The counter moves only in onPostExecute after a
			// non-empty page, so a failed request asks for the same page again.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(List<MyGiftsCodeItem> newlist) {
			footerView.setVisibility(View.INVISIBLE);
			if (newlist != null && newlist.size() > 0) {
				pageNo++;
				// The boolean returned by addData decides whether more pages are requested.
				if (adapter.addData(newlist)) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			} else {
				// After a failed load, or with no network, paging stays enabled so a later scroll
				// retries. With a network, an empty page ends paging.
				if (newlist == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			}
		}
	}

	/**
	 * Inflates the footer once and reuses it, so RefreshListTask always toggles the same view the
	 * list shows.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(mContext, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void initView() {
		loading_progressBar = (ProgressBar) rootview
				.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout = (RelativeLayout) rootview
				.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) rootview.findViewById(R.id.lv);
		// Hides the divider above the loading footer.
		lv.setFooterDividersEnabled(false);
	}

}
