/*
 * Runs the daily sign-in screen. It loads the user's sign-in state from the server, lets the user
 * sign in once a day and open a reward box, and shows a preview row of videos and a row of game
 * banners. Each server action is an AsyncTask subclass started on the app's core thread pool:
 * doInBackground posts one request, and onPostExecute reads the reply's "flag" node, showing "msg"
 * when it is "false" and updating views when it is "true". GetSignInfoTask and SignTask both write
 * mSignRemainDays, and OpenBoxTask reads it for the box dialog. Watching a preview video to the
 * end starts a gold reward request.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.api.VideoPlayListener;
import com.sky.common.CommonRuleDialog;
import com.sky.common.CommonUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.api.GetURL;
import com.sky.common.api.WatchVideoRewardRequest;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.signin.BannerInfo;
import com.sky.mopovip.pojo.signin.OpenBoxResp;
import com.sky.mopovip.pojo.signin.SignInPage;
import com.sky.mopovip.pojo.signin.SignInPageResp;
import com.sky.mopovip.pojo.signin.SignInResp;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Hosts the sign-in page and routes every tap on its views through the single onClick switch
 * below, which init registers on each view.
 */
public class SignActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = SignActivity.class.getSimpleName();
    /** 距离开启宝箱的剩余签到天数 */
    private int mSignRemainDays = 0;
    /**
     * Holds the open-box dialog currently in use. showConfirmDialog replaces it, and onDestroy
     * dismisses it so no dialog window outlives the activity.
     */
    private AlertDialog mBoxDialog;
    /**
     * The annotated view fields are read only after onCreate calls InjectUtils.injectViews, which
     * is why init runs after that call.
     */
    @ViewInject(R.id.big_turntable)
    LinearLayout mBigTurntable;
    @ViewInject(R.id.slot_machine)
    LinearLayout mSlotMachine;
    @ViewInject(R.id.big_lotto)
    LinearLayout mBigLotto;
    @ViewInject(R.id.gold_store)
    LinearLayout mGoldStore;
    @ViewInject(R.id.video_listview)
    RecyclerView mVideoListView;
    @ViewInject(R.id.sign_rules)
    private TextView mSignRules;
    @ViewInject(R.id.sign_remain_days)
    private TextView mRemainDays;
    @ViewInject(R.id.sign_days)
    private TextView mSignDays;
    @ViewInject(R.id.game_listview)
    RecyclerView mGameListView;
    @ViewInject(R.id.game_listview_guide)
    RecyclerView mGameListViewGuide;
    @ViewInject(R.id.sign_btn)
    private Button mSignButton;
    @ViewInject(R.id.watch_video_more)
    private TextView mWatchVideoMore;
    @ViewInject(R.id.play_game_more)
    private TextView mPlayGameMore;
    @ViewInject(R.id.gold_land_more)
    private TextView mGoldLandMore;
    /** 没有视频的提示信息 */
    @ViewInject(R.id.watch_video_tip)
    private TextView mWatchVideoTip;
    @ViewInject(R.id.sign_box)
    private ImageView mSignBox;
    @ViewInject(R.id.icon)
    private ImageView mHeadPic;
    @ViewInject(R.id.name)
    private TextView mName;

    /**
     * Taken from the app-wide instance when the activity object is built, and it may be null. Both
     * init and the more-videos click check for null before using it.
     */
    List<VideoInfo> mVideoList = MyApp.getInstance().getmVideoList();
    /**
     * Caps the preview row at 4 videos. The more-videos link works only when at least this many
     * are available.
     */
    private static final int VIDEO_NUM;
    static {
        VIDEO_NUM = 4;
    }

    @ViewInject(R.id.gold_land_layout_guide)
    private LinearLayout gold_land_layout_guide;

    @ViewInject(R.id.game_task_layout_guide)
    private LinearLayout game_task_layout_guide;

    /**
     * Builds an explicit intent for this screen with no extras.
     */
    public static Intent getStartIntent(Activity activity) {
        return new Intent(activity, SignActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and the views injected before init, because init dereferences the
        // injected fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        InjectUtils.injectViews(this);

        init();

        // The two guide overlays run in a fixed order. If the gold-land guide is already done, the
        // game-task guide is shown; otherwise the sequence starts at gold-land. The guide cases in
        // onClick move it forward.
        if(CommonUtils.hasGuided(DisplayUtil.getRootView(this), R.id.guide_gold_land_layout)){
            CommonUtils.showGuide(DisplayUtil.getRootView(this),R.id.guide_game_task_layout);
        }else{
            CommonUtils.showGuide(DisplayUtil.getRootView(this),R.id.guide_gold_land_layout);
        }
    }

    /**
     * init views, listeners and video list
     */
    public void init() {
        // Each of the three rows gets its own horizontal LinearLayoutManager, because a layout
        // manager can be attached to only one RecyclerView.
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(this);
        videoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideoListView.setLayoutManager(videoLayoutManager);

        LinearLayoutManager gameLayoutManager = new LinearLayoutManager(this);
        gameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameListView.setLayoutManager(gameLayoutManager);

        LinearLayoutManager gameGuideLayoutManager = new LinearLayoutManager(this);
        gameGuideLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameListViewGuide.setLayoutManager(gameGuideLayoutManager);

        mBigTurntable.setOnClickListener(this);
        mSlotMachine.setOnClickListener(this);
        mBigLotto.setOnClickListener(this);
        mGoldStore.setOnClickListener(this);
        mSignButton.setOnClickListener(this);

        gold_land_layout_guide.setOnClickListener(this);
        game_task_layout_guide.setOnClickListener(this);

        // Example: with 6 cached videos the adapter gets the first 4; with 2 it gets both; with 0
        // or a null list no adapter is set and the empty-video tip is shown instead. subList
        // returns a view backed by the shared list, not a copy.
        if (mVideoList != null) {
            mWatchVideoTip.setVisibility(View.INVISIBLE);
            if (mVideoList.size() >= VIDEO_NUM) {
                mVideoListView.setAdapter(new MyVideoAdapter(mVideoList.subList(0, VIDEO_NUM)));
            } else if (mVideoList.size() > 0) {
                mVideoListView.setAdapter(new MyVideoAdapter(mVideoList.subList(0, mVideoList.size())));
            } else {
                mWatchVideoTip.setVisibility(View.VISIBLE);
            }
        } else {
            mWatchVideoTip.setVisibility(View.VISIBLE);
        }

        mGoldLandMore.setOnClickListener(this);
        mWatchVideoMore.setOnClickListener(this);
        mPlayGameMore.setOnClickListener(this);
        mSignBox.setOnClickListener(this);

        setRuleBtnListener();

        // Loads the user's head picture into the avatar view at 144 px, using the prefix helper to
        // build the sized picture URL.
        AsyncListIconLoader.getInstance(SignActivity.this)
                .loadIcon(
                        AsyncListIconLoader.getSmallHeadPicPrefix(this,
                                144,
                                UserInfo.getUserInfo().getHead_pic()),
                        mHeadPic, true, 144,
                        144, true);
        // Started last, after all listeners are in place. Its reply fills the name, day counts,
        // button text and both game rows.
        new GetSignInfoTask().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_box:
                // No local check is made here, so the server reply alone decides between an error
                // message and the reward dialog.
                new OpenBoxTask().start();;
                break;
            case R.id.sign_btn:
                // The button's own text serves as today's signed state. A tap is answered locally
                // only after GetSignInfoTask or SignTask has set the signed text; until then every
                // tap sends a sign request.
                if("已签到".equalsIgnoreCase(mSignButton.getText().toString())){
                    ToolUtils.showmsg("已经签到过了，明天再来吧！");
                }else{
                    new SignTask().start();;
                }
                break;
            case R.id.gold_land_more:
                // Closes this page and then asks MainTabActivity, through a static call, to switch
                // to its third tab.
                finish();
                MainTabActivity.choose3();
                break;
            case R.id.big_turntable:
                IntentManager.goTurnTable(this);
                break;
            case R.id.slot_machine:
                IntentManager.goSlotMachine(this);
                break;
            case R.id.big_lotto:
                IntentManager.goBigLotto(this);
                break;
            case R.id.gold_store:
                IntentManager.goMall(this);
                break;
            case R.id.watch_video_more:
                // The full video page opens only when the list
                // had enough entries to fill this preview row.
                if (mVideoList != null && mVideoList.size() >= VIDEO_NUM) {
                    IntentManager.goWatchVideo(this);
                } else {
                    ToolUtils.showmsg("暂无更多视频，请稍后再试吧！");
                }
                break;
            case R.id.play_game_more:
                finish();
                // Closes this page and switches the main screen to its second tab at index 0.
                MainTabActivity.choose2ndTab(0);
                break;

            // Tapping the gold-land guide marks it done and shows the game-task guide as the next
            // step.
            case R.id.gold_land_layout_guide:
                CommonUtils.guideDone(DisplayUtil.getRootView(this),R.id.guide_gold_land_layout);
                CommonUtils.showGuide(DisplayUtil.getRootView(this),R.id.guide_game_task_layout);
                break;
            case R.id.game_task_layout_guide:
                // Tapping the game-task guide marks it done and ends the guide sequence.
                CommonUtils.guideDone(DisplayUtil.getRootView(this),R.id.guide_game_task_layout);
                break;

            default:
                break;
        }
    }

    /**
     * Takes a View, which is the signature a layout's onClick attribute requires. It simply closes
     * the page.
     */
    public void head_left_click(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, not just hiding, releases the dialog's window before the activity goes
        // away.
        if (mBoxDialog != null) {
            mBoxDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initSignDays(int days, int remain){
        // The day count is wrapped in an orange HTML font tag before DisplayUtil writes it into
        // the sign_days view. When remain is 0, the no-remaining string is used with no number;
        // otherwise the count is colored the same way, for example remain 2 becomes "<font
        // color=\"#fb8c00\">2</font>".
        DisplayUtil.setText(getWindow().getDecorView(), R.id.sign_days, true, getString(R.string.sign_days), String.format("<font color=\"#fb8c00\">%s</font>", days));
        if(remain == 0){
            DisplayUtil.setText(getWindow().getDecorView(), R.id.sign_remain_days, false, getString(R.string.sign_remain_none));
        }else{
            DisplayUtil.setText(getWindow().getDecorView(), R.id.sign_remain_days, true, getString(R.string.sign_remain_days), String.format("<font color=\"#fb8c00\">%s</font>", remain));
        }
    }
    /**
     * 显示开宝箱对话框
     *
     * @param dayRemain
     * @param goldReward
     */
    public void showConfirmDialog(int dayRemain, int goldReward) {
        // Any earlier dialog is dismissed, so the dialog and its texts are rebuilt on every call
        // with the current reward or day count.
        if (mBoxDialog != null) {
            mBoxDialog.dismiss();
            mBoxDialog = null;
        }
        if (mBoxDialog == null) {
            mBoxDialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.open_sign_box_dialog, null);
            // show() is called first, and the custom layout is then set on the dialog's window so
            // it replaces the default alert content.
            mBoxDialog.show();
            mBoxDialog.getWindow().setContentView(view);
            ImageButton cancel = (ImageButton) view.findViewById(R.id.closebtn);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideConfirmDialog();
                }
            });
            TextView box_reward_tip = (TextView)view.findViewById(R.id.box_reward_tip);
            ImageView box = (ImageView)view.findViewById(R.id.box);
            // The reward decides the look. For example, a gold award of 50 shows the open chest
            // with 50 and the sign tip; an award of 0 shows the closed chest with the remaining
            // days, such as 3, and the encouragement text.
            if(goldReward > 0){
                DisplayUtil.setText(view, R.id.box_reward, true, getString(R.string.sign_gold_reward), String.format("<font color=\"#fb8c00\">%s</font>", goldReward));
                box.setImageDrawable(getResources().getDrawable(R.drawable.pic_chest_open));
                box_reward_tip.setText(getString(R.string.constant_sign_tip));
            }else{
                DisplayUtil.setText(view, R.id.box_reward, true, getString(R.string.sign_remain_days), String.format("<font color=\"#fb8c00\">%s</font>", dayRemain));
                box.setImageDrawable(getResources().getDrawable(R.drawable.pic_chest_close));
                box_reward_tip.setText(getString(R.string.fighting));
            }
        } else {
            mBoxDialog.hide();
            mBoxDialog.show();
        }
    }
    public void hideConfirmDialog(){
        if(mBoxDialog != null && mBoxDialog.isShowing()){
            // hide() keeps the dialog instance alive; showConfirmDialog and onDestroy dismiss it.
            mBoxDialog.hide();
        }
    }

    /**
     * 设置规则按钮监听
     */
    private void setRuleBtnListener() {
        mSignRules.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the shared rules dialog on a fixed web page that holds the sign-in rules.
                new CommonRuleDialog(SignActivity.this, "http://www.rules-host.example/webView/statics//signin_announce.html").show();
            }
        });
    }

    /**
     * @param seconds 秒数
     * @return 格式化后的时长
     */
    private String getDuration(int seconds) {
        // Hours are always written as "00". For example, 9 gives "00:00:09", 75 gives min 1 and
        // second 15 for "00:01:15", and 754 gives "00:12:34". Minutes and seconds under 10 get a
        // leading zero.
        String duration;
        if(seconds < 60){
            duration = "00:00:"+(seconds < 10 ? "0" : "")+seconds;
        }else{
            int min = seconds / 60;
            int second = seconds % 60;
            if(min < 10){
                duration = "00:0"+min;
            }else{
                duration  = "00:"+min;
            }

            if(second < 10){
                duration += ":0"+second;
            }else{
                duration += ":"+second;
            }
        }
        return duration;
    }

    /**
     * @ClassName: GetGoldRewardTask
     * @Description: 看视频获取奖励
     */
    class GetGoldRewardTask extends AsyncTask<Void, Void, JSONObject> {

        public GetGoldRewardTask() {
        }

        public void start() {
            // Runs on the app's shared pool rather than AsyncTask's default serial executor, so
            // this request does not wait behind the other tasks.
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            // Any exception, including a network failure, is printed and becomes a null result.
            // onPostExecute then tells the user the reward failed.
            try {
                WatchVideoRewardRequest request = new WatchVideoRewardRequest(200);
                jsonObject = MyHttpClient.executePost(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result == null) {
                ToolUtils.showmsg("奖励领取失败，请稍后再试");
                return;
            }
            String jsonStr = result.toString();
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            BaseResp resp = GsonUtil.toObject(result.toString(), BaseResp.class);
            // A reply whose flag is neither "true" nor "false", or is missing, falls through to
            // the base onPostExecute, which does nothing.
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                ToolUtils.showmsg(msg);
            } else if (StringUtils.equals(flag, "true")) {
                new GoldChangedToast(SignActivity.this, "+" + 200,1000,GoldChangedToast.type_add).show();
            } else {
                super.onPostExecute(result);
            }
        }
    };

    /**
     * @ClassName: SignTask
     * @Description: 签到
     */
    class SignTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * The anonymous GetURL supplies only the path for the sign request and is built once for
         * each task instance.
         */
        final GetURL request = new GetURL() {
            @Override
            public String getURL() {
                return "plat/signin/signin";
            }
        };

        public SignTask() {
        }

        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                jsonObject = MyHttpClient.executePost(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A failed request is dropped without any message. The button keeps its text, so the
            // user can tap again.
            if (result == null) {
                return;
            }
            String jsonStr = result.toString();
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            // A signed reply sets the button to the signed text. The sign_btn click handler
            // treats that text as today's state, so a later tap shows the local notice instead of
            // sending another request.
            if (StringUtils.equals(flag, "false")) {
                ToolUtils.showmsg(GsonUtil.getNodeAsString(jsonStr, "msg"));
            } else if (StringUtils.equals(flag, "true")) {
                mSignButton.setText("已签到");
                SignInResp resp = GsonUtil.toObject(result.toString(), SignInResp.class);
                // Both the stored remaining days and the shown counts are refreshed from the
                // reply, so a box opened later uses the updated count.
                mSignRemainDays = resp.getResult().getBox_remain_days();
                initSignDays(resp.getResult().getDuration_days(), resp.getResult().getBox_remain_days());
                // The gold toast shows the award returned by the server, for example "+10" for an
                // award of 10.
                new GoldChangedToast(SignActivity.this, "+" + resp.getResult().getGold_award(),1000,GoldChangedToast.type_add).show();
            } else {
                super.onPostExecute(result);
            }
        }

    };

    /**
     * @ClassName: OpenBoxTask
     * @Description: 开启签到宝箱
     */
    class OpenBoxTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Requests opening the sign-in box; the reply carries the gold award, which may be 0.
         */
        final GetURL request = new GetURL() {
            @Override
            public String getURL() {
                return "plat/signin/openBox";
            }
        };

        public OpenBoxTask() {
        }

        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                jsonObject = MyHttpClient.executePost(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A null reply, meaning the request threw, is ignored without any message to the user.
            if (result == null) {
                return;
            }
            String jsonStr = result.toString();
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                ToolUtils.showmsg(msg);
            } else if (StringUtils.equals(flag, "true")) {
                OpenBoxResp resp = GsonUtil.toObject(result.toString(), OpenBoxResp.class);
                // The remaining-day count comes from the last GetSignInfoTask load or SignTask
                // reply, whichever came later.
                showConfirmDialog(mSignRemainDays, resp.getResult().getGold_award());
            } else {
                super.onPostExecute(result);
            }
        }

    };

    /**
     * @ClassName: GetSignInfoTask
     * @Description: 获取签到信息
     */
    class GetSignInfoTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Loads the page state: nick name, consecutive days, remaining days, sign status and the
         * game banner list.
         */
        final GetURL request = new GetURL() {
            @Override
            public String getURL() {
                return "plat/signin/load";
            }
        };

        public GetSignInfoTask() {
        }

        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                jsonObject = MyHttpClient.executePost(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result == null) {
                return;
            }
            String jsonStr = result.toString();
            String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
            GsonUtil.getNodeAsString(jsonStr, "code");
            if (StringUtils.equals(flag, "false")) {
                String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
                ToolUtils.showmsg(msg);
            }

            else if (StringUtils.equals(flag, "true")) {
                SignInPageResp detailResp = GsonUtil.toObject(result.toString(), SignInPageResp.class);
                SignInPage signInPage = detailResp.getResult();
                // Seeds the shared remaining-day count so a box opened before any sign-in shows
                // the current value.
                mSignRemainDays = signInPage.getBox_remain_days();
                initSignDays(signInPage.getDuration_days(), signInPage.getBox_remain_days());
                mName.setText(signInPage.getNick_name());
                // Only "sign_now" and "signed", compared case-insensitively, change the button
                // text. Any other status leaves the text from the layout.
                if("sign_now".equalsIgnoreCase(signInPage.getSign_status())){
                    mSignButton.setText("立即签到");
                }else if("signed".equalsIgnoreCase(signInPage.getSign_status())){
                    mSignButton.setText("已签到");
                }
                // The same banner list feeds two adapters: the visible row opens game details on
                // tap, while the copy in the guide overlay only finishes the game-task guide.
                mGameListView.setAdapter(new MyGameAdapter(signInPage.getGeme_banners(), true));
                mGameListViewGuide.setAdapter(new MyGameAdapter(signInPage.getGeme_banners(), false));
            }

            else {
                super.onPostExecute(result);
            }
        }
    };

    /**
     * Binds each preview video's name, formatted length and thumbnail, and plays the video on tap.
     * It keeps the list it is given, which is the subList view from init.
     */
    class MyVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<VideoInfo> data;

        public MyVideoAdapter(List<VideoInfo> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final VideoInfo videoInfo = data.get(position);

            TextView name = (TextView) holder.itemView.findViewById(R.id.videoName);
            name.setText(videoInfo.getVideoName());

            TextView videoDuration = (TextView) holder.itemView.findViewById(R.id.videoDuration);
            videoDuration.setText(getDuration(videoInfo.getVideoDuration()));

            ImageView videoItemView = (ImageView) holder.itemView.findViewById(R.id.videoItem);
            // When there is no thumbnail URL, no load is started. Otherwise Picasso fetches the
            // image, resized to 160 by 220 px, and falls back to the default picture on error.
            if (!ToolUtils.isEmpty(videoInfo.getVideoThumbUrl())) {
                Picasso.with(SignActivity.this).load(videoInfo.getVideoThumbUrl())
                        .resize(160, 220)
                        .error(R.drawable.default_pic).centerInside().into(videoItemView);
            }

            videoItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the success callback starts a reward request. The two failure callbacks
                    // just show a message, so no reward is asked for.
                    PingcooVideo.getInstance().play(SignActivity.this, videoInfo.getVideoId(), new VideoPlayListener() {

                        @Override
                        public void onVideoShowSuccess() {
                            new GetGoldRewardTask().start();
                        }

                        @Override
                        public void onVideoShowFail() {
                            ToolUtils.showmsg("播放失败或奖励次数已用完");
                        }

                        @Override
                        public void onVideoRequestFail() {
                            ToolUtils.showmsg("视频请求失败");
                        }
                    });
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the small video item layout, and its child views are found
            // by id on every bind.
            return new BaseViewHolder(View.inflate(SignActivity.this, R.layout.video_item_small, null));
        }
    }

    /**
     * Shows game banners. The clickable flag decides whether a tap opens the game or only closes
     * the game-task guide.
     */
    class MyGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<BannerInfo> geme_banners;
        /**
         * This default is always replaced by the constructor argument.
         */
        boolean clickable = true;

        public MyGameAdapter(List<BannerInfo> geme_banners, boolean clickable) {
            this.geme_banners = geme_banners;
            this.clickable = clickable;
        }

        @Override
        public int getItemCount() {
            return geme_banners.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final BannerInfo bannerInfo = geme_banners.get(position);

            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.gameIcon);
            if (!ToolUtils.isEmpty(bannerInfo.getPic())) {
                // The picture URL is built for size 144, then the image is scaled into an 80 by
                // 100 dp box converted to pixels for this screen.
                Picasso.with(SignActivity.this)
                        .load(AsyncListIconLoader.getBigHeadPicPrefix(144,bannerInfo.getPic()))
                        .resize(DisplayUtil.dip2px(SignActivity.this,80), DisplayUtil.dip2px(SignActivity.this,100))
                        .error(R.drawable.default_pic).centerInside().into(icon);
            }
            final TextView name = (TextView) holder.itemView.findViewById(R.id.gameName);
            TextView reward = (TextView)holder.itemView.findViewById(R.id.gold_reward);
            // params is a JSON string that must hold name, gold and id. If parsing or any key
            // lookup fails, the name and reward are blanked and the row's click listener is
            // cleared.
            try {
                final JSONObject paramsObject = new JSONObject(bannerInfo.getParams());
                name.setText(paramsObject.getString("name"));
                // The gold value is read as an int and shown with a plus sign, so a params gold of
                // 30 shows "+30".
                reward.setText("+"+paramsObject.getInt("gold"));
                final String gameId = paramsObject.getString("id");
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转游戏详情页
                        if (clickable)
                            IntentManager.goGameDetail(SignActivity.this, gameId, "");
                        else{
                            CommonUtils.guideDone(DisplayUtil.getRootView(SignActivity.this),R.id.guide_game_task_layout);
                        }
                    }
                });
            } catch (Exception e) {
                name.setText("");
                reward.setText("");
                holder.itemView.setOnClickListener(null);
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(View.inflate(SignActivity.this, R.layout.game_task_recommend_item, null));
        }
    }
}
