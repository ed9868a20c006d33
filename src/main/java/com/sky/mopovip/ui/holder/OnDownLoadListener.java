/*
 * Callback that receives a download file's progress or state change.
 */
package com.sky.mopovip.ui.holder;

import com.ff.download.DownLoadFile;

public interface OnDownLoadListener {

	public void onDownLoadNotify(DownLoadFile data);

}
