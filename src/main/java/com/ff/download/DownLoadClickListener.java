package com.ff.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.model.SoftItem;

import java.io.File;

/**
 * 游戏下载按钮的点击处理. The button's tag holds the SoftItem (set by initDownLoadLay); the button
 * text follows the download state kept by MyDownloadManager:
 * 下载 -> (初始等待/等待, 连接中) -> 暂停 (downloading, shown as "NN%") -> 继续 (paused) / 重试 (failed)
 * -> 安装 (downloaded) -> 打开 (installed). A tap does what the text says.
 */
public class DownLoadClickListener implements View.OnClickListener {

	/** 帮派游戏: the report of a finished download also carries the game id */
	private boolean isUnion;
	/**
	 * Where the button is, for the statistics: 1 极力推荐, 2 用户推荐, 3/4 大家都在玩, 5 猜你喜欢,
	 * 6 游戏分类, 7 搜索结果, 8 游戏任务, -1 not given.
	 */
	private int from = -1;

	public DownLoadClickListener(boolean isUnion) {
		this.isUnion = isUnion;
	}

	public DownLoadClickListener(boolean isUnion, int from) {
		this.isUnion = isUnion;
		this.from = from;
	}

	@Override
	public void onClick(View v) {
		SoftItem item = (SoftItem) v.getTag();
		if (item == null) {
			return;
		}
		Context context = v.getContext();
		if (ToolUtils.checkInstalled(context, item.getPackName())) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return;
		}
		MyDownloadManager manager = MyDownloadManager.getInstance(context);
		String softId = item.getId();
		DownLoadFile file = manager.getDownLoadFileTask(softId);
		if (file == null) {
			onEvent(item);
			manager.requestDownload(item, isUnion ? item.getGameId() : null);
			return;
		}
		String state = file.getState();
		if ("暂停".equals(state)) {
			// downloading: the button offers to pause
			manager.pauseDownload(softId);
		} else if ("继续".equals(state) || "重试".equals(state)) {
			manager.pauseDownLoadList.remove(softId);
			manager.retryDownLoadList.remove(softId);
			restart(manager, file);
		} else if ("安装".equals(state)) {
			if (file.getDownLoadPath() != null && new File(file.getDownLoadPath()).exists()) {
				ToolUtils.installApk(context, file.getDownLoadPath());
			} else {
				// the apk is gone: download it again
				manager.completeDownLoadList.remove(softId);
				file.setProgresspercentage(0);
				restart(manager, file);
			}
		} else if ("等待".equals(state) || "初始等待".equals(state)) {
			ToolUtils.showmsg("已在等待列表");
		}
	}

	private void restart(MyDownloadManager manager, DownLoadFile file) {
		file.isPause = false;
		file.isDelete = false;
		file.setState("等待");
		FileDB.getInstance(MyApp.getInstance()).updateFileDown(file);
		manager.notifyViewUpdateState(file);
		manager.checkDownLoadTask(file);
	}

	private void onEvent(SoftItem item) {
		DataPointEnum event;
		switch (from) {
		case 1:
			event = DataPointEnum.EVENT5;
			break;
		case 2:
			event = DataPointEnum.EVENT7;
			break;
		case 3:
		case 4:
			event = DataPointEnum.EVENT9;
			break;
		case 7:
			event = DataPointEnum.EVENT52;
			break;
		default:
			event = DataPointEnum.EVENT13;
			break;
		}
		DataPoint.onEvent(event, "游戏名", item.getName());
	}

	/**
	 * Binds a download button: the SoftItem goes into the button's tag, the listener is set, and
	 * the button and progress bar show the item's current state.
	 */
	public static void initDownLoadLay(Context context, SoftItem item, TextView download_btn,
			ProgressBar download_progress, View.OnClickListener listener, int textColor, int bgResId) {
		download_btn.setTag(item);
		download_btn.setOnClickListener(listener);
		download_btn.setBackgroundResource(bgResId);
		showState(context, item, download_btn, download_progress, textColor);
	}

	/**
	 * Shows the item's state again (for example after returning to a screen, when the game may
	 * have been installed meanwhile).
	 */
	public static void resetIfCanOpen(SoftItem item, TextView download_btn, ProgressBar download_progress,
			int textColor, int bgResId) {
		if (item == null || download_btn == null) {
			return;
		}
		download_btn.setBackgroundResource(bgResId);
		showState(MyApp.getInstance(), item, download_btn, download_progress, textColor);
	}

	private static void showState(Context context, SoftItem item, TextView download_btn,
			ProgressBar download_progress, int textColor) {
		if (ToolUtils.checkInstalled(context, item.getPackName())) {
			download_btn.setText("打开");
			download_btn.setTextColor(Color.WHITE);
			if (download_progress != null) {
				download_progress.setProgress(100);
			}
			return;
		}
		download_btn.setTextColor(textColor);
		DownLoadFile file = MyDownloadManager.getInstance(context).getDownLoadFileTask(item.getId());
		int progress = 0;
		if (file == null) {
			download_btn.setText("下载");
		} else {
			progress = file.getProgresspercentage();
			if ("暂停".equals(file.getState())) {
				download_btn.setText(progress + "%");
			} else {
				download_btn.setText(file.getState());
			}
		}
		if (download_progress != null) {
			download_progress.setProgress(progress);
		}
	}
}
