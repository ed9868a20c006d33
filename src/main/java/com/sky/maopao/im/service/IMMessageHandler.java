/*
 * Handles text frames from a MINA session. It cuts out the JSON object between the first "{" and
 * the last "}" and dispatches on its "type" and "responseFlag" fields. Live single, union and game
 * chat messages are saved through MessageManager and recorded as sessions through NoticeManager.
 * They are then broadcast inside the app and shown as status-bar notifications. Offline batches
 * are replayed the same way on the app's core thread pool, and system push items are filtered by
 * receiver and per-game settings before they are stored and notified. The static
 * do_not_notify_user_id is shared with the rest of the app and suppresses the status-bar
 * notification for the chat currently open.
 */
package com.sky.maopao.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.activity.NotificationActivity;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.model.SystemPushMessage;
import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.ForumDetailActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.model.GameChatMemberItem;
import com.sky.mopovip.model.NotificationClassicSubjectItem;
import com.sky.mopovip.model.NotificationGameActivityItem;
import com.sky.mopovip.model.NotificationGameGiftItem;
import com.sky.mopovip.model.NotificationNewGameRecommendationItem;
import com.sky.mopovip.model.NotificationPlatformActivityItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理类
 */
public class IMMessageHandler extends DefaultHandler {

	String TAG = "IMMessageHandler";

	/**
	 * 如果自己正在与你聊天，你的消息进来是不需要弹出一个通知的。
	 */
	public static String do_not_notify_user_id = null;

	/**
	 * 保存消息的类
	 */
	NoticeManager noticeManager = NoticeManager.getInstance(MyApp.getInstance().getApplicationContext());

	/**
	 * Used to store system push messages in messageReceived; chat messages go through
	 * saveNewMessage, which looks up its own instance.
	 */
	MessageManager messageManager = MessageManager.getInstance(MyApp.getInstance().getApplicationContext());

	/**
	 * Only prints the throwable to standard output; it does not call the superclass handler.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		System.out.println(cause);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
	}

	/**
	 * Data flow is parse, then filter, then persist, then session update, then notify; the
	 * superclass handler is called at the end whichever branch ran.
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		System.out.println(message);

		// Stays null for any non-String message, which makes the guard below return early.
		String message_content = null;
		if(message instanceof String){
			String text = (String)message;
			// Keeps only the outermost braces, so "x{\"type\":\"2\"}\n" becomes
			// "{\"type\":\"2\"}"; a frame with no "{" makes indexOf return -1, and substring then
			// throws.
			message_content = text.substring(text.indexOf("{"), text.lastIndexOf("}") + 1);

			if(ToolUtils.DEBUG_ENABLED)
				System.out.println(TAG + "-------->" + message_content);
		}

		// Frames are dropped while no user id is known, so nothing is stored before login; this
		// early return also skips the superclass call at the end.
		if ( !(message_content != null && !ToolUtils.isNull(UserInfo.getUserId()))) {
			return ;
		}

		MessageIM message_object = new MessageIM();
		JSONObject jsonObject  = new JSONObject(message_content);

		// getString and getBoolean throw JSONException when a field is missing, which ends this
		// method before any branch runs.
		String type = jsonObject.getString("type");
		boolean response = jsonObject.getBoolean("responseFlag");

		Log.d(TAG, "type:" + type + "response:" + response);
		// Every branch except type "15" requires responseFlag false; type "15" is handled only
		// when it is true.
		if (type.equals("2") && !response) {//单独聊天
			JSONObject result_json = jsonObject.getJSONObject("result");
			Log.d(TAG, "single chat result:" + result_json.toString());
			message_object = getMessageIM(result_json);
			// Only messages that isToMe accepts are stored and notified; others are parsed and
			// discarded.
			if (ToolUtils.isToMe(message_object)) {
				saveNewMessage(message_object);
				noticeManager.receiverMessageSaveOrUpdateSession(message_object,Constant.SESSION_SINGLE_CHAT);
				notifySingleChatMessage(message_object);
			}

		} else if (type.equals("3") && !response) {//群聊
			JSONObject result_json = jsonObject.getJSONObject("result");
			Log.d(TAG, "group chat result:" + result_json.toString());
			message_object = getMessageIM(result_json);
			// Union messages pass only when isToMineUnion accepts them; notification kind 1
			// selects the union broadcast and notification id 1.
			if (ToolUtils.isToMineUnion(message_object)) {//我所在的群组
				saveNewMessage(message_object);
				noticeManager.receiverMessageSaveOrUpdateSession(message_object,Constant.SESSION_UNION_CHAT);
				notifyGroupChatMessage(1, message_object);
			}
		}else if(type.equals("4") && !response){//离线消息 单独聊天
			// Offline single-chat messages arrive as an array and are processed off this thread,
			// so this call returns before they are saved.
			JSONArray result_jsonArray = jsonObject.getJSONArray("result");
			dealOfflineMessages(result_jsonArray);
		}else if(type.equals("5") && !response){//离线消息 盟联
			JSONArray result_jsonArray = jsonObject.getJSONArray("result");
			dealUnionChatOfflineMessages(result_jsonArray);
		}else if(type.equals("6") && !response){
			//登录
		}else if (type.equals("11") && !response) {
			JSONObject result_json = jsonObject.getJSONObject("result");
			Log.d(TAG, "game chat result:" + result_json.toString());
			message_object = getMessageIM(result_json);
			// Game chat messages are stored and notified with no recipient check, unlike types "2"
			// and "3".
			saveNewMessage(message_object);
			noticeManager.receiverMessageSaveOrUpdateSession(message_object,Constant.SESSION_GAME_CHAT);
			notifyGroupChatMessage(2, message_object);
		}else if (type.equals("12") && !response) {
			JSONArray result_jsonArray = jsonObject.getJSONArray("result");
			dealGameChatOfflineMessages(result_jsonArray);
		}else if (type.equals("13") && !response) {
			// A null result leaves the member observable unchanged instead of clearing it.
			if(!jsonObject.isNull("result"))
			{
				JSONArray result_jsonArray = jsonObject.getJSONArray("result");
				List<GameChatMemberItem> list = getGameChatMemberItems(result_jsonArray);
				IMChatService.getGameChatMemberObservable().setData(list);
			}
		}else if(type.equals("14") && !response)
		{
			if(!jsonObject.isNull("result"))
			{
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			if(jsonArray!= null)
			{
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject pushJson = jsonArray.getJSONObject(i);
					SystemPushMessage systemPushMessage = SystemPushMessage.compileItem(pushJson);
					// An item is skipped unless an SD card is present, a user id is known and the
					// item's receiver equals that id.
					if( !(ToolUtils.isSDcardExist() && !ToolUtils.isNull(UserInfo.getUserId())
						&&UserInfo.getUserId().equals(systemPushMessage.getReceiver())) )
					{
						continue;
					}
					JSONObject obj = null;
					// If the content is not valid JSON, obj stays null and the item skips the
					// per-game filter below.
					try {
						obj = new JSONObject(systemPushMessage.getContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(obj != null && !obj.isNull("gameId"))
					{
						String gameId=obj.getString("gameId");
						// Subtypes "11", "12" and "13" are dropped when the matching per-game
						// setting lacks the game id; for example type "12" with gameId "g" is
						// skipped if huoDongGongGaoGameSettingContains("g") is false, while other
						// subtypes always pass.
						if((systemPushMessage.getType().equals("11") && !ToolUtils.liBaoShangJiaGameSettingContains(gameId)) 
							||(systemPushMessage.getType().equals("12") && !ToolUtils.huoDongGongGaoGameSettingContains(gameId))
							||(systemPushMessage.getType().equals("13") &&!ToolUtils.classicSubjectGameSettingContains(gameId)))
						{
							continue;
						}
					}	
							// The session update, notification and advert report with "1" happen
							// only when the save returns a positive count; notifySystemPushMessage
							// may report the same advert again with "2".
							if(messageManager.saveSystemPushMessage(systemPushMessage)>0){
								noticeManager.receiverSystemPushMessageSaveOrUpdateSession(systemPushMessage);
								notifySystemPushMessage(systemPushMessage);
								IMChatService.updateAdvert(UserInfo.getUserId(), "1", systemPushMessage.getAdvertId());
							}
					}
				}

			}
		}else if(type.equals("15") && response){
			if(!jsonObject.isNull("result"))
			{
				// The server's time string and the local clock in milliseconds are committed
				// together, so both stored values refer to the same moment of receipt.
				String serverTime = jsonObject.getString("result");
				SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
				SharedPreferences.Editor ed=sharedPrefs.edit();
				ed.putString("server_time", serverTime);
				ed.putString("local_time", System.currentTimeMillis() + "");
				ed.commit();
			}

		}
		// Reached for unmatched types as well, and after the background work of the offline
		// branches has been queued rather than finished.
		super.messageReceived(session, message);
	}

	/**
	 * 将json格式的成员消息转成游戏聊天成员列表
	 * @param result_array
	 * @return
	 */
	public List<GameChatMemberItem> getGameChatMemberItems(JSONArray result_array){
		// Returns an empty list for a null array; elements that fail to parse or compile to null
		// are logged or dropped, and the rest are kept in order.
		List<GameChatMemberItem> items = new ArrayList<GameChatMemberItem>();
		if (result_array != null ) {
			for (int i=0; i<result_array.length(); i++) {
				try {
					JSONObject obj = result_array.getJSONObject(i);
					GameChatMemberItem item = GameChatMemberItem.compileItem(obj);
					if(item != null){
						items.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/**
	 * 处理单人聊天的离线消息
	 *
	 */
	private void dealOfflineMessages(final JSONArray result_array) {


		// Each element is saved independently, so one malformed message is logged and the loop
		// continues with the next.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				for (int i=0; i<result_array.length(); i++) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(i));
						saveNewMessage(messageIM);
						noticeManager.receiverMessageSaveOrUpdateSession(messageIM,Constant.SESSION_SINGLE_CHAT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				//只显示最后一条
				int size = result_array.length();
				// Only the last message raises a notification, so a batch of 20 produces one
				// notification. It is parsed again from the array and notified on the pool thread.
				if (size >= 1) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(size - 1));
						notifySingleChatMessage(messageIM);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * 处理群聊的离线消息
	 *
	 */
	private void dealUnionChatOfflineMessages(final JSONArray result_array) {
		// Same replay as the single-chat batch, but it also sends a refresh broadcast for each
		// failed element, for a failed final notification, and always once at the end.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				for (int i=0; i<result_array.length(); i++) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(i));
						saveNewMessage(messageIM);
						noticeManager.receiverMessageSaveOrUpdateSession(messageIM,Constant.SESSION_UNION_CHAT);
					} catch (Exception e) {

						e.printStackTrace();
						// With two bad elements in a batch, three refresh broadcasts are sent in
						// total, counting the final one.
						Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
						MyApp.getInstance().sendBroadcast(d_intent);
					}
				}


				//只显示最后一条
				int size = result_array.length();
				if (size >= 1) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(size - 1));
						notifyGroupChatMessage(1, messageIM);
					} catch (Exception e) {


						Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
						MyApp.getInstance().sendBroadcast(d_intent);

						e.printStackTrace();

					}
				}
				// Unlike the chat broadcasts, this refresh intent is not limited to this package
				// with setPackage.
				Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
				MyApp.getInstance().sendBroadcast(d_intent);


			}
		});
	}


	/**
	 * 处理游戏聊天的离线消息
	 *
	 */
	private void dealGameChatOfflineMessages(final JSONArray result_array) {

		// Same pattern as the union batch, saving game-chat sessions and notifying with kind 2, so
		// game and union notifications use separate ids.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				for (int i=0; i<result_array.length(); i++) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(i));
						saveNewMessage(messageIM);
						noticeManager.receiverMessageSaveOrUpdateSession(messageIM,Constant.SESSION_GAME_CHAT);
					} catch (Exception e) {

						//最后需要刷新一下界面

						Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
						MyApp.getInstance().sendBroadcast(d_intent);
						e.printStackTrace();

					}
				}


				//只显示最后一条
				int size = result_array.length();
				if (size >= 1) {
					try {
						MessageIM messageIM = getMessageIM(result_array.getJSONObject(size - 1));
						notifyGroupChatMessage(2, messageIM);
					} catch (Exception e) {

						//最后需要刷新一下界面

						Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
						MyApp.getInstance().sendBroadcast(d_intent);
						e.printStackTrace();
					}
				}
				//最后需要刷新一下界面

				Intent d_intent = new Intent("com.sky.maopao.refresh.groupchat");
				MyApp.getInstance().sendBroadcast(d_intent);

			}
		});
	}


	/**
	 * Every incoming message is marked with msgType 0 before it is saved or broadcast, whichever
	 * path parsed it.
	 */
	private MessageIM getMessageIM(JSONObject jsonObject) {
		MessageIM messageIM = MessageIM.compileItem(jsonObject);
		messageIM.setMsgType(0);
		return messageIM;
	}

	/**
	 * 保存新消息
	 */
	private void saveNewMessage(MessageIM messageIM) {
		// Fetches the singleton on each call rather than using the messageManager field; both come
		// from the same getInstance call.
		MessageManager messageManager = MessageManager.getInstance(MyApp.getInstance().getApplicationContext());
		messageManager.saveMessageIM(messageIM);
	}

	/**
	 * 来新消息,如果个人聊天时，提示用户新消息 单人的
	 *
	 * @param message_object
	 */
	public void notifySingleChatMessage(MessageIM message_object) {

		// Requires an SD card, a known user id and that the message is addressed to that user;
		// otherwise neither the broadcast nor the notification is sent.
		if (!(ToolUtils.isSDcardExist() && !ToolUtils.isNull(UserInfo.getUserId())
				&&UserInfo.getUserId().equals(message_object.getReceiver()))) {
			return ;
		}

		//通知个人聊天消息
		{
			// The in-app broadcast goes out even when the chat with this sender is open; only the
			// status-bar notification below is suppressed.
			Intent d_intent = new Intent("com.sky.maopao.newmessage");
			d_intent.setPackage(MyApp.getInstance().getPackageName());
			d_intent.putExtra("immessage.key", message_object);
			MyApp.getInstance().sendBroadcast(d_intent);
		}


		//不显示通知
		if (message_object.getSender().equals(do_not_notify_user_id)) {
			return ;
		}

		NotificationManager notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(MyApp.getInstance().NOTIFICATION_SERVICE);
		String to = message_object.getSender();
		String to_nickname = message_object.getSender_nickname();
		String to_icon = message_object.getSender_icon();
		Intent intent = SingleChatActivity.getStartIntent(MyApp.getInstance(), to, to_nickname, to_icon);
		// The fixed request code 0 with FLAG_UPDATE_CURRENT and the fixed notification id 0 mean
		// one single-chat notification is shown at a time, pointing to the latest sender.
		PendingIntent appIntent = PendingIntent.getActivity(MyApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();  
		myNoti.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知栏跳转,自动清除
		myNoti.icon = R.drawable.logo; // 设置状态栏图标
		// Zero defaults means no sound; sound is added only when the user's sound switch is on.
		myNoti.defaults = 0;
		if(UserInfo.getSoundSwitch()){
			myNoti.defaults=Notification.DEFAULT_SOUND;
		}
		
		String notifyMessage;
		// Picture bodies are shown as the placeholder "[ 图片 ]" in both the ticker and the
		// notification text.
		if (ToolUtils.ifIsPictureMessage(message_object.getBody())) {
			notifyMessage = ("[ " + "图片" + " ]");
		}else {
			notifyMessage = message_object.getBody();
		}
		myNoti.tickerText = notifyMessage;// 通知内容
		myNoti.setLatestEventInfo(MyApp.getInstance(), message_object.getSender_nickname(), notifyMessage, appIntent);
		notificationManager.notify(0, myNoti); // 提醒
	}

	/**
	 * 盟联聊天消息现在活动通知 或者游戏通知
	 * @param message_object
	 */

	public void notifyGroupChatMessage(int type, MessageIM message_object) {

		// Unlike the single-chat path, there is no receiver check here; the callers filter union
		// messages, and game messages pass unfiltered.
		if (!(ToolUtils.isSDcardExist() && !ToolUtils.isNull(UserInfo.getUserId()))) {
			return ;
		}
		
		Intent d_intent;
		//通知盟联聊天消息
		if (type == 1) {
			d_intent = new Intent("com.sky.maopao.union.message");
			d_intent.setPackage(MyApp.getInstance().getPackageName());
			d_intent.putExtra("immessage.key", message_object);
			MyApp.getInstance().sendBroadcast(d_intent);
		}
		//游戏通知消息
		else if (type == 2) {
			d_intent = new Intent("com.sky.maopao.game.message");
			d_intent.setPackage(MyApp.getInstance().getPackageName());
			d_intent.putExtra("immessage.key", message_object);
			MyApp.getInstance().sendBroadcast(d_intent);
		}


		//不显示通知
		if (message_object.getReceiver().equals(do_not_notify_user_id)) {
			return ;
		}


		NotificationManager notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(MyApp.getInstance().NOTIFICATION_SERVICE);
		String to = message_object.getReceiver();
		String to_nickname = message_object.getReceiver_nickname();
		String to_icon = message_object.getReceiver_icon();
		// The kind value is passed to GroupChatActivity so the tapped notification opens the
		// matching chat kind.
		Intent intent = GroupChatActivity.getStartIntent(MyApp.getInstance(), type, to, to_nickname, to_icon);


		PendingIntent appIntent = PendingIntent.getActivity(MyApp.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();  
		myNoti.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知栏跳转,自动清除
		myNoti.icon = R.drawable.logo; // 设置状态栏图标
		myNoti.defaults = 0;
		if(UserInfo.getSoundSwitch()){
			myNoti.defaults=Notification.DEFAULT_SOUND;
		}
		String notifyMessage;
		if (ToolUtils.ifIsPictureMessage(message_object.getBody())) {
			notifyMessage = ("[ " + "图片" + " ]");
		}else {
			notifyMessage = message_object.getBody();
		}


		myNoti.tickerText = notifyMessage;// 通知内容
		myNoti.setLatestEventInfo(MyApp.getInstance(), message_object.getReceiver_nickname(), notifyMessage, appIntent);

		// Kind 1 posts id 1 and kind 2 posts id 2, so union and game notifications replace only
		// their own kind; any other kind builds a notification but never posts it.
		if (type == 1) {
			notificationManager.notify(1, myNoti); // 提醒
		}else if (type == 2) {
			notificationManager.notify(2, myNoti); // 提醒
		}

	}


	/**
	 * 服务器推送消息
	 * @param systemPushMessage
	 */
	public void notifySystemPushMessage(SystemPushMessage systemPushMessage) {
		// Same gate as single chat: an SD card, a known user id and a receiver equal to that id.
		if (!(ToolUtils.isSDcardExist() && !ToolUtils.isNull(UserInfo.getUserId())&&UserInfo.getUserId().equals(systemPushMessage.getReceiver()))) {
			return ;
		}

		String body = systemPushMessage.getContent();
		String sender = systemPushMessage.getSender();
		if(sender != null)
		{
			// The sender is kept in a static field of MainTabActivity only when it is non-null; a
			// null sender leaves the previous value.
			MainTabActivity.sender = sender;
		}
		Intent intent=null;
		String mNotificationTitle=null;
		String mNotificationContent=null;
		try {
			if (!ToolUtils.isBlank(body)) {
				JSONObject object = new JSONObject(body);
				// A non-numeric or missing "type" throws; the catch below then leaves title,
				// content and intent null, so the generic push notification is shown.
				switch (Integer.parseInt(object.getString("type"))) {
				case Constant.NOTIFICATION_TYPE_GAME_GIFT:
						NotificationGameGiftItem giftItem =NotificationGameGiftItem.compileItem(object);
						// Each subtype sets the title, content and target and reports the advert
						// with "2" only when its key fields are present and the advert id is
						// non-blank.
						if(giftItem.getGameId() != null && !ToolUtils.isBlank(systemPushMessage.getAdvertId()))
						{
							mNotificationTitle="[礼包上架]"+giftItem.getGameName()+giftItem.getGiftName();
							mNotificationContent= giftItem.getDescription(); 
							IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
							intent= GiftsGameListActivity.getStartIntent(MyApp.getInstance(),giftItem.getGameId());
						}
					break;
				case Constant.NOTIFICATION_TYPE_GAME_ACTIVITY:
					NotificationGameActivityItem gameItem=NotificationGameActivityItem.compileItem(object);
					if(gameItem.getThemeId() != null && gameItem.getTitle() != null && !ToolUtils.isBlank(systemPushMessage.getAdvertId()))
					{	 
						mNotificationTitle = "[活动公告]"+gameItem.getTitle();
						mNotificationContent = gameItem.getContent();
						IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
						intent = ForumDetailActivity.getStartIntent(MyApp.getInstance(), gameItem.getThemeId(), gameItem.getTitle());
					}
					break;
				case Constant.NOTIFICATION_TYPE_CLASSIC_SUBJECT:
					JSONArray jsonArray=object.getJSONArray("themeList");
					List<NotificationClassicSubjectItem>items=new ArrayList<NotificationClassicSubjectItem>(); 
					for(int i = 0; i < jsonArray.length(); i++)
					{
						NotificationClassicSubjectItem subjectItem = NotificationClassicSubjectItem.compileItem(jsonArray.getJSONObject(i));
						if(subjectItem != null)
						{
							items.add(subjectItem);	
						}	
						// Only the first theme (i == 0) can set the notification; later themes are
						// compiled into items but do not change it.
						String themeId=subjectItem != null ? subjectItem.getThemeId() : null;
						String title=subjectItem != null ? subjectItem.getTitle() : null;
						if(i==0 && themeId!=null&& title!= null&& !ToolUtils.isBlank(systemPushMessage.getAdvertId()))
						{
							mNotificationTitle="[精品话题]";
							mNotificationContent=subjectItem.getTitle();
							IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
							intent = ForumDetailActivity.getStartIntent(MyApp.getInstance(), themeId,title);
						}		
					}
					break;
					case Constant.NOTIFICATION_TYPE_NEW_GAME_RECOMMENDATION:
						NotificationNewGameRecommendationItem recItem = NotificationNewGameRecommendationItem.compileItem(object);
						if(recItem.getGameId() != null && !ToolUtils.isBlank(systemPushMessage.getAdvertId()))
						{
							mNotificationTitle = "[新游推荐]"+recItem.getName();
							mNotificationContent =recItem.getTitle();
							IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
							intent = NewGameDetailActivity.getStartIntent(MyApp.getInstance(), recItem.getGameId(), recItem.getName());
						}
						break;
					case Constant.NOTIFICATION_TYPE_PLATFORM_ACTIVITY:
						NotificationPlatformActivityItem platformItem = NotificationPlatformActivityItem.compileItem(object);
						String mActivityId = platformItem.getActivityId();
						String mTitle = platformItem.getTitle();
						if(mActivityId!= null && mTitle!= null && !ToolUtils.isBlank(systemPushMessage.getAdvertId()))
						{
							mNotificationTitle="[热门活动]";
							mNotificationContent = platformItem.getTitle();
							IMChatService.updateAdvert(UserInfo.getUserId(), "2", systemPushMessage.getAdvertId());
							intent = ActivityThemeDetailActivity.getStartIntent(MyApp.getInstance(), mActivityId, mTitle);
						}
							break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotificationManager notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(MyApp.NOTIFICATION_SERVICE);
			// With no recognised subtype, or with one missing a field, the tap opens
			// NotificationActivity for the push sender.
			if(intent==null)
			{
				intent = NotificationActivity.getStartIntent(MyApp.getInstance(), systemPushMessage.getSender(), null, null);
			}
		if(mNotificationTitle==null)
		{
			// The default title "系统推送" and empty content keep setLatestEventInfo from receiving
			// null text.
			mNotificationTitle="系统推送";
		}
		if(mNotificationContent==null)
		{
			mNotificationContent="";
		}	
		Notification myNoti = new Notification();  
		myNoti.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知栏跳转,自动清除
		myNoti.icon = R.drawable.logo; // 设置状态栏图标		
		myNoti.defaults = 0;
		if(UserInfo.getSoundSwitch()){
			myNoti.defaults=Notification.DEFAULT_SOUND;
		}

		// Request code 1 is also used by notifyGroupChatMessage; FLAG_UPDATE_CURRENT refreshes the
		// extras of a matching pending intent rather than creating a new one.
		PendingIntent appIntent = PendingIntent.getActivity(MyApp.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		myNoti.tickerText = "";// 通知内容
		myNoti.setLatestEventInfo(MyApp.getInstance(), mNotificationTitle, mNotificationContent, appIntent);
		// The fixed id 100 means each system push replaces the previous push notification instead
		// of stacking.
		notificationManager.notify(100, myNoti); // 提醒	
	}
}
