package com.ff.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.tencent.TencentUtil;
import com.ff.utils.ClientApi;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.EditForumActivity;
import com.sky.mopovip.model.ShareItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;
import com.sky.mopovipandroid.wxapi.WXEntryActivity;
import com.sky.mopovipandroid.wxapi.WXUtil;

import java.util.List;

public class SharePopupGvAdapter extends BaseAdapter implements View.OnClickListener {
	public List<ShareItem> data;
    GridView lv;
    Activity mContext;
    SharePopup popup;
    String pageId;

	public SharePopupGvAdapter(List<ShareItem> data, GridView lv,
			Activity mContext, SharePopup popup, String pageId) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
		this.popup = popup;
		this.pageId = pageId;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public ShareItem getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.share_popup_gv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itembody.setOnClickListener(this);
		holder.item = getItem(position);
		holder.icon.setBackgroundResource(holder.item.getIcon());
		holder.content_tv.setText(holder.item.getName());

		return convertView;
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		convertView.setTag(holder);
	}

	
	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}
	}
	
	public void updateImg(final int position) {
	}
	
	class ViewHolder {
		public ShareItem item;
		public LinearLayout itembody;
		public ImageView icon;
		public TextView content_tv;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		String id = holder.item.getId();
		if (id.equals("weiba")) {
			EditForumActivity.sendForum(mContext, "0", null, null, null, "1",
					popup.getShareType(), popup.getParam(), popup.getSharePic(), null,null,
					null,null,null,new OnResultWithIntent() {
						
						@Override
						public void onSuccess(Intent intent) {
							ToolUtils.showmsg("已分享到泡吧");
							ClientApi.sharePage(UserInfo.getUserId(),"1", pageId,mContext);
						}
						
						@Override
						public void onError() {
							
						}
					});
		} else if (id.equals("qq")) {
			TencentUtil.onQqFriendClickShare(mContext, popup.getTitle(), popup.getContent(),
					popup.getTarget_url(), popup.getImage_url(),pageId);
		} else if (id.equals("qzone")) {
			TencentUtil.onQzoneClickShare(mContext, popup.getTitle(), popup.getContent(), popup.getTarget_url(),
					popup.getImage_url(),pageId);
		} else if (id.equals("wechat")) {
			WXEntryActivity.type = "4";
			WXEntryActivity.pageId = pageId;
			WXUtil.onWechatFriendClickShare(mContext, popup.getTitle(), popup.getContent(), popup.getTarget_url(),
					popup.getImage_url(), false, pageId);
		} else if (id.equals("wechatcircle")) {
			WXEntryActivity.type = "5";
			WXEntryActivity.pageId = pageId;
			WXUtil.onWechatFriendClickShare(mContext, popup.getTitle(), popup.getContent(), popup.getTarget_url(),
					popup.getImage_url(), true, pageId);
		}
		popup.dismiss();
	}
}
