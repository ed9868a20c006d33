/*
 * A full-width popup for typing a comment on a message-board entry. Its send button trims the text
 * and stops on empty input or when there is no network. Otherwise it hands the text to the row's
 * view holder to submit and closes. The window is focusable and needs the input method so the
 * field can take typing as soon as it shows.
 */
package com.sky.mopovip.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ff.adapter.OnlineLeaveMsgListviewAdapter;
import com.ff.utils.ToolUtils;
import com.sky.mopovipandroid.R;

@SuppressLint("InflateParams")
public class OnlineLeaveMsgAddQuestionPopupWindow extends PopupWindow implements android.view.View.OnLongClickListener, View.OnClickListener {
	/** 上下文 */
	Context mContext;
	EditText comment_content_et;
	
	/**
	 * The list row this popup was opened for; its submitComment does the actual sending with the
	 * typed text.
	 */
	OnlineLeaveMsgListviewAdapter.ViewHolder holder;
	
	public OnlineLeaveMsgAddQuestionPopupWindow(Context mContext,OnlineLeaveMsgListviewAdapter.ViewHolder holder) {
		super(mContext);

		this.mContext = mContext;
		this.holder=holder;

		View contentView = View.inflate(mContext, R.layout.online_leave_msg_add_question_popupwindow, null);
		contentView.findViewById(R.id.send_comment_btn).setOnClickListener(this);
		
		comment_content_et=(EditText) contentView.findViewById(R.id.comment_content_et);
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
		setOutsideTouchable(true);
		// Focus is needed for the EditText inside a PopupWindow to receive keystrokes.
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// INPUT_METHOD_NEEDED lets the soft keyboard open for the field, and ADJUST_RESIZE resizes
		// the window around it.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_comment_btn:
			 String content=comment_content_et.getText().toString().trim();
			 // Input of only spaces trims to empty and is ignored without a message, and the popup
			 // stays open.
			 if(content.length()==0){
				 return;
			 }
			 if(!ToolUtils.checkNetworkAvailable()){
				 // When there is no network, a toast is shown and the popup stays open with the
				 // text kept.
				 ToolUtils.showmsg("网络无法连接");
				 return;
			 }
			 holder.submitComment(mContext,content);
			 // The popup closes right after submitComment returns, without waiting for any result.
			 dismiss();
			break;
		}
	}


}
