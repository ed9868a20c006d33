/*
 * Loads one page of list items in the background and merges it into a pull-to-refresh adapter.
 * doInBackground posts the paging parameters as form fields and maps the JSON reply to a list of
 * the given type. onPostExecute then replaces or appends the adapter's content according to
 * pageNo, and advances the shared paging state for the next task.
 */
package com.sky.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.sky.mopovip.http.MyHttpClient;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对于分页的抽象的应用<br>
 *
 */
public class PaginTask<K> extends AsyncTask<Void, Void, List<K>>{

    /**
     * The same object the caller keeps; this task updates its hasMore and pageNo, so the next task
     * starts from the following page.
     */
    PaginParams paginParams;
    Context context;
    Class<?>  type;
    PullToRefreshAdapterViewBase pullToRefreshListView;
    CommonBaseAdapter<K>  commonBaseAdapter;
    String api;
    private boolean loadFailed;


    public PaginTask(Object params, String api, Context context, PullToRefreshAdapterViewBase pullToRefreshListView, CommonBaseAdapter<K>  commonBaseAdapter, Class<?> type){
        this.api = api;
        this.paginParams = (PaginParams)params;
        this.context = context;
        this.pullToRefreshListView = pullToRefreshListView;
        this.commonBaseAdapter = commonBaseAdapter;
        this.type = type;
    }

    @Override
    protected List<K> doInBackground(Void... params) {
        List<NameValuePair> nameValuePairs = TransFormUtil.Pojo2NVP(paginParams);
        JSONObject resultObj = null;
        try {
            resultObj = MyHttpClient.executePost("http://www.app.example/api/" + api, nameValuePairs);
            // A flag other than "true" returns null without setting loadFailed, and onPostExecute
            // then does nothing.
            if (resultObj.getString("flag").equals("true")) {
                JSONArray items;
                // topic-reply
                if (resultObj.isNull("result")){
                    items = resultObj.getJSONArray("infos");
                } else {
                    items = resultObj.getJSONObject("result").getJSONArray("results");
                }

                if(items != null){
                    return (List) TransFormUtil.toList(items.toString(), type);
                }
            }
            return null;
        } catch (Exception e) {
           e.printStackTrace();
           Log.e("SearchTask", ExceptionUtils.getFullStackTrace(e));
           loadFailed = true;
           return null;
        }
    }

    @Override
    protected void onPostExecute(List<K> page) {
        if(page != null){
            boolean notifyAppend = paginParams.pageNo > 1 ? true: false;
            // Example: with pageSize 10, a page of 10 items sets hasMore true and moves pageNo
            // from 1 to 2. A page of 7 items sets hasMore false and leaves pageNo as it is.
            paginParams.setHasMore(paginParams.pageSize <= page.size());
            // 在pageNo 大于1的时候append，或者清理了就可以
            if(notifyAppend){
             commonBaseAdapter.add(page);
            }else {
                commonBaseAdapter.clear();
                commonBaseAdapter.add(page);
            }

            if(paginParams.pageNo <=1 ){
                if(page.size() ==  0){
                    commonBaseAdapter.clear();
                }
            }
            if (paginParams.isHasMore()) {
                paginParams.pageNo++;
            }
            commonBaseAdapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        } else if (loadFailed) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
