/*
 * Moves the user's binding to a new mobile number. The get-code button requests an SMS code for
 * the new number from sendCode with codeType 4, and on success disables itself and starts a
 * 60-second countdown. Submit then posts the number, code and password to modifyBindMobile. Both
 * requests run on the app's core thread pool behind one shared progress dialog that each worker
 * dismisses in finally. On success only the account in UserInfo is replaced by the new number and
 * saved, and the screen closes.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.DesUtil;
import com.ff.utils.PhoneUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.MyCountDownTimer;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 换绑手机
 */
public class ChangeBindPhoneActivity extends Activity implements View.OnClickListener
{
    static final String ACCOUNT = "account";
    static final String PASSWORD = "password";

    private EditText password_edit;
    private EditText verification_number_edit;
    private EditText new_phone_number_edit;
    private Button getverificationcode_btn;

    /**
     * Countdown label, handed to MyCountDownTimer together with the get-code button.
     */
    TextView reget_verification_number_timer_tv;

    /**
     * Null until a code request succeeds; each success replaces it with a new timer, and onDestroy
     * cancels the current one.
     */
    MyCountDownTimer countDownTimer;
    /**
     * Created lazily by showpd and shared by both request paths; workers dismiss it in finally,
     * and onDestroy dismisses it if present.
     */
    ProgressDialog pd;

    /** Called with the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bind_phone_activity);

        ((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("换绑手机");//设置标题

        // 原密码
        password_edit = (EditText) findViewById(R.id.password_edit);
        // 验证码
        verification_number_edit = (EditText) findViewById(R.id.verification_number_edit);
        // 重新获取验证码
        reget_verification_number_timer_tv = (TextView) findViewById(R.id.reget_verification_number_timer_tv);
        // 新手机号码
        new_phone_number_edit = (EditText) findViewById(R.id.new_phone_number_edit);
        // 获取验证码按钮
        getverificationcode_btn = (Button) findViewById(R.id.getverificationcode_btn);

        // 提交按钮
        findViewById(R.id.submit_btn).setOnClickListener(this);

        // 获取验证码按钮点击
        getverificationcode_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Both buttons share this listener and the view id picks the branch; other ids do nothing.
        switch (view.getId())
        {
            case R.id.submit_btn:
                // Inputs are checked in the order password, new number, code. The first failing
                // check shows its message and returns before any dialog or request.
                final String password =password_edit.getText().toString();
                if(!ToolUtils.checkPasswordFormat(password))
                {
                    ToolUtils.showmsg("密码必须是6-14位字母或数字组成");
                    return;
                }
                final String new_phone_number=new_phone_number_edit.getText().toString();
                if(!ToolUtils.isMobileNum(new_phone_number))
                {
                    ToolUtils.showmsg("请输入正确的手机号码");
                    return;
                }
                final String verification_number=verification_number_edit.getText().toString();
                // Any non-empty code is sent exactly as typed.
                if(null == verification_number || verification_number.length()==0)
                {
                    ToolUtils.showmsg("请输入验证码");
                    return;
                }
                
                // Shown on the UI thread before the task is queued, so the dialog covers the whole
                // network call.
                showpd();
                MyApp.getInstance().coreThreadPool.execute(new Runnable()
                {
                    public void run()
                    {
                        // Default message, kept when the response is null or any step throws; a
                        // false flag replaces it with the server's msg.
                        String errorMsg="操作失败请重试";
                        List<NameValuePair> param = new ArrayList<NameValuePair>();
                        try
                        {
                            // 请求参数
                            param.add(new BasicNameValuePair("mobile", new_phone_number));
                            param.add(new BasicNameValuePair("code", verification_number));
                            param.add(new BasicNameValuePair("password", password));
                            // codeType 4 matches the value this screen sends with its sendCode
                            // request.
                            param.add(new BasicNameValuePair("codeType", "4"));
                            // 向服务器提交请求
                            JSONObject resultObj = MyHttpClient
                                    .executePost("http://www.app-server.example/app/mobile/modifyBindMobile", param);
                            if (resultObj != null)
                            {
                                // getString throws a JSONException if flag is absent, and the
                                // catch below leaves the default message in place.
                                String flag = resultObj.getString("flag");
                                // Success updates and saves only the account, not the mobile
                                // field, and finishes without setResult, so the caller receives
                                // RESULT_CANCELED.
                                if (flag.equals("true"))
                                {//成功
                                	ToolUtils.showmsg("操作成功");
                                	UserInfo.getUserInfo().setAccount(new_phone_number);
                                    UserInfo.saveAccount();
                                	finish();
                                    // Returning skips the error message below, while the finally
                                    // block still dismisses the dialog.
                                    return;
                                }else
                                {//失败
                                    // If msg is missing, getString throws before this assignment
                                    // and the default message stays.
                                    errorMsg=resultObj.getString("msg");
                                }

                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }finally
                        {
                            // Runs on every exit from the try, including the success return, so
                            // the dialog closes whether the request succeeds, fails or throws.
                            pd.dismiss();
                        }
                        // Reached only on failure: a null response, a false flag, or an exception.
                        ToolUtils.showmsg(errorMsg);
                    }
                });

                break;
            case R.id.getverificationcode_btn:

                // 新手机号码
                final String new_phone_number2 = new_phone_number_edit.getText()
                        .toString();
                // Only the length is checked here, which is looser than isMobileNum on submit; for
                // example any 11-character string such as 12345678901 passes and is sent.
                if (null != new_phone_number2 && 11 == new_phone_number2.length())
                {
                    showpd();
                    MyApp.getInstance().coreThreadPool.execute(new Runnable()
                    {
                        // Stored as a field of this Runnable, but each click creates a new one, so
                        // separate attempts never share it.
                        String errorMsg="获取失败请重试";
                        public void run()
                        {
                            List<NameValuePair> param = new ArrayList<NameValuePair>();
                            try
                            {
                                // 请求参数
                                param.add(new BasicNameValuePair("mobile",new_phone_number2));
                                // The token is the result of DesUtil.encrypt on the device IMSI
                                // from PhoneUtils followed directly by the new number.
                                param.add(new BasicNameValuePair("token",DesUtil.encrypt(PhoneUtils.getImsi()+new_phone_number2)));
                                param.add(new BasicNameValuePair("codeType","4"));
                                // 向服务器提交请求
                                JSONObject resultObj = MyHttpClient.executePost(
                                        "http://www.app-server.example/app/mobile/sendCode", param);
                                if (resultObj != null)
                                {
                                    String flag = resultObj.getString("flag");
                                    if (flag.equals("true"))
                                    {
                                        // Button and timer changes are posted to the main thread.
                                        // The button is disabled and greyed with hint_text_color
                                        // before the countdown starts.
                                        MyApp.handler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                getverificationcode_btn.setEnabled(false);
                                                getverificationcode_btn.setTextColor(MyApp
                                                        .getInstance().getResources()
                                                        .getColor(R.color.hint_text_color));
                                                // 60 * 1000 = 60000 ms in total with a 1000 ms
                                                // interval gives 60 one-second steps; the label and
                                                // the button are handed to the timer.
                                                countDownTimer = new MyCountDownTimer(
                                                        60 * 1000, 1000,
                                                        reget_verification_number_timer_tv,
                                                        getverificationcode_btn);
                                                countDownTimer.start();
                                            }
                                        });

                                        // Success skips the error message, while finally still
                                        // dismisses the dialog.
                                        return;
                                    }else
                                    {
                                        errorMsg=resultObj.getString("msg");
                                    }        
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }finally
                            {
                                pd.dismiss();
                            }
                            ToolUtils.showmsg(errorMsg);
                        }
                    });
                } else
                {
                    // Any length other than 11 gets this message, and no dialog or request
                    // follows.
                    ToolUtils.showmsg("请输入正确的新手机号码");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode is checked. LOGINSUCESS from a child screen is passed on to this
        // screen's caller, and every result closes this screen.
        switch (resultCode)
        {
            case PersonalCenterActivity.LOGINSUCESS:
                setResult(PersonalCenterActivity.LOGINSUCESS);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Builds the dialog once through ToolUtils.mypd with an empty cancel listener and shows it
     * only when it is not already showing, so repeated calls reuse one dialog.
     */
    private synchronized void showpd()
    {
        if (null == pd)
            pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false,
                    new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                        }
                    });

        if (!pd.isShowing())
        {
            pd.setMessage("加载中,请稍候...");
            pd.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses the dialog and cancels any running countdown before teardown, so neither
        // outlives the screen.
        if (null != pd)
            pd.dismiss();
        if (null != countDownTimer)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /** 左边返回键处理 */
    public void head_left_click(View v)
    {
        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }
}
