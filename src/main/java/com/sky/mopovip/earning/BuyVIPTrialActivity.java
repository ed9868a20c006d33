/*
 * Shows a web page and an exchange button. A click logs an event and sends the user's id in a POST
 * on the app's core thread pool. The result is handled back on the UI thread: a "true" flag shows
 * a gold-change toast and a popup; code 3000004 shows a recommended-download popup built from the
 * banners in result.earngolds; any other failure goes to CommonUtils.showMsg. A network error
 * produces a null result, which is dropped with no message. Popups close themselves after three
 * seconds through the shared handler.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ff.application.MyApp;
import com.ff.utils.WebViewUtil;
import com.google.gson.JsonArray;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.CommonPopWindow;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.ParamField;
import com.sky.common.RecommendDownloadPop;
import com.sky.common.api.GetURL;
import com.sky.common.api.vo.Banner;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

/**
 * 购买VIP体验卡
 * 
 * 兑换金币换体验卡。
 * 
 */
public class BuyVIPTrialActivity extends Activity {

    private static final String TAG = BuyVIPTrialActivity.class.getSimpleName();

    /**
     * Created with the activity on the main thread, so the delayed dismiss runnables posted below
     * run on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_viptrial);

        WebView webView = (WebView) findViewById(R.id.webView1);
        WebViewUtil
                .setWebViewText(
                        this,
                        webView,
                        "http://www.vipapp.example/webView/statics//privilege_announce_trial.html");

        CommonCustedMenuBar.setTitleAndDefaultRet("VIP体验卡", this);

        findViewById(R.id.exchange_now).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DataPoint.onEvent(DataPointEnum.EVENT21);

                // Each click starts a separate task with the current user id from UserInfo.
                // executeOnExecutor runs it on MyApp's coreThreadPool instead of AsyncTask's
                // default serial executor.
                new SubmitTrialCardExchangeTask(
                        new TrialCardExchangeRequest(UserInfo.getUserId())).executeOnExecutor(MyApp
                        .getInstance().coreThreadPool);
            }
        });

    }

    public void showPopWindowFailed(final String title, final String msg) {

        // 显示出来
        final View view = View.inflate(this, R.layout.popupmsg, null);
        // onConstruct fills the inflated popupmsg view's title and text with the captured final
        // arguments and applies setWindowStyle2 with this window and the activity.
        final PopupWindow window = new CommonPopWindow(this, view) {
            @Override
            public void onConstruct() {
                DisplayUtil.setText(this.view, R.id.title, false, title);
                DisplayUtil.setText(this.view, R.id.text, false, msg);
                CommonPopWindow.setWindowStyle2(this, activity);
            }
        };

        // 3 * 1000 milliseconds, so the popup is dismissed three seconds after it is built.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                window.dismiss();
            }
        }, 3 * 1000);

    }

    public void showPopWindowSuccess(final String title, final String msg) {
        // 成功后将金币置为0.刷新
        GoldChangedToast getMyGoldsToast = new GoldChangedToast(this, "-100000", 1000, GoldChangedToast.type_miner);
        getMyGoldsToast.show();

        // 显示出来
        final View view = View.inflate(this, R.layout.popupmsg, null);
        final PopupWindow window = new CommonPopWindow(this, view) {
            @Override
            public void onConstruct() {
                DisplayUtil.setText(this.view, R.id.title, false, title);
                DisplayUtil.setText(this.view, R.id.text, false, msg);
                CommonPopWindow.setWindowStyle2(this, activity);
            }
        };

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                window.dismiss();
            }
        }, 3 * 1000);
    }

    /**
     * 兑换体验卡任务
     * 
     */
    class SubmitTrialCardExchangeTask extends AsyncTask<Void, Void, JSONObject> {
        TrialCardExchangeRequest request; 

        public SubmitTrialCardExchangeTask(TrialCardExchangeRequest request) {
            this.request = request;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Stays null if executePost throws. The exception is logged with its full stack trace,
            // and onPostExecute then returns without any feedback.
            JSONObject jsonObject = null;
            try {
                jsonObject = MyHttpClient.executePost(request);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // 请求失败时没有结果
            if (result == null) {
                return;
            }
            final String jsonStr = result.toString();
            // code, flag and msg are read from the raw JSON string. The banner list from
            // result.earngolds is parsed for every response but used only in the insufficient-gold
            // branch.
            final String code = GsonUtil.getNodeAsString(jsonStr, "code");
            final String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            final String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
            JsonArray jsonArray = GsonUtil.getJsonArray(jsonStr, "result.earngolds");
            ArrayList<Banner> list = (ArrayList<Banner>) GsonUtil.toArrayList(jsonArray,
                    Banner.class);

            // StringUtils.equals is null-safe, so a missing flag counts as a failure and falls
            // through to the code check.
            if (StringUtils.equals("true", flag)) {
                showPopWindowSuccess("兑换成功", msg);
            } else {
                // 金币余额不足,显示推荐下载
                if ("3000004".equals(code)) {
                    // Shown centred over the decor view, using the banner list parsed above.
                    RecommendDownloadPop recommendDownloadPop = new RecommendDownloadPop(
                            "金币余额不足,兑换失败", list, BuyVIPTrialActivity.this);
                    recommendDownloadPop.showAtLocation(
                            BuyVIPTrialActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    CommonUtils.showMsg("兑换失败", msg, handler, BuyVIPTrialActivity.this);
                }
            }
        }
    }

    /**
     * 金币兑换体验卡请求
     * 
     */
    class TrialCardExchangeRequest implements GetURL {

        @ParamField
        String user_id;

        /**
         * Built on each click from UserInfo.getUserId(); user_id is the request's only field and
         * carries the ParamField annotation.
         */
        public TrialCardExchangeRequest(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public String getURL() {
            // A relative path, handed to MyHttpClient.executePost through the GetURL interface.
            return "plat/vipcenter/superuser/goldExchangeExpCard";
        }

    }
}
