/*
 * Lets the user pick a picture, previews it and uploads it as the head picture. Tapping the icon
 * opens SelectPicActivity with request code 3. onActivityResult stores the returned path in
 * picPath and shows a 240x240 thumbnail. Submit compresses the file and posts it on the pool
 * thread. On success it updates and saves UserInfo, then finishes with result code 3 carrying
 * "photo_path".
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class PickImgActivity extends Activity implements View.OnClickListener{

	ImageView icon;
	Bitmap bm;
	

	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_img_activity);
		
		icon = (ImageView) findViewById(R.id.icon);
		icon.setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.cansel_btn).setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.icon:
			startActivityForResult(new Intent(PickImgActivity.this, SelectPicActivity.class), 3);
			break;
		case R.id.submit_btn:	//相册图片设置为头像
			
			
			// picPath stays null until a pick yields a decodable thumbnail, so submit then shows
			// the bad-picture toast without uploading.
			if(picPath!=null){
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						
						String errorMsg="操作失败请重试";
						
						//创建一个MultipartEntity对象
						MultipartEntity param = new MultipartEntity();
						
						try {
							// A compressed copy is uploaded, not the original file, with a fixed
							// size field of "72".
							param.addPart("headPic", new FileBody(new File(ImageUtils.compressBitmapReturnPath(PickImgActivity.this,picPath, "picPath"))));
							param.addPart("headPicSize", new StringBody("72", Charset.defaultCharset()));
							JSONObject resultObj=MyHttpClient.executeMultipartPost("http://www.bubble-server.example/app/user/modifyHeadPic", param);
							
							if(resultObj!=null){
								if(resultObj.getString("flag").equals("true")){
									if(UserInfo.getUserInfo()!=null){
										ToolUtils.showmsg("设置成功");
										// The server's result value becomes the stored head
										// picture and is persisted at once.
										UserInfo.getUserInfo().setHead_pic(resultObj.getString("result"));
										UserInfo.saveHeadPic();
									}	
									Intent data = new Intent();
									data.putExtra("photo_path",picPath);
									
							        // Result code 3 with "photo_path" tells the caller to refresh
							        // the shown head picture.
							        setResult(3, data);
							        PickImgActivity.this.finish();
							        
									return;
								}else{
									errorMsg=resultObj.getString("msg");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Runs on every path, including the success return above.
							pd.dismiss();
						}
						
						ToolUtils.showmsg(errorMsg);
					
						
					}
				});
			}else{
				ToolUtils.showmsg("选择的图片有问题...");
			}
			
			
			break;
		case R.id.cansel_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		// 返回的图片地址
		if (res == RESULT_OK) {
			switch (req) {
			case 3:
				picPath = data.getStringExtra("photo_path");
				// The thumbnail doubles as a validity check. If it cannot be decoded, picPath is
				// cleared below.
				bm = AsyncListIconLoader.extractThumbNail(picPath, 240, 240, true);

				if (bm != null) {
					icon.setImageBitmap(bm);
				} else {
					picPath=null;
					ToolUtils.showmsg("选择的图片有问题...");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(req, res, data);
	}
	/**
	 * Path of the last valid pick. It is read by the submit branch and sent back in the result
	 * Intent.
	 */
	private String picPath;
	
	private synchronized void showpd(){
		if(pd==null){
			pd=ToolUtils.mypd(PickImgActivity.this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if(!pd.isShowing()){
			pd.setMessage("请稍候...");
			pd.show();
		}else{
		}
	}
	
	/**
	 * Dismisses any open dialog so it does not outlive the activity's window.
	 */
	protected void onDestroy() {
		
		if(pd!=null){
			pd.dismiss();
		}
		
		super.onDestroy();
	}

}
