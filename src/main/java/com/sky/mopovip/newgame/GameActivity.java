/*
 * Shows one game's page. onCreate reads the gameId extra, starts a background post for the game
 * topic, and at the same time asks for the game's base info to build the download footer. When the
 * topic arrives, initPage fills the header and wires the QQ group, game bar and gift buttons. It
 * then places either the task fragment or the detail fragment in fragment_container and asks for
 * discount info, which shows or hides the customer-service button. The static activity, bottomV
 * and mCurrentFragment fields let the static transfer methods swap the two fragments without an
 * instance. Download progress for this game reaches the footer through onDownLoadNotify once the
 * base-info answer has registered the listener.
 */
package com.sky.mopovip.newgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.tencent.TencentUtil;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.pojo.newgame.GameTopic;
import com.sky.mopovip.request.GetGameBaseInfoRequest;
import com.sky.mopovip.request.GetGameDiscountRequest;
import com.sky.mopovip.response.GetGameBaseInfoResponse;
import com.sky.mopovip.response.GetGameDiscountResponse;
import com.sky.mopovip.response.pojo.GameDiscount;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovipandroid.R;
import com.tencent.tauth.Tencent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class GameActivity extends FragmentActivity implements OnDownLoadListener {
	/**
	 * Set in onCreate and not cleared in this class, so the static transfer methods act on the
	 * most recently created page; it is null only before any instance is created.
	 */
	public static FragmentActivity activity;
	/**
	 * Static so the static transfer methods can hide it for the task fragment and show it again
	 * for the detail fragment.
	 */
	private static View bottomV;
	View root;
	String gameId;
	private SoftItemDownloadFootView.FootView mFootView;
	/**
	 * Filled from the base-info answer and null until then, so onDownLoadNotify drops every
	 * notification that arrives earlier.
	 */
	SoftItem gameSoftItem;
	private Button giftAngel;
	ProgressDialog pd;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made when the base-info answer arrives, so the download
		// manager stops calling back into a destroyed page.
		MyDownloadManager.getInstance(this).unRegisterOnDownLoadListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before anything else so the static transfer methods and the QQ-group click, which
		// go through GameActivity.activity, can reach this page.
		activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		root = DisplayUtil.getRootView(this);
		gameId = getIntent().getStringExtra("gameId");
		download_progress = (ProgressBar) findViewById(R.id.download_progress);
		download_btn = (TextView) findViewById(R.id.download_btn);
		// Must run after gameId is read, since the base-info request carries it; the footer answer
		// and the topic answer can come back in either order.
		initmFootView(this);
		bottomV = findViewById(R.id.bottomV);
		MainRequest request = new MainRequest(gameId);
		MainTask mainTask = new MainTask(request);
		mainTask.start();
	}

	void initPage(GameTopic topic) {
		// On an unsuccessful topic nothing is filled and no fragment is placed, so the container
		// stays empty.
		if (topic.isSuccess()) {
			final GameTopic.Result res = topic.getResult();
			DisplayUtil.setText(root, R.id.maintab_activity_head_middle, false,
					res.getGame_name());
			DisplayUtil.setImage(getApplicationContext(), res.getGame_pic(),
					(ImageView) findViewById(R.id.imageView6));
			DisplayUtil.setText(root, R.id.text1, false, res.getGame_name());
			DisplayUtil.setText(root, R.id.gamesize, false, res.getGame_size());
			DisplayUtil.setText(
					root,
					R.id.howmanypeopledownloaded,
					true,
					getString(R.string.howmanypeopledownloaded),
					String.format("<font color=\"#fb8c00\">%s</font>",
							res.getPeople_count()));
			View qqgroup = findViewById(R.id.qqgroup);
			// A blank QQ group parameter (null, empty or only whitespace) hides the entry;
			// INVISIBLE rather than GONE keeps its space in the layout.
			if (StringUtils.isBlank(res.getQq_group_param()))
				qqgroup.setVisibility(View.INVISIBLE);
			else {
				qqgroup.setVisibility(View.VISIBLE);
				qqgroup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Tencent tencent = TencentUtil
								.getTencentInstance(getApplicationContext());
						tencent.joinQQGroup(GameActivity.activity,
								res.getQq_group_param());
					}
				});
			}
			findViewById(R.id.imageView5).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentManager.goGameBar(GameActivity.this,
									GameActivity.this.gameId,
									res.getGame_name());
						}
					});
			View giftpack = findViewById(R.id.giftpack);
			giftpack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a value of exactly 1 opens the gift list; any other value shows a short
					// message instead.
					if (res.getGiftAvailable() == 1) {
						IntentManager.goGameGiftList(GameActivity.this,
								GameActivity.this.gameId);
					} else {
						ToolUtils.showmsg("暂无礼包！");
					}
				}
			});
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// An extra value of 1 opens the page straight on tasks, while a missing extra defaults
			// to 0 and gives the detail fragment; the flag is kept for onBackPressed.
			direct2Task = getIntent().getIntExtra("direct2Task", 0) == 1;
			if (direct2Task) {
				bottomV.setVisibility(View.GONE);
				mCurrentFragment = GameTaskFragment.newInstance(gameId);
			} else {
				bottomV.setVisibility(View.VISIBLE);
				// The detail fragment gets the topic serialised again from the parsed object,
				// whereas back navigation later uses the raw response text held in topicStr.
				String topicStr = GsonUtil.toJsonStr(topic);
				mCurrentFragment = GameDetailFragment.newInstance(topicStr);
			}
			transaction.replace(R.id.fragment_container, mCurrentFragment);
			transaction.commit();
			// Runs only after a successful topic, so the customer-service button keeps its layout
			// state when the topic fails.
			initGiftAngel();
		}
	}

	/**
	 * Tracks which fragment is on screen so onBackPressed can tell whether the task fragment is on
	 * top.
	 */
	public static Fragment mCurrentFragment;
	/**
	 * Raw topic response text saved by MainTask and used to rebuild the detail fragment when going
	 * back from tasks.
	 */
	private String topicStr;
	boolean direct2Task = false;

	/**
	 * Swaps in the task fragment for the given game on the last created page and hides the bottom
	 * bar; does nothing before any page exists.
	 */
	public static final void transfer2TaskFragment(String gameId) {
		if (activity != null) {
			bottomV.setVisibility(View.GONE);
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			mCurrentFragment = GameTaskFragment.newInstance(gameId);
			transaction.replace(R.id.fragment_container, mCurrentFragment);
			transaction.commit();
		}
	}

	/**
	 * Counterpart of transfer2TaskFragment: puts the detail fragment back from the topic JSON and
	 * shows the bottom bar again.
	 */
	public static final void transfer2DetailFragment(String resJsonStr) {
		if (activity != null) {
			bottomV.setVisibility(View.VISIBLE);
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			mCurrentFragment = GameDetailFragment.newInstance(resJsonStr);
			transaction.replace(R.id.fragment_container, mCurrentFragment);
			transaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Example: opened with direct2Task 0, the user moves to tasks, a back press shows details
		// again and a second one closes the page; opened with direct2Task 1, back closes at once.
		if (!direct2Task && mCurrentFragment instanceof GameTaskFragment) {
			transfer2DetailFragment(topicStr);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and goes through onBackPressed so the
	 * task-to-detail step applies here too.
	 */
	public void head_left_click(View view) {
		onBackPressed();
	}

	private ProgressBar download_progress;

	private TextView download_btn;

	@Override
	public void onDownLoadNotify(final DownLoadFile df) {
		// Notifications for other downloads, and any that come before the base-info answer sets
		// gameSoftItem, are dropped.
		if (gameSoftItem == null || !gameSoftItem.getGameId().equals(df.getSoftId()))
			return;
		if (this != null) {
			// The views are changed through runOnUiThread, so the callback does not need to arrive
			// on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final String state = df.getState();
					// While paused the button shows the percentage, e.g. 42%, instead of the state
					// text; the progress bar takes the same percentage in both branches.
					if (state.equals("暂停")) {
						download_btn.setTextColor(Color.BLACK);
						download_btn.setText(df.getProgresspercentage() + "%");
					} else {
						download_btn.setTextColor(Color.BLACK);
						download_btn.setText(state);
					}
					download_progress.setProgress(df.getProgresspercentage());
				}
			});
		}
	}

	/**
	 * Builds the download footer from the game's base info; a non-200 code shows the server
	 * message and leaves gameSoftItem null.
	 */
	void initmFootView(final Activity activity) {
		GetGameBaseInfoRequest request = new GetGameBaseInfoRequest();
		request.setGameId(gameId);
		Client.send(request, GetGameBaseInfoResponse.class,
				new MessageListener<GetGameBaseInfoResponse>() {
					@Override
					public void onMessage(
							com.sky.mopovip.response.GetGameBaseInfoResponse response) {
						if (response.getCode() == 200) {
							GameItem gameItem = response.getResult();
							SoftItem item = GameItem.toSoftItem(gameItem);
							gameSoftItem = item;
							// The footer's attention, share and download buttons all act on the
							// same converted item.
							GameActivity.this.mFootView = SoftItemDownloadFootView
									.initFootView(
											activity,
											activity.getWindow()
													.getDecorView(),
											item,
											new OnAttentionClick(item),
											new OnShareClick(item),
											new DownLoadClickListener(false));
							// A page left before its answer is not registered again after
							// onDestroy has unregistered it.
							if (!isFinishing()) {
								MyDownloadManager.getInstance(activity)
										.registerOnDownLoadListener(GameActivity.this);
							}
						} else {
							ToolUtils.showmsg(response.getMsg());
						}
					}
				});
	}

	/**
	 * Opens the share popup for the footer's item, placed at the bottom of the page root with a
	 * vertical offset of -200.
	 */
	class OnShareClick implements OnClickListener {

		private SoftItem item;

		public OnShareClick(SoftItem item) {
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			PopupWindow pw = new SharePopup(GameActivity.this,
					SharePopup.getShareList(true), item.getGameId(),
					ShareConstans.game, item.getId(), item.getPic(),
					item.getShareTitle(), item.getShareDesc(),
					SharePopup.getTargetUrl(),
					AsyncListIconLoader.getSmallHeadPicPrefix(
							GameActivity.this, 240, item.getPic()),
					item.getId());
			pw.showAtLocation(root, Gravity.BOTTOM, 0, -200);
		}
	}

	/**
	 * Synchronized and lazily creating a single dialog, so repeated attention clicks reuse it and
	 * a dialog already on screen is not shown twice.
	 */
	public synchronized void showpd() {
		if (pd == null)
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	// 关注事件
	class OnAttentionClick implements OnClickListener {

		private SoftItem item;

		public OnAttentionClick(SoftItem item) {
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (item != null) {
				showpd();
				// The attention request runs on the shared core pool and dismisses the wait dialog
				// there afterwards; any exception from dismiss is swallowed.
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						SoftItemDownloadFootView.attentionGame(item,
								mFootView.collect_star_btn);
						try {
							pd.dismiss();
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	/**
	 * Posts MainRequest on the app's core thread pool and hands the parsed topic to initPage on
	 * the UI thread.
	 */
	class MainTask extends AsyncTask<Void, Void, JSONObject> {
		MainRequest request;

		public MainTask(MainRequest request) {
			super();
			this.request = request;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// Keeps the raw JSON so back navigation can rebuild the detail fragment without
			// another request.
			topicStr = jsonObject.toString();
			GameTopic gameTopic = GsonUtil
					.toObject(topicStr, GameTopic.class);
			initPage(gameTopic);
		}

		public void start() {
			this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	}

	/**
	 * Request descriptor for the topic: gameId is marked as a parameter field and getURL gives the
	 * relative endpoint path.
	 */
	class MainRequest implements GetURL {
		public MainRequest(String gameId) {
			this.gameId = gameId;
		}

		@ParamField
		String gameId;

		@Override
		public String getURL() {
			return "game_new/gameinfo";
		}
	}

	// 客服入口，有折扣时显示
	public void initGiftAngel() {
		// The click handler is set before the discount answer arrives. Visibility then follows the
		// answer: a null discount hides the button, any other result shows it, and a non-200 code
		// leaves the layout state.
		giftAngel = (Button) findViewById(R.id.gift_angel);
		giftAngel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tencent tencent = TencentUtil.getTencentInstance(GameActivity.this);
				tencent.startWPAConversation(GameActivity.this, "100000001", "");
			}
		});
		GetGameDiscountRequest request = new GetGameDiscountRequest();
		request.setGameId(gameId);
		Client.send(request, GetGameDiscountResponse.class,
				new MessageListener<GetGameDiscountResponse>() {
					@Override
					public void onMessage(GetGameDiscountResponse response) {
						if (response.getCode() == 200) {
							GameDiscount gameDiscount = response.getResult();
							giftAngel.setVisibility(gameDiscount == null ? View.GONE
									: View.VISIBLE);
						}
					}
				});
	}
}
