/*
 * Shows a paged, pull-to-refresh list of gift packs fetched as JSON from the lottery server, and
 * opens a gift screen when a row is tapped. onResume and the pull gestures call getGiftPecks,
 * which runs requestGiftPecks on the app's core thread pool. That method parses one page and posts
 * MESSAGE_SUCCESS or MESSAGE_FAILED to mHandler, which merges the items into mGiftPecks and
 * refreshes GiftAdapter on the main thread. The flags mIsInit, mIsLoading and mIsRefreshing record
 * which kind of request is in flight, so the matching spinner is closed when the reply arrives and
 * pull-up and pull-down never overlap.
 */
package com.sky.maopao.lottery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.http.RequestManager;
import com.sky.mopovip.model.GiftPeck;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftPeckListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView mTitle;
	private ProgressBar mProgressBar;
	private MyPullToRefreshView mRefreshView;
	private ListView mGiftList;

	/**
	 * Backing list for GiftAdapter; it stays null until the first successful page and is changed
	 * only by mergeGiftPecks, which runs on the main thread.
	 */
	private List<GiftPeck> mGiftPecks;
	private GiftAdapter mAdapter;
	/**
	 * Sent as the page size with every request, and also used to work out the next page number and
	 * to judge whether more data exists.
	 */
	private static final int PAGE_SIZE = 50;
	// 是否正在加载中，设置为加载中，直到当前页加载结束
	private boolean mIsLoading;
	/**
	 * Set for two seconds after a tap on a row past the end of mGiftPecks, so repeated taps there
	 * are ignored until the delayed reset in onItemClick runs.
	 */
	private boolean mIsLoadMore;
	/**
	 * True while a pull-down refresh of page 1 is in flight; set in onPullDownToRefresh and
	 * cleared when its reply is handled.
	 */
	private boolean mIsRefreshing;

	/**
	 * True from onCreate until the first reply, marking the request whose completion hides the
	 * full-screen mProgressBar instead of a pull spinner.
	 */
	private boolean mIsInit;

	/**
	 * Set by requestGiftPecks from the latest reply; while true, pull-up only shows a toast and
	 * sends no request.
	 */
	private boolean mNoMore;

	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_FAILED = 1;

	/**
	 * Error text written by the worker thread just before it posts MESSAGE_FAILED, then shown by
	 * mHandler.
	 */
	private String mGiftPeckListMsg;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; after a request,
	 * the list and the refresh widgets are touched only from here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				if (mIsInit) {
					mProgressBar.setVisibility(View.GONE);
				}
				// arg1 carries the page number the server reported, which decides in
				// mergeGiftPecks whether the list is replaced or extended.
				mergeGiftPecks(msg.arg1, (List<GiftPeck>) msg.obj);
				updateAdapter();
				break;
			case MESSAGE_FAILED:
				ToolUtils.showmsg(mGiftPeckListMsg);
				if (mIsInit) {
					mIsInit = false;
					mProgressBar.setVisibility(View.GONE);
				}
				// Each flag that is set is cleared and its spinner closed, so the next pull
				// gesture is accepted again after a failure.
				if (mIsLoading) {
					mIsLoading = false;
					mRefreshView.onPullUpRefreshComplete();
				}
				if (mIsRefreshing) {
					mIsRefreshing = false;
					mRefreshView.onPullDownRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	public static void startTo(Activity fromActivity, String title) {
		Intent intent = new Intent(fromActivity, GiftPeckListActivity.class);
		intent.putExtra("title", title);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_peck);
		mTitle = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mRefreshView = (MyPullToRefreshView) findViewById(R.id.gift_peck_list);
		mGiftList = mRefreshView.getRefreshableView();
		mGiftList.setDivider(getResources().getDrawable(R.color.common_divider_gray));
		mGiftList.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.dp4));
		findViewById(R.id.back).setOnClickListener(this);
		View view = findViewById(R.id.txt);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		mRefreshView.setPullLoadEnabled(true);
		mRefreshView.setPullRefreshEnabled(true);
		mGiftList.setOnItemClickListener(this);
		mRefreshView.setOnRefreshListener(this);
		LoadingLayout.setLastUpdateTime(mRefreshView);
		mAdapter = new GiftAdapter();
		mGiftList.setAdapter(mAdapter);

		// The first load is started from onResume, which follows onCreate, so the spinner shown
		// here is hidden by that first reply.
		mIsInit = true;
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1 as a loading request; on later resumes mIsInit is false, so
		// updateAdapter closes the pull-up spinner for it and the page replaces the current list.
		mIsLoading = true;
		getGiftPecks(1, PAGE_SIZE);
	}

	/**
	 * Page 1 replaces the list and any other page is appended, but the first reply creates the
	 * list whatever its page number. For example, with 50 items shown, page 2 adds items 51 to
	 * 100.
	 */
	private void mergeGiftPecks(int pageNo, List<GiftPeck> items) {
		if (mGiftPecks == null) {
			mGiftPecks = new ArrayList<GiftPeck>();
		} else if (pageNo == 1) {
			mGiftPecks.clear();
		}
		mGiftPecks.addAll(items);
	}

	private void updateAdapter() {

		// Only one branch runs, in the order init, loading, refreshing; the init branch also
		// clears mIsLoading because onResume set it for the first load.
		if (mIsInit) {
			mIsInit = false;
			mIsLoading = false;
		} else if (mIsLoading) {
			mIsLoading = false;
			mRefreshView.onPullUpRefreshComplete();
		} else if (mIsRefreshing) {
			mIsRefreshing = false;
			mRefreshView.onPullDownRefreshComplete();
		}

		if (mAdapter == null) {
			mAdapter = new GiftAdapter();
			mGiftList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getGiftPecks(final int reqPageNo, final int reqPageSize) {
		// The network call runs off the main thread, and its result comes back only through
		// mHandler.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				requestGiftPecks(reqPageNo, reqPageSize);
			}
		});

	}

	private void requestGiftPecks(final int reqPageNo, final int reqPageSize) {

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("pageNo", String.valueOf(reqPageNo)));
		param.add(new BasicNameValuePair("pageSize", String
				.valueOf(reqPageSize)));
		// The query is appended to the URL and is also passed as the pair list to executeGet.
		String paramStr = "?pageNo=" + reqPageNo + "&pageSize=" + reqPageSize;
		try {
			JSONObject responseObj = new JSONObject(MyHttpClient.executeGet(
					"http://www.lottery-app.example/app/sweepstake/gift/getGiftList" + paramStr, param));
			if (responseObj != null) {
				int code = responseObj.getInt("code");
				if (code == 200) {
					JSONObject resultObj = responseObj.getJSONObject("result");

					int pageNo = resultObj.getInt("pageNo");
					int pageSize = resultObj.getInt("pageSize");
					// These values are discarded, but getInt still throws when either key is
					// missing or not a number, which sends the request down the failure path.
					resultObj.getInt("totalRecord");
					resultObj.getInt("totalPage");
					// Uses the page size the server echoes back, not the number of items; a reply
					// with pageSize 50 leaves mNoMore false even if it held fewer items.
					mNoMore = (pageSize < PAGE_SIZE);
					JSONArray items = resultObj.getJSONArray("items");
					int count = items.length();
					List<GiftPeck> pageItems = new ArrayList<GiftPeck>();

					// Every listed field is required; a missing or mistyped one throws, and the
					// whole page is dropped in favour of the parse-error message.
					for (int i = 0; i < count; ++i) {
						JSONObject itemObj = items.getJSONObject(i);
						GiftPeck giftPeck = new GiftPeck(itemObj.getString("id"), 
								itemObj.getString("name"), 
								itemObj.getString("description"), 
								itemObj.getString("gameName"), 
								itemObj.getString("gameLogo"), 
								itemObj.getLong("startTime"), 
								itemObj.getLong("endTime"), 
								itemObj.getInt("totalCount"), 
								itemObj.getInt("remainCount"), 
								itemObj.getInt("viewCount"),
								itemObj.getInt("isHot"),
								itemObj.getInt("timeTiff"),
								itemObj.getInt("giftStatus"));
						pageItems.add(giftPeck);
					}
					mHandler.obtainMessage(MESSAGE_SUCCESS, pageNo, 0, pageItems).sendToTarget();
				} else {
					mGiftPeckListMsg = responseObj.getString("msg");
					mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
				}
			}
		} catch (Exception e) {
			// Any network, JSON or missing-key error lands here, so the user sees the generic
			// parse-error text rather than a server message.
			mGiftPeckListMsg = getString(R.string.analyze_data_exception);
			mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.txt:
			onClickRecord();
			break;
		default:
			break;
		}
	}

	private void onClickRecord() {
		PrizeRecordActivity.startTo(this, PrizeRecordActivity.TYPE_GIFT_PECK);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Positions at or beyond the list size have no gift, so such a tap only starts the
		// two-second mark kept in mIsLoadMore.
		if (position >= mGiftPecks.size()) {
			if (!mIsLoadMore) {
				mIsLoadMore = true;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsLoadMore = false;
					}
				}, 2000);
			}
		} else {
			GiftPeck peck = mGiftPecks.get(position);
			if (peck != null) {
				GiftPageLotteryActivity.startTo(this, peck.mId, peck.mGiftName,
						peck.mDescription);
			}
			RequestManager.markVisitor(peck.mId, peck.mStatus);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while any request is in flight, so a refresh and a load-more never run at once.
		if (!mIsRefreshing && !mIsLoading) {
			mIsRefreshing = true;
			getGiftPecks(1, PAGE_SIZE);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!mIsLoading && !mIsRefreshing) {
			if (mNoMore) {
				ToolUtils.showmsg(getString(R.string.no_more_gift_peck_info));
			} else {
				mIsLoading = true;
				// The next page is the number of full pages held plus one: 50 items gives page 2,
				// 100 gives page 3, and 30 gives page 1, which mergeGiftPecks then treats as a
				// replacement.
				getGiftPecks(
						(mGiftPecks != null ? mGiftPecks.size() / PAGE_SIZE + 1
								: 1), PAGE_SIZE);
			}
		}
	}

	/**
	 * Reads mGiftPecks directly, so it shows nothing until the first page is merged, and it
	 * changes only after notifyDataSetChanged in updateAdapter.
	 */
	final class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mGiftPecks != null ? mGiftPecks.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (mGiftPecks != null ? mGiftPecks.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated and its child views are cached in a ViewHolder tag only once;
			// a reused row reads the holder back instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GiftPeckListActivity.this)
						.inflate(R.layout.item_gift_peck, null, false);
				holder.mGameImg = (ImageView) convertView
						.findViewById(R.id.game_logo);
				holder.mDescription = (TextView) convertView
						.findViewById(R.id.description);
				holder.mGameName = (TextView) convertView
						.findViewById(R.id.game_name);
				holder.mGiftName = (TextView) convertView
						.findViewById(R.id.gift_peck_name);
				holder.mGiftDate = (TextView) convertView
						.findViewById(R.id.gift_peck_time);
				holder.mRemainCount = (TextView) convertView
						.findViewById(R.id.gift_peck_remain_count);
				holder.mGiftCount = (TextView) convertView
						.findViewById(R.id.gift_peck_count);
				holder.mGiftVisitorCount = (TextView) convertView
						.findViewById(R.id.visitor_count);
				holder.mGiftStatus = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GiftPeck  giftPeck = mGiftPecks.get(position);
			holder.mGameName.setText(giftPeck.mGameName);
			holder.mDescription.setText(giftPeck.mDescription);
			holder.mGiftName.setText(giftPeck.mGiftName);
			// Shows the start and end times as month-day, for example 03-01~03-15.
			holder.mGiftDate
					.setText(ToolUtils.formatDateLong2String(
							"MM-dd", giftPeck.mStartTime) + "~" + ToolUtils.formatDateLong2String("MM-dd", giftPeck.mEndTime));
			holder.mRemainCount.setText(String.valueOf(giftPeck.mRemainCount));
			holder.mGiftCount.setText("/"
					+ String.valueOf(giftPeck.mTotalCount));
			holder.mGiftVisitorCount.setText(getString(R.string.visit_state, giftPeck.mViewCount));
			// Status 2 gets the green background; every other value, including unknown ones, gets
			// gray.
			if (giftPeck.mStatus == 2) {
				holder.mGiftStatus.setBackgroundResource(R.drawable.ic_bg_btn_status_green);
			} else {
				holder.mGiftStatus
						.setBackgroundResource(R.drawable.ic_bg_btn_status_gray);
			}
			holder.mGiftStatus.setText(getStatus(giftPeck.mStatus));

			// The game logo is loaded asynchronously into this row's image view at 64dp square.
			AsyncListIconLoader
					.getInstance(getApplicationContext())
					.loadIcon(
							AsyncListIconLoader.getSmallHeadPicPrefix(GiftPeckListActivity.this, 64,
									giftPeck.mGameLogo),
							holder.mGameImg,
							false,
							getResources().getDimensionPixelSize(R.dimen.dp64),
							getResources().getDimensionPixelSize(R.dimen.dp64),
							true);
			return convertView;
		}

		/**
		 * Maps 1, 2 and 3 to not started, started and stopped; any other value keeps the unknown
		 * text.
		 */
		private String getStatus(int status) {
			String statusStr = getString(R.string.unknown);
			switch (status) {
			case 1:
				statusStr = getString(R.string.not_start);
				break;
			case 2 :
				statusStr = getString(R.string.started);
				break;
			case 3:
				statusStr = getString(R.string.stopped);
				break;
			}
			return statusStr;
		}
	}

	/**
	 * Caches one row's child views so getView does not search the layout again when a row is
	 * reused.
	 */
	final class ViewHolder {
		public ImageView mGameImg;
		public TextView mGiftName;
		public TextView mGameName;
		public TextView mDescription;
		public TextView mGiftDate;
		public TextView mRemainCount;
		public TextView mGiftCount;
		public TextView mGiftVisitorCount;
		public TextView mGiftStatus;
	}

}
