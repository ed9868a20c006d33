/*
 * Shows games with gift packs, fetched from the server 12 at a time. initFragment loads page
 * pageNo on MyApp's pool thread and sets up the list through MyApp.handler. Afterwards, stopping a
 * scroll at the end starts RefreshListTask for the next page, and a pull-down runs
 * RefreshDataTask, which reloads page 1 and replaces the rows. canpaging allows one paging task at
 * a time and stops paging at the end of the list. refreshGen lets a refresh invalidate paging
 * results still in flight. onCreateView only returns the view; within this class, loading starts
 * only when initFragment is called, for example from the fail button.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.ff.adapter.GiftsGameFragmentListAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.mopovip.EditForumActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RobGiftsListFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {
	View rootview;
	int pageNo = 1;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	Button fail_btn;
	ListView lv;
	private View footerView;
	int lastItem;
	GiftsGameFragmentListAdapter adapter;
	Context mContext;
	/**
	 * Cleared while a page request runs and once the list is judged finished; set again on
	 * success, on failure and after a refresh.
	 */
	boolean canpaging = true;
	/**
	 * Advances each time a pull-down refresh replaces the rows; page results from an earlier
	 * value are discarded.
	 */
	int refreshGen = 0;
	MyPullToRefreshView mPullListView;
	RelativeLayout relativelayout;
	/**
	 * Read from the arguments set by newInstance and forwarded to EditForumActivity.
	 */
	String blockId = "";
    
	/**
	 * The id goes into the arguments Bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static RobGiftsListFragment newInstance(String id){
		RobGiftsListFragment f= new RobGiftsListFragment(); 
		Bundle b = new Bundle(); 
		b.putString("blockId", id); 
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			 blockId = args.getString("blockId");
		}
		// mContext is set in onAttach, which the framework calls before onCreate.
		rootview = View.inflate(mContext, R.layout.rob_gifts_list_fragment, null);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootview;
	}
	
	@Override
	public void initFragment() {
		uninit = false;
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData(pageNo);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (list == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						}else {
							mPullListView.setVisibility(View.VISIBLE);
							lv = mPullListView.getRefreshableView();
							lv.setFooterDividersEnabled(false);
							lv.setHeaderDividersEnabled(false);
							lv.setDivider(MyApp.getInstance().getResources().getDrawable(R.drawable.divider_h_eeeeee));
							lv.setDividerHeight(MyApp.getInstance().getDPsize(1));
							LoadingLayout.setLastUpdateTime(mPullListView);
							mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									new RefreshDataTask().execute();
								}
								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
								}
							});
							adapter = new GiftsGameFragmentListAdapter(list, lv, mContext);
							// The footer is added before setAdapter, which older Android versions
							// require for footers.
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(RobGiftsListFragment.this);
						}
					}
				});

			}
		});
	}

	/**
	 * Blocks on the network and returns null on failure. When the server flag is not "true", the
	 * server message is shown through ToolUtils and null is returned.
	 */
	public List<SoftItem> getListData(int pageNum) {
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			JSONObject resultObj = MyHttpClient.executePost("http://www.rankings-host.example/app/gameGift/loadHotGames", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem item = SoftItem.compileItem(obj);
							if (item!=null) {
								list.add(item);
							}
						}
					}
				}else {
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
		// Index one past the last visible row. For example, firstVisibleItem 5 with 7 visible rows
		// gives 12, which triggers paging when the adapter reports 12 items.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging starts only when scrolling comes to rest at the end, and only if no other
			// page task is running.
			if (lastItem >= adapter.getCount()) {
				if (canpaging) {
					new RefreshListTask().execute();
				}
			}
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
	
	public void onResume() {
		super.onResume();
		DataPoint.onPageStart(RobGiftsListFragment.class.getSimpleName());
	};

	@Override
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(RobGiftsListFragment.class.getSimpleName());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			Intent intent = new Intent(mContext, EditForumActivity.class);
			intent.putExtra("blockId", blockId);
			startActivityForResult(intent, 1);
			break;
		case R.id.fail_btn:
			initFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflated once and reused, so the paging task toggles the same view that sits in the list.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(mContext, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void initView() {	
		loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
		relativelayout = (RelativeLayout) rootview
				.findViewById(R.id.relativelayout);
		fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mPullListView = (MyPullToRefreshView) rootview.findViewById(R.id.mPullListView);
	}

	class RefreshListTask extends AsyncTask<Void, Void, List<SoftItem>> {
		int gen;

		protected void onPreExecute() {
			// The generation is captured before the fetch so a refresh finishing meanwhile can be
			// detected.
			gen = refreshGen;
			footerView.setVisibility(View.VISIBLE);
			canpaging = false;
		}

		protected List<SoftItem> doInBackground(Void... urls) {
			// Requests the page after pageNo; the counter itself changes only when results arrive.
			return getListData(pageNo + 1);
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(List<SoftItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// A refresh replaced the rows during this fetch, so this page would append onto the
			// wrong data.
			if (gen != refreshGen) {
				return;
			}
			if (list != null && list.size() > 0) {
				// pageNo advances on any non-empty page; if addData returns false, paging is also
				// closed.
				pageNo++;
				if (adapter.addData(list)) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			}  else {
				// After a failed page, or an empty page while the network is down, paging stays open
				// so a later scroll retries. After an empty page with the network up, the list is
				// treated as finished.
				if (list == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				}else {
					canpaging = false;
				}
			}
		}
	}
	
	private class RefreshDataTask extends AsyncTask<Void, Void, List<SoftItem>> {
		@Override
		protected List<SoftItem> doInBackground(Void... params) {
			// Always page 1, because a refresh replaces the rows rather than prepending to them.
			return getListData(1);
		}

		@Override
		protected void onPostExecute(List<SoftItem> result) {
			if (result != null) {
				pageNo = 1;
				// Bumping the generation makes any page task already in flight drop its result.
				refreshGen++;
				adapter.setData(result);
				canpaging = true;
			}
			// Runs whether or not the request succeeded, so the refresh indicator is always
			// dismissed.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.resetHasMoreData();
			LoadingLayout.setLastUpdateTime(mPullListView);
			super.onPostExecute(result);
		}
	}

}
