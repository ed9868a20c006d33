/*
 * Binds game news items to ListView rows, keeping each row's ViewHolder as its tag, rendering
 * title and content as HTML and createTime as a formatted date. A tap on a row's body opens the
 * news detail screen for that item's game id and news id. addData appends items not already
 * present and setData replaces the list, each notifying the ListView.
 */
package com.ff.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.List;

public class GameNewsListViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Shared by reference with the caller; addData changes it in place and uses GameNewsItem's
     * equals to skip duplicates.
     */
    public List<GameNewsItem> data;
    ListView lv;
    Context mContext;
    HashMap<String, View> viewHolderMap = new HashMap<String, View>();

    public GameNewsListViewAdapter(List<GameNewsItem> data, ListView lv, Context mContext) {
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
    public GameNewsItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Without a recycled row a new one is inflated and its holder stored as the tag; otherwise
        // that holder is reused.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.strategy_activity_lv_item, null);
            initView(vh, convertView);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        setItem(getItem(position), vh, position);

        return convertView;
    }

    /**
     * item is the news entry currently bound, read by onClick to build the detail intent.
     */
    public class ViewHolder {
        public LinearLayout itembody;

        public TextView title_tv;
        public TextView time_tv;
        public TextView content_tv;

        public GameNewsItem item;

    }

    /**
     * Title and content are rendered as HTML. createTime must be a numeric string that parses as a
     * long. If parsing or formatting fails, the time view is cleared.
     */
    public void setItem(GameNewsItem item, ViewHolder vh, int position) {

        vh.item = item;
        
        vh.title_tv.setText(Html.fromHtml(item.getTitle()));
        vh.content_tv.setText(Html.fromHtml(item.getContent()));
        try {
            vh.time_tv.setText(ToolUtils.formatDateLong2StringMDHM(Long.parseLong(item
                    .getCreateTime())));
        } catch (Exception e) {
            vh.time_tv.setText("");
        }
    }

    public void initView(final ViewHolder vh, View convertView) {
        vh.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);

        // Only the row body listens; onClick matches it by R.id.itembody.
        vh.itembody.setOnClickListener(this);
        // set OnClickListener

        vh.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);

        // onClick reads the holder back from this tag through the body's parent.
        convertView.setTag(vh);
    }

    public void updateAllImg() {
        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();

        for (int i = first; i <= last; i++) {
            updateImg(i);
        }
    }

    public void updateImg(int position) {
        if (position - 1 < 0)
            return;

        // The child index reduces to position minus the first visible position; position 0 never
        // gets here.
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
     * Notifies only when at least one new item was appended, and returns whether any was; an empty
     * list returns false.
     */
    public synchronized boolean addData(List<GameNewsItem> data) {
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

    public void setData(List<GameNewsItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.itembody:
            // The body's direct parent must be the row root that carries the ViewHolder tag.
            ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
            // The detail screen is keyed by both the game id and the news id of the tapped item.
            Intent intent = GameNewsDetailActivity.getStartIntent(mContext, holder.item.getGameId(),
                    holder.item.getGameNewsId());
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
