package com.sky.maopao.im.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.SystemPushMessageAdapter;
import com.ff.application.MyApp;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.SystemPushMessage;
import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * 通知（系统推送）列表：列出某个推送发送者的全部推送，最新的在前。
 * 从会话列表的游戏/平台推送会话或通知栏进入。
 */
public class NotificationActivity extends Activity {

	private String talker;
	private ListView lv;
	private SystemPushMessageAdapter adapter;

	/**
	 * @param talker 推送的发送者（会话标识）
	 * @param name   会话名称，作标题；为空时显示“系统推送”
	 * @param icon   会话头像（未用）
	 */
	public static Intent getStartIntent(Context mContext, String talker, String name, String icon) {
		Intent intent = new Intent(mContext, NotificationActivity.class);
		intent.putExtra("talker", talker);
		intent.putExtra("name", name);
		intent.putExtra("icon", icon);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		talker = getIntent().getStringExtra("talker");
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(name == null ? "系统推送" : name);
		lv = (ListView) findViewById(R.id.lv);
		lv.setEmptyView(findViewById(R.id.empty_view));
		// 系统推送的通知id是100
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(100);
		loadMessages();
	}

	private void loadMessages() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final List<SystemPushMessage> list = MessageManager.getInstance(NotificationActivity.this)
						.getSystemPushMessageList(talker);
				NoticeManager.getInstance(NotificationActivity.this).clearSessionUnreadCount(talker);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						adapter = new SystemPushMessageAdapter(list, NotificationActivity.this, lv);
						lv.setAdapter(adapter);
					}
				});
			}
		});
	}

	public void head_left_click(View v) {
		finish();
	}
}
