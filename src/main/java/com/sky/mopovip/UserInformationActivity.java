/*
 * Shows another user's profile page, identified by the userId, nickName and headPic extras that
 * getStartIntent packs and onCreate reads back. onCreate binds the views, then setupViews starts
 * separate jobs on MyApp's core thread pool: one loads the base profile, another the friend, fan
 * and visitor counts, another the account level info, and the last the recently played games. Each
 * job makes a blocking MyHttpClient POST, parses the flag/result/msg JSON, then hands view updates
 * back through runOnUiThread or MyApp.handler. Clicks open the related list screens, start a chat,
 * or send an add-attention request that refreshes the friend state and the counts.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.SingleChatActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.RoundCornerProgressBar;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInformationActivity extends Activity implements View.OnClickListener {
    private String TAG = UserInformationActivity.class.getSimpleName();
    Context mContext;
    /**
     * Filled from the launching intent in onCreate; every network call and every list-screen
     * intent below is keyed on userId, and most of them do nothing when it is null.
     */
    String userId;
    String nickname;
    String headPic;
    ScrollView rootview;
    TextView mMotto;

    RoundCornerProgressBar mRoundCornerProgressBar;

    TextView mGrowthLevel;
    TextView mGrowthProgress;
    TextView mGrowthProgressCurrent;
    TextView mGrowthProgressMax;
    TextView mGrowthRank;
    TextView mGrowthSpeedRate;
    TextView mEmptyView;

    RelativeLayout mAccountInformation;
    RelativeLayout mAddFriend;
    TextView mFriendStautsTextView;
    TextView mHeadMiddle;
    LinearLayout mRecentGamesRoot;
    ImageView mWeibaListImageView;
    ImageView mAttentionGamesImageView;
    ImageView mPrivilegeIcon;

    LinearLayout mFriendsParent;
    LinearLayout mFansParent;
    LinearLayout mVisitorsParent;

    TextView mFriendsNumber;
    TextView mFansNumber;
    TextView mVisitorsNumber;

    LinearLayout mConnections;
    ImageView mBackground;
    ImageView mIcon;
    TextView mName;
    LinearLayout mMedals;
    TextView mSex;
    TextView mAge;
    TextView mProvince;
    TextView mCity;

    TextView mWeibaTitle;
    TextView mWeibaNumber;
    TextView mAttentionGamesTitle;
    TextView mAttentionGamesNumber;

    RelativeLayout mSendMsg;
    ImageView mFriendStauts;

    ProgressDialog pd;

    /**
     * These string fields are written by pool threads before the matching runOnUiThread post that
     * reads them, so a later response overwrites the displayed value.
     */
    String fansCount;
    String frientsCount;
    String visitorCount;
    String money;
    String nextMoney;
    String growthRankValue;
    String growthLevel;
    String medal;
    String expValue;
    String nextExpValue;
    String expToExcess;
    String palyingGameCount;
    String paobaCount;
    String attentionCount;
    String privilege;
    String vipLevel;
    String speed;

    /**
     * Written by the games job on the pool thread and read by the runnable it then posts to the UI
     * thread.
     */
    List<SoftItem> list;

    /**
     * Holds the profile returned by getFriendItem; the UI runnable reads it after the worker
     * thread has assigned it.
     */
    FriendItem item;

    /**
     * The extra keys used here must stay identical to the ones onCreate reads, or the profile
     * opens with null fields and loads nothing.
     */
    public static Intent getStartIntent(Context mContext, String userId, String nickName, String headPic) {
        Intent intent = new Intent(mContext, UserInformationActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headPic", headPic);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these can be null if the activity is started without getStartIntent; setupViews
        // then skips every request.
        userId = getIntent().getStringExtra("userId");
        nickname = getIntent().getStringExtra("nickName");
        headPic = getIntent().getStringExtra("headPic");
        mContext = this;
        // The layout must be set before initView looks up views, and initView must finish before
        // setupViews, whose callbacks write to those view fields.
        setContentView(R.layout.user_information_activity);
        initView();
        setupViews();
    }

    public void initView() {
        // These views are looked up inside the scroll view; the friend, chat and recent-games
        // views further down are looked up on the whole window instead.
        rootview = (ScrollView) findViewById(R.id.root);
        mMotto = (TextView) rootview.findViewById(R.id.motto);

        mConnections = (LinearLayout) rootview.findViewById(R.id.connections);
        mFriendsParent = (LinearLayout) rootview.findViewById(R.id.friends_parent);
        mFriendsParent.setOnClickListener(this);
        mFansParent = (LinearLayout) rootview.findViewById(R.id.fans_parent);
        mFansParent.setOnClickListener(this);
        mVisitorsParent = (LinearLayout) rootview.findViewById(R.id.visitors_parent);
        mVisitorsParent.setOnClickListener(this);

        mFriendsNumber = (TextView) rootview.findViewById(R.id.attention_num);
        mFansNumber = (TextView) rootview.findViewById(R.id.fans_num);
        mVisitorsNumber = (TextView) rootview.findViewById(R.id.visitor_num);
        mBackground = (ImageView) rootview.findViewById(R.id.top_image);
        mIcon = (ImageView) rootview.findViewById(R.id.icon);
        mPrivilegeIcon = (ImageView) rootview.findViewById(R.id.privilege_icon);
        mName = (TextView) rootview.findViewById(R.id.name);
        mMedals = (LinearLayout) rootview.findViewById(R.id.medals);
        mSex = (TextView) rootview.findViewById(R.id.sex);
        mAge = (TextView) rootview.findViewById(R.id.age);
        mProvince = (TextView) rootview.findViewById(R.id.province);
        mCity = (TextView) rootview.findViewById(R.id.city);
        mWeibaListImageView = (ImageView) rootview.findViewById(R.id.weiba);
        mWeibaListImageView.setOnClickListener(this);
        mWeibaTitle = (TextView) rootview.findViewById(R.id.weiba_title);
        mWeibaNumber = (TextView) rootview.findViewById(R.id.weiba_num);
        mAttentionGamesImageView = (ImageView) rootview.findViewById(R.id.attention_games);
        mAttentionGamesImageView.setOnClickListener(this);
        mAttentionGamesTitle = (TextView) rootview.findViewById(R.id.attention_games_title);
        mAttentionGamesNumber = (TextView) rootview.findViewById(R.id.attention_games_num);

        // 添加好友
        mAddFriend = (RelativeLayout) findViewById(R.id.add_friend_parent);
        mAddFriend.setOnClickListener(this);
        // The add-friend and send-message rows are looked up through the activity, not rootview,
        // so they may sit outside the scrolling content.
        mFriendStauts = (ImageView) findViewById(R.id.friend_status);
        mFriendStautsTextView = (TextView) findViewById(R.id.friend_status_text);
        mSendMsg = (RelativeLayout) findViewById(R.id.send_message_parent);
        mSendMsg.setOnClickListener(this);
        mRecentGamesRoot = (LinearLayout) findViewById(R.id.recent_games_root);
        mEmptyView = (TextView) findViewById(R.id.emptyview);
        mHeadMiddle = (TextView) findViewById(R.id.head_middle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to the main tab screen and closes this profile; initView registers no
            // listener for this id, so the case only fires if a listener is attached elsewhere.
            case R.id.head_right:
                // 回首页
                startActivity(new Intent(mContext, MainTabActivity.class));
                finish();
                break;

            case R.id.friends_parent:
                // Ta的好友列表
                if (userId != null && mContext != null) {
                    // The last argument picks the list kind in ConnectionsActivity: 0 for friends,
                    // 1 for fans, 2 for visitors, matching the three tiles.
                    startActivity(ConnectionsActivity.getStartIntent(mContext, userId, nickname, 0));
                }
                break;
            case R.id.fans_parent:
                // Ta的粉丝列表
                if (userId != null && mContext != null) {
                    startActivity(ConnectionsActivity.getStartIntent(mContext, userId, nickname, 1));
                }
                break;
            case R.id.visitors_parent:
                // Ta的访客列表
                if (userId != null && mContext != null) {
                    startActivity(ConnectionsActivity.getStartIntent(mContext, userId, nickname, 2));
                }
                break;
            case R.id.attention_games:
                // Ta关注的游戏列表
                if (userId != null && mContext != null) {
                    startActivity(AttentionGamesListActivity.getStartIntent(mContext, userId, nickname));
                }
                break;
            case R.id.weiba:
                // Ta的泡吧列表
                if (userId != null && mContext != null) {
                    startActivity(WeibaListActivity.getStartIntent(mContext, userId, nickname));
                }
                break;

            case R.id.add_friend_parent:
                // addUserAttention makes a blocking HTTP call, so it runs on the core pool; the
                // status views are passed in so the request can update them afterwards.
                if (userId != null) {
                    MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                        public void run() {
                            addUserAttention(userId, mFriendStautsTextView, mFriendStauts);
                        }
                    });
                }
                break;
            case R.id.send_message_parent:
                if (userId != null) {
                    // Reuses the nickname and headPic from the launching intent, not values from
                    // the loaded profile, so the chat shows whatever the caller passed.
                    startActivity(SingleChatActivity.getStartIntent(mContext, userId, nickname, headPic));
                }
                break;
            default:
                break;
        }
    }

    public void setupViews() {
        // With a null userId nothing is requested and every view keeps its layout defaults.
        if (userId != null) {
            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                public void run() {
                    // Runs on the pool thread; a null result (no response, flag not "true", or a
                    // parse error) leaves the profile section untouched.
                    item = getFriendItem(userId);
                    if (item != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mMotto.setText(item.getMotto());
                                mName.setText(item.getNickname());
                                LevelUtils.initMedalsAn(item.getMedals(), mContext, mMedals, item.getGrowthLevel(),
                                        item.getLevel());
                                LevelUtils.updateNicknameColor(mName, item.getLevel());
                                LevelUtils.initPrivilege(item.getMedals(), mPrivilegeIcon);
                                // Example: nickname "Ann" gives "Ann的个人中心"; a null nickname falls
                                // back to the generic "用户个人中心" title.
                                mHeadMiddle.setText(item.getNickname() == null ? "用户个人中心" : item.getNickname() + "的个人中心");

                                String sex = item.getSex();
                                // Gender codes: "1" shows 男 with "他的" titles, "2" shows 女 with
                                // "她的" titles, any other value shows 未知 with neutral titles, and
                                // null hides the gender view.
                                if (sex != null) {
                                    mSex.setVisibility(View.VISIBLE);
                                    if (sex.equals("1")) {
                                        mSex.setText("男");
                                        mWeibaTitle.setText("他的泡吧");
                                        mAttentionGamesTitle.setText("他的关注");
                                    } else if (sex.equals("2")) {
                                        mSex.setText("女");
                                        mWeibaTitle.setText("她的泡吧");
                                        mAttentionGamesTitle.setText("她的关注");
                                    } else {
                                        mSex.setText("未知");
                                        mWeibaTitle.setText("泡吧");
                                        mAttentionGamesTitle.setText("关注");
                                    }
                                } else {
                                    mSex.setVisibility(View.GONE);
                                    mWeibaTitle.setText("泡吧");
                                    mAttentionGamesTitle.setText("关注");
                                }

                                String birthday = item.getBirthday();
                                // The birthday string is read as epoch milliseconds (the
                                // Date(long) constructor) and passed to ToolUtils.getAge; a
                                // non-numeric value throws NumberFormatException, which is printed
                                // and leaves the age text as it was.
                                if (birthday != null) {
                                    try {
                                        mAge.setVisibility(View.VISIBLE);
                                        String age = ToolUtils.getAge(new Date(Long.parseLong(birthday)));
                                        mAge.setText(age + "岁");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mAge.setVisibility(View.GONE);
                                }

                                // Province and city are each shown only when non-null, so a
                                // missing value collapses its view with GONE instead of showing an
                                // empty label.
                                String province = item.getProvince();
                                if (province != null) {
                                    mProvince.setVisibility(View.VISIBLE);
                                    mProvince.setText(province);
                                } else {
                                    mProvince.setVisibility(View.GONE);
                                }

                                String city = item.getCity();
                                if (city != null) {
                                    mCity.setVisibility(View.VISIBLE);
                                    mCity.setText(city);
                                } else {
                                    mCity.setVisibility(View.GONE);
                                }

                                // The avatar URL is built for a 144-pixel size and loaded into a
                                // 144x144 target; the loader works asynchronously, so the image
                                // can appear after the text.
                                AsyncListIconLoader
                                        .getInstance(mContext)
                                        .loadIcon(
                                                AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext, 144,
                                                        item.getHeadPic()), mIcon, true, 144, 144, true);

                                // A blank background picture falls back to the bundled default
                                // drawable; otherwise the 720-pixel variant is loaded into a
                                // 720x720 target.
                                if (!ToolUtils.isBlank(item.getBackgroundPic())) {
                                    AsyncListIconLoader.getInstance(mContext).loadIcon(
                                            AsyncListIconLoader.getBigHeadPicPrefix(720, item.getBackgroundPic()),
                                            mBackground, false, 720, 720, false);
                                } else {
                                    mBackground.setImageResource(R.drawable.background_default);
                                }
                                // "0" or null shows the add-friend text and icon, and "1" shows
                                // remove-friend; any other value leaves both views as they were.
                                String friendStatus = item.getFriendStatus();
                                if (friendStatus != null) {
                                    if (friendStatus.equals("0")) {
                                        mFriendStautsTextView.setText("加Ta好友");
                                        mFriendStauts.setImageResource(R.drawable.add_friend);
                                    } else if (friendStatus.equals("1")) {
                                        mFriendStautsTextView.setText("删除好友");
                                        mFriendStauts.setImageResource(R.drawable.remove_friend);
                                    }
                                } else {
                                    mFriendStautsTextView.setText("加Ta好友");
                                    mFriendStauts.setImageResource(R.drawable.add_friend);
                                }

                            }
                        });
                    }
                }
            });
            // These requests run in parallel with the profile job, with no ordering between them,
            // so the counts can appear before or after the profile fields.
            getFFVCount(userId);
            getAccountDetails();
            MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                public void run() {
                    // loadFriendPlayingGames returns null on any failure and a possibly empty list
                    // on success; both cases are handled in the UI runnable below.
                    list = loadFriendPlayingGames(userId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Null (request failed) and an empty list are treated the same way:
                            // the empty-state text replaces the games row.
                            if (list == null) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecentGamesRoot.setVisibility(View.GONE);
                            } else {
                                if (list.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mRecentGamesRoot.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRecentGamesRoot.setVisibility(View.VISIBLE);
                                    // Clears earlier children so a repeated load does not append a
                                    // second copy of the games.
                                    mRecentGamesRoot.removeAllViews();

                                    for (int i = 0; i < list.size(); i++) {
                                        // This local item shadows the profile field of the same
                                        // name; everything inside the loop refers to the game.
                                        final SoftItem item = list.get(i);
                                        LinearLayout gameItem = (LinearLayout) View.inflate(mContext,
                                                R.layout.subject_detail_game_item_vertical, null);
                                        ImageView icon = (ImageView) gameItem.findViewById(R.id.icon);
                                        final String id = item.getId();
                                        final String gameName = item.getName();
                                        // id and gameName are captured as final locals so each
                                        // icon opens the forum screen for its own game; the click
                                        // is ignored if either is null.
                                        icon.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                if (id != null && gameName != null) {
                                                    mContext.startActivity(ForumNewActivity.getStartIntent(mContext,
                                                            id, gameName));
                                                }
                                            }
                                        });
                                        TextView name = (TextView) gameItem.findViewById(R.id.name);
                                        RelativeLayout download_layout = (RelativeLayout) gameItem
                                                .findViewById(R.id.download_layout);
                                        // The shared game-item layout includes a download area
                                        // that this profile row hides.
                                        download_layout.setVisibility(View.GONE);
                                        AsyncListIconLoader.getInstance(UserInformationActivity.this).loadIcon(
                                                AsyncListIconLoader.getSmallHeadPicPrefix(UserInformationActivity.this,
                                                        144, item.getPic()), icon, true, 144, 144, true);
                                        name.setText(item.getName());

                                        mRecentGamesRoot.addView(gameItem, LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private void getAccountDetails() {
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            public void run() {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("toUserId", userId));
                try {
                    JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/user/userLevelInfo", param);
                    if (resultObj == null) {
                        return;
                    }
                    String flag = resultObj.getString("flag");
                    if (flag.equals("true")) {
                        JSONObject result = resultObj.getJSONObject("result");
                    } else {
                        String msg = resultObj.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the progress dialog once and reuses it; synchronized so two threads calling at once
     * cannot both create it, and show is skipped when the dialog is already visible.
     */
    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(mContext, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        if (!pd.isShowing()) {
            pd.setMessage("加载中,请稍候...");
            pd.show();
        }
    }

    /**
     * Fetches the friend, fan and visitor counts on the pool and posts them to the three number
     * views; it is called from setupViews and again after a successful add-attention request, so
     * the tiles refresh.
     */
    private void getFFVCount(String userId) {
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            public void run() {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    // The userId here is the method parameter, captured by the runnable, not the
                    // activity field.
                    param.add(new BasicNameValuePair("userId", userId));
                    JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/user/statistics/ffvCount", param);
                    if (resultObj == null) {
                        return;
                    }
                    String flag = resultObj.getString("flag");
                    if (flag.equals("true")) {
                        JSONObject result = resultObj.getJSONObject("result");
                        if (result != null) {
                            // A key that is missing or JSON null is skipped, so the field keeps
                            // its previous value (null on the first load), and the view shows
                            // that.
                            boolean isNull = result.isNull("frientsCount");
                            if (!isNull) {
                                frientsCount = result.getString("frientsCount");
                            }
                            isNull = result.isNull("fansCount");
                            if (!isNull) {
                                fansCount = result.getString("fansCount");
                            }
                            isNull = result.isNull("visitorCount");
                            if (!isNull) {
                                visitorCount = result.getString("visitorCount");
                            }

                            // The labels are set on the UI thread from the fields just assigned; a
                            // failed request never reaches this post and leaves the numbers
                            // unchanged.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mFriendsNumber.setText(frientsCount);
                                    mFansNumber.setText(fansCount);
                                    mVisitorsNumber.setText(visitorCount);
                                }
                            });
                        }
                    } else {
                        String msg = resultObj.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 
     * 获取用户详细信息
     * @param toUserId
     * @return
     */
    public FriendItem getFriendItem(String toUserId) {
        // Blocking call that must run off the UI thread; returns null on a null response, a flag
        // other than "true", or any exception, and otherwise returns whatever
        // FriendItem.compileItem builds from the result object.
        FriendItem friendItem = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("toUserId", toUserId));
            JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/user/loadFriendBaseInfo", param);
            if (resultObj == null) {
                return friendItem;
            }
            String flag = resultObj.getString("flag");
            if (flag.equals("true")) {
                JSONObject userInfoObj = resultObj.getJSONObject("result");
                FriendItem item = FriendItem.compileItem(userInfoObj);
                friendItem = item;
            } else {
                String msg = resultObj.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendItem;
    }

    /**
     * 
     * 添加关注
     * @param toUserId
     * @param textview
     * @param friendStatus
     */
    public void addUserAttention(final String toUserId, final TextView textview, final ImageView friendStatus) {
        // Blocking add-attention request that ends by showing one toast-style message: errorMsg
        // starts as the failure text, becomes the success text when flag is "true", or takes the
        // server's msg otherwise; every view change is posted through MyApp.handler because this
        // runs on a pool thread.
        String errorMsg = "添加失败请重试";

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("toUserId", toUserId));
            JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/user/addUserAttention", param);
            if (resultObj == null) {
                ToolUtils.showmsg(errorMsg);
                return;
            }
            String flag = resultObj.getString("flag");
            if (flag.equals("true")) {
                errorMsg = "添加成功";
                JSONObject result = resultObj.getJSONObject("result");
                if (result != null) {
                    // The outer result object can hold its own nested "result" array of entries;
                    // each entry is checked on its own.
                    JSONArray jsonArray = result.optJSONArray("result");
                    if (jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String resultType = null;
                            String resultValue = null;
                            final JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                boolean isNull = obj.isNull("resultType");
                                if (isNull == false) {
                                    resultType = obj.getString("resultType");
                                }
                                isNull = obj.isNull("resultValue");
                                if (isNull == false) {
                                    resultValue = obj.getString("resultValue");
                                }

                                // An entry with both resultType and resultValue switches the
                                // passed text view to 已关注 and removes its click listener.
                                if (resultType != null && resultValue != null) {
                                    // 把textview的值换成已关注
                                    MyApp.handler.post(new Runnable() {
                                        public void run() {
                                            textview.setText("已关注");
                                            textview.setOnClickListener(null);
                                        }
                                    });

                                }
                            }
                            // Each non-null entry is also handed to
                            // NotificationUtils.addReturnMethod on the handler; an exception there
                            // is caught inside the runnable, so it does not cancel the rest.
                            if (obj != null) {
                                MyApp.handler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            NotificationUtils.addReturnMethod(obj, UserInformationActivity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }
                    }
                    // This post is queued after the per-entry posts, so when friendStatus is "0"
                    // or "1" its text replaces the 已关注 set above; the mapping matches the one in
                    // setupViews.
                    final String status = result.getString("friendStatus");
                    MyApp.handler.post(new Runnable() {

                        public void run() {
                            if (status != null) {
                                if (status.equals("0")) {
                                    mFriendStautsTextView.setText("加Ta好友");
                                    mFriendStauts.setImageResource(R.drawable.add_friend);
                                } else if (status.equals("1")) {
                                    mFriendStautsTextView.setText("删除好友");
                                    mFriendStauts.setImageResource(R.drawable.remove_friend);
                                }
                            } else {
                                mFriendStautsTextView.setText("加Ta好友");
                                mFriendStauts.setImageResource(R.drawable.add_friend);
                            }
                        }
                    });
                }
                // Refreshes the counts, since adding a relation can change the friend and fan
                // numbers.
                if (userId != null) {
                    // 重新统计好友、粉丝、访客数
                    getFFVCount(userId);
                }
                // Returns here so the success message is shown once and the trailing showmsg is
                // not reached.
                ToolUtils.showmsg(errorMsg);
                return;
            } else {
                errorMsg = resultObj.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToolUtils.showmsg(errorMsg);
    }

    /**
     * Blocking fetch of the user's recently played games. Returns null and shows a message on a
     * null response, a failed flag, or an exception; on success returns a list with the null
     * compileItem results dropped, which can be empty.
     */
    private List<SoftItem> loadFriendPlayingGames(String userId) {
        String errorMsg = "获取失败请重试";

        List<SoftItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();

        try {
            param.add(new BasicNameValuePair("userId", userId));
            JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/game/loadPlayingGames", param);
            if (resultObj == null) {
                ToolUtils.showmsg(errorMsg);
                return list;
            }
            String flag = resultObj.getString("flag");
            if (flag.equals("true")) {
                JSONArray result = resultObj.getJSONArray("result");
                // Any JSON array, including one with no entries, produces a list, so callers tell
                // "failed" (null) apart from "no games" (size 0).
                if (result != null) {
                    list = new ArrayList<SoftItem>();
                    for (int i = 0; i < result.length(); i++) {
                        SoftItem item = SoftItem.compileItem(result.getJSONObject(i));
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    return list;
                }
            } else {
                errorMsg = resultObj.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on failure paths, so errorMsg holds either the default text or the server's
        // msg.
        ToolUtils.showmsg(errorMsg);
        return list;
    }

    /**
     * Same request-then-post pattern as getFFVCount, for the paoba, attention and playing-game
     * counts; only the first two are written to views, and a failure shows errorMsg.
     */
    private void getPAGCount(String userId) {
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            public void run() {
                String errorMsg = "获取失败请重试";

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    param.add(new BasicNameValuePair("userId", userId));
                    JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/app/user/statistics/pagCount", param);
                    if (resultObj == null) {
                        ToolUtils.showmsg(errorMsg);
                        return;
                    }
                    String flag = resultObj.getString("flag");
                    if (flag.equals("true")) {
                        JSONObject result = resultObj.getJSONObject("result");
                        if (result != null) {
                            boolean isNull = result.isNull("paobaCount");
                            if (!isNull) {
                                paobaCount = result.getString("paobaCount");
                            }
                            isNull = result.isNull("attentionCount");
                            if (!isNull) {
                                attentionCount = result.getString("attentionCount");
                            }
                            isNull = result.isNull("palyingGameCount");
                            if (!isNull) {
                                palyingGameCount = result.getString("palyingGameCount");
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mWeibaNumber.setText(paobaCount);
                                    mAttentionGamesNumber.setText(attentionCount);
                                }
                            });
                            return;
                        }
                    } else {
                        errorMsg = resultObj.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToolUtils.showmsg(errorMsg);
            }
        });
    }

    /**
     * Takes a View parameter, the signature a layout onClick attribute requires; it only closes
     * the screen.
     */
    public void head_left_click(View v) {
        finish();
    }
}
