/*
 * Shows a full-screen share popup with a grid of five share targets, plus a copy-link button and a
 * cancel button. The grid is built from the shareItems table, and each cell's click goes to the
 * single onItemClick listener. That listener reads the ShareItem back from the view tag and picks
 * a QQ or WeChat share helper by its display name, passing the fields of the ShareInfo. Every
 * handler ends by dismissing the popup. The "泡吧" entry matches no branch, so tapping it only
 * closes the popup.
 */
package com.sky.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.tencent.TencentUtil;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.ShareItem;
import com.sky.mopovipandroid.R;
import com.sky.mopovipandroid.wxapi.WXEntryActivity;
import com.sky.mopovipandroid.wxapi.WXUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 分享popup
 *
 */
public class SharePopupNew extends PopupWindow {

    /**
     * Activity that the QQ and WeChat share helpers are called with.
     */
    private Activity mContext;
    private GridView gv;
    ShareInfo shareInfo;
    private CommonBaseAdapter<ShareItem> adapter;
    /**
     * Each row is {icon resource, display name}; the names double as the keys that onItemClick
     * compares against, so a name changed here without the matching string there falls through to
     * dismiss only.
     */
    private Object[][] shareItems = new Object[][]{
            {R.drawable.logo_share_qq, "QQ好友"},
            {R.drawable.logo_share_qzone, "QQ空间"},
            {R.drawable.weiba, "泡吧"},
            {R.drawable.logo_share_wechat, "微信好友"},
            {R.drawable.logo_share_wechat_circle, "微信朋友圈"}
    };

    public SharePopupNew(Activity context,ShareInfo shareInfo) {
        super(context);
        mContext = context;
        this.shareInfo = shareInfo;
        View shareLay = View.inflate(context, R.layout.share_popup_lay, null);
        shareLay.findViewById(R.id.itembody)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupNew.this.dismiss();
            }
        });

        shareLay.findViewById(R.id.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupNew.this.dismiss();
            }
        });

        // The URL is read once here, so a later setUrl on shareInfo does not change what gets
        // copied, while the share targets read shareInfo again at click time.
        final String url = shareInfo.getUrl();
        shareLay.findViewById(R.id.copy_btn)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cbm = (ClipboardManager) MyApp.getInstance()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Concatenating with "" turns a null URL into the text "null" instead of failing.
                cbm.setText(""+url);
                ToolUtils.showmsg("已复制");
                SharePopupNew.this.dismiss();
            }
        });

        gv = (GridView) shareLay.findViewById(R.id.gv);
        List<ShareItem> shareItemList = geShareItemList();

        adapter = new CommonBaseAdapter<ShareItem>(shareItemList,R.layout.share_popup_gv_item){
            @Override
            public void handleView(int position, View itemView) {
                ShareItem shareItem = getItem(position);
                // Every cell shares one listener; which target was chosen is recovered from the
                // ShareItem stored as a tag.
                DisplayUtil.ViewHolder.get(itemView,R.id.itembody)
                        .setOnClickListener(onItemClick);
                ((ImageView)DisplayUtil.ViewHolder.get(itemView,R.id.icon))
                        .setBackgroundResource(shareItem.getIcon());
                ((TextView)DisplayUtil.ViewHolder.get(itemView,R.id.content_tv))
                        .setText(shareItem.getName());
                // The tag is what onItemClick casts back to ShareItem to decide the share target.
                itemView.setTag(shareItem);
            }
        };

        gv.setAdapter(adapter);

        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        this.setContentView(shareLay);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds a new list on every call, in table order, with a null first constructor argument;
     * capacity 0 just grows as items are added.
     */
    public List<ShareItem> geShareItemList(){
        List<ShareItem> shareList = new ArrayList<ShareItem>(0);
        for (Object[] array : shareItems) {
            shareList.add(new ShareItem(null,(Integer)array[0],(String)array[1]));
        }
        return shareList;
    }

    /**
     * Instance field initializers run after super() and before the rest of the constructor body,
     * so this listener already exists when the adapter is created.
     */
    final View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareItem shareItem = (ShareItem)v.getTag();
            String name = shareItem.getName();
            // StringUtils.equals is null-safe, so an item with a null name matches nothing and
            // only dismisses.
            if(StringUtils.equals(name, "QQ好友")) {
                TencentUtil.onQqFriendClickShare(
                        mContext,
                        shareInfo.getTitle(),
                        shareInfo.getContent(),
                        shareInfo.getUrl(),
                        shareInfo.getImg_url(),
                        shareInfo.getPageID());
            } else if(StringUtils.equals(name, "QQ空间")) {
                TencentUtil.onQzoneClickShare(
                        mContext,
                        shareInfo.getTitle(),
                        shareInfo.getContent(),
                        shareInfo.getUrl(),
                        shareInfo.getImg_url(),
                        shareInfo.getPageID());
            } else if (StringUtils.equals(name, "微信好友")) {
                // The static fields are written before the share call; the two WeChat branches
                // differ only in the type written ("4" here, "5" below) and pass identical
                // arguments to onWechatFriendClickShare.
                WXEntryActivity.type = "4";
                WXEntryActivity.pageId = shareInfo.getPageID();
                WXUtil.onWechatFriendClickShare(
                        mContext,
                        shareInfo.getTitle(),
                        shareInfo.getContent(),
                        shareInfo.getUrl(),
                        shareInfo.getImg_url(),
                        false,
                        shareInfo.getPageID()
                );
            } else if (StringUtils.equals(name, "微信朋友圈")) {
                WXEntryActivity.type = "5";
                WXEntryActivity.pageId = shareInfo.getPageID();
                WXUtil.onWechatFriendClickShare(
                        mContext,
                        shareInfo.getTitle(),
                        shareInfo.getContent(),
                        shareInfo.getUrl(),
                        shareInfo.getImg_url(),
                        false,
                        shareInfo.getPageID());
            }
            // Reached for every item, including names with no matching branch.
            SharePopupNew.this.dismiss();
        }
    };

    /**
     * Mutable holder for the title, text, link, image URL and page id; the share handlers read it
     * when clicked, so setters called before a click take effect.
     */
    public static class ShareInfo {
        private String title;
        private String content;
        private String url;
        private String img_url;
        private String pageID;

        public ShareInfo(String title, String content, String url, String img_url, String pageID) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.img_url = img_url;
            this.pageID = pageID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getPageID() {
            return pageID;
        }

        public void setPageID(String pageID) {
            this.pageID = pageID;
        }
    }
}
