/*
 * Backs a ListView of system message items. getView inflates one row layout for each new row and
 * keeps its child views in a ViewHolder stored as the row's tag. It then fills the text from the
 * item's message and from ToolUtils.getBeforeDate applied to its creation time. addData appends
 * only items not already in the list and refreshes the view when any were added. The adapter holds
 * the list it was given, so changes to that list are what it shows.
 */
package com.ff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.SystemMsgItem;
import com.sky.mopovipandroid.R;

import java.util.List;

public class SystemMsgActivityListviewAdapter extends BaseAdapter implements
		View.OnClickListener {
	public List<SystemMsgItem> data;

	ListView lv;

	Context mContext;

	public SystemMsgActivityListviewAdapter(List<SystemMsgItem> data,
			ListView lv, Context mContext) {
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SystemMsgItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.system_msg_activity_lv_item, null);
			initView(viewholder, convertView);
		} else {
			// A recycled row already carries the holder that initView set as its tag.
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.item = getItem(position);

		viewholder.content_tv.setText(viewholder.item.getMsg());
		viewholder.time_tv.setText(ToolUtils.getBeforeDate(viewholder.item
				.getCreateTime()));

		return convertView;
	}

	class ViewHolder {
		public SystemMsgItem item;

		public ImageView icon;
		public TextView time_tv;
		public TextView content_tv;
	}

	public void initView(ViewHolder viewholder, View convertView) {
		viewholder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewholder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		viewholder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		// Storing the holder as the tag is what lets getView skip the findViewById lookups when a
		// row is recycled.
		convertView.setTag(viewholder);
	}

	public void updateAllImg() {
		int startSeq = lv.getFirstVisiblePosition();
		int endSeq = lv.getLastVisiblePosition();
		for (int i = startSeq; i <= endSeq; i++) {
			updateImg(i);
		}
	}

	public void updateImg(int position) {

	}

	@Override
	public void onClick(View v) {
	}
	
    /**
     * 添加消息，已存在的跳过
     */
    public boolean addData(List<SystemMsgItem> d) {
        boolean hasadded = false;
        for (int i = 0; i < d.size(); i++) {
            // Duplicates are judged by SystemMsgItem.equals through contains. An item repeated
            // inside d is added once, because the first copy is already in data when the second is
            // checked.
            if (!data.contains(d.get(i))) {
                data.add(d.get(i));
                hasadded = true;
            }
        }
        // Returns false, with no refresh, for an empty d or one made only of items already
        // present.
        if (hasadded) notifyDataSetChanged();
        return hasadded;
    }
}
