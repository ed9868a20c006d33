/*
 * Builds a screen of friend suggestions with four rows: active users, same game, same area and
 * opposite sex. onCreate binds the views, then fillFriendsNames starts four independent
 * pool-thread fetches. Each fetch calls loadFriends with its endpoint key, stores the result in
 * its list field, and posts the rendering of its row to MyApp.handler. Each row always gets five
 * equal-width cards. A card's icon opens that user's profile, and its status label calls
 * addUserAttention on the pool, which posts the label change back through the same handler.
 * Per-row refresh buttons re-run one fill method, and the retry button re-runs all four.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.tencent.TencentUtil;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovipandroid.R;
import com.sky.mopovipandroid.wxapi.WXUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fixed controls registered in initView, and dispatches them by
 * view id in onClick.
 */
public class SearchFriendsActivity extends Activity implements OnClickListener {
	String TAG = SearchFriendsActivity.class.getSimpleName();

	TextView mActiveUserHuanYiPi;
	TextView mPlayTheSameGameHuanYiPi;
	TextView mAllYourTowneeHuanYiPi;
	TextView mYiXingXiangXiHuanYiPi;

	LinearLayout mActiveUserRoot;
	LinearLayout mPlayTheSameGameRoot;
	LinearLayout mAllYourTowneeRoot;
	LinearLayout mYiXingXiangXiRoot;
	/**
	 * Each list is assigned on a pool thread and read by the runnable that thread posts; a refresh
	 * replaces the reference rather than editing the list.
	 */
	List<FriendItem> listActiveFriends;
	List<FriendItem> listSameGameFriends;
	List<FriendItem> listSameAreaFriends;
	List<FriendItem> listOppositeSexFriends;

	/**
	 * Each empty view is shown only when its row's fetch succeeded with zero items; a failed fetch
	 * leaves it untouched.
	 */
	TextView mActiveUserEmptyView;
	TextView mPlayTheSameGameEmptyView;
	TextView mAllYourTowneeEmptyView;
	TextView mYiXingXiangXiHuanEmptyView;

	RelativeLayout mSearchFriendByCondition;
	RelativeLayout mInviteQQFriend;
	RelativeLayout mInviteWechatFriend;
	/**
	 * Only the active-friends result toggles this container: it is hidden on that fetch's failure
	 * and shown on its success.
	 */
	LinearLayout mFriendsListParent;

	/**
	 * The same-game, same-area and opposite-sex results hide this bar when they arrive; the
	 * active-friends result does not touch it.
	 */
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	TextView mTitle;
	Button fail_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before fillFriendsNames, because the posted runnables dereference the
		// view fields it assigns.
		setContentView(R.layout.search_friends_activity);
		initView();
		fillFriendsNames();
	}

	private void initView() {
		mSearchFriendByCondition = (RelativeLayout) findViewById(R.id.search_friend_by_condition);
		mSearchFriendByCondition.setOnClickListener(this);
		mInviteQQFriend = (RelativeLayout) findViewById(R.id.invite_qq_friend);
		mInviteQQFriend.setOnClickListener(this);
		mInviteWechatFriend = (RelativeLayout) findViewById(R.id.invite_wechat_friend);
		mInviteWechatFriend.setOnClickListener(this);

		mFriendsListParent = (LinearLayout) findViewById(R.id.friend_list_parent);

		mActiveUserRoot = (LinearLayout) findViewById(R.id.active_user_root);
		mActiveUserHuanYiPi = (TextView) findViewById(R.id.active_user_huanyipi);
		mActiveUserHuanYiPi.setOnClickListener(this);
		mActiveUserEmptyView = (TextView) findViewById(R.id.active_user_emptyview);

		mPlayTheSameGameRoot = (LinearLayout) findViewById(R.id.play_the_same_game_root);
		mPlayTheSameGameHuanYiPi = (TextView) findViewById(R.id.play_the_same_game_huanyipi);
		mPlayTheSameGameHuanYiPi.setOnClickListener(this);
		mPlayTheSameGameEmptyView = (TextView) findViewById(R.id.play_the_same_game_emptyview);

		mAllYourTowneeRoot = (LinearLayout) findViewById(R.id.all_your_townee_root);
		mAllYourTowneeHuanYiPi = (TextView) findViewById(R.id.all_your_townee_huanyipi);
		mAllYourTowneeHuanYiPi.setOnClickListener(this);
		mAllYourTowneeEmptyView = (TextView) findViewById(R.id.all_your_townee_emptyview);

		mYiXingXiangXiRoot = (LinearLayout) findViewById(R.id.yixingxiangxi_root);
		mYiXingXiangXiHuanYiPi = (TextView) findViewById(R.id.yixingxiangxi_huanyipi);
		mYiXingXiangXiHuanYiPi.setOnClickListener(this);
		mYiXingXiangXiHuanEmptyView = (TextView) findViewById(R.id.yixingxiangxi_emptyview);

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		// The title reads "Add friends".
		mTitle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mTitle.setText("添加好友");

	}

	/**
	 * The call order only orders submission to the pool, so the four results may arrive in any
	 * order. A failed row shows the error layout, and only a successful active-friends result
	 * hides it again, so the final visibility can depend on which result arrives last.
	 */
	private void fillFriendsNames() {
		fillActiveFriends();
		fillSameGameFriends();
		fillSameAreaFriends();
		fillOppositeSexFriends();
	}

	/**
	 * Each key is appended to the API base URL inside loadFriends to form the endpoint for one
	 * row.
	 */
	String Key_loadSysCommendActiveFriends = "connections/loadSysCommendActiveFriends";
	String Key_loadSysCommendSameGameFriends = "connections/loadSysCommendSameGameFriends";
	String Key_loadSysCommendSameAreaFriends = "connections/loadSysCommendSameAreaFriends";
	String Key_loadSysCommendOppositeSexFriends = "connections/loadSysCommendOppositeSexFriends";

	private void fillActiveFriends() {
		// The network call runs on the pool thread; all view work is deferred to the runnable
		// posted to MyApp.handler.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				listActiveFriends = loadFriends(Key_loadSysCommendActiveFriends);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						// A null list means loadFriends got no response, a flag other than "true",
						// or an exception. An empty list is a success and shows the empty view
						// instead.
						if (listActiveFriends == null) {
							net_err_lay.setVisibility(View.VISIBLE);
							mFriendsListParent.setVisibility(View.GONE);
						} else {
							net_err_lay.setVisibility(View.GONE);
							mFriendsListParent.setVisibility(View.VISIBLE);

							// Keeps child 0 of the row and removes the cards from any previous
							// fill, so a refresh replaces the row instead of appending five more
							// cards.
							mActiveUserRoot.removeViews(1,
									mActiveUserRoot.getChildCount() - 1);
							int size = listActiveFriends.size();
							if (size == 0) {
								mActiveUserEmptyView.setVisibility(View.VISIBLE);
							} else if (size > 0) {
								mActiveUserEmptyView.setVisibility(View.GONE);
							}
							// Always inflates exactly five cards, whatever the list size. For
							// example, with size 3, cards 0 to 2 are filled and cards 3 and 4 are
							// hidden. With size 8, only the first five items appear.
							for (int i = 0; i < 5; i++) {
								final View contentView = View.inflate(
										SearchFriendsActivity.this,
										R.layout.search_friend_result_item,
										null);
								TextView mNickname = (TextView) contentView
										.findViewById(R.id.name);
								ImageView mIcon = (ImageView) contentView
										.findViewById(R.id.icon);
								TextView mStatus = (TextView) contentView
										.findViewById(R.id.status);
								if (i < size) {
									FriendItem item = listActiveFriends.get(i);
									item.getFriendStatus();
									final String userId = item.getUserId();
									final String nickName = item.getNickname();
									final String headPic = item.getHeadPic();
									// Tapping the icon opens the user's profile, except when the
									// id is null or equals the signed-in user's own id.
									mIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (userId == null
													|| UserInfo.getUserId()
															.equals(userId)) {
												return;
											}
											startActivity(UserInformationActivity
													.getStartIntent(
															SearchFriendsActivity.this,
															userId, nickName,
															headPic));
										}

									});
									// Tapping the status label sends the follow request from the
									// pool, keeping the HTTP call off the thread that handles
									// clicks. addUserAttention updates this same label on success.
									OnClickListener onClickListener = new OnClickListener() {
										@Override
										public void onClick(View v) {
											MyApp.getInstance().coreThreadPool
													.execute(new Runnable() {
														@Override
														public void run() {
															if (userId != null) {
																addUserAttention(
																		userId,
																		mStatus);
															}
														}
													});
										}
									};
									mStatus.setOnClickListener(onClickListener);
									// The label starts as "follow"; addUserAttention changes it to
									// "followed" after the server accepts.
									mStatus.setText("关注");
									mNickname.setText(item.getNickname());
									LevelUtils.updateNicknameColor(mNickname,
											item.getLevel(), Color.BLACK);
									AsyncListIconLoader
											.getInstance(
													SearchFriendsActivity.this)
											.loadIcon(
													AsyncListIconLoader
															.getSmallHeadPicPrefix(
																	SearchFriendsActivity.this,
																	144,
																	item.getHeadPic()),
													mIcon, true, 144, 144, true);
								} else {
									// INVISIBLE rather than GONE keeps the empty card's share of
									// the width, so filled cards keep the same size whatever the
									// count.
									contentView.setVisibility(View.INVISIBLE);
								}
								// Zero width with weight 1 splits the row evenly, giving each of
								// the five cards one fifth of the width.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LayoutParams.WRAP_CONTENT);
								params.weight = 1.0f;
								mActiveUserRoot.addView(contentView, params);
							}
						}
					}
				});

			}
		});

	}

	/**
	 * Same rendering as the active-friends row, but for the same-game endpoint. On failure it
	 * shows only the error layout and leaves mFriendsListParent visible.
	 */
	private void fillSameGameFriends() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				listSameGameFriends = loadFriends(Key_loadSysCommendSameGameFriends);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						// The progress bar is hidden whether this fetch succeeded or failed.
						loading_progressBar.setVisibility(View.GONE);
						if (listSameGameFriends == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							// Drops the previous cards after child 0 before adding new ones.
							mPlayTheSameGameRoot.removeViews(1,
									mPlayTheSameGameRoot.getChildCount() - 1);
							int size = listSameGameFriends.size();
							if (size == 0) {
								mPlayTheSameGameEmptyView
										.setVisibility(View.VISIBLE);
							} else if (size > 0) {
								mPlayTheSameGameEmptyView
										.setVisibility(View.GONE);
							}
							// Five cards per row, with unused slots made invisible below.
							for (int i = 0; i < 5; i++) {
								final View contentView = View.inflate(
										SearchFriendsActivity.this,
										R.layout.search_friend_result_item,
										null);
								TextView mNickname = (TextView) contentView
										.findViewById(R.id.name);
								ImageView mIcon = (ImageView) contentView
										.findViewById(R.id.icon);
								TextView mStatus = (TextView) contentView
										.findViewById(R.id.status);
								if (i < size) {
									final FriendItem item = listSameGameFriends
											.get(i);
									item.getFriendStatus();
									mStatus.setText("关注");
									final String userId = item.getUserId();
									final String nickName = item.getNickname();
									final String headPic = item.getHeadPic();
									mIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (userId == null
													|| UserInfo.getUserId()
															.equals(userId)) {
												return;
											}
											startActivity(UserInformationActivity
													.getStartIntent(
															SearchFriendsActivity.this,
															userId, nickName,
															headPic));
										}
									});
									OnClickListener onClickListener = new OnClickListener() {
										@Override
										public void onClick(View v) {
											MyApp.getInstance().coreThreadPool
													.execute(new Runnable() {
														@Override
														public void run() {
															if (userId != null) {
																addUserAttention(
																		userId,
																		mStatus);
															}
														}
													});
										}
									};
									mStatus.setOnClickListener(onClickListener);
									mNickname.setText(item.getNickname());
									LevelUtils.updateNicknameColor(mNickname,
											item.getLevel(), Color.BLACK);
									AsyncListIconLoader
											.getInstance(
													SearchFriendsActivity.this)
											.loadIcon(
													AsyncListIconLoader
															.getSmallHeadPicPrefix(
																	SearchFriendsActivity.this,
																	144,
																	item.getHeadPic()),
													mIcon, true, 144, 144, true);
								} else {
									contentView.setVisibility(View.INVISIBLE);
								}
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LayoutParams.WRAP_CONTENT);
								params.weight = 1.0f;
								mPlayTheSameGameRoot.addView(contentView, params);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Fills the mAllYourTowneeRoot row from the same-area endpoint, using the same five-card
	 * layout and failure handling as the same-game row.
	 */
	private void fillSameAreaFriends() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				listSameAreaFriends = loadFriends(Key_loadSysCommendSameAreaFriends);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (listSameAreaFriends == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							// Clears earlier cards so the refresh button replaces the row's
							// contents.
							mAllYourTowneeRoot.removeViews(1,
									mAllYourTowneeRoot.getChildCount() - 1);
							int size = listSameAreaFriends.size();
							if (size == 0) {
								mAllYourTowneeEmptyView
										.setVisibility(View.VISIBLE);
							} else if (size > 0) {
								mAllYourTowneeEmptyView.setVisibility(View.GONE);
							}
							for (int i = 0; i < 5; i++) {
								final View contentView = View.inflate(
										SearchFriendsActivity.this,
										R.layout.search_friend_result_item,
										null);
								TextView mNickname = (TextView) contentView
										.findViewById(R.id.name);
								ImageView mIcon = (ImageView) contentView
										.findViewById(R.id.icon);
								TextView mStatus = (TextView) contentView
										.findViewById(R.id.status);
								if (i < size) {
									FriendItem item = listSameAreaFriends
											.get(i);
									item.getFriendStatus();
									mStatus.setText("关注");
									final String userId = item.getUserId();
									final String nickName = item.getNickname();
									final String headPic = item.getHeadPic();
									mIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (userId == null
													|| UserInfo.getUserId()
															.equals(userId)) {
												return;
											}
											startActivity(UserInformationActivity
													.getStartIntent(
															SearchFriendsActivity.this,
															userId, nickName,
															headPic));
										}

									});
									OnClickListener onClickListener = new OnClickListener() {
										@Override
										public void onClick(View v) {
											MyApp.getInstance().coreThreadPool
													.execute(new Runnable() {
														@Override
														public void run() {
															if (userId != null) {
																addUserAttention(
																		userId,
																		mStatus);
															}
														}
													});
										}
									};
									mStatus.setOnClickListener(onClickListener);
									mNickname.setText(item.getNickname());
									LevelUtils.updateNicknameColor(mNickname,
											item.getLevel(), Color.BLACK);
									AsyncListIconLoader
											.getInstance(
													SearchFriendsActivity.this)
											.loadIcon(
													AsyncListIconLoader
															.getSmallHeadPicPrefix(
																	SearchFriendsActivity.this,
																	144,
																	item.getHeadPic()),
													mIcon, true, 144, 144, true);
								} else {
									contentView.setVisibility(View.INVISIBLE);
								}
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LayoutParams.WRAP_CONTENT);
								params.weight = 1.0f;
								mAllYourTowneeRoot.addView(contentView, params);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Fills the mYiXingXiangXiRoot row from the opposite-sex endpoint, using the same five-card
	 * layout and failure handling.
	 */
	private void fillOppositeSexFriends() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				listOppositeSexFriends = loadFriends(Key_loadSysCommendOppositeSexFriends);
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						if (listOppositeSexFriends == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							mYiXingXiangXiRoot.removeViews(1,
									mYiXingXiangXiRoot.getChildCount() - 1);
							int size = listOppositeSexFriends.size();
							if (size == 0) {
								mYiXingXiangXiHuanEmptyView
										.setVisibility(View.VISIBLE);
							} else if (size > 0) {
								mYiXingXiangXiHuanEmptyView
										.setVisibility(View.GONE);
							}
							for (int i = 0; i < 5; i++) {
								final View contentView = View.inflate(
										SearchFriendsActivity.this,
										R.layout.search_friend_result_item,
										null);
								TextView mNickname = (TextView) contentView
										.findViewById(R.id.name);
								ImageView mIcon = (ImageView) contentView
										.findViewById(R.id.icon);
								// mStatus is declared final here because the anonymous follow
								// runnable below captures it.
								final TextView mStatus = (TextView) contentView
										.findViewById(R.id.status);
								if (i < size) {
									FriendItem item = listOppositeSexFriends.get(i);
									item.getFriendStatus();
									mStatus.setText("关注");

									final String userId = item.getUserId();
									final String nickName = item.getNickname();
									final String headPic = item.getHeadPic();
									mIcon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (userId == null
													|| UserInfo.getUserId()
															.equals(userId)) {
												return;
											}
											startActivity(UserInformationActivity
													.getStartIntent(
															SearchFriendsActivity.this,
															userId, nickName,
															headPic));
										}
									});
									OnClickListener onClickListener = new OnClickListener() {
										@Override
										public void onClick(View v) {

											MyApp.getInstance().coreThreadPool
													.execute(new Runnable() {
														@Override
														public void run() {
															if (userId != null) {
																addUserAttention(
																		userId,
																		mStatus);
															}

														}
													});

										}
									};
									mStatus.setOnClickListener(onClickListener);
									mNickname.setText(item.getNickname());
									LevelUtils.updateNicknameColor(mNickname,
											item.getLevel(), Color.BLACK);
									AsyncListIconLoader
											.getInstance(
													SearchFriendsActivity.this)
											.loadIcon(
													AsyncListIconLoader
															.getSmallHeadPicPrefix(
																	SearchFriendsActivity.this,
																	144,
																	item.getHeadPic()),
													mIcon, true, 144, 144, true);
								} else {
									contentView.setVisibility(View.INVISIBLE);
								}
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LayoutParams.WRAP_CONTENT);
								params.weight = 1.0f;
								mYiXingXiangXiRoot.addView(contentView, params);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on the caller's thread and blocks on an HTTP POST with no parameters. It returns null
	 * on no response, a flag other than "true", or any exception. When the flag is "true", it
	 * returns a new list, possibly empty, even if "result" holds no items.
	 */
	public List<FriendItem> loadFriends(String key) {
		List<FriendItem> listAll = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/api/"
					+ key, param);
			if (resultObj != null) {
				// getString throws when "flag" is absent; the catch below then leaves listAll
				// null.
				String flag = resultObj.getString("flag");
				if (flag.equals("true")) {
					JSONObject data = null;
					JSONArray array = resultObj.getJSONArray("result");
					// The list is created before the array is read, so a successful reply with no
					// items still yields an empty, non-null list.
					listAll = new ArrayList<FriendItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							data = array.getJSONObject(i);
							FriendItem item = FriendItem.compileItem(data);
							// Drops entries that compileItem cannot build and entries whose friend
							// status is "-2". For example, four results with one "-2" status yield
							// a list of three.
							if (null != item
									&& (!"-2".equals(item.getFriendStatus()))) {
								listAll.add(item);
							}
						}
					}

				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listAll;
	}

	/**
	 * Called on a pool thread. It posts toUserId to the follow endpoint and shows one message in
	 * every path: "added successfully" on success, the server's "msg" on a false flag, or the
	 * default retry message on no response or an exception.
	 */
	public void addUserAttention(String toUserId, final TextView textView) {
		String errorMsg = "关注失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("toUserId", toUserId + ""));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.server.example/api/user/addUserAttention", param);
			if (resultObj != null) {
				String flag = resultObj.getString("flag");
				if (flag.equals("true")) {
					errorMsg = "添加成功";
					// The label change is posted to MyApp.handler, the same handler the fill
					// methods use for view updates.
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							textView.setText("已关注");
							// Removing the listener stops a second follow request from the same
							// card.
							textView.setOnClickListener(null);
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on success and failure alike, so exactly one toast appears per attempt.
		ToolUtils.showmsg(errorMsg);
	}

	/**
	 * Handles the fixed controls registered in initView; per-card clicks use their own listeners
	 * created in the fill methods.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_btn:
			// Retry re-runs all four fetches, each of which resets its own row.
			fillFriendsNames();
			break;
		case R.id.search_friend_by_condition:
			Intent searchByCondition = new Intent(this,
					SearchFriendsByConditionActivity.class);
			this.startActivity(searchByCondition);
			break;
		case R.id.invite_qq_friend:
			// If the user's nickname is null, the invitation text falls back to "用户". The same
			// message is built for both share targets.
			TencentUtil.onQqFriendClickShare(this, "好友邀请",
					(UserInfo.getUserInfo().getNickname() == null ? "用户" : UserInfo.getUserInfo().getNickname())
							+ "在冒个泡向你发出邀请，快去关注TA吧！", SharePopup.getTargetUrl(), null,
					null);
			break;
		case R.id.invite_wechat_friend:
			WXUtil.onWechatFriendClickShare(this, "好友邀请", (UserInfo.getUserInfo().getNickname() == null ? "用户" : UserInfo.getUserInfo().getNickname())
					+ "在冒个泡向你发出邀请，快去关注TA吧！", SharePopup.getTargetUrl(),
					null, false, null);
			break;
		// Each refresh button re-runs only its own row's fetch; the other rows keep their current
		// cards.
		case R.id.active_user_huanyipi:
			fillActiveFriends();
			break;
		case R.id.play_the_same_game_huanyipi:
			fillSameGameFriends();
			break;
		case R.id.all_your_townee_huanyipi:
			fillSameAreaFriends();
			break;
		case R.id.yixingxiangxi_huanyipi:
			fillOppositeSexFriends();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to DataPoint is the class's simple name, and onPause uses the same
		// name, so start and end events pair up.
		String SearchFriendsActivity = SearchFriendsActivity.class
				.getSimpleName();
		DataPoint.onPageStart(SearchFriendsActivity);
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String SearchFriendsActivity = SearchFriendsActivity.class
				.getSimpleName();
		DataPoint.onPageEnd(SearchFriendsActivity);
		DataPoint.onPause(this);
	}

	/**
	 * Closes this screen; it is a public method taking a View, separate from the listener dispatch
	 * in onClick.
	 */
	public void head_left_click(View v) {
		this.finish();
	}
}
