/*
 * Cashes out diamonds to a linked Alipay account. When the view is created, it starts two
 * background requests on the app's core thread pool: one for the diamond balance, which is shown
 * with its cash value, and one for the account and name, which are kept in fields, shown on the
 * page and passed to the modify screen. The user picks 50, 100 or 200 yuan or types another
 * amount; the two inputs clear each other, and a typed amount wins. A WithdrawTask sends
 * WITHDRAW_RATE diamonds per yuan, caches the balance that is left and opens a reused result
 * dialog. That dialog's cancel button requests the balance again, as does every resume.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DiamondChangedToast;
import com.sky.common.DisplayUtil;
import com.sky.common.TabTitle;
import com.sky.common.api.DiamondWithdrawRequest;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.diamond.Diamond2CashResp;
import com.sky.mopovip.pojo.diamond.GetUserDiaomondResp;
import com.sky.mopovip.pojo.user.UserAlipayDto;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class DiamondBankwithdrawFragment extends Fragment implements TabTitle,View.OnClickListener {

    private View mRootView;

    private AlertDialog mConfirmDialog;

    /**
     * Diamonds per yuan: a withdrawal is sent as yuan × 10000 diamonds, and a balance is shown as
     * balance / 10000 yuan.
     */
    private static int WITHDRAW_RATE = 10000;

    /**
     * These placeholders stay until GetAlipayInfoTask or the modify screen supplies real values;
     * they are not empty, so refreshAlipayInfo would show them, and they are passed to the modify
     * screen as they stand.
     */
    private String mAlipayAccount = "未绑定";
    private String mAlipayUserName = "未绑定";

    InputMethodManager mInputMethodManger;

    private Button mWithdrawBtn;
    private Button mButtonConfirm;
    private Button mButtonCancel;
    private TextView mAlipayAccountTv;
    private TextView mDiamondWithdrawTv;
    private TextView mAlipayUserNameTv;
    private RadioGroup mChooseCash;
    private EditText mOtherWithdrawNum;
    private TextView mModifyAlipayAccountTv;
    private TextView mDialogTitle;
    @Override
    public String getTitle() {
        return "钻石提现";
    }
    public DiamondBankwithdrawFragment() {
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
        // Used to hide and show the keyboard as the radio group and the typed-amount field take
        // turns.
        mInputMethodManger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        mRootView = inflater.inflate(R.layout.tab_withdraw_diamond, null);

        // Starts a balance request whose result is written into mRootView, which is already
        // inflated at this point; onResume starts another one.
        refreshDiamond();

        mModifyAlipayAccountTv = (TextView)mRootView.findViewById(R.id.modify_alipay_account);
        mModifyAlipayAccountTv.setOnClickListener(this);

        mChooseCash = (RadioGroup)mRootView.findViewById(R.id.choose_cash_num);
        // Choosing a preset empties the typed amount, which would otherwise win in onClick, and
        // hides the keyboard. The listener uses mOtherWithdrawNum, which is assigned just below;
        // that works because the listener only runs on a later user action.
        mChooseCash.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mOtherWithdrawNum.setText("");
                mInputMethodManger.hideSoftInputFromWindow(mOtherWithdrawNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mOtherWithdrawNum = (EditText)mRootView.findViewById(R.id.other_withdraw_num);
        mOtherWithdrawNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearCheck goes through the group's checked-change listener, which empties this
                // field and hides the keyboard, so showSoftInput comes after it to open the
                // keyboard again.
                mChooseCash.clearCheck();
                mInputMethodManger.showSoftInput(mOtherWithdrawNum, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        mWithdrawBtn = (Button)mRootView.findViewById(R.id.withdraw_btn);
        mWithdrawBtn.setOnClickListener(this);

        // Loads the bound account once for each view creation; later changes arrive through
        // onActivityResult.
        new GetAlipayInfoTask().start();

        return mRootView;
    }
    /**
     * Integer division turns the balance into whole yuan. For example, 600000 diamonds gives 60,
     * shown in orange inside the withdraw_money format, while 499999 gives 49, which is below the
     * 50-yuan minimum, so the fixed minimum hint is returned instead.
     */
    public String getWithdrawMoney(long money){
        return money/WITHDRAW_RATE >= 50 ? String.format(getString(R.string.withdraw_money), String.format("<font color=\"#fb8c00\">%s</font>", money/WITHDRAW_RATE)):"(提现50元起)";
    }

    public void refreshDiamond(){
        // Each call starts a new GetDiamondTask, so the balance shown comes from the server rather
        // than from the UserInfo cache.
        new GetDiamondTask().start();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modify_alipay_account:
                // Passes the current account and name, which may still be the placeholders,
                // together with a source tag; a changed account comes back through
                // onActivityResult with result 104.
                IntentManager.goModifyAlipay(getActivity(),mAlipayAccount,mAlipayUserName,"diamondBank");
                break;
            case R.id.withdraw_btn:
                // -1 means no preset is checked; it reaches the check below only when the typed
                // field is empty too, or when -1 itself is typed.
                int yuan = -1;
                switch (mChooseCash.getCheckedRadioButtonId()){
                    case R.id.cash_num_50:
                        yuan = 50;
                        break;
                    case R.id.cash_num_100:
                        yuan = 100;
                        break;
                    case R.id.cash_num_200:
                        yuan = 200;
                        break;
                }
                String otherNumStr = mOtherWithdrawNum.getText().toString();
                // A non-empty typed amount replaces any preset choice.
                if(!ToolUtils.isEmpty(otherNumStr)){
                    // An amount whose diamonds do not fit in an int is refused before any request.
                    int otherNum;
                    try {
                        otherNum = Integer.parseInt(otherNumStr);
                    } catch (NumberFormatException e) {
                        otherNum = Integer.MAX_VALUE;
                    }
                    // Integer.MAX_VALUE / 10000 is 214748, so 214748 yuan (2147480000 diamonds) is
                    // the largest amount that passes, and WITHDRAW_RATE*yuan below stays within
                    // int; 214749, or text that cannot be parsed, is refused.
                    if (otherNum > Integer.MAX_VALUE / WITHDRAW_RATE) {
                        ToolUtils.showmsg("提现金额过大，请重新输入！");
                        // This break leaves the outer switch, so no request is sent.
                        break;
                    }
                    yuan = otherNum;
                }
                // 50 itself passes; a typed 30 or -5 gets the minimum message, while -1, from no
                // choice or typed, gets the fill-in message.
                if(yuan < 50){
                    if(yuan==-1){
                        ToolUtils.showmsg("请填写提现金额！");
                    }else {
                        ToolUtils.showmsg("请填写大于50的金额！");
                    }
                }else {
                    // This event logs the amount in yuan, while WithdrawTask's success event logs
                    // the amount in diamonds.
                    DataPoint.onEvent(DataPointEnum.EVENT50, "提现钻石",yuan);
                    // For yuan = 100 this sends 1000000 diamonds.
                    new WithdrawTask(WITHDRAW_RATE*yuan).start();
                }
                break;
            default:break;
        }
    }

    class GetDiamondTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * The request object supplies only the endpoint path, through getURL.
         */
        private GetURL request = new GetURL() {
            @Override
            public String getURL() {
                return "diamond/getuserdiamond";
            }
        };
        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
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
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                // On this task's failure the server's message is shown as a toast, while a failed
                // withdrawal shows only the dialog.
                ToolUtils.showmsg(msg);
            } else if (StringUtils.equals(flag, "true")) {
                GetUserDiaomondResp resp = GsonUtil.toObject(result.toString(), GetUserDiaomondResp.class);
                // A tab that has been left has no context for the strings of the balance.
                if (isAdded()) {
                    // Both the orange balance and its cash value from getWithdrawMoney use the
                    // fresh server figure; the cached UserInfo balance is not changed here.
                    DisplayUtil.setText(mRootView, R.id.current_diamond_withdraw, true,
                            getString(R.string.current_diamond_withdraw),
                            String.format("<font color=\"#fb8c00\">%s</font>", resp.getResult().getDiamond_remaind()),
                            getWithdrawMoney(resp.getResult().getDiamond_remaind()));
                }
            } else {
                super.onPostExecute(result);
            }
        }
    }
    public class GetAlipayInfoTask extends AsyncTask<Void, Void, JSONObject> {
        GetURL request = new GetURL() {
            @Override
            public String getURL() {
                return "plat/usercenter/useralipay";
            }
        };

        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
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
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            // The DTO is parsed before the flag is checked, so it is built for a failed reply as
            // well, but it is only read on success.
            UserAlipayDto resp = GsonUtil.toObject(result.toString(), UserAlipayDto.class);
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                ToolUtils.showmsg(msg);
            } else if (StringUtils.equals(flag, "true")) {
                // A null field keeps the previous value, so a missing account leaves the
                // placeholder; the modify link text is set as soon as an account arrives.
                if(resp.getAlipay_account()!=null) {
                    mAlipayAccount = resp.getAlipay_account();
                    mModifyAlipayAccountTv.setText("修改》");
                }
                if(resp.getAlipay_nickname()!=null) {
                    mAlipayUserName = resp.getAlipay_nickname();
                }
                // refreshAlipayInfo needs the fragment's resources for getString, so it is skipped
                // when the fragment is detached; the fields still keep the new values.
                if (isAdded()) {
                    refreshAlipayInfo();
                }
            } else {
                super.onPostExecute(result);
            }
        }
    }

    public void refreshAlipayInfo(){
        // Each part is shown only when it is not empty, and the link text switches to the modify
        // label whenever an account is shown.
        if(!ToolUtils.isEmpty(mAlipayAccount)){
            DisplayUtil.setText(mRootView, R.id.alipay_account, true,
                    getString(R.string.alipay_account),
                    String.format("<font color=\"#fb8c00\">%s</font>", mAlipayAccount));
            mModifyAlipayAccountTv.setText("修改》");
        }
        if(!ToolUtils.isEmpty(mAlipayUserName)){
            DisplayUtil.setText(mRootView, R.id.alipay_username, true,
                    getString(R.string.alipay_username),
                    String.format("<font color=\"#fb8c00\">%s</font>", mAlipayUserName));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(IntentManager.REQUEST_CODE == requestCode){
            // Only result 104 for REQUEST_CODE is handled here; it carries the new account and name
            // in the "account" and "username" extras.
            if(104 == resultCode){
                mAlipayAccount = data.getStringExtra("account");
                mAlipayUserName = data.getStringExtra("username");
                // The returned values replace both fields, and the page is redrawn from them at
                // once.
                refreshAlipayInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * diamonds holds the diamond amount (WITHDRAW_RATE times the chosen yuan), and
     * that is what is sent, toasted and logged.
     */
    class WithdrawTask extends AsyncTask<Void, Void, JSONObject> {
        private int diamonds;
        public WithdrawTask(int diamonds) {
            this.diamonds = diamonds;
        }
        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                DiamondWithdrawRequest request = new DiamondWithdrawRequest(diamonds, UserInfo.getUserId());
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
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                // A tab that has been left has no context for the dialog.
                if (isAdded()) {
                    showConfirmDialog(false);
                }
            } else if (StringUtils.equals(flag, "true")) {
                Diamond2CashResp resp = GsonUtil.toObject(result.toString(), Diamond2CashResp.class);
                // Nor for the toast; the new balance below is still cached.
                if (isAdded()) {
                    // For 1000000 diamonds the toast reads "-1000000".
                    new DiamondChangedToast(getContext(),"-"+diamonds,2000,DiamondChangedToast.type_miner).show();
                    showConfirmDialog(true);
                }
                UserInfo.getUserInfo().setDiamond(resp.getResult().getDiamond_remaind());
                DataPoint.onEvent(DataPointEnum.EVENT51, "提现钻石",diamonds);
            } else {
                super.onPostExecute(result);
            }

        }
    }
    public void showConfirmDialog(boolean success){
        // The first call builds the dialog and keeps both buttons and the title in fields, so
        // later calls only dismiss, re-show and relabel it.
        if(mConfirmDialog==null){
            mConfirmDialog = new AlertDialog.Builder(getContext()).create();
            View view = View.inflate(getContext(), R.layout.common_confirm_dialog, null);
			// Shown before setContentView, so the inflated layout replaces the content of a dialog
			// window that already exists.
			mConfirmDialog.show();
			Window window = mConfirmDialog.getWindow();
			window.setContentView(view);

			mButtonConfirm = (Button) view.findViewById(R.id.btn_confirm);
			mButtonConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Closes the dialog and opens the invite screen; this button is visible only
                    // after a failed withdrawal.
                    mConfirmDialog.dismiss();
					IntentManager.goInviteFriend(getActivity());
				}
			});
			mButtonCancel = (Button) view.findViewById(R.id.btn_cancel);
			mButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the dialog and starts a fresh balance request, so the page shows the
					// server's figure after the attempt.
					hideConfirmDialog();
					refreshDiamond();
				}
			});
            mDialogTitle = (TextView) view.findViewById(R.id.title);

        }else {
            mConfirmDialog.dismiss();
            mConfirmDialog.show();
        }
        // New parameters are made on every call because RelativeLayout rules add up; reusing one
        // object would keep CENTER_HORIZONTAL from a success next to LEFT_OF from a failure.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(success){
            // On success only the cancel button remains, centred at the bottom and labelled with
            // the confirm text.
            mButtonConfirm.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, DisplayUtil.dip2px(getActivity(), 8),DisplayUtil.dip2px(getActivity(),8));
            mButtonCancel.setText(getString(R.string.confirm));
            mDialogTitle.setText(getString(R.string.withdraw_success_tip));
        }else {
            mButtonConfirm.setVisibility(View.VISIBLE);
            mButtonConfirm.setText(getString(R.string.earn_diamond));
            // On failure both buttons show: cancel sits left of the layout's center view, and the
            // other button offers the way to earn diamonds.
            lp.addRule(RelativeLayout.LEFT_OF,R.id.center);
            lp.setMargins(0,0,DisplayUtil.dip2px(getActivity(),8),DisplayUtil.dip2px(getActivity(),8));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mButtonCancel.setText(getString(R.string.app_back));
            mDialogTitle.setText(getString(R.string.withdraw_failed_tip));
        }
        // Setting these parameters replaces whatever layout the cancel button had from the
        // inflated layout or from the previous call.
        mButtonCancel.setLayoutParams(lp);

    }

    public void hideConfirmDialog(){
        if(mConfirmDialog!=null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the balance request on every resume, so a first showing sends it twice: once
        // from onCreateView and once here.
        refreshDiamond();
    }
}
