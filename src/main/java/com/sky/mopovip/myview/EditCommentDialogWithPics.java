/*
 * Shows a bottom-anchored comment editor in an AlertDialog, with a text field and up to four
 * picture slots, and restores an earlier draft from a shared StateHolder. The constructor builds
 * and shows the dialog itself. The picture slots start SelectPicActivity on the host activity with
 * request codes 3, 32, 33 and 34. Results come back through OnActivityResult, which stores each
 * path and shows a thumbnail. Sending passes the text and the four paths to the BaseViewHolder, or
 * to the callback as Intent extras when there is no holder, and cancelling writes the draft back
 * into the StateHolder.
 */
package com.sky.mopovip.myview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.SelectPicActivity;
import com.sky.mopovip.model.BaseViewHolder;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class EditCommentDialogWithPics extends AlertDialog.Builder implements OnClickListener,OnCancelListener,TextWatcher{

	/**
	 * Local paths of the picked images for slots one to four; null means the slot is empty, and
	 * all four are passed on send even when null.
	 */
	private String picPath = null;
	private String picPath2 = null;
	private String picPath3 = null;
	private String picPath4 = null;
    Activity activity;
    EditText comment_content_et;
    LinearLayout pics_lay;
    Button send_comment_btn,pick_phote_iv;
    ImageView upload_btn,upload_btn2,upload_btn3,upload_btn4;
    String hint;
    BaseViewHolder holder;
    /**
     * Draft store shared with the caller: initHistory reads it when the dialog opens and onCancel
     * writes it, so a cancelled comment reappears in the next dialog built with the same holder.
     */
    StateHolder stateHolder;
    OnResultWithIntent callback;
    /**
     * Everything is set up and shown from here, so constructing the object is enough to open the
     * dialog.
     */
    public EditCommentDialogWithPics(Activity mContext,BaseViewHolder holder,StateHolder stateHolder ,OnResultWithIntent callback)
    {
    	super(mContext);
		activity = mContext;
		this.holder = holder;
		this.stateHolder = stateHolder;
		this.callback = callback;
		init();
    }
    
    
    

	AlertDialog ad; 
	void init(){
		// The dialog is created from the builder while it has no content; the real layout is
		// installed further down with setContentView.
		ad =  create();
		View contentView = View.inflate(activity, R.layout.edit_comment_popupwindow_with_pics, null);
		send_comment_btn = (Button) contentView.findViewById(R.id.send_comment_btn);
		send_comment_btn.setOnClickListener(this);
		comment_content_et = (EditText)contentView.findViewById(R.id.comment_content_et);
		comment_content_et.setSelection(comment_content_et.getText().toString().length());
		comment_content_et.addTextChangedListener(this);
		// Must run before initHistory, which draws restored thumbnails into the upload_btn views
		// that this call looks up.
		initCommentLay(contentView);
		initHistory(comment_content_et);
		ad.setOnCancelListener(this);
		ad.show();
		 // Zero dim leaves the screen behind the dialog undarkened, and the width from MyApp
		 // stretches the dialog across the screen while the gravity below pins it to the bottom
		 // edge.
		 WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		 lp.dimAmount=0.0f;
		 lp.width = MyApp.getInstance().getWidthPixels();

		 ad.getWindow().setAttributes(lp);
		 ad.getWindow().setGravity(Gravity.BOTTOM);
		 // Clearing this flag lets the EditText inside the AlertDialog bring up the soft keyboard.
		 ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		 // Called after show() so that it replaces the layout the AlertDialog installs when it is
		 // first shown.
		 ad.setContentView(contentView);
		 
		 // The keyboard request is delayed 100 ms so the dialog window is attached before
		 // showSoftInput runs.
		 comment_content_et.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager im = (InputMethodManager) comment_content_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(comment_content_et, 0);
				}
			}, 100); 
	}
	
	
	private void initHistory(EditText editText) {
		editText.setText(stateHolder.historyEdit);
		// Moves the cursor to the end of the restored draft, because the selection set in init ran
		// while the field was still empty.
		editText.setSelection(editText.getText().length());
		// A slot is restored only when the holder has a path for it, so empty slots keep the
		// layout's placeholder image.
		if (stateHolder.picPath != null)
		{
			picPath = stateHolder.picPath;
			previewPickedPic(picPath, upload_btn);
		}
		if (stateHolder.picPath2 != null)
		{
			picPath2 = stateHolder.picPath2;
			previewPickedPic(picPath2, upload_btn2);
		}
		if (stateHolder.picPath3 != null)
		{
			picPath3 = stateHolder.picPath3;
			previewPickedPic(picPath3, upload_btn3);
		}
		if (stateHolder.picPath4 != null)
		{
			picPath4 = stateHolder.picPath4;
			previewPickedPic(picPath4, upload_btn4);
		}
	}
	  
    @Override
    public void onClick(View v) {
		switch (v.getId())
		{
		 case R.id.send_comment_btn:
			 	// Empty trimmed text sends nothing and leaves the dialog open. With no network, a
			 	// toast appears and the dialog also stays open.
			 	String content = comment_content_et.getText().toString().trim();
			 	if(content.length()==0) break;
				if(!ToolUtils.checkNetworkAvailable())
				{
					ToolUtils.showmsg("网络无法连接");
					break;
				}
			 	if(hint!=null)content= hint+content;
			 	// A holder takes priority. The callback Intent, with keys username, content and
			 	// picPath to picPath4, is used only when holder is null.
			 	if (holder != null){
			 		holder.submitComment(activity,UserInfo.getUserInfo().getNickname(), content, picPath, picPath2,picPath3, picPath4);
			 	}
			 	else if (activity != null){
					Intent intent = new Intent();
					intent.putExtra("username", UserInfo.getUserInfo().getNickname());
					intent.putExtra("content",content);
					intent.putExtra("picPath", picPath);
					intent.putExtra("picPath2", picPath2);
					intent.putExtra("picPath3", picPath3);
					intent.putExtra("picPath4", picPath4);
					callback.onSuccess(intent);
				}
				// dismiss() does not fire onCancel, so a sent comment is not saved as a draft in
				// the StateHolder.
				ad.dismiss();
			 	break;
		  case R.id.pick_phote_iv:
				if(pics_lay.getVisibility()==View.VISIBLE)
				{
					pics_lay.setVisibility(View.GONE);
					
				}else{
					pics_lay.setVisibility(View.VISIBLE);
				}
			  break;
		  // Each slot uses its own request code so that OnActivityResult can tell which slot a
		  // picked image belongs to: 3 for the first slot, then 32, 33 and 34.
		  case R.id.upload_btn:
			  activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 3);
				break;
		  case R.id.upload_btn2:
			  activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 32);
			  break;
		  case R.id.upload_btn3:	 
			  activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 33);
			  break;
		  case R.id.upload_btn4:
			  activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 34);
			  break; 
		}
	} 
	
	/**
	 * Not an Android override: the results arrive at the activity that started the picker, so this
	 * runs only if that activity forwards them. A result that is not OK, or has any other request
	 * code, leaves every path unchanged.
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
			// Taken together, these two checks hide the visible picture row on any text change,
			// whether or not the field is empty.
			if(TextUtils.isEmpty(comment_content_et.getText())&&send_comment_btn!=null&&pics_lay!=null&&pics_lay.getVisibility()==View.VISIBLE)
			{
				pics_lay.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(comment_content_et.getText())&&send_comment_btn!=null&&pics_lay!=null&&pics_lay.getVisibility()==View.VISIBLE)
			{
				pics_lay.setVisibility(View.GONE);
			}
			// The send button looks active, orange with white text, whenever the field is
			// non-empty, even if it holds only spaces that onClick will trim away.
			if(comment_content_et.getText().toString()!=null&&!comment_content_et.getText().toString().equals(""))
			{
				send_comment_btn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_orange_btn_bg));
				send_comment_btn.setTextColor(activity.getResources().getColor(R.color.common_white));
			}else{
				send_comment_btn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_f8f8f8_btn_bg));
				send_comment_btn.setTextColor(activity.getResources().getColor(R.color.hint_text_color));
			}
		}

    @Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling by the back key or an outside touch saves the trimmed text and all four
		// paths, nulls included, so an empty slot also clears the stored one.
		String content = comment_content_et.getText().toString().trim();
		if (holder != null)
			holder.historyEdit = content;
		if(stateHolder!=null){
			stateHolder.historyEdit = content;
			stateHolder.picPath = picPath;
			stateHolder.picPath2 = picPath2;
			stateHolder.picPath3 = picPath3;
			stateHolder.picPath4 = picPath4;
		}
	}
    
    /**
     * Holder for one draft, text plus four image paths, that the caller keeps across dialog
     * instances.
     */
    public static class StateHolder {
    	public String historyEdit;
    	public String picPath = null;
    	public String picPath2 = null;
    	public String picPath3 = null;
    	public String picPath4 = null;
    }

    /**
     * 展示所选择的图片，单片尺寸240x240.
     * @param path 所选图片的本地路径
     * @param iv 展示所选图片的imageview.
     */
	private void previewPickedPic(String path,ImageView iv) {
		// On failure a toast is shown and the slot keeps its previous image, although the caller
		// has already stored the new path.
		Bitmap bm = AsyncListIconLoader.extractThumbNail(path, 240, 240, true);
		if(bm!=null){
			iv.setImageBitmap(bm);
		}else{
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}
	
	public void initCommentLay(View contentView)
	{
		// Finds the toggle button, the picture row and the four slot views, and routes all their
		// clicks to onClick.
		pics_lay = (LinearLayout) contentView.findViewById(R.id.pics_lay);
		pick_phote_iv= (Button) contentView.findViewById(R.id.pick_phote_iv);
		pick_phote_iv.setOnClickListener(this);
		upload_btn = (ImageView) contentView.findViewById(R.id.upload_btn);
		upload_btn.setOnClickListener(this); 
		upload_btn2 = (ImageView) contentView.findViewById(R.id.upload_btn2);
		upload_btn2.setOnClickListener(this); 
		upload_btn3 = (ImageView) contentView.findViewById(R.id.upload_btn3);
		upload_btn3.setOnClickListener(this); 
		upload_btn4 = (ImageView) contentView.findViewById(R.id.upload_btn4);
		upload_btn4.setOnClickListener(this); 
		
	}
	
	
	
}
