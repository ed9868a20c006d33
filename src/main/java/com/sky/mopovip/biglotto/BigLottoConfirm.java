/*
 * Confirms a lottery bet by turning the numbers picked on the previous screen into editable rows,
 * keeping a live total cost and posting the bet. onCreate reads the chosen numbers and the per-bet
 * cost from the intent, gives each number a count of 1 and binds the rows through BetListAdapter.
 * Each row's minus and plus buttons and its text field write the count into that row's data and
 * call updateTotal. Submitting snapshots the rows into a BetRequest, sends it on a background
 * SubmitTask and handles the parsed response on the main thread.
 */
package com.sky.mopovip.biglotto;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonArray;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonPopWindow;
import com.sky.common.ConstantsMgp3rd;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.ParamField;
import com.sky.common.RecommendDownloadPop;
import com.sky.common.SharePopupNew;
import com.sky.common.api.GetURL;
import com.sky.common.api.vo.Banner;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class BigLottoConfirm extends Activity {
    public static final String TAG = BigLottoConfirm.class.getSimpleName();

    /**
     * Assigned only when the intent carries a non-empty chosen list; otherwise it stays null.
     */
    BetListAdapter adapter;
    /**
     * Cost of one bet, read from the long extra cost_each_time; it is 0 when the extra is absent.
     */
    int constantPerBet;
    /**
     * Created with the activity, so it runs delayed dismiss tasks on the thread that built it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_lotto_confirm);
        // Unchecked cast; the extra must be a serializable list of NumberButton, and
        // getSerializableExtra returns null when the key is missing.
        List<BigLottoMain.NumberButton> passedList = (List<BigLottoMain.NumberButton>) getIntent().getSerializableExtra("chosen");
        // intValue keeps only the low 32 bits of the long extra.
        constantPerBet = new Long(getIntent().getLongExtra("cost_each_time", 0)).intValue();
        if (passedList != null && passedList.size() > 0) {
            List<ChosenButtonData> chosenList = new ArrayList<>();

            // Copies only each button's text, so every row starts from the default betCount of 1.
            for (BigLottoMain.NumberButton numberButton : passedList) {
                chosenList.add(new ChosenButtonData(numberButton.getText()));
            }

            ListView listView = (ListView) findViewById(R.id.chosenlist);
            adapter = new BetListAdapter(chosenList, R.layout.activity_big_lotto_confirm_item);
            listView.setAdapter(adapter);
            // Runs once after binding so the total shows at once: for example, three numbers at a
            // cost of 10 give 3 × 10 = 30.
            updateTotal();
        }

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the request from the adapter rows as they are at click time, including
                // counts typed but not yet confirmed.
                BetRequest request = genRequest();
                DataPoint.onEvent(DataPointEnum.EVENT31, new Object[]{"下注", request.bet_array});
                new SubmitTask(request).start();
            }
        });

        setShareBtn();
    }

    /**
     * Turns each row into a BetData holding its number text and its count as a decimal string, so
     * a count of 3 becomes "3".
     */
    private BetRequest genRequest() {
        ArrayList<BetData> dataList = new ArrayList<>();
        for (ChosenButtonData buttonData : adapter.getDataList()) {
            BetData data = new BetData();
            data.setNumber(buttonData.getText());
            data.setBet_count(Integer.toString(buttonData.getBetCount()));
            dataList.add(data);
        }
        return new BetRequest(dataList);
    }

    void setShareBtn() {
        View shareBtn = findViewById(R.id.maintab_activity_head_right_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupNew.ShareInfo shareInfo = new SharePopupNew.ShareInfo(
                        "哇晒~我猜中福彩3D啦！",
                        "我在冒个泡玩福彩3D，赚金币换流量、换话费，好刺激啊，快来和我一起猜！",
                        ConstantsMgp3rd.getSHARE_URL_ComPosed(),
                        "",
                        "biglotto_main_confirm+page"
                );
                SharePopupNew popupNew = new SharePopupNew(BigLottoConfirm.this, shareInfo);
                // Anchors the share popup at the bottom of the root view with a y offset of -200.
                popupNew.showAtLocation(DisplayUtil.getRootView(BigLottoConfirm.this), android.view.Gravity.BOTTOM, 0, -200);
            }
        });
    }

    public void head_left_click(View view) {
        BigLottoConfirm.this.finish();
    }

    /**
     * Total is the summed row counts as a long times constantPerBet: counts 2 and 3 at cost 10
     * give 5 × 10 = 50, shown as "50" wrapped in an orange font tag after the total_cost label.
     */
    void updateTotal() {
        String totalText = BigInteger.valueOf(adapter.getTotalBetCout() * constantPerBet).toString();
        TextView view = (TextView) findViewById(R.id.total_cost);
        DisplayUtil.setText(DisplayUtil.getRootView(this), R.id.total_cost, true, getString(R.string.total_cost),
                String.format("<font color=\"#fb8c00\">%s</font>", totalText));
    }

    /**
     * Builds, but does not itself dismiss, a message popup; a blank title hides the title view and
     * zeroes the text margins, and a blank msg hides the text view.
     */
    PopupWindow msgWindow(final String title, final String msg) {
        View view = View.inflate(this, R.layout.popupmsg, null);
        final PopupWindow window = new CommonPopWindow(BigLottoConfirm.this, view) {
            @Override
            public void onConstruct() {
                if (StringUtils.isBlank(title)) {
                    view.findViewById(R.id.title).setVisibility(View.GONE);
                    View msgView = view.findViewById(R.id.text);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) msgView.getLayoutParams();
                    mlp.setMargins(0, 0, 0, 0);
                } else {
                    DisplayUtil.setText(view, R.id.title, false, title);
                }

                if (StringUtils.isBlank(msg)) {
                    view.findViewById(R.id.text).setVisibility(View.GONE);
                } else {
                    DisplayUtil.setText(view, R.id.text, false, msg);
                }
                CommonPopWindow.setWindowStyle2(this, activity);
            }
        };
        return window;
    }

    /**
     * Builds the message window, then after autoDismissTime milliseconds dismisses it and calls
     * callBack, which may be null.
     */
    void showMsgAutoDismiss(String title, String msg, long autoDismissTime,
                            final MsgWindowCallBack callBack) {
        final PopupWindow window = msgWindow(title, msg);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                window.dismiss();
                if (callBack != null) {
                    callBack.afterDismissed();
                }
            }
        }, autoDismissTime);
    }

    private interface MsgWindowCallBack {
        void afterDismissed();
    }

    class BetListAdapter extends CommonBaseAdapter<ChosenButtonData> {
        /**
         * Returns 0 for a null or empty list; otherwise it adds each row's int count into a long
         * so the sum itself cannot overflow int.
         */
        public Long getTotalBetCout() {
            if (this.getDataList() == null || this.getDataList().size() <= 0) {
                return 0L;
            }

            long total = 0L;
            for (ChosenButtonData data : this.getDataList()) {
                total += data.getBetCount();
            }
            return total;
        }

        public BetListAdapter(List<ChosenButtonData> dataList, int itemResID) {
            super(dataList, itemResID);
        }

        /**
         * Rebinds a possibly recycled row: it sets the number and count, rewires both buttons to
         * this row's data, and attaches a fresh text watcher.
         */
        @Override
        public void handleView(int position, View convertView) {
            final ChosenButtonData data = this.getItem(position);
            DisplayUtil.setHolderText(convertView, R.id.lotto_number_btn, false, data.getText());
            final EditText betCountInput = (EditText) convertView.findViewById(R.id.bet_count_input);
            // A recycled row first drops the watcher of the number it showed before.
            if (betCountInput.getTag() instanceof TextWatcher) betCountInput.removeTextChangedListener((TextWatcher) betCountInput.getTag());
            // Runs after the old watcher is removed and before the new one is added, so showing
            // this row's count writes into no row's data.
            betCountInput.setText(Integer.toString(data.getBetCount()));
            Integer.parseInt(betCountInput.getText().toString());
            // Minus keeps the count at least 1 (1 stays 1, 3 becomes 2); on bad text it shows a
            // prompt and resets the field to 1.
            convertView.findViewById(R.id.btn_miner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int value = Integer.parseInt(betCountInput.getText().toString());
                        if (value > 1) {
                            --value;
                        }
                        // This setText also fires the row's watcher, which sets the same count and
                        // total before the explicit calls below repeat it.
                        betCountInput.setText(Integer.toString(value));
                        data.setBetCount(value);
                        updateTotal();
                    } catch (Exception e) {
                        ToolUtils.showmsg("请输入合理的数值");
                        betCountInput.setText(Integer.toString(1));
                    }
                }
            });
            // Plus has no upper bound and catches only NumberFormatException; on bad text the
            // reset to 1 fires the watcher, which sets the count to 1.
            convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int value = Integer.parseInt(betCountInput.getText().toString());
                        ++value;
                        betCountInput.setText(Integer.toString(value));
                        data.setBetCount(value);
                        updateTotal();
                    } catch (NumberFormatException e) {
                        ToolUtils.showmsg("请输入合理的数值");
                        betCountInput.setText(Integer.toString(1));
                    }
                }
            });

            // Same view as betCountInput, looked up again to attach the watcher.
            EditText editText = (EditText) convertView.findViewById(R.id.bet_count_input);

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unparsable text, including an empty field, is only logged and leaves the
                    // count at its last valid value: deleting "12" to "1" and then "" leaves the
                    // count at 1.
                    try {
                        data.setBetCount(Integer.parseInt(s.toString()));
                        updateTotal();
                    } catch (NumberFormatException e) {
                        Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editText.addTextChangedListener(watcher);
            // Stored in the tag so the next rebind of this view can find and remove it.
            editText.setTag(watcher);
        }
    }

    class ChosenButtonData extends BigLottoMain.NumberButton {
        /**
         * Every row starts at one bet.
         */
        int betCount = 1;

        public ChosenButtonData(String text) {
            super(text);
        }

        public int getBetCount() {
            return betCount;
        }

        public void setBetCount(int betCount) {
            this.betCount = betCount;
        }
    }

    /**
     * Posts the bet off the main thread and reacts to the JSON result on the main thread; a null
     * result does nothing.
     */
    class SubmitTask extends AsyncTask<Void, Void, JSONObject> {
        BetRequest request;

        public SubmitTask(BetRequest request) {
            this.request = request;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return MyHttpClient.executePost(request);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                SubmitResult submitResult = GsonUtil.toObject(jsonObject.toString(), SubmitResult.class);
                // On success it shows the gold spent as a negative amount, sets result code 104
                // for the launching activity, logs an event, and finishes once the 1.5 s message
                // is dismissed.
                if (submitResult.isSuccess()) {
                    new GoldChangedToast(BigLottoConfirm.this, "-" + submitResult.getResult().getGold_costs(), 1000, GoldChangedToast.type_miner).show();
                    BigLottoConfirm.this.setResult(104);
                    DataPoint.onEvent(DataPointEnum.EVENT36, "花费", submitResult.getResult().getGold_costs(),
                            "用户id", UserInfo.getUserId());
                    showMsgAutoDismiss("", "下注成功", 1500, new MsgWindowCallBack() {
                        @Override
                        public void afterDismissed() {
                            BigLottoConfirm.this.finish();
                        }
                    });
                } else if ("3000004".equals(submitResult.getCode())) {
                    JsonArray earngolds = GsonUtil.getJsonArray(jsonObject.toString(), "result.earngolds");
                    ArrayList<Banner> list = (ArrayList<Banner>) GsonUtil.toArrayList(earngolds, Banner.class);
                    new RecommendDownloadPop("金币余额不足,下注失败", list, BigLottoConfirm.this).showAtLocation(
                            DisplayUtil.getRootView(BigLottoConfirm.this),
                            android.view.Gravity.CENTER, 0, 0);
                } else {
                    // Any other failure shows the server message for 1.5 s with no callback, so
                    // the screen stays open.
                    showMsgAutoDismiss("下注失败", submitResult.getMsg(), 1500, null);
                }
            }
        }

        public void start() {
            // Runs on the app's coreThreadPool instead of AsyncTask's default executor.
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }
    }

    class BetRequest implements GetURL {
        @ParamField
        String bet_array;

        public BetRequest(List<BetData> listData) {
            this.bet_array = GsonUtil.toJsonStr(listData);
        }

        @Override
        public String getURL() {
            return "biglottery/bet";
        }
    }

    /**
     * Both fields are strings; bet_count holds the row count in decimal text.
     */
    public class BetData {
        String number;
        String bet_count;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getBet_count() {
            return bet_count;
        }

        public void setBet_count(String bet_count) {
            this.bet_count = bet_count;
        }
    }

}
