/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.task): the base of the SDK's server tasks (the video
 * tasks in com.pc.android.video.task). A task names its url, name, method and parameters and parses the
 * server's answer in onResponse. The stand-in SDK serves its test videos itself and runs no task. */
package com.pc.android.core.task;

import android.content.Context;

import com.pc.android.core.callback.TaskListener;
import com.pc.android.core.http.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTask {

	/** Gets the items a list task has parsed. */
	public interface DataListener {
		void onDataLoaded(List<?> data);
	}

	protected final Context context;
	protected final TaskListener listener;
	protected DataListener dataListener;

	public BaseTask(Context context, TaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public BaseTask setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
		return this;
	}

	protected abstract void onResponse(Object result);

	protected abstract String getUrl();

	protected abstract String getTaskName();

	protected abstract HttpMethod getRequestMethod();

	protected Map<String, Object> getParams() {
		return new HashMap<String, Object>();
	}

	protected void onError(int code, Exception e) {
		if (listener != null) {
			listener.onError(code, e);
		}
	}
}
