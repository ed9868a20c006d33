/*
 * Binds game comment items to rows of a ListView, reusing each row's views through a ViewHolder
 * stored as the row's tag. getView inflates or reuses a row, initView looks up the child views
 * once and routes heart-icon taps to this adapter's onClick, and setItem fills the row from its
 * item. A tap on the heart updates the item and the row at once, then posts an "up" request on the
 * app's core thread pool; revertVote restores the earlier flag and count on the list's UI thread
 * if that request fails. addData appends unseen items, addOneData prepends one, and setData
 * replaces the list, each notifying the ListView.
 */
package com.ff.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameCommentItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameCommentListViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Shared by reference with the caller: addData and addOneData change this list in place, and
     * duplicate checks rely on GameCommentItem's equals through contains().
     */
    public List<GameCommentItem> data;
    ListView lv;
    Context mContext;
    HashMap<String, View> viewHolderMap = new HashMap<String, View>();

    public GameCommentListViewAdapter(List<GameCommentItem> data, ListView lv, Context mContext) {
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
    public GameCommentItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // cached; otherwise the holder that initView stored as the tag is read back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.game_comment_lv_item, null);
            initView(vh, convertView);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        setItem(getItem(position), vh, position);

        return convertView;
    }

    /**
     * item is the comment currently bound to the row, which lets onClick find which comment a
     * tapped heart belongs to even after the row has been recycled.
     */
    public class ViewHolder {
        public LinearLayout itembody;

        public TextView nickname_tv;
        public TextView love_tv;
        public TextView time_tv;
        public TextView content_tv;

        public GameCommentItem item;

        ImageView love_iv;

    }

    public void setItem(GameCommentItem item, ViewHolder vh, int position) {

        vh.item = item;
        vh.content_tv.setText(Html.fromHtml(item.getContent()));
        vh.nickname_tv.setText(item.getNickname());
        // getUpCount is shown as text as it stands; onClick parses this same string to add one.
        vh.love_tv.setText(item.getUpCount());

        // If the creation time can't be turned into a relative date, the exception is swallowed
        // and the time view is cleared.
        try {
            vh.time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
        } catch (Exception e) {
            vh.time_tv.setText("");
        }

        vh.love_tv.setText(item.getUpCount());

        // Only "up" shows the solid heart; "down", null or any other value shows the outline.
        if ("up".equals(item.getIsUp())) {
            vh.love_iv.setImageResource(R.drawable.love_big_solid);
        } else if ("down".equals(item.getIsUp())) {
            vh.love_iv.setImageResource(R.drawable.love_big);
        } else {
            vh.love_iv.setImageResource(R.drawable.love_big);
        }

    }

    public void initView(final ViewHolder vh, View convertView) {
        vh.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);

        vh.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
        vh.love_tv = (TextView) convertView.findViewById(R.id.love_tv);
        vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);

        vh.love_iv = (ImageView) convertView.findViewById(R.id.love_iv);

        // All rows share this one listener, and onClick tells them apart through the holder in the
        // row's tag.
        vh.love_iv.setOnClickListener(this);

        // The tag must be set here because both getView and onClick read the holder back from it.
        convertView.setTag(vh);
    }

    public void updateAllImg() {
        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();

        // Covers every visible position from first to last inclusive.
        for (int i = first; i <= last; i++) {
            updateImg(i);
        }
    }

    public void updateImg(int position) {
        // Position 0 returns at once.
        if (position - 1 < 0)
            return;

        // The child index reduces to position minus the first visible position; for example, first
        // visible 3 and position 5 give child 2.
        View v = lv.getChildAt((position - 1) - (lv.getFirstVisiblePosition() - 1));

        if (v == null) {
            return;
        } else if (v.getTag() == null) {
            return;
        } else {
            ViewHolder vh = (ViewHolder) v.getTag();
        }
    }

    /**
     * Items already in the list are skipped, including a repeat within the same incoming list once
     * its first copy is added. An empty list adds nothing, skips the notify and returns false.
     */
    public synchronized boolean addData(List<GameCommentItem> data) {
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

    public void setData(List<GameCommentItem> data) {
        // The adapter now holds the caller's new list, so later addData calls change that list.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.love_iv:
            // The tapped heart's third ancestor must be the row's root LinearLayout carrying the
            // ViewHolder tag, and this cast breaks if the layout nesting changes.
            final ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent().getParent().getParent())
                    .getTag();
            String commetFlag = holder.item.getIsUp();
            // An item already voted "up" gets a message and no request.
            if (commetFlag != null && "up".equals(commetFlag)) {
                ToolUtils.showmsg("您已经顶过了哦");
                return;
            }
            if (!ToolUtils.checkNetworkAvailable()) {
                ToolUtils.showmsg("请检查网络");
                return;
            }
            // A stored count such as "7" becomes 8; if it does not parse as an integer, the new
            // count falls back to 1.
            int upCount = 1;
            try {
                upCount = Integer.parseInt(holder.item.getUpCount()) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The item and the row change before the request is sent. They are restored if the
            // request fails or returns nothing.
            final String oldFlag = commetFlag;
            final String oldCount = holder.item.getUpCount();
            // votedItem is kept apart from the holder because recycling can bind the holder to
            // another comment before the request returns.
            final GameCommentItem votedItem = holder.item;
            holder.item.setIsUp("up");
            holder.item.setUpCount(upCount + "");
            holder.love_tv.setText(upCount + "");
            holder.love_iv.setImageResource(R.drawable.love_big_solid);
            // The POST runs off the UI thread; it sends the comment id as fromId with action "up".
            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    try {
                        param.add(new BasicNameValuePair("fromId", votedItem.getId()));
                        param.add(new BasicNameValuePair("action", "up"));
                        JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/upDown/doGameComment",
                                param);

                        // A message is shown only when the server returns a flag other than
                        // "true". A null result or an exception restores the previous vote state.
                        if (resultObj == null) {
                            revertVote(votedItem, oldFlag, oldCount);
                            return;
                        }
                        // When the flag is not "true", the local vote stays applied.
                        if (!"true".equals(resultObj.getString("flag"))) {
                            ToolUtils.showmsg(resultObj.getString("msg"));
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        revertVote(votedItem, oldFlag, oldCount);
                    }
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Posting to the ListView runs the restore and notifyDataSetChanged on the UI thread, and
     * rebinding redraws visible rows from the restored item.
     */
    private void revertVote(final GameCommentItem item, final String isUp, final String upCount) {
        lv.post(new Runnable() {
            @Override
            public void run() {
                item.setIsUp(isUp);
                item.setUpCount(upCount);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The new item goes in at index 0 so it appears at the top; nothing changes and no notify
     * happens when an equal item is already present.
     */
    public boolean addOneData(GameCommentItem replyItem) {
        boolean hasadded = false;
        if (!data.contains(replyItem)) {
            data.add(0, replyItem);
            hasadded = true;
        }
        if (hasadded) {
            notifyDataSetChanged();
        }
        return hasadded;
    }
}
