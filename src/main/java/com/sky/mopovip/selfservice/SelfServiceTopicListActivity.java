/*
 * Lists self-service topics. onCreate binds an EasyCommonList to R.id.list with the topic-list
 * endpoint and null params, parses each JSON response with GsonUtil into SelfServiceListResp, and
 * renders each topic's title. Tapping a row opens that topic's detail screen through
 * IntentManager, passing the topic id.
 */
package com.sky.mopovip.selfservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sky.common.DisplayUtil;
import com.sky.mopovip.earning.EasyCommonList;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.selfservice.SelfServiceListResp;
import com.sky.mopovip.pojo.selfservice.Topic;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.json.JSONObject;

public class SelfServiceTopicListActivity extends Activity{
	
	private static final String API = "/selfservice/topiclist";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_list);
		
		View root = DisplayUtil.getRootView(this);

		new EasyCommonList<Topic>(root, R.id.list, R.layout.activity_artical_list_item, API, null){

			@Override
			public List<Topic> jsonToList(JSONObject json) throws Exception {
				SelfServiceListResp resp = GsonUtil.toObject(json.toString(), SelfServiceListResp.class);
				return resp.getTopicList();
			}

			@Override
			public void processView(View convertView, final Topic item, int position) {
				DisplayUtil.setHolderText(convertView, R.id.title, false, item.getTitle());
				
				// A new listener is set every time a row is rendered. It replaces any listener
				// left on a recycled convertView, so a tap always opens the topic now shown in
				// that row.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						IntentManager.openSelfServiceDetail(SelfServiceTopicListActivity.this, item.getId());
					}
				});
			}

			@Override
			public void onPostCallBack() {}
			
		}.init();
		
	}
	
	/**
	 * Public, with a single View parameter, matching the android:onClick handler signature; it
	 * closes the activity.
	 */
	public void head_left_click(View view){
		finish();
	}

}
