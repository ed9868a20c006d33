/*
 * Shows a paged list of invitation records from a server endpoint, plus a text describing the
 * invitation reward and a button that opens a share popup. onCreate inflates the layout, binds
 * views in initView and calls setUpViews, which fetches page pageNo on the shared thread pool and
 * rebuilds the pull-to-refresh list on the main handler. Pull-down reloads page 1 through
 * RefreshDataTask. Pull-up fetches the page after maxPage through GetDataTask and appends it. The
 * retry button and a double tap on the head view both reset pageNo to 1 before calling setUpViews.
 */
package com.sky.mopovip.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.RankingShareListViewAdapter;
import com.ff.application.MyApp;
import com.ff.pulltorefresh.LoadingLayout;
import com.ff.pulltorefresh.MyPullToRefreshView;
import com.ff.pulltorefresh.PullToRefreshBase;
import com.ff.utils.CheckUpdateUtil;
import com.ff.utils.ShareConstans;
import com.sky.mopovip.RankingActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.RankingShareItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareStrategyActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private View rootview;
    private final String TAG = ShareStrategyActivity.class.getSimpleName();
    private ListView lv;
    MyPullToRefreshView mPullListView;
    private LinearLayout mRoot;
    RankingShareListViewAdapter adapter;

    /**
     * Holds the last result of the fetch in setUpViews. It is written on a pool thread and read in
     * the runnable posted to the main thread.
     */
    List list = null;
    ProgressBar loading_progressBar;
    RelativeLayout net_err_lay;
    Button fail_btn;
    int pageNo = 1;
    int totalRecord = -1;//总记录条数
    int totalPage = -1;//共多少页
    /**
     * GetDataTask builds on this value: it asks for maxPage + 1 and raises it only after the
     * adapter accepts the rows.
     */
    int maxPage = 1;//当前所在最大页
    int minPage = 1;//当前所在最小页面

    TextView mHeadMiddle;
    RankingShareItem mMe;
    RelativeLayout mParent;
    TextView mShareDetails;
    Button mShareMaogepaoBtn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fail_btn:
                // Resets to the first page, so the retry reloads from the start rather than from
                // the page that failed.
                pageNo = 1;
                setUpViews();
                break;
            case R.id.share_maogepao_btn:
                String txt = "#冒个泡#手游必备神器--集游戏资讯、礼包、公会、交易为一体，还有话费、Q币、手机等奖品可以兑换哦，你也下一个试试吧～";
                // Builds the popup with the fixed promotion text and the logo URL from
                // CheckUpdateUtil, then shows it at the top of mRoot. The meaning of each argument
                // is set by SharePopup.
                SharePopup sharePopup = new SharePopup(this, SharePopup.getShareList(false), null,
                        ShareConstans.pingtai, null, null, "冒个泡", txt, SharePopup.getTargetUrl(),
                        CheckUpdateUtil.getLogoUrl(), "123456789");
                sharePopup.showAtLocation(mRoot, Gravity.TOP, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called on the main thread, because it touches views before handing the fetch to the
     * pool. Each successful call removes every child of mRoot and creates a fresh
     * MyPullToRefreshView and adapter, so repeated calls replace the list rather than stacking a
     * new one.
     */
    public void setUpViews() {
        loading_progressBar.setVisibility(View.VISIBLE);
        net_err_lay.setVisibility(View.GONE);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                list = getListData(pageNo);
                MyApp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading_progressBar.setVisibility(View.GONE);
                        // Null covers a failed request, an exception or a flag other than "true".
                        // Any existing list is left in place alongside the error layout.
                        if (list == null) {
                            net_err_lay.setVisibility(View.VISIBLE);
                        } else {
                            mRoot.removeAllViews();
                            // After a fresh load the adapter holds only page pageNo, so both
                            // bounds collapse to it. For example, pageNo 1 gives minPage = maxPage
                            // = 1, and the next pull-up asks for page 2.
                            minPage = pageNo;
                            maxPage = pageNo;
                            mPullListView = new MyPullToRefreshView(mContext);
                            mRoot.addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            mPullListView.setScrollLoadEnabled(false);
                            mPullListView.setPullRefreshEnabled(true);
                            lv = mPullListView.getRefreshableView();
                            lv.setDividerHeight(1);
                            lv.setSelector(R.drawable.transparent_selector);
                            mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                                @Override
                                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                    // Do work to refresh the list here.
                                    new RefreshDataTask().execute();
                                }

                                @Override
                                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                    new GetDataTask().execute();
                                }
                            });
                            LoadingLayout.setLastUpdateTime(mPullListView);
                            adapter = new RankingShareListViewAdapter(list, mContext);
                            lv.setAdapter(adapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = View.inflate(this, R.layout.share_strategy_activity, null);
        setContentView(rootview);
        mContext = this;
        Log.d(TAG, "onCreate");
        initView();
        setUpViews();
    }


    @Override
    public void onResume() {
        Log.e(TAG , "onResume()");
        super.onResume();
    }

    /**
     * Installs the head double-tap handler. Each call creates a new GestureDetector and replaces
     * the touch listener.
     */
    public void reset() {
        Log.e(TAG, "reset()");
        setupHeadTapEvent();

    }

    GestureDetector mGestureDetector;

    private void setupHeadTapEvent() {
        View view = ((RankingActivity) mContext).getHeadView();
        // A double tap jumps back to the first page and rebuilds the list through setUpViews.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(TAG, "onDoubleTap");
                pageNo = 1;
                setUpViews();
                return true;
            }
        });
        // With no head view, no touch listener is set, so the detector created above receives no
        // events.
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the detector's result makes the view consume only the touches the
                    // detector handles.
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    private void initView() {
        loading_progressBar = (ProgressBar) rootview.findViewById(R.id.loading_progressBar);
        net_err_lay = (RelativeLayout) rootview.findViewById(R.id.net_err_lay);
        mRoot = (LinearLayout) rootview.findViewById(R.id.root);
        fail_btn = (Button) rootview.findViewById(R.id.fail_btn);
        fail_btn.setOnClickListener(this);

        mHeadMiddle= (TextView)rootview.findViewById(R.id.maintab_activity_head_middle);
        mHeadMiddle.setText("邀请攻略");

          mParent= (RelativeLayout)rootview.findViewById(R.id.parent);

            mShareDetails = (TextView)rootview.findViewById(R.id.share_details_tv);

            String txt = "通过QQ、微信、贴吧等形式分享冒个泡，每成功邀请一个好友安装并注册冒个泡，奖励10金币";
            // indexOf returns -1 when the marker is absent; the guard below relies on that.
            int start = txt.indexOf("10金币");
            SpannableString spanText = new SpannableString(txt);
            // only color the marker when it is actually present in the text
            if (start >= 0) {
                // The end is start plus the four characters of the marker, so only the reward
                // amount is colored. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start
                // would take the color, but text inserted at the end would not.
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), start,
                        start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mShareDetails.setText(spanText);

            mShareMaogepaoBtn = (Button)rootview.findViewById(R.id.share_maogepao_btn);
            mShareMaogepaoBtn.setOnClickListener(this);

    }


    /**
     * Posts the page number with a fixed page size of 12 and maps each element of "result" through
     * compileItem, dropping nulls. It returns null when the response is null, the flag is not
     * "true", or an exception happens before the list is created. It returns an empty list when
     * "result" is missing or JSON null. An exception while parsing elements returns the items
     * parsed so far.
     */
    public List<RankingShareItem> getListData(int pageNum) {
        List<RankingShareItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("pageNo", "" + pageNum));
            param.add(new BasicNameValuePair("pageSize", "12"));

            JSONObject resultObj = MyHttpClient.executePost("http://www.bubble-app.example/api/user/invitationUserInfo", param);
            if (resultObj != null) {
                if (resultObj.getString("flag").equals("true")) {
                    list = new ArrayList<RankingShareItem>();
                    if(!resultObj.isNull("result")){
                        JSONArray array = resultObj.getJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                RankingShareItem item = RankingShareItem.compileItem(obj);
                                if (item != null) {
                                    list.add(item);
                                }
                            }
                        }
                    }
                } else {
                    String msg = resultObj.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void head_left_click(View v) {
        finish();
    }

    /**
     * Always reloads page 1 and replaces the adapter's items, keeping the existing adapter and
     * list view. On failure the old items stay, and the header is completed in every case.
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, List<RankingShareItem>> {

        @Override
        protected List<RankingShareItem> doInBackground(Void... params) {
            return getListData(1);
        }

        @Override
        protected void onPostExecute(List<RankingShareItem> result) {
            if (result != null) {
                adapter.setItems(result);
            }
            mPullListView.onPullDownRefreshComplete();
            mPullListView.resetHasMoreData();
            LoadingLayout.setLastUpdateTime(mPullListView);
            super.onPostExecute(result);
        }
    }


    /**
     * Fetches the page after the highest one loaded, for pull-up loading.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<RankingShareItem>> {

        @Override
        protected List<RankingShareItem> doInBackground(Void... params) {
            return getListData(maxPage + 1);
        }

        @Override
        protected void onPostExecute(List<RankingShareItem> result) {
            // Stays true on a failed fetch (null), so pull-up remains available for another try.
            // Only an empty page ends paging.
            boolean hasMoreData = true;
            if (result != null) {
                if (result.size() == 0) {
                    hasMoreData = false;
                } else {
                    // Both counters advance only when addData reports the rows were added. For
                    // example, with maxPage 2 the task fetched page 3, and success sets maxPage to
                    // 3, so the next pull-up asks for page 4.
                    if (adapter.addData(result)) {
                        pageNo++;
                        maxPage++;
                    }
                }
            }

            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasMoreData);
            LoadingLayout.setLastUpdateTime(mPullListView);
            super.onPostExecute(result);
        }
    }

}
