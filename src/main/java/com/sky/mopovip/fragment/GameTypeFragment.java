/*
 * Shows one category of games as a list that grows page by page, fetched with HTTP POST off the
 * main thread and extended as the user scrolls to the bottom. The view tree is inflated once in
 * onCreate and reused by onCreateView. initFragment loads the first page on the app's thread pool,
 * then on the main thread builds the adapter, adds the loading footer and attaches the scroll
 * listener. When scrolling stops at the end, RefreshListTask fetches the next page, and canpaging
 * stops overlapping or further requests. While resumed, the fragment is registered with the
 * download manager under its sort type, so download progress reaches the adapter through
 * Download_Notify.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.HomeActivitySoftListAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.GameTypeActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.BannerItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameTypeFragment extends BaseFragment {

	/**
	 * Last page loaded so far, counted from 1. The first load requests it directly, and each
	 * successful append moves it up by one.
	 */
	int pageNo = 1;
	private List<SoftItem> list;
	/**
	 * Cleared while a page request runs, and left off once the server returns an empty page while
	 * online or the adapter rejects data.
	 */
	boolean canpaging = true;// 是否可以分页
	private ListView lv;
	private View rootview;
	private View footerView;
	private HomeActivitySoftListAdapter adapter;
	private Context mContext;
	/**
	 * The value GameTypeActivity.RECOMMEND_SEARCH_ID switches every fetch to the by-grade
	 * endpoint; any other value is sent as the type filter.
	 */
	String search_id;
	/**
	 * Also picks the download-manager slot this fragment registers in, and only the ALL value
	 * loads data from onCreateView.
	 */
	String sortType;

	Button fail_btn;
	RelativeLayout net_err_lay;
	ProgressBar loading_progressBar;
	RelativeLayout relativelayout;

	public static GameTypeFragment newInstance(String search_id, String sortType) {
		GameTypeFragment f = new GameTypeFragment();
		Bundle b = new Bundle();
		b.putString("search_id", search_id);
		b.putString("sortType", sortType);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			search_id = args.getString("search_id");
			sortType = args.getString("sortType");
		}
		// Inflated here rather than in onCreateView so the same view tree is returned on every
		// onCreateView call. mContext is already set because onAttach runs before onCreate.
		rootview = View.inflate(mContext, R.layout.game_type_all_fragment, null);
		lv = (ListView) rootview.findViewById(R.id.lv);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Other sort types return the view without data; their first load happens only when
		// initFragment is called from elsewhere.
		if (GameTypeActivity.ALL.equals(sortType)) {
			initFragment();
		}
		return rootview;
	}

	@Override
	public void initFragment() {
		uninit = false;
		// The progress bar shows and the error layout hides before the request, so a repeated call
		// starts from a clean state.
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = GameTypeActivity.RECOMMEND_SEARCH_ID.equals(search_id) ? getListData(pageNo)
						: getListDataByType(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null list means the request failed, the flag was not "true", or
						// parsing threw; an empty list still builds the adapter.
						if(list == null){
							net_err_lay.setVisibility(View.VISIBLE);
						}else{
							lv.setVisibility(View.VISIBLE);
							adapter = new HomeActivitySoftListAdapter(list, lv,
									mContext, false , true , 0);
							// The footer is added before setAdapter so the ListView can show it on
							// all platform versions. initFooterView hands back the same instance
							// on every call.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							// The listener is attached only after the adapter exists, which lets
							// onScrollStateChanged use adapter without a null check.
							lv.setOnScrollListener(onScrollListener);
						}
					}
				});
			}
		});
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(mContext, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	/**
	 * 
	 * @Title: getListData
	 * @Description: 获取游戏列表信息
	 * @return: List<SoftItem>
	 */
	private List<SoftItem> getListData(int pageNum) {
		// Returns null when the response is missing, its flag is not "true" or parsing throws, and
		// a possibly empty list otherwise. Items that SoftItem.compileItem returns as null are
		// dropped, so a page may hold fewer than 12.
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj = null;
		try {
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("grade", "2"));
			resultObj = MyHttpClient
					.executePost(
							"http://www.gamebox.example/gamebox/game/loadAllByGrade", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem item = SoftItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					// The server's message is shown to the user, and null is still returned.
					String msg = resultObj.getString("msg");
					ToolUtils.showmsg(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same null and empty rules as getListData, but filters by search_id as the type and orders by
	 * sortType.
	 */
	public List<SoftItem> getListDataByType(int pageNum) {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj = null;
		try {
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", 12 + ""));
			param.add(new BasicNameValuePair("type", search_id));
			param.add(new BasicNameValuePair("sortType", sortType));
			resultObj = MyHttpClient.executePost(
					"http://www.gamebox.example/gamebox/game/loadAllByType",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem item = SoftItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					String msg = resultObj.getString("msg");
					ToolUtils.showmsg(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 
	 * @Title: getBannerListData
	 * @Description: 获取FLASH信息
	 * @return: List<BannerItem>
	 */
	public List<BannerItem> getBannerListData() {
		// Starts with an empty list, so any failure returns an empty list rather than null.
		List<BannerItem> list = new ArrayList<BannerItem>();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj = null;
		try {
			resultObj = MyHttpClient.executePost(
					"http://www.gamebox.example/gamebox/index/loadAdvs", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// Here result is itself the array, not an object wrapping results as in the
					// paged endpoints.
					JSONArray array = resultObj.getJSONArray("result");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							BannerItem item = BannerItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					String msg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: Download_Notify
	 * @Description: 通知 Fragment 某个下载任务的下载进度变化
	 * @param downItem
	 * @return: void
	 */
	public void Download_Notify(DownLoadFile downItem) {
		// Progress that arrives before the first page loads is dropped, since no adapter exists
		// yet.
		if (adapter != null) {
			adapter.downloadNotify(downItem);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume lets rows show download state that changed while the fragment was
		// paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Registers this instance in the manager slot named for its sort type; sortType values
		// other than these three register nothing.
		if (GameTypeActivity.ALL.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.registGameTypeFragmentAll(this);
		} else if (GameTypeActivity.HOT.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.registGameTypeFragmentHot(this);
		} else if (GameTypeActivity.NEW.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.registGameTypeFragmentNew(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy rather than onPause keeps progress notifications arriving
		// while the fragment is paused.
		if (GameTypeActivity.ALL.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.unRegistGameTypeFragmentAll();
		} else if (GameTypeActivity.HOT.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.unRegistGameTypeFragmentHot();
		} else if (GameTypeActivity.NEW.equals(sortType)) {
			MyDownloadManager.getInstance(mContext)
					.unRegistGameTypeFragmentNew();
		}
	}

	int lastItem;
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The count includes the footer. For example, with 12 rows plus the footer, a first
			// visible index of 5 and 8 visible items gives 13.
			lastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑动状态
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Example: with 12 adapter rows, a lastItem of 13 is at least 12, so the next page
				// loads once scrolling stops at the bottom.
				if (lastItem >= adapter.getCount()) {
					if (canpaging) {
						new RefreshListTask().execute();
					}
				}
				// Images are refreshed on every idle state, not only after paging.
				adapter.updateAllImg();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指接触状态
				break;
			}
		}
	};

	class RefreshListTask extends AsyncTask<Void, Void, List<SoftItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Cleared before the fetch so idle scrolls during the request start no second task.
			canpaging = false;
		}
		@Override
		protected List<SoftItem> doInBackground(Void... urls) {
			// Requests the page after pageNo without changing it. pageNo moves only when data
			// arrives, so a failed fetch of page 3 is retried as page 3.
			return GameTypeActivity.RECOMMEND_SEARCH_ID.equals(search_id) ? getListData(1 + pageNo)
					: getListDataByType(1 + pageNo);
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override
		protected void onPostExecute(List<SoftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// A null (failed) result, or an empty one while offline, re-enables paging so the next
			// idle scroll retries. An empty result while online is taken as the end of the data, and
			// paging stays off.
			if (list != null && list.size() > 0) {
				pageNo++;
				boolean addDataSucc = adapter.addData(list);
				
				if(addDataSucc){
					// Posting queues the image refresh behind work already waiting on the main
					// thread instead of running it inside onPostExecute.
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				}else{
					// If the adapter refuses the data, paging stays off.
					canpaging = false;
				}
			} else {
				if (list == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			}
		}
	}

	public void initView() {
		// Binds views from rootview, so it must run after the inflation in onCreate. The retry
		// button is routed to onClick, which has an empty body in this class.
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);

		relativelayout = (RelativeLayout) rootview.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
	}

}
