/*
 * Shows the members of one game chat in a list that is filled through an observer rather than from
 * a return value. onCreate reads the game id from the launch intent into a static field and hides
 * the loading and error views. Each onResume, on the app's pool thread, registers the observer
 * with IMChatService and asks it for that game's members for the current user, passing 0 and 18.
 * When the service notifies, the observer moves to the UI thread, creates the adapter on the first
 * delivery and refreshes it with the list. onDestroy removes the observer from the member
 * observable.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.GameChatMemberListAdapter;
import com.ff.application.MyApp;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.model.GameChatMemberItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameChatMembersActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	String TAG = "GameChatMembersActivity";
	ListView lv;
	Button fail_btn;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	private View footerView;
	int lastItem;
	int pageNo = 1;
	boolean canpaging = true;
	GameChatMemberListAdapter adapter;
	/**
	 * One instance for the whole activity, so the object added on each resume is the same object
	 * removed in onDestroy.
	 */
	private final GameChatMemberObserver memberObserver = new GameChatMemberObserver();
	/**
	 * Static, so it holds the id from whichever instance ran onCreate last, and that value is what
	 * onResume sends.
	 */
	public static String gameId;
	List<GameChatMemberItem> list;

	/**
	 * The id is stored under "game_id", the same key onCreate reads.
	 */
	public static Intent getStartIntent(Context mContext, String gameId) {
		Intent intent = new Intent(mContext, GameChatMembersActivity.class);
		intent.putExtra("game_id", gameId);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering the observer before the request lets it receive that request's result. The
		// same observer is registered on every resume, and both calls run on the pool thread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				IMChatService.addObservers(memberObserver);

				IMChatService.getGameChatMembers(UserInfo.getUserInfo()
						.getUser_id(), gameId, 0, 18);
			}
		});
	}

	@Override
	protected void onDestroy() {
		IMChatService.getGameChatMemberObservable().deleteObserver(memberObserver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamechat_members_activity);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title.setText("成员列表");
		gameId = this.getIntent().getStringExtra("game_id");
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		init();
	}

	/**
	 * Hides both the spinner and the error panel; the retry button calls this too, and it sends no
	 * request.
	 */
	public void init() {
		loading_progressBar.setVisibility(View.GONE);
		net_err_lay.setVisibility(View.GONE);
	}

	class GameChatMemberObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// The cast expects the service to pass an ArrayList of members; null data would throw
			// at size().
			final List<GameChatMemberItem> members = (ArrayList<GameChatMemberItem>) data;
			int size = members.size();
			Log.d(TAG, "members------->" + size);
			// The chat connection's thread reports; the list is changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On the first delivery the adapter is built from the list and attached, and
					// refreshList then runs twice with the same list.
					if (adapter == null) {
						adapter = new GameChatMemberListAdapter(members, GameChatMembersActivity.this);
						lv.setAdapter(adapter);
						adapter.refreshList(members);
					}
					adapter.refreshList(members);
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index just past the last visible row, e.g. first visible 5 with 8 visible gives 13.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	/**
	 * Inflated once and reused on later calls.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			init();
			break;
		default:
			break;
		}
	}

}
