/*
 * Lists a user's left messages, where each OnlineLeaveMsgItem holds a thread of
 * OnlineLeaveMsgReplyItem question and answer entries plus a status. getView shows the first
 * question, its time and a status label. Tapping the header runs openAndResetItem, which shows up
 * to two question and answer pairs and the buttons that fit the thread's state. The add-question
 * button opens a popup given the row's ViewHolder, whose submitComment appends a follow-up locally
 * and posts it. The comment button opens a rating dialog that marks the thread commented and posts
 * the rating. Both posts run on the app's coreThreadPool after the row is already updated, and
 * only toast on failure.
 */
package com.ff.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.OnlineLeaveMsgItem;
import com.sky.mopovip.model.OnlineLeaveMsgReplyItem;
import com.sky.mopovip.myview.OnlineLeaveMsgAddQuestionPopupWindow;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OnlineLeaveMsgListviewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The list is public and kept by reference, so addData and outside code change the same list
     * the adapter draws.
     */
    public List<OnlineLeaveMsgItem> data;
    Context mContext;
    /**
     * The list view anchors the popup and supplies the first and last visible positions.
     */
    ListView lv;
    private PopupWindow edit_comment_popupwindow;
    /**
     * Holds the index chosen in the rating dialog; it is shared across rows and reset before each
     * dialog opens.
     */
    int choise = 1;

    public OnlineLeaveMsgListviewAdapter(List<OnlineLeaveMsgItem> data, ListView lv, Context mContext) {
        super();
        this.data = data;
        this.lv = lv;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OnlineLeaveMsgItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.online_leave_msg_activity_lv_item, null);
            initView(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows always start collapsed, so a recycled row never shows the previous thread's
        // expanded replies.
        holder.son_ll_layout.setVisibility(View.GONE);
        holder.item = getItem(position);
        // Every thread must hold at least one reply entry; the first one is the original question
        // shown in the collapsed row.
        OnlineLeaveMsgReplyItem replayItem = holder.item.getItems().get(0);
        // Any exception from getPtime is caught and printed, leaving the time text the recycled
        // row already had.
        try {
            holder.main_time_tv.setText(replayItem.getPtime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.main_content_tv.setText(replayItem.getProblem());
        String status = holder.item.getStatus();
        // 回复状态 0未回复,1已回复,2已评论
        if ("1".equals(status)) {
            set1(holder);
        } else if ("2".equals(status)) {
            set2(holder);
        } else {
            set0(holder);
        }
        return convertView;
    }

    public void openAndResetItem(ViewHolder holder) {
        holder.son_ll_layout.setVisibility(View.VISIBLE);
        // Hiding every optional part first means the branches below only turn on what the current
        // thread needs.
        setAllViewGone(holder);
        // first question
        ArrayList<OnlineLeaveMsgReplyItem> replyList = holder.item.getItems();
        OnlineLeaveMsgReplyItem replyItem1 = replyList.get(0);
        holder.question1_content_tv.setText(replyItem1.getProblem());
        try {
            holder.question1_time_tv.setText(replyItem1.getPtime());
        } catch (Exception e) {
            e.printStackTrace();
            holder.question1_time_tv.setText(null);
        }
        String answer1 = replyItem1.getAnswer();
        // Without an answer only the add-question button appears, so the user can extend the open
        // question; submitComment then merges that text into question one.
        if (ToolUtils.isNull(answer1)) {
            // 没有回答;
            holder.add_question_btn.setVisibility(View.VISIBLE);
        } else {
            holder.answer1_relative_layout.setVisibility(View.VISIBLE);
            holder.answer1_content_tv.setText(answer1);
            holder.answer1_time_tv.setText(replyItem1.getAtime());
            holder.comment_btn.setVisibility(View.VISIBLE);
            holder.add_question_btn.setVisibility(View.VISIBLE);
            // second question
            if (replyList.size() > 1) {
                holder.question2_relative_layout.setVisibility(View.VISIBLE);
                OnlineLeaveMsgReplyItem replyItem2 = replyList.get(1);
                holder.question2_content_tv.setText(replyItem2.getProblem());
                try {
                    holder.question2_time_tv.setText(replyItem2.getPtime());
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.question2_time_tv.setText(null);
                }
                String answer2 = replyItem2.getAnswer();
                if (ToolUtils.isNull(answer2)) {
                    // 没有回答;
                    holder.add_question_btn.setVisibility(View.GONE);
                    holder.comment_btn.setVisibility(View.GONE);
                } else {
                    holder.answer2_relative_layout.setVisibility(View.VISIBLE);
                    holder.answer2_content_tv.setText(answer2);
                    holder.answer2_time_tv.setText(replyItem2.getAtime());
                    holder.comment_btn.setVisibility(View.VISIBLE);
                    holder.add_question_btn.setVisibility(View.GONE);
                }
            }
        }
        String status = holder.item.getStatus();
        // A commented thread ("2") is closed: whatever the branches above showed, both buttons end
        // up hidden.
        if ("2".equals(status)) {
            holder.comment_btn.setVisibility(View.GONE);
            holder.add_question_btn.setVisibility(View.GONE);
        }
    }

    /**
     * The three status setters share one text view. "已回复" (replied) is shown in orange, while set2
     * and set0 use the hint colour for "已评论" (commented) and "未回复" (unanswered).
     */
    public void set1(ViewHolder holder) {
        holder.state_tv.setText("已回复");
        holder.state_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_orange));
    }

    public void set2(ViewHolder holder) {
        holder.state_tv.setText("已评论");
        holder.state_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.hint_text_color));
    }

    public void set0(ViewHolder holder) {
        holder.state_tv.setText("未回复");
        holder.state_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.hint_text_color));
    }

    /**
     * The holder is non-static so its methods can call the adapter's set0. Each row's instance
     * also carries the thread it shows, which the click handlers and submitComment read.
     */
    public class ViewHolder {
        public LinearLayout main_ll_layout;
        public LinearLayout son_ll_layout;
        // main
        public TextView main_content_tv;
        public TextView state_tv;
        public TextView main_time_tv;
        // q1 a1

        RelativeLayout question1_relative_layout;
        public TextView question1_content_tv;
        public TextView question1_time_tv;
        RelativeLayout answer1_relative_layout;
        public TextView answer1_content_tv;
        public TextView answer1_time_tv;
        // q2 a2
        Button comment_btn, add_question_btn;
        RelativeLayout question2_relative_layout;
        public TextView question2_content_tv;
        public TextView question2_time_tv;
        RelativeLayout answer2_relative_layout;
        public TextView answer2_content_tv;
        public TextView answer2_time_tv;
        public OnlineLeaveMsgItem item;

        /**
         * Updates the model and the row first, then sends the text, so the row shows the follow-up
         * even if the post later fails.
         */
        public void submitComment(Context context, final String content) {
            OnlineLeaveMsgReplyItem replyItem = new OnlineLeaveMsgReplyItem();
            replyItem.setProblem(content);
            // The local entry gets the current time in milliseconds as a decimal string.
            replyItem.setPtime("" + System.currentTimeMillis());
            item.getItems().add(replyItem);
            // 刷新界面
            ArrayList<OnlineLeaveMsgReplyItem> replyList = item.getItems();
            OnlineLeaveMsgReplyItem replyItem1 = replyList.get(0);
            String answer1 = replyItem1.getAnswer();
            // If question one is still unanswered, the follow-up is appended to question one's
            // text after a "\n\t补充:" (supplement) marker and shown there; the new entry also stays
            // in the list.
            if (ToolUtils.isNull(answer1)) {
                add_question_btn.setVisibility(View.VISIBLE);
                String problem = replyItem1.getProblem();
                replyItem1.setProblem(problem + "\n\t补充:" + content);
                question1_content_tv.setText(replyItem1.getProblem());
            } else {
                // If question one is answered, the thread goes back to status "0", both buttons
                // hide, and index 1 is shown as question two. When the thread held only the first
                // question, index 1 is the entry just added.
                item.setStatus("0");
                set0(this);
                add_question_btn.setVisibility(View.GONE);
                comment_btn.setVisibility(View.GONE);
                question2_relative_layout.setVisibility(View.VISIBLE);
                OnlineLeaveMsgReplyItem replyItem2 = replyList.get(1);
                question2_content_tv.setText(replyItem2.getProblem());
                try {
                    question2_time_tv.setText(replyItem2.getPtime());
                } catch (Exception e) {
                    e.printStackTrace();
                    question2_time_tv.setText(null);
                }
            }
            // 发给服务器
            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                    try {
                        param.add(new BasicNameValuePair("questionDesc", content));
                        // The server identifies the thread by its pid.
                        param.add(new BasicNameValuePair("questionId", item.getPid()));
                        JSONObject resultObj = MyHttpClient.executePost(
                                "http://www.service.example/app/question/addOtherMsg", param);
                        // A null result is ignored, and a flag other than "true" shows the
                        // server's msg. Any exception shows "发表失败了" (posting failed).
                        if (resultObj != null) {
                            if (!"true".equals(resultObj.getString("flag"))) {
                                ToolUtils.showmsg(resultObj.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToolUtils.showmsg("发表失败了");
                    }
                }
            });
        }
    }

    /**
     * Only the header and the two buttons get this adapter as listener; onClick finds the holder
     * again through the tag set at the end.
     */
    public void initView(ViewHolder holder, View convertView) {
        holder.main_ll_layout = (LinearLayout) convertView.findViewById(R.id.main_ll_layout);
        holder.main_ll_layout.setOnClickListener(this);
        holder.son_ll_layout = (LinearLayout) convertView.findViewById(R.id.son_ll_layout);

        holder.question1_relative_layout = (RelativeLayout) convertView
                .findViewById(R.id.question1_relative_layout);
        holder.answer1_relative_layout = (RelativeLayout) convertView.findViewById(R.id.answer1_relative_layout);
        holder.question2_relative_layout = (RelativeLayout) convertView
                .findViewById(R.id.question2_relative_layout);
        holder.answer2_relative_layout = (RelativeLayout) convertView.findViewById(R.id.answer2_relative_layout);

        holder.main_content_tv = (TextView) convertView.findViewById(R.id.main_content_tv);
        holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
        holder.main_time_tv = (TextView) convertView.findViewById(R.id.main_time_tv);
        holder.question1_content_tv = (TextView) convertView.findViewById(R.id.question1_content_tv);
        holder.question1_time_tv = (TextView) convertView.findViewById(R.id.question1_time_tv);
        holder.answer1_content_tv = (TextView) convertView.findViewById(R.id.answer1_content_tv);
        holder.answer1_time_tv = (TextView) convertView.findViewById(R.id.answer1_time_tv);
        holder.question2_content_tv = (TextView) convertView.findViewById(R.id.question2_content_tv);
        holder.question2_time_tv = (TextView) convertView.findViewById(R.id.question2_time_tv);
        holder.answer2_content_tv = (TextView) convertView.findViewById(R.id.answer2_content_tv);
        holder.answer2_time_tv = (TextView) convertView.findViewById(R.id.answer2_time_tv);
        holder.comment_btn = (Button) convertView.findViewById(R.id.comment_btn);
        holder.comment_btn.setOnClickListener(this);
        holder.add_question_btn = (Button) convertView.findViewById(R.id.add_question_btn);
        holder.add_question_btn.setOnClickListener(this);
        convertView.setTag(holder);
    }

    public void setAllViewGone(ViewHolder holder) {
        holder.answer1_relative_layout.setVisibility(View.GONE);
        holder.question2_relative_layout.setVisibility(View.GONE);
        holder.answer2_relative_layout.setVisibility(View.GONE);
        holder.comment_btn.setVisibility(View.GONE);
        holder.add_question_btn.setVisibility(View.GONE);
    }

    /**
     * Walks adapter positions from the first to the last visible one, both ends included; for
     * example, first 3 and last 7 gives five calls.
     */
    public void updateAllImg() {
        int begin = lv.getFirstVisiblePosition();
        int end = lv.getLastVisiblePosition();
        for (int i = begin; i <= end; i++) {
            updateImg(i);
        }
    }

    public void updateImg(int positon) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_ll_layout: {
            // The header's parent is the row root that carries the tag.
            ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
            if (holder.son_ll_layout.getVisibility() == View.VISIBLE) {
                // Collapsing only hides the panel; expanding always rebuilds it through
                // openAndResetItem, so it reflects any change made since.
                holder.son_ll_layout.setVisibility(View.GONE);
            } else {
                openAndResetItem(holder);
            }
            break;
        }
        case R.id.add_question_btn: {
            // The buttons sit three levels below the row root, so this lookup follows that layout
            // nesting.
            ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent().getParent().getParent()).getTag();
            showEditCommentPop(holder, null);
            break;
        }
        case R.id.comment_btn: {
            final ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent().getParent().getParent()).getTag();
            // Resetting makes the value match the dialog's preselected index 1 when the user
            // confirms without picking.
            choise = 1;
            new AlertDialog.Builder(mContext)
                    .setSingleChoiceItems(MyApp.getInstance().getResources().getStringArray(R.array.solve), 1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    choise = which;
                                }
                            })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // When offline, the dialog closes without changing the row or sending
                            // anything.
                            if (!ToolUtils.checkNetworkAvailable()) {
                                ToolUtils.showmsg("网络无法连接");
                                return;
                            }
                            // The row is marked commented and its buttons hidden before the post,
                            // matching what openAndResetItem shows for status "2".
                            holder.item.setStatus("2");
                            set2(holder);
                            holder.comment_btn.setVisibility(View.GONE);
                            holder.add_question_btn.setVisibility(View.GONE);
                            // The choice is copied to a final local when the user confirms,
                            // because a later dialog can change the shared field before the
                            // background task runs.
                            final int evaluate = choise;
                            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                                    try {
                                        // Sends the index picked in this dialog, or 1 if
                                        // none was picked.
                                        param.add(new BasicNameValuePair("evaluate", "" + evaluate));
                                        param.add(new BasicNameValuePair("questionId", holder.item.getPid()));
                                        JSONObject resultObj = MyHttpClient.executePost(
                                                "http://www.service.example/app/question/feedBack", param);
                                        // Results are handled the same way as in submitComment; an
                                        // exception shows "评论失败了" (comment failed).
                                        if (resultObj != null) {
                                            if (!"true".equals(resultObj.getString("flag"))) {
                                                ToolUtils.showmsg(resultObj.getString("msg"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToolUtils.showmsg("评论失败了");
                                    }
                                }
                            });
                        }
                    }).create().show();
            break;
        }
        }
    }

    private void showEditCommentPop(ViewHolder holder, String hint) {
        // A new popup is built for each tap and given the holder, and the field keeps only the
        // most recent one; it is shown at the bottom of the list view.
        edit_comment_popupwindow = new OnlineLeaveMsgAddQuestionPopupWindow(mContext, holder);
        edit_comment_popupwindow.showAtLocation(lv, Gravity.BOTTOM, 0, 0);
        // 弹出键盘内容处理
        DynamicListViewAdapter.setViewSoftInput();
    }

    /**
     * Adds, in order, each incoming item that equals no item already present; for example,
     * existing [A, B] and incoming [B, C] adds only C and returns true. A repeat inside the
     * incoming list is skipped too, since its first copy was just added. The list is redrawn only
     * when something was added, and the return value tells the caller whether anything was new.
     */
    public boolean addData(List<OnlineLeaveMsgItem> data) {
        boolean hasadded = false;
        for (int i = 0; i < data.size(); i++) {
            if (!this.data.contains(data.get(i))) {
                this.data.add(data.get(i));
                hasadded = true;
            }
        }
        if (hasadded) {
            notifyDataSetChanged();
        }
        return hasadded;
    }
}
