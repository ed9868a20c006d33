/*
 * Shows the discovery screen, whose six entry rows each open their own screen through
 * IntentManager. An unread-message dot on the message row is updated on every resume, and also
 * whenever other code calls checkIfHasUnreadMsg. The dot's view is held in a static field that is
 * set in onCreate and cleared in onDestroy, so outside calls have no effect while no such screen
 * exists.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.mopovipandroid.R;

/**
 * “发现”页：礼包、商城、消息、找朋友、排行榜、泡吧等入口；消息入口上有未读消息提示。
 */
public class NewFindActivity extends Activity implements View.OnClickListener {

	/**
	 * 静态的，好让会话列表在消息读过后直接刷新提示；界面建好之前为null。
	 */
	private static ImageView msg_indicator_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_find_activity);
		findViewById(R.id.game_gifts_layout).setOnClickListener(this);
		findViewById(R.id.store_layout).setOnClickListener(this);
		findViewById(R.id.message_layout).setOnClickListener(this);
		findViewById(R.id.search_friends_layout).setOnClickListener(this);
		findViewById(R.id.ranking_layout).setOnClickListener(this);
		findViewById(R.id.surf_bar_layout).setOnClickListener(this);
		msg_indicator_iv = (ImageView) findViewById(R.id.msg_indicator);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking on resume means that coming back from the message screen shows the state left
		// there.
		checkIfHasUnreadMsg();
	}

	@Override
	protected void onDestroy() {
		// Dropping the static reference lets the destroyed screen's views be freed, and later
		// checkIfHasUnreadMsg calls then return early.
		msg_indicator_iv = null;
		super.onDestroy();
	}

	/**
	 * 有SD卡且有未读的会话消息时显示消息入口上的提示，否则隐藏。
	 */
	public static void checkIfHasUnreadMsg() {
		if (null == msg_indicator_iv) {
			return;
		}
		// The unread state counts only when an SD card is present. With no card, &&
		// short-circuits, so NoticeManager is never asked and the dot is hidden.
		boolean hasUnreadMsg = ToolUtils.isSDcardExist()
				&& NoticeManager.getInstance(MyApp.getInstance().getApplicationContext()).hasUnreadMessage();
		msg_indicator_iv.setVisibility(hasUnreadMsg ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_gifts_layout:
			IntentManager.goGameGift(this);
			break;
		case R.id.store_layout:
			IntentManager.goMall(this);
			break;
		case R.id.message_layout:
			IntentManager.goMessage(this);
			break;
		case R.id.search_friends_layout:
			IntentManager.goSearchFirend(this);
			break;
		case R.id.ranking_layout:
			IntentManager.goRankingList(this);
			break;
		case R.id.surf_bar_layout:
			IntentManager.goBar(this);
			break;
		}
	}
}
