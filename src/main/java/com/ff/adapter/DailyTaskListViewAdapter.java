/*
 * Shows the daily task list, one collapsible row per task, with a sign-in button, a progress
 * count, a reward line and a shortcut to where the task is done. getView collapses every row and
 * fills it through the static setItem. The static initView wires each row's body, sign button and
 * shortcut button to this adapter as one shared click listener. onClick finds the row's ViewHolder
 * by walking up from the clicked view to a parent that initView tagged, so it depends on the
 * layout's nesting. Signing in calls userSign on a pool thread and, on success, reloads the list
 * and swaps it in on the main thread.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.SearchFriendsActivity;
import com.sky.mopovip.TwoDimensionCodeWebview;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.DailyTaskItem;
import com.sky.mopovip.task.DailyTaskEnum;
import com.sky.mopovip.task.DailyTaskFragment;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Function description 每日任务列表适配器
 */
public class DailyTaskListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	private static final String TAG = DailyTaskListViewAdapter.class
			.getSimpleName();
	/**
	 * Must be non-null, since getCount calls size on it directly. setData or a successful sign-in
	 * replaces it.
	 */
	List<DailyTaskItem> items;
	Activity mContext;
	ListView mListView;

	public DailyTaskListViewAdapter(List<DailyTaskItem> items,
			Activity context, ListView listview) {
		this.items = items;
		this.mContext = context;
		mListView = listview;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyTaskItem item = (DailyTaskItem) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.daily_task_lv_item,
					null);
			initView(holder, convertView, DailyTaskListViewAdapter.this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are collapsed on every bind, so a row expanded by a tap closes again once it
		// scrolls off and back.
		closeItem(holder);
		setItem(mContext, item, holder, DailyTaskListViewAdapter.this);

		return convertView;
	}

	/**
	 * Expands a row's details and turns the arrow up. closeItem is its exact reverse, and onClick
	 * toggles between the two.
	 */
	public void openAndResetItem(ViewHolder holder) {
		holder.mTaskDetailsParent.setVisibility(View.VISIBLE);
		holder.mArrow.setImageResource(R.drawable.task_arrow_up);
	}

	public void closeItem(ViewHolder holder) {
		holder.mTaskDetailsParent.setVisibility(View.GONE);
		holder.mArrow.setImageResource(R.drawable.task_arrow_down);
	}

	/**
	 * Static, so it can bind a row without an adapter instance. The holder keeps the item so later
	 * clicks know which task they belong to.
	 */
	public static void setItem(Context mContext, DailyTaskItem item,
			ViewHolder holder, View.OnClickListener clickListener) {
		holder.mItem = item;
		holder.mTitle.setText(item.getTaskName());

		// Only these six task types get the shortcut button; the block below hides it again once
		// the task is complete.
		if (StringUtils.equals(item.getTaskId(),
				DailyTaskEnum.UP.getStringValue())
				|| StringUtils.equals(item.getTaskId(),
						DailyTaskEnum.ADD_FRIEND.getStringValue())
				|| StringUtils.equals(item.getTaskId(),
						DailyTaskEnum.SEND_THREAD.getStringValue())
				|| StringUtils.equals(item.getTaskId(),
						DailyTaskEnum.REPLY_THREAD.getStringValue())
				|| StringUtils.equals(item.getTaskId(),
						DailyTaskEnum.SHARE_ARBITRARY_PAGE.getStringValue())
				|| StringUtils.equals(item.getTaskId(),
						DailyTaskEnum.DOWNLOAD_AND_EXP_GAME.getStringValue())) {
			holder.mGoToComplete.setVisibility(View.VISIBLE);
		} else {
			holder.mGoToComplete.setVisibility(View.GONE);
		}
		try {
			// When both counts are present and equal, the task is done: the shortcut is hidden and
			// the sign button turns grey with no listener. Otherwise the button is orange and uses
			// the given listener. Any exception here is ignored, keeping whatever state was set
			// before it.
			if (!ToolUtils.isNull(item.getDayTaskCount())
					&& !ToolUtils.isNull(item.getSumdayTaskCount())) {
				if (item.getDayTaskCount().equals(item.getSumdayTaskCount())) {
					holder.mGoToComplete.setVisibility(View.GONE);
					holder.mManageTextView.setText("已签到");
					holder.mManageTextView
							.setBackgroundResource(R.drawable.download_btn_gray_bg);
					holder.mManageTextView.setOnClickListener(null);
				} else {
					holder.mManageTextView.setText("签到");
					holder.mManageTextView
							.setBackgroundResource(R.drawable.download_btn_orange_bg);
					holder.mManageTextView.setOnClickListener(clickListener);
				}
			}
		} catch (Exception e) {

		}

		// Reward type 1 shows the score with an N suffix and type 2 shows the experience value;
		// other types leave the text unchanged.
		if ("1".equals(item.getRewardType())) {
			holder.mRewardNumber.setText("+" + item.getScore() + "N");
		} else if ("2".equals(item.getRewardType())) {
			holder.mRewardNumber.setText("+" + item.getExpValue() + "经验值");
		}

		// Only task id 1 uses the sign button; every other task shows progress instead, so 2 of 5
		// done reads "2/5".
		if ("1".equals(item.getTaskId())) {
			holder.mManageTextView.setVisibility(View.VISIBLE);
			holder.mProgress.setVisibility(View.GONE);
		} else {
			holder.mManageTextView.setVisibility(View.GONE);
			holder.mProgress.setVisibility(View.VISIBLE);
		}

		holder.mProgress.setText(item.getDayTaskCount() + "/"
				+ item.getSumdayTaskCount());
		// Cleared first so a failed lookup below leaves a blank description and icon. A task id
		// that does not parse as an integer, or has no enum entry, stops the lookup there.
		holder.mDetails.setText("");
		holder.mIcon.setImageDrawable(null);
		try {
			holder.mDetails.setText(DailyTaskEnum.valueOf(
					Integer.parseInt(item.getTaskId())).getChDescription());
			holder.mIcon.setImageResource(DailyTaskEnum.getIconResId(item
					.getTaskId()));
		} catch (Exception e) {

		}

	}

	/**
	 * One listener serves three views and tells them apart by view id in onClick.
	 */
	public static void initView(ViewHolder holder, View convertView,
			View.OnClickListener onClickListener) {
		holder.mParent = convertView;
		holder.mItemBody = (RelativeLayout) convertView
				.findViewById(R.id.itembody);

		holder.mItemBody.setOnClickListener(onClickListener);
		holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
		holder.mTitle = (TextView) convertView.findViewById(R.id.title);
		holder.mProgress = (TextView) convertView.findViewById(R.id.progress);
		holder.mReward = (TextView) convertView.findViewById(R.id.reward);
		holder.mRewardNumber = (TextView) convertView
				.findViewById(R.id.reward_number);
		holder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
		holder.mTaskDetailsParent = (LinearLayout) convertView
				.findViewById(R.id.task_details_parent);
		holder.mDetails = (TextView) convertView
				.findViewById(R.id.task_details);
		holder.mManageTextView = (TextView) convertView
				.findViewById(R.id.manage_tv);
		holder.mManageTextView.setOnClickListener(onClickListener);
		holder.mGoToComplete = (Button) convertView
				.findViewById(R.id.go_to_complete);
		holder.mGoToComplete.setOnClickListener(onClickListener);
		convertView.setTag(holder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_tv:

			// Climbs four parents from the sign button to the tagged row, so changing the layout's
			// nesting breaks this cast.
			ViewHolder tag = (ViewHolder) ((RelativeLayout) v.getParent()
					.getParent().getParent().getParent()).getTag();
			// Signing in is a blocking network call, so it runs on the pool; userSign then calls
			// its callback on that same pool thread.
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					userSign(new ClientApi.ResultListener() {

						@Override
						public void onSuccessWithBundle(Bundle bundle) {
							String score = bundle.getString("score");
							if (!ToolUtils.isNull(score)) {
								MyApp.getInstance().handler.post(new Runnable() {

									@Override
									public void run() {
									}
								});
							}
							// Reloads the task list in another pool task, then swaps it in and
							// notifies through the main handler, since adapter data must change on
							// the UI thread. A null list keeps the old one.
							MyApp.getInstance().coreThreadPool
									.execute(new Runnable() {

										@Override
										public void run() {
											final List<DailyTaskItem> list = DailyTaskFragment
													.getListData();
											if (list != null) {
												MyApp.getInstance().handler
														.post(new Runnable() {

															@Override
															public void run() {
																items = list;
																notifyDataSetChanged();
															}
														});

											}

										}
									});
						}

						@Override
						public void onSuccess() {

						}

						@Override
						public void onFail(String msg) {
						}
					});

				}
			});
			break;
		case R.id.itembody:
			// The row body's direct parent carries the holder, and a tap toggles between expanded
			// and collapsed.
			RelativeLayout tb = (RelativeLayout) v.getParent();
			ViewHolder holder = (ViewHolder) tb.getTag();
			if (holder.mTaskDetailsParent.getVisibility() == View.VISIBLE) {
				closeItem(holder);
			} else {
				openAndResetItem(holder);
			}
			break;
		case R.id.go_to_complete:
			// The shortcut button sits two levels below the tagged view. Tasks done on a main tab
			// close this screen and switch tabs, while adding friends and sharing open a new
			// screen on top of it.
			RelativeLayout tb2 = (RelativeLayout) v.getParent().getParent();
			ViewHolder holder2 = (ViewHolder) tb2.getTag();
			if (DailyTaskEnum.UP.getStringValue()
					.equals(holder2.mItem.getTaskId())) {
				mContext.finish();
				MainTabActivity.choose4();
			} else if (DailyTaskEnum.ADD_FRIEND.getStringValue().equals(
					holder2.mItem.getTaskId())) {
				mContext.startActivity(new Intent(mContext,
						SearchFriendsActivity.class));

			} else if (DailyTaskEnum.SEND_THREAD.getStringValue().equals(
					holder2.mItem.getTaskId())) {
				mContext.finish();
				MainTabActivity.choose4();
			} else if (DailyTaskEnum.REPLY_THREAD.getStringValue().equals(
					holder2.mItem.getTaskId())) {
				mContext.finish();
				MainTabActivity.choose4();
			} else if (DailyTaskEnum.DOWNLOAD_AND_EXP_GAME.getStringValue()
					.equals(holder2.mItem.getTaskId())) {
				mContext.finish();
				MainTabActivity.choose1();
			} else if (DailyTaskEnum.SHARE_ARBITRARY_PAGE.getStringValue()
					.equals(holder2.mItem.getTaskId())) {

				mContext.startActivity(TwoDimensionCodeWebview.getStartIntent(
						mContext, "http://www.chatapp.example/share/code.html"));

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Blocks, so call it off the main thread. On flag "true", the sign score goes to the callback
	 * under key score and the method returns. A false flag takes the server's msg as the message,
	 * while a null response or any exception keeps the default text, and that message is then
	 * shown.
	 */
	public static void userSign(ClientApi.ResultListener callback) {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		JSONObject resultObj = null;
		try {
			resultObj = MyHttpClient.executePost(
					"http://www.chatapp.example/app/user/sign", param);

			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {

					JSONObject result = resultObj.getJSONObject("result");
					Bundle bundle = new Bundle();
					bundle.putString("score", result.getString("signScore"));
					callback.onSuccessWithBundle(bundle);
					String score = result.getString("allScore");
					if (Integer.parseInt(score) >= 0) {
					}
					return;
				} else {
					errorMsg = resultObj.getString("msg");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ToolUtils.showmsg(errorMsg);
	}

	/**
	 * Replaces the list without copying it and redraws. data must not be null, and the call
	 * belongs on the UI thread because it notifies the ListView.
	 */
	public void setData(List<DailyTaskItem> data) {
		this.items = data;
		notifyDataSetChanged();
	}

	/**
	 * Public because the public static setItem and initView take it; mItem ties the row to the
	 * task it shows.
	 */
	public static class ViewHolder {
		View mParent;
		DailyTaskItem mItem;
		RelativeLayout mItemBody;
		ImageView mIcon;
		TextView mTitle;
		TextView mProgress;
		TextView mReward;
		TextView mRewardNumber;
		ImageView mArrow;
		LinearLayout mTaskDetailsParent;
		TextView mDetails;
		TextView mManageTextView;
		Button mGoToComplete;
	}
}
