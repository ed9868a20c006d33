/*
 * Exchanges diamonds for gold on a tab whose title comes from getTitle. The view shows the cached
 * diamond balance from UserInfo and fills the amount field with it. The button checks the typed
 * amount and starts an ExchangeTask, which posts the request on the app's core thread pool. Back
 * on the main thread, the task stores the diamond balance that is left and opens a result dialog.
 * That dialog is built once and reused, and its cancel button reloads the balance display from the
 * cache.
 */
package com.sky.mopovip.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DiamondChangedToast;
import com.sky.common.DisplayUtil;
import com.sky.common.TabTitle;
import com.sky.common.api.Diamond2GoldRequest;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.diamond.Diamond2GoldResp;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class DiamondBankExchangeFragment extends Fragment implements TabTitle {

    private View mRootView;
    private TextView mCurrentDiamondNum;
    private EditText mExchangeNumTv;
    private Button mExchangeBtn;
    private AlertDialog mConfirmDialog;
    @Override
    public String getTitle() {
        return "金币兑换";
    }
    public DiamondBankExchangeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tab_exchange_gold, null);

        // The field must be found before refreshDiamond runs below, because refreshDiamond writes
        // the balance into it.
        mExchangeNumTv = (EditText) mRootView.findViewById(R.id.exchange_gold_num);
        mCurrentDiamondNum = (TextView)mRootView.findViewById(R.id.current_diamond);

        // Fills the balance line and puts the whole balance into the amount field, so pressing the
        // button at once sends the whole balance as the amount; onResume repeats this.
        refreshDiamond();

        mExchangeBtn = (Button) mRootView.findViewById(R.id.exchange_btn);
        mExchangeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mExchangeNumTv.getText().toString();
                // The event is logged with the raw text before any check, so empty or rejected
                // entries are counted too.
                DataPoint.onEvent(DataPointEnum.EVENT48, "兑换金币",""+text);
                // The empty check comes first so that parseInt never sees an empty string. Zero
                // and negative amounts are rejected before any request is sent, and so is an
                // amount too long for an int.
                try {
                    if (ToolUtils.isEmpty(text)) {
                        ToolUtils.showmsg("请填写兑换金币数量！");
                    } else if (Integer.parseInt(text)<=0){
                        ToolUtils.showmsg("金币数量不能为0，请重新输入！");
                    }
                    else {
                        new ExchangeTask(Integer.parseInt(text.toString())).start();
                    }
                } catch (NumberFormatException e) {
                    ToolUtils.showmsg("兑换数量过大，请重新输入！");
                }

            }
        });




        return mRootView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Holds the amount for one exchange; an AsyncTask can run only once, so each valid click
     * creates a new task.
     */
    class ExchangeTask extends AsyncTask<Void, Void, JSONObject> {
        private int gold;
        public ExchangeTask(int gold) {
            this.gold = gold;
        }
        public void start() {
            // Runs on the app's shared core pool instead of AsyncTask's default serial executor,
            // so it does not queue behind other tasks started with execute().
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            // Any failure, from the network or otherwise, is printed and leaves the result null,
            // which onPostExecute treats as nothing to do.
            try {
                Diamond2GoldRequest request = new Diamond2GoldRequest(gold, UserInfo.getUserId());
                jsonObject = MyHttpClient.executePost(request);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // request failed in doInBackground
            if (result == null) {
                return;
            }
            String jsonStr = result.toString();
            // The flag node picks the branch: "false" means the server refused, "true" means the
            // exchange went through, and any other value falls through to AsyncTask's empty base
            // method.
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            // A fragment that has been left has no context for the toast and the dialog, but
            // the new balance is still cached.
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                if (isAdded()) {
                    showConfirmDialog(false);
                }
            } else if (StringUtils.equals(flag, "true")) {
                DataPoint.onEvent(DataPointEnum.EVENT49, "兑换金币",""+gold);
                Diamond2GoldResp resp = GsonUtil.toObject(result.toString(), Diamond2GoldResp.class);
                // The remaining diamonds from the response replace the cached balance, which
                // refreshDiamond reads when the dialog is cancelled or the fragment resumes.
                UserInfo.getUserInfo().setDiamond(resp.getResult().getDiamond_remaind());
                if (isAdded()) {
                    // Shows the amount as a negative change, for example "-120" for gold = 120.
                    new DiamondChangedToast(getContext(),"-"+gold,2000,DiamondChangedToast.type_miner).show();
                    showConfirmDialog(true);
                }

            } else {
                super.onPostExecute(result);
            }

        }
    }
    /**
     * The dialog is built on the first call; later calls dismiss and re-show the same dialog. Its
     * title and button texts are set on every call, so each result is labelled as it is.
     */
    public void showConfirmDialog(boolean success){
        if(mConfirmDialog==null){
            mConfirmDialog = new AlertDialog.Builder(getContext()).create();
            View view = View.inflate(getContext(), R.layout.common_confirm_dialog, null);
            // The dialog is shown before its window content is set, so the inflated layout
            // replaces the dialog's own content in a window that already exists.
            mConfirmDialog.show();
            Window window = mConfirmDialog.getWindow();
            window.setContentView(view);

            Button confirm = (Button) view.findViewById(R.id.btn_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the hosting activity and then calls the static
                    // MainTabActivity.choose2ndTab(0), which needs no reference to the closed
                    // activity.
                    getActivity().finish();
                    MainTabActivity.choose2ndTab(0);
                }
            });
            Button cancel = (Button) view.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideConfirmDialog();
                    refreshDiamond();
                }
            });
        }else {
            mConfirmDialog.dismiss();
            mConfirmDialog.show();
        }
        Window window = mConfirmDialog.getWindow();
        // Buttons and title are looked up through the window on every call, because the views from
        // the first build are not kept in fields.
        Button confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        TextView title = (TextView) window.findViewById(R.id.title);
        if(!success){
            title.setText(getString(R.string.exchange_failed_tip));
            cancel.setText(getString(R.string.confirm));
            confirm.setText(getString(R.string.earn_money));
        }
        else{
            title.setText(getString(R.string.exchange_success_tip));
            cancel.setText(getString(R.string.app_back));
            confirm.setText(getString(R.string.earn_money));
        }
    }

    public void hideConfirmDialog(){
        if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
    }
    public void refreshDiamond(){

        // Writes the label followed by the cached balance, wrapped in an orange font tag, into the
        // current_diamond view.
        DisplayUtil.setText(mRootView, R.id.current_diamond, true,
                getString(R.string.current_diamond),
                String.format("<font color=\"#fb8c00\">%s</font>", UserInfo.getUserInfo().getDiamond()));

		String diamondStr = String.valueOf(UserInfo.getUserInfo().getDiamond());
        mExchangeNumTv.setText(diamondStr);
		// Puts the cursor after the filled-in number, for example at position 4 for a balance of
		// 1500, so typing continues at its end.
		mExchangeNumTv.setSelection(diamondStr.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDiamond();
    }
}
