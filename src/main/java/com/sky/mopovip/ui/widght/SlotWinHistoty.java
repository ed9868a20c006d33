/*
 * Rotates a list of win records through two stacked row views, showing one record at a time with
 * show and hide animations. Callers hand over the list with setData and then call start; the
 * polling Runnable reposts itself on the app-wide handler every 5000 ms, bumping rotateIndex and
 * calling fillData. fillData alternates between the two holders and picks the record by index
 * modulo list size. cancel, which also runs when the view is detached, removes the pending
 * callback so the loop stops.
 */
package com.sky.mopovip.ui.widght;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.pojo.rocker.RockWinHisDTO;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.List;

/**
 * 中奖记录轮播控件
 */

public class SlotWinHistoty extends LinearLayout {
	private Activity activity;

	/**
	 * 轮询的任务
	 */
	private Runnable task;
	/**
	 * Tick counter that is never reset: it selects both the holder (mod 2) and the record (mod
	 * list size).
	 */
	private volatile int rotateIndex = 0;
	List<RockWinHisDTO> win_his;


	/**
	 * 各组控件
	 */
	private ViewHolder[] holders;

	public SlotWinHistoty(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = View.inflate(getContext(), R.layout.slot_win_his, this);

		InjectUtils.injectViews(this, view);



		if (!isInEditMode()) {
		}

		// 初始化可显示的布局
		holders = new ViewHolder[2];

		// In the layout editor the holders stay null, so fillData must not run there.
		if (!isInEditMode()) {
			holders[0] = new ViewHolder(view.findViewById(R.id.group1));

			holders[1] = new ViewHolder(view.findViewById(R.id.group2));

		}

	}
	// ------------------------公开方法-------------------------------

	/**
	 * 开始轮询
	 */
	public void start() {
		if (win_his == null || win_his.size() <= 0) {
			Log.w("QQ Group Layout", "没有轮播数据");
			cancel();
			return;
		}

		// A single record is filled once and never rotated.
		if (win_his.size() == 1) {
			fillData();
			return;
		}

		// Clearing any running loop first keeps repeated start calls from stacking two
		// self-reposting tasks.
		cancel();

		if (task == null) {
			task = new Runnable() {
				@Override
				public void run() {
					rotateIndex++;
					fillData();
					MyApp.handler.postDelayed(task, 5000);
				}
			};

			// start itself fills nothing for two or more records; the first tick after 5 s sets
			// rotateIndex to 1, e.g. showing record 1 of 3 in holder 1.
			MyApp.handler.postDelayed(task, 5000);
		}
	}

	/**
	 * 取消轮询
	 */
	public void cancel() {
		if (task != null) {
			MyApp.handler.removeCallbacks(task);
			task = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancel();
	}

	// ------------------------私有方法-------------------------------

	private void fillData() {
		// Example: rotateIndex 3 gives holder 1 shown and holder 0 hidden.
		int index = rotateIndex % 2;

		ViewHolder show = holders[index];
		ViewHolder hide = holders[1 - index];

		show.fillData(getShowUser());
		show.show();
		hide.hide();
	}

	/**
	 * 获取将要显示的中奖记录
	 */
	private RockWinHisDTO getShowUser() {
		// With 3 records, rotateIndex 4 picks record 1.
		return win_his.get(rotateIndex % win_his.size());
	}


	/**
	 * 单个项
	 */
	class ViewHolder extends BaseViewHolder {
		
		@ViewInject(R.id.time)
		TextView time;
		
		View item;

		public ViewHolder(View itemView) {
			super(itemView);
			item = itemView;
		}

		public void fillData(RockWinHisDTO his) {
			time.setText("恭喜"+his.getNick_name()+"获得"+his.getWin_gold()+"金币");
		}

		public void show() {
			// The visibility check stops a row that is already shown from replaying its entry
			// animation on every tick; hide does the same for rows already gone.
			if (item.getVisibility() != View.VISIBLE) {
				item.startAnimation(AnimationUtils.loadAnimation(SlotWinHistoty.this.getContext(), R.anim.qq_group_show));
				item.setVisibility(View.VISIBLE);
			}
		}

		public void hide() {
			if (item.getVisibility() != View.GONE) {
				item.startAnimation(AnimationUtils.loadAnimation(SlotWinHistoty.this.getContext(), R.anim.qq_group_hide));
				item.setVisibility(View.GONE);
			}
		}

	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public List<RockWinHisDTO> getData() {
		return win_his;
	}

	public void setData(List<RockWinHisDTO> data) {
		this.win_his = data;
	}




}
