/*
 * Offers the same comment editor as the dialog version, but as a full-width PopupWindow that the
 * caller shows, with the draft kept in fields of a MyBaseActivity instead of a StateHolder. The
 * constructor inflates the layout, wires the buttons to onClick and restores the draft. The
 * picture slots start SelectPicActivity on the ActivityThemeDetailActivity with request codes 3,
 * 32, 33 and 34, whose results must be passed to OnActivityResult. Sending goes through the holder
 * without pictures when one is set, and otherwise through the activity with all four paths. Every
 * dismissal writes the current text and paths back to the activity.
 */
package com.sky.mopovip.myview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.MyBaseActivity;
import com.sky.mopovip.SelectPicActivity;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class EditCommentPopupWindowWithPics extends PopupWindow implements OnClickListener,OnDismissListener,TextWatcher{

	private String picPath = null;
	private String picPath2 = null;
	private String picPath3 = null;
	private String picPath4 = null;
	/**
	 * Used for resources, as the context of the submitted comment, and as the activity that
	 * launches the picker and receives its results.
	 */
	ActivityThemeDetailActivity mContext;
	/**
	 * Owner of the draft: its historyEdit and picPath fields are read when the popup is built and
	 * overwritten in onDismiss.
	 */
	MyBaseActivity activity;
	EditText comment_content_et;
	LinearLayout pics_lay;
	Button send_comment_btn;
	ImageView upload_btn,upload_btn2,upload_btn3,upload_btn4;
	String hint;
	BaseViewHolder holder;
    public EditCommentPopupWindowWithPics(final ActivityThemeDetailActivity mContext,final MyBaseActivity activity)
    {
    	super(mContext);
		this.mContext = mContext;
		this.activity = activity;

		View contentView = View.inflate(mContext, R.layout.edit_comment_popupwindow_with_pics, null);
		send_comment_btn = (Button) contentView.findViewById(R.id.send_comment_btn);
		send_comment_btn.setOnClickListener(this);
		comment_content_et = (EditText)contentView.findViewById(R.id.comment_content_et);
		comment_content_et.setSelection(comment_content_et.getText().toString().length());
		comment_content_et.addTextChangedListener(this);
		// Must come before initHistory, whose thumbnail restore draws into the upload_btn views
		// found here.
		initCommentLay(contentView);
		initHistory(comment_content_et, activity);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup; being transparent, it keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		setContentView(contentView);
		setOutsideTouchable(true);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Resize mode lets the bottom popup move up above the soft keyboard instead of being
		// covered by it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		setOnDismissListener(this);
	}
	
	private void initHistory(EditText editText,MyBaseActivity baseActivity) {
		// Unlike the dialog version, this does not move the cursor to the end after the draft text
		// is restored.
		editText.setText(baseActivity.historyEdit);
		if (baseActivity.picPath != null)
		{
			picPath = baseActivity.picPath;
			previewPickedPic(picPath, upload_btn);
		}
		if (baseActivity.picPath2 != null)
		{
			picPath2 = baseActivity.picPath2;
			previewPickedPic(picPath2, upload_btn2);
		}
		if (baseActivity.picPath3 != null)
		{
			picPath3 = baseActivity.picPath3;
			previewPickedPic(picPath3, upload_btn3);
		}
		if (baseActivity.picPath4 != null)
		{
			picPath4 = baseActivity.picPath4;
			previewPickedPic(picPath4, upload_btn4);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		 case R.id.send_comment_btn:
			 	String content = comment_content_et.getText().toString().trim();
			 	if(content.length()==0) break;
				if(!ToolUtils.checkNetworkAvailable())
				{
					ToolUtils.showmsg("网络无法连接");
					break;
				}
			 	if(hint!=null)content= hint+content;
			 	// The holder branch submits text only, first making the holder's comment layout
			 	// visible; picture paths reach only the activity branch.
			 	if(holder!=null){
			 		
					if(holder.dynamic_comment_layout!=null&&holder.dynamic_comment_layout.getVisibility()==View.GONE){
						holder.dynamic_comment_layout.setVisibility(View.VISIBLE);
					}
					holder.submitComment(mContext,UserInfo.getUserInfo().getNickname(), content);
			 	}
				else if (activity != null) activity.submitComment(mContext,UserInfo.getUserInfo().getNickname(), content, picPath, picPath2,picPath3, picPath4);
			 	// dismiss() triggers onDismiss, so the text just sent is also written back to the
			 	// activity as the draft.
			 	dismiss();
			 	break;
		  case R.id.pick_phote_iv:
				if(pics_lay.getVisibility()==View.VISIBLE)
				{
					pics_lay.setVisibility(View.GONE);
					
				}else{
					pics_lay.setVisibility(View.VISIBLE);
				}
			  break;
		  // Request codes 3, 32, 33 and 34 identify slots one to four when the result comes back
		  // through OnActivityResult.
		  case R.id.upload_btn:
				mContext.startActivityForResult(new Intent(mContext, SelectPicActivity.class), 3);
			  break;
		  case R.id.upload_btn2:
				mContext.startActivityForResult(new Intent(mContext, SelectPicActivity.class), 32);
			  break;
		  case R.id.upload_btn3:
				mContext.startActivityForResult(new Intent(mContext, SelectPicActivity.class), 33);
			  break;
		  case R.id.upload_btn4:
				mContext.startActivityForResult(new Intent(mContext, SelectPicActivity.class), 34);
			  break; 
		}
	} 
	
	public void initCommentLay(View contentView)
	{
		contentView.findViewById(R.id.pick_phote_iv).setOnClickListener(this);
		pics_lay = (LinearLayout) contentView.findViewById(R.id.pics_lay);
		upload_btn = (ImageView) contentView.findViewById(R.id.upload_btn);
		upload_btn.setOnClickListener(this); 
		upload_btn2 = (ImageView) contentView.findViewById(R.id.upload_btn2);
		upload_btn2.setOnClickListener(this); 
		upload_btn3 = (ImageView) contentView.findViewById(R.id.upload_btn3);
		upload_btn3.setOnClickListener(this); 
		upload_btn4 = (ImageView) contentView.findViewById(R.id.upload_btn4);
		upload_btn4.setOnClickListener(this); 
		
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, whether from sending, an outside touch or the back key. Null
		// paths are copied too, so the activity mirrors exactly what the popup held.
		String content = comment_content_et.getText().toString().trim();
		if (holder != null)
			holder.historyEdit = content;
		if (activity != null) {
			activity.historyEdit = content;
			activity.picPath = picPath;
			activity.picPath2 = picPath2;
			activity.picPath3 = picPath3;
			activity.picPath4 = picPath4;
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
			// The send button turns orange with white text for any non-empty text, spaces
			// included, and greys back out when the field is empty.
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
		 * Results reach the ActivityThemeDetailActivity that started the picker, so this sees them
		 * only when that activity forwards them. Results that are not OK, or have other codes,
		 * change nothing.
		 */
		public void OnActivityResult(int requestCode, int resultCode, Intent data) { 
				if(resultCode == Activity.RESULT_OK&&requestCode==3)
				{
					picPath=data.getStringExtra("photo_path");
					previewPickedPic(picPath, upload_btn);
					
				}else if(resultCode == Activity.RESULT_OK&&requestCode==32)
				{
					picPath2=data.getStringExtra("photo_path");
					previewPickedPic(picPath2, upload_btn2);
					
				}else if(resultCode == Activity.RESULT_OK&&requestCode==33)
				{
					picPath3=data.getStringExtra("photo_path");
					previewPickedPic(picPath3, upload_btn3);
					
				}
				
				else if(resultCode == Activity.RESULT_OK&&requestCode==34)
				{
					picPath4=data.getStringExtra("photo_path");
					previewPickedPic(picPath4, upload_btn4);
					
				}
        }
/******************************************************************
 * 展示所选择的图片，单片尺寸240x240.
 * @param path 所选图片的本地路径
 * @param iv 展示所选图片的imageview.
 */
	private void previewPickedPic(String path,ImageView iv) {
		// If no thumbnail can be made, a toast appears and the slot keeps its old image, although
		// the new path is already stored.
		Bitmap bm = AsyncListIconLoader.extractThumbNail(path, 240, 240, true);
		if(bm!=null){
			iv.setImageBitmap(bm);
		}else{
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}
	
	
	
	 
	 
}
