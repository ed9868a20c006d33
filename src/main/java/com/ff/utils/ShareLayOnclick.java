/*
 * Click handler that opens the detail screen for a shared feed item. onClick compares the item's
 * share type string with the ShareConstans values, then builds the start Intent from that type's
 * share body. A null body, a null share type, or a type with no branch here, such as shop or rank,
 * makes the click do nothing. The game and unionGame types both read the SoftItem body but open
 * different screens; unionGame also passes the society id.
 */
package com.ff.utils;

import android.view.View;

import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.ForumDetailActivity;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.UnionGameDetailsActivity;
import com.sky.mopovip.UnionGiftActivity;
import com.sky.mopovip.UnionGiftsGamesListActivity;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovip.model.UnionItem;
import com.sky.mopovip.ui.NewGameDetailActivity;

public class ShareLayOnclick implements View.OnClickListener {
	
	/**
	 * Set once in the constructor and read again on every click, so changes made to this item
	 * later are seen by later clicks.
	 */
	ForumItem item;
	public ShareLayOnclick(ForumItem item){
		this.item = item;
	}

	/**
	 * Each branch starts the activity from the clicked view's own context.
	 */
	@Override
	public void onClick(View v) {
		//"游戏"
		
		if (ShareConstans.game.equals(item.getShareType())) {
			SoftItem softItemShareBody = item.getSoftItemShareBody();
			if (softItemShareBody != null) {
				v.getContext().startActivity(NewGameDetailActivity.getStartIntent(
						v.getContext(), softItemShareBody.getId(),
						softItemShareBody.getName()));
			}
			//"礼包"
		} else if (ShareConstans.gift.equals(item.getShareType())) {
			GiftsItem giftItemShareBody = item.getGiftsItemShareBody();
			if (giftItemShareBody != null) {
				v.getContext().startActivity(GiftsGameListActivity.getStartIntent(v.getContext(),
						giftItemShareBody.getGameId()));
			}
			//"论坛"
		} else if (ShareConstans.forum.equals(item.getShareType())) {
			ForumItem forumItemShareBody = item.getForumItemShareBody();
			if (forumItemShareBody != null) {
				v.getContext().startActivity(ForumDetailActivity.getStartIntent(
						v.getContext(), forumItemShareBody.getId(),
						forumItemShareBody.getGameName()));
			}
			//"攻略秘籍"
		} else if (ShareConstans.strategy.equals(item.getShareType())) {
			StrategyItem strategyItemShareBody = item.getStrategyItemShareBody();
			if (strategyItemShareBody != null) {
				v.getContext().startActivity(StrategyDetailActivity.getStartIntent(
						v.getContext(), strategyItemShareBody.getGameId(),
						strategyItemShareBody.getStrategyId()));
			}
			//"游戏资讯"
		} else if (ShareConstans.gameNews.equals(item.getShareType())) {
			GameNewsItem gameNewsItemShareBody = item.getGameNewsItemShareBody();
			if (gameNewsItemShareBody != null) {
				v.getContext().startActivity(GameNewsDetailActivity.getStartIntent(
						v.getContext(), gameNewsItemShareBody.getGameId(),
						gameNewsItemShareBody.getGameNewsId()));
			}
			//"活动专题"
		}  else if (ShareConstans.activityTheme.equals(item.getShareType())) {
			ActivityThemeItem activityThemeItemShareBody = item.getActivityThemeItemShareBody();
			if (activityThemeItemShareBody != null) {
				v.getContext().startActivity(ActivityThemeDetailActivity.getStartIntent(
						v.getContext(), activityThemeItemShareBody.getId(),
						"活动"));
			}
			//帮派开礼包权限
		}  else if (ShareConstans.unionGift.equals(item.getShareType())) {
			UnionGiftItem unionGiftItemShareBody = item.getUnionGiftItemShareBody();
				if (unionGiftItemShareBody != null) {
					try{
						// Passes the second comma-separated part of shareParam, e.g. "7,42" gives
						// "42". A null shareParam, or one without a comma, throws inside the try
						// and the click is silently ignored. Any failure to start the activity is
						// ignored the same way.
						v.getContext().startActivity(UnionGiftsGamesListActivity.getStartIntent(v.getContext(), unionGiftItemShareBody.getGameId(),unionGiftItemShareBody.getShareParam().split(",")[1],unionGiftItemShareBody.getSocietyId()));
					}catch(Exception e){
						
					}
				}
			//帮派游戏
		}else if (ShareConstans.unionGame.equals(item.getShareType())) {
			SoftItem softItemShareBody = item.getSoftItemShareBody();
			if (softItemShareBody != null) {
				v.getContext().startActivity(UnionGameDetailsActivity.getStartIntent(v.getContext(), softItemShareBody.getId(),softItemShareBody.getSocietyId()));
			}
			//帮派中旧的开礼包权限
		}else if (ShareConstans.unionGiftOld.equals(item.getShareType())) {
			UnionItem unionItemShareBody = item.getUnionItemShareBody();
			if (unionItemShareBody != null) {
				v.getContext().startActivity(UnionGiftActivity.getStartIntent(v.getContext(), unionItemShareBody.getId(),null));
			}
		}
		
	}

}
