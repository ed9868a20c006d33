/*
 * Shows the user's prize history as a pull-to-refresh list. onCreate pairs a row adapter with a
 * paged request for the first 20 records and starts the search. The adapter then fills each row
 * from a MyPrizeData. Two click handlers close the screen or open account details.
 */
package com.sky.mopovip.myprize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.api.BaseListRequest;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

public class MyPrizeActivity extends Activity {

	/**
	 * Row time format: month-day and 24-hour time, with no year.
	 */
	static final String pattern2 = "MM-dd HH:mm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prize);

		// init list
		MyPrizeListAdapter adapter = new MyPrizeListAdapter(
				R.layout.activity_my_prize_item);
		// Page 1, 20 records per page.
		MyPrizeListRequest request = new MyPrizeListRequest(1, 20);
		EasyPullToRefreshList<MyPrizeData> easyPullToRefresh = new EasyPullToRefreshList<MyPrizeData>(
				R.id.pull_refresh_list, DisplayUtil.getRootView(this), adapter,
				request, MyPrizeData.class);
		registerForContextMenu(easyPullToRefresh.getActualListView());
		// Runs last, after the list has been given its adapter and request and has been registered
		// for a context menu.
		easyPullToRefresh.search();
	}

	/**
	 * Takes a View so it can be bound as a click handler. It closes this screen.
	 */
	public void head_left_click(View view) {
		this.finish();
	}
	
	
	// 到账户明细
	public void toAccountDetails(View view){
		IntentManager.openAccountDetailsNewActivity(MyPrizeActivity.this);
	}

	class MyPrizeListAdapter extends CommonBaseAdapter<MyPrizeData>{

		public MyPrizeListAdapter(int itemResId) {
			this.itemResID = itemResId;
		}

		@Override
		public void handleView(int position, View convertView) {
			MyPrizeData obj = getItem(position);
			// Even positions get gray_236 and odd ones gray_227, so rows 0, 1, 2 show 236, 227,
			// 236.
			convertView
					.setBackgroundResource(position % 2 == 0 ? (R.color.gray_236)
							: (R.color.gray_227));
			// 设置奖品名称
			DisplayUtil.setHolderText(convertView, R.id.prize_name, false, obj.getPrize_name());
			// 设置时间
			String createTime = DateFormatUtils.format(new Date(obj.getCreate_time()), pattern2);
			DisplayUtil.setHolderText(convertView, R.id.time, false, createTime);
			// 设置状态
			DisplayUtil.setHolderText(convertView, R.id.state_btn, false,
					obj.getProcess_status());
			// 设置发放方
			DisplayUtil.setHolderText(convertView, R.id.amount, false,
					obj.getPrize_from());
			Log.e("1",""+position);

		}

	}

	private final class MyPrizeListRequest extends BaseListRequest {

		public MyPrizeListRequest(Integer pageNo, Integer pageSize) {
			super(pageNo, pageSize);
		}

		@Override
		public String getURL() {
			// Relative path of the prize-history list, handed to the request base class.
			return "plat/prize/his/list";
		}
	}
}
