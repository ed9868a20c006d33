/* Stand-in for the Pingcoo video-ad SDK (com.pc.android.video.api): the answer to PingcooVideo.requestVideoInfo. */
package com.pc.android.video.api;

import java.util.List;

public interface RequestVideoInfoListener {

	void onRequestSuccess(List<VideoInfo> videoInfos);

	void onRequestFail();
}
