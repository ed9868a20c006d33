/*
 * Keeps one process-wide set of game downloads keyed by soft id, split across waiting, running,
 * retry, complete and pause maps, and pushes each state change to registered screens. The
 * constructor rebuilds these maps from the task rows in FileDB, so getInstance must be called with
 * a Context before any other method. A new request goes through requestDownload, which saves the
 * task and notifies screens, then checkDownLoadTask, which queues it and starts the oldest waiting
 * task while fewer than 10 run. Each started task gets a callback from startDownLoadTask; when it
 * fires, the task leaves the running map and the next waiting task is pulled. Failure and deletion
 * of a running task free its slot in the same way.
 */
package com.ff.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.GameListActivity;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.MyUnionActivity;
import com.sky.mopovip.SearchGameActivity;
import com.sky.mopovip.SearchGamesResultActivity;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.SubjectDetailActivity;
import com.sky.mopovip.UnionDetailActivity;
import com.sky.mopovip.UnionGiftsGamesListActivity;
import com.sky.mopovip.fragment.GameDetailFragment;
import com.sky.mopovip.fragment.GameTypeFragment;
import com.sky.mopovip.fragment.UnionGameDetailFragment;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.ui.NewHomeActivity;
import com.sky.mopovip.ui.holder.OnDownLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyDownloadManager {
	Context mContext;
	public static MyDownloadManager instance;
	/**
	 * Kept in insertion order so checkDownLoadTask can start the oldest waiting task by taking the
	 * first entry.
	 */
	private LinkedHashMap<String, DownLoadFile> waitingDownLoadFilesList;
	/**
	 * Its size is what checkDownLoadTask compares with the limit of 10, so an entry must be
	 * removed whenever a task stops running.
	 */
	public HashMap<String, DownLoadFile> downLoadingFilesList;
	public HashMap<String, DownLoadFile> retryDownLoadList;
	public HashMap<String, DownLoadFile> completeDownLoadList;
	public HashMap<String, DownLoadFile> pauseDownLoadList;
	/**
	 * Created anew each time the constructor runs; it is static, so it is reachable without the
	 * instance.
	 */
	public static ExecutorService pool;
	private static Map<String, Fragment> fragMap = new HashMap<String, Fragment>();

	private MyDownloadManager(Context context) {
		mContext = context;
		pool = Executors.newCachedThreadPool();
		// The maps have no initializers, so on a freshly built instance they are null and this
		// branch runs to load the saved tasks.
		if (waitingDownLoadFilesList == null || downLoadingFilesList == null
				|| retryDownLoadList == null) {
			List<DownLoadFile> downtasklist = FileDB.getInstance(context)
					.getDownloadTaskList();
			waitingDownLoadFilesList = new LinkedHashMap<String, DownLoadFile>();
			downLoadingFilesList = new HashMap<String, DownLoadFile>();
			retryDownLoadList = new HashMap<String, DownLoadFile>();
			completeDownLoadList = new HashMap<String, DownLoadFile>();
			pauseDownLoadList = new HashMap<String, DownLoadFile>();
			for (DownLoadFile d : downtasklist) {
				String state = d.getState();
				Log.i("aa", d.getSoftName() + state + d.getProgresspercentage());
				// Saved state strings pick the map a task returns to. "等待" and "初始等待" go back into
				// the queue in database order. "连接中" and "暂停" are restarted at once through
				// startDownLoadTask without passing the waiting queue. Any other state puts the
				// task in no map.
				if (state.equals("等待")|| state.equals("初始等待")) {
					waitingDownLoadFilesList.put(d.getSoftId(), d);
				} else if (state.equals("连接中") || state.equals("暂停")) {
					startDownLoadTask(d);
				} else if (state.equals("重试")) {
					retryDownLoadList.put(d.getSoftId(), d);
				} else if (state.equals("安装")) {
					completeDownLoadList.put(d.getSoftId(), d);
				} else if (state.equals("继续")) {
					pauseDownLoadList.put(d.getSoftId(), d);
				}
			}
		}
	}

	/**
	 * Synchronized so two threads can't build two managers; the Context passed on the first call
	 * is the one kept, and later contexts are ignored.
	 */
	public static synchronized MyDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyDownloadManager(context);
		}

		return instance;
	}

	/**
	 * Order matters: addDownTask stores the row and notifies screens before checkDownLoadTask
	 * queues the task. If the id is already waiting, the row is still written but the task is not
	 * queued a second time.
	 */
	public void requestDownload(SoftItem softItem, String gameId) {
		DownLoadFile downLoadFile = new DownLoadFile(mContext, softItem.getId(),
				gameId, softItem.getName(), softItem.getPic(),
				softItem.getDownUrl());
		addDownTask(downLoadFile, true);
		checkDownLoadTask(downLoadFile);
	}

	/**
	 * Notifies screens with the task's current state, then inserts its row into FileDB.
	 */
	public synchronized void addDownTask(DownLoadFile item,
			boolean isNeedUpUI) {
		notifyViewUpdateState(item);
		FileDB fservice = FileDB.getInstance(mContext);
		fservice.insertFileDown(item);
	}

	/**
	 * 下载失败
	 */
	public void downFail(DownLoadFile item,String hintMsg,boolean isNeedUpUI) {
		// The task moves from running to retry, and its freed slot is offered to the next waiting
		// task before screens are told and the hint message is shown.
		String id = item.getSoftId();
		FileDB.getInstance(mContext).updateFileDown(item);
		retryDownLoadList.put(id, item);
		downLoadingFilesList.remove(id);
		checkDownLoadTask(null);
		notifyViewUpdateState(item);
		ToolUtils.showmsg(hintMsg);
	}

	public synchronized void pauseDownload(final String softId) {
		// Only a task in the running map can be paused; a waiting, retry or complete id is left
		// untouched. The task is not moved to another map here.
		DownLoadFile df = downLoadingFilesList.get(softId);
		if (df != null) {
			df.Pause();
		}
	}

	public void deleteDownload(DownLoadFile item,boolean isNeedUpUI) {
		String softId=item.getSoftId();
		DownLoadFile df = downLoadingFilesList.get(softId);
		// A running task is stopped and its slot freed, so a waiting task can start. Otherwise the
		// task is taken off the waiting map. It is also taken off the retry, pause and complete maps.
		if (df != null) {
			df.delete();
			downLoadingFilesList.remove(softId);
			checkDownLoadTask(null);
		} else if (waitingDownLoadFilesList != null) {
			waitingDownLoadFilesList.remove(softId);
		}
		retryDownLoadList.remove(softId);
		pauseDownLoadList.remove(softId);
		completeDownLoadList.remove(softId);
		// The stored row, the preference entry keyed by the soft id and the file at the download
		// path are all removed, so nothing of the task remains on disk.
		FileDB.getInstance(mContext).deleteFileDownbyId(softId);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.remove(softId).commit();
		File file = new File(item.getDownLoadPath());
		if (file.exists())
			file.delete();
		// Screens are sent the task with state "安装", the same state update_pd treats as finished.
		if(isNeedUpUI){
			item.setState("安装");
			notifyViewUpdateState(item);
		}
	}
	
	/**
	 * 检查下载列表，开启下载线程
	 */
	public void checkDownLoadTask(final DownLoadFile downLoadFile) {
		// A null argument only tries to fill a free slot; a non-null one is first added to the
		// queue unless its id is already waiting, in which case a message is shown and nothing
		// starts.
		if (downLoadFile != null) {
			if (waitingDownLoadFilesList.get(downLoadFile.getSoftId()) != null) {
				ToolUtils.showmsg("已在等待列表");
				return;
			} else {
				waitingDownLoadFilesList
						.put(downLoadFile.getSoftId(), downLoadFile);
				
			}
		}
		// At most one task starts per call. With 10 running and 3 waiting nothing starts; when one
		// finishes, its callback drops the count to 9 and this call starts the first waiting task,
		// bringing it back to 10.
		if (downLoadingFilesList.size() < 10 && waitingDownLoadFilesList.size() > 0) {
			DownLoadFile downLoadFileTask = waitingDownLoadFilesList
					.entrySet().iterator().next().getValue();
			waitingDownLoadFilesList.remove(downLoadFileTask.getSoftId());
			startDownLoadTask(downLoadFileTask);
		}
	}

	/**
	 * 开始下载任务，完成后检查等待列表
	 */
	public void startDownLoadTask(final DownLoadFile downLoadFile) {
		// Put in the running map before the thread starts so the count already includes it when
		// the next check runs.
		downLoadingFilesList.put(downLoadFile.getSoftId(), downLoadFile);
		// The callback is handed to downLoadFileThread; when it fires, the task leaves the running
		// map and one waiting task is pulled, which keeps the queue moving without a separate
		// scheduler.
		downLoadFile.downLoadFileThread(new downOverCallback() {
			
			@Override
			public void callback() {
				downLoadingFilesList.remove(downLoadFile.getSoftId());
				checkDownLoadTask(null);
			}
		});
	}

	/**
	 * 得到当前下载的某个任务
	 * 
	 * @param softId
	 * @return
	 */
	public DownLoadFile getDownLoadFileTask(String softId) {
		// Looks in running, waiting, complete, pause and retry order and returns the first hit, or
		// null if the id is in none of them.
		return downLoadingFilesList.get(softId) != null ? downLoadingFilesList
				.get(softId) : waitingDownLoadFilesList.get(softId) != null ? waitingDownLoadFilesList
				.get(softId)
				: completeDownLoadList.get(softId) != null ? completeDownLoadList
						.get(softId) : pauseDownLoadList.get(softId) != null ? pauseDownLoadList
						.get(softId)
						: retryDownLoadList.get(softId) != null ? retryDownLoadList
								.get(softId) : null;
	}

	/**
	 * One slot per screen: registering replaces any earlier reference of that type, and
	 * unregistering sets the slot to null so notifyViewUpdateState skips it.
	 */
	private SearchGamesResultActivity searchGamesResultActivity;
	UnionGameDetailFragment unionGameDetailFragment;
	GameNewsDetailActivity gameNewsDetailActivity;
	SearchGameActivity searchGameActivity;
	StrategyDetailActivity strategyDetailActivity;
	GameDetailFragment gameDetailFragment;
	GameTypeFragment gameTypeFragmentAll;
	GameTypeFragment gameTypeFragmentHot;
	GameTypeFragment gameTypeFragmentNew;
	GameListActivity gameListActivity;
	SubjectDetailActivity subjectDetailActivity;
	UnionGiftsGamesListActivity unionGiftsGamesListActivity;
	GiftsGameListActivity giftsGameListActivity;
	MyUnionActivity myUnionActivity;
	UnionDetailActivity unionDetailActivity;
	NewHomeActivity homeActivity;
	/**
	 * Progress dialog that receives the percentage of each notified item rather than a
	 * Download_Notify call.
	 */
	ProgressDialog update_pd;

	public void registSearchGamesResultActivity(
			SearchGamesResultActivity searchGamesResultActivity) {
		this.searchGamesResultActivity = searchGamesResultActivity;
	}

	public void unRegistSearchGamesResultActivity() {
		searchGamesResultActivity = null;
	}

	public void registUnionGameDetailFragment(
			UnionGameDetailFragment unionGameDetailFragment) {
		this.unionGameDetailFragment = unionGameDetailFragment;
	}

	public void unRegistUnionGameDetailFragment() {
		this.unionGameDetailFragment = null;
	}

	public void registGameNewsDetailActivity(
			GameNewsDetailActivity gameNewsDetailActivity) {
		this.gameNewsDetailActivity = gameNewsDetailActivity;
	}

	public void unRegistGameNewsDetailActivity() {
		gameNewsDetailActivity = null;
	}

	public void registSearchGameActivity(SearchGameActivity searchGameActivity) {
		this.searchGameActivity = searchGameActivity;
	}

	public void unRegistSearchGameActivity() {
		this.searchGameActivity = null;
	}

	public void registStrategyDetailActivity(
			StrategyDetailActivity strategyDetailActivity) {
		this.strategyDetailActivity = strategyDetailActivity;
	}

	public void unRegistStrategyDetailActivity() {
		this.strategyDetailActivity = null;
	}

	public void registGameDetailFragment(GameDetailFragment gameDetailFragment) {
		this.gameDetailFragment = gameDetailFragment;
	}

	public void unRegistGameDetailFragment() {
		this.gameDetailFragment = null;
	}

	public void registGameTypeFragmentAll(GameTypeFragment gameTypeFragment) {
		this.gameTypeFragmentAll = gameTypeFragment;
	}

	public void unRegistGameTypeFragmentAll() {
		this.gameTypeFragmentAll = null;
	}

	public void registGameTypeFragmentHot(GameTypeFragment gameTypeFragment) {
		this.gameTypeFragmentHot = gameTypeFragment;
	}

	public void unRegistGameTypeFragmentHot() {
		this.gameTypeFragmentHot = null;
	}

	public void registGameTypeFragmentNew(GameTypeFragment gameTypeFragment) {
		this.gameTypeFragmentNew = gameTypeFragment;
	}

	public void unRegistGameTypeFragmentNew() {
		this.gameTypeFragmentNew = null;
	}

	public void registNewGameListActivity(GameListActivity gameListActivity) {
		this.gameListActivity = gameListActivity;
	}

	public void unRegistNewGameListActivity() {
		this.gameListActivity = null;
	}

	public void regisSubjectDetailActivity(
			SubjectDetailActivity subjectDetailActivity) {
		this.subjectDetailActivity = subjectDetailActivity;
	}

	public void unRegistSubjectDetailActivity() {
		this.subjectDetailActivity = null;
	}

	public void registUnionGiftsGamesListActivity(
			UnionGiftsGamesListActivity unionGiftsGamesListActivity) {
		this.unionGiftsGamesListActivity = unionGiftsGamesListActivity;
	}

	public void unRegistUnionGiftsGamesListActivity() {
		this.unionGiftsGamesListActivity = null;
	}

	public void registGiftsGameListActivity(
			GiftsGameListActivity giftsGameListActivity) {
		this.giftsGameListActivity = giftsGameListActivity;
	}

	public void unRegistGiftsGameListActivity() {
		this.giftsGameListActivity = null;
	}

	public void registMyUnionActivity(MyUnionActivity myUnionActivity) {
		this.myUnionActivity = myUnionActivity;
	}

	public void unRegistMyUnionActivity() {
		this.myUnionActivity = null;
	}

	public void registUnionDetailActivity(
			UnionDetailActivity unionDetailActivity) {
		this.unionDetailActivity = unionDetailActivity;
	}

	public void unRegistUnionDetailActivity() {
		this.unionDetailActivity = null;
	}

	public void registHomeActivity(NewHomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public void unRegistHomeActivity() {
		this.homeActivity = null;
	}

	public void registUpdate_pd(ProgressDialog update_pd) {
		this.update_pd = update_pd;
	}

	public void unRegistUpdate_pd() {
		this.update_pd = null;
	}

	// Screens register and unregister on the main thread while downloads notify from their own
	// threads, so the loop in notifyViewUpdateState walks a copy.
	private List<OnDownLoadListener> listeners = new CopyOnWriteArrayList<OnDownLoadListener>();

	/**
	 * The contains check keeps a listener from being added twice, so each listener is notified
	 * once per change.
	 */
	public void registerOnDownLoadListener(OnDownLoadListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterOnDownLoadListener(OnDownLoadListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	/**
	 * Calls every registered screen that is not null, then the update dialog, then each listener,
	 * all with the same item.
	 */
	public void notifyViewUpdateState(DownLoadFile item) {
		if(homeActivity!=null){
			homeActivity.Download_Notify(item);
		}
		if (gameListActivity != null) {
			gameListActivity.Download_Notify(item);
		}
		if (gameTypeFragmentAll != null) {
			gameTypeFragmentAll.Download_Notify(item);
		}
		if (gameTypeFragmentHot != null) {
			gameTypeFragmentHot.Download_Notify(item);
		}
		if (gameTypeFragmentNew != null) {
			gameTypeFragmentNew.Download_Notify(item);
		}
		if (gameDetailFragment != null) {
			gameDetailFragment.Download_Notify(item);
		}
		if (searchGameActivity != null) {
			searchGameActivity.Download_Notify(item);
		}
		if (strategyDetailActivity != null) {
			strategyDetailActivity.Download_Notify(item);
		}
		if (unionDetailActivity != null) {
			unionDetailActivity.Download_Notify(item);
		}
		if (myUnionActivity != null) {
			myUnionActivity.Download_Notify(item);
		}
		if (giftsGameListActivity != null) {
			giftsGameListActivity.Download_Notify(item);
		}
		if (unionGiftsGamesListActivity != null) {
			unionGiftsGamesListActivity.Download_Notify(item);
		}
		if (gameNewsDetailActivity != null) {
			gameNewsDetailActivity.Download_Notify(item);
		}
		if (unionGameDetailFragment != null) {
			unionGameDetailFragment.Download_Notify(item);
		}
		if (searchGamesResultActivity != null) {
			searchGamesResultActivity.Download_Notify(item);
		}
		if (subjectDetailActivity != null) {
			subjectDetailActivity.Download_Notify(item);
		}
		// The dialog takes the item's percentage and is dismissed once the item's state is "安装".
		if (update_pd != null) {
			update_pd.setProgress(item.getProgresspercentage());
			if (item.getState().equals("安装")) {
				update_pd.dismiss();
			}
		}
		if (newHomeActivity!=null) {
			newHomeActivity.Download_Notify(item);
		}
		for (OnDownLoadListener listener : listeners) {
			if (listener != null) {
				listener.onDownLoadNotify(item);
			}
		}
	}

	/**
	 * Callback passed to DownLoadFile.downLoadFileThread; the one built in startDownLoadTask frees
	 * the task's running slot and starts the next waiting task.
	 */
	public interface downOverCallback {
		/**
		 * 下载完成的方法
		 */
		void callback();
	}

	/**
	 * A second NewHomeActivity slot, separate from homeActivity and set through
	 * registNewHomeActivity; notifyViewUpdateState calls both slots when both are set.
	 */
	NewHomeActivity newHomeActivity;

	public void registNewHomeActivity(NewHomeActivity newHomeActivity) {
		this.newHomeActivity = newHomeActivity;
	}

	
	public void unRegistNewHomeActivity() {
		this.newHomeActivity = null;
	}
}
