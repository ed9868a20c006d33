/*
 * Shows the saved recipient, phone and address for an item and places an order for it. onCreate
 * parses the item, fills the text views from UserInfo and prepares an alert dialog once. Tapping
 * the body either opens the edit screen with REQUEST_CODE_1 (from "shop") or returns to it (from
 * "edit"). The OK button calls exchange, which shows a progress dialog and posts the order on the
 * core thread pool. On success the prepared dialog is shown, and closing it in any way sets
 * RESULT_OK and finishes, so the screen that launched this one can close as well.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ShopItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeliveryAddressEnsureActivity extends Activity {
    final String TAG = DeliveryAddressEnsureActivity.class.getSimpleName();

    TextView title_tv;
    Button ok_btn;
    TextView recipient_tv;
    TextView phone_tv;
    TextView delivery_address_tv;
    ImageView go_edit_ig;

    RelativeLayout body_rl;

    String shopItemStr;
    /**
     * Parsed in onCreate without the isJson check the edit screen uses; when it is null, the OK
     * button does nothing.
     */
    ShopItem shopItem;

    int remain;

    String from;

    /**
     * Built lazily by showpd, reused across orders, and dismissed in the finally block of
     * exchange.
     */
    ProgressDialog pd;

    /**
     * Built once in initAlertDialog; its dismiss listener sets RESULT_OK and finishes, so every
     * way of closing it ends this screen.
     */
    private AlertDialog mAlertDialog;

    TextView title;

    /**
     * Inflated layout whose title, message and button fields showExchangeSuccessDialog rewrites
     * before showing it.
     */
    private View mContentView;

    TextView message;

    Button negative;

    Button neutral;

    Button positive;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.body:
                    if (from != null) {
                        if (from.equals("shop")) {
                            // Passing "ensure" makes the edit screen return RESULT_OK here instead
                            // of opening a second confirmation screen.
                            startActivityForResult(DeliveryAddressEditActivity.getStartIntent(DeliveryAddressEnsureActivity.this, shopItemStr, remain, "ensure"), ShopItemDetailActivity.REQUEST_CODE_1);
                        } else if (from.equals("edit")) {
                            // With "edit", the edit screen lies underneath, so finishing returns
                            // to it.
                            finish();
                        }
                    }
                    break;
                case R.id.maintab_activity_head_right_btn:
                    // remain defaults to -1 when the extra is missing, which blocks the order
                    // here.
                    if (shopItem != null && remain >= 0) {
                        exchange(shopItem, remain);
                    }

                    break;
            }
        }
    };

    private void initAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mAlertDialog = builder.create();
        // Touching outside also dismisses the dialog, which fires the listener below and finishes
        // the screen.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mContentView = View.inflate(this, R.layout.mall_alertdialog, null);

        title = (TextView) mContentView.findViewById(R.id.title);
        // The starting title and message come from string resources; the success path overwrites
        // both.
        title.setText(getResources().getString(R.string.not_enough_niubi));

        message = (TextView) mContentView.findViewById(R.id.message);
        message.setText(getResources().getString(R.string.not_enough_niubi_message));

        negative = (Button) mContentView.findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissDialog fires the dismiss listener, which already sets RESULT_OK and
                // finishes; the two calls after it repeat that.
                dismissDialog();
                setResult(RESULT_OK);
                finish();
            }
        });

        neutral = (Button) mContentView.findViewById(R.id.neutral);
        // Hidden at first; the success dialog shows it as the only button.
        neutral.setVisibility(View.GONE);
        neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                setResult(RESULT_OK);
                finish();
            }
        });

        positive = (Button) mContentView.findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses and sets the result; the finish comes from the dismiss listener.
                dismissDialog();
                setResult(RESULT_OK);
            }
        });
    }

    public static Intent getStartIntent(Context c, String shopItemStr, int remain, String from) {
        Intent intent = new Intent(c, DeliveryAddressEnsureActivity.class);
        intent.putExtra("shopItemStr", shopItemStr);
        intent.putExtra("remain", remain);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        shopItemStr = intent.getStringExtra("shopItemStr");
        from = intent.getStringExtra("from");
        remain = intent.getIntExtra("remain", -1);

        shopItem = GsonUtil.toObject(shopItemStr, ShopItem.class);

        setContentView(R.layout.delivery_address_ensure_activity);

        body_rl = (RelativeLayout)findViewById(R.id.body);
        body_rl.setOnClickListener(onClickListener);

        title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
        title_tv.setText(getResources().getString(R.string.ensure_delivery_address));

        ok_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
        ok_btn.setOnClickListener(onClickListener);

        recipient_tv = (TextView) findViewById(R.id.recipient);
        phone_tv = (TextView) findViewById(R.id.phone);
        delivery_address_tv = (TextView) findViewById(R.id.delivery_address);

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            recipient_tv.setText(userInfo.getReceiver());
            phone_tv.setText(userInfo.getMobile());
            delivery_address_tv.setText(userInfo.getAddress());
        }

        go_edit_ig = (ImageView) findViewById(R.id.go_edit);

        // Must run in onCreate, because showExchangeSuccessDialog uses the dialog and its view
        // fields.
        initAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the edit screen started with REQUEST_CODE_1; on RESULT_OK the text views
        // are reloaded from UserInfo, where that screen stored the new values.
        if (requestCode == ShopItemDetailActivity.REQUEST_CODE_1) {
            if (resultCode == RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo userInfo = UserInfo.getUserInfo();
                        if (userInfo != null) {
                            recipient_tv.setText(userInfo.getReceiver());
                            phone_tv.setText(userInfo.getMobile());
                            delivery_address_tv.setText(userInfo.getAddress());
                        }
                    }
                });


            }
        } else if (requestCode == ShopItemDetailActivity.REQUEST_CODE_0) {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog on the calling thread, then sends the UserInfo address, receiver
     * and mobile plus the item's shopId from a pool thread.
     */
    private void exchange(final ShopItem shopItem, final int remain) {
        showpd();
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String errorMsg = "操作失败请重试";
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {

                    UserInfo userInfo = UserInfo.getUserInfo();
                    // With no UserInfo, only shopId is sent.
                    if (userInfo != null) {
                        param.add(new BasicNameValuePair("address", userInfo.getAddress()));
                        param.add(new BasicNameValuePair("receiver", userInfo.getReceiver()));
                        param.add(new BasicNameValuePair("mobile", userInfo.getMobile()));
                    }

                    param.add(new BasicNameValuePair("shopId", shopItem.getId()));

                    JSONObject resultObj = MyHttpClient.executePost("https://www.mall-server.example/api/plat/ordercenter/addOrder", param);
                    if(ToolUtils.DEBUG_ENABLED) {
                        Log.d(TAG, "" + resultObj.toString());
                    }

                    if (resultObj != null) {
                        // On success the dialog is posted to the UI thread and the method returns
                        // before the toast, but the finally block still dismisses the progress
                        // dialog first.
                        if (resultObj.getString("flag").equals("true")) {
                            errorMsg = "你的订单已成功提交，正在处理";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showExchangeSuccessDialog();
                                }
                            });
                            // the success dialog replaces the toast
                            return;
                        } else {
                            // A rejected order shows the server's "msg", and the screen finishes
                            // without a result.
                            errorMsg = resultObj.getString("msg");
                            finish();
                        }


                    }
                } catch (Exception e) {
                    // An exception keeps the default failure text for the toast below.
                    e.printStackTrace();
                } finally {
                    pd.dismiss();
                }
                ToolUtils.showmsg(errorMsg);
            }
        });
    }

    private void showExchangeSuccessDialog() {
        // Skips the call while the dialog is already showing, so a repeated success cannot stack a
        // second show.
        if(mAlertDialog != null && !mAlertDialog.isShowing()) {
            title.setText("兑换成功");

            message.setText(getResources().getString(R.string.exchange_success));

            negative.setVisibility(View.GONE);

            neutral.setVisibility(View.VISIBLE);
            neutral.setText("知道了");

            positive.setVisibility(View.GONE);
            showWindow();
        }
    }

    private void showWindow() {
        mAlertDialog.show();
        // The width is three quarters of the screen's decor view, for example 1080 px gives 810
        // px. The view is set after show so it takes the place of the default dialog content.
        int width = getWindow().getDecorView().getWidth() * 3 / 4;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAlertDialog.setContentView(mContentView, new ViewGroup.LayoutParams(width, height));
    }

    private void dismissDialog() {
        if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Synchronized, and creates the dialog only once; a dialog that is already showing is left as
     * it is, so repeated calls do not stack.
     */
    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        if (!pd.isShowing()) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    /*
     * ================================================================= 按键处理函数 =================================================================
     */
    public void head_left_click(View v) {
        // Finishes without calling setResult, so the edit screen below does not close.
        finish();
    }
}
