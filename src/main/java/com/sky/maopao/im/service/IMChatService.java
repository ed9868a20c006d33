/*
 * Runs as a bound Android service that keeps the app's chat connection through a shared static
 * MinaClient and reconnects it when connectivity changes. Callers mostly use its static methods.
 * Each one builds a flat JSON object of string fields tagged with a numeric type code and writes
 * it as text on the current MINA session. Only the listener overload of sendMessage reports its
 * outcome, and it may reconnect synchronously before writing. The others drop the request without
 * error when no session exists.
 */
package com.sky.maopao.im.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

public class IMChatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Hands out the same LocalBinder on every bind, and clients in this process call
		// getService on it to reach this instance.
		return mBinder;
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * True only when the client exists, has a session, and that session reports connected. A
	 * session object left over after a drop gives false.
	 */
	public static boolean isMinaConnected(){
		boolean connected = false;
		if(minaClient != null&&minaClient.getSession() != null){
			connected = minaClient.getSession().isConnected();
		}else{
			connected = false;
		}
		return connected;
	}
	public class LocalBinder extends Binder {
		public IMChatService getService() {
			return IMChatService.this;
		}
	}

	private static String ip = "203.0.113.10";

	/** The chat server's address: the setting "chat_server_host", else the fixed one. */
	private static String host() {
		// The setting is read on each call, so a changed value applies to the next start that
		// calls host(). The reconnect inside sendMessage uses the connector's stored address
		// instead.
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("chat_server_host", ip);
	}
	private static String LOGTAG = "IMChatService";
	/**
	 * Captured once when the class loads. Every static method here writes through this instance,
	 * and the listener overload of sendMessage may replace its session.
	 */
	private static MinaClient minaClient = MinaClient.getInstant();

	public String do_not_notify_user_id;
	private static GameChatMemberObservable gameChatMemberObservable = new GameChatMemberObservable();
	private NotificationManager notificationManager;
	/* Context */
	private Context context;

	@Override
	public void onCreate() {
		context = this;
		initManagers();
		// Paired with the removal in onDestroy. unregisterReceiver throws IllegalArgumentException
		// for a receiver that was never registered, so the two calls must stay matched.
		registerConnectivityReceiver();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void initManagers() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void registerConnectivityReceiver() {
		Log.d(LOGTAG, "registerConnectivityReceiver()...");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		Log.d(LOGTAG, "unregisterConnectivityReceiver()...");
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		// Must run before the service is destroyed, or Android reports the receiver registration
		// as leaked.
		unregisterConnectivityReceiver();
		super.onDestroy();
	}

	/**
	 * 监听网络状态
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		private String LOGTAG = "ConnectivityReceiver";

		// Acts only when an active network is connected, a user id is set and MyApp.isStart is
		// true. It then starts the client if it is null, does nothing if the session is connected,
		// and otherwise schedules a reconnect.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(LOGTAG, "ConnectivityReceiver.onReceive()...");
			String action = intent.getAction();
			Log.d(LOGTAG, "action=" + action);
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// A null active network means no connection at all, so this case is only logged and no
			// reconnect is tried.
			if (networkInfo != null) {
				Log.d(LOGTAG, "Network Type  = " + networkInfo.getTypeName());
				Log.d(LOGTAG, "Network State = " + networkInfo.getState());
				if (networkInfo.isConnected()) {
					Log.d(LOGTAG, "networkInfo.isConnected() --->true");
					// UserInfo.getUserId()为空时不发起重连
					if (!ToolUtils.isNull(UserInfo.getUserId())&&MyApp.isStart.get()) {
						System.out.println("1     MinaClient.getInstant().getSession() == null,"+(minaClient.getSession() == null));
						System.out.println("1     !MinaClient.getInstant().getSession().isConnected(),"+(minaClient.getSession() == null || !minaClient.getSession().isConnected()));
						if (null == minaClient) {
							Log.d(LOGTAG, "Network connected");
							MinaClient.getInstant().start(host(), IMMessageHandler.class);
						}else if(minaClient.getSession() != null
								&& minaClient.getSession().isConnected()){
							System.out.println("2      MinaClient.getInstant().getSession() == null,"+minaClient.getSession() == null);
							System.out.println("2      !MinaClient.getInstant().getSession().isConnected(),"+!minaClient.getSession().isConnected());
							System.out.println("什么也不干");
							
						}
						else {
							// 连接服务器
							Log.d(LOGTAG, "ClientHandler sessionClose 发起重连");
							// The reconnect runs on the app's core thread pool because this
							// callback runs on the main thread.
							MyApp.getInstance().coreThreadPool
							.execute(new Runnable() {

								@Override
								public void run() {
									Reconnection.reconnection();
								}
							});		
						}
					}
				}
			} else {
				Log.d(LOGTAG, "Network unavailable");
			}
		}
	};

	public static GameChatMemberObservable getGameChatMemberObservable() {
		return gameChatMemberObservable;
	}

	public static void addObservers(Observer observer) {
		if (gameChatMemberObservable != null) {
			gameChatMemberObservable = new GameChatMemberObservable();
			gameChatMemberObservable.addObserver(observer);
		}
	}

	/**
	 * 发送消息发送的监听
	 */
	public interface MessageListerner {
        void onSuccess();
        void onFail();
    }

	/**
	 * Fires once when the write finishes, calling onSuccess if MINA reports the message written
	 * and onFail otherwise. MINA runs it on the thread that completes the future, or at once on
	 * the caller if the write is already done, so listener code cannot assume the UI thread.
	 */
	private static void notifyWritten(WriteFuture writeFuture, final MessageListerner listener) {
		writeFuture.addListener(new IoFutureListener<WriteFuture>() {
			@Override
			public void operationComplete(WriteFuture future) {
				if (future.isWritten()) {
					listener.onSuccess();
				} else {
					listener.onFail();
				}
			}
		});
	}
	/**
	 * 删除离线消息
	 * 
	 * @param sender
	 *            接受人
	 */
	public static void deleteOfflineMessages(String sender) {
		// Sends only the sender id. With no session the request is dropped and the caller is not
		// told.
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "6");
			msg.put("sender", sender);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 从session中获取工会聊天离线消息
	 * 
	 * @param sender
	 *            接受者
	 * @param union_id
	 *            工会ID
	 * @param count
	 *            拉取消息的条数
	 */
	public static void getUnionChatOfflineMessages(String sender,
			String union_id, String beginTime, int count) {
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "5");
			msg.put("sender", sender);
			msg.put("receiver", union_id);
			msg.put("beginTime", beginTime);
			// Every map value is a String, so numbers travel as decimal text; for example, count
			// 20 becomes "20".
			msg.put("limit", "" + count);

			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 从session中获取游戏聊天的离线消息
	 * 
	 * @param sender
	 * @param game_id
	 * @param beginTime
	 * @param count
	 */
	public static void getGameChatOfflineMessages(String sender,
			String game_id, String beginTime, int count) {
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "12");
			msg.put("sender", sender);
			// 游戏ID
			msg.put("receiver", game_id);
			msg.put("beginTime", beginTime);
			msg.put("limit", "" + count);

			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 与 服务器进行连接，并且登陆到 IM 系统
	 * @param userInfo
	 */
	public static void connectAndLoginMina(UserInfo userInfo) {
		// The login write depends on getSession() being non-null right after start returns. If no
		// session exists yet, no login is sent and nothing reports it.
		minaClient.start(host(), IMMessageHandler.class);
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "1");
			msg.put("sender", userInfo.getUser_id());
			session.write(new JSONObject(msg).toString());
		}
	}
	
	/**
	 * 发送消息
	 * 
	 * @param msg_text
	 *            消息
	 * @param sender
	 *            发送者
	 * @param receiver
	 *            接收者
	 */
	public static void sendMessage(
            String type,String msg_text, String sender, String receiver) {
        // Sends with the caller's type code, and a failed or skipped write is not reported.
        IoSession session = minaClient.getSession();
        if (null != session) {
            Map<String, String> msg = new HashMap<String, String>();
            msg.put("type",type);
            msg.put("sender", sender);
            msg.put("receiver", receiver);
            msg.put("body", msg_text);
            //发送数据
            session.write(new JSONObject(msg).toString());

        }
    }
	
	/**
	 * 发送消息
	 * 
	 * @param msg_text
	 *            消息
	 * @param sender
	 *            发送者
	 * @param receiver
	 *            接收者
	 */
	public static void sendMessage(
            String type,String msg_text, String sender, String receiver,final MessageListerner mMessageListerner) {

        // Has three outcomes. No session calls onFail at once. A connected session writes and
        // reports through notifyWritten. A session that exists but is disconnected triggers a
        // blocking reconnect first.
        IoSession session = minaClient.getSession();
        if (null == session) {
            mMessageListerner.onFail();
        }else{
            if(isMinaConnected()) {
                Map<String, String> msg = new HashMap<String, String>();
                msg.put("type", type);
                msg.put("sender", sender);
                msg.put("receiver", receiver);
                msg.put("body", msg_text);
                //发送数据
                WriteFuture writeFuture = session.write(new JSONObject(msg).toString());
                notifyWritten(writeFuture, mMessageListerner);
            }else{
                //开始重连
                NioSocketConnector connector = minaClient.getConnector();
                // connect() with no argument uses the connector's default remote address, and
                // awaitUninterruptibly blocks the calling thread for up to 10 seconds, so this
                // path should not run on the main thread.
                ConnectFuture future = connector.connect();
                boolean connectDone = future.awaitUninterruptibly(10, TimeUnit.SECONDS);
                if(connectDone && future.isConnected()){
                    session = future.getSession();
                    if(session.isConnected()) {
                        // Storing the new session makes every other static method here write
                        // through it as well.
                        minaClient.setSession(session);
                        Map<String, String> msg = new HashMap<String, String>();
                        msg.put("type", type);
                        msg.put("sender", sender);
                        msg.put("receiver", receiver);
                        msg.put("body", msg_text);
                        //发送数据
                        WriteFuture writeFuture = session.write(new JSONObject(msg).toString());
                        notifyWritten(writeFuture, mMessageListerner);
                        //重连接成功
                    }
                }else{
                    // Reached on timeout, or when the connect finished without a connection.
                    mMessageListerner.onFail();
                }
            }
        }
    }

	/**
	 * 发送消息
	 * 
	 * @param msg_text
	 *            消息
	 * @param sender
	 *            发送者
	 * @param receiver
	 *            接收者
	 */
	public static void sendMessage(String msg_text, String sender,
			String receiver) {
		// Fixes the type code to "2" and does not report the outcome.
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "2");
			msg.put("sender", sender);
			msg.put("receiver", receiver);
			msg.put("body", msg_text);

			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 获取游戏成员列表<br>
	 * 
	 * @param sender
	 *            发送者
	 * @param game_id
	 *            游戏ID
	 * @param start
	 *            起始位置
	 * @param len
	 *            拉取的条数
	 */
	public static void getGameChatMembers(String sender, String game_id,
			int start, int len) {
		// The game id goes under "gameId" rather than "receiver", and start and len are sent as
		// decimal strings; for example, 0 and 20 give "0" and "20".
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "13");
			msg.put("sender", sender);
			msg.put("gameId", game_id);
			msg.put("start", "" + start);
			msg.put("limit", "" + len);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 加入工会房间<br>
	 * 
	 * @param sender
	 *            用户ID
	 * @param union_id
	 *            工会ID
	 */
	public static void joinUnion(String sender, String union_id) {
		// The join and leave calls for union and game rooms share one shape, sender plus room id
		// under "receiver", and differ only in the type code.
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "7");
			msg.put("sender", sender);
			msg.put("receiver", union_id);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 退出工会房间<br>
	 * 
	 * @param sender
	 *            用户ID
	 * @param union_id
	 *            工会ID
	 */
	public static void leaveUnion(String sender, String union_id) {
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "8");
			msg.put("sender", sender);
			msg.put("receiver", union_id);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 加入游戏房间<br>
	 * 
	 * @param sender
	 *            用户ID
	 * @param game_id
	 *            游戏ID
	 */
	public static void joinGameChat(String sender, String game_id) {
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "9");
			msg.put("sender", sender);
			msg.put("receiver", game_id);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 退出游戏房间<br>
	 * 
	 * @param sender
	 *            用户ID
	 * @param game_id
	 *            游戏ID
	 */
	public static void leaveGameChat(String sender, String game_id) {
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "10");
			msg.put("sender", sender);
			msg.put("receiver", game_id);
			session.write(new JSONObject(msg).toString());
		}
	}

	/**
	 * 更新广告状态
	 */
	public static void updateAdvert(String sender, String status,
			String advertId) {
		// Carries status and advertId as given, with no receiver key, and is dropped silently when
		// no session exists.
		IoSession session = minaClient.getSession();
		if (null != session) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("type", "16");
			msg.put("sender", sender);
			msg.put("status", status);
			msg.put("advertId", advertId);

			session.write(new JSONObject(msg).toString());
		}
	}

}
