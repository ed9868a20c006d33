/*
 * Shows a paged list of strategy entries for one game, chosen by the "id" intent extra, under a
 * header describing that game. onCreate fetches the game info on MyApp's core thread pool and
 * posts the title and header update through MyApp.handler, then init loads page 1 the same way. On
 * success, init attaches the adapter, the footer and the scroll listener; on failure it shows the
 * error layout, whose retry button calls init again. Stopping a scroll at the end of the list
 * starts RefreshListTask, which fetches the next page and appends it, while the canpaging flag
 * keeps loads from overlapping. The fields list, pageNo, canpaging, adapter, footerView and item
 * are shared between the worker threads, the posted runnables and the task.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.StrategyListViewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.HomeAcitivitySoftLvItemNoDownloadLay;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Static, so it holds the id from the most recent onCreate. getListData sends the per-instance
     * mGameId instead.
     */
    public static String gameId;
    /**
     * Id read from the "id" extra, and the value getListData sends as the gameId parameter.
     */
    private String mGameId;
    ListView lv;
    List<StrategyItem> list;
    private View footerView;
    /**
     * Cleared in RefreshListTask.onPreExecute so a second scroll-to-bottom cannot start another
     * load; onPostExecute decides whether to set it again.
     */
    boolean canpaging = true;		//是否可以上拉加载
    /**
     * Last page loaded successfully; init loads this page, and it advances only when
     * RefreshListTask receives a non-empty page.
     */
    int pageNo = 1;									//请求的页数
    StrategyListViewAdapter adapter;

    ProgressDialog pd;
    //head
    SoftItem item;
    ProgressBar loading_progressBar;
    RelativeLayout net_err_lay;
    Button fail_btn;

    /**
     * Builds the launch intent with the game id under "id", the key onCreate reads back.
     */
    public static Intent getStartIntent(Context mContext, String id) {
        Intent intent = new Intent(mContext, StrategyListActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strategy_list_activity);
        mGameId = getIntent().getStringExtra("id");
        gameId = mGameId;
        item = null;
        TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
        findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(View.GONE);
        findViewById(R.id.maintab_activity_head_search_btn).setOnClickListener(this);
        loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
        fail_btn = (Button) findViewById(R.id.fail_btn);
        fail_btn.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        if (item == null) {
            // getItemData does a blocking HTTP post, so it runs on the pool thread and only the
            // view updates are posted back through the handler.
            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    item = getItemData(gameId);
                    MyApp.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The header is filled only when the info arrived; on failure the
                            // title keeps its layout text.
                            if (item != null) {
                                title.setText(item == null ? "攻略" : item.getName());
                                setHeadItem(StrategyListActivity.this);
                            }
                        }
                    });
                }
            });
        } else {
            title.setText(item == null ? "攻略" : item.getName());
            setHeadItem(StrategyListActivity.this);
        }
        // The list load starts at once and runs alongside the header fetch; neither waits for the
        // other.
        init();
    }

    /**
     * Shows the spinner, hides the error layout and loads page pageNo off the main thread; a null
     * result shows the error layout, otherwise the list is built with a new adapter.
     */
    public void init() {
        loading_progressBar.setVisibility(View.VISIBLE);
        net_err_lay.setVisibility(View.GONE);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // list is written on the worker thread and read only inside the posted runnable
                // below.
                list = getListData(pageNo);
                MyApp.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loading_progressBar.setVisibility(View.GONE);
                        if (list == null) {
                            net_err_lay.setVisibility(View.VISIBLE);
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            adapter = new StrategyListViewAdapter(list, lv, StrategyListActivity.this);
                            // initFooterView returns one shared footer, so RefreshListTask shows
                            // and hides the same view that is attached here.
                            lv.addFooterView(initFooterView());
                            lv.setAdapter(adapter);
                            // The scroll listener is attached only after the adapter exists, so
                            // onScrollStateChanged does not run before data arrives.
                            lv.setOnScrollListener(StrategyListActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the head layout from item, passing this activity as the click listener; onClick
     * handles the ids forum_lay, list_bmp1 and gift_lay.
     */
    public void setHeadItem(Context mContext) {
        HomeAcitivitySoftLvItemNoDownloadLay.initHeadView(findViewById(R.id.soft_item_head_lay),
                mContext, item, this, StrategyListActivity.this);
    }

    /**
     * Posts pageSize 12, the page number and mGameId. It returns null when there is no response,
     * when flag is not "true" (after showing the server msg) or on any exception, such as a
     * missing key. It returns an empty list when results is empty. Entries for which compileItem
     * returns null are dropped, so a page can hold fewer than 12 items.
     */
    public List<StrategyItem> getListData(int pageNum) {
        List<StrategyItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("pageSize", "12"));                                            //每页大小
            param.add(new BasicNameValuePair("pageNo", pageNum + ""));                                            //页码
            param.add(new BasicNameValuePair("gameId", mGameId));                        // 查找游戏
            JSONObject resultObj = MyHttpClient.executePost("http://www.gamehub.example/api/game/strategy/showPage", param);
            if (resultObj != null) {                                        //请求成功
                if (resultObj.getString("flag").equals("true")) { //返回成功
                    JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
                    list = new ArrayList<StrategyItem>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            StrategyItem item = StrategyItem.compileItem(obj);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                } else {
                    ToolUtils.showmsg(resultObj.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same request pattern as getListData; it returns the SoftItem compiled from the "result"
     * object, or null on no response, a non-true flag or any exception.
     */
    public static SoftItem getItemData(String gameId) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("gameId", gameId));
            JSONObject resultObj = MyHttpClient.executePost("http://www.gamehub.example/api/gameGift/loadGameInfo", param);
            if (resultObj != null) {                                        //请求成功
                if (resultObj.getString("flag").equals("true")) { //返回成功
                    JSONObject obj = resultObj.getJSONObject("result");
                    return SoftItem.compileItem(obj);
                } else {
                    ToolUtils.showmsg(resultObj.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * One past the last visible position; for example, with first visible 5 and 8 visible rows it
     * is 13. The footer counts as a visible row.
     */
    int lastItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            //滑动到底部
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // adapter.getCount excludes the footer. With 12 rows, first visible 4 and 8
                // visible rows give 12 >= 12, so reaching the last row triggers the next page.
                if (lastItem >= adapter.getCount()) {
                    if (canpaging) {
                        new RefreshListTask().execute();                    //自动加载
                    }
                }
                // Runs on every idle state, whether or not a page load started.
                adapter.updateAllImg();
                break;
            default:
                break;
        }
    }

    //自动分页加载任务
    class RefreshListTask extends AsyncTask<Void, Void, List<StrategyItem>> {
        /**
         * Runs on the UI thread before the fetch: shows the loading footer and closes paging.
         */
        @Override
        protected void onPreExecute() {
            footerView.setVisibility(View.VISIBLE);
            canpaging = false;
        }

        @Override
        protected List<StrategyItem> doInBackground(Void... urls) {
            //1 获取数据

            return getListData(pageNo + 1);
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * With a non-empty page, pageNo advances and paging reopens if the adapter accepted the
         * rows. With a null (failed) page, or an empty page and no network, paging reopens so a
         * later scroll retries. With an empty page and the network up, paging stops as end of data.
         */
        protected void onPostExecute(List<StrategyItem> list) {
            footerView.setVisibility(View.INVISIBLE);
            if (list != null && list.size() > 0) {
                pageNo = pageNo + 1;
                if (adapter.addData(list)) {                            //添加成功
                    // Posted instead of called directly, so the image refresh runs in a later pass
                    // of the handler, after this callback returns.
                    MyApp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateAllImg();
                        }
                    });
                    canpaging = true;
                } else {
                    //add fail...
                    canpaging = false;
                }
            } else {
                //1如果列表已经没有数据,2如果>12的时候没有获取到数据
                if (list == null || !ToolUtils.checkNetworkAvailable()) {
                    canpaging = true;
                } else {
                    canpaging = false;
                }
            }
        }
    }

    /**
     * Inflates the footer once and returns the same instance on later calls.
     */
    private View initFooterView() {
        if (footerView == null) {
            footerView = View.inflate(this, R.layout.list_loading_gif, null);
        }
        return footerView;
    }


    public void head_left_click(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maintab_activity_head_search_btn:
                //搜索
                startActivity(SearchGamesActivity.getStartIntent(this, null, null));
                break;
            case R.id.forum_lay:
                Intent intent = ForumNewActivity.getStartIntent(this, item.getGameId(), item.getName());
                startActivity(intent);
                break;
            case R.id.list_bmp1:
                Intent intent2 = NewGameDetailActivity.getStartIntent(this, item.getGameId(), item.getName());
                startActivity(intent2);
                break;
            case R.id.gift_lay:
                IntentManager.goGameGiftList(this, item.getId());
                break;
            // Retries the initial load for page pageNo.
            case R.id.fail_btn:
                init();
                break;
        }
    }

    /**
     * 显示进度条
     */
    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        if (pd.isShowing() == false) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, so it is not left attached to a
        // finished window.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

}
