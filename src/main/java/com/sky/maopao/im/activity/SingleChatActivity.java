/*
 * Runs a one-to-one chat screen between the current user (from) and the peer id passed in the
 * start intent (to). History comes from MessageManager in pages of pageSize. It is sorted and
 * shown through ChatMessageListAdapter, and pulling down reloads a larger window. Sending text or
 * a picture adds the message to message_pool on the UI thread, stores it locally, updates the
 * session through NoticeManager, and sends it with IMChatService on the app's core thread pool.
 * Incoming messages arrive through a broadcast receiver that is registered in onResume and
 * unregistered in onPause. Pictures are picked in SelectPicActivity, uploaded as multipart, and
 * sent as text that carries the returned name.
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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.model.MessageIM;
import com.sky.maopao.im.service.IMChatService;
import com.sky.maopao.im.service.IMMessageHandler;
import com.sky.mopovip.SelectPicActivity;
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

public class SingleChatActivity extends Activity {

    private String TAG = SingleChatActivity.class.getSimpleName();
    private ChatMessageListAdapter adapter = null;
    /**
     * Static size of one history page: onResume loads one page of 18, and each pull-down loads
     * pageSize * (pageNo + 1) messages.
     */
    private static int pageSize = 18;
    private ListView listView;
    private MyPullToRefreshView mChatListview;
    private EditText  messageInput = null;
    private Button messageSendBtn = null;
    private ImageView chatInputOptionsBtn = null;
    private Button pickPhotoBtn = null;
    private RelativeLayout optionsRelativeLayout = null;
    protected String from;
    protected String to;
    protected String to_nickname;
    protected String to_icon;
    /**
     * Backing list for the adapter. It is null until onResume first fills it, is replaced by
     * onResume and by each history refresh, and is appended to by sendMessage and the receiver.
     */
    private List<MessageIM> message_pool = null;
    ProgressDialog pd;
    /**
     * Number of pages currently loaded. It starts at 1 to match onResume's first page and grows
     * only when a pull-down returns a non-null list; onResume does not reset it.
     */
    private int pageNo = 1;
    private TextView tvChatTitle;
    private Button back_btn;
    private Button head_right_btn;
    /**
     * Path of the last picked picture, written in onActivityResult and read by sendPicture's
     * worker thread.
     */
    String picPath = null;

    /**
     * Taken at construction with this activity as its context; used for session updates on send
     * and for clearing the unread count in onDestroy.
     */
    private NoticeManager noticeManager = NoticeManager.getInstance(SingleChatActivity.this);

    /**
     * The three extras use the same keys that onCreate reads back with getStringExtra.
     */
    public static Intent getStartIntent(Context mContext,String to,String to_nickname,String to_icon){

        Intent intent = new Intent(mContext, SingleChatActivity.class);
        intent.putExtra("to",to);
        intent.putExtra("to_nickname",to_nickname);
        intent.putExtra("to_icon",to_icon);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any posted notification with id 0 when the chat opens.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        SharedPreferences sharedPreferences = UserInfo.getUserInfoSharedPreferences();
        // Falls back to "default" when no user id is stored.
        from = sharedPreferences.getString("userId", "default");
        to = getIntent().getStringExtra("to");
        to_nickname = getIntent().getStringExtra("to_nickname");
        to_icon = getIntent().getStringExtra("to_icon");
        // A missing peer id, or a peer id equal to the current user's, shows a message and
        // finishes the activity.
        if(to == null || from == null || to.equals(from)){
            ToolUtils.showmsg("不能和本人聊天");
            finish();
        }
        // Clears the stored offline messages for the current user before the layout is built.
        IMChatService.deleteOfflineMessages(from);
        setContentView(R.layout.single_chat_activity);

        init();
    }

    /**
     * Flips the options panel between VISIBLE and GONE; a panel in the INVISIBLE state matches
     * neither case and stays as it is.
     */
    private void switchChatOptionView() {
        if(optionsRelativeLayout != null){
            switch(optionsRelativeLayout.getVisibility()){
                case View.VISIBLE:
                    optionsRelativeLayout.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    optionsRelativeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Called from onCreate after setContentView, so every lookup here relies on the
     * single_chat_activity layout. Most buttons share the single onClickListener.
     */
    private void init(){
        back_btn=(Button)findViewById(R.id.back);
        back_btn.setOnClickListener(onClickListener);
        head_right_btn = (Button) findViewById(R.id.member_list);
        head_right_btn.setVisibility(View.GONE);
        tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
        tvChatTitle.setText(to_nickname);
        mChatListview = (MyPullToRefreshView) findViewById(R.id.chat_list);
        // Pull-down reloads a larger slice of history in RefreshChatHistoryTask; pull-up does
        // nothing.
        mChatListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new RefreshChatHistoryTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView = mChatListview.getRefreshableView();
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(R.drawable.chat_message_list_selector);
        // In normal transcript mode the list scrolls to new items only when its last row is
        // already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // message_pool is still null here because onResume has not run yet; onResume hands the
        // loaded list to the adapter through refreshList.
        adapter = new ChatMessageListAdapter(this, getMessages(), listView,0, mHandler);
        listView.setAdapter(adapter);
        messageInput = (EditText) findViewById(R.id.chat_content);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input shows the options icon and hides the send button, and any text does
                // the reverse. Both branches also close an open options panel. The null check on
                // messageSendBtn covers edits made before it is looked up further down.
                if(TextUtils.isEmpty(messageInput.getText()) && messageSendBtn != null){
                    if(optionsRelativeLayout != null && optionsRelativeLayout.getVisibility() == View.VISIBLE){
                        optionsRelativeLayout.setVisibility(View.GONE);
                    }
                    messageSendBtn.setVisibility(View.INVISIBLE);
                    chatInputOptionsBtn.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(messageInput.getText()) && messageSendBtn != null){
                    if(optionsRelativeLayout != null && optionsRelativeLayout.getVisibility() == View.VISIBLE){
                        optionsRelativeLayout.setVisibility(View.GONE);
                    }
                    messageSendBtn.setVisibility(View.VISIBLE);
                    chatInputOptionsBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the picker started by pick_photo, is handled; a cancelled result
        // goes straight to the super call.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 0:
                    String picPath = data.getStringExtra("photo_path");
                    if(TextUtils.isEmpty(picPath)){
                        ToolUtils.showmsg("选择的图片有问题");
                        return;
                    }
                    if (ToolUtils.DEBUG_ENABLED)
                        Log.d(TAG,"picPath--->"+picPath);
                    // The local variable shadows the field, so the path is copied into the field,
                    // which sendPicture's worker reads.
                    this.picPath = picPath;
                    sendPicture();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**弹出显示框的set**/
    private synchronized void showpd() {
        // The dialog is created once and reused, and it is shown only when it is not already on
        // screen.
        if (pd == null) {
            pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {}
            });
        }
        if (!pd.isShowing()) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    /**
     * 发送图片消息
     */
    private void sendPicture(){

        // The work runs on the core pool, so compression and upload stay off the UI thread. On
        // flag "true" the first returned name is sent as a chat message between "~^" markers: a
        // returned "abc.jpg" becomes "~^abc.jpg~^".
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                MultipartEntity param = new MultipartEntity();
                try{
                    // With no picked path the post is made without an "imgFiles" part.
                    if(picPath!=null){
                        param.addPart("imgFiles", new FileBody(new File(ImageUtils.compressBitmapReturnPath(SingleChatActivity.this, picPath,"picPath"))));
                    }
                    JSONObject resultObj = MyHttpClient.executeMultipartPost("http://img.example/app/imgUpload/imgsUp", param);
                    if (ToolUtils.DEBUG_ENABLED)
                        Log.d(TAG,"resultObj--->"+resultObj);
                    if (resultObj != null) {
                        // The flag is compared as the string "true". An empty result array sends
                        // nothing and shows nothing.
                        if(resultObj.getString("flag").equals("true")){
                            JSONArray array = resultObj.getJSONArray("result");
                            if(array.length() >= 1){
                                String returnedPictureName = array.getString(0);
                                String picMessage = "~^" + returnedPictureName + "~^";
                                // sendMessage moves its list update to runOnUiThread itself, so it
                                // can be called from this worker thread.
                                sendMessage(picMessage);
                            }
                        }else{
                            resultObj.getString("msg");
                            ToolUtils.showmsg("发送图片失败.");
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolUtils.showmsg("发送图片失败.");
                        }
                    });
                }
            }
        });
    }

    /**
     * Serves the back button, options icon, send button, input field and photo button, dispatching
     * on the view id.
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
                    String message = messageInput.getText().toString();
                    // Only an exactly empty string is rejected, so whitespace-only text is sent.
                    // Up to 200 characters pass; 201 is refused as too long.
                    if("".equals(message)) {
                        Toast.makeText(SingleChatActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(message.length() > 200) {
                        Toast.makeText(SingleChatActivity.this, "信息太长", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    sendMessage(message);
                    break;
                case R.id.chat_content:
                    // Tapping the input asks the adapter to move to the last item and closes the
                    // options panel.
                    if(adapter != null){
                        adapter.setLastItem();
                    }
                    if(optionsRelativeLayout != null && optionsRelativeLayout.getVisibility() == View.VISIBLE){
                        optionsRelativeLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.pick_photo:
                    // Request code 0 is the case onActivityResult handles.
                    startActivityForResult(new Intent(SingleChatActivity.this,SelectPicActivity.class),0);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * On ACTION_DOWN it hides the keyboard when isShouldHideInput says so, then dispatches as
     * usual. Other actions go to the window first and fall back to onTouchEvent, which matches
     * Activity's default handling for events that are not a press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        }else{
            ret = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return ret;
    }


    /**
     * Returns true only when v is an EditText, the touch is outside its window bounds, and the
     * touch is also outside the send button's bounds widened by 5 pixels on each side. It returns
     * false when messageSendBtn is null.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };

            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside.
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) ) {
            }else{
                if(messageSendBtn != null){
                    int[] sendBtnLeftTop = { 0, 0 };
                    messageSendBtn.getLocationInWindow(sendBtnLeftTop);
                    // Example: a send button at (100,200) sized 80x40 gives the box x 95..185, y
                    // 195..245, so a touch at x=90 hides the keyboard.
                    int btnLeft = sendBtnLeftTop[0] - 5;
                    int btnTop = sendBtnLeftTop[1] - 5;
                    int btnBottom = btnTop + messageSendBtn.getHeight() + 10;
                    int btnRight = btnLeft + messageSendBtn.getWidth() + 10;

                    if ((event.getX() > btnLeft && event.getX() < btnRight
                            && event.getY() > btnTop && event.getY() < btnBottom) ) {
                    }else{
                        result = true;
                    }
                }
            }
        }
        return result;
    }



    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Takes only messages whose sender is the peer and whose receiver is the current user; others
     * with this action are ignored. A match is added to message_pool and the whole list is handed
     * back to the adapter.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.sky.maopao.newmessage".equals(action)){
                MessageIM newMessage =  intent.getParcelableExtra("immessage.key");
                if(newMessage.getSender().equals(to) && newMessage.getReceiver().equals(from)){
                    message_pool.add(newMessage);
                    refreshMessage(message_pool);
                }
            }
        }
    };


    private void refreshMessage(List<MessageIM> messageIMs){
        adapter.refreshList(messageIMs,true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the unread count keyed by the peer's nickname, while onDestroy clears it by peer
        // id.
        NoticeManager.getInstance(SingleChatActivity.this).clearSessionUnreadCount(to_nickname);
        // Stores the peer id in IMMessageHandler.do_not_notify_user_id; onDestroy sets it back to
        // null.
        IMMessageHandler.do_not_notify_user_id = to;
        // Each resume reloads only the first page and replaces any larger list a pull-down had
        // loaded.
        message_pool = MessageManager.getInstance(this).getMessageList(from,to,1, pageSize);

        orderMessages(message_pool);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sky.maopao.newmessage");
        // This registration pairs with the unregisterReceiver call in onPause, once per
        // resume/pause cycle.
        registerReceiver(receiver, intentFilter);
        adapter.refreshList(getMessages(),true);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            switch (msg.what) {
            }
        }
    };


    /**
     * Sorts in place by MessageIM's natural ordering; null and empty lists are skipped.
     */
    private void orderMessages(List<MessageIM> messageIMs){
        if(messageIMs != null && messageIMs.size() > 0){
            Collections.sort(messageIMs);
        }
    }

    protected List<MessageIM> getMessages() {
        return message_pool;
    }


    /**
     * Builds a type-1 message from the current user to the peer. The list update and input
     * clearing are posted to the UI thread. The local store write and the session update run on
     * the calling thread, and the network send goes to the core pool with "2" as its first
     * argument. The listener ignores both outcomes, so the stored copy stays whether or not
     * sending succeeds.
     */
    protected void sendMessage(String messageContent){
        final MessageIM newMessage = new MessageIM();
        newMessage.setMsgType(1);
        newMessage.setReceiver(to);
        newMessage.setReceiver_nickname(to_nickname);
        newMessage.setReceiver_icon(to_icon);
        newMessage.setSender(from);
        newMessage.setSender_nickname(UserInfo.getUserInfo().getNickname());
        newMessage.setSender_icon(UserInfo.getUserInfo().getHead_pic());
        newMessage.setBody(messageContent);
        // The send time is stored as a string.
        newMessage.setTimestamp(""+ToolUtils.getSendMessageTime(SingleChatActivity.this));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                message_pool.add(newMessage);
                messageInput.setText("");
                messageInput.requestFocus();
                refreshMessage(message_pool);
            }
        });
        MessageManager.getInstance(SingleChatActivity.this).saveMessageIM(newMessage);
        noticeManager.sendMessageSaveOrUpdateSession(newMessage,Constant.SESSION_SINGLE_CHAT);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                IMChatService.sendMessage("2", messageContent, from, to, new IMChatService.MessageListerner() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Clears the id stored in onResume and the unread count for this peer id.
        IMMessageHandler.do_not_notify_user_id = null;
        if(to != null){
            noticeManager.clearSessionUnreadCount(to);
        }
        super.onDestroy();
    }

    SendMessageTask task = new SendMessageTask();

    /**
     * doInBackground returns the result field as soon as IMChatService.sendMessage returns, so the
     * value reflects the listener only if the listener has run by then. On success the message is
     * stored and its session updated, and onPostExecute only logs the outcome.
     */
    private class SendMessageTask extends AsyncTask<Info,Void,Boolean>{

        boolean result;
        @Override
        protected void onPostExecute(Boolean result) {

                if(result){
                    Log.d(TAG, "result--->" + result);
                }else{
                    Log.d(TAG,"result--->"+result);
                }
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(final Info... params) {

            IMChatService.sendMessage("2", params[0].content, from,to,new IMChatService.MessageListerner() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess()");
                    MessageManager.getInstance(SingleChatActivity.this).saveMessageIM(params[0].messageIM);
                    noticeManager.sendMessageSaveOrUpdateSession(params[0].messageIM, Constant.SESSION_SINGLE_CHAT);
                    result = true;
                }
                @Override
                public void onFail() {
                    Log.d(TAG, "onFail()");
                    result =  false;
                }
            });
            return result;
        }
    }

    /**
     * Pairs the text to send with the MessageIM that SendMessageTask stores on success.
     */
    static class Info{
        String content;
        MessageIM messageIM;
    }


    /**
     * Each pull reads one page more than is loaded. With pageNo 1 it asks for 36 messages and then
     * sets pageNo to 2, so the next pull asks for 54.
     */
    private class RefreshChatHistoryTask extends AsyncTask<Void,Void,List<MessageIM>>{

        @Override
        protected List<MessageIM> doInBackground(Void... params) {
            return MessageManager.getInstance(SingleChatActivity.this).getMessageList(from,to,1, pageSize * (pageNo + 1));
        }

        @Override
        protected void onPostExecute(List<MessageIM> datas) {
            if(datas != null){
                // Replacing message_pool means later sends and incoming messages are added to the
                // larger list.
                message_pool = datas;
                pageNo++;
                orderMessages(datas);
                refreshMessage(datas);
            }
            // These steps run even when the query returns null, so the pull-down indicator always
            // completes.
            mChatListview.onPullDownRefreshComplete();
            mChatListview.resetHasMoreData();
            // Moves the list to the first row after the header once the reloaded list is shown.
            listView.setSelectionAfterHeaderView();
            LoadingLayout.setLastUpdateTime(mChatListview);
            super.onPostExecute(datas);
        }
    }

}
