package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.SessionListAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonMsgBroadcastReceiver;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.SessionItem;
import com.sky.mopovip.DiscoverActivity;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.SearchFriendsActivity;
import com.sky.mopovip.task.SystemMessageActivity;
import com.sky.mopovip.ui.NewFindActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicSessionListFragment extends BaseFragment {
	private final String TAG = DynamicSessionListFragment.class.getSimpleName();
	CommonMsgBroadcastReceiver receiver;// 统一处理消息的广播
	private ListView lv;
	private SessionListAdapter adapter;
	private List<SessionItem> sessionItems = new ArrayList<SessionItem>();
	private Context mContext;
	public RelativeLayout errorItem;//链接错误的提示工具条
	public TextView errorText;//链接错误的提示信息
	private View rootview;//根视图
	private View headView;//列表顶部的“系统消息”条目视图
	SessionListAdapter.ViewHolder viewHolder;//会话条目视图
	private TextView emptyView;
	private PopupWindow mPop;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody://点击系统消息条目
			ClientApi.readSystemMessages(mContext, new ClientApi.ResultListener() {
				@Override
				public void onSuccessWithBundle(Bundle data) {
				}
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFail(String msg) {
				}
			});
			startActivity(new Intent(mContext, SystemMessageActivity.class));
			break;
		case R.id.linelay1:
			startActivity(new Intent(mContext, SearchFriendsActivity.class));
			mPop.dismiss();
			break;
		case R.id.neck_edit_btn:
			showMorePop();
			break;
		
		default:
			break;
		}
		
	}
	private void showMorePop() {
		if(lv!=null){
			View view=null;
			mPop=new PopupWindow(mContext);
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(R.layout.popupwindowlist, null);
			view.findViewById(R.id.linelay1).setOnClickListener(this);
			mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPop.setContentView(view);
			mPop.setOutsideTouchable(true);
			mPop.setFocusable(true);
			mPop.setWidth(MyApp.getInstance().getDPsize(100));
			mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.showAtLocation(lv, Gravity.TOP | Gravity.RIGHT, 20, MyApp.getInstance().getDPsize(78));
		}
	}
	
	@Override
	public void initFragment() {//加载数据,载入会话列表
		if (ToolUtils.isSDcardExist()) {
			sessionItems = NoticeManager.getInstance(mContext).getSessions();
			Log.i(TAG ,"sessionItems"+ sessionItems+ "\nsessionItems size"+ sessionItems.size() );
			if (sessionItems != null && sessionItems.size()>0) {
				//有未阅读消息或者有过会话记录时排序
				Collections.sort(sessionItems);
			}
			adapter = new SessionListAdapter(mContext, sessionItems);
			lv.setAdapter(adapter); // 设置会话列表显示
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshSessionItems () {
		if (ToolUtils.DEBUG_ENABLED) {
			Log.d(TAG,"refreshSessionItems");
		}
		if (ToolUtils.isSDcardExist()) {//如果SD卡存在
			if (adapter != null) {
				sessionItems = NoticeManager.getInstance(mContext).getSessions();
				if (sessionItems != null && sessionItems.size()>0) {
					emptyView.setVisibility(View.GONE);
					//此处判断，有未阅读消息或者有过会话记录时，才刷新adapter
					Collections.sort(sessionItems);
					adapter.refreshList(sessionItems);
				}
				if (sessionItems!=null && sessionItems.size()==0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (headView != null) {//是否更新系统消息会话
			updateSystemMessages();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return rootview;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new CommonMsgBroadcastReceiver(mContext) {
			@Override
			public void onSessionListIn() {//处理来了消息的，需要刷新会话的情况
				refreshSessionItems();
			}
		};
		rootview = View.inflate(mContext, R.layout.dynamic_sessionlist_fragment, null);
		initView();
		DiscoverActivity.checkIfHasUnreadMsg();
		NewFindActivity.checkIfHasUnreadMsg();
		initFragment();
	}
	
	public void initView() {//初始化视图
		lv = (ListView) rootview.findViewById(R.id.session_lv);
		errorItem = (RelativeLayout) rootview.findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		emptyView=(TextView) rootview.findViewById(R.id.empty_view);
		//初始化系统消息辅助布局
		headView = View.inflate(mContext, R.layout.session_list_item, null);
		headView.setOnClickListener(this);
		viewHolder = new SessionListAdapter.ViewHolder();
		SessionListAdapter.initView(viewHolder, headView);
		lv.addHeaderView(headView);
		viewHolder.session_name_tv.setText("系统消息");
		viewHolder.session_icon_iv.setImageResource(R.drawable.system_message);
		viewHolder.unread_count_tv.setVisibility(View.INVISIBLE);
		viewHolder.last_msg_date_tv.setText("");
	}

	@Override
	public void onAttach(Activity activity) {//重写该方法以初始化Context
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		if (ToolUtils.DEBUG_ENABLED) {
			Log.d(TAG,"onResume() refreshSessionItems()");
		}
		MainTabActivity.checkIfHasUnreadMsg();
		DiscoverActivity.checkIfHasUnreadMsg();
		NewFindActivity.checkIfHasUnreadMsg();
		refreshSessionItems();
		super.onResume();
	}

	private void updateSystemMessages() {
		//get unread count
		ClientApi.getUnreadSysmsgCount(mContext, new ClientApi.ResultListener() {
			@Override
			public void onSuccessWithBundle(final Bundle data) {
				MyApp.handler.post(new Runnable() {
					public void run() {
						String number = data.getString("number");
						if (number!=null) {
							viewHolder.unread_count_tv.setVisibility(View.VISIBLE);
							if (number.equals("0")) {
								viewHolder.unread_count_tv.setVisibility(View.GONE);
							}
							viewHolder.unread_count_tv.setText(number);

						} else if (number==null){
							viewHolder.unread_count_tv.setVisibility(View.GONE);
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
		
		//get last one msg
		ClientApi.getLastOneSysmsg(mContext, new ClientApi.ResultListener() {
			@Override
			public void onSuccessWithBundle(final Bundle data) {
				MyApp.handler.post(new Runnable() {
					public void run() {
						String msg = data.getString("msg");
						if (!ToolUtils.isNull(msg)) {
							viewHolder.last_msg_tv.setText(msg);
						}
						String createTime = data.getString("createTime");
						if (!ToolUtils.isNull(createTime)) {
							viewHolder.last_msg_date_tv.setText(ToolUtils.formatDateLong2StringHM(Long.parseLong(createTime)));
						}
						
					}
				});
			}
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFail(String msg) {
				if("false".equals(msg)){
					MyApp.handler.post(new Runnable() {
						public void run() {
							viewHolder.last_msg_tv.setText("");
							viewHolder.last_msg_date_tv.setText("");
						}
					});
				}
				
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
