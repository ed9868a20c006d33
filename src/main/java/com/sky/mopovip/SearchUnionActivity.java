/*
 * Searches a remote service for union items by keyword and shows the results in a paged list. A
 * tap on the search button stores the keyword, resets paging and runs getListData for page 1 on a
 * shared thread pool, then posts the result to the main thread to replace the adapter's data. When
 * the list stops scrolling with its last row in view, RefreshListTask fetches the next page and
 * appends it. The fields search_key, pageNo, searchId and canpaging are shared between these
 * paths; searchId lets a page result that arrives after a newer search be dropped.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.UnionListViewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公会搜索
 *
 */
public class SearchUnionActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    ImageView search_btn;
    EditText search_key_et;
    /**
     * The last submitted keyword; getListData reads it on background threads, so a later search
     * changes what an in-flight page task asks for.
     */
    String search_key;

    ListView lv;
    UnionListViewAdapter adapter;

    /**
     * Number of the last page loaded: next-page requests ask for pageNo + 1, and it only grows
     * when a non-empty page arrives.
     */
    int pageNo = 1;
    /**
     * Incremented on every new search, so a next-page task started for an earlier search can tell
     * that its result no longer applies.
     */
    int searchId = 0;
    List<UnionItem> list = new ArrayList<UnionItem>();

    private View footerView;
    /**
     * One past the last visible row. The invisible footer still takes layout space, so it counts
     * among the visible rows.
     */
    int lastItem;
    /**
     * Gate that stops a second page task from starting while one runs, and stops paging once the
     * results end.
     */
    boolean canpaging = true;

    /**
     * 加载更多
     */
    class RefreshListTask extends AsyncTask<Void, Void, List<UnionItem>> {
        /**
         * Captured when the task is built on the main thread, before execute, so it records the
         * search that was current when paging began.
         */
        final int taskSearchId = searchId;

        @Override
        protected void onPreExecute() {
            footerView.setVisibility(View.VISIBLE);
            // Cleared before the fetch so further idle scroll events cannot start overlapping page
            // requests.
            canpaging = false;
        }

        @Override
        protected List<UnionItem> doInBackground(Void... urls) {
            return getListData(pageNo + 1);
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(List<UnionItem> list) {
            // Hidden even for a stale result, because the footer belongs to the list and not to
            // one search.
            footerView.setVisibility(View.INVISIBLE);
            if (taskSearchId != searchId) {
                return;
            }
            if (list != null && list.size() > 0) {
                pageNo++;
                // A false return from addData ends paging for this search.
                if (adapter.addData(list)) {
                    // Image refresh is posted as a later main-thread message rather than run
                    // inline.
                    MyApp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateAllImg();
                        }
                    });
                    canpaging = true;
                } else {
                    canpaging = false;
                }

            } else {
                // A failed page, or an empty page while the network is down, keeps paging on, so
                // the next idle scroll retries. An empty page with the network up is treated as the
                // end of the results.
                if (list == null || !ToolUtils.checkNetworkAvailable()) {
                    canpaging = true;
                } else {
                    canpaging = false;
                }

            }
        }
    }

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_union_activity);
        ((TextView) findViewById(R.id.maintab_activity_head_middle))
                .setText("公会搜索");
        search_key_et = (EditText) findViewById(R.id.search_key_et);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new UnionListViewAdapter(list, lv, SearchUnionActivity.this,
                false);
        lv.addFooterView(initFooterView());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn: // 搜索
                search_key = search_key_et.getText().toString();
                if (search_key.length() > 0) {
                    // Bumping searchId makes any page task still in flight discard its result.
                    searchId++;
                    pageNo = 1;
                    canpaging = true;
                    showpd();
                    MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a pool thread and overwrites the list field; on failure it
                            // is null and the adapter keeps its previous rows.
                            list = getListData(pageNo);
                            MyApp.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (list != null) {
                                        adapter.setData(list);
                                        if (list.size() == 0) {
                                            ToolUtils.showmsg("无搜索结果");
                                        }
                                    }
                                    // Dismissed on every outcome, including a null result, so the
                                    // dialog never stays up after a failed request.
                                    pd.dismiss();
                                }
                            });

                        }
                    });
                } else {
                    ToolUtils.showmsg("请输入关键词");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blocking network call that must run off the main thread. Returns null when there is no
     * response, the flag is not "true", or an exception is thrown before the list is created.
     * Returns an empty list when the flag is "true" and no items parse. Items for which
     * compileItem returns null are skipped. Pages hold 12 items.
     */
    public List<UnionItem> getListData(int pageNo) {
        List<UnionItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("search", search_key));
            param.add(new BasicNameValuePair("pageNo", "" + pageNo));
            param.add(new BasicNameValuePair("pageSize", "" + 12));
            JSONObject resultObj = MyHttpClient
                    .executePost(
                            "http://www.service.example/app/society/searchSociety",
                            param);
            if (resultObj != null) {
                String flag = resultObj.getString("flag");
                // The flag is compared as the text "true", so a JSON boolean true also passes
                // after getString converts it.
                if (flag.equals("true")) {
                    JSONObject result = resultObj.getJSONObject("result");
                    JSONArray results = result.getJSONArray("results");
                    list = new ArrayList<UnionItem>();
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject obj = results.getJSONObject(i);
                            UnionItem unionItem = UnionItem.compileItem(obj);
                            if (unionItem != null) {
                                list.add(unionItem);
                            }
                        }
                    }

                } else {
                    String msg = resultObj.getString("msg");
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop still returns the items added so far, because
            // the list already exists.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // Example: 12 items loaded, first visible 5, 8 visible rows including the footer,
                // gives lastItem 13, which is at least 12, so the next page loads.
                if (lastItem >= adapter.getCount()) {
                    if (canpaging) {
                        new RefreshListTask().execute();
                    }

                }
                // Runs on every idle state, whether or not a page was requested.
                adapter.updateAllImg();
            }
            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * The footer is built once and starts INVISIBLE rather than GONE, so it keeps its height and
     * counts toward lastItem.
     */
    private View initFooterView() {
        if (footerView == null) {
            footerView = View.inflate(this, R.layout.list_loading_gif, null);
        }
        footerView.setVisibility(View.INVISIBLE);
        return footerView;
    }

    /**
     * One dialog is created lazily and reused; it is only shown when not already showing.
     */
    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(SearchUnionActivity.this, null, "请稍候...",
                    false, false, new DialogInterface.OnCancelListener() {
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

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so its window is not left
        // attached.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (adapter != null) {
            // Redraws rows on return to the screen without reloading data.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Has the public View-parameter signature Android requires for an onClick handler named in
     * layout XML.
     */
    public void head_left_click(View v){
        finish();
    }
}
