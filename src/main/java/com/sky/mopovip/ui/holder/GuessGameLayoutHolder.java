/*
 * Fetches the guessed-game list from the server and shows each entry as a GuessGameHolder inside
 * the given LinearLayout, each wrapped in its own horizontally centred container. onRefresh sends
 * the request. The callback notifies the optional listener, rebuilds the child views only when the
 * item count changes, then binds each game by index. Download notifications and resume calls are
 * forwarded to every child holder.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.ff.download.DownLoadFile;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetGuessGameRequest;
import com.sky.mopovip.response.GetGuessGameResponse;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class GuessGameLayoutHolder extends NewHomeHolder {

	/**
	 * Kept in the same order as the containers in layout, so holder i always shows result item i.
	 */
	private List<GuessGameHolder> holders = new ArrayList<GuessGameHolder>();
	private LinearLayout layout;
	private OnLastRefreshFinishListener listener;

	public GuessGameLayoutHolder(Activity activity, LinearLayout layout) {
		super(activity);
		this.layout = layout;
	}
	
	/**
	 * Fired when the guess request gets a response, whatever its result code.
	 */
	public interface OnLastRefreshFinishListener{
		public void OnLastRefreshFinish();
	}

	@Override
	public void onDownLoadNotify(DownLoadFile data) {
		for (GuessGameHolder holder : holders) {
			if (holder != null)
				holder.onDownLoadNotify(data);
		}
	}

	@Override
	public void onRefresh() {
		Client.send(new GetGuessGameRequest(), GetGuessGameResponse.class,
				new MessageListener<GetGuessGameResponse>() {
					@Override
					public void onMessage(GetGuessGameResponse response) {
						// Runs before the code check, so the listener fires for error responses
						// too.
						if(listener != null)
							listener.OnLastRefreshFinish();
						if (response.getCode() == 200) {
							List<GameItem> games = response.getResult();
							if (null != games && games.size() != 0) {
								// Views are rebuilt only when the count differs. With 4 holders
								// and 4 games the existing views are reused; with 4 holders and 3
								// games, three new ones are created.
								if (holders.size() != games.size())
									initLayout(games.size());
								for (int i = 0; i < games.size(); i++) {
									GuessGameHolder holder = holders.get(i);
									holder.setGame(games.get(i));
									holder.onRefresh();
								}
							}
						} else {
							// Any code other than 200 shows the server's message and leaves the
							// current items as they were.
							ToolUtils.showmsg(response.getMsg());
						}
					}

				});
	}

	public OnLastRefreshFinishListener getListener() {
		return listener;
	}

	public void setListener(OnLastRefreshFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
		// Re-syncs each item's download button with the current download state; with no items this
		// does nothing.
		for (int i=0;i < holders.size();i++) {
			holders.get(i).refreshDownLoad();
		}
	}

	protected void initLayout(int size) {
		layout.removeAllViews();
		holders.clear();
		// TableLayout.LayoutParams is a LinearLayout.LayoutParams subclass. The shared weight of 1
		// on every container splits the layout's space equally among the items.
		LinearLayout.LayoutParams params = new TableLayout.LayoutParams();
		params.weight = 1;
		for (int i = 0; i < size; i++) {
			LinearLayout itemLay = new LinearLayout(activity);
			itemLay.setGravity(Gravity.CENTER_HORIZONTAL);
			// Inflated without a parent and then wrapped, so the wrapper's centre gravity
			// positions it.
			View v = View.inflate(activity, R.layout.guess_you_like_item, null);
			itemLay.addView(v);
			layout.addView(itemLay, params);
			holders.add(new GuessGameHolder(activity, v));
		}
	}

	@Override
	public void onDestroy() {
	}
}
