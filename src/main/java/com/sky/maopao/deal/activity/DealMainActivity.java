/*
 * Shows a trading home screen with two parts: a grid of the user's chosen games, and a panel that
 * shows recent trades three at a time. Each HTTP request runs on the shared pool in MyApp, writes
 * its result into fields, then posts a message to mHandler, which updates views on the main
 * thread. A Timer posts a tick every four seconds; each tick moves to the next group of three
 * trades, and once the batch runs out it fetches a new one. In edit mode, tapping a grid slot
 * opens a chooser that replaces that slot, and pressing finish saves the comma-joined game ids and
 * copies them into the id lists that MyApp holds.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.DealInfo;
import com.sky.mopovip.model.GameInfo;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易-主界面
 */
public class DealMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Values for Message.what. Worker threads post one of each success/failure pair to mHandler,
     * and the timer task posts MESSAGE_UPDATE_DEAL_RECORD.
     */
    private static final int MESSAGE_GET_DEAL_RECORD_SUCCESS = 0;
    private static final int MESSAGE_GET_DEAL_RECORD_FAILED = 1;
    private static final int MESSAGE_SAVE_GAME_SUCCESS = 2;
    private static final int MESSAGE_SAVE_GAME_FAILED = 3;
    private static final int MESSAGE_GET_CUSTOM_GAME_SUCCESS = 4;
    private static final int MESSAGE_GET_CUSTOM_GAME_FAILED = 5;
    private static final int MESSAGE_BROWSE_CUSTOM_GAME_SUCCESS = 6;
    private static final int MESSAGE_BROWSE_CUSTOM_GAME_FAILED = 7;
    private static final int MESSAGE_UPDATE_DEAL_RECORD = 8;

    /**
     * Opens this screen from the given activity without any extras.
     */
    public static void startTo(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, DealMainActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * Root view inflated in onCreate and passed to setContentView.
     */
    private View                   parentView;
    private GridView               mCustomGameView;
    private TextView               mEditBtn;
    private TextView               mFinishBtn;
    private View                   mRecordView;
    private ProgressBar            mProgressBar;

    /**
     * Widgets for the three rows of the trade panel. Each row has buyer and seller avatars, a
     * goods logo, the two nicknames, title, account and price, and updateDealInfoView fills them
     * by row number.
     */
    private ImageView              mFirstBuyIcon;
    private ImageView              mFirstSaleIcon;
    private ImageView              mFirstGameLogo;
    private ImageView              mSecondBuyIcon;
    private ImageView              mSecondSaleIcon;
    private ImageView              mSecondGameLogo;
    private ImageView              mThirdBuyIcon;
    private ImageView              mThirdSaleIcon;
    private ImageView              mThirdGameLogo;
    private TextView               mFirstBuyName;
    private TextView               mFirstSaleName;
    private TextView               mFirstGameName;
    private TextView               mFirstGameType;
    private TextView               mFirstGamePrice;
    private TextView               mSecondBuyName;
    private TextView               mSecondSaleName;
    private TextView               mSecondGameName;
    private TextView               mSecondGameType;
    private TextView               mSecondGamePrice;
    private TextView               mThirdBuyName;
    private TextView               mThirdSaleName;
    private TextView               mThirdGameName;
    private TextView               mThirdGameType;
    private TextView               mThirdGamePrice;

    private MyAdapter              mAdapter;
    private TextView               mTitleView;
    /**
     * Current grid contents, which onActivityResult edits in place; the adapter reads this list
     * directly.
     */
    private List<GameInfo>         mGameInfoList;
    /**
     * Snapshot of the last loaded or saved grid, copied rather than shared so later slot edits
     * leave it unchanged; it is rebuilt when a save succeeds.
     */
    private List<GameInfo>         mDefaultGameInfoList;
    /**
     * Game returned by the chooser; it is stored into mGameInfoList at mClickPosition.
     */
    private GameInfo               mChosenGameInfo;
    /**
     * Hand-off buffer that the fetch thread fills; updateShowRecord copies it into
     * mShowDealInfoList and then empties it.
     */
    private List<DealInfo>         mDealInfoList;
    /**
     * Trades the panel cycles through, in groups of three taken in order.
     */
    private List<DealInfo>         mShowDealInfoList;
    /**
     * When true, the grid shows edit badges and a tap opens the chooser instead of the goods list.
     */
    private boolean                mIsEdit;
    /**
     * Grid slot that was tapped in edit mode; the chooser result is written to this index.
     */
    private int                    mClickPosition;
    /**
     * Set in onCreate so that only the first initData call starts the network loads; later resumes
     * reuse what is already loaded.
     */
    private boolean                mIsFirstInit;
    /**
     * Timer that drives the trade rotation; it is null whenever rotation is stopped.
     */
    private Timer                  mTimer;
    /**
     * Number of ticks since the last fetch started; tick n shows list indices 3n-3 to 3n-1.
     */
    private int                    mShowTimes;

    /**
     * Result code and message for the trade fetch: -1 and a generic message before the request,
     * the code from the response body after it, and -2 after an exception; the message is shown on
     * failure.
     */
    private int                    mGetDealRecordResultCode;
    private String                 mGetDealRecordResultMsg;

    /**
     * Save results, set in the same way as the trade fetch fields.
     */
    private int                    mSaveGameResultCode;
    private String                 mSaveGameResultMsg;

    /**
     * Results for loading the grid and for reporting a viewed game, set in the same way as the
     * trade fetch fields.
     */
    private int                    mGetCustomGameResultCode;
    private String                 mGetCustomGameResultMsg;
    private int                    mBrowseCustomGameResultCode;
    private String                 mBrowseCustomGameResultMsg;

    private boolean                mIsReuslt;

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * every view update from the worker threads and the timer goes through here.
     */
    private Handler                mHandler = new Handler() {
                                                @Override
                                                public void handleMessage (Message msg) {

                                                    switch (msg.what) {

                                                    // Timer tick; it advances the trade panel or starts
                                                    // a refetch.
                                                    case MESSAGE_UPDATE_DEAL_RECORD:
                                                        updateRecordView();
                                                        break;
                                                    // The worker thread has filled mDealInfoList; this
                                                    // moves it into the display list, which restarts the
                                                    // rotation.
                                                    case MESSAGE_GET_DEAL_RECORD_SUCCESS:
                                                        updateShowRecord();
                                                        break;

                                                    // The fetch had stopped the timer, so rotation
                                                    // resumes over the previous batch only if one
                                                    // exists; otherwise the panel stays still until a
                                                    // later resume.
                                                    case MESSAGE_GET_DEAL_RECORD_FAILED:
                                                        ToolUtils.showmsg(mGetDealRecordResultMsg);
                                                        if (mShowDealInfoList != null && mShowDealInfoList.size() > 0) {
                                                            startTimer();
                                                        }
                                                        break;

                                                    case MESSAGE_GET_CUSTOM_GAME_FAILED:
                                                        mProgressBar.setVisibility(View.GONE);
                                                        ToolUtils.showmsg(mGetCustomGameResultMsg);
                                                        break;

                                                    // msg.obj is the list the worker built locally, so
                                                    // the UI thread takes ownership of it here.
                                                    case MESSAGE_GET_CUSTOM_GAME_SUCCESS:
                                                        mProgressBar.setVisibility(View.GONE);
                                                        mGameInfoList = (List<GameInfo>)msg.obj;
                                                        mDefaultGameInfoList = new ArrayList<GameInfo>(mGameInfoList);
                                                        updateCustomGameView();
                                                        break;

                                                    case MESSAGE_SAVE_GAME_FAILED:
                                                        ToolUtils.showmsg(getString(R.string.game_custom_failed));
                                                        break;

                                                    // Rebuilds the saved snapshot and the app-wide
                                                    // default id list from the current grid, in slot
                                                    // order, so both match what was just stored.
                                                    case MESSAGE_SAVE_GAME_SUCCESS:
                                                        MyApp.getInstance().getDefaultCustomGameIds().clear();
                                                        mDefaultGameInfoList.clear();
                                                        for (int i = 0 ; i < mGameInfoList.size() ; i++) {
                                                            mDefaultGameInfoList.add(mGameInfoList.get(i));
                                                            MyApp.getInstance().getDefaultCustomGameIds().add(mGameInfoList.get(i).mGameId);
                                                        }
                                                        ToolUtils.showmsg(getString(R.string.game_custom_success));
                                                        break;
                                                    }
                                                }
                                            };

    /**
     * Finds and wires the views and creates the adapter. Setting mIsFirstInit here makes the first
     * onResume load the data.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, then set as the content view.
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_deal_main, null);
        setContentView(parentView);


        mTitleView = (TextView)findViewById(R.id.title);
        findViewById(R.id.back).setVisibility(View.GONE);

        mCustomGameView = (GridView)findViewById(R.id.custom_game_list);
        mEditBtn = (TextView)findViewById(R.id.edit);
        mFinishBtn = (TextView)findViewById(R.id.edit_finish);
        mRecordView = findViewById(R.id.record_list);

        mFirstBuyIcon = (ImageView)findViewById(R.id.first_buy_img);
        mFirstSaleIcon = (ImageView)findViewById(R.id.first_sale_img);
        mFirstGameLogo = (ImageView)findViewById(R.id.first_product_icon);
        mSecondBuyIcon = (ImageView)findViewById(R.id.second_buy_img);
        mSecondSaleIcon = (ImageView)findViewById(R.id.second_sale_img);
        mSecondGameLogo = (ImageView)findViewById(R.id.second_product_icon);
        mThirdBuyIcon = (ImageView)findViewById(R.id.third_buy_img);
        mThirdSaleIcon = (ImageView)findViewById(R.id.third_sale_img);
        mThirdGameLogo = (ImageView)findViewById(R.id.third_product_icon);

        mFirstBuyName = (TextView)findViewById(R.id.first_buy_name);
        mFirstSaleName = (TextView)findViewById(R.id.first_sale_name);
        mFirstGameName = (TextView)findViewById(R.id.first_product_name);
        mFirstGameType = (TextView)findViewById(R.id.first_product_type);
        mFirstGamePrice = (TextView)findViewById(R.id.first_product_price);
        mSecondBuyName = (TextView)findViewById(R.id.second_buy_name);
        mSecondSaleName = (TextView)findViewById(R.id.second_sale_name);
        mSecondGameName = (TextView)findViewById(R.id.second_product_name);
        mSecondGameType = (TextView)findViewById(R.id.second_product_type);
        mSecondGamePrice = (TextView)findViewById(R.id.second_product_price);
        mThirdBuyName = (TextView)findViewById(R.id.third_buy_name);
        mThirdSaleName = (TextView)findViewById(R.id.third_sale_name);
        mThirdGameName = (TextView)findViewById(R.id.third_product_name);
        mThirdGameType = (TextView)findViewById(R.id.third_product_type);
        mThirdGamePrice = (TextView)findViewById(R.id.third_product_price);
        mProgressBar = (ProgressBar)findViewById(R.id.progress);

        findViewById(R.id.btn_buy_layout).setOnClickListener(this);
        findViewById(R.id.btn_sale_layout).setOnClickListener(this);
        findViewById(R.id.btn_charge_layout).setOnClickListener(this);
        mCustomGameView.setOnItemClickListener(this);
        mEditBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);

        mTitleView.setText(R.string.deal_main_game_custom);
        // Created here, so updateCustomGameView later only needs to call notifyDataSetChanged.
        mAdapter = new MyAdapter();
        mCustomGameView.setAdapter(mAdapter);
        mIsFirstInit = true;
    }

    /**
     * Runs after onCreate and after returning from any child screen. initData either loads or
     * refreshes, then the edit and finish buttons are set to match mIsEdit, so edit mode survives
     * a trip to the chooser.
     */
    @Override
    protected void onResume () {
        super.onResume();
        initData();

        if (mIsEdit) {
            mFinishBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
        } else {
            mFinishBtn.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the rotation so that no ticks are posted while the screen is hidden; initData restarts
     * it on resume.
     */
    @Override
    protected void onPause () {
        super.onPause();
        stopTimer();
    }

    /**
     * The request code is ignored. On RESULT_OK with a game_info extra, the tapped slot is
     * replaced both locally and in MyApp's custom id list. The grid redraws when the following
     * onResume calls updateCustomGameView.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mChosenGameInfo = (GameInfo)data.getSerializableExtra("game_info");
                if (mChosenGameInfo != null) {
                    mGameInfoList.set(mClickPosition, mChosenGameInfo);
                    MyApp.getInstance().setCustomGameIds(mClickPosition, mChosenGameInfo.mGameId);
                }
            }
        }
    }

    /**
     * Fills one of the three panel rows from a trade; any row value other than 1, 2 or 3 does
     * nothing. Avatars load at 24dp and the goods logo at 40dp, with the same size passed both to
     * the URL prefix helper and as pixel bounds.
     */
    private void updateDealInfoView (int row, DealInfo obj) {

        switch (row) {
        case 1:
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mPayHeadPic),
                                                                              mFirstBuyIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mSellerHeadPic),
                                                                              mFirstSaleIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        40,
                                                                                                                        obj.mGoodsLogo),
                                                                              mFirstGameLogo,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              true);
            mFirstBuyName.setText(obj.mPayNickName);
            mFirstSaleName.setText(obj.mSellerNickName);
            mFirstGameName.setText(obj.mGoodsTitle);
            mFirstGameType.setText(obj.mGameAccount);
            // The total price is formatted into the game_price string resource.
            mFirstGamePrice.setText(getString(R.string.game_price, String.valueOf(obj.mGoodsTotalPrice)));
            break;
        case 2:
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mPayHeadPic),
                                                                              mSecondBuyIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mSellerHeadPic),
                                                                              mSecondSaleIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        40,
                                                                                                                        obj.mGoodsLogo),
                                                                              mSecondGameLogo,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              true);
            mSecondBuyName.setText(obj.mPayNickName);
            mSecondSaleName.setText(obj.mSellerNickName);
            mSecondGameName.setText(obj.mGoodsTitle);
            mSecondGameType.setText(obj.mGameAccount);
            mSecondGamePrice.setText(getString(R.string.game_price, obj.mGoodsTotalPrice));
            break;
        case 3:
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mPayHeadPic),
                                                                              mThirdBuyIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        24,
                                                                                                                        obj.mSellerHeadPic),
                                                                              mThirdSaleIcon,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp24),
                                                                              true);
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                                                                                                        40,
                                                                                                                        obj.mGoodsLogo),
                                                                              mThirdGameLogo,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp40),
                                                                              true);
            mThirdBuyName.setText(obj.mPayNickName);
            mThirdSaleName.setText(obj.mSellerNickName);
            mThirdGameName.setText(obj.mGoodsTitle);
            mThirdGameType.setText(obj.mGameAccount);
            mThirdGamePrice.setText(getString(R.string.game_price, obj.mGoodsTotalPrice));
            break;
        }
    }

    /**
     * First call: shows the spinner and starts both fetches, and the trade fetch's success handler
     * starts the timer. Later calls: redraws the grid and restarts the timer, whose immediate
     * first tick shows the next group or triggers a refetch.
     */
    private void initData () {

        if (mIsFirstInit) {
            mIsFirstInit = false;
            mProgressBar.setVisibility(View.VISIBLE);
            requestGetCustomGame();
            requestDealRecord();
        } else {
            updateCustomGameView();
            startTimer();
        }
    }

    /**
     * Moves a fetched batch into the display list and restarts the rotation. If the batch is
     * empty, nothing changes and the timer stays stopped from requestDealRecord, so the panel
     * freezes until the next resume. mShowTimes was already reset to 0, so the first tick shows
     * indices 0 to 2.
     */
    private void updateShowRecord () {

        if (mDealInfoList != null) {
            int size = mDealInfoList.size();

            if (size > 0) {

                if (mShowDealInfoList == null) {
                    mShowDealInfoList = new ArrayList<DealInfo>();
                } else {
                    mShowDealInfoList.clear();
                }

                for (int m = 0 ; m < size ; m++) {
                    mShowDealInfoList.add(mDealInfoList.get(m));
                }

                mDealInfoList.clear();

                if (mShowDealInfoList != null && mShowDealInfoList.size() > 0) {
                    startTimer();
                }
            }
        }
    }

    /**
     * Clears the game id lists that MyApp holds, which the fetch and the edits filled for this
     * screen.
     */
    @Override
    protected void onDestroy () {
        MyApp.getInstance().destroyDefaultCustomGameIds();
        MyApp.getInstance().destroyCustomGameIds();
        super.onDestroy();
    }

    /**
     * Creates and attaches the adapter if it is missing; otherwise asks the grid to rebind from
     * mGameInfoList and mIsEdit.
     */
    private void updateCustomGameView () {

        if (mAdapter == null) {
            mAdapter = new MyAdapter();
            mCustomGameView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Increments first, so tick n covers list indices 3n-3 to 3n-1 and needs 3n <= size. For
     * example, with 7 trades, ticks 1 and 2 show 0-2 and 3-5; tick 3 needs 9 > 7, so it refetches
     * and index 6 is never shown. Group 1 fills the rows at once; later groups fade the panel out
     * over 1.5 s and swap rows in AlphaAnimationListener.
     */
    private void updateRecordView () {
        mShowTimes++;
        if (mShowDealInfoList != null) {
            int size = mShowDealInfoList.size();

            if (mShowTimes * 3 <= size) {

                if (mShowTimes > 1) {
                    // No fillAfter is set, so the panel returns to full opacity once the animation
                    // ends, just as the new rows are bound.
                    AlphaAnimation ani = new AlphaAnimation(1.0f, 0.0f);
                    ani.setDuration(1500);
                    ani.setAnimationListener(new AlphaAnimationListener());
                    ani.setInterpolator(new LinearInterpolator());
                    mRecordView.startAnimation(ani);
                } else {
                    updateDealInfoView(1, mShowDealInfoList.get(mShowTimes * 3 - 3));
                    updateDealInfoView(2, mShowDealInfoList.get(mShowTimes * 3 - 2));
                    updateDealInfoView(3, mShowDealInfoList.get(mShowTimes * 3 - 1));
                }
            } else {
                // Batch used up, or nothing loaded yet: fetch again. requestDealRecord stops the
                // timer and resets the count.
                requestDealRecord();
            }
        } else {
            requestDealRecord();
        }
    }

    /**
     * Replaces any running timer, so there is only ever one. The first tick fires immediately and
     * then every 4000 ms; the task runs on the timer's own thread, so it only posts a message.
     */
    private void startTimer () {

        if (mTimer != null) {
            stopTimer();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run () {
                mHandler.obtainMessage(MESSAGE_UPDATE_DEAL_RECORD).sendToTarget();
            }
        }, 0, 1000 * 4);
    }

    /**
     * Safe to call repeatedly; clearing the field lets startTimer and updateRecordView treat the
     * rotation as stopped.
     */
    private void stopTimer () {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Stops the rotation and resets the group count before the fetch, so no tick reads the batch
     * while the worker thread rewrites it. The default code and message are what the failure
     * handler shows when the response is null.
     */
    private void requestDealRecord () {
        stopTimer();
        mShowTimes = 0;
        mGetDealRecordResultCode = -1;
        mGetDealRecordResultMsg = getString(R.string.request_exception);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run () {

                try {
                    String url = "http://www.tradeapp.example/api/trade/showOrders";
                    JSONObject respObj = MyHttpClient.executeGetObj(url, null);

                    if (respObj != null) {
                        // The code field comes from the JSON body, not the HTTP status; only 200
                        // counts as success.
                        mGetDealRecordResultCode = respObj.getInt("code");

                        if (mGetDealRecordResultCode == 200) {
                            JSONArray arr = respObj.getJSONArray("result");

                            // The list is reused across fetches; updateShowRecord empties it after
                            // each hand-off.
                            if (mDealInfoList == null) {
                                mDealInfoList = new ArrayList<DealInfo>();
                            } else {
                                mDealInfoList.clear();
                            }

                            if (arr != null) {
                                int length = arr.length();
                                JSONObject obj;

                                for (int i = 0 ; i < length ; i++) {
                                    obj = arr.getJSONObject(i);
                                    // Every key is required; getString or getDouble throws on a
                                    // missing key, and the catch below reports that as a parse
                                    // failure.
                                    DealInfo dealInfo = new DealInfo(obj.getString("payHeadPic"),
                                                                     obj.getString("payNickName"),
                                                                     obj.getString("payUserId"),
                                                                     obj.getString("sellerHeadPic"),
                                                                     obj.getString("sellerNickName"),
                                                                     obj.getString("sellerUserId"),
                                                                     obj.getString("goodsOrderId"),
                                                                     obj.getString("gameAccount"),
                                                                     obj.getDouble("goodsTotalPrice"),
                                                                     obj.getString("goodsLogo"),
                                                                     obj.getString("goodsTitle"));
                                    mDealInfoList.add(dealInfo);
                                }
                            }

                            mHandler.obtainMessage(MESSAGE_GET_DEAL_RECORD_SUCCESS).sendToTarget();
                        } else {
                            mGetDealRecordResultMsg = respObj.getString("msg");
                            mHandler.obtainMessage(MESSAGE_GET_DEAL_RECORD_FAILED).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MESSAGE_GET_DEAL_RECORD_FAILED).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception, from networking or from JSON, ends up here with code -2 and
                    // the analyze_data_exception message.
                    mGetDealRecordResultCode = -2;
                    mGetDealRecordResultMsg = getString(R.string.analyze_data_exception);
                    mHandler.obtainMessage(MESSAGE_GET_DEAL_RECORD_FAILED).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's grid games. The list is built locally and handed over in msg.obj; each id
     * is also appended to MyApp's default and current id lists in response order as it is parsed.
     */
    private void requestGetCustomGame () {
        mGetCustomGameResultCode = -1;
        mGetCustomGameResultMsg = getString(R.string.request_exception);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run () {

                try {
                    String paramStr = "?userId=" + UserInfo.getUserId();
                    String url = "http://www.tradeapp.example/api/trade/gameCustom" + paramStr;
                    JSONObject respObj = MyHttpClient.executeGetObj(url, null);

                    if (respObj != null) {
                        mGetCustomGameResultCode = respObj.getInt("code");

                        if (mGetCustomGameResultCode == 200) {
                            // getJSONArray throws if "result" is missing, which sends the result
                            // to the catch block.
                            JSONArray arr = respObj.getJSONArray("result");
                            int length = arr.length();
                            JSONObject obj;

                            List<GameInfo> gameInfoList = new ArrayList<GameInfo>();

                            GameInfo info;
                            for (int i = 0 ; i < length ; i++) {
                                obj = arr.getJSONObject(i);
                                info = new GameInfo(obj.getString("userId"),
                                                    obj.getString("gameId"),
                                                    obj.getString("gamePic"),
                                                    obj.getString("name"));
                                gameInfoList.add(info);
                                MyApp.getInstance().addDefaultCustomGameIds(info.mGameId);
                                MyApp.getInstance().addCustomGameIds(info.mGameId);
                            }

                            mHandler.obtainMessage(MESSAGE_GET_CUSTOM_GAME_SUCCESS, gameInfoList).sendToTarget();
                        } else {
                            mGetCustomGameResultMsg = respObj.getString("msg");
                            mHandler.obtainMessage(MESSAGE_GET_CUSTOM_GAME_FAILED).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MESSAGE_GET_CUSTOM_GAME_FAILED).sendToTarget();
                    }
                } catch (Exception e) {
                    mGetCustomGameResultCode = -2;
                    mGetCustomGameResultMsg = getString(R.string.analyze_data_exception);
                    mHandler.obtainMessage(MESSAGE_GET_CUSTOM_GAME_FAILED).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports that the user opened the given game. The outcome is only recorded in the browse
     * fields and posted with the browse codes.
     */
    private void requestBrowseCustomGame (final String gameId) {
        mBrowseCustomGameResultCode = -1;
        mBrowseCustomGameResultMsg = getString(R.string.request_exception);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run () {

                try {
                    // The user id and game id are joined into the query string as they are,
                    // without URL encoding.
                    String paramStr = "?userId=" + UserInfo.getUserId() + "&gameId=" + gameId;
                    String url = "http://www.tradeapp.example/api/trade/saveUserBrowseCustomGame" + paramStr;
                    JSONObject respObj = MyHttpClient.executeGetObj(url, null);

                    if (respObj != null) {
                        mBrowseCustomGameResultCode = respObj.getInt("code");

                        if (mBrowseCustomGameResultCode == 200) {
                            mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_SUCCESS).sendToTarget();
                        } else {
                            mBrowseCustomGameResultMsg = respObj.getString("msg");
                            mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
                    }
                } catch (Exception e) {
                    mBrowseCustomGameResultCode = -2;
                    mBrowseCustomGameResultMsg = getString(R.string.analyze_data_exception);
                    mHandler.obtainMessage(MESSAGE_BROWSE_CUSTOM_GAME_FAILED).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the comma-joined ids from onSaveEdit as a query parameter. On success, the handler
     * copies the grid into the saved snapshot; on failure, it shows a fixed string rather than the
     * message from the server.
     */
    private void requestSaveCustomGame (final String gameIds) {
        mSaveGameResultCode = -1;
        mSaveGameResultMsg = getString(R.string.request_exception);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run () {

                try {
                    String paramStr = "?userId=" + UserInfo.getUserId() + "&gameIds=" + gameIds;
                    String url = "http://www.tradeapp.example/api/trade/saveUserCustomGame" + paramStr;
                    JSONObject respObj = MyHttpClient.executeGetObj(url, null);

                    if (respObj != null) {
                        mSaveGameResultCode = respObj.getInt("code");

                        if (mSaveGameResultCode == 200) {
                            mHandler.obtainMessage(MESSAGE_SAVE_GAME_SUCCESS).sendToTarget();
                        } else {
                            mSaveGameResultMsg = respObj.getString("msg");
                            mHandler.obtainMessage(MESSAGE_SAVE_GAME_FAILED).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MESSAGE_SAVE_GAME_FAILED).sendToTarget();
                    }
                } catch (Exception e) {
                    mSaveGameResultCode = -2;
                    mSaveGameResultMsg = getString(R.string.analyze_data_exception);
                    mHandler.obtainMessage(MESSAGE_SAVE_GAME_FAILED).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The buy and sell layouts open their screens. Edit and finish switch mode, title and buttons,
     * then redraw the grid so the badges appear or disappear; finish also sends the save.
     */
    @Override
    public void onClick (View view) {

        switch (view.getId()) {
        case R.id.btn_buy_layout:
            Intent intent = new Intent(this, GameBuyActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_sale_layout:
            startActivity(new Intent(this, GameSellActivity.class));
            break;
        case R.id.edit:
            mIsEdit = true;
            mEditBtn.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.VISIBLE);
            mTitleView.setText(R.string.deal_main_edit_game_custom);
            updateCustomGameView();
            break;
        case R.id.edit_finish:
            mIsEdit = false;
            mEditBtn.setVisibility(View.VISIBLE);
            mFinishBtn.setVisibility(View.GONE);
            mTitleView.setText(R.string.deal_main_game_custom);
            updateCustomGameView();
            onSaveEdit();
            break;
        }
    }

    /**
     * Joins the grid ids in slot order; for example, a, b and c become "a,b,c". An empty id at the
     * start is overwritten by the next one because of the isEmpty check. With an empty grid,
     * gameIds stays null, and string concatenation later sends the text "null".
     */
    private void onSaveEdit () {
        if (mGameInfoList == null) {
            return;
        }
        String gameIds = null;

        for (GameInfo info : mGameInfoList) {
            if (TextUtils.isEmpty(gameIds)) {
                gameIds = info.mGameId;
            } else {
                gameIds = gameIds + "," + info.mGameId;
            }
        }

        requestSaveCustomGame(gameIds);
    }

    /**
     * In edit mode, the slot is remembered for onActivityResult and the chooser opens with 1
     * passed to it. Otherwise, the tapped game's id and name are passed to the goods list screen.
     */
    @Override
    public void onItemClick (AdapterView<?> apapterView, View view, int position, long id) {

        if (mIsEdit) {
            mClickPosition = position;
            GameChoiceActivity.startTo(this, 1);
        } else {
            GameInfo obj = mGameInfoList.get(position);
            Intent intent = new Intent(this, GoodsListActivity.class);
            intent.putExtra("gameId", obj.mGameId);
            intent.putExtra("gameName", obj.mGameName);
            startActivity(intent);
        }
    }

    /**
     * Binds the next group of trades when the fade-out ends. It uses the mShowTimes value from
     * when the fade began; the 1.5 s animation is shorter than the 4 s tick period.
     */
    final class AlphaAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd (Animation ani) {
            updateDealInfoView(1, mShowDealInfoList.get(mShowTimes * 3 - 3));
            updateDealInfoView(2, mShowDealInfoList.get(mShowTimes * 3 - 2));
            updateDealInfoView(3, mShowDealInfoList.get(mShowTimes * 3 - 1));
        }

        @Override
        public void onAnimationRepeat (Animation ani) {
        }

        @Override
        public void onAnimationStart (Animation ani) {
        }
    };

    /**
     * Cached child views for one grid cell, stored in the cell's tag.
     */
    final class ViewHolder {
        public ImageView mGameLogo;
        public TextView  mGameName;
        public View      mGameEdit;
    }

    /**
     * Reads mGameInfoList directly, so callers must call updateCustomGameView after changing it; a
     * null list gives an empty grid.
     */
    final class MyAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            return mGameInfoList != null ? mGameInfoList.size() : 0;
        }

        @Override
        public Object getItem (int position) {
            return mGameInfoList != null ? mGameInfoList.get(position) : null;
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        /**
         * Reuses recycled cells through their ViewHolder tag. The edit badge follows mIsEdit, so a
         * redraw is needed after the mode changes; the logo loads at 60dp.
         */
        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(DealMainActivity.this).inflate(R.layout.item_custom_game, null, false);
                holder = new ViewHolder();
                holder.mGameLogo = (ImageView)convertView.findViewById(R.id.game_logo);
                holder.mGameEdit = convertView.findViewById(R.id.game_edit);
                holder.mGameName = (TextView)convertView.findViewById(R.id.game_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            GameInfo obj = mGameInfoList.get(position);

            if (mIsEdit) {
                holder.mGameEdit.setVisibility(View.VISIBLE);
            } else {
                holder.mGameEdit.setVisibility(View.GONE);
            }

            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(DealMainActivity.this,
                                                                                                                        60,
                                                                                                                        obj.mGamePic),
                                                                              holder.mGameLogo,
                                                                              false,
                                                                              getResources().getDimensionPixelSize(R.dimen.dp60),
                                                                              getResources().getDimensionPixelSize(R.dimen.dp60),
                                                                              true);
            holder.mGameName.setText(obj.mGameName);
            return convertView;
        }
    }
}
