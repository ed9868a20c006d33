/*
 * Shows a bottom-anchored AlertDialog with one text field and a relabelled send button, and on
 * send hands the trimmed text to BaseViewHolder.submitZhuanfa. The constructor builds, shows and
 * styles the dialog itself, then asks for the soft keyboard, so creating the object opens it. The
 * hint string serves both as the field's placeholder and as a prefix added to the submitted text.
 */
package com.sky.mopovip.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovipandroid.R;

public class EditZhuanfaDialog extends AlertDialog.Builder implements OnClickListener,OnCancelListener,TextWatcher{
	
    Context mContext;
    EditText comment_content_et;
    Button send_comment_btn;
    String hint;
    BaseViewHolder holder;
    final AlertDialog ad;
    public EditZhuanfaDialog(Context mContext,BaseViewHolder holder,String hint)
    {
    	super(mContext);
    	this.mContext = mContext;
    	this.holder = holder;
    	// A null hint leaves the layout's placeholder in place and adds no prefix on send.
    	this.hint = hint;
		ad =  create();
		View contentView = View.inflate(mContext, R.layout.edit_comment_popupwindow, null);
		send_comment_btn = (Button) contentView.findViewById(R.id.send_comment_btn);
		send_comment_btn.setOnClickListener(this);
		send_comment_btn.setText("转发");
		comment_content_et = (EditText)contentView.findViewById(R.id.comment_content_et);
		comment_content_et.setSelection(comment_content_et.getText().toString().length());
		comment_content_et.addTextChangedListener(this);
		if (hint != null)
			comment_content_et.setHint(hint);
		ad.setOnCancelListener(this);
		// Shown before the window is styled and given its content, so setContentView replaces the
		// layout the AlertDialog installs on first show.
		ad.show();
		 WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		 lp.dimAmount=0.0f;
		 lp.width = MyApp.getInstance().getWidthPixels();
		 ad.getWindow().setAttributes(lp);
		 ad.getWindow().setGravity(Gravity.BOTTOM);
		 // Clearing this flag lets the EditText inside the AlertDialog bring up the soft keyboard.
		 ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		 ad.setContentView(contentView);
		 // The 100 ms delay gives the dialog window time to attach before the keyboard is
		 // requested.
		 comment_content_et.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager im = (InputMethodManager) comment_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(comment_content_et, 0);
				}
			}, 100); 
	}
	  
    @Override
    public void onClick(View v) {
		switch (v.getId())
		{
		 case R.id.send_comment_btn:
			 	String title = comment_content_et.getText().toString().trim();
			 	// Empty trimmed text, or no network, leaves the dialog open. With hint "x" and
			 	// text " y ", the submitted text is "xy".
			 	if(title.length()==0) break;
				if(!ToolUtils.checkNetworkAvailable())
				{
					ToolUtils.showmsg("网络无法连接");
					break;
				}
			 	if(hint!=null)title= hint+title;
			 	if (holder != null)
					holder.submitZhuanfa(mContext,title);
				// The dialog closes after a send even when holder is null and nothing was
				// submitted.
				ad.dismiss();
			 	break;
		}
	}  

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { 
		}
 
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { 
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(comment_content_et.getText().toString()!=null&&!comment_content_et.getText().toString().equals(""))
			{
				send_comment_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_orange_btn_bg));
				send_comment_btn.setTextColor(mContext.getResources().getColor(R.color.common_white));
			}else{
				send_comment_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_f8f8f8_btn_bg));
				send_comment_btn.setTextColor(mContext.getResources().getColor(R.color.hint_text_color));
			}
		}

		/**
		 * Cancelling keeps no draft: the trimmed text is computed and discarded.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			comment_content_et.getText().toString().trim();
		}
     
}
