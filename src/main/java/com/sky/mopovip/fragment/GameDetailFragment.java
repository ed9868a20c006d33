/*
 * Builds the detail screen for one game, taken from the SoftItem cache by the activity's "gameId"
 * extra. onAttach stores the activity as mContext, and onCreate then inflates the layout and fills
 * it. onCreateView only returns that prebuilt view, so the onAttach-then-onCreate order is
 * required. Network fetches run on MyApp.coreThreadPool, and their view updates are posted to
 * MyApp.handler. onClick routes taps by view id to other activities, the share popup or the
 * attention toggle, while registration with MyDownloadManager in onResume lets Download_Notify
 * mirror download progress onto the footer button.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.PicTools;
import com.ff.utils.InitGameNewsLay;
import com.ff.utils.InitStrategyLay;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GameNewsListActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.GiftsListActivity;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameDetailFragment extends BaseFragment {

	private static final String TAG = GameDetailFragment.class.getSimpleName();

	View rootview;
	/**
	 * Cached game shown by this screen; it stays null when the cache has no entry for the id, and
	 * then init never runs and no views are looked up.
	 */
	SoftItem item;
	SoftItemDownloadFootView.FootView footView;
	Context mContext;
	LinearLayout playing_tips_layout, game_news_layout, game_description_layout, game_bottom_layout, game_gifts_layout, game_images_horizontal_scrollview_layout;
	TextView game_description_tv;
	GameViewHolder game;
	ProgressDialog pd;
	/**
	 * Written by a pool thread and then read inside the runnable posted to the handler, so the
	 * read always happens after the assignment.
	 */
	List<SoftItem> list;
	List<GiftsItem> headTipsList;
	TextView contactService_tv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must already be set by onAttach, and the cast on the next line requires the
		// host to be an Activity.
		rootview = View.inflate(mContext, R.layout.game_detail_fragment, null);
		String id = ((Activity) mContext).getIntent().getStringExtra("gameId");
		item = SoftItem.getItemFromCache(id);
		// Without a cached item every lookup and listener setup is skipped, leaving the layout
		// unbound.
		if (item != null) {
			init();
		}
	}

	private void init() {

		playing_tips_layout = (LinearLayout) rootview.findViewById(R.id.playing_tips_layout);
		game_news_layout = (LinearLayout) rootview.findViewById(R.id.game_news_layout);
		rootview.findViewById(R.id.more_playing_tips_btn).setOnClickListener(this);
		rootview.findViewById(R.id.more_game_news_btn).setOnClickListener(this);

		game_description_tv = (TextView) rootview.findViewById(R.id.game_description_tv);
		game_images_horizontal_scrollview_layout = (LinearLayout) rootview.findViewById(R.id.game_images_horizontal_scrollview_layout);

		// The fragment itself is passed as listener, so footer taps such as collect_star_btn and
		// share_btn arrive in onClick.
		footView = SoftItemDownloadFootView.initFootView(mContext, rootview, item, this, this, new DownLoadClickListener(false));

		InitStrategyLay.initPlaying_tips_layoutsListData(mContext, item.getId(), playing_tips_layout, this, null);
		InitGameNewsLay.initGame_news_layoutListData(mContext, item.getId(), game_news_layout, this, null);

		initGameDescriptionData();
	}

	// 礼包数据
	private void initGiftsListData() {
		// Fetches on a pool thread, then builds views on the handler, since views may only be
		// touched there.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				headTipsList = getGiftsListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result (request or parse failure) and an empty one both leave the
						// gifts section unchanged.
						if (headTipsList == null || headTipsList.size() == 0) {
							return;
						}
						game_gifts_layout.setVisibility(View.VISIBLE);
						// Each gift adds a 1dp divider followed by a clickable row whose id is
						// textView1 and whose tag is the GiftsItem; onClick depends on both to
						// open the gift list.
						for (int i = 0; i < headTipsList.size(); i++) {
							ImageView iv = new ImageView(mContext);
							iv.setBackgroundColor(MyApp.getInstance().getResources().getColor(R.color.common_divider_gray));
							game_gifts_layout.addView(iv, LayoutParams.MATCH_PARENT, MyApp.getInstance().getDPsize(1));
							GiftsItem item = headTipsList.get(i);
							TextView content_tv = new TextView(mContext);
							content_tv.setId(R.id.textView1);
							content_tv.setPadding(MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8), MyApp.getInstance().getDPsize(10),
									MyApp.getInstance().getDPsize(8));
							content_tv.setText(item.getGameName() + item.getName());
							content_tv.setOnClickListener(GameDetailFragment.this);
							content_tv.setTag(item);
							game_gifts_layout.addView(content_tv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						}

					}
				});
			}
		});
	}

	/**
	 * Blocking request for at most 3 gifts (page 1) of this game. It returns null when there is no
	 * response, when an exception is thrown or when the flag is not "true", and it returns a
	 * possibly empty list when the flag is "true". Entries that compileItem turns into null are
	 * dropped.
	 */
	public List<GiftsItem> getGiftsListData() {
		List<GiftsItem> list = null;
		org.json.JSONObject resultObj;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {

			param.add(new BasicNameValuePair("pageSize", "3"));
			param.add(new BasicNameValuePair("pageNo", "1"));
			param.add(new BasicNameValuePair("gameId", item.getId()));
			resultObj = MyHttpClient.executePost("http://www.game-portal.example/portal/gameGift/listAllGifts", param);
			if (resultObj == null) {
				return list;
			}
			if (resultObj.getString("flag").equals("true")) {
				org.json.JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
				list = new ArrayList<GiftsItem>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						GiftsItem item = GiftsItem.compileItem(obj);
						if (item != null) {
							list.add(item);
						}

					}
				}
			}
			else {
				// When the server rejects the request, its "msg" text is shown and null is
				// returned.
				ToolUtils.showmsg(resultObj.getString("msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		return list;
	}

	private void initGameDescriptionData() {
		// The description is rendered as HTML right away on the calling thread; only the preview
		// pictures go through the pool and handler.
		game_description_tv.setText(Html.fromHtml(item.getDescription()));
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						if (item != null) {
							int width = 0;
							if (!ToolUtils.isNull(item.getDetailPic())) {
								// Each comma-separated picture gets half the screen width, with
								// integer division done first: 1080px wide and "a,b,c" give 540 *
								// 3 = 1620. An empty picture string keeps the width at 0.
								width = MyApp.getInstance().getWidthPixels() / 2 * item.getDetailPic().split(",").length;
							}
							PicTools.initPreviewPicsLay(item.getDetailPic(), game_images_horizontal_scrollview_layout, width);
						}
					}
				});
			}
		});
	}

	/**
	 * Holds the views of one related-game item; initView fills it and stores it as the inflated
	 * view's tag.
	 */
	public class GameViewHolder {
		public SoftItem item;
		public LinearLayout itembody;
		public ImageView icon;
		public TextView nickname_tv;
	}

	public void initView(GameViewHolder holder, View convertView) {

		holder.itembody = (LinearLayout) convertView.findViewById(R.id.itembody);
		// The item body clicks into onClick, which has no case for this id, so the tap does
		// nothing there.
		holder.itembody.setOnClickListener(this);

		holder.icon = (ImageView) convertView.findViewById(R.id.icon);

		holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);

		convertView.setTag(holder);
	}

	private void initGuessUlikeData() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								SoftItem relatedGame = list.get(i);

								GameViewHolder holder = new GameViewHolder();
								View convertView = View.inflate(mContext, R.layout.game_detail_cainixihuan_gallery_item, null);
								initView(holder, convertView);
								holder.item = relatedGame;

								// Asks for a 240-pixel thumbnail URL and loads it asynchronously
								// into the holder's icon.
								AsyncListIconLoader.getInstance(mContext).loadIcon(
										AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 240, holder.item.getPic()), holder.icon, false,
										240, 240, true);
								holder.nickname_tv.setText(holder.item.getName());

							}
						}
					}
				});
			}
		});
	}

	/**
	 * Same null-versus-list contract as getGiftsListData, but for related games: here "result" is
	 * an array directly, and a rejected request only reads "msg" without showing it.
	 */
	public List<SoftItem> getListData() {
		List<SoftItem> list = null;
		org.json.JSONObject resultObj;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getId()));
			resultObj = MyHttpClient.executePost("http://www.game-portal.example/portal/game/loadCorrelationGames", param);
			if (resultObj == null) {
				return list;
			}
			if (resultObj.getString("flag").equals("true")) {
				org.json.JSONArray array = resultObj.getJSONArray("result");
				list = new ArrayList<SoftItem>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						SoftItem item = SoftItem.compileItem(obj);
						if (item != null) {
							list.add(item);
						}

					}
				}
			}
			else {
				resultObj.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		return list;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return rootview;
	}

	public void onClick(View v) {
		Intent intent;
		// Branches cast the tapped view's tag, so each of textView1/2/3 must carry the matching
		// item type or a ClassCastException is thrown.
		switch (v.getId()) {
		case R.id.textView1:
			GiftsItem giftitem = (GiftsItem) v.getTag();
			intent = GiftsListActivity.getStartIntent(mContext, giftitem.getId(), null, null);
			startActivity(intent);
			break;
		case R.id.textView2:
			StrategyItem strategyItem = (StrategyItem) v.getTag();
			intent = StrategyDetailActivity.getStartIntent(mContext, item.getGameId(), strategyItem.getStrategyId());
			startActivity(intent);
			break;
		case R.id.textView3:
			GameNewsItem gameNewsItem = (GameNewsItem) v.getTag();
			intent = GameNewsDetailActivity.getStartIntent(mContext, item.getGameId(), gameNewsItem.getGameNewsId());
			startActivity(intent);
			break;
		case R.id.collect_star_btn:
			if (item != null) {
				// The wait dialog covers the attention request, which runs on a pool thread;
				// dismiss sits in a try because it may fail, and any error is ignored.
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						SoftItemDownloadFootView.attentionGame(item, footView.collect_star_btn);
						try {
							pd.dismiss();
						} catch (Exception e) {
						}
					}
				});
			}
			break;
		case R.id.share_btn:
			// The share popup receives the game's ids, picture, title, description and a 240-pixel
			// thumbnail URL, and is shown at the top of the root view.
			PopupWindow pw = new SharePopup(getActivity(), SharePopup.getShareList(true), item.getGameId(), ShareConstans.game, item.getId(),
					item.getPic(), item.getShareTitle(), item.getDescription(), SharePopup.getTargetUrl(),
					AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 240, item.getPic()), item.getId());
			pw.showAtLocation(rootview, Gravity.TOP, 0, 0);
			break;
		case R.id.more_playing_tips_btn:
			intent = StrategyListActivity.getStartIntent(mContext, item.getGameId());
			startActivity(intent);
			break;
		case R.id.more_game_news_btn:
			intent = GameNewsListActivity.getStartIntent(mContext, item.getGameId());
			startActivity(intent);
			break;
		case R.id.more_gifts_btn:
			intent = GiftsGameListActivity.getStartIntent(mContext, item.getId());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void initFragment() {
	}

	@Override
	public void onResume() {
		// Registered before super.onResume so download callbacks reach this fragment while it is
		// visible.
		MyDownloadManager.getInstance(mContext).registGameDetailFragment(this);
		super.onResume();
		// footView exists only when init ran; both buttons are refreshed because attention or
		// download state may have changed while the screen was hidden.
		if (footView != null) {
			SoftItemDownloadFootView.resetAttentionBtn(item, footView.collect_star_btn);
			DownLoadClickListener.resetIfCanOpen(item, footView.download_btn, footView.download_progressbar,
					MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg_without_stroke);
		}
		Log.d(TAG, "onResume()");
		ToolUtils.uploadInstalledApplications();
	}

	/**
	 * Called by the download manager for any download; it returns early unless the item is set and
	 * the soft id matches this game.
	 */
	public void Download_Notify(final DownLoadFile downItem) {
		if (item == null || footView.download_btn == null) {
			return;
		}
		if (!item.getId().equals(downItem.getSoftId())) {
			return;
		}
		MyApp.handler.post(new Runnable() {
			@Override
			public void run() {
				String state = downItem.getState();
				// In the pause state the button shows the percentage (45 gives "45%"); any other
				// state shows the state text itself. The progress bar is updated in both cases.
				if (state.equals("暂停")) {
					footView.download_btn.setTextColor(Color.BLACK);
					footView.download_btn.setText(downItem.getProgresspercentage() + "%");
				}
				else {
					footView.download_btn.setTextColor(Color.BLACK);
					footView.download_btn.setText(state);
				}
				footView.download_progressbar.setProgress(downItem.getProgresspercentage());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the manager stops calling Download_Notify on a destroyed fragment.
		MyDownloadManager.getInstance(mContext).unRegistGameDetailFragment();
		// pd is null if showpd never ran; the resulting exception is caught and ignored.
		try {
			pd.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Synchronized so that concurrent callers create only one dialog; it is built lazily once,
	 * reused afterwards, and shown only when not already showing.
	 */
	public synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (pd.isShowing()) {
		}
		else {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

}
