/*
 * Leave-message form with phone, content and account fields, where the account is prefilled from
 * UserInfo. An optional picture is chosen through SelectPicActivity and recorded in picPath by
 * onActivityResult. Submitting checks the input, shows the shared progress dialog and posts a
 * multipart request on the app's coreThreadPool. On success it opens OnlineLeaveMsgListActivity
 * and finishes; otherwise it shows the server message or a default one.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class OnlineLeaveMsgActivity extends  Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_leave_msg_activity);
		TextView titleText = (TextView) findViewById(R.id.maintab_activity_head_middle);
        titleText.setText("在线留言");
        
        Button headRightBtn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
        headRightBtn.setVisibility(View.VISIBLE);
        headRightBtn.setText("查看");
        headRightBtn.setOnClickListener(this);
        iv_pic=(ImageView)findViewById(R.id.iv_pic);
		findViewById(R.id.loginactivity_btn_login).setOnClickListener(this);
		phone_et=(EditText)findViewById(R.id.phone_et);
		content_et=(EditText)findViewById(R.id.content);		
		account_et=(EditText)findViewById(R.id.account_et);
		// The account is filled in only when ToolUtils.isNull reports a value.
		String account=UserInfo.getUserInfo().getAccount();
		if(!ToolUtils.isNull(account)){
			account_et.setText(account);
		}
		
		findViewById(R.id.upload_btn).setOnClickListener(this);
	}

	EditText phone_et,content_et,account_et;
	Button loginactivity_btn_login;
	ProgressDialog pd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			startActivity(new Intent(this,  OnlineLeaveMsgListActivity.class));
			break;
		// The phone is checked before the content; either failure returns before the dialog is
		// shown or any request starts.
		case R.id.loginactivity_btn_login:{
			// Declared final so the background Runnable can capture them.
			final String telphone = phone_et.getText().toString();
			if (!ToolUtils.isMobileNum(telphone)) {
				ToolUtils.showmsg("请输入正确的手机号码");
				return;
			}
			final String content = content_et.getText().toString();
			if(content.length()==0){
				ToolUtils.showmsg("请输入内容");
				return;
			}

			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// This default is kept when the response is null or an exception is thrown. It
					// is replaced by the server's "msg" when "flag" is not "true".
					String errorMsg = "操作失败请重试";
					MultipartEntity param = new MultipartEntity();
					try {
						param.addPart("questionDesc",
								new StringBody(content,Charset.defaultCharset()));
						param.addPart("telphone",
								new StringBody(telphone,Charset.defaultCharset()));
						// The picture is optional. When one is set, a compressed copy from
						// ImageUtils is sent under "imgs" rather than the original file.
						if (picPath!=null) {
							param.addPart("imgs",
									new FileBody(new File(ImageUtils.compressBitmapReturnPath(OnlineLeaveMsgActivity.this, picPath, "picPath"))));
						}
						JSONObject jsonObject = MyHttpClient.executeMultipartPost(
								"https://www.appserver.example/app/question/addQuestion", param   );
						if (jsonObject != null) {
							// The flag is compared as the string "true", not as a JSON boolean.
							if (jsonObject.getString("flag").equals("true")) {
								startActivity(new Intent(OnlineLeaveMsgActivity.this,  OnlineLeaveMsgListActivity.class));
								finish();
								// This return skips the final toast, but the finally block still
								// dismisses the dialog.
								return;
							} else {
								errorMsg = jsonObject.getString("msg");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
			
			break;

		}

		case R.id.upload_btn:
			Intent intent = new Intent(OnlineLeaveMsgActivity.this, SelectPicActivity.class);
			// Request code 3 is what onActivityResult checks for to read the chosen picture.
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * Written only in onActivityResult and read at submit time; null means no picture is attached.
	 */
	private String picPath = null;

	ImageView iv_pic;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another code or status are ignored here but still passed to super.
		if (resultCode == RESULT_OK && requestCode == 3) {
			picPath = data.getStringExtra("photo_path");
			// Decoding a 240 by 240 thumbnail doubles as a check; if it fails, the path is cleared
			// so that submit attaches no picture.
			Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath,  240, 240, true);
			if (bm != null) {
				iv_pic.setImageBitmap(bm);
			} else {
				picPath = null;
				ToolUtils.showmsg("选择的图片有问题...");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the dialog once and reuses it afterwards; the isShowing check stops a repeated
	 * submit from showing it twice.
	 */
	private synchronized  void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd( this, null,"加载中,请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});

		}
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to the finished activity's
		// window.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	public void head_left_click(View v) {
		finish();

	}
}
