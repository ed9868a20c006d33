/*
 * Base for the home-screen holders. It keeps the host activity and declares the resume, refresh
 * and destroy hooks that subclasses implement. It also provides a default download listener that
 * updates an injected download button and progress bar when an event matches the item tagged on
 * the button.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.download.DownLoadFile;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

public abstract class NewHomeHolder implements OnDownLoadListener{
	
	protected Activity activity;
	/**
	 * 下载按钮
	 */
	@ViewInject(R.id.download_btn)
	public TextView download_btn;
	/**
	 * 下载进度条
	 */
	@ViewInject(R.id.download_progress)
	public ProgressBar download_progress;
	
	public NewHomeHolder(Activity activity) {
		this.activity = activity;
	}
	
	public abstract void onResume();

	public abstract void onRefresh();
	
	public abstract void onDestroy();
	
	/**
     * 监听下载动作（更新下载按钮和下载进度）
     * @param Downloadfile
     */
	@Override
    public void onDownLoadNotify(DownLoadFile Downloadfile)
    {

        // If either view was not injected, the event is ignored instead of failing.
        if(download_btn == null || download_progress == null)
            return;
        SoftItem item = (SoftItem)download_btn.getTag();

        // Matching the tagged item's game id against the download's soft id limits updates to the
        // one item whose download changed.
        if (item != null && item.getGameId().equals(Downloadfile.getSoftId())){
            String downloadState = Downloadfile.getState();
            // A paused download shows its percentage (progress 42 shows "42%"). Every other state
            // shows the state text itself.
            if(downloadState.equals("暂停")){
                download_btn.setTextColor(Color.BLACK);
                download_btn.setText(Downloadfile.getProgresspercentage()+"%");
            }
            else{
                download_btn.setTextColor(Color.BLACK);
                download_btn.setText(downloadState);
            }
            // The progress bar is updated for every state, paused or not.
            download_progress.setProgress(Downloadfile.getProgresspercentage());
        }
    }
}
