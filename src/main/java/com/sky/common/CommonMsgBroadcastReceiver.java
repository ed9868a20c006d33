/*
 * Registers itself with the given context as soon as it is built, for five message and refresh
 * actions, and turns each such broadcast into one onSessionListIn call, so a subclass only decides
 * how to refresh.
 */
package com.sky.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sky.maopao.im.db.Constant;

/**
 * 统一处理消息的广播：创建时即向context注册，收到新的单聊/公会/游戏聊天消息，
 * 或者要求刷新会话列表的广播时，回调onSessionListIn()。
 * 使用者在销毁时自己调用context.unregisterReceiver(receiver)。
 */
public abstract class CommonMsgBroadcastReceiver extends BroadcastReceiver {

	public CommonMsgBroadcastReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NEW_MESSAGE_ACTION);
		filter.addAction(Constant.NEW_GROUPCHAT_UNION_MESSAGE_ACTION);
		filter.addAction(Constant.NEW_GROUPCHAT_GAME_MESSAGE_ACTION);
		filter.addAction(Constant.REFRESH_GROUPCHAT_ACTION);
		filter.addAction(Constant.REFRESH_SESSIONLIST_ACTION);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are not read, so all five actions lead to the same
		// refresh.
		onSessionListIn();
	}

	/**
	 * 来了消息，会话列表需要刷新。
	 */
	public abstract void onSessionListIn();
}
