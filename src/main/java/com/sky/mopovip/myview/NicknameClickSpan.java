/*
 * A clickable text span for a user's nickname that opens that user's information screen, passing
 * the id, nickname and head picture. It is drawn in a fixed colour without underline and gets a
 * background colour only while setPressed(true) holds.
 */
package com.sky.mopovip.myview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.model.UserInfo;

public class NicknameClickSpan extends ClickableSpan {
	private boolean mIsPressed;
	int textColor;
	int bgColor;
	String userId,nickName,headPic;

	public NicknameClickSpan(int textColor, int bgColor,String userId,String nickName,String headPic) {
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.userId=userId;
		this.nickName=nickName;
		this.headPic=headPic;
	}

	@Override
	public void onClick(View widget) {
		// A tap on the current user's own nickname does nothing; UserInfo.getUserId() must be
		// non-null for this comparison.
		if (!UserInfo.getUserId().equals(userId)) {
			widget.getContext().startActivity(UserInformationActivity.getStartIntent(widget.getContext(), userId,nickName,headPic));
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		// The highlight colour shows only while pressed and is transparent otherwise.
		ds.bgColor = mIsPressed ? bgColor : Color.TRANSPARENT;
		ds.setUnderlineText(false);
	}

	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}
}
