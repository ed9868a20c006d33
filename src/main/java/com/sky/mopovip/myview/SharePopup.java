/*
 * Shows a full-screen dimmed share sheet with a grid of share targets and buttons to copy the link
 * or cancel. It passes itself to the grid adapter and exposes the share data (title, content,
 * images, target URL, type, param) through getters and setters. The constructor starts target_url
 * at a fixed site address. If a download URL is already cached in a static field shared by all
 * instances, that URL replaces it. Otherwise the constructor requests one, and on success fills
 * both the cache and this instance's target_url. getShareList builds the default list of targets.
 */
package com.sky.mopovip.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ff.adapter.SharePopupGvAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ShareConstans;
import com.ff.utils.ToolUtils;
import com.sky.common.ConstantsMgp3rd;
import com.sky.mopovip.model.ShareItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class SharePopup extends PopupWindow implements View.OnClickListener {
	
	/** 泡吧 */
	public static final String	SHARE_TYPE_PAOBA            = "1";

	/** QQ好友 */
	public static final String	SHARE_TYPE_QQ_FRIEND        = "2";

	/** QQ空间 */
	public static final String	SHARE_TYPE_QZONE            = "3";

	/** 微信好友 */
	public static final String	SHARE_TYPE_WECHAT_FIREND    = "4";

	/** 微信朋友圈 */
	public static final String	SHARE_TYPE_WECHAT_DISCOVER  = "5";
	
	/**
	 * Ids given to the ShareItem entries in getShareList; weiba marks the optional 泡吧 entry.
	 */
	public static final String qq = "qq";
	public static final String qzone = "qzone";
	public static final String wechatcircle = "wechatcircle";
	public static final String wechat = "wechat";
	public static final String weiba = "weiba";
	String content,target_url,image_url;
	/**
	 * Static and null until a request succeeds; after that, later popups use it without requesting
	 * again.
	 */
	private static String downloadUrl = null;

	private static final String TAG        = SharePopup.class.getSimpleName();

	String sharePic;
	String title;
	String param;
	String shareType,gameId;
	SharePopupGvAdapter adapter;
	GridView gv;

	public SharePopup(Activity mContext, List<ShareItem> list, String gameId, String shareType, String param, String sharePic, String title,  String content, String target_url, String image_url, String pageId) {
		super(mContext);

		this.gameId = gameId ;
		this.shareType = shareType ;
		this.param = param;
		this.sharePic = sharePic;
		this.title = title;
		this.content = content;
		this.target_url = target_url;
		this.image_url = image_url;
		// This overwrites the target_url argument, so the value passed to the constructor does not
		// reach the final field.
		this.target_url=getTargetUrl();
		
		if (downloadUrl != null) {
			this.target_url = downloadUrl;
		} else {
			// If onSuccess fires, both the shared cache and this instance's target_url take the
			// composed share URL. Until then, or after onFail, target_url stays at the fixed
			// address.
			ClientApi.userDownload(new ClientApi.ResultListener() {

				@Override
				public void onSuccessWithBundle(Bundle bundle) {

				}

				@Override
				public void onSuccess() {
					downloadUrl = ConstantsMgp3rd.getSHARE_URL_ComPosed();
					SharePopup.this.target_url=ConstantsMgp3rd.getSHARE_URL_ComPosed();
				}

				@Override
				public void onFail(String msg) {

				}
			});
		}
		
		View contentView = View.inflate(mContext, R.layout.share_popup_lay, null);

		// A tap on the area behind the grid closes the sheet, the same as cancel.
		contentView.findViewById(R.id.itembody).setOnClickListener(this);
		contentView.findViewById(R.id.copy_btn).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		gv = (GridView) contentView.findViewById(R.id.gv);

		adapter = new SharePopupGvAdapter(list, gv, mContext, this, pageId);

		gv.setAdapter(adapter);

		// Black at alpha 0x90, about 56% opacity, dims the screen behind the sheet.
		setBackgroundDrawable(new ColorDrawable(0x90000000));
		setContentView(contentView);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody:
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.copy_btn:
			ClipboardManager cbm = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the target_url field directly, so the gift URLs built in getTarget_url are
			// not applied. Appending "" turns a null into the text "null".
			cbm.setText(target_url + "");
			ToolUtils.showmsg("已复制");
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The order is QQ friend, QQ Zone, the optional 泡吧 entry in third place, WeChat friend and
	 * WeChat Moments, so false gives four items and true gives five.
	 */
	public static List<ShareItem> getShareList(boolean isHasPaoba) {
		List<ShareItem> shareList = new ArrayList<ShareItem>();
		ShareItem qqItem = new ShareItem();
		qqItem.setId(qq);
		qqItem.setIcon(R.drawable.logo_share_qq);
		qqItem.setName("QQ好友");
		shareList.add(qqItem);

		ShareItem qzoneItem = new ShareItem();
		qzoneItem.setId(qzone);
		qzoneItem.setIcon(R.drawable.logo_share_qzone);
		qzoneItem.setName("QQ空间");
		shareList.add(qzoneItem);

		if (isHasPaoba) {
			ShareItem weibaItem = new ShareItem();
			weibaItem.setId(weiba);
			weibaItem.setIcon(R.drawable.weiba);
			weibaItem.setName("泡吧");
			shareList.add(weibaItem);
		}

		ShareItem wechatItem = new ShareItem();
		wechatItem.setId(wechat);
		wechatItem.setIcon(R.drawable.logo_share_wechat);
		wechatItem.setName("微信好友");
		shareList.add(wechatItem);

		ShareItem wechatCircleItem = new ShareItem();
		wechatCircleItem.setId(wechatcircle);
		wechatCircleItem.setIcon(R.drawable.logo_share_wechat_circle);
		wechatCircleItem.setName("微信朋友圈");
		shareList.add(wechatCircleItem);

		return shareList;
	}
	
	public static String getTargetUrl() {
		return "http://www.share-site.example/share/";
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
	
	/**
	 * For the gift type, the URL uses param as the id. For unionGift, param must hold at least two
	 * comma-separated parts and the second is used, so "12,34" gives id=34, while a param with no
	 * comma throws. Any other type returns the field unchanged.
	 */
	public String getTarget_url() {
		String target_url_ = target_url;
		if (ShareConstans.gift.equals(this.getShareType())) {
			target_url_ = "http://www.share-site.example//share/shareGameGift.html?id=" + this.getParam();
		} else if(ShareConstans.unionGift.equals(this.getShareType())){
			target_url_ = "http://www.share-site.example//share/shareSocietyGameGift.html?id=" + this.getParam().split(",")[1];
		}
		return target_url_;
	}
	
	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
	
	public String getSharePic() {
		return sharePic;
	}
	
	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}
	
	public String getImage_url() {
		return image_url;
	}

	
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	
	public String getShareType() {
		return shareType;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

}
