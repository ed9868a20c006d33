/*
 * Shows a paged list of auction products that the user can refresh by pulling down and extend by
 * pulling up. Each fetch runs on the app's core thread pool, parses the JSON reply into
 * ProductInfo objects and hands them back through mHandler: first a posted Runnable merges them
 * into mAuctionProds, then a success or failure message closes the matching refresh indicator and
 * redraws the adapter. The flags mIsInit, mIsLoading and mIsRefreshing record which kind of fetch
 * is in flight so that only one runs at a time and the right indicator is closed. Tapping a row
 * opens its detail screen, and the title bar button opens the auction prize record.
 */
package com.sky.maopao.lottery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ProductInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own click, row-click and pull-to-refresh listener.
 */
public class AuctionProduceListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Message codes the worker thread sends to mHandler once a fetch ends.
     */
    private static final int MESSAGE_SUCCESS_GET_PRODUCT = 0;
    private static final int MESSAGE_FAILED_GET_PRODUCT = 1;

    /**
     * Used both as the requested page size and as the divisor that turns the current list length
     * into the next page number.
     */
    private static final int PAGE_SIZE = 50;

    private MyPullToRefreshView mRefreshView;
    private ListView mAuctionListView;
    private ProgressBar mProgressBar;
    /**
     * True from onCreate until the first reply is handled; while set, a reply hides the
     * full-screen progress bar instead of closing a pull indicator.
     */
    private boolean mIsInit;
    private boolean mIsLoading;
    private boolean mIsRefreshing;
    /**
     * Set on the worker thread when the reply's pageSize is below PAGE_SIZE; while true, pulling
     * up only shows a toast.
     */
    private boolean mNoMore;
    private AuctionAdapter mAdapter;
    /**
     * Stays null until the first reply carrying items; it is changed only on the main thread, by
     * the Runnable posted from the worker.
     */
    private List<ProductInfo> mAuctionProds;

    /**
     * Reset before each fetch and overwritten by the worker; the message is read on the main
     * thread when a failure message is handled.
     */
    private int mGetProdResultCode;
    private String mGetProdResultMsg;

    private TextView mTitleView;
    private TextView mRecord;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void startTo(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AuctionProduceListActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_product);

        mTitleView = (TextView) findViewById(R.id.title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mRefreshView = (MyPullToRefreshView) findViewById(R.id.auction_product_list);
        mAuctionListView = mRefreshView.getRefreshableView();
        mAuctionListView.setDivider(getResources().getDrawable(R.color.common_divider_gray));
        mAuctionListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp4));
        mTitleView.setText(R.string.auction_list);
        mRecord = (TextView) findViewById(R.id.txt);
        mRecord.setText(R.string.my_prize);
        mRecord.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setPullRefreshEnabled(true);
        mAuctionListView.setOnItemClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        LoadingLayout.setLastUpdateTime(mRefreshView);

        mAdapter = new AuctionAdapter();
        mAuctionListView.setAdapter(mAdapter);

        // With the progress bar shown, the first reply takes the mIsInit branch of
        // updateProductList.
        mIsInit = true;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page 1 is fetched again on every resume, and mIsLoading blocks pulls until that reply
        // arrives. After the first reply mIsInit is false, so later resume replies close the
        // pull-up indicator.
        mIsLoading = true;
        requestGetAuctionProduct(1, PAGE_SIZE);

        DataPoint.onPageStart(AuctionProduceListActivity.class.getSimpleName());
        DataPoint.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        DataPoint.onPageEnd(AuctionProduceListActivity.class.getSimpleName());
        DataPoint.onPause(this);
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper; the posted
     * merge Runnable and these messages are handled in the order they were queued.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS_GET_PRODUCT:
                    if (mIsInit)
                        mProgressBar.setVisibility(View.GONE);
                    updateProductList();
                    break;
                case MESSAGE_FAILED_GET_PRODUCT:
                    if (mIsInit)
                        mProgressBar.setVisibility(View.GONE);
                    // On failure the existing list is kept; updateProductList still runs so the
                    // pending indicator closes.
                    ToolUtils.showmsg(mGetProdResultMsg);
                    updateProductList();
                    break;
            }
        }
    };

    /**
     * Clears the flag of whichever fetch was pending, checked in the order init, load-more,
     * refresh. It closes the matching pull footer or header, then rebinds or notifies the adapter.
     */
    private void updateProductList() {
        if (mIsInit) {
            mIsInit = false;
            mIsLoading = false;
            mIsRefreshing = false;
        } else if (mIsLoading) {
            mIsLoading = false;
            mRefreshView.onPullUpRefreshComplete();
        } else if (mIsRefreshing) {
            mIsRefreshing = false;
            mRefreshView.onPullDownRefreshComplete();
        }

        // mAdapter is set in onCreate, so this branch only rebuilds it if it was cleared.
        if (mAdapter == null) {
            mAdapter = new AuctionAdapter();
            mAuctionListView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page in the background and reports through mHandler. Callers set mIsLoading or
     * mIsRefreshing first, and the handler clears them.
     */
    private void requestGetAuctionProduct(final int reqPageNo, final int reqPageSize) {
        // Defaults cover a null reply: code -1 and the request-exception text.
        mGetProdResultCode = -1;
        mGetProdResultMsg = getString(R.string.request_exception);

        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String paramStr =  "?pageNo=" + reqPageNo + "&pageSize=" + reqPageSize;
                    JSONObject respObj = MyHttpClient.executeGetObj("http://www.api.example/app/sweepstake/auction/getAuctionList" + paramStr, null);
                    if (respObj != null) {
                        mGetProdResultCode = respObj.getInt("code");
                        if (mGetProdResultCode == 200) {
                            JSONObject result = respObj.getJSONObject("result");
                            final int pageNo = result.getInt("pageNo");
                            int pageSize = result.getInt("pageSize");
                            // Based on the pageSize field in the reply, not on the number of items
                            // received.
                            mNoMore = pageSize < PAGE_SIZE;
                            JSONArray arr = result.getJSONArray("items");
                            if (arr != null) {
                                int length = arr.length();
                                final List<ProductInfo> items = new ArrayList<ProductInfo>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    ProductInfo info = new ProductInfo(obj.getString("id"), obj.getString("name"), obj.getString("pic"),
                                            obj.getLong("startTime"), obj.getLong("endTime")
                                            ,obj.getInt("currentPrice"), obj.getInt("offerCount"), obj.getLong("timeTiff"),obj.getInt("auctionStatus"));
                                    items.add(info);
                                }
                                // Queued before the success message on the same handler, so the
                                // items are already in mAuctionProds when updateProductList
                                // notifies the adapter.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAuctionProds == null)
                                            mAuctionProds = new ArrayList<ProductInfo>();
                                        else if (pageNo == 1)
                                            mAuctionProds.clear();
                                        mAuctionProds.addAll(items);
                                    }
                                });
                            }
                            // Sent for every code-200 reply, including one whose item array is
                            // empty.
                            mHandler.obtainMessage(MESSAGE_SUCCESS_GET_PRODUCT).sendToTarget();
                        } else {
                            // A non-200 reply shows the server's own msg text.
                            mGetProdResultMsg = respObj.getString("msg");
                            mHandler.obtainMessage(MESSAGE_FAILED_GET_PRODUCT).sendToTarget();
                        }
                    } else
                        mHandler.obtainMessage(MESSAGE_FAILED_GET_PRODUCT).sendToTarget();
                } catch (JSONException e) {
                    // A missing or mistyped field in the reply lands here; code -2 and the
                    // parse-error text are reported.
                    mGetProdResultCode = -2;
                    mGetProdResultMsg = getString(R.string.analyze_data_exception);
                    mHandler.obtainMessage(MESSAGE_FAILED_GET_PRODUCT).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt:
                onClickRecord();
                break;
        }
    }

    private void onClickRecord() {
        PrizeRecordActivity.startTo(this, PrizeRecordActivity.TYPE_AUCTION);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position is used directly as an index into mAuctionProds.
        ProductInfo info = mAuctionProds.get(position);
        if (info != null) {
            DataPoint.onEvent(DataPointEnum.EVENT29, new Object[]{"竞拍商品名", info.mProductName});
            AuctionProductDetailActivity.startTo(this, info.mId, info.mProductName);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down is ignored while any fetch is pending. Otherwise page 1 is fetched again.
        if (!mIsRefreshing && !mIsLoading) {
            mIsRefreshing = true;
            requestGetAuctionProduct(1, PAGE_SIZE);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!mIsLoading && !mIsRefreshing) {
            // When the previous reply marked the end, no request is made and no indicator is
            // closed by a reply.
            if (mNoMore) {
                ToolUtils.showmsg(getString(R.string.no_more_gift_peck_info));
            } else {
                mIsLoading = true;
                // Next page = list size / PAGE_SIZE + 1. With 50 items this is 50/50+1 = 2, and
                // with 73 items 73/50+1 = 2, so a short last page is fetched again. With no list
                // it is page 1.
                requestGetAuctionProduct(mAuctionProds != null ? mAuctionProds.size() / PAGE_SIZE + 1 : 1, PAGE_SIZE);
            }
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    final class ViewHolder {
        public ImageView mProductImg;
        public TextView mProductName;
        public TextView mCurrPrice;
        public TextView mAuctionTimes;
        public TextView mStatus;
        public TextView mtime;
    }

    /**
     * Reads mAuctionProds directly, with a count of 0 while it is null; the item id is just the
     * position.
     */
    final class AuctionAdapter extends BaseAdapter {
        public int getCount() {
            return mAuctionProds != null ? mAuctionProds.size() : 0;
        }

        public Object getItem(int position) {
            return mAuctionProds != null ? mAuctionProds.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder attached only when no recycled view is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AuctionProduceListActivity.this).inflate(R.layout.item_auction_product, null, false);
                holder.mProductImg = (ImageView) convertView.findViewById(R.id.prod_logo);
                holder.mProductName = (TextView) convertView.findViewById(R.id.prod_name);
                holder.mCurrPrice = (TextView) convertView.findViewById(R.id.curr_price);
                holder.mAuctionTimes = (TextView) convertView.findViewById(R.id.auction_times);
                holder.mStatus = (TextView) convertView.findViewById(R.id.status);
                holder.mtime = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ProductInfo productInfo = mAuctionProds.get(position);
            holder.mProductName.setText(productInfo.mProductName);
            holder.mCurrPrice.setText(getString(R.string.n_coin_count, productInfo.mCurrPrice));
            holder.mAuctionTimes.setText(getString(R.string.auction_times, productInfo.mOfferCount));
            // Status 1 shows only the start time. Status 2 shows an orange "distance to end" label
            // with a countdown built from mTimeTiff. Any other value shows a grey "stopped" label
            // and hides the time.
            if(productInfo.mAuctionStatus == 1){
                holder.mStatus.setVisibility(View.GONE);
                holder.mtime.setVisibility(View.VISIBLE);
                holder.mtime.setText(ToolUtils.formatDateLong2String(getString(R.string.datetime_format_auction_time), productInfo.mStartTime));
            }else if(productInfo.mAuctionStatus == 2){
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mtime.setVisibility(View.VISIBLE);
                holder.mStatus.setBackgroundResource(android.R.color.transparent);
                holder.mStatus.setTextColor(getResources().getColor(R.color.color_e89920));
                holder.mStatus.setText(R.string.distance_end);
                holder.mtime.setText(ToolUtils.getCountDown(productInfo.mTimeTiff));
            }else{
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mtime.setVisibility(View.GONE);
                holder.mStatus.setBackgroundResource(R.color.color_999999);
                holder.mStatus.setTextColor(getResources().getColor(android.R.color.white));
                holder.mStatus.setText(R.string.stopped);
            }

            // Loads the product picture asynchronously into the row's image at a 90dp square,
            // using the loader's 90-size URL form.
            AsyncListIconLoader.getInstance(getApplicationContext()).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(AuctionProduceListActivity.this, 90, productInfo.mProductIcon),
                    holder.mProductImg, false, getResources().getDimensionPixelSize(R.dimen.dp90), getResources().getDimensionPixelSize(R.dimen.dp90), true);

            return convertView;
        }
    }
}
