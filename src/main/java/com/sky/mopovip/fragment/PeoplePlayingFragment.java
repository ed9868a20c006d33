/*
 * Shows a paged game list in one of two modes chosen by downOrAt, with XListView pull-to-refresh
 * and automatic load-more. onRefresh and onLoadMore set pageNo and isReresh, then fillData sends
 * the request through Client. Its listener either replaces the list or appends the new page, then
 * pushes the list to the adapter. The adapter also listens to the download manager from onCreate
 * until onDestroy.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ff.application.MyApp;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetSearchGameByDownOrAtRequest;
import com.sky.mopovip.response.GetSearchByDownOrAtResponse;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.adapter.GameAdapter;
import com.sky.mopovip.ui.widght.XListView;
import com.sky.mopovipandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最多在玩以及最多下载的游戏列表(公用一个fragment)
 */
public class PeoplePlayingFragment extends BaseFragment implements
        XListView.IXListViewListener {
	Context mContext;
	// 根view
	private View mRootView;
	// 列表
	private XListView mListView;
	// adapter
	private GameAdapter mGameAdapter;
	// 游戏实体
	private List<GameItem> mGameList;
	// 参数值 0表示下载最多，1表示在玩最多
	private String downOrAt = "1";
	// 页码、每页数量
	private int pageNo =1, pageSize = 12;
	//标志是否是刷新
	private boolean isReresh = true;
	/**
	 * 实例化Fragment
	 */
	public static PeoplePlayingFragment newInstance(String downOrAt) {
		PeoplePlayingFragment f = new PeoplePlayingFragment();
		Bundle b = new Bundle();
		b.putString("downOrAt", downOrAt);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is used without a null check, so the fragment must be created through
		// newInstance.
		downOrAt = getArguments().getString("downOrAt");
		// 加载页面
		mRootView = View.inflate(mContext, R.layout.most_download_fragment, null);
		// 初始化listView
		mListView = (XListView) mRootView.findViewById(R.id.listView);
		mGameAdapter = new GameAdapter(mContext,downOrAt);
		// The adapter receives download events until onDestroy unregisters it.
		MyDownloadManager.getInstance(mContext).registerOnDownLoadListener(mGameAdapter);
		mGameAdapter.setShowPosition(true);
		mListView.setXListViewListener(this);
		// The pull header shows the time of the last refresh.
		mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA).format(new Date()));
		mListView.setAdapter(mGameAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setPullLoadEnable(true);
		// Only mode "0" starts loading as soon as it is created; mode "1" waits for initFragment.
		if ("0".equals(downOrAt)) {
			mListView.autoRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mRootView;
	}

	@Override
	public void initFragment() {
		uninit = false;
		// The pool task does no work of its own. It only posts fillData back to the main handler,
		// so the request is sent from the main thread with the current pageNo and isReresh.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						fillData();
					}
				});

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyDownloadManager.getInstance(mContext).unRegisterOnDownLoadListener(mGameAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
    /**
     * 请求当前页的游戏列表并填充
     */
    private void fillData() {
            GetSearchGameByDownOrAtRequest request = new GetSearchGameByDownOrAtRequest();
            request.setPageNo(pageNo);
            request.setPageSize(pageSize);
            request.setDownOrAt(downOrAt);
            Client.send(request, GetSearchByDownOrAtResponse.class, new MessageListener<GetSearchByDownOrAtResponse>(){

				@Override
				public void onMessage(GetSearchByDownOrAtResponse response) {
					// Stops the refresh header on both success and failure.
					mListView.stopRefresh();
					if(response.getCode() == 200){
						// A refresh or the first response replaces the list; a load-more appends
						// to it.
						if(mGameList == null || isReresh){
							mGameList = response.getResult();
						}else{
							mGameList.addAll(response.getResult());
						}
						mGameAdapter.notifyDataSetChanged(mGameList);
					}else{
						// onLoadMore has already advanced pageNo, so a failed load-more steps it
						// back. From page 2, a failure at page 3 returns pageNo to 2, and the next
						// load-more asks for page 3 again.
						if(!isReresh)pageNo--;
						ToolUtils.showmsg(response.getMsg());
					}
				}
            	
            });
            
    }
	@Override
	public void onRefresh() {
		isReresh = true;
		// Resetting to page 1 together with isReresh makes the response replace the list instead
		// of appending to it.
		pageNo = 1;
		mListView.setRefreshTime(new SimpleDateFormat(
					"MM-dd HH:mm",Locale.CHINA).format(new Date()));
		fillData();
	}

	@Override
	public void onLoadMore() {
		isReresh = false;
		// Incremented before the request; fillData rolls it back on failure.
		pageNo ++;
		fillData();
	}

}
