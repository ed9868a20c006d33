/*
 * Loads and lists one page of prize records for the current user and for the type given in the
 * intent. onCreate builds the views, then runs requestRecords on the app's core thread pool.
 * requestRecords parses the JSON reply and posts either the record list or a failure to mHandler.
 * The handler runs on the main thread, swaps mRecords and refreshes PrizeRecordAdapter, which
 * reads that field directly.
 */
package com.sky.maopao.lottery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的奖品: the current user's prize records of one kind of lottery, newest first as the server
 * sends them. type 1 = 礼包抽奖 (content is the gift code), 2 = N币抽奖, 3 = 竞拍.
 */
public class PrizeRecordActivity extends Activity implements View.OnClickListener {

	public static final int TYPE_GIFT_PECK = 1;
	public static final int TYPE_N_COIN = 2;
	public static final int TYPE_AUCTION = 3;

	/**
	 * Only pageNo=1 is ever requested, so at most this many records are shown.
	 */
	private static final int PAGE_SIZE = 50;

	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_FAILED = 1;

	private int mType;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private TextView mEmptyView;

	/**
	 * The handler replaces this list as a whole instead of appending to it, and the adapter reads
	 * the field on every call, so notifyDataSetChanged after the swap is enough.
	 */
	private List<PrizeRecord> mRecords = new ArrayList<PrizeRecord>();
	private PrizeRecordAdapter mAdapter;
	/**
	 * Written by the worker thread just before it posts MESSAGE_FAILED, and read by the handler
	 * when it shows the toast.
	 */
	private String mErrorMsg;

	/**
	 * Built during field initialisation on the main thread, so the handler runs there and can
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				// Only requestRecords sends MESSAGE_SUCCESS, and it always attaches a
				// List<PrizeRecord>, which is what makes this unchecked cast hold.
				mRecords = (List<PrizeRecord>) msg.obj;
				mAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_FAILED:
				ToolUtils.showmsg(mErrorMsg);
				break;
			default:
				break;
			}
			// The empty view is attached only after the first reply arrives, so the empty message
			// doesn't appear while the request is still loading.
			mListView.setEmptyView(mEmptyView);
		}
	};

	public static void startTo(Activity fromActivity, int type) {
		Intent intent = new Intent(fromActivity, PrizeRecordActivity.class);
		intent.putExtra("type", type);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_record);
		// If the extra is missing, the screen falls back to the gift-pack type.
		mType = getIntent().getIntExtra("type", TYPE_GIFT_PECK);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getTitleRes(mType));
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mListView = (ListView) findViewById(R.id.prize_record_list);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mAdapter = new PrizeRecordAdapter();
		mListView.setAdapter(mAdapter);

		mProgressBar.setVisibility(View.VISIBLE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				requestRecords();
			}
		});
	}

	/**
	 * Any value other than TYPE_N_COIN or TYPE_AUCTION, including unknown ones, gets the gift-pack
	 * title.
	 */
	private int getTitleRes(int type) {
		switch (type) {
		case TYPE_N_COIN:
			return R.string.prize_record_title_n_coin;
		case TYPE_AUCTION:
			return R.string.prize_record_title_auction;
		default:
			return R.string.prize_record_title_gift_peck;
		}
	}

	private void requestRecords() {
		// For user 42 and type 2 the query becomes "?userId=42&type=2&pageNo=1&pageSize=50".
		String paramStr = "?userId=" + UserInfo.getUserId() + "&type=" + mType + "&pageNo=1&pageSize="
				+ PAGE_SIZE;
		try {
			JSONObject respObj = MyHttpClient.executeGetObj(
					"http://www.lottery-host.example/app/sweepstake/prize/getPrizeRecordList" + paramStr, null);
			// A null response and a code other than 200 both go to the failure branch, and no
			// records are posted in either case.
			if (respObj != null && respObj.getInt("code") == 200) {
				JSONArray items = respObj.getJSONObject("result").getJSONArray("items");
				List<PrizeRecord> records = new ArrayList<PrizeRecord>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject itemObj = items.getJSONObject(i);
					// prizeName and takeTime are required, so if either is missing a JSONException
					// fails the whole page; content goes through optString and is "" when absent.
					records.add(new PrizeRecord(itemObj.getString("prizeName"),
							itemObj.optString("content"), itemObj.getLong("takeTime")));
				}
				mHandler.obtainMessage(MESSAGE_SUCCESS, records).sendToTarget();
			} else {
				// Shows the server's msg when there is one; if msg itself is missing, getString
				// throws and the catch shows the generic text.
				mErrorMsg = respObj != null ? respObj.getString("msg") : getString(R.string.prize_record_request_failed);
				mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
			}
		} catch (Exception e) {
			mErrorMsg = getString(R.string.prize_record_request_failed);
			mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * An immutable-in-practice row holder; mTakeTime is in milliseconds, since it is formatted as
	 * a date.
	 */
	static final class PrizeRecord {
		String mPrizeName;
		String mContent;
		long mTakeTime;

		PrizeRecord(String prizeName, String content, long takeTime) {
			mPrizeName = prizeName;
			mContent = content;
			mTakeTime = takeTime;
		}
	}

	final class PrizeRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since records carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; recycled rows keep their
			// ViewHolder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PrizeRecordActivity.this)
						.inflate(R.layout.item_prize_record, parent, false);
				holder.mName = (TextView) convertView.findViewById(R.id.prize_name);
				holder.mContent = (TextView) convertView.findViewById(R.id.prize_content);
				holder.mTime = (TextView) convertView.findViewById(R.id.prize_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PrizeRecord record = mRecords.get(position);
			holder.mName.setText(record.mPrizeName);
			// optString turns a JSON null into the string "null", so that value is hidden here the
			// same way an empty or missing content is.
			if (TextUtils.isEmpty(record.mContent) || "null".equals(record.mContent)) {
				holder.mContent.setVisibility(View.GONE);
			} else {
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mContent.setText(record.mContent);
			}
			// For example, a takeTime for the afternoon of 3 March shows as "yyyy-MM-dd HH:mm",
			// such as "….-03-03 15:30".
			holder.mTime.setText(ToolUtils.formatDateLong2String("yyyy-MM-dd HH:mm", record.mTakeTime));
			return convertView;
		}
	}

	static final class ViewHolder {
		TextView mName;
		TextView mContent;
		TextView mTime;
	}
}
