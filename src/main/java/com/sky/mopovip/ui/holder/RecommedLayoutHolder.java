/*
 * Loads recommended games from the server and stacks one RecommendHolder view per game in the
 * given LinearLayout. onRefresh sends the request. On success it recreates child views only when
 * the result count changes, then sets each game and calls the child's onRefresh to draw it.
 * Download events and resume calls are forwarded to each child.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ff.download.DownLoadFile;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetRecommendGameRequest;
import com.sky.mopovip.response.GetRecommedGameResponse;
import com.sky.mopovip.response.pojo.RecommendGame;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class RecommedLayoutHolder extends NewHomeHolder {

	private List<RecommendHolder> holders = new ArrayList<RecommendHolder>();
	private LinearLayout layout;

	public RecommedLayoutHolder(Activity activity, LinearLayout layout) {
		super(activity);
		this.layout = layout;
	}

	@Override
	public void onDownLoadNotify(DownLoadFile data) {
		for (RecommendHolder holder : holders) {
			if (holder != null)
				holder.onDownLoadNotify(data);
		}
	}

	@Override
	public void onRefresh() {
		Client.send(new GetRecommendGameRequest(),
				GetRecommedGameResponse.class,
				new MessageListener<GetRecommedGameResponse>() {

					@Override
					public void onMessage(GetRecommedGameResponse response) {
						if (response.getCode() == 200) {
							List<RecommendGame> games = response.getResult();
							if (null != games && games.size() != 0) {
								// An unchanged count reuses the existing holders, which are simply
								// rebound to the new items.
								if (holders.size() != games.size())
									initLayout(games.size());
								for (int i = 0; i < games.size(); i++) {
									RecommendHolder holder = holders.get(i);
									// setRecommedGame only stores the item; the onRefresh call
									// that follows does the drawing, so both are needed.
									holder.setRecommedGame(games.get(i));
									holder.onRefresh();
								}
							}
						} else {
							// Non-200 responses show the server message and keep the current list.
							ToolUtils.showmsg(response.getMsg());
						}
					}

				});
	}

	@Override
	public void onResume() {
		// Relies on every holder having a game, which holds because holders are only created
		// inside a successful response that binds them.
		for (int i=0;i < holders.size();i++) {
			holders.get(i).refreshDownLoad();
		}
	}

	protected void initLayout(int size) {
		// Views and holders are cleared together, so index i in holders stays matched to the i-th
		// child view.
		layout.removeAllViews();
		holders.clear();
		for (int i = 0; i < size; i++) {
			View v = View.inflate(activity, R.layout.recommend_game_normal,
					null);
			layout.addView(v);
			holders.add(new RecommendHolder(activity, v));
		}
	}

	@Override
	public void onDestroy() {
	}
}
