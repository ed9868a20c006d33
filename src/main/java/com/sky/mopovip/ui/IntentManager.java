package com.sky.mopovip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.AccountDetailsNewActivity;
import com.sky.mopovip.ActivityThemeDetailActivity;
import com.sky.mopovip.AfterRegistActivity;
import com.sky.mopovip.AlipayInfoActivity;
import com.sky.mopovip.AttentionGamesListActivity;
import com.sky.mopovip.DiamondBankActivity;
import com.sky.mopovip.DiscountDetailsActivity;
import com.sky.mopovip.EditPersonalInfosActivity;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GameNewsListActivity;
import com.sky.mopovip.GiftCodeBoxActivity;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.GiftsHomeActivity;
import com.sky.mopovip.ImageDetailActivity;
import com.sky.mopovip.MainTabActivity;
import com.sky.mopovip.MessageActivity;
import com.sky.mopovip.MyWebview;
import com.sky.mopovip.RankingActivity;
import com.sky.mopovip.SearchFriendsActivity;
import com.sky.mopovip.SignActivity;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.WatchVideoActivity;
import com.sky.mopovip.biglotto.BigLottoMain;
import com.sky.mopovip.earning.BuyVipActivity;
import com.sky.mopovip.earning.InviteFriends;
import com.sky.mopovip.lottery.RouletteActivity;
import com.sky.mopovip.mall.GoodDetail;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.mall.JoinedPeopleList;
import com.sky.mopovip.mall.MallActivity;
import com.sky.mopovip.mall.SeizeCartActivity;
import com.sky.mopovip.mall.SeizingActivity;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myprize.MyPrizeActivity;
import com.sky.mopovip.newgame.GameActivity;
import com.sky.mopovip.selfservice.ArticalDetailsActivity;
import com.sky.mopovip.slotmachine.SlotMachineActivity;

import java.util.List;

/**
 * The app's navigation: each method opens one screen with the extras it reads.
 */
public class IntentManager {

	/** Request code of the screens whose callers wait for result code 104. */
	public static final int REQUEST_CODE = 103;

	/** The profile screen after a first QQ sign-in; type 2 hides the profile inputs. */
	public static void openAfterRegistActivityAfterQQFirstLogin(Activity activity, int type) {
		Intent intent = new Intent(activity, AfterRegistActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** One game's detail page. */
	public static void goGameDetail(Activity activity, String gameId, String gameName) {
		activity.startActivity(NewGameDetailActivity.getStartIntent(activity, gameId, gameName));
	}

	/** One game's strategy list. */
	public static void goGameStrategyList(Activity activity, String gameId) {
		activity.startActivity(StrategyListActivity.getStartIntent(activity, gameId));
	}

	/** One strategy of a game. */
	public static void goGameStrategyDetail(Activity activity, String gameId, String strategyId) {
		activity.startActivity(StrategyDetailActivity.getStartIntent(activity, gameId, strategyId));
	}

	/** One game's news list. */
	public static void goGameNewsList(Activity activity, String gameId) {
		activity.startActivity(GameNewsListActivity.getStartIntent(activity, gameId));
	}

	/** One news item of a game. */
	public static void goGameNewsDetail(Activity activity, String gameId, String gameNewsId) {
		activity.startActivity(GameNewsDetailActivity.getStartIntent(activity, gameId, gameNewsId));
	}

	/** One game's gifts; it answers 104 with "isAttention" (read by the game detail page). */
	public static void goGameGiftList(Activity activity, String gameId) {
		activity.startActivityForResult(GiftsGameListActivity.getStartIntent(activity, gameId), REQUEST_CODE);
	}

	/** The gift zone. */
	public static void goGameGift(Activity activity) {
		activity.startActivity(GiftsHomeActivity.getIntent(activity));
	}

	/** The user's own gift codes. */
	public static void goGiftCodeBox(Activity activity) {
		activity.startActivity(GiftCodeBoxActivity.getIntent(activity, null, null));
	}

	/** The search page, with the text typed so far ("searchText") and any further extras. */
	public static void goSearch(Activity activity, String searchText, Bundle extras) {
		activity.startActivity(searchIntent(activity, NewSearchActivity.class, searchText, extras));
	}

	/** The search results for searchText, with any further extras. */
	public static void goSearchResult(Activity activity, String searchText, Bundle extras) {
		activity.startActivity(searchIntent(activity, NewSearchResultActivity.class, searchText, extras));
	}

	/** The game classification page. */
	public static void goClassify(Activity activity) {
		activity.startActivity(new Intent(activity, ClassifyActivity.class));
	}

	/** What everyone is playing. */
	public static void goEveryoneIsPlaying(Activity activity) {
		activity.startActivity(PeoplePlayingActivity.getStartIntent(activity));
	}

	/** An activity theme, from its id (compiled into the item cache beforehand) or its JSON. */
	public static void goActivityDetail(Activity activity, String entity, String title) {
		if (!GsonUtil.isJson(entity)) {
			ActivityThemeItem item = ActivityThemeItem.getItemFromCache(entity);
			if (item != null) {
				entity = GsonUtil.toJsonStr(item);
			}
		}
		activity.startActivity(ActivityThemeDetailActivity.getStartIntent(activity, entity, title));
	}

	/** One game's forum board. */
	public static void goGameBar(Activity activity, String gameId, String gameName) {
		activity.startActivity(ForumNewActivity.getStartIntent(activity, gameId, gameName));
	}

	/** The community: the main screen's fourth tab. */
	public static void goBar(Activity activity) {
		goMainTab(activity, 3);
	}

	/** The gold mall. */
	public static void goMall(Activity activity) {
		activity.startActivity(new Intent(activity, MallActivity.class));
	}

	/** The one-gold seizing (treasure hunt) zone. */
	public static void goSeizing(Activity activity) {
		activity.startActivity(new Intent(activity, SeizingActivity.class));
	}

	/** A seizing good's detail page, from an activity. */
	public static void openSeizeDetail(Activity activity, int snatchId) {
		activity.startActivity(seizeDetailIntent(activity, snatchId));
	}

	/** A seizing good's detail page, from a list tab; it answers 104 with the new counts. */
	public static void openSeizeDetail(Fragment fragment, int snatchId) {
		fragment.startActivityForResult(seizeDetailIntent(fragment.getActivity(), snatchId), REQUEST_CODE);
	}

	/** The seizing cart for one good; it answers 104 with the new counts. */
	public static void openSeizeCart(Activity activity, Seizing seizing) {
		Intent intent = new Intent(activity, SeizeCartActivity.class);
		intent.putExtra("seizing", seizing);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** The people who joined one seizing. */
	public static void openJoinedPeopleList(Activity activity, String userId, int snatchId) {
		Intent intent = new Intent(activity, JoinedPeopleList.class);
		intent.putExtra("snatch_user_id", userId);
		intent.putExtra("snatch_id", snatchId);
		activity.startActivity(intent);
	}

	/** The user's prizes. */
	public static void openMyPrize(Activity activity) {
		activity.startActivity(new Intent(activity, MyPrizeActivity.class));
	}

	/** The user's account flow. */
	public static void openAccountDetailsNewActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AccountDetailsNewActivity.class));
	}

	/** The diamond bank. */
	public static void goDiamondBank(Activity activity) {
		activity.startActivity(DiamondBankActivity.getIntent(activity));
	}

	/** Binds or changes the Alipay account; it answers 104 with "account" and "username". */
	public static void goModifyAlipay(Activity activity, String account, String username, String from) {
		activity.startActivityForResult(AlipayInfoActivity.getIntent(activity, account, username, from), REQUEST_CODE);
	}

	/** Buying VIP. */
	public static void goBuyVip(Activity activity) {
		activity.startActivity(new Intent(activity, BuyVipActivity.class));
	}

	/** Daily sign-in. */
	public static void goSign(Activity activity) {
		activity.startActivity(SignActivity.getStartIntent(activity));
	}

	/** Videos that earn gold. */
	public static void goWatchVideo(Activity activity) {
		activity.startActivity(WatchVideoActivity.getStartIntent(activity));
	}

	/** The big turntable. */
	public static void goTurnTable(Activity activity) {
		activity.startActivity(new Intent(activity, RouletteActivity.class));
	}

	/** The big lotto. */
	public static void goBigLotto(Activity activity) {
		activity.startActivity(new Intent(activity, BigLottoMain.class));
	}

	/** The slot machine. */
	public static void goSlotMachine(Activity activity) {
		activity.startActivity(new Intent(activity, SlotMachineActivity.class));
	}

	/** Inviting friends, on its first tab. */
	public static void goInviteFriend(Activity activity) {
		goInviteFriend(activity, 0);
	}

	/** Inviting friends, on tab tabIndex (1: the invite records). */
	public static void goInviteFriend(Activity activity, int tabIndex) {
		Intent intent = new Intent(activity, InviteFriends.class);
		intent.putExtra("tabIndex", tabIndex);
		activity.startActivity(intent);
	}

	/** The user's messages. */
	public static void goMessage(Activity activity) {
		activity.startActivity(MessageActivity.getIntent(activity, 0));
	}

	/** Finding friends. */
	public static void goSearchFirend(Activity activity) {
		activity.startActivity(new Intent(activity, SearchFriendsActivity.class));
	}

	/** The ranking lists, seen by the current user. */
	public static void goRankingList(Activity activity) {
		activity.startActivity(RankingActivity.getStartIntent(activity, UserInfo.getUserId()));
	}

	/** The games the current user follows. */
	public static void goMyGames(Activity activity) {
		activity.startActivity(AttentionGamesListActivity.getStartIntent(activity, UserInfo.getUserId(), null));
	}

	/** The pictures full screen, opened at position. */
	public static void goViewPagerBigPic(Activity activity, List<String> pics, int position) {
		activity.startActivity(ImageDetailActivity.getMyStartIntent(activity, pics.toArray(new String[pics.size()]), position, ""));
	}

	/** A web page. */
	public static void goPlayWebView(Activity activity, String url) {
		activity.startActivity(MyWebview.getStartIntent(activity, url));
	}

	/** The recharge discount of one game account. */
	public static void goDiscountDetail(Activity activity, String accountId, SoftItem softItem) {
		activity.startActivity(DiscountDetailsActivity.getStartIntent(activity, accountId, softItem));
	}

	/** The articles of one self-service topic. */
	public static void openSelfServiceDetail(Activity activity, String topicId) {
		Intent intent = new Intent(activity, ArticalDetailsActivity.class);
		intent.putExtra("topicId", topicId);
		activity.startActivity(intent);
	}

	/** Editing the user's own profile (QQ, birthday, ...). */
	public static void openMyProfile(Activity activity) {
		activity.startActivity(new Intent(activity, EditPersonalInfosActivity.class));
	}

	/** A new game's page opened straight on its tasks. */
	public static void openNewGameTopicActivity2Task(Activity activity, String gameId) {
		Intent intent = new Intent(activity, GameActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("direct2Task", 1);
		activity.startActivity(intent);
	}

	/** Brings the main screen back on tab index (0 home .. 4 me). */
	private static void goMainTab(Activity activity, int index) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("showTabIndex", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	private static Intent searchIntent(Activity activity, Class<?> screen, String searchText, Bundle extras) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra("searchText", searchText);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	private static Intent seizeDetailIntent(Activity activity, int snatchId) {
		Intent intent = new Intent(activity, GoodDetail.class);
		intent.putExtra("snatch_id", snatchId);
		return intent;
	}
}
