/*
 * Shows a lottery home page with one featured gift pack and up to four hot auction products,
 * fetched from the server off the main thread. initFragment shows the loading prompt and hands the
 * request to the app's core thread pool. requestLotterContent parses the JSON into mAuctions and
 * mHotGiftPeck, records a response code and error text, then posts a success or failure message to
 * mHandler, which fills or hides the views on the main thread. onPause sets uninit so the next
 * onResume fetches again, and the retry button also calls initFragment. Click handlers open list
 * or detail activities and use the parsed data only when it is present.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.lottery.activity.AuctionProduceListActivity;
import com.sky.maopao.lottery.activity.AuctionProductDetailActivity;
import com.sky.maopao.lottery.activity.GiftPageLotteryActivity;
import com.sky.maopao.lottery.activity.GiftPeckListActivity;
import com.sky.maopao.lottery.activity.NCoinLotteryActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.http.RequestManager;
import com.sky.mopovip.model.GiftPeck;
import com.sky.mopovip.model.ProductInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryFragment extends BaseFragment {
    private static final int MESSAGE_SUCCESS = 0;
    /**
     * Message codes for mHandler: 0 means the content parsed and can be drawn, 1 means the prompt
     * should switch to the retry layout.
     */
    private static final int MESSAGE_FAILED = MESSAGE_SUCCESS + 1;

    /**
     * Set in onAttach and used both on the main thread and by the worker thread to read string
     * resources.
     */
    private Context mContext;
    private ImageView mGameImg;
    private ImageView mProductAImg;
    private ImageView mProductBImg;
    private ImageView mProductCImg;
    private ImageView mProductDImg;
    private TextView mGameName;
    private TextView mDescription;
    private TextView mGiftName;
    private TextView mGiftDate;
    private TextView mRemainCount;
    private TextView mGiftCount;
    private TextView mGiftVisitorCount;
    private TextView mGiftStatus;
    private TextView mProductAName;
    private TextView mProductBName;
    private TextView mProductCName;
    private TextView mProductDName;
    private View mContent;
    private RelativeLayout mPromptLayout;
    private ProgressBar mProgressBar ;
    private RelativeLayout mFailedLayout;
    /**
     * Holds at most four products, one per slot A to D. The worker thread fills it and the handler
     * and click handlers read it. It is null after a failed request or when the server sent no hot
     * auction list.
     */
    private ArrayList<ProductInfo> mAuctions;
    /**
     * Featured gift pack drawn in the upper card; null after a non-200 reply, which makes the gift
     * card click do nothing.
     */
    private GiftPeck mHotGiftPeck;
    /**
     * -1 until a reply is parsed, the server's "code" once one is, and -2 when any exception
     * interrupts parsing.
     */
    private int mResponseCode;
    /**
     * Starts as the generic request error on each attempt. It is replaced by the server's "msg" on
     * a non-200 reply, or by the parse error text on an exception.
     */
    private String mErrorMsg ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout is inflated unattached, and container is not used to
        // resolve the root element's layout parameters.
        View view = inflater.inflate(R.layout.fragment_lottery, null);
        mGameImg = (ImageView) view.findViewById(R.id.game_logo);
        mProductAImg = (ImageView) view.findViewById(R.id.product_a_img);
        mProductBImg = (ImageView) view.findViewById(R.id.product_b_img);
        mProductCImg = (ImageView) view.findViewById(R.id.product_c_img);
        mProductDImg = (ImageView) view.findViewById(R.id.product_d_img);

        mGameName = (TextView)view.findViewById(R.id.game_name);
        mDescription = (TextView)view.findViewById(R.id.description);
        mGiftName = (TextView)view.findViewById(R.id.gift_peck_name);
        mGiftDate = (TextView)view.findViewById(R.id.gift_peck_time);
        mRemainCount = (TextView)view.findViewById(R.id.gift_peck_remain_count);
        mGiftCount = (TextView)view.findViewById(R.id.gift_peck_count);
        mGiftVisitorCount = (TextView)view.findViewById(R.id.visitor_count);
        mGiftStatus = (TextView)view.findViewById(R.id.status);
        mProductAName = (TextView)view.findViewById(R.id.product_a_name);
        mProductBName = (TextView)view.findViewById(R.id.product_b_name);
        mProductCName = (TextView)view.findViewById(R.id.product_c_name);
        mProductDName = (TextView)view.findViewById(R.id.product_d_name);

        mContent = view.findViewById(R.id.content);
        mPromptLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
        mFailedLayout = (RelativeLayout) view.findViewById(R.id.net_err_lay);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        
        // Every clickable area routes to onClick below, where n_coin and n_coin_img share one
        // handler.
        view.findViewById(R.id.n_coin).setOnClickListener(this);
        view.findViewById(R.id.n_coin_img).setOnClickListener(this);
        view.findViewById(R.id.gift_peck).setOnClickListener(this);
        view.findViewById(R.id.gift_peck_item).setOnClickListener(this);
        view.findViewById(R.id.auction_together).setOnClickListener(this);
        view.findViewById(R.id.product_a).setOnClickListener(this);
        view.findViewById(R.id.product_b).setOnClickListener(this);
        view.findViewById(R.id.product_c).setOnClickListener(this);
        view.findViewById(R.id.product_d).setOnClickListener(this);
        view.findViewById(R.id.fail_btn).setOnClickListener(this);
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetch only when the flag is set, which onPause does, so coming back to the page
        // reloads the content.
        if (uninit) {
            initFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the content stale so the next onResume calls initFragment.
        uninit = true;
    }

    /**
     * 获取内容列表
     */
    private void getLotteryContent() {
        // The HTTP call blocks, so it runs on a pool thread; its result reaches the UI only
        // through mHandler.
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                requestLotterContent();
            }
        });
    }

    private void requestLotterContent() {
        // Reset before each attempt so a code or message from an earlier request cannot carry over
        // into this one.
        mResponseCode = -1;
        mErrorMsg = mContext.getString(R.string.request_exception);
        try {
            JSONObject responseObj = MyHttpClient.executeGetObj(
                    "http://www.app-server.example/app/sweepstake/index", null);
            
            if (responseObj != null) {
                mResponseCode = responseObj.getInt("code");
                // Only code 200 is parsed; any other code is treated as a server-side failure
                // below.
                if(mResponseCode == 200){
                    JSONObject resultObj = responseObj.getJSONObject("result");
                    // org.json's getJSONObject and getJSONArray throw when the key is missing, so
                    // a missing part ends in the catch block rather than in the else branches.
                    if(resultObj != null){
                        JSONArray hotAuctions = resultObj.getJSONArray("hotAuctions");
                        if(hotAuctions != null){
                            // The existing list is cleared and reused, so the handler and the
                            // click handlers see the same object.
                            if (mAuctions == null) {
                                mAuctions = new ArrayList<ProductInfo>();
                            }else{
                                mAuctions.clear();
                            }
                            int count = hotAuctions.length();
                            for(int i = 0; i < count; i++){
                                // Keeps only the first four entries to match the four slots, e.g.
                                // a six-entry array yields indices 0 to 3.
                                if(i == 4){
                                    break;
                                }
                                JSONObject auction = hotAuctions.getJSONObject(i);
                                ProductInfo pro = new ProductInfo(auction.getString("id"),
                                        auction.getString("name"),
                                        auction.getString("pic"));
                                mAuctions.add(pro);
                            }
                        }else{
                            mAuctions = null;
                        }
                        
                        JSONObject hotGift = resultObj.getJSONObject("hotGift");
                        if(hotGift != null){
                            mHotGiftPeck = new GiftPeck(hotGift.getString("id"), hotGift.getString("name"),
                                    hotGift.getString("description"),
                                    hotGift.getString("gameName"), hotGift.getString("gameLogo"),
                                    hotGift.getLong("startTime"), hotGift.getLong("endTime"),
                                    hotGift.getInt("totalCount"), hotGift.getInt("remainCount"),
                                    hotGift.getInt("viewCount"), 1,
                                    hotGift.getInt("timeTiff"), hotGift.getInt("giftStatus"));
                        }else{
                            mHotGiftPeck = null;
                        }
                    }
                    // Sent after parsing; the handler draws only the parts that are non-null.
                    mHandler.obtainMessage(MESSAGE_SUCCESS).sendToTarget();
                }else{
                    // Any non-200 reply drops previous data and takes the server's "msg" as the
                    // error text, e.g. code 500 leaves both fields null.
                    mAuctions = null;
                    mHotGiftPeck = null;
                    mErrorMsg = responseObj.getString("msg");
                    mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
                }
            }else{
                // No response object at all: the code stays -1 and the message stays the generic
                // request error.
                mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
            }

        } catch (Exception e) {
            // Network errors, missing keys and wrong value types all land here and report a
            // failure with the parse error text.
            mResponseCode = -2;
            mErrorMsg = mContext.getString(R.string.analyze_data_exception);
            mHandler.obtainMessage(MESSAGE_FAILED).sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Created with no explicit looper, so it is bound to the looper of the thread that constructs
     * the fragment. Messages from the pool thread therefore run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A page that has been left has no resources to show the result with.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
            case MESSAGE_SUCCESS:
                // Success hides the whole overlay: the prompt, the spinner and the retry layout.
                mPromptLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mFailedLayout.setVisibility(View.GONE);
                if(mHotGiftPeck != null){
                    // Requests the 64-pixel variant of the game logo and scales it to the dp64
                    // dimension in both directions.
                    AsyncListIconLoader.getInstance(mContext).loadIcon(
                                AsyncListIconLoader.getSmallHeadPicPrefix(getActivity(), 64,
                                        mHotGiftPeck.mGameLogo), mGameImg, false,
                                getResources().getDimensionPixelSize(R.dimen.dp64),
                                getResources().getDimensionPixelSize(R.dimen.dp64), true);
                    mGameName.setText(mHotGiftPeck.mGameName);
                    mDescription.setText(mHotGiftPeck.mDescription);
                    mGiftName.setText(mHotGiftPeck.mGiftName);
                    // Shows the start and end as a "MM-dd~MM-dd" range, with no year.
                    mGiftDate.setText(ToolUtils.formatDateLong2String("MM-dd", mHotGiftPeck.mStartTime)
                            + "~" + ToolUtils.formatDateLong2String("MM-dd",mHotGiftPeck.mEndTime));
                    // Remaining and total counts sit side by side, e.g. 12 and "/50" read as
                    // 12/50.
                    mRemainCount.setText(String.valueOf(mHotGiftPeck.mRemainCount));
                    mGiftCount.setText("/" + mHotGiftPeck.mTotalCount);
                    mGiftVisitorCount.setText(getString(R.string.visit_state, mHotGiftPeck.mViewCount));
                    // Status 2 gets a green background and every other value gets gray. The text
                    // comes from getStatus.
                    if(mHotGiftPeck.mStatus==2){
                        mGiftStatus.setBackgroundResource(R.drawable.ic_bg_btn_status_green);
                    }else{
                        mGiftStatus.setBackgroundResource(R.drawable.ic_bg_btn_status_gray);
                    }
                    mGiftStatus.setText(getStatus(mHotGiftPeck.mStatus));
                }

                // Products fill slots by index. If fewer than four arrive, the slots beyond the
                // list size keep whatever they showed before.
                if(mAuctions != null){
                    int count = mAuctions.size(); 
                    ImageView proImg = null;
                    ProductInfo pro = null;
                    for(int i = 0; i < count; i++){
                        // Reset each pass so an index past 3 loads no image into a previous slot.
                        proImg = null;
                        pro = mAuctions.get(i);
                        if(i==0){
                            proImg = mProductAImg;
                            mProductAName.setText(pro.mProductName);
                        }else if(i==1){
                            proImg = mProductBImg;
                            mProductBName.setText(pro.mProductName);
                        }else if(i==2){
                            proImg = mProductCImg;
                            mProductCName.setText(pro.mProductName);
                        }else if(i==3){
                            proImg = mProductDImg;
                            mProductDName.setText(pro.mProductName);
                        }
                        if(proImg != null){
                            // Requests the 90-pixel image variant but displays it at the same dp64
                            // size as the logo.
                            AsyncListIconLoader.getInstance(mContext).loadIcon(
                                    AsyncListIconLoader.getSmallHeadPicPrefix(getActivity(), 90,
                                            pro.mProductIcon), proImg, false,
                                    getResources().getDimensionPixelSize(R.dimen.dp64),
                                    getResources().getDimensionPixelSize(R.dimen.dp64), true);
                        }
                    }
                }
                break;
            case MESSAGE_FAILED:
                // Failure keeps the overlay up, stops the spinner and shows the retry layout whose
                // button calls initFragment. mErrorMsg is not shown here.
                mPromptLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mFailedLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Maps status 1, 2 and 3 to the not started, started and stopped texts; any other value gives
     * the unknown text.
     */
    private String getStatus(int status){
        String statusStr = getString(R.string.unknown);
        switch (status) {
        case 1:
            statusStr = getString(R.string.not_start);
            break;

        case 2:
            statusStr = getString(R.string.started);
            break;
            
        case 3:
            statusStr = getString(R.string.stopped);
            break;
        }
        
        return statusStr;
    }

    @Override
    public void onClick(View v) {
        // Product slots pass their index 0 to 3 to onClickProduct, which checks it against the
        // loaded list.
        switch(v.getId()){
        case R.id.n_coin:
        case R.id.n_coin_img:
            onClickNCoin();
            break;
        case R.id.gift_peck:
            onClickGiftPeckMore();
            break;
        case R.id.gift_peck_item:
            onClickGiftPeck();
            break;
        case R.id.auction_together:
            onClickAuctionMore();
            break;
        case R.id.product_a:
            onClickProduct(0);
            break;
        case R.id.product_b:
            onClickProduct(1);
            break;
        case R.id.product_c:
            onClickProduct(2);
            break;
        case R.id.product_d:
            onClickProduct(3);
            break;
        case R.id.fail_btn:
            // Retry goes through the same path as a first load.
            initFragment();
            break;
        }
    }

    @Override
    public void initFragment() {
        // Cleared first so an onResume during the request does not start a second fetch.
        uninit = false;
        // Shows the overlay with the spinner and hides the retry layout until mHandler reports the
        // result.
        mPromptLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFailedLayout.setVisibility(View.GONE);
        getLotteryContent();
    }
    
    private void onClickNCoin(){
        NCoinLotteryActivity.startTo(getActivity());
    }
    
    private void onClickGiftPeckMore(){
        GiftPeckListActivity.startTo(getActivity(),getString(R.string.gift_peck_lottery));
    }
    
    private void onClickGiftPeck(){
    	// Does nothing until a gift pack has been loaded.
    	if(mHotGiftPeck != null){
           GiftPageLotteryActivity.startTo(getActivity(), mHotGiftPeck.mId, mHotGiftPeck.mGiftName,mHotGiftPeck.mDescription);
           // Records the visit with the gift's id and status after the detail page is started.
           RequestManager.markVisitor(mHotGiftPeck.mId,mHotGiftPeck.mStatus);
       }
    }
    
    private void onClickAuctionMore(){
        AuctionProduceListActivity.startTo(getActivity());
    }
    
    private void onClickProduct(int productPosition){
        if(mAuctions != null){
            int count = mAuctions.size(); 
            // Bounds check against what actually loaded, e.g. with two products, tapping product_c
            // (index 2) opens nothing.
            if(count > productPosition){
                ProductInfo pro = mAuctions.get(productPosition);
                if(pro != null){
                    AuctionProductDetailActivity.startTo(getActivity(), pro.mId, pro.mProductName);
                }
            }
        }
    }
}
