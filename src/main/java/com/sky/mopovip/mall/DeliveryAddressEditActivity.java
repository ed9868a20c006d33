/*
 * Lets the user edit the delivery address, recipient and mobile number, checks them, and stores
 * them in the shared UserInfo. What happens next depends on the "from" extra: it uploads the
 * values to the server, returns RESULT_OK to the confirmation screen, or opens that screen itself.
 * getStartIntent packs the extras that onCreate reads back, and onCreate fills the fields from
 * UserInfo. The OK button's listener drives the rest of the flow. When this screen opened the
 * confirmation, a RESULT_OK coming back closes this screen too, so a placed order unwinds both.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.util.RegexUtil;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeliveryAddressEditActivity extends Activity {
    final String TAG = DeliveryAddressEditActivity.class.getSimpleName();

    TextView title_tv;

    EditText recipient_et;
    EditText delivery_address_et;
    EditText phone_et;

    /**
     * JSON text of the item, taken from the launching intent and passed on unchanged to the
     * confirmation screen; shopItem is parsed from it only when GsonUtil.isJson accepts it,
     * otherwise shopItem stays null.
     */
    String shopItemStr;
    ShopItem shopItem;

    /**
     * Read from the "remain" extra with -1 as the default, so a missing extra fails the remain >=
     * 0 check in the OK handler and blocks navigation.
     */
    int remain;

    /**
     * Caller tag: "personal_center" triggers a server save, "ensure" returns a result to the
     * confirmation screen, and any other non-null value opens that screen.
     */
    String from;

    Button ok_btn;



    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.maintab_activity_head_right_btn:
                    // Checks run in a fixed order: address empty, recipient empty, phone empty,
                    // phone format. Only the first failure is shown, and nothing is stored until
                    // all of them pass.
                    if (TextUtils.isEmpty(delivery_address_et.getText())) {
                        ToolUtils.showmsg("收货地址为空");
                    } else if (TextUtils.isEmpty(recipient_et.getText())) {
                        ToolUtils.showmsg("收件人为空");
                    } else if (TextUtils.isEmpty(phone_et.getText())) {
                        ToolUtils.showmsg("手机号码为空");
                    } else if (!RegexUtil.isMobileNumber(phone_et.getText().toString())) {
                        ToolUtils.showmsg("手机号码格式不对");
                    } else {
                        // The local copy is updated before any server call, so it changes even if
                        // the later upload fails; saveAddress runs after the address and again
                        // after the receiver, and saveMobile runs after the mobile.
                        UserInfo.getUserInfo().setAddress(delivery_address_et.getText().toString());
                        UserInfo.saveAddress();

                        UserInfo.getUserInfo().setReceiver(recipient_et.getText().toString());
                        UserInfo.saveAddress();

                        UserInfo.getUserInfo().setMobile(phone_et.getText().toString());
                        UserInfo.saveMobile();

                        // save works on a pool thread, so the checks below run at once without
                        // waiting for the server reply.
                        if ("personal_center".equals(from)) {
                            save();
                        }

                        // Needs a parsed item, remain >= 0 and a non-null from; opened from the
                        // personal center with no item, shopItem is null and only the save above
                        // takes effect.
                        if (shopItem != null && remain >=0 && from != null) {
                            // "ensure" means the confirmation screen opened this one with
                            // REQUEST_CODE_1; RESULT_OK makes it reload the new UserInfo values.
                            if (from.equals("ensure")) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // The tag "edit" makes a tap on the confirmation body just finish
                                // it and come back here.
                                Intent intent = DeliveryAddressEnsureActivity.getStartIntent(DeliveryAddressEditActivity.this, shopItemStr, remain, "edit");
                                startActivityForResult(intent, ShopItemDetailActivity.REQUEST_CODE_0);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static Intent getStartIntent(Context c, String shopItemStr, int remain, String from) {
        Intent intent = new Intent(c, DeliveryAddressEditActivity.class);
        intent.putExtra("shopItemStr", shopItemStr);
        intent.putExtra("remain", remain);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Posts the three field values on the app's core thread pool. The shown message starts as the
     * failure text and becomes the success text or the server's "msg". An exception keeps the
     * default text, and the message is shown on every path.
     */
    public void save() {

        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String result = "操作失败，请重试";
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    // 根据实际发送内容添加参数
                    param.add(new BasicNameValuePair("address", delivery_address_et.getText().toString()));
                    param.add(new BasicNameValuePair("receiver", recipient_et.getText().toString()));
                    param.add(new BasicNameValuePair("mobile", phone_et.getText().toString()));
                    // 将param参数传入工具类
                    JSONObject resultObj = MyHttpClient.executePost("https://www.mall-server.example/api/user/modifyInfo", param);
                    if (resultObj != null) {
                        // The flag is compared as the string "true", so any other value takes the
                        // "msg" branch.
                        if ("true".equals(resultObj.getString("flag"))) {

                            // Repeats the local UserInfo update on the UI thread once the server
                            // has accepted the values.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UserInfo.getUserInfo().setAddress(delivery_address_et.getText().toString());
                                    UserInfo.saveAddress();

                                    UserInfo.getUserInfo().setReceiver(recipient_et.getText().toString());
                                    UserInfo.saveAddress();

                                    UserInfo.getUserInfo().setMobile(phone_et.getText().toString());
                                    UserInfo.saveMobile();
                                }
                            });



                            finish();
                            result = "修改成功";
                        } else {
                            result = resultObj.getString("msg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToolUtils.showmsg(result);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_0 is the confirmation screen started from the OK handler; its RESULT_OK
        // means the order went through, so this screen passes RESULT_OK on and closes.
        if (requestCode == ShopItemDetailActivity.REQUEST_CODE_0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shopItemStr = intent.getStringExtra("shopItemStr");
        from = intent.getStringExtra("from");
        remain = intent.getIntExtra("remain", -1);

        // Guards the parse, so text that is not JSON leaves shopItem null instead of parsing it.
        if (GsonUtil.isJson(shopItemStr)) {
            shopItem = GsonUtil.toObject(shopItemStr, ShopItem.class);
        }

        setContentView(R.layout.edit_delivery_address_activity);

        title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
        title_tv.setText(getResources().getString(R.string.edit_delivery_address));

        ok_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
        ok_btn.setOnClickListener(onClickListener);

        delivery_address_et = (EditText) findViewById(R.id.delivery_address);
        recipient_et = (EditText) findViewById(R.id.recipient);
        phone_et = (EditText) findViewById(R.id.phone);

        // Prefills the fields with the saved values, so an unchanged tap on OK stores the same
        // data again.
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            delivery_address_et.setText(userInfo.getAddress());
            recipient_et.setText(userInfo.getReceiver());
            phone_et.setText(userInfo.getMobile());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * ================================================================= 按键处理函数 =================================================================
     */
    public void head_left_click(View v) {
        // Closes without calling setResult, so a caller waiting for RESULT_OK takes no action.
        finish();
    }
}
