/*
 * Binds a list of union members to rows of a ListView, reusing row views through a ViewHolder
 * stored as each row's tag. getView fills a row and decides whether its manage button shows, from
 * the viewer's jobLevel, the member's jobLevel and whether the member is the signed-in user. The
 * manage button and the avatar share this adapter's onClick, which reads the row's holder back
 * from the tag to find the member. addData and deleteOneData change the same list the caller
 * passed in, and refresh the ListView only when something actually changed.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.UnionMemberItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.UnionMembersManageDialog;
import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * @Description: 帮会成员列表适配器
 */
public class UnionMemberListActivityAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * data 数据list lv listview mContext context
     * presidentId 帮主id jobLevel 当前用户的职位
     */
    public List<UnionMemberItem> data;
    /**
     * Read only by updateAllImg, to find which positions are currently on screen.
     */
    ListView lv;
    Context mContext;
    ProgressDialog pd;
    String presidentId;
    /**
     * The viewer's job level. Manage buttons appear only when it is below 4 and below the member's
     * level, so a value of 4 or more hides them on every row.
     */
    int jobLevel;

    /**
     * Keeps the caller's list by reference, so addData and deleteOneData change that same list.
     * mContext must be an Activity, because getView casts it for the icon loader.
     */
    public UnionMemberListActivityAdapter(
            List<UnionMemberItem> data, ListView lv,
            Context mContext, String presidentId, int jobLevel) {

        this.data = data;
        this.presidentId = presidentId;
        this.jobLevel = jobLevel;
        this.lv = lv;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UnionMemberItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when the ListView offers no recycled view; otherwise the
        // holder that initView stored as the tag is taken back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.union_members_activity_lv_item, null);
            initView(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UnionMemberItem item = getItem(position);
        // The holder is re-pointed at this position's member on every bind, so the shared onClick
        // acts on the member now shown, not on the one the recycled view first held.
        holder.item = item;

        // The row listener is replaced on every bind so that a recycled view opens a chat with
        // this row's member; it captures item instead of reading the holder.
        holder.itembody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SingleChatActivity.getStartIntent(
                        mContext, item.getUserId(),
                        item.getNickname(), item.getHeadPic());

                mContext.startActivity(intent);
            }
        });

        // The cast requires mContext to be an Activity; a plain Context would throw
        // ClassCastException here.
        AsyncListIconLoader.getInstance(mContext).loadIcon(
                AsyncListIconLoader.getSmallHeadPicPrefix(
                        (Activity) mContext, 144, holder.item.getHeadPic()), holder.icon, true, 144,
                144, true);

        // The job name is put in parentheses only when ToolUtils.isNull returns false for it, and
        // is otherwise set as is; age follows the same rule with 岁 appended.
        if (ToolUtils.isNull(item.getJobName())) {
            holder.job_tv.setText(item.getJobName());
        } else {
            holder.job_tv.setText("(" + item.getJobName() + ")");
        }
        if (ToolUtils.isNull(item.getAge())) {
            holder.age_tv.setText(item.getAge());
        } else {
            holder.age_tv.setText(item.getAge() + "岁");
        }
        holder.province_tv.setText(item.getProvince());
        holder.city_tv.setText(item.getCity());

        // Only the string 1 picks the boy icon; any other value, null included, shows the girl
        // icon.
        if ("1".equals(item.getSex())) {
            holder.sex_iv.setImageResource(R.drawable.boy);
        } else {
            holder.sex_iv.setImageResource(R.drawable.girl);
        }

        // Worked case: with a viewer level of 2, a member at level 3 gets a visible manage button
        // and is labelled by remark when one is set. A member at level 2 or 1 gets no button and
        // shows the nickname. The viewer's own row never shows the button.
        if (jobLevel < 4) {
            if (jobLevel < item.getJobLevel()) {
                // The member's user id must be non-null here, since equals is called on it.
                if (item.getUserId().equals(
                        UserInfo.getUserInfo().getUser_id())) {
                    holder.manage_btn.setVisibility(View.GONE);
                    holder.nickname_tv.setText(item.getNickname());
                } else {
                    holder.manage_btn.setVisibility(View.VISIBLE);
                    String remark = item.getRemark();

                    // A remark replaces the nickname only on rows where the manage button is
                    // shown.
                    if (ToolUtils.isNull(remark)) {
                        holder.nickname_tv.setText(item.getNickname());
                    } else {
                        holder.nickname_tv.setText(remark);
                    }
                }
            } else {
                holder.manage_btn.setVisibility(View.GONE);
                holder.nickname_tv.setText(item.getNickname());
            }
        } else {
            holder.manage_btn.setVisibility(View.GONE);
            holder.nickname_tv.setText(item.getNickname());
        }

        return convertView;
    }

    /**
     * Looks up each child once per inflated row and registers this adapter as click listener for
     * the button and the avatar. It then stores the holder as the row's tag, for getView and
     * onClick to read back.
     */
    public void initView(ViewHolder holder, View convertView) {
        holder.itembody = (RelativeLayout) convertView
                .findViewById(R.id.itembody);

        holder.manage_btn = (Button) convertView.findViewById(R.id.manage_btn);
        holder.manage_btn.setOnClickListener(this);

        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.icon.setOnClickListener(this);

        holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
        holder.nickname_tv = (TextView) convertView
                .findViewById(R.id.nickname_tv);
        holder.job_tv = (TextView) convertView.findViewById(R.id.job_tv);
        holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
        holder.province_tv = (TextView) convertView
                .findViewById(R.id.province_tv);

        holder.city_tv = (TextView) convertView.findViewById(R.id.city_tv);

        convertView.setTag(holder);
    }

    /**
     * Walks the visible positions from first to last inclusive and calls updateImg for each.
     */
    public void updateAllImg() {
        int firstPosition = lv.getFirstVisiblePosition();
        int lastPosition = lv.getLastVisiblePosition();
        for (int i = firstPosition; i <= lastPosition; i++) {
            updateImg(i);
        }
    }

    public void updateImg(int position) {

    }

    public class ViewHolder {

        public UnionMemberItem item;

        public RelativeLayout itembody;

        public Button manage_btn;

        public ImageView icon;

        public ImageView sex_iv;

        public TextView nickname_tv;
        public TextView job_tv;
        public TextView age_tv;
        public TextView province_tv;
        public TextView city_tv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                // The avatar's parent must be the row root, whose tag is the holder set in
                // initView; if the icon sat deeper in the layout, this cast or tag lookup would
                // not find the holder.
                RelativeLayout rl = (RelativeLayout) v.getParent();
                ViewHolder holder = (ViewHolder) rl.getTag();
                // Tapping your own avatar does nothing; any other member's avatar opens their
                // profile page.
                if (!UserInfo.getUserId().equals(holder.item.getUserId())) {
                    mContext.startActivity(UserInformationActivity
                            .getStartIntent(mContext, holder.item.getUserId(),
                                    holder.item.getNickname(), holder.item.getHeadPic()));
                }
                break;
            case R.id.manage_btn:
                RelativeLayout lnlt = (RelativeLayout) v.getParent();
                final ViewHolder holder1 = (ViewHolder) lnlt.getTag();
                // The dialog is handed this adapter and the holder, whose item field names the
                // member on this row.
                new UnionMembersManageDialog(mContext, this, holder1);
                break;
            default:
                break;
        }

    }

    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
        if (!pd.isShowing()) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    /**
     * 添加数据
     *
     * @param data
     * @return
     */
    public boolean addData(List<UnionMemberItem> data) {
        // Appends each incoming member not already in the list, judged by List.contains and so by
        // UnionMemberItem.equals. Each check runs against the growing list, so duplicates inside
        // the argument are added once: existing [B] plus incoming [A, A, B] gives [B, A] and
        // returns true.
        boolean hasadded = false;
        for (int i = 0; i < data.size(); i++) {
            if (!this.data.contains(data.get(i))) {
                this.data.add(data.get(i));
                hasadded = true;
            }
        }
        // The ListView is refreshed only when at least one member was appended, and the return
        // value reports the same.
        if (hasadded) {
            notifyDataSetChanged();
        }

        return hasadded;
    }

    /**
     * 删除一条
     *
     * @param data
     * @return
     */
    public boolean deleteOneData(UnionMemberItem data) {
        // List.remove(Object) drops only the first equal element, so a member stored twice keeps
        // one copy. The view is refreshed only after a removal.
        boolean removed = false;
        if (this.data.contains(data)) {
            this.data.remove(data);
            removed = true;
        }
        if (removed) {
            notifyDataSetChanged();
        }

        return removed;
    }

}
