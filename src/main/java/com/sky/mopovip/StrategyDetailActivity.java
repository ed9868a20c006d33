/*
 * Shows one strategy article for a game in a WebView, with a game header and a download footer
 * around it. The game id and strategy id arrive as extras set by getStartIntent. The game comes
 * from the cache, or getItemData fetches it on the thread pool and posts the result to the main
 * handler, which builds the header and footer. From onResume the activity is registered with
 * MyDownloadManager, whose Download_Notify calls update the footer progress, and onDestroy
 * unregisters it. The click handler routes the header, footer, related-strategy, collect and share
 * buttons.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.HomeAcitivitySoftLvItemNoDownloadLay;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StrategyDetailActivity extends Activity implements View.OnClickListener {
	ProgressDialog pd;
	public String gameId;
	public String strategyId;
	SoftItem item;
	StrategyItem strategyItem;
	WebView mWebView;
	SoftItemDownloadFootView.FootView footView;

	/**
	 * The extra keys "id" and "strategyId" must match the ones onCreate reads.
	 */
	public static Intent getStartIntent(Context mContext, String gameId, String strategyId) {
		Intent intent = new Intent(mContext, StrategyDetailActivity.class);
		intent.putExtra("id", gameId);
		intent.putExtra("strategyId", strategyId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_detail_activity);
		gameId = this.getIntent().getStringExtra("id");
		strategyId = getIntent().getStringExtra("strategyId");
		item = SoftItem.getItemFromCache(gameId);
		// Supplies the share title, description and id used by the share button.
		strategyItem = StrategyItem.getInstance(strategyId);
		final TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);

		findViewById(R.id.maintab_activity_head_mysociety_btn).setVisibility(View.GONE);
		findViewById(R.id.maintab_activity_head_search_btn).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.wv);
		// The WebView is configured and its JavaScript bridges are added before the page is loaded
		// at the end of onCreate.
		WebViewUtil.initWebview(this, mWebView);
		WebViewUtil.addGetUserIdJSInterface(mWebView);
		WebViewUtil.addGetGameIdJSInterface(mWebView, gameId);
		WebViewUtil.addGetStrategyIdJSInterface(mWebView, strategyId);

		// On a cache miss the fetch runs on the pool and the view work is posted to the main
		// handler. If the fetch returns null, the title is not set and the header and footer are
		// never built, so footView stays null and onResume and Download_Notify skip their footer
		// updates.
		if (item == null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					item = getItemData(gameId);
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							if (item != null) {
								title.setText(item == null ? "攻略" : item.getName());
								setHeadFootItem(StrategyDetailActivity.this);
							}
						}
					});
				}
			});
		} else {
			title.setText(item == null ? "攻略" : item.getName());
			setHeadFootItem(this);
		}

		// The page loads at once with user, game and strategy ids as query parameters, without
		// waiting for the game fetch.
		mWebView.loadUrl("https://api.example/app/resources/html/gameStrategyDetails.html?userId=" + UserInfo.getUserId() + "&gameId=" + gameId + "&strategyId=" + strategyId);
	}

	public void setHeadFootItem(final Context mContext) {
		HomeAcitivitySoftLvItemNoDownloadLay.initHeadView(findViewById(R.id.soft_item_head_lay), mContext, item, this, this);
		// footView is kept so onResume, Download_Notify and the collect button can update the
		// footer later.
		footView = SoftItemDownloadFootView.initFootView(mContext, getWindow().getDecorView(), item, this, this, new DownLoadClickListener(false));
	}

	/**
	 * Blocking and called from a worker thread. It returns the compiled item only when flag is
	 * "true"; otherwise it shows the server's msg and returns null, and a null response or any
	 * exception also gives null.
	 */
	public static SoftItem getItemData(String gameId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost("http://api.example/app/gameGift/loadGameInfo", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject obj = resultObj.getJSONObject("result");
					return SoftItem.compileItem(obj);
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_search_btn:
			startActivity(SearchGamesActivity.getStartIntent(this, null, null));
			break;
		case R.id.forum_lay:
			Intent intent = ForumNewActivity.getStartIntent(this, item.getGameId(), item.getName());
			startActivity(intent);
			break;
		case R.id.list_bmp1:
			intent = NewGameDetailActivity.getStartIntent(this, item.getGameId(), item.getName());
			startActivity(intent);
			break;
		case R.id.gift_lay:
			IntentManager.goGameGiftList(this, item.getId());
			break;
		case R.id.textView2:
			// The tapped view's tag holds the related StrategyItem. A new detail screen opens for
			// the same game, and this one finishes so strategy pages do not pile up on the back
			// stack.
			StrategyItem clickedStrategy = (StrategyItem) v.getTag();
			intent = StrategyDetailActivity.getStartIntent(this, gameId, clickedStrategy.getStrategyId());
			startActivity(intent);
			finish();
			break;
		case R.id.collect_star_btn:
			if (item != null) {
				// The attention request runs on the pool with the footer's star button; any
				// exception thrown while dismissing the dialog afterwards is swallowed.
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
			if (item != null) {
				// The popup is anchored at the top of the WebView and uses this strategy's share
				// text and a 240-size small image URL built from the game picture.
				PopupWindow pw = new SharePopup(this, SharePopup.getShareList(true), gameId, ShareConstans.strategy, strategyId, item.getPic(), this.strategyItem.getShareTitle(), this.strategyItem.getShareDesc(), SharePopup.getTargetUrl(), AsyncListIconLoader.getSmallHeadPicPrefix(this, 240, item.getPic()), this.strategyItem.getStrategyId());
				pw.showAtLocation(mWebView, Gravity.TOP, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Only events whose soft id matches the shown game and that arrive after the footer exists are
	 * handled. In the pause state the button shows the percentage (for example 42 becomes "42%");
	 * in every other state it shows the state text, and the progress bar is updated in both cases.
	 */
	public void Download_Notify(final DownLoadFile downItem) {
		if (item != null && footView != null && footView.download_btn != null && item.getId().equals(downItem.getSoftId())) {
			MyApp.handler.post(new Runnable() {
				@Override
				public void run() {
					String state = downItem.getState();
					if (state.equals("暂停")) {
						footView.download_btn.setTextColor(Color.BLACK);
						footView.download_btn.setText(downItem.getProgresspercentage() + "%");
					} else {
						footView.download_btn.setTextColor(Color.BLACK);
						footView.download_btn.setText(state);
					}
					footView.download_progressbar.setProgress(downItem.getProgresspercentage());
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// Registration happens on each resume. The attention and download buttons are reset
		// because their state may have changed while another screen was in front.
		MyDownloadManager.getInstance(this).registStrategyDetailActivity(this);
		if (footView != null) {
			SoftItemDownloadFootView.resetAttentionBtn(item, footView.collect_star_btn);
			DownLoadClickListener.resetIfCanOpen(item, footView.download_btn, footView.download_progressbar, MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg_without_stroke);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		// Unregistering stops Download_Notify calls to a destroyed activity; the WebView is then
		// destroyed with any exception ignored.
		MyDownloadManager.getInstance(this).unRegistStrategyDetailActivity();
		super.onDestroy();
		try {
			mWebView.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history, and only when it cannot go back does the default
		// handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
