/*
 * Binds a list of chat messages to ListView rows, drawing each as a received (left) or sent
 * (right) bubble that holds text or a picture. The refreshList overloads swap in a new list, ask
 * the view to redraw and rebuild mPics, the ordered set of picture names. The picture click
 * handlers pass that set and the tapped index to the full-screen image viewer. getView reuses rows
 * through ViewHolder, which initView fills once, and shows a time header only when a message is at
 * least five minutes from the one before it. sendPicture uploads an image off the main thread and
 * reports the server's picture name back through the Handler given to the constructor.
 */
package com.ff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.db.Constant;
import com.sky.maopao.im.model.MessageIM;
import com.sky.mopovip.ImageDetailActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageListAdapter extends BaseAdapter {

    private final String TAG = ChatMessageListAdapter.class.getSimpleName();
    private Context context;

    private ListView adapterList;
    private Handler mHandler;

    /**
     * Messages in display order. getView reads the previous entry's timestamp to decide the time
     * header, so the order matters. refreshList replaces this reference rather than copying the
     * list.
     */
    private List<MessageIM> items;

    /**
     * getView compares this with 0, and a value of 0 hides the sender-name views; the constructor
     * always overwrites the -1 default.
     */
    private int chatType = -1;

    /**
     * context is cast to Activity whenever an icon or picture is loaded, so it must be an
     * Activity; mHandler receives the upload result of sendPicture.
     */
    public ChatMessageListAdapter(Context context, List<MessageIM> items,
                                  ListView adapterList, int chatType,
                                  final Handler mHandler) {
        this.context = context;
        this.items = items;
        this.adapterList = adapterList;
        this.chatType = chatType;
        this.mHandler = mHandler;
    }

    /**
     * refreshPics must run before any picture is tapped, because the click handlers look the
     * tapped name up in mPics. items must not be null here, since refreshPics iterates it.
     */
    public void refreshList(List<MessageIM> items) {
        this.items = items;
        this.notifyDataSetChanged();
        refreshPics(items);
    }

    /**
     * Same as refreshList(items), and when toEnd is true it then selects the last row so the
     * newest message is in view.
     */
    public void refreshList(List<MessageIM> items, boolean toEnd) {
        this.items = items;
        this.notifyDataSetChanged();
        refreshPics(items);
        if (toEnd)
            adapterList.setSelection(items.size() - 1);
    }

    /**
     * Rebuilds mPics from scratch, keeping each picture name once at the place it first appears.
     * For bodies A (picture x), B (text), C (picture y), D (picture x), the result is [x, y].
     */
    private void refreshPics(List<MessageIM> items) {
        mPics.clear();
        for (MessageIM item : items) {
            if (ToolUtils.ifIsPictureMessage(item.getBody())) {
                String picName = ToolUtils.getPicName(item.getBody());
                if (!mPics.contains(picName)) {
                    mPics.add(picName);
                }
            }
        }
    }

    /**
     * Scrolls to the newest message; the size check keeps an empty list from selecting index -1.
     */
    public void setLastItem() {

        if (items.size() > 0) {
            adapterList.setSelection(items.size() - 1);
        }

    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids follow row order and change when the list is
        // replaced.
        return position;
    }

    /**
     * Loads a sender avatar, using 144 both for the URL prefix size and for the target width and
     * height; the boolean flags go to AsyncListIconLoader as given.
     */
    private void refreshIcon(String icon, ImageView icon_iv) {
        AsyncListIconLoader.getInstance(context).loadIcon(AsyncListIconLoader
                        .getSmallHeadPicPrefix((Activity) context, 144, icon), icon_iv,

                true, 144, 144, true);
    }

    /**
     * Loads a chat picture using the 240 prefix size, drawn at mfixelSize on each side; getView
     * always passes 240.
     */
    private void refreshPicture(String icon, ImageView icon_iv, int mfixelSize) {
        AsyncListIconLoader.getInstance(context).loadIcon(AsyncListIconLoader
                        .getSmallHeadPicPrefix((Activity) context, 240, icon), icon_iv,
                false, mfixelSize, mfixelSize, false);
    }

    /**
     * Distinct picture names of the current list, rebuilt by refreshPics. An index into this list
     * is what the image viewer receives as its start position.
     */
    private List<String> mPics = new ArrayList<String>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageIM message = items.get(position);
        ViewHolder viewHolder;
        // Rows are inflated once and then reused. initView stores the holder as the view's tag,
        // which the else branch reads back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chat_listview_item,
                    null);
            viewHolder = new ViewHolder();

            initView(viewHolder, convertView);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both avatar views are loaded up front; the branch below loads the one on the visible
        // side again.
        if (message.getSender_icon() != null) {
            refreshIcon(message.getSender_icon(), viewHolder.icon_left);

        }


        if (message.getSender_icon() != null) {
            refreshIcon(message.getSender_icon(), viewHolder.icon_right);

        }


        // The first row has no message above it, so its time header is always shown.
        if (position == 0)
            viewHolder.time_tv.setVisibility(View.VISIBLE);

        // The header is hidden when this message and the one above are less than five minutes
        // (300000 ms) apart, in either direction. For example, timestamps 1000000 and 1200000
        // differ by 200000, so the header is hidden; 1000000 and 1400000 differ by 400000, so it
        // shows. Each timestamp must parse as a long or this throws.
        if (position >= 1 && position <= items.size() - 1) {
            long current_timestamp = Long.parseLong(message.getTimestamp());
            MessageIM upperMessageIM = items.get(position - 1);
            long upper_timestamp = Long
                    .parseLong(upperMessageIM.getTimestamp());
            if (Math.abs(current_timestamp - upper_timestamp) < 1000L * 60
                    * 5) {
                viewHolder.time_tv.setVisibility(View.GONE);
            } else if (Math.abs(current_timestamp - upper_timestamp) >= 1000L * 60
                    * 5) {
                viewHolder.time_tv.setVisibility(View.VISIBLE);
            }
        }

        // Opens the sender's profile unless the sender is the signed-in user. Only the left avatar
        // gets this listener.
        View.OnClickListener iconClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserInfo.getUserId().equals(message.getSender())) {

                    context.startActivity(UserInformationActivity
                            .getStartIntent(context, message.getSender(),
                                    message.getSender_nickname(),
                                    message.getSender_icon()));
                }
            }
        };

        viewHolder.icon_left.setOnClickListener(iconClickListener);

        // Both pictures are hidden first so a recycled row never shows the picture of its previous
        // message; the branches then show only the one needed.
        viewHolder.picture_left.setVisibility(View.GONE);
        viewHolder.picture_right.setVisibility(View.GONE);

        if (message.getMsgType() == 0) {// 判断消息是接收 0是接收 1是发送
            viewHolder.left_panel.setVisibility(View.VISIBLE);
            viewHolder.right_panel.setVisibility(View.GONE);

            if (chatType == 0) {
                viewHolder.name_left.setVisibility(View.GONE);
            }

            viewHolder.name_left.setText(message.getSender_nickname());
            refreshIcon(message.getSender_icon(), viewHolder.icon_left);


            viewHolder.time_tv.setText(message.getDateMMddHHmm());
            if (ToolUtils.DEBUG_ENABLED)
                Log.d(TAG, "" + message.getBody());
            // A picture body shows the image view in place of the text. A null name leaves the
            // image view shown, but nothing is loaded into it and no new click listener is set.
            if (ToolUtils.ifIsPictureMessage(message.getBody())) {
                final String picName = ToolUtils.getPicName(message.getBody());
                if (ToolUtils.DEBUG_ENABLED)
                    Log.d(TAG, "" + picName);
                viewHolder.message_left.setVisibility(View.GONE);
                viewHolder.picture_left.setVisibility(View.VISIBLE);
                if (picName != null) {
                    refreshPicture(picName, viewHolder.picture_left, 240);
                    viewHolder.picture_left.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Finds the tapped picture in mPics, and the viewer starts at 0 if it
                            // is missing. The whole list is copied into an array so the viewer can
                            // page through every picture of the chat.
                            int p = 0;
                            for (int i = 0; i < mPics.size(); i++) {
                                if (mPics.get(i).equals(picName)) {
                                    p = i;
                                    break;
                                }
                            }
                            String[] pics = new String[mPics.size()];
                            mPics.toArray(pics);
                            Intent intent = ImageDetailActivity.getMyStartIntent(
                                    context, pics, p, null);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                viewHolder.message_left.setVisibility(View.VISIBLE);
                viewHolder.picture_left.setVisibility(View.GONE);
                viewHolder.message_left.setText(message.getBody());

            }
        } else {
            // Sent messages mirror the received branch on the right-hand panel, with the same
            // picture and text handling.
            viewHolder.left_panel.setVisibility(View.GONE);
            viewHolder.right_panel.setVisibility(View.VISIBLE);

            if (chatType == 0) {
                viewHolder.name_right.setVisibility(View.GONE);
            }

            viewHolder.name_right.setText(message.getSender_nickname());

            refreshIcon(message.getSender_icon(), viewHolder.icon_right);

            viewHolder.time_tv.setText(message.getDateMMddHHmm());
            if (ToolUtils.DEBUG_ENABLED)
                Log.d(TAG, "message.getBody()--->" + message.getBody());
            if (ToolUtils.ifIsPictureMessage(message.getBody())) {
                final String picName = ToolUtils.getPicName(message.getBody());
                if (ToolUtils.DEBUG_ENABLED)
                    Log.d(TAG, "" + picName);
                viewHolder.message_right.setVisibility(View.GONE);
                viewHolder.picture_right.setVisibility(View.VISIBLE);
                if (picName != null) {
                    refreshPicture(picName, viewHolder.picture_right, 240);
                    viewHolder.picture_right
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int p = 0;
                                    for (int i = 0; i < mPics.size(); i++) {
                                        if (mPics.get(i).equals(picName)) {
                                            p = i;
                                            break;
                                        }
                                    }
                                    String[] pics = new String[mPics.size()];
                                    mPics.toArray(pics);
                                    Intent intent = ImageDetailActivity
                                            .getMyStartIntent(context, pics, p,
                                                    null);
                                    context.startActivity(intent);
                                }
                            });
                }
            } else {
                viewHolder.message_right.setVisibility(View.VISIBLE);
                viewHolder.picture_right.setVisibility(View.GONE);
                viewHolder.message_right.setText(message.getBody());
            }
        }

        return convertView;
    }

    /**
     * Looks up every row view once and stores the holder as the row's tag; getView relies on that
     * tag for reused rows.
     */
    public static void initView(ViewHolder viewHolder, View convertView) {

        viewHolder.time_tv = (TextView) convertView.findViewById(R.id.chat_time);

        viewHolder.left_panel = (RelativeLayout) convertView
                .findViewById(R.id.chat_left_panel);
        viewHolder.icon_left = (ImageView) convertView
                .findViewById(R.id.chat_icon_left);
        viewHolder.name_left = (TextView) convertView
                .findViewById(R.id.chat_name_left);
        viewHolder.picture_left = (ImageView) convertView
                .findViewById(R.id.chat_picture_left);
        viewHolder.message_left = (TextView) convertView
                .findViewById(R.id.chat_message_left);

        viewHolder.right_panel = (RelativeLayout) convertView
                .findViewById(R.id.chat_right_panel);
        viewHolder.icon_right = (ImageView) convertView
                .findViewById(R.id.chat_icon_right);
        viewHolder.name_right = (TextView) convertView
                .findViewById(R.id.chat_name_right);
        viewHolder.picture_right = (ImageView) convertView
                .findViewById(R.id.chat_picture_right);
        viewHolder.message_right = (TextView) convertView
                .findViewById(R.id.chat_message_right);

        convertView.setTag(viewHolder);
    }

    /**
     * Caches a row's views so reuse skips findViewById. The left fields serve received messages,
     * the right fields serve sent ones, and time_tv is shared.
     */
    static class ViewHolder {
        RelativeLayout left_panel;
        ImageView icon_left;
        TextView name_left;
        ImageView picture_left;
        TextView message_left;

        TextView time_tv;

        RelativeLayout right_panel;
        ImageView icon_right;
        TextView name_right;
        ImageView picture_right;
        TextView message_right;
    }



    /**
     * Runs on the app's core thread pool because compressing the file and uploading it are both
     * blocking calls.
     */
    private void sendPicture(final String picPath, final ImageView failedImageView) {
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                MultipartEntity param = new MultipartEntity();
                try {

                    // A null path still posts the request, just with no image part.
                    if (picPath != null) {

                        param.addPart(
                                "imgFiles",
                                new FileBody(
                                        new File(ImageUtils
                                                .compressBitmapReturnPath(
                                                        context,
                                                        picPath,
                                                        "picPath"))));
                    }
                    JSONObject resultObj = MyHttpClient.executeMultipartPost(
                            "http://www.chatapp.example/app/imgUpload/imgsUp",
                            param);

                    if (resultObj != null) {

                        // On flag "true", the first entry of result is taken as the stored picture
                        // name and wrapped in ~^ markers, so "a.jpg" becomes "~^a.jpg~^". It goes
                        // to mHandler under key picture_path with what HANDLER_WHAT_SEND_PICTURE,
                        // which delivers it on the handler's own thread. An empty result array
                        // sends nothing.
                        if (resultObj.getString("flag").equals("true")) {
                            JSONArray array = resultObj.getJSONArray("result");
                            if (array.length() >= 1) {
                                String returnedPictureName = array.getString(0);

                                String picMessage = "~^" + returnedPictureName
                                        + "~^";
                                final Message message = mHandler
                                        .obtainMessage(Constant.HANDLER_WHAT_SEND_PICTURE);
                                final Bundle bundle = new Bundle();
                                bundle.putString("picture_path", picMessage);
                                message.setData(bundle);
                                message.sendToTarget();

                            }

                        } else {
                            // Any other flag shows a failure message. A null response does
                            // nothing, and any exception is only printed.
                            resultObj.getString("msg");
                            ToolUtils.showmsg("发送图片失败.");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
