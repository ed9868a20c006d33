/*
 * Wires a PullToRefreshGridView in a given layout to a paged list request. The constructor finds
 * the grid, allows pulling only from the top, attaches the adapter and registers two listeners.
 * Pulling down resets the request to page 1 and searches. Reaching the last item searches again
 * unless the request reports no more pages. Each search starts a PaginTask on the app's core
 * thread pool with the shared request, grid and adapter, so the request object carries paging
 * state between calls. Nothing loads until search() is called.
 */
package com.sky.common;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.common.api.BaseListRequest;

public class EasyPullToRefreshGrid<T> {
    private PullToRefreshGridView pullToRefreshGridView;
    private CommonBaseAdapter<T> commonBaseAdapter;
    private String api;
    private View baseView;
    private BaseListRequest baseListRequest;
    Class<?> type;

    public CommonBaseAdapter<T> getCommonBaseAdapter() {
        return commonBaseAdapter;
    }

    /**
     * baseListRequest must be non-null, and the id must name a PullToRefreshGridView inside
     * baseView. The listeners registered here are field initializers, which Java runs before this
     * body, so they are already set.
     */
    public EasyPullToRefreshGrid(int pullToRefreshGridViewId, View baseView, CommonBaseAdapter<T> commonBaseAdapter,BaseListRequest baseListRequest, Class<?> type) {
        this.type = type;
        this.commonBaseAdapter = commonBaseAdapter;
        this.api=baseListRequest.getURL();
        this.baseView = baseView;
        this.baseListRequest=baseListRequest;
        pullToRefreshGridView = (PullToRefreshGridView) baseView.findViewById(pullToRefreshGridViewId);
        // PULL_FROM_START disables pulling from the bottom; further pages come only from the
        // last-item listener.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshGridView.setOnLastItemVisibleListener(onLastItemVisibleListenerDefault);
        pullToRefreshGridView.setOnRefreshListener(onRefreshListenerDefault);
        getActualGridView().setAdapter(commonBaseAdapter);
    }

    public GridView getActualGridView(){
        return pullToRefreshGridView.getRefreshableView();
    }

    public PullToRefreshGridView getPullToRefreshListView(){
        return pullToRefreshGridView;
    }


    /**
     * Each call creates a fresh PaginTask, because an AsyncTask instance can be executed only
     * once.
     */
    public void search() {
        PaginTask task=new PaginTask(baseListRequest, api, baseView.getContext(), pullToRefreshGridView, commonBaseAdapter,type);
        task.executeOnExecutor(MyApp.getInstance().coreThreadPool, new Void[0]);
    }

    private PullToRefreshBase.OnRefreshListener<GridView> onRefreshListenerDefault = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The label shows the current time in abbreviated date and time form.
                String label = DateUtils.formatDateTime(baseView.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                baseListRequest.setPageNo(1);//刷新的时候将pageNo设置为1
                baseListRequest.setHasMore(true);//刷新的时候将hasMore设为true，否则下一次就会判断hasMore为false而不再执行
                search();
        }
    };
    PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListenerDefault=new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
           // When no pages remain, the user gets a toast and any visible refresh indicator is
           // dismissed instead of a new request being sent.
           if(!baseListRequest.isHasMore()){
               Toast.makeText(baseView.getContext(), "已经是最后一页", Toast.LENGTH_SHORT).show();
               pullToRefreshGridView.onRefreshComplete();
           }else {
               String label = DateUtils.formatDateTime(baseView.getContext(), System.currentTimeMillis(),
                       DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                               | DateUtils.FORMAT_ABBREV_ALL);
               pullToRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
               search();
           }
        }
    };
}
