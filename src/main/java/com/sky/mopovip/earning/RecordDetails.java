/*
 * Lists invitees for one task type in a pull-to-refresh list and shows totals above it. The type
 * comes from the intent's "action_type" extra, default 0, and is sent with page 1 and page size 15
 * in FriendTaskDetailRequest. An observer on the adapter recomputes the invited and unfinished
 * counts from the adapter's whole data list whenever that list changes. Each row shows an avatar,
 * a nickname and a done state, and its message button opens a single chat with that user.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.ParamField;
import com.sky.common.api.BaseListRequest;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.mopovip.myview.CircularImage;
import com.sky.mopovip.pojo.invite.dependencies.FriendTaskDetail;
import com.sky.mopovipandroid.R;

import java.util.List;

public class RecordDetails extends Activity {
	/**
	 * Read in onCreate; the value 101 hides the unfinished total and every row's done state.
	 */
	int action_type;
	View root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_details);
		root = DisplayUtil.getRootView(this);
		action_type = this.getIntent().getIntExtra("action_type", 0);
		final DetailsAdapter da = new DetailsAdapter(R.layout.detail_item);
		// The totals follow every loaded page, also an empty one.
		da.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				setAllInfo(da.getDataList());
			}
		});
		FriendTaskDetailRequest req = new FriendTaskDetailRequest(1,
				15, action_type);
		EasyPullToRefreshList<FriendTaskDetail> easyPullToRefresh = new EasyPullToRefreshList<FriendTaskDetail>(
				R.id.pull_refresh_list, DisplayUtil.getRootView(this), da, req,
				FriendTaskDetail.class);
		easyPullToRefresh.search();
	}

	private class FriendTaskDetailRequest extends BaseListRequest {
		@ParamField
		int action_type;

		public FriendTaskDetailRequest(Integer pageNo, Integer pageSize,
				int action_type) {
			super(pageNo, pageSize);
			this.action_type = action_type;
		}

		@Override
		public String getURL() {
			return "invite/invitation_task_detail";
		}
	}

	private class DetailsAdapter extends
			CommonBaseAdapter<FriendTaskDetail>{
		public DetailsAdapter(int resid) {
			// itemResID is the inherited field that names the row layout.
			this.itemResID = resid;
		}
		@Override
		public void handleView(int position, View convertView) {
			final FriendTaskDetail detail = getItem(position);
			DisplayUtil.setImage(
					RecordDetails.this.getApplicationContext(), detail
							.getHead_pic(), DisplayUtil.ViewHolder.get(convertView,
							R.id.head, CircularImage.class));
			DisplayUtil.setHolderText(convertView, R.id.nickname, false, detail.getNickname());
			
			TextView is_done=DisplayUtil.ViewHolder
					.get(convertView, R.id.is_done, TextView.class);
			
			// isIsdone returns a number: 0 means not done, and any other value means done.
			if(detail.isIsdone()==0){
				is_done.setText("未完成");
				is_done.setTextColor(RecordDetails.this.getResources().getColor(R.color.gray_153));
			} else{
				is_done.setText("已完成");
				is_done.setTextColor(RecordDetails.this.getResources().getColor(R.color.common_orange));
			}
			// This hides a view of the activity, not of the row, so it runs again for every row
			// drawn. The else branch restores only the row's own status view.
			if(action_type==101){
		    	RecordDetails.this.findViewById(R.id.invitednotfinished).setVisibility(View.GONE);
		    	is_done.setVisibility(View.GONE);
		    }
		    else is_done.setVisibility(View.VISIBLE);
			
			TextView sendmsgbtn=DisplayUtil.ViewHolder
					.get(convertView, R.id.sendmsgbtn, TextView.class);
			sendmsgbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecordDetails.this.startActivity(SingleChatActivity.getStartIntent(
							RecordDetails.this.getApplicationContext(),
							detail.getUser_id(),
							detail.getNickname(),
							detail.getHead_pic()
							));
				}
			});
		}
		
	}
	/**
	 * Counts all rows and the rows whose isIsdone is 0; a null or empty list gives 0 and 0. For
	 * example, three rows with values 1, 0, 1 give total 3 and notfinished 1, and each number is
	 * shown in orange after its label string.
	 */
	void setAllInfo(List<FriendTaskDetail> dataList){
		
		int total=0;
		int notfinished = 0;
		if(dataList!=null && dataList.size()>0 ){
			total = dataList.size();
			for(FriendTaskDetail ft : dataList){
				if(ft.isIsdone()==0){
					notfinished++;
				}
			}
		}
		DisplayUtil.setText(root,
				R.id.totalinvited,true, getString(R.string.totalinvited),
				String.format("<font color=\"#fb8c00\">%s</font>", Integer.toString(total)));
		DisplayUtil.setText(root,
				R.id.invitednotfinished,true, getString(R.string.invitednotfinished),
				String.format("<font color=\"#fb8c00\">%s</font>", Integer.toString(notfinished)));
	}
	/**
	 * Click handler that closes the screen.
	 */
	public void head_left_click(View v) {
		this.finish();
	}
}
