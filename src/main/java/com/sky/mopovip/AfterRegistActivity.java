/*
 * Completes a new account after registration: the user picks a head picture, enters a nickname and
 * sex, and may link an invite code. For a first QQ login the profile fields are hidden, and
 * submitting just opens MainTabActivity on tab index 4. Otherwise submit checks the nickname
 * length, then uploads nickname, sex, an optional compressed picture and a head size as a
 * multipart post on the core thread pool. On success the returned user is stored with the intent's
 * password and the activity finishes with LOGINSUCESS. Invite codes go through FinishInviteTask,
 * which disables the invite button once a code is linked.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.invite.FinishInviteResp;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class AfterRegistActivity extends Activity implements View.OnClickListener {
    ImageView userIcon_small;
    ProgressDialog pd;
    EditText nickname_et;
    RadioButton radio_btn_woman;
    EditText invite_code_input;
    TextView finishInviteBtn;

    /**
     * True when the intent's type extra equals Welcome.QQFIRSTLOGIN; it decides both which views
     * are hidden and which submit path runs.
     */
    boolean isQQFirstLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_regist_activity);
        password = getIntent().getStringExtra("password");
        isQQFirstLogin = getIntent().getIntExtra("type", 0) == Welcome.QQFIRSTLOGIN;

        this.findViewById(R.id.submit_btn).setOnClickListener(this);
        userIcon_small = this.findViewById(R.id.userIcon_small);
        userIcon_small.setOnClickListener(this);

        nickname_et = findViewById(R.id.nickname_et);
        radio_btn_woman = findViewById(R.id.radio_btn_woman);
        // Woman is the default; the upload sends sex "2" when this button is checked and "1"
        // otherwise.
        radio_btn_woman.setChecked(true);

        invite_code_input = findViewById(R.id.invite_code_input);
        finishInviteBtn = findViewById(R.id.finishInviteBtn);
        finishInviteBtn.setOnClickListener(new OnFinishInviteClick());

        if(isQQFirstLogin){
            findViewById(R.id.toparea1).setVisibility(View.GONE);
            findViewById(R.id.nickname_et).setVisibility(View.GONE);
            findViewById(R.id.label1).setVisibility(View.GONE);
            findViewById(R.id.radioarea1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set from the picker's result. It stays null when no picture was chosen, and then no headPic
     * part is sent.
     */
    String picPath;
    String password;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.userIcon_small:
                Intent intentpic = new Intent(this, PickImgActivity.class);
                // Uses request code 3; onActivityResult reads the chosen path from the photo_path
                // extra.
                this.startActivityForResult(intentpic, 3);
                break;

            case R.id.submit_btn: // 点击完成事件
                if(isQQFirstLogin){
                    Intent intent = new Intent(this,MainTabActivity.class);
                    intent.putExtra("showTabIndex", 4);
                    this.startActivity(intent);
                    this.finish();
                }else{
                    final String nickname = nickname_et.getText().toString();
                    // Length is counted in chars: "ab" passes, while "a" or a nine-character name
                    // is rejected.
                    if (nickname.length() < 2 || nickname.length() > 8) {
                        ToolUtils.showmsg("昵称需要2~8位哦");
                        return;
                    }
                    showpd();
                    MyApp.getInstance().coreThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            String errorMsg = "网络连接失败请重试";

                            MultipartEntity param = new MultipartEntity();
                            try {
                                // Text parts are encoded with the platform default charset.
                                param.addPart("nickname",new StringBody(nickname, Charset.defaultCharset()));
                                if(picPath != null){
                                    // The picked file is compressed first, and the path of the
                                    // compressed copy is uploaded.
                                    String afterCompressPath = ImageUtils.compressBitmapReturnPath(AfterRegistActivity.this, picPath, "picPath");

                                    FileBody fileBody = new FileBody(new File(afterCompressPath));
                                    param.addPart("headPic", fileBody);
                                }

                                param.addPart("sex", new StringBody(radio_btn_woman.isChecked()?"2":"1",Charset.defaultCharset()));
                                // The same 144 size used for the preview decode in
                                // onActivityResult is sent as headPicSize.
                                param.addPart("headPicSize",new StringBody("144",Charset.defaultCharset()));
                                JSONObject resultObj = MyHttpClient.executeMultipartPost("https://www.app-server.example/app/user/setUserBaseInfo",param);
                                if(resultObj != null){
                                    // On success the user info is stored with the password from
                                    // the launching intent, and result code LOGINSUCESS is returned to
                                    // the caller. The return skips the error message.
                                    if (resultObj.getString("flag").equals("true")) {
                                        UserInfo.setUserInfo(resultObj,null,password,null);
                                        UserInfo.saveUserInfo();

                                        setResult(PersonalCenterActivity.LOGINSUCESS);
                                        AfterRegistActivity.this.finish();
                                        return;
                                    }else{
                                        errorMsg = resultObj.getString("msg");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on every path, including the early return on success, so
                                // the dialog closes whether the post succeeds, fails or throws.
                                pd.dismiss();
                            }
                            ToolUtils.showmsg(errorMsg);
                        }
                    });
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a result code of 3 is handled; its data must carry photo_path, which is decoded to
        // a 144x144 bitmap for the preview.
        switch (resultCode) {
            case 3:
                picPath = data.getStringExtra("photo_path");
                Bitmap bm = AsyncListIconLoader.getInstance(this).getImageWithPath(picPath, 144, 144, true);
                userIcon_small.setImageBitmap(bm);
                break;

        }
    }

    private synchronized void showpd() {
        if (pd == null)
            pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        if (!pd.isShowing()) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (pd != null)
            pd.dismiss();
        // Clears the temporary user id held in UserInfo when this screen is destroyed.
        UserInfo.tempUserId  = null;
        super.onDestroy();
    }

    /**
     * Sends the invite request on the core thread pool and updates the invite views on the main
     * thread.
     */
    private class FinishInviteTask extends AsyncTask<Void, Void, JSONObject> {

        FinishInviteRequest request;

        public FinishInviteTask(FinishInviteRequest request){
            this.request = request;
        }

        @Override
        protected JSONObject doInBackground(Void... param) {
            return MyHttpClient.executePost(request);
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            FinishInviteResp resp = GsonUtil.toObject(jsonObject.toString(), FinishInviteResp.class);
            // Success hides the input, drops the button's listener and greys it out, so the same
            // screen cannot link a code twice.
            if(resp.isSuccess()){
                ToolUtils.showmsg("邀请码关联成功");
                invite_code_input.setVisibility(View.GONE);
                finishInviteBtn.setOnClickListener(null);
                finishInviteBtn.setBackgroundResource(R.drawable.round_btn_grey1);
                finishInviteBtn.setText("邀请码已关联成功");
            }else{
                ToolUtils.showmsg(resp.getMsg());
            }
        }

        public void start(){
            // executeOnExecutor runs doInBackground on the shared pool rather than AsyncTask's
            // default serial executor.
            this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }
    }

    class FinishInviteRequest implements GetURL{

        @ParamField
        String invite_code;
        public FinishInviteRequest(String invite_code) {
            this.invite_code = invite_code;
        }

        @Override
        public String getURL() {
            return "/invite/finish_invite";
        }
    }



    class OnFinishInviteClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EditText invite_code_input = findViewById(R.id.invite_code_input);
            // The input is trimmed, and blank input only shows a prompt, so "  " sends nothing.
            String input = invite_code_input.getText().toString().trim();
            if(StringUtils.isBlank(input)){
                ToolUtils.showmsg("请输入邀请码");
            }else{
                new FinishInviteTask(new FinishInviteRequest(input)).start();
            }
        }
    }
}
