/*
 * Shows a recommended game's picture and, when the game has gifts, a gift tag icon. The
 * constructor binds the annotated views and fills them from the game, which must not be null; the
 * public setters can update either part later.
 */
package com.sky.mopovip.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.response.pojo.RecommendGame;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.HashMap;
import java.util.Map;

public class GameHeaderHolder {
	@ViewInject(R.id.img)
	private ImageView img;

	@ViewInject(R.id.tag)
	private ImageView tagImg;
	/**
	 * Only GIFT has an icon; setGameTag handles NONE before the lookup, so the map never misses
	 * for either enum value.
	 */
	private static final Map<GameTag, Integer> tags = new HashMap<GameTag, Integer>() {
		private static final long serialVersionUID = -5863707382447562470L;
		{
			put(GameTag.GIFT, R.drawable.libao);
		}
	};
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default).cacheInMemory(true).cacheOnDisk(true).build();

	public GameHeaderHolder(View view, RecommendGame game) {
		InjectUtils.injectViews(this, view);
		setData(game);
	}

	private void setData(RecommendGame game) {
		setGamePicUrl(game.getGamePic());
		setGameGift(game.getGiftCount());
	}

	public void setGamePicUrl(String url) {
		ImageLoader.getInstance().displayImage(url, img, options);
	}

	/**
	 * A null listener is ignored, and any earlier listener stays in place.
	 */
	public void setTagOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			tagImg.setOnClickListener(onClickListener);
		}
	}

	public void setGameGift(int giftCount) {
		// Example: a gift count of 3 shows the gift icon, while 0 or a negative count hides the
		// tag.
		GameTag tag = giftCount > 0 ? GameTag.GIFT : GameTag.NONE;
		setGameTag(tag);
	}

	public void setGameTag(GameTag gameTag) {
		if (gameTag == GameTag.NONE) {
			tagImg.setVisibility(View.GONE);
		} else {
			tagImg.setVisibility(View.VISIBLE);
			tagImg.setImageResource(tags.get(gameTag));
		}
	}

	public enum GameTag {
		NONE, GIFT;
	}

}
