/*
 * Group chat screen for two kinds of group, chosen by the chat type in the start intent (1 or 2).
 * onResume loads the newest page of stored messages into message_pool, sorts it, hands it to the
 * adapter and registers a receiver; onPause unregisters it, so broadcasts only update the list
 * while the screen is visible. Incoming broadcasts are appended to message_pool, re-sorted and
 * pushed to the adapter. Text and uploaded pictures both go through sendMessage, which shows the
 * message, stores it and sends it through IMChatService on the shared core thread pool. Pulling
 * down reloads a larger window from local storage.
 */
package com.sky.maopao.im.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.adapter.ChatMessageListAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.service.IMChatService;
import com.sky.maopao.im.service.IMMessageHandler;
import com.sky.mopovip.GameChatMembersActivity;
import com.sky.mopovip.SelectPicActivity;
import com.sky.mopovip.UnionMembersActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers should build the launch intent with getStartIntent. The activity itself is the click
 * listener only for the member-list button; every other view uses the onClickListener field.
 */
public class GroupChatActivity extends Activity implements View.OnClickListener {

	private String TAG = GroupChatActivity.class.getSimpleName();

	/**
	 * The first load reads 18 messages. Each pull-down then reads pageSize*(pageNo+1), so 36 on
	 * the first pull and 54 on the next.
	 */
	private static int pageSize = 18;

	private MyPullToRefreshView mChatListview;

	private Button back_btn, head_right_btn;

	private TextView tvChatTitle;

	private ListView listView;

	ProgressDialog pd;

	private ChatMessageListAdapter adapter = null;

	private EditText messageInput = null;

	private Button messageSendBtn = null;

	private ImageView chatInputOptionsBtn = null;

	private Button pickPhotoBtn = null;
	private RelativeLayout optionsRelativeLayout = null;

	/**
	 * groupchat_to is the trimmed group id and from is the current user's id. Both are the query
	 * keys for stored history and the receiver and sender of outgoing messages.
	 */
	protected String groupchat_to, groupchat_to_icon, groupchat_to_nickname,
			from;

	/**
	 * The single list the adapter shows. It is replaced on resume, on a refresh broadcast and
	 * after a history load, and appended to on receive and on send; each change happens on the
	 * main thread.
	 */
	private List<MessageIM> message_pool = null;

	/**
	 * Read from the "groupchat_type" extra. It selects the members screen, the broadcast action
	 * listened for and the code sent to IMChatService.
	 */
	private int groupChatType = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_list:
			// init makes this button visible and wires it only when the type is 1.
			switch (groupChatType) {
			case 1:
				if (groupchat_to != null)
					startActivity(UnionMembersActivity
							.getStartIntent(this, groupchat_to));
				break;
			case 2:
				if (groupchat_to != null)
					startActivity(GameChatMembersActivity.getStartIntent(this,
							groupchat_to));
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Only VISIBLE and GONE are toggled; a panel set to INVISIBLE stays as it is.
	 */
	private void switchChatOptionView() {
		if (optionsRelativeLayout != null)
			switch (optionsRelativeLayout.getVisibility()) {
			case View.VISIBLE:
				optionsRelativeLayout.setVisibility(View.GONE);
				break;
			case View.GONE:
				optionsRelativeLayout.setVisibility(View.VISIBLE);
				break;
			}
	}

	/**
	 * The extra keys must match those read in onCreate. groupChatType should be 1 or 2, because
	 * other values get no broadcast action and no network send.
	 */
	public static Intent getStartIntent(Context mContext, int groupChatType,
			String to, String to_nickname, String to_icon) {
		Intent intent = new Intent(mContext, GroupChatActivity.class);
		intent.putExtra("groupchat_type", groupChatType);
		intent.putExtra("groupchat_to", to);
		intent.putExtra("groupchat_to_nickname", to_nickname);
		intent.putExtra("groupchat_to_icon", to_icon);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the extra is missing.
		groupChatType = getIntent().getIntExtra("groupchat_type", 1);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels any notification posted with an id equal to the chat type.
		notificationManager.cancel(groupChatType);
		groupchat_to = getIntent().getStringExtra("groupchat_to");
		if (groupchat_to != null)
			groupchat_to = groupchat_to.trim();
		// Falls back to "default" when no userId is stored, so from is not null before trim().
		from = UserInfo.getUserInfoSharedPreferences().getString("userId",
				"default");
		from = from.trim();
		if (groupchat_to == null || from == null) {
			finish();
		}
		groupchat_to_icon = getIntent().getStringExtra("groupchat_to_icon");
		groupchat_to_nickname = getIntent().getStringExtra(
				"groupchat_to_nickname");
		setContentView(R.layout.single_chat_activity);
		init();
	}

	/**
	 * Passed to the adapter. handleMessage has only a default branch, so no message code is acted
	 * on here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int result = msg.what;
			switch (result) {

			default:
				break;
			}
		}
	};

	/**
	 * Wires views in layout order. The adapter is created with the pool as it stands, and onResume
	 * later reloads the pool and hands it over.
	 */
	private void init() {
		back_btn = (Button) findViewById(R.id.back);
		back_btn.setOnClickListener(onClickListener);
		head_right_btn = (Button) findViewById(R.id.member_list);
		head_right_btn.setVisibility(View.GONE);
		if (groupChatType == 1) {
			head_right_btn.setVisibility(View.VISIBLE);
			head_right_btn.setOnClickListener(this);
		}
		tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
		tvChatTitle.setText(groupchat_to_nickname);

		mChatListview = (MyPullToRefreshView) findViewById(R.id.chat_list);
		// Pull-down loads older history; pull-up does nothing.
		mChatListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新操作
				new RefreshChatHistoryTask().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView = mChatListview.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(R.drawable.chat_message_list_selector);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// In normal transcript mode the list follows new items only when the last item is already
		// visible.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter = new ChatMessageListAdapter(this, getMessages(), listView,
				groupChatType, mHandler);
		listView.setAdapter(adapter);

		messageInput = (EditText) findViewById(R.id.chat_content);

		// Swaps the buttons: empty text shows the options button and hides send, and non-empty
		// text does the reverse; both cases collapse the options panel. The null checks cover text
		// events that arrive before messageSendBtn is looked up below.
		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(messageInput.getText())
						&& messageSendBtn != null) {
					if (optionsRelativeLayout != null)
						if (optionsRelativeLayout.getVisibility() == View.VISIBLE)
							optionsRelativeLayout.setVisibility(View.GONE);
					messageSendBtn.setVisibility(View.GONE);
					chatInputOptionsBtn.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(messageInput.getText())
						&& messageSendBtn != null) {
					if (optionsRelativeLayout != null)
						if (optionsRelativeLayout.getVisibility() == View.VISIBLE)
							optionsRelativeLayout.setVisibility(View.GONE);
					messageSendBtn.setVisibility(View.VISIBLE);
					chatInputOptionsBtn.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		messageInput.setOnClickListener(onClickListener);
		messageInput.requestFocus();

		messageSendBtn = (Button) findViewById(R.id.chat_sendbtn);
		messageSendBtn.setOnClickListener(onClickListener);
		pickPhotoBtn = (Button) findViewById(R.id.pick_photo);
		pickPhotoBtn.setOnClickListener(onClickListener);
		optionsRelativeLayout = (RelativeLayout) findViewById(R.id.input_options);
		chatInputOptionsBtn = (ImageView) findViewById(R.id.chat_input_options);
		chatInputOptionsBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Handles the back button, the options toggle, sending, taps on the input box and photo
	 * picking.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back:
				finish();
				break;
			case R.id.chat_input_options:
				switchChatOptionView();
				break;
			case R.id.chat_sendbtn:
				String content = messageInput.getText().toString();
				// Only an exactly empty string is rejected, so a single space passes. Text of 201
				// characters is refused as too long, while 200 is sent.
				if ("".equals(content)) {
					showToast("不能为空");
					return;
				}
				if (content.length() > 200) {
					showToast("信息太长");
					return;
				}
				sendMessage(content);
				break;
			case R.id.chat_content:
				// Tapping the input scrolls to the newest message and hides the options panel so
				// the keyboard has room.
				if (adapter != null)
					adapter.setLastItem();
				if (optionsRelativeLayout != null)
					if (optionsRelativeLayout.getVisibility() == View.VISIBLE)
						optionsRelativeLayout.setVisibility(View.GONE);
				break;
			case R.id.pick_photo:
				// Request code 0 is the one onActivityResult handles.
				GroupChatActivity.this.startActivityForResult(new Intent(
						GroupChatActivity.this, SelectPicActivity.class), 0);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result with request 0 is handled, and data is expected to carry "photo_path".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				String picPath = data.getStringExtra("photo_path");
				if (TextUtils.isEmpty(picPath)) {
					ToolUtils.showmsg("选择的图片有问题");
					return;
				} else {
					// Stored in the field because sendPicture reads picPath from its background
					// runnable.
					this.picPath = picPath;
					sendPicture();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 实例化对话框
	 */
	private synchronized void showpd() {
		// The dialog is created once and reused. Later calls only re-show it when hidden.
		if (pd == null)
			pd = ToolUtils.mypd(GroupChatActivity.this, null,
					"请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
						}
					});
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Path of the last picked photo; it is read by sendPicture on a worker thread.
	 */
	String picPath = null;

	/**
	 * 发送图片
	 * 
	 */
	private void sendPicture() {
		// Runs on the core pool. It compresses the photo, posts it as multipart part "imgFiles",
		// then expects JSON whose "flag" is the string "true" and whose "result" array holds the
		// stored name.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// response: {"flag":..., "msg":..., "result":[picture name]}
				MultipartEntity param = new MultipartEntity();
				try {
					if (picPath != null) {
						// Uploads the compressed copy at the returned path, not the original file.
						File file = new File(ImageUtils
								.compressBitmapReturnPath(
										GroupChatActivity.this, picPath,
										"picPath"));
						FileBody formImgFile = new FileBody(file);
						param.addPart("imgFiles", formImgFile);
					}
					JSONObject resultObj = MyHttpClient
							.executeMultipartPost(
									"http://upload.example/app/imgUpload/imgsUp",
									param);
					// A null response returns quietly, and so does an empty result array.
					if (resultObj != null) {
						String flagString = resultObj.getString("flag");
						if (flagString.equals("true")) {
							JSONArray jsonArray = resultObj
									.getJSONArray("result");
							if (jsonArray.length() >= 1) {
								String picName = jsonArray.getString(0);
								// For example, a returned name "a.jpg" becomes the body
								// "~^a.jpg~^", which is then sent like ordinary text.
								String messageBody = "~^" + picName + "~^";
								// Called from this worker thread. sendMessage posts its list
								// changes to the UI thread itself.
								sendMessage(messageBody);
							}
						} else {
							resultObj.getString("msg");
							ToolUtils.showmsg("发送图片失败.");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToolUtils.showmsg("发送图片失败.");
				}
			}
		});
	}

	/**
	 * On ACTION_DOWN it hides the keyboard when a focused EditText is tapped outside, then
	 * dispatches normally. Other actions go to the window first and fall back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside both its window bounds
	 * and the padded send button. The comparisons are strict, so a touch exactly on an edge counts
	 * as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			int[] sendBtnLeftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);

			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {

				if (messageSendBtn == null) {
					return false;
				}
				messageSendBtn.getLocationInWindow(sendBtnLeftTop);
				// The send button's box is widened by 5 px on each side. A 100x80 button at
				// (600,1000) gives x 595..705 and y 995..1085.
				int btnLeft = sendBtnLeftTop[0] - 5;
				int btnTop = sendBtnLeftTop[1] - 5;
				int btnBottom = btnTop + messageSendBtn.getHeight() + 10;
				int btnRight = btnLeft + messageSendBtn.getWidth() + 10;
				// 点击的是发送按钮区域（略放大），不隐藏键盘
				if (event.getX() > btnLeft && event.getX() < btnRight
						&& event.getY() > btnTop && event.getY() < btnBottom) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Obtained when the activity is constructed and used for session updates in sendMessage and
	 * onDestroy.
	 */
	private NoticeManager noticeManager = NoticeManager.getInstance(this);

	/**
	 * Number of pages loaded so far. It starts at 1 and rises only after a successful history
	 * load.
	 */
	private int pageNo = 1;

	/**
	 * Union messages are accepted only when the user's society id is set and equals the message
	 * receiver. Game messages are accepted unchecked, and the refresh action reloads the first
	 * page.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.sky.maopao.union.message".equals(action)) {
				MessageIM msg = (MessageIM) intent
						.getParcelableExtra("immessage.key");

				// For example, society id "42" and receiver "42" append the message, while
				// receiver "7" drops it.
				if (!ToolUtils.isNull(UserInfo.getUserInfo().getSocietyId())
						&& UserInfo.getUserInfo().getSocietyId()
						.equals(msg.getReceiver())) {
					message_pool.add(msg);
					orderMessages(message_pool);
					refreshMessage(message_pool);
				}
			}
			if ("com.sky.maopao.game.message".equals(action)) {
				MessageIM msg = (MessageIM) intent
						.getParcelableExtra("immessage.key");
				message_pool.add(msg);
				orderMessages(message_pool);
				refreshMessage(message_pool);
			}
			if ("com.sky.maopao.refresh.groupchat".equals(action)) {
				// Reloads pageSize rows whatever pageNo is, so the visible window goes back to the
				// newest 18.
				message_pool = MessageManager.getInstance(
						GroupChatActivity.this).getGroupMessageList(from,
						groupchat_to, 1, pageSize);
				orderMessages(message_pool);
				refreshMessage(message_pool);
			}
		}
	};

	public void showToast(String msg, int longt) {
		Toast.makeText(this, msg, longt).show();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void refreshMessage(List<MessageIM> messages) {
		adapter.refreshList(messages);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the unread count keyed by nickname; onDestroy clears the one keyed by the group
		// id.
		NoticeManager.getInstance(this).clearSessionUnreadCount(groupchat_to_nickname);
		MessageManager.getInstance(this);
		if (groupchat_to != null && from != null) {
		}
		// Holds this group's id while the screen is shown; onDestroy sets it back to null.
		IMMessageHandler.do_not_notify_user_id = groupchat_to;
		message_pool = MessageManager.getInstance(this).getGroupMessageList(
				from, groupchat_to, 1, pageSize);

		orderMessages(message_pool);
		IntentFilter filter = new IntentFilter();
		// Type 1 listens for union messages and type 2 for game messages. The refresh action is
		// registered for both.
		if (groupChatType == 1) {
			filter.addAction("com.sky.maopao.union.message");
		} else if (groupChatType == 2) {
			filter.addAction("com.sky.maopao.game.message");
		}
		filter.addAction("com.sky.maopao.refresh.groupchat");
		// Paired with unregisterReceiver in onPause.
		registerReceiver(receiver, filter);
		adapter.refreshList(getMessages(), true);
	}

	/**
	 * Sorts in place by MessageIM's natural order; a null or empty list is left untouched.
	 */
	private void orderMessages(List<MessageIM> messageIMs) {
		if (messageIMs != null && messageIMs.size() > 0) {
			Collections.sort(messageIMs);
		}
	}

	protected List<MessageIM> getMessages() {
		return message_pool;
	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 */
	protected void sendMessage(final String content) {
		// 发消息
		final MessageIM message = new MessageIM();
		message.setMsgType(1);
		message.setReceiver(groupchat_to);
		message.setReceiver_nickname(groupchat_to_nickname);
		message.setReceiver_icon(groupchat_to_icon);
		message.setSender(from);
		message.setSender_nickname(UserInfo.getUserInfo().getNickname());
		String headPic = UserInfo.getUserInfo().getHead_pic();
		message.setSender_icon(headPic);
		message.setBody(content);
		// The time is stored as a string.
		message.setTimestamp(ToolUtils.getSendMessageTime(this) + "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				message_pool.add(message);
				messageInput.setText("");
				messageInput.requestFocus();
				refreshMessage(message_pool);
			}
		});
		MessageManager.getInstance(this).saveMessageIM(message);
		noticeManager.sendMessageSaveOrUpdateSession(message, 1);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// Type 1 sends with code "3" and type 2 with "11". Any other type stores the
				// message locally but sends nothing.
				switch (groupChatType) {
				case 1:// 公会聊天
					IMChatService.sendMessage("3", content, from, groupchat_to,
							new IMChatService.MessageListerner() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onFail() {
								}
							});
					break;
				case 2:// 游戏聊天
					IMChatService.sendMessage("11", content, from, groupchat_to,
							new IMChatService.MessageListerner() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onFail() {
								}
							});
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the unread count keyed by group id, unlike onResume, which uses the nickname.
		if (groupchat_to != null) {
			noticeManager.clearSessionUnreadCount(groupchat_to);
		}
		IMMessageHandler.do_not_notify_user_id = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	/**
	 * Reloads history from local storage with a growing window instead of fetching only the older
	 * rows.
	 */
	private class RefreshChatHistoryTask extends
			AsyncTask<Void, Void, List<MessageIM>> {

		@Override
		protected List<MessageIM> doInBackground(Void... params) {
			// Always starts from page 1. For example, with pageNo 1 this reads 36 rows, and after
			// success pageNo becomes 2, so the next pull reads 54.
			return MessageManager.getInstance(GroupChatActivity.this)
					.getGroupMessageList(from, groupchat_to, 1,
							pageSize * (pageNo + 1));
		}

		@Override
		protected void onPostExecute(List<MessageIM> result) {
			// A null result keeps the old pool and pageNo, yet the pull indicator is still
			// completed below.
			if (result != null) {
				message_pool = result;
				pageNo++;
				orderMessages(result);
				refreshMessage(result);
			}
			mChatListview.onPullDownRefreshComplete();
			mChatListview.resetHasMoreData();
			// Jumps to the top so the newly loaded older messages are in view.
			listView.setSelectionAfterHeaderView();
			LoadingLayout.setLastUpdateTime(mChatListview);
			super.onPostExecute(result);
		}

	}
}
