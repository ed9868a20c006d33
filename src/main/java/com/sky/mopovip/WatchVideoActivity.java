/*
 * Shows a grid of videos from the application-wide list held by MyApp, with each cell giving a
 * name, a duration, a thumbnail and a fixed reward label. Tapping a thumbnail asks the video SDK
 * singleton to play that video. When the SDK reports a successful show, a GetGoldRewardTask posts
 * a reward request of 200 on the shared core thread pool, then shows a gold toast or the server's
 * message on the UI thread.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.api.VideoPlayListener;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.api.WatchVideoRewardRequest;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 观看视频页面
 */
public class WatchVideoActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.watch_video_list)
	private GridView mVideoListView;
	
	/**
	 * Read once, when the activity object is built; the adapter keeps this same reference, so it
	 * sees whatever list MyApp held at that moment.
	 */
	List<VideoInfo> mVideoList = MyApp.getInstance().getmVideoList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_video_activity);
		// Nothing else in this class assigns mVideoListView, so init must run after this call.
		InjectUtils.injectViews(this);
		init();
	}

	public static Intent getStartIntent(Activity activity) {
		return new Intent(activity, WatchVideoActivity.class);
	}
	
	
	public void init() {
		mVideoListView.setAdapter(new MyVideoAdapter(mVideoList));
	}

	//设置各种点击事件
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch(id) {
		default:
			break;
		}
	}

	/**
	 * Returns the hour part as the fixed text "00". At 60 seconds or more, minutes and seconds are
	 * each zero-padded: 125 gives minute 2 and second 5, so "00:02:05". Below 60, the seconds are
	 * appended as they are, so 45 gives "00:00:45".
	 */
	private String getDuration(final int duration) {
		String result = "";
		if(duration < 60) {
			result = "00:00:" + duration;
		}else {
			int minute = duration / 60;
			int second = duration % 60;
			String minuteText = minute >= 10 ? String.valueOf(minute) : ("0" + minute);
			String secondText = second >= 10 ? String.valueOf(second) : ("0" + second);
			
			result = "00:" + minuteText+":"+secondText;
		}
		
		return result;
	}

	public class MyVideoAdapter extends BaseAdapter {
		private List<VideoInfo> mList;

		public MyVideoAdapter(List<VideoInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VideoInfo videoInfo = mList.get(position);
			// Recycled cells are reused, and the big item layout is inflated only when the grid
			// supplies no view.
			if (convertView == null) {
				convertView = View.inflate(WatchVideoActivity.this, R.layout.video_item_big, null);
			}

			DisplayUtil.setHolderText(convertView, R.id.videoName, false, videoInfo.getVideoName());
			DisplayUtil.setHolderText(convertView, R.id.videoReward, false, "+200金币");

			final ImageView videoItemView = (ImageView) convertView.findViewById(R.id.videoItem);
			
			DisplayUtil.setHolderText(convertView, R.id.videoDuration, false, getDuration(videoInfo.getVideoDuration()));
			
			if (!ToolUtils.isEmpty(videoInfo.getVideoThumbUrl())) {
				Picasso.with(WatchVideoActivity.this).load(videoInfo.getVideoThumbUrl())
						.resize(getResources().getDisplayMetrics().widthPixels,DisplayUtil.dip2px(WatchVideoActivity.this, 200.0f)).error(R.drawable.default_pic)
						.centerInside().into(videoItemView);
			}
			
			// A new listener is set on each getView call, so a recycled cell plays the video of
			// its current item.
			videoItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PingcooVideo.getInstance().play(WatchVideoActivity.this, videoInfo.getVideoId(), new VideoPlayListener() {
						
						// The reward is requested only after a successful show; both failure
						// callbacks just show a message.
						@Override
						public void onVideoShowSuccess() {
							GetGoldRewardTask task = new GetGoldRewardTask();
							task.start();
						}
						
						@Override
						public void onVideoShowFail() {
							ToolUtils.showmsg("播放失败或奖励次数已用完");
						}
						
						@Override
						public void onVideoRequestFail() {
							ToolUtils.showmsg("视频请求失败");
						}
					});
				}
			});
			return convertView;
		}
	}
	
	/**
	 * start runs the task on the application's core thread pool rather than the default AsyncTask
	 * executor.
	 */
	public class GetGoldRewardTask extends AsyncTask<Void, Void, JSONObject> {
		public void start() {
			// 采用公共核心线程池处理
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Any exception leaves object null, which onPostExecute reports as a failed claim.
			JSONObject object = null;
			try {
				WatchVideoRewardRequest model = new WatchVideoRewardRequest(200);
				object = MyHttpClient.executePost(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// 请求失败时没有结果
			if (result == null) {
				ToolUtils.showmsg("奖励领取失败");
				return;
			}
			String resultJson = result.toString();
			// The "flag" value decides the outcome: "false" shows the server's "msg", "true" shows
			// a +200 gold toast for 1000 ms, and any other value shows nothing.
			String flag = GsonUtil.getNodeAsString(resultJson, "flag");
			BaseResp baseResp = GsonUtil.toObject(result.toString(), BaseResp.class);
			if (StringUtils.equals(flag, "false")) {
				String msg = GsonUtil.getNodeAsString(resultJson, "msg");
				ToolUtils.showmsg(msg);
			} else if (StringUtils.equals(flag, "true")) {
				GoldChangedToast toast = new GoldChangedToast(WatchVideoActivity.this, "+200", 1000, GoldChangedToast.type_add);
				toast.show();
			} else {
				super.onPostExecute(result);
			}

		}
	}

	public void head_left_click(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The SDK singleton is released before super.onDestroy.
		PingcooVideo.getInstance().destory();
		super.onDestroy();
	}
	
}
