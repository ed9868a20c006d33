/*
 * Extends ForumListViewAdapterNew so that rows whose ForumItem type is the string 3 appear as
 * subject cards, while all other rows fall through to the parent's getView. getItemViewType sorts
 * rows into two types and getViewTypeCount reports two. This makes the ListView recycle subject
 * cards only into subject rows, so the tag read back in the special branch is always a holder
 * built there.
 */
package com.ff.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.SubjectDetailActivity;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.SubjectItem;
import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * 微吧话题展示
 */
public class WeibaListAdapter extends ForumListViewAdapterNew {
    /**
     * Type ids handed to the ListView must lie between 0 and getViewTypeCount() minus 1; forum is
     * 0 and special is 1 under a count of 2.
     */
    public static int VIEWTYPECOUNT = 2;
    final int forum = 0;
    final int special = 1;

    public WeibaListAdapter(List<ForumItem> data, ListView lv,
                            Activity mContext, String gameName) {
        super(data, lv, mContext, gameName, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View rowView;
        final ViewHolder holder;
        switch (type) {
            case special:
                // A subject layout is inflated only when no recycled subject row is available; its
                // holder keeps just the icon and the two headings.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.subject_lv_item, null);
                    holder.subject_icon = (ImageView) convertView
                            .findViewById(R.id.subject_icon);
                    holder.subject_main_head = (TextView) convertView
                            .findViewById(R.id.subject_main_head);
                    holder.subject_sub_head = (TextView) convertView
                            .findViewById(R.id.subject_sub_head);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // When getSubjectItem returns null, the row is returned without its text, icon or
                // click listener being set.
                final SubjectItem item = getItem(position).getSubjectItem();

                if (item != null) {
                    holder.subject_main_head.setText(item.getMainHead());
                    holder.subject_sub_head.setText(item.getSubHead());
                    // The subject image is requested at 720 by 720, and the cast requires mContext
                    // to be an Activity.
                    AsyncListIconLoader.getInstance(mContext).loadIcon(
                            AsyncListIconLoader.getSmallHeadPicPrefix(
                                    (Activity) mContext, 720,
                                    item.getHeadPic()), holder.subject_icon, false, 720,
                            720, false);
                    // The listener is replaced on each bind and captures this row's subject, so a
                    // recycled card opens the right detail page.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(SubjectDetailActivity.getStartIntent(mContext,
                                    item.getSubjectId()));
                        }
                    });
                }
                rowView = convertView;
                break;
            default:
                // Every row that is not special is built by the parent adapter.
                rowView = super.getView(position, convertView, parent);
                break;

        }
        return rowView;
    }

    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }

    public int getItemViewType(int position) {
        // Only a type of exactly 3 selects the subject card. Calling equals on the literal means a
        // null type gives the forum row rather than throwing.
        if ("3".equals(getItem(position).getType())) {
            return special;
        }
        return forum;
    }
}
