/*
 * Lists the current user's snatch entries in a pull-to-refresh list that pages through one shared
 * SnatchMineRequest. SeizingAdapter binds each Seizing: image, title, winner or pending label,
 * need and join counts, a status icon, and a tap that opens the snatch detail. onPause rewinds the
 * request to its first page and marks it as having more, so paging resumes from the start.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonCustedMenuBar;
import com.sky.common.DisplayUtil;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.api.SnatchMineRequest;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

public class MySeizing extends Activity {

	/**
	 * Built when the activity is instantiated, so the user id is read once then: page 1, 15 items.
	 */
	SnatchMineRequest request = new SnatchMineRequest(1, 15, UserInfo.getUserId());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_seizing);
		CommonCustedMenuBar.setTitleAndDefaultRet("我的宝单", this);

		EasyPullToRefreshList<Seizing> seizingList = new EasyPullToRefreshList<Seizing>(R.id.pull_refresh_list,
				DisplayUtil.getRootView(this), new SeizingAdapter(R.layout.my_seizing_item), request, Seizing.class);
		registerForContextMenu(seizingList.getActualListView());
		// The initial search starts loading the first page of the shared request.
		seizingList.search();
	}

	@Override
	public void onPause() {
		// The request is shared with the list, so it is reset here to fetch from page one again
		// with more pages allowed.
		request.setPageNo(1);
		request.setHasMore(true);
		super.onPause();
	}

	class SeizingAdapter extends CommonBaseAdapter<Seizing> {
		public SeizingAdapter(int itemLayoutResId) {
			this.itemResID = itemLayoutResId;
		}

		@Override
		public void handleView(int position, View convertView) {
			final Seizing data = getItem(position);

			String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, data.getImg_small());

			Picasso.with(MySeizing.this).load(imgUrl).tag(MySeizing.this).into(DisplayUtil.ViewHolder.get(convertView, R.id.gamePic, ImageView.class));

			DisplayUtil.setHolderText(convertView, R.id.text1, false, data.getSnatch_title());

			// With an empty winner name the row shows pending text in green; otherwise the
			// winner's name appears in orange. The html flag lets the font tags render.
			DisplayUtil.setHolderText(
					convertView,
					R.id.text2 ,
					true ,
					getString(R.string.user_awarded) ,
					(ToolUtils.isEmpty(data.getSnatch_winner_name())) ?
							String.format("<font color=\"#88c25f\">%s</font>", "即将揭晓")
							: String.format("<font color=\"#fb8c00\">%s</font>", data.getSnatch_winner_name()));

			// The format arguments are passed in order: total_need first, then join_count.
			DisplayUtil.setHolderText(convertView, R.id.text3, true, getString(R.string.joined_and_not_joined),
					Integer.toString(data.getTotal_need()), Integer.toString(data.getJoin_count()));

			ImageView imageView = DisplayUtil.ViewHolder.get(convertView, R.id.status, ImageView.class);

			// Any other status value leaves the recycled ImageView with whatever image it already
			// had.
			if ("not_lotteryed".equals(data.getSnatch_user_status())) { // 进行中
				imageView.setImageResource(R.drawable.pic_prise1);
			} else if ("not_winned".equals(data.getSnatch_user_status())) { // 未中奖
				imageView.setImageResource(R.drawable.pic_prise3);
			} else if ("winned".equals(data.getSnatch_user_status())) { // 已中奖
				imageView.setImageResource(R.drawable.pic_prise2);
			}
			
			// data is final so that each listener opens the item of its own row; rebinding a
			// recycled view replaces its earlier listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentManager.openSeizeDetail(MySeizing.this, data.getSnatch_id());
				}
			});
		}
	}
}
