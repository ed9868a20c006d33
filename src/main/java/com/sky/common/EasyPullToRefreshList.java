/*
 * Connects a PullToRefreshListView to paged loading. Pulling down from the top reloads page one,
 * and reaching the last row loads the next page while hasMore holds. Both paths end in search(),
 * which starts a PaginTask on the app's core thread pool with the same request object, adapter and
 * list view. That request is shared state: this class resets pageNo and hasMore, and PaginTask
 * advances pageNo and recomputes hasMore after each successful load. The constructor loads
 * nothing, so callers call search() themselves for the first page.
 */
package com.sky.common;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.common.api.BaseListRequest;

/**
 * 封装简单的对于pulltoRefresh的上下拉刷新翻页操作.
 */
public class EasyPullToRefreshList<T> {


    /**
     * Held by reference and handed to every PaginTask, which casts it to PaginParams, so the
     * request passed in must be one; its pageNo and hasMore carry paging state between loads.
     */
    private BaseListRequest paginParams;
    private Class<?> type;
    private CommonBaseAdapter<T> commonBaseAdapter;
    /**
     * Read once from getURL() in the constructor, so later URL changes on the request are not seen
     * by search().
     */
    private String api;
    private View baseView;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Resets to page one without loading; unlike a pull-down refresh, the caller must call
     * search() afterwards.
     */
    public void setPageStateFirstPage() {
        paginParams.pageNo = 1;
        paginParams.setHasMore(true);
    }

    public EasyPullToRefreshList( int listID, View baseView, CommonBaseAdapter<T> adapter, BaseListRequest baseListRequest, Class<T> type){
        this.type = type;
        this.commonBaseAdapter = adapter;
        this.api = baseListRequest.getURL();
        this.baseView = baseView;
        this.paginParams = baseListRequest;
        pullToRefreshListView = (PullToRefreshListView) baseView.findViewById(listID);
        // Only the pull-down gesture is enabled; further pages come from the last-item listener
        // instead of a pull-up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnLastItemVisibleListener(onLastItemVisibleListenerDefault);
        pullToRefreshListView.setOnRefreshListener(onRefreshListenerDefault);
        getActualListView().setAdapter(adapter);
    }

    public ListView getActualListView(){
        return pullToRefreshListView.getRefreshableView();
    }



    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListenerDefault = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // hasMore turns false after PaginTask receives a page shorter than pageSize;
            // onRefreshComplete then ends any refreshing indicator without loading.
            if(!paginParams.isHasMore()){
                Toast.makeText(baseView.getContext(), "已经是最后一页", Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onRefreshComplete();
            }else{
                String label = DateUtils.formatDateTime(baseView.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                search();
            }

        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListenerDefault = new PullToRefreshBase.OnRefreshListener<ListView>(){


        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Update the LastUpdatedLabel
            String label = DateUtils.formatDateTime(baseView.getContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            paginParams.setPageNo(1);
            paginParams.setHasMore(true);
            // Do work to refresh the list here.
            search();
        }
    };

    public void search(){
        new PaginTask<T>(paginParams, api, baseView.getContext(), pullToRefreshListView, commonBaseAdapter, type )
                .executeOnExecutor(MyApp.getInstance().coreThreadPool, new Void[0]);
    }
}
