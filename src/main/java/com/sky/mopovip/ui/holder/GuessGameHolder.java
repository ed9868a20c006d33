/*
 * Binds one guessed-game entry to an inflated item view. The constructor injects the annotated
 * views, then setGame stores the item and fills the cover image, the download controls and the
 * text, in that order. Tapping the image opens the game's detail screen. The download controls are
 * rebuilt from a SoftItem built out of the game's fields.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

public class GuessGameHolder extends NewHomeHolder {

	@ViewInject(R.id.gameName)
	private TextView gameName;
	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.size)
	private TextView size;
	@ViewInject(R.id.tag)
	private ImageView tagImg;
	private GameItem game;
	/**
	 * Falls back to the default game logo when the picture URL is empty or loading fails, and
	 * caches loaded images in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default)
			.cacheInMemory(true).cacheOnDisk(true).build();
	private Activity mActivity;
	
	public GuessGameHolder(Activity activity, View v) {
		super(activity);
		mActivity = activity;
		// Injection must come before setGame, because the refresh methods write straight into
		// these annotated fields.
		InjectUtils.injectViews(this, v);
	}

	@Override
	public void onRefresh() {
		// Content is filled by setGame, not here, so this refresh only guards against an unbound
		// holder.
		if(game == null)
			return ;
	}
	
	public void setGame(GameItem game) {
		this.game = game;
		refreshGamePic();
		refreshDownLoad();
		refreshGameText();
	}
	
	/**
	 * Public so the layout holder can re-sync the download state on resume. It reads game without
	 * a null check, so setGame must have run first. Both id and game id take the game id, which is
	 * the value onDownLoadNotify compares against a download's soft id.
	 */
	public void refreshDownLoad() {
		SoftItem softItem = new SoftItem();
		softItem.setId(game.getGameId());
		softItem.setGameId(game.getGameId());
		softItem.setName(game.getGameName());
		softItem.setPic(game.getGamePic());
		softItem.setDownUrl(game.getDownUrl());
		softItem.setPackName(game.getPackName());
		DownLoadClickListener.initDownLoadLay(
				activity,
				softItem,
				download_btn,
				download_progress,
				new DownLoadClickListener(false, 5),
				MyApp.getInstance().getResources()
						.getColor(R.color.common_black),
				R.drawable.download_btn_bg);
	}
	
	private void refreshGamePic() {
		ImageLoader.getInstance().displayImage(game.getGamePic(), img, options);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The game field is read at click time, so the tap follows whatever item setGame
				// stored last.
				IntentManager.goGameDetail(mActivity, game.getGameId(), game.getGameName());
			}
		});
		
		// The gift badge shows only when the game has at least one gift, and is removed from
		// layout otherwise.
		tagImg.setVisibility(game.getGiftCount()>0 ? View.VISIBLE:View.GONE);
	}

	private void refreshGameText() {
		gameName.setText(game.getGameName());
		// Type and size are joined by one space, e.g. type "RPG" and size "50M" give "RPG 50M".
		size.setText(game.getType() + " " + game.getSize());
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onDestroy() {
	}
}
