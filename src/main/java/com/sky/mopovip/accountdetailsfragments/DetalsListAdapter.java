/*
 * Binds each UserAccountInfo row of the account list. It picks an income or outcome icon from the
 * sign of the count, shows the creation time, the action as the title, and the count followed by a
 * unit chosen by type.
 */
package com.sky.mopovip.accountdetailsfragments;

import android.view.View;
import android.widget.ImageView;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DisplayUtil;
import com.sky.mopovip.pojo.useraccount.UserAccountInfo;
import com.sky.mopovipandroid.R;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;

public class DetalsListAdapter extends CommonBaseAdapter<UserAccountInfo> {
    static final String pattern2 = "MM-dd HH:mm";
    List<UserAccountInfo> infos;
    public DetalsListAdapter(List<UserAccountInfo> infos, int itemRes) {
        super(infos, itemRes);
        this.infos = infos;
    }

    @Override
    public void handleView(int position, View convertView) {
        UserAccountInfo data = getItem(position);
        // Only a positive count shows the income icon; zero and negative counts show outcome.
        int iconRes = (data.getCount()>0)?R.drawable.income:R.drawable.outcome;
        ImageView icon = DisplayUtil.ViewHolder.get(convertView,R.id.icon,ImageView.class);
        icon.setImageResource(iconRes);

        // create_time is passed to new Date as milliseconds and formatted with the device's
        // default time zone, without the year.
        String strDate =  DateFormatUtils.format(new Date(data.getCreate_time()), pattern2);
        DisplayUtil.setHolderText(convertView, R.id.time, false, strDate);

        String action = data.getAction();

        // Only admin-operation rows get the remark appended after a colon, for example "管理员操作"
        // with remark "r" becomes "管理员操作:r".
        if("管理员操作".equals(data.getAction())){
            action += ":"+data.getRemark();
        }

        DisplayUtil.setHolderText(convertView, R.id.title, false, action);

        // Only type "gold" gets the 金币 suffix; any other type, including null, gets 钻石. For
        // example, count -50 with type gold shows "-50金币".
        String unit = StringUtils.equals("gold",data.getType())?"金币":"钻石";
        DisplayUtil.setHolderText(convertView, R.id.desc, false, Long.toString(data.getCount())+unit);

    }
}
