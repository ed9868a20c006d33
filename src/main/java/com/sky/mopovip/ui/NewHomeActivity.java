/*
 * Runs the home screen: an inflated content layout sits inside a pull-to-refresh XScrollView, and
 * a ContentHolder wires its views and keeps an ordered list of five section holders. Refresh,
 * resume, destroy and download events are fanned out to every holder in that list. A pull refresh
 * ends when the last section, the guess-game holder, reports it has finished; that callback stamps
 * the refresh time and stops the spinner. Download notices from the download manager are moved
 * onto the UI thread before being passed on. onCreate also schedules a delayed StartRecord task
 * and shows the onboarding guide or dialog.
 */
package com.sky.mopovip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ClientApi;
import com.ff.utils.ClientApi.ResultListener;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.GuideDialog;
import com.sky.maopao.thirdpay.StartRecord;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetPeopleSearchRequest;
import com.sky.mopovip.response.GetPeopleSearchResponse;
import com.sky.mopovip.ui.holder.BannerHolder;
import com.sky.mopovip.ui.holder.GuessGameLayoutHolder;
import com.sky.mopovip.ui.holder.NewHomeHolder;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovip.ui.holder.RecommedLayoutHolder;
import com.sky.mopovip.ui.holder.StartGameHolder;
import com.sky.mopovip.ui.holder.WebThemeHolder;
import com.sky.mopovip.ui.widght.XScrollView;
import com.sky.mopovip.ui.widght.XScrollView.IXScrollViewListener;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewHomeActivity extends Activity implements IXScrollViewListener {
	private static final String TAG = NewHomeActivity.class.getSimpleName();
	@ViewInject(R.id.scrollView) private XScrollView mScrollView;
	@ViewInject(R.id.goClassify_guide) private TextView classifyGuide;
	private RelativeLayout content;
	private ContentHolder holder;

	/**
	 * Stays null until mRecordTask runs 1500 ms after onCreate.
	 */
	private StartRecord mStartRecord = null;
	private Runnable mRecordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhome);
		InjectUtils.injectViews(this);
		content = (RelativeLayout) View.inflate(this, R.layout.new_home_content, null);
		holder = new ContentHolder(content);
		holder.initClickEvent();
		holder.initHolders();
		// Pull-down refresh is on and pull-up load is off, so onLoadMore never does any work.
		mScrollView.setContentView(content);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setIXScrollViewListener(this);
		// All three result callbacks are empty; only the request itself takes effect.
		ClientApi.checkSystemMsg(this, new ResultListener() {
			
			@Override
			public void onSuccessWithBundle(Bundle bnd) {
				
				
			}
			
			@Override
			public void onSuccess() {
				
				
			}
			
			@Override
			public void onFail(String errMsg) {
				
				
			}
		});
		// Builds the recorder, calls exitApp and then records once; removed in onDestroy, so it
		// never runs after an early close.
		mRecordTask = new Runnable() {
			@Override
			public void run() {
				mStartRecord = new StartRecord(NewHomeActivity.this);
				rd_exit();
				mStartRecord.record("st1", "str2", 1, 2);
			}
		};
		MyApp.handler.postDelayed(mRecordTask, 1500);
		// Starts the first load straight away instead of waiting for a pull.
		onRefresh();
		Log.i(TAG, "onCreate done");
		classifyGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.guideDone(DisplayUtil.getRootView(NewHomeActivity.this), R.id.guide_classify_layout);
				DataPoint.onEvent(DataPointEnum.EVENT11);
				IntentManager.goClassify(NewHomeActivity.this);
			}
		});
		// If the welcome guide was already shown, the classify guide appears at once; otherwise
		// the GuideDialog opens first and the classify guide appears when it closes.
		if (CommonUtils.hasGuided(DisplayUtil.getRootView(this), R.id.welcome_guide_layout)) {
			CommonUtils.showGuide(DisplayUtil.getRootView(this), R.id.guide_classify_layout);
		} else {
			new GuideDialog(this, new GuideDialog.DialogCloseListener() {
				@Override
				public void onDialogClose() {
					CommonUtils.showGuide(DisplayUtil.getRootView(NewHomeActivity.this),R.id.guide_classify_layout);
				}
			}).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before the holders are destroyed, so no download notice reaches a destroyed
		// holder.
		MyDownloadManager.getInstance(NewHomeActivity.this).unRegistNewHomeActivity();
		MyApp.handler.removeCallbacks(mRecordTask);
		holder.onDestroy();
		rd_start();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Registers on every resume, and onDestroy unregisters, so download notices arrive through
		// Download_Notify while the activity lives.
		MyDownloadManager.getInstance(this).registNewHomeActivity(this);
		ToolUtils.uploadInstalledApplications();
		holder.onResume();
		super.onResume();
		DataPoint.onPageStart(NewHomeActivity.class.getSimpleName());
		DataPoint.onResume(NewHomeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(NewHomeActivity.class.getSimpleName());
		DataPoint.onPause(NewHomeActivity.this);
	}
	
	private void rd_start() {
		// the recorder is only created after a delay, so it may not exist yet
		if (mStartRecord != null) {
			mStartRecord.startApp();
		}
	}

	private void rd_exit() {
		mStartRecord.exitApp();
	}

	private void setRefreshTime() {
		// Shows the time as month-day and 24-hour hour:minute, for example "03-05 15:07".
		mScrollView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	@Override
	public void onRefresh() {
		holder.onRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Owns the content views and the section holders. The list order fixes the order of refresh,
	 * resume, destroy and download calls.
	 */
	private class ContentHolder implements OnClickListener {
		@ViewInject(R.id.search_go_search) private TextView goSearch;
		@ViewInject(R.id.search_go_result) private ImageView goSearchResult;
		@ViewInject(R.id.goClassify) private TextView classify;
		@ViewInject(R.id.banner) private View bannerLayout;
		@ViewInject(R.id.listview) private RecyclerView listView;
		@ViewInject(R.id.startGame) private View startGame;
		@ViewInject(R.id.guessGameContent) private LinearLayout guessGameLayout;
		@ViewInject(R.id.recommendLayout) private LinearLayout recommendLayout;
		@ViewInject(R.id.everyonePlaying) private View everyonePlaying;
		private List<NewHomeHolder> listeners = new ArrayList<>();

		public ContentHolder(View p) {
			// Ignores p and injects from the outer content field, so onCreate must inflate content
			// before constructing this holder.
			InjectUtils.injectViews(this, content);
		}
		
		private void initClickEvent() {
			goSearch.setOnClickListener(this);
			goSearchResult.setOnClickListener(this);
			classify.setOnClickListener(this);
			everyonePlaying.setOnClickListener(this);
		}
		
		private void initHolders() {
			BannerHolder bHolder = new BannerHolder(NewHomeActivity.this, bannerLayout);
			listeners.add(bHolder);
			WebThemeHolder wHolder = new WebThemeHolder(NewHomeActivity.this, listView);
			listeners.add(wHolder);
			StartGameHolder startGameHolder = new StartGameHolder(NewHomeActivity.this, startGame);
			listeners.add(startGameHolder);
			RecommedLayoutHolder rLayoutHolder = new RecommedLayoutHolder(NewHomeActivity.this, recommendLayout);
			listeners.add(rLayoutHolder);
			GuessGameLayoutHolder gLayoutHolder = new GuessGameLayoutHolder(NewHomeActivity.this, guessGameLayout);
			// This holder is added last, and its finish callback ends the pull refresh started by
			// the scroll view.
			gLayoutHolder.setListener(new GuessGameLayoutHolder.OnLastRefreshFinishListener() {
				@Override
				public void OnLastRefreshFinish() {
					setRefreshTime();
					mScrollView.stopRefresh();
				}
			});
			listeners.add(gLayoutHolder);
		}
		
		/**
		 * Also fires one search-hint request, made right after the WebThemeHolder refreshes.
		 */
		private void onRefresh() {
			for (NewHomeHolder holder : listeners) {
				if (holder != null) {
					holder.onRefresh();
					if(holder instanceof WebThemeHolder){
						refreshSearch();
					}
				}
			}
		}

		private void onResume() {
			for (NewHomeHolder holder : listeners) {
				if (holder != null) {
					holder.onResume();
				}
			}
		}

		private void onDestroy() {
			for (NewHomeHolder onDestroyListener : listeners) {
				if(onDestroyListener!=null){
					onDestroyListener.onDestroy();
				}
			}
		}

		/**
		 * On success, the search box text becomes a game name from the server, and a search click
		 * sends that text as its query.
		 */
		private void refreshSearch() {
			Client.send(new GetPeopleSearchRequest(), GetPeopleSearchResponse.class, new MessageListener<GetPeopleSearchResponse>() {
				@Override
				public void onMessage(GetPeopleSearchResponse response) {
					if (response.getCode() == 200) {
						goSearch.setText(response.getResult().getGameName());
					} else {
						ToolUtils.showmsg(response.getMsg());
					}
				}
			});
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_go_search:
				DataPoint.onEvent(DataPointEnum.EVENT12);
				IntentManager.goSearch(NewHomeActivity.this, goSearch.getText().toString(), null);
				break;
			case R.id.search_go_result:
				DataPoint.onEvent(DataPointEnum.EVENT12);
				IntentManager.goSearch(NewHomeActivity.this, goSearch.getText().toString(), null);
				break;
			case R.id.goClassify:
				DataPoint.onEvent(DataPointEnum.EVENT11);
				IntentManager.goClassify(NewHomeActivity.this);
				break;
			case R.id.everyonePlaying:
				DataPoint.onEvent(DataPointEnum.EVENT8);
				IntentManager.goEveryoneIsPlaying(NewHomeActivity.this);
				break;
			}
		}

		/**
		 * Each item in the list is a NewHomeHolder and also takes download notices; null entries
		 * are skipped.
		 */
		public void Download_Notify(final DownLoadFile item) {
			for(OnDownLoadListener listener:listeners){
				if(listener!=null){
					listener.onDownLoadNotify(item);
				}
			}
		}
	}
	/*******guide msg********/
	void showGuidPop(){
		CommonUtils.showGuide(DisplayUtil.getRootView(NewHomeActivity.this), R.id.guide_classify_layout);
	}
	public static final String key1 = "welcome_to_sign_pop";
	/**
	 * Called by the download manager, possibly off the UI thread, so the fan-out goes through
	 * runOnUiThread.
	 */
	public void Download_Notify(final DownLoadFile item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				holder.Download_Notify(item);
			}
		});
	}
}
