/*
 * Shows the start-game card on a home screen. Each refresh sends a GetStartGameRequest, and each
 * resume triggers a refresh. On a 200 reply the card's picture, description, installed-game count
 * and main button are all filled from the returned StartGame. The three init methods only read
 * that StartGame, set text and attach listeners, so their order does not matter. Status 1 switches
 * both the button and the description to the recently-played form, and any other status shows a
 * recommendation. Any other reply code only shows the server message and leaves the previous
 * content on screen.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetStartGameRequest;
import com.sky.mopovip.response.GetStartGameResponse;
import com.sky.mopovip.response.pojo.StartGame;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.text.MessageFormat;

/**
 * @描述 【开始游戏】模块
 * 
 */
public class StartGameHolder extends NewHomeHolder {
	/**
	 * The annotated view fields are matched by id in the view passed to the constructor when it
	 * calls InjectUtils.injectViews; the reply handler uses them without null checks.
	 */
	@ViewInject(R.id.gamePic)
	private ImageView gamePic;

	@ViewInject(R.id.arrow)
	private ImageView arrow;

	@ViewInject(R.id.desc)
	private TextView desc;

	@ViewInject(R.id.tag)
	private ImageView giftTag;

	@ViewInject(R.id.installedGame)
	private TextView installedGame;

	@ViewInject(R.id.startupGame)
	private Button startGame;

	/**
	 * {0} is a plain label and {1} the game name inside a colored font tag; the text goes through
	 * Html.fromHtml, so the tag becomes styling rather than visible text.
	 */
	private static final String descTextFormat = "{0}:<font color='#e2a28f'>{1}</font>";
	private static final String installedTextFormat = "已安装<font color='#ff8b02'>{0}</font>款游戏";

	public StartGameHolder(Activity activity, View view) {
		super(activity);
		InjectUtils.injectViews(this, view);
	}

	/**
	 * Shows the default game logo when the picture URL is empty or loading fails, and caches each
	 * image in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {
		// Fetches again on every resume, since no earlier reply is kept to show instead.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		Client.send(new GetStartGameRequest(), GetStartGameResponse.class,
				new MessageListener<GetStartGameResponse>() {
					@Override
					public void onMessage(GetStartGameResponse response) {
						if (response.getCode() == 200) {
							final StartGame game = response.getResult();
							ImageLoader.getInstance().displayImage(
									game.getGamePic(), gamePic, options);
							initButton(game);
							initDesc(game);
							initArrow(game);
						} else {
							ToolUtils.showmsg(response.getMsg());
						}
					}
				});
	}

	protected void initArrow(final StartGame game) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataPoint.onEvent(DataPointEnum.EVENT3);
				IntentManager.goMyGames(activity);
			}
		};
		// The arrow and the count text share one listener, so tapping either logs EVENT3 and opens
		// the my-games screen.
		arrow.setOnClickListener(listener);
		installedGame.setOnClickListener(listener);
		int count = game.getStartCount();
		String text = "";
		if (count > 0) {
			// MessageFormat groups digits, so a count of 3 shows a colored 3, while 1234 would
			// show as 1,234; zero or a negative count uses the fixed no-games text instead.
			text = MessageFormat.format(installedTextFormat, count);
		} else {
			text = "未安装游戏";
		}
		installedGame.setText(Html.fromHtml(text));
	}

	protected void initDesc(final StartGame game) {
		int status = game.getStatus();
		String text = "";
		if (status == 1) {
			text = MessageFormat.format(descTextFormat, "最近正在玩的游戏",
					game.getGameName());
		} else {
			text = MessageFormat.format(descTextFormat, "为您推荐最高人气",
					game.getGameName());
		}
		desc.setText(Html.fromHtml(text));
	}

	protected void initButton(final StartGame game) {
		int status = game.getStatus();
		if (game.getGiftCount() > 0) {
			giftTag.setVisibility(View.VISIBLE);
		} else {
			giftTag.setVisibility(View.GONE);
		}
		String text = "";
		if (status == 1) {
			// 已安装
			text = "启动游戏";
			startGame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					final PackageManager packageManager = activity
							.getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity, for example if it is no longer installed; in that case the tap
					// does nothing and openGame is not reported.
					intent = packageManager.getLaunchIntentForPackage(game.getPackName());
					if (intent != null) {
						ClientApi.openGame(null, game.getGameId(), "3", activity);
						// These flags start the game in a task of its own rather than on top of
						// this activity's stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						activity.startActivity(intent);
					}

				}
			});
		} else {
			// 未安装
			text = "推荐下载";
			startGame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any status other than 1 is treated as not installed, so the button sends the
					// user to the category screen instead of launching anything.
					IntentManager.goClassify(activity);
				}
			});
		}
		startGame.setText(text);
		View.OnClickListener onClickListener= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentManager.goGameDetail(activity, game.getGameId(),
						game.getGameName());
			}
		};
		// The picture opens the game's detail page whatever the status.
		gamePic.setOnClickListener(onClickListener);
	}

}
