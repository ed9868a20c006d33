/*
 * Builds a popup in code that shows the user's invite link both as text and as a QR picture;
 * Picasso fetches the picture from a server page that renders the link.
 */
package com.sky.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * 我的二维码: 底部弹出, 显示带自己邀请链接的二维码图片(由服务器按链接生成)和链接本身, 点击任意处关闭.
 */
public class QRCodePop extends PopupWindow {

	/** Server page that draws a QR code picture for the url given as "text" */
	public static final String QR_IMAGE_URL = "http://www.share-site.example/share/qrcode.png?text=";

	public QRCodePop(Activity activity) {
		super(activity);
		String shareUrl = ConstantsMgp3rd.getSHARE_URL_ComPosed();

		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		body.setBackgroundColor(Color.WHITE);
		int padding = DisplayUtil.dip2px(activity, 16);
		body.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(activity);
		title.setText("扫一扫二维码，邀请好友一起玩");
		title.setTextColor(Color.BLACK);
		body.addView(title);

		ImageView qr = new ImageView(activity);
		int size = DisplayUtil.dip2px(activity, 200);
		body.addView(qr, new LinearLayout.LayoutParams(size, size));
		// Uri.encode escapes the link's ? and =, so for a signed-in user fromUserId stays inside
		// the text parameter instead of becoming a parameter of the QR page.
		Picasso.with(activity).load(QR_IMAGE_URL + Uri.encode(shareUrl)).into(qr);

		TextView link = new TextView(activity);
		link.setText(shareUrl);
		link.setTextColor(Color.GRAY);
		body.addView(link);

		// The title, picture and link are not clickable, so a tap on any of them falls through to
		// the body and dismisses the popup.
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(body);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background, together with being focusable and outside-touchable, lets a
		// touch outside or the back key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
