/*
 * Lists limited-time game tasks. An EasyCommonList bound to the list view fetches the limitTasks
 * endpoint with PaginParams(1, 1000), turns each JSON answer into GameAndTaskInfo items through
 * GameTasksPage, and fills one row per item. Tapping a row records an analytics event and opens
 * the game's page through the task entry of IntentManager.
 */
package com.sky.mopovip.newgame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.PaginParams;
import com.sky.mopovip.earning.EasyCommonList;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.gametask.GameAndTaskInfo;
import com.sky.mopovip.pojo.gametask.GameTasksPage;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.json.JSONObject;

public class LimitedTaskActivity extends Activity {
	View root;
	private static final String api = "plat/gametask/limitTasks";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limited_task_activity);
		root = DisplayUtil.getRootView(this);
		EasyCommonList<GameAndTaskInfo> easyCommonList = new EasyCommonList<GameAndTaskInfo>(
				root, R.id.list, R.layout.limited_task_item, api,
				new PaginParams(1, 1000)) {
			@Override
			public void onPostCallBack() {
			}

			@Override
			public List<GameAndTaskInfo> jsonToList(JSONObject json)
					throws Exception {
				// Any parse failure propagates out of jsonToList, which is declared to throw.
				GameTasksPage page = GsonUtil.toObject(json.toString(), GameTasksPage.class);
				return page.getTaskInfos();
			}

			@Override
			public void processView(final View convertView,
					final GameAndTaskInfo item, int position) {
				DisplayUtil.setImage(
						getApplicationContext(),
						item.getHeadPic(),
						DisplayUtil.ViewHolder.get(convertView, R.id.head,
								ImageView.class));
				DisplayUtil.setHolderText(convertView, R.id.line1left, false,
						item.getGameName());
				DisplayUtil.setHolderText(convertView, R.id.size, false,
						item.getSize());
				// The limit is filled into the limited format string as text, so a limit of 5 is
				// passed as "5".
				DisplayUtil.setHolderText(convertView, R.id.limit, true,
						getString(R.string.limited),
						Integer.toString(item.getLimitNum()));
				// Gold is shown with a leading plus sign, so 30 becomes +30.
				DisplayUtil.setHolderText(convertView, R.id.goldtotal, false,
						"+" + Integer.toString(item.getGoldCount()));
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The event is sent before navigation, tagged with a source key and value
						// pair.
						DataPoint.onEvent(DataPointEnum.EVENT16, "来源", "列表页");
						IntentManager.openNewGameTopicActivity2Task(LimitedTaskActivity.this, item.getGameId());
					}
				});
			}
		};
		easyCommonList.init();
	}

	/**
	 * Closes the page directly rather than through onBackPressed.
	 */
	public void head_left_click(View view) {
		this.finish();
	}
}
