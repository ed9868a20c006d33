/*
 * Lets the user search for other users by followed game, nickname, sex, age range and city, and
 * shows up to three results as avatars scattered around a radar view. On creation it loads the
 * followed games in the background and builds a header row with an aggregate "all" button, one
 * button per game and a trailing add button, and the chosen game is kept in currentSoftItem. The
 * other filters live only as the text of four TextViews, where "不限" means no filter, and
 * getFriendsListData turns that text into POST parameters when the radar starts. Results are
 * placed one per second at random radii and angles stepped around the radar centre, and pageNo
 * advances after each successful response until the reset button sets it back to 1. Long-pressing
 * a game button or returning from the game search screen calls attentionGame, which toggles the
 * follow state on the server and then updates the game list and the header row.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.CircularImage;
import com.sky.mopovip.region.CityPicker;
import com.sky.mopovip.ui.widght.RadarView;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendsByConditionActivity extends Activity implements View.OnClickListener{
	private RelativeLayout mBottom;
	int mParentWidth, mParentHeight;
	private RadarView mRadarView;
	RotateAnimation animation;
	ImageView mAnimationView;
	RelativeLayout mParent;
	TextView mTitle;
	TextView mTopRight;
	RelativeLayout mFriend0;
	RelativeLayout mFriend1;
	RelativeLayout mFriend2;
	TextView mEmptyView;
	ScrollView mScrollView;
	ImageView mImageView0;
	ImageView mImageView1;
	ImageView mImageView2;
	Random mRandom;
	AlertDialog mAlertDialog;
	Dialog mDialog;
	WindowManager wm;
	private Context mContext;
	int startAngle;
	ImageView mNicknameImageView;
	TextView mNicknameTextView; 
	ImageView mSexImageView;
	TextView mSexTextView; 
	ImageView mAgeImageView;
	TextView mAgeTextView; 
	ImageView mCityImageView;
	TextView mCityTextView;
	/**
	 * Page requested by the next search; showFriends increments it after every non-null response,
	 * and the reset button sets it back to 1, so repeated radar starts walk through the result
	 * pages.
	 */
	int pageNo = 1;
	int sizeMin = 0;
	int sizeMax = 0;
	View mHeadView;
	int windowWidth = -1;
	GestureDetector mGestureDetector;
	TextView mChange;
	LinearLayout topRootViewLL;
	RelativeLayout relativelayout;
	TextView forumCount_tv;
	TextView attentionCount_tv;
	TextView gengduohuati_tv;
	private ImageView add_game_iv;
	/**
	 * Header buttons keyed by game id, plus the aggregate button under the key "all";
	 * initTopRootView clears and refills it on every rebuild, and the click handlers walk its
	 * values to make sure only one checkmark is visible.
	 */
	Map<String, ChooseBtnViewHolder> ChooseBtnViewHoldermap=new HashMap<String, SearchFriendsByConditionActivity.ChooseBtnViewHolder>();
	/**
	 * Latest search page, written on a pool thread by searchFriends and read on the UI thread by
	 * showFriends; null means the request failed or the server reported an error.
	 */
	List<FriendItem> items;
	/**
	 * Followed games from getListData; null after a failed load, which makes initAttentionGames
	 * show the error layout instead of the header row.
	 */
	private List<SoftItem> list;
	/**
	 * Game filter for the next search; when it is allTagSoftItem, the search is sent without a
	 * gameIds parameter.
	 */
	SoftItem currentSoftItem;
	String TAG=SearchFriendsByConditionActivity.class.getSimpleName();
	final String allTagSoftItemId="0";
	SoftItem allTagSoftItem=SoftItem.getInstance(allTagSoftItemId);
	ProgressBar loading_progressBar;
	Button fail_btn;
	public static final int ADD_GAME=0;
	RelativeLayout net_err_lay;
	/**
	 * Game id passed in by getStartIntent; initTopRootView preselects it, or "all" when it is
	 * null.
	 */
	String gameId;
	private void resetChangeButton() {
	}
	/**
	 * Dispatches clicks for the add-game button, the reset button, the retry button and the four
	 * filter icons. The reset case clears the filters and the shown avatars but keeps the selected
	 * game.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_game:{
			startActivityForResult(SearchGameActivity.getStartIntent(mContext, null, null),ADD_GAME);
			break;
		}
		case R.id.maintab_activity_head_right_textview:
		{	
			// Sending the next search from page 1 again, so results repeat from the beginning
			// after a reset.
			pageNo = 1;
			if (mParent != null) {
				mParent.removeAllViews();
			}
			if (mChange != null) {
				mChange.setVisibility(View.VISIBLE);
				mChange.setText("开始");
			}
			mNicknameTextView.setText("不限");
			mSexTextView.setText("不限");
			mAgeTextView.setText("不限");
			mCityTextView.setText("不限");
			break;
		}
		case R.id.sex_iv:
			showAlterSexWindow();
			break;
		case R.id.fail_btn:
			initAttentionGames();
			break;
		case R.id.nickname_iv:
			showAlterNicknameWindow();
			break;
		case R.id.age_iv:
			showAlterAgeWindow();
			break;
		case R.id.city_iv:
			showAlterRegionWindow();
			break;
		default:
			break;
		}
	}
	/**
	 * The game id is optional; a null extra makes the screen start with every followed game
	 * selected.
	 */
	public static Intent getStartIntent(Context mContext, String gameId) {
		Intent intent=new Intent(mContext, SearchFriendsByConditionActivity.class);
		intent.putExtra("gameId", gameId);
		return intent;
	}
	
	/**
	 * 选择游戏分区
	 */
	private void selectGame(String gameId) {
		// The "all" path goes through a real click on the aggregate button, so its listener sets
		// currentSoftItem and moves the checkmark.
		if(gameId.equals("all")){//查询所有list
			currentSoftItem=allTagSoftItem;
			chooseAllGameBtnViewHolder.itembody.performClick();
		}else{
			// Marks the button whose game id matches and hides the checkmark on every other game
			// button; if no id matches, currentSoftItem keeps its previous value.
			for (ChooseBtnViewHolder value : ChooseBtnViewHoldermap.values()) {
				// The aggregate holder has no item, so it is skipped here.
				if(value.item!=null){
					if(value.item.getId().equals(gameId)){
						currentSoftItem=value.item;
						value.choose_iv.setVisibility(View.VISIBLE);
					}else{
						value.choose_iv.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_freind_by_condition);
		// Read before initView so that initTopRootView can preselect this game once the game list
		// arrives.
		gameId=getIntent().getStringExtra("gameId");
		mRandom = new Random();
		mContext = this;
		initView();
		initAlertDialog();
		//查询关注的游戏
		initAttentionGames();
	}
	
	private void setupHeadTapEvent(){
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.d(TAG, "onDoubleTap");
				// 所有tag为空,游戏tag全部选中
				mChange.setEnabled(true);
				mTopRight.setEnabled(true);
				mNicknameTextView.setText("不限");
				mSexTextView.setText("不限");
				mAgeTextView.setText("不限");
				mCityTextView.setText("不限");
				chooseAllGameBtnViewHolder.itembody.performClick();
				return true;
			}
		});
		if(mHeadView != null) {
			mHeadView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}
	
	/**
	 * Binds the views and sizes the radar area. The friends container, the rotating image and the
	 * empty view all get the same square side, screen width minus a margin: if the screen is 1080
	 * px wide and getDPsize(40) returns 120, each side is 960 px.
	 */
	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.content);
		topRootViewLL= (LinearLayout) findViewById(R.id.root);
		loading_progressBar= (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay= (RelativeLayout) findViewById(R.id.net_err_lay);
		relativelayout= (RelativeLayout) findViewById(R.id.relativelayout);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		mParent = (RelativeLayout) findViewById(R.id.parent);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();//获取屏幕的宽度
		int margin = MyApp.getInstance().getDPsize(40);
		LayoutParams params = (LayoutParams) mParent.getLayoutParams();
		params.width = windowWidth - margin;
		params.height = windowWidth - margin;
		mParent.setLayoutParams(params);
		

		mAnimationView = (ImageView) findViewById(R.id.animation);
		mAnimationView.setVisibility(View.GONE);
		LayoutParams animationViewParams = (LayoutParams) mAnimationView.getLayoutParams();
		animationViewParams.width = windowWidth - margin;
		animationViewParams.height = windowWidth - margin;
		mAnimationView.setLayoutParams(animationViewParams);
		
		
		// Two full turns around the view's own centre every 4000 ms, repeated forever; with the
		// linear interpolator the speed stays at a constant 180 degrees per second.
		animation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(4000);
        animation.setRepeatCount(Animation.INFINITE);

        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
		
		mNicknameImageView = (ImageView) findViewById(R.id.nickname_iv);
		mNicknameImageView.setOnClickListener(this);
		mNicknameTextView = (TextView) findViewById(R.id.nickname_tv);
		
		mSexImageView = (ImageView) findViewById(R.id.sex_iv);
		mSexImageView.setOnClickListener(this);
		mSexTextView = (TextView) findViewById(R.id.sex_tv);
		
		mAgeImageView = (ImageView) findViewById(R.id.age_iv);
		mAgeImageView.setOnClickListener(this);
		mAgeTextView = (TextView) findViewById(R.id.age_tv);
		
		mCityImageView = (ImageView) findViewById(R.id.city_iv);
		mCityImageView.setOnClickListener(this);
		mCityTextView = (TextView) findViewById(R.id.city_tv);
		
		mTitle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mTitle.setText("查找泡友");
		
		mTopRight = (TextView) findViewById(R.id.maintab_activity_head_right_textview);
		mTopRight.setText("重置");
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setOnClickListener(this);
		
		mHeadView = findViewById(R.id.top);
		
		
		
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		LayoutParams mEmptyViewParams = (LayoutParams) mEmptyView.getLayoutParams();
		mEmptyViewParams.width = windowWidth - margin;
		mEmptyViewParams.height = windowWidth - margin;
		mEmptyView.setLayoutParams(mEmptyViewParams);
		
		mBottom = (RelativeLayout) findViewById(R.id.bottom);
		
		mRadarView = (RadarView) findViewById(R.id.radarView);
		// Starting the radar is what triggers a search; no button in this class calls
		// searchFriends directly.
		mRadarView.setmRadarListener(new RadarView.RadarListener() {
			
			@Override
			public void onRadarStart() {
				searchFriends();
			}
			
			@Override
			public void onRadarEnd() {
				
			}
		});

	}
	/**
	 * Shows the spinner and hides the error layout, fetches the followed games on the shared
	 * thread pool, then posts the result handling through MyApp.handler, because that step touches
	 * views. The retry button calls this method again.
	 */
	private void initAttentionGames(){
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				list=getListData();
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// A null list means the request or its parsing failed; an empty list still
						// builds the header with only the aggregate and add buttons.
						if(list==null){
							net_err_lay.setVisibility(View.VISIBLE);
							mScrollView.setVisibility(View.GONE);
						}else{
							mScrollView.setVisibility(View.VISIBLE);
							initTopRootView();
						}
					}
				});
			}
		});
	}
	/**
	 * Rebuilds the whole header row from list, so list must be non-null. The row is built in a
	 * fixed order: the aggregate button, one button per game, then the add button. attentionGame
	 * inserts new games at childCount - 1 and relies on the add button always coming last.
	 */
	public void initTopRootView(){
		topRootViewLL.removeAllViews();
		ChooseBtnViewHoldermap.clear();
		//全部选项
		View weiba_allgame_btn_lay=View.inflate(this, R.layout.weiba_allgame_btn_lay, null);
		chooseAllGameBtnViewHolder=new ChooseBtnViewHolder();
		chooseAllGameBtnViewHolder.itembody=(RelativeLayout) weiba_allgame_btn_lay.findViewById(R.id.itembody);
		chooseAllGameBtnViewHolder.itembody.setTag(chooseAllGameBtnViewHolder);
		chooseAllGameBtnViewHolder.iv=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv1);
		chooseAllGameBtnViewHolder.iv2=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv2);
		chooseAllGameBtnViewHolder.iv3=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv3);
		chooseAllGameBtnViewHolder.iv4=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.iv4);
		chooseAllGameBtnViewHolder.choose_iv=(ImageView) weiba_allgame_btn_lay.findViewById(R.id.choose_iv);
		ChooseBtnViewHoldermap.put("all", chooseAllGameBtnViewHolder);
		// Acts only when this button is not already checked: it switches the filter to every game
		// and leaves exactly one checkmark visible, its own.
		chooseAllGameBtnViewHolder.itembody.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetChangeButton();
				ChooseBtnViewHolder vh=(ChooseBtnViewHolder) v.getTag();
				if(vh.choose_iv.getVisibility()!=View.VISIBLE){
					currentSoftItem=allTagSoftItem;
					for (ChooseBtnViewHolder value : ChooseBtnViewHoldermap.values()) {
						if(value.choose_iv.getVisibility()==View.VISIBLE)
							value.choose_iv.setVisibility(View.GONE);}
					vh.choose_iv.setVisibility(View.VISIBLE);
				}
			}
		});
		topRootViewLL.addView(weiba_allgame_btn_lay);
		// Game items may come back as the same objects on later rebuilds, so their forum lists are
		// emptied on every rebuild.
		allTagSoftItem.clearForumList();
		for(int i=0;i<list.size();i++){
			SoftItem softItem=list.get(i);
			softItem.clearForumList();
			View weiba_one_game_btn_lay=initWeiba_one_game_btn_lay(softItem);
			// Only the first game button gets the corner marker.
			if(i==0)
				weiba_one_game_btn_lay.findViewById(R.id.corner_iv).setVisibility(View.VISIBLE);
			topRootViewLL.addView(weiba_one_game_btn_lay);
			// Indices 0 to 3 feed the aggregate button's preview slots; slot iv is shown even for
			// an empty list, while iv2 to iv4 appear only if that many games exist, and games
			// beyond the fourth add no preview.
			switch (i) {
			case 0:{
				AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,144,softItem.getPic()),chooseAllGameBtnViewHolder.iv,false,144,144,false);
				break;
			}
			case 1:
				chooseAllGameBtnViewHolder.iv2.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,144,softItem.getPic()),chooseAllGameBtnViewHolder.iv2,false,144,144,false);
				break;
			case 2:
				chooseAllGameBtnViewHolder.iv3.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144,softItem.getPic()),chooseAllGameBtnViewHolder.iv3,false,144,144,false);
				break;
			case 3:
				chooseAllGameBtnViewHolder.iv4.setVisibility(View.VISIBLE);
				AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144,softItem.getPic()),chooseAllGameBtnViewHolder.iv4,false,144,144,false);
				break;
			default:
				break;
			}
		}
		View weiba_one_game_btn_lay=View.inflate(this, R.layout.weiba_one_game_btn_lay, null);
		add_game_iv=(ImageView) weiba_one_game_btn_lay.findViewById(R.id.iv);
		// Giving the add icon the add_game id sends its clicks to the matching case in onClick,
		// which opens the game search screen with request code ADD_GAME.
		add_game_iv.setId(R.id.add_game);
		add_game_iv.setOnClickListener(this);
		add_game_iv.setBackgroundResource(R.drawable.add_attention);
		topRootViewLL.addView(weiba_one_game_btn_lay);
		// The preselection runs after the map is filled, because selectGame looks up holders in
		// it.
		if(gameId!=null)selectGame(gameId);
		else selectGame("all");
	}
		
		
		 /**
		  * Holds the views of one header button together with its game; item stays null for the
		  * aggregate button, which also uses the iv2 to iv4 preview slots that game buttons leave
		  * unset.
		  */
		 public class ChooseBtnViewHolder{
			RelativeLayout itembody;
			ImageView iv2;
			ImageView iv3;
			ImageView iv4;
			ImageView iv;
			ImageView choose_iv;
			TextView game_name_tv;
			SoftItem item;//软件item
		}
		 /**
		  * Holder of the aggregate button, replaced on each rebuild; selectGame, the reset
		  * gestures and attentionGame click or mark it directly.
		  */
		 ChooseBtnViewHolder chooseAllGameBtnViewHolder;
		//一个按钮
		public View initWeiba_one_game_btn_lay(final SoftItem softItem) {
			// Inflates one game button and registers it in the holder map under the game's id,
			// replacing any earlier holder with that id. Both listeners find the holder through
			// the icon's grandparent, so in the layout the icon must sit two levels below the root
			// that carries the tag.
			View weiba_one_game_btn_lay=View.inflate(this, R.layout.weiba_one_game_btn_lay, null);
			final ChooseBtnViewHolder vh=new ChooseBtnViewHolder();
			vh.item=softItem;
			vh.choose_iv=(ImageView) weiba_one_game_btn_lay.findViewById(R.id.choose_iv);
			vh.iv=(ImageView) weiba_one_game_btn_lay.findViewById(R.id.iv);
			vh.game_name_tv=(TextView) weiba_one_game_btn_lay.findViewById(R.id.game_name_tv);
			vh.game_name_tv.setText(softItem.getName());
			//选择游戏
			vh.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetChangeButton();
					// Unlike the aggregate button, this sets currentSoftItem even when the game is
					// already checked; the checkmarks change only when it was not.
					final ChooseBtnViewHolder vh=(ChooseBtnViewHolder) ((View)v.getParent().getParent()).getTag();
					currentSoftItem=vh.item;
					if(vh.choose_iv.getVisibility()!=View.VISIBLE){
						for (ChooseBtnViewHolder value : ChooseBtnViewHoldermap.values()) {
							if(value.choose_iv.getVisibility()==View.VISIBLE)
								value.choose_iv.setVisibility(View.GONE);
						}
						vh.choose_iv.setVisibility(View.VISIBLE);
					}
				}
			});
			//取消游戏
			vh.iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press asks for confirmation to unfollow; on confirm the game becomes
					// currentSoftItem and attentionGame runs on the thread pool while a progress
					// dialog is shown, and the dialog is closed once the request returns.
					final ChooseBtnViewHolder vh=(ChooseBtnViewHolder) ((View)v.getParent().getParent()).getTag();
					final AlertDialog ad=new AlertDialog.Builder(SearchFriendsByConditionActivity.this).create();
					View view=View.inflate(SearchFriendsByConditionActivity.this, R.layout.my_alert_dialog_2btn, null);
					((TextView)view.findViewById(R.id.title_tv)).setText("温馨提示");
					((TextView)view.findViewById(R.id.msg_tv)).setText("确定取消关注吗？");
					TextView negative_btn=((TextView)view.findViewById(R.id.negative_btn));//取消
					negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					TextView positive_btn=((TextView)view.findViewById(R.id.positive_btn));//确定
					positive_btn.setText("确定");
					positive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentSoftItem=vh.item;
							ad.dismiss();
							ToolUtils.showpd(SearchFriendsByConditionActivity.this);
							MyApp.getInstance().coreThreadPool.execute(new Runnable() {
								@Override
								public void run() {
									attentionGame(softItem);
									ToolUtils.dismissDialog();
								}
							});
						}
					});
					// show() comes before setContentView because an AlertDialog installs its own
					// layout when it is first shown, which would otherwise replace the custom
					// view.
					ad.show();
					ad.setContentView(view);
					return true;
				}
			});
			weiba_one_game_btn_lay.setTag(vh);
			ChooseBtnViewHoldermap.put(softItem.getId(), vh);
			AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144,softItem.getPic()),vh.iv,false,144,144,false);
			return weiba_one_game_btn_lay;
		}
	private void startAnimation(final Animation animation) {
		if(mAnimationView != null) {
			mAnimationView.setVisibility(View.VISIBLE);
	        mAnimationView.startAnimation(animation);
		}
	}
	private void stopAnimation(final Animation animation) {
		if(mAnimationView != null) {
			mAnimationView.clearAnimation();
			mAnimationView.setVisibility(View.GONE);
		}
	}
	/**
	 * Clears the previous avatars, then fetches the current page off the UI thread; showFriends
	 * moves the result back onto the UI thread.
	 */
	private void searchFriends() {
		mEmptyView.setVisibility(View.GONE);
		mParent.removeAllViews();
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				items = getFriendsListData(pageNo);
				showFriends();
			}
		});
	}

	/**
	 * Places up to three avatars from items, one every 1000 ms through mHandler, and does nothing
	 * when the request failed. A successful empty page still advances pageNo but adds no view.
	 */
	public void showFriends() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    pageNo++;
                    // startAngle is shared with addView, which advances it after every placement,
                    // so the three delayed posts must run in order: the second avatar starts where
                    // the first left off.
                    startAngle = 0;
                    int size = items.size();
                    if (size != 0) {
                        int maxItems = 3;
                        startAngle = startAngle + mRandom.nextInt(360);
                        // The staggered delays of 0, 1000 and 2000 ms make the avatars appear one
                        // after another; with two results only the first two posts are made.
                        for (int i = 0; i < maxItems; i++) {
                            if (i < size) {
                                final int k = i;
                                final FriendItem item = items.get(i);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The avatar is 60 to 74 dp wide, chosen at random in
                                        // getFriendLayout, and the slot in mFriends is overwritten
                                        // with the new layout on every search.
                                        mFriends[k] = getFriendLayout(MyApp.getInstance().getDPsize(60), MyApp.getInstance().getDPsize(75), Color.RED, mFriends[k], item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                switch (v.getId()) {
                                                    case R.id.icon:
                                                    {
                                                        // The icon sits two levels below the friend layout's
                                                        // root, which carries the FriendItem as its tag.
                                                        FriendItem item = (FriendItem) ((RelativeLayout) v.getParent().getParent()).getTag();
                                                        // Tapping your own avatar does nothing; anyone
                                                        // else's opens their profile.
                                                        if (item != null && !UserInfo.getUserId().equals(item.getUserId())) {
                                                            startActivity(UserInformationActivity.getStartIntent(SearchFriendsByConditionActivity.this, item.getUserId(), item.getNickname(), item.getHeadPic()));
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        // mHandler was created with the activity on the main
                                        // thread, so this post already runs there and
                                        // runOnUiThread runs the block at once.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Each later avatar gets a larger ring and a wider
                                                // angle step: for k = 2 the radius range starts at
                                                // getDPsize(130) and the step is 120 to 149 degrees.
                                                addView(mFriends[k], MyApp.getInstance().getDPsize(110 + k * 10),
                                                        MyApp.getInstance().getDPsize(115 + k * 10), 120, 130 + k * 10);
                                            }
                                        });
                                    }
                                }, i * 1000);
                            }
                        }
                    }
                }
            }
        });
    }
	
	

	/**
	 * At this point the referenced fields are still null, so both arrays start with null entries;
	 * showFriends fills mFriends with newly inflated layouts.
	 */
	ImageView[] imageViews = new ImageView[]{mImageView0,mImageView1,mImageView2};
	RelativeLayout[] mFriends = new RelativeLayout[]{mFriend0,mFriend1,mFriend2};

	@Override
	protected void onResume() {
		super.onResume();
	}
	ImageView getImageView(int sizeMin, int sizeMax, int color, ImageView imageView, FriendItem item, OnClickListener listener) {
		int size = mRandom.nextInt(sizeMax - sizeMin) + sizeMin;
		ImageView imageView1 = new CircularImage(this);
		imageView1.setTag(item);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		if (item != null) {
			AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, item.getHeadPic()),imageView1,true,144,144,true);
		}
		imageView1.setOnClickListener(listener);
		imageView1.setLayoutParams(params);
		return imageView1;
	}
	/**
	 * Inflates one friend view whose avatar square and nickname width share a random size: sizes
	 * 60 and 75 passed through getDPsize give a value from the first up to just below the second,
	 * since nextInt excludes its bound. sizeMax must be greater than sizeMin or nextInt throws.
	 */
	RelativeLayout getFriendLayout(int sizeMin, int sizeMax, int color, RelativeLayout relativeLayout, FriendItem item, OnClickListener listener) {
		int size = mRandom.nextInt(sizeMax - sizeMin) + sizeMin;
		RelativeLayout relativeLayout1 = (RelativeLayout) View.inflate(this, R.layout.friend_view, null);
		ImageView mIcon = (ImageView) relativeLayout1.findViewById(R.id.icon);
		TextView mNickName = (TextView) relativeLayout1.findViewById(R.id.nickname);
		LayoutParams textViewParams = (LayoutParams) mNickName.getLayoutParams();
		textViewParams.width = size;
		textViewParams.height = LayoutParams.WRAP_CONTENT;
		mNickName.setLayoutParams(textViewParams);
		mNickName.setText(item.getNickname());
		// The nickname colour depends on the friend's level.
		LevelUtils.updateNicknameColor(mNickName, item.getLevel());
		relativeLayout1.setTag(item);
		mIcon.setOnClickListener(listener);
		RelativeLayout mTop = (RelativeLayout) relativeLayout1.findViewById(R.id.top);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		mTop.setLayoutParams(params);
		if (item != null) {
			AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144,item.getHeadPic()),mIcon,true,144,144,true);
		}
		return relativeLayout1;
	}

	/**
	 * Places a view at a random radius along startAngle from the radar's centre, clamps it into
	 * the container, then advances startAngle by a random step in [angleMin, angleMax).
	 */
	private void addView(final RelativeLayout relativeLayout, final int radiusMin, final int radiusMax, final int
			angleMin, final int angleMax) {
		// The radar's measured size is used, so this must run after layout has given it a width
		// and height.
		mParentWidth = mRadarView.getWidth();
		mParentHeight = mRadarView.getHeight();
		int CenterX = mParentWidth / 2;
		int CenterY = mParentHeight / 2;

		// Requires radiusMax > radiusMin, or nextInt throws.
		int radius =  mRandom.nextInt(radiusMax - radiusMin) + radiusMin;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// Polar to offset: with radius 200 and startAngle 90 the offsets are 0 and 200, so a view
		// on a 600 by 600 radar lands below the centre at (300, 500) before the size corrections.
		int radiuX = (int)(radius * Math.cos(Math.toRadians(startAngle)));
		int radiuY = (int)(radius * Math.sin(Math.toRadians(startAngle)));

		// The view was just inflated and not measured, so getWidth() and getHeight() are 0 here;
		// the half-size corrections then vanish and the clamps below keep the position 10 px
		// inside each edge.
		params.leftMargin = CenterX + radiuX - relativeLayout.getWidth()/2;
		params.topMargin = CenterY + radiuY - relativeLayout.getHeight()/2;

		if(params.leftMargin <= relativeLayout.getWidth()/2) {
			params.leftMargin = relativeLayout.getWidth()/2+10;
		}
		if(params.leftMargin >= mParentWidth - relativeLayout.getWidth()/2) {
			params.leftMargin = mParentWidth - relativeLayout.getWidth()/2-10;
		}
		if(params.topMargin <= relativeLayout.getHeight()/2) {
			params.topMargin = relativeLayout.getHeight()/2+10;
		}
		if(params.topMargin  >= mParentHeight - relativeLayout.getHeight()/2) {
			params.topMargin = mParentHeight - relativeLayout.getHeight()/2-10;
		}
		// Both margins are then shifted up by getDPsize(50) and left by getDPsize(20), with
		// negatives clamped to 0; in the example above the top margin 500 becomes 500 minus
		// getDPsize(50).
		params.topMargin = params.topMargin  - MyApp.getInstance().getDPsize(50);
		if(params.topMargin < 0) {
			params.topMargin = 0;
		}
		params.leftMargin = params.leftMargin  - MyApp.getInstance().getDPsize(20);
		if(params.leftMargin < 0) {
			params.leftMargin = 0;
		}

		relativeLayout.setLayoutParams(params);
		mParent.addView(relativeLayout);
		// Requires angleMax > angleMin: for k = 0 the step is 120 to 129 degrees, so three avatars
		// end up roughly a third of a turn apart.
		int angle = mRandom.nextInt(angleMax - angleMin) + angleMin;
		startAngle = startAngle + angle;
	}

	/**
	 * Two dialogs are built once and reused: mAlertDialog holds the sex, age and city pickers
	 * through showWindow, while mDialog, with its own style, holds the nickname editor. Both close
	 * on an outside touch.
	 */
	private void initAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mDialog = new Dialog(this, R.style.DialogStyle);
		mDialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * Each call replaces the content view, so only one picker is on screen at a time; the width is
	 * 7/8 of the window, such as 945 px for a 1080 px window.
	 */
	private void showWindow(View contentView) {
		mAlertDialog.show();
		int width = getWindow().getDecorView().getWidth() * 7 / 8;
		int height = LayoutParams.WRAP_CONTENT;
		mAlertDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
	}
	/**
	 * Unlike the pickers, this editor uses mDialog and sets its content before showing it. The
	 * clear button writes "不限", which getFriendsListData treats as no nickname filter.
	 */
	private void showAlterNicknameWindow() {
		View contentView = View.inflate(this,
				R.layout.alter_nickname_for_search_friends_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("昵称");
		final EditText mEditText = (EditText) contentView.findViewById(R.id.nickname);
       
		Button mButton = (Button) contentView.findViewById(R.id.positive);
		Button mClear = (Button) contentView.findViewById(R.id.negative);
		mClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNicknameTextView.setText("不限");
				resetChangeButton();
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence nickname = mEditText.getText();
				// Text of only spaces passes this check and is stored trimmed to an empty string,
				// which the search also sends as no nickname filter.
				if (TextUtils.isEmpty(nickname)) {
					ToolUtils.showmsg("昵称不能为空");
				} else {
					if(mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mNicknameTextView.setText(nickname.toString().trim());
				}
			}
		});
		int width = getWindow().getDecorView().getWidth() * 7 / 8;
		int height = LayoutParams.WRAP_CONTENT;
		mDialog.setContentView(contentView,
				new ViewGroup.LayoutParams(width, height));
		mDialog.show();
	}
	private void showAlterSexWindow() {
		View contentView = View
				.inflate(this, R.layout.alter_sex_for_search_friends_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("性别");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		RadioButton man = (RadioButton) contentView.findViewById(R.id.man);
		resizeDrawable(man);
		RadioButton woman = (RadioButton) contentView.findViewById(R.id.woman);
		resizeDrawable(woman);
		RadioButton noLimit = (RadioButton) contentView.findViewById(R.id.no_limit);
		resizeDrawable(noLimit);
		// The current choice is checked before the listener is attached, so preselecting does not
		// set the text or close the dialog.
		String sex = mSexTextView.getText().toString();
		if(sex.equals("不限")) {
			noLimit.setChecked(true);
		} else if( sex.equals("男")) {
			man.setChecked(true);
		} else if(sex.equals("女")) {
			woman.setChecked(true);
		}
		// Any new choice updates the label and closes the dialog; tapping the option that is
		// already checked fires no change, so the dialog stays open until the user touches outside
		// it.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.no_limit:
							mSexTextView.setText("不限");
							resetChangeButton();
							break;
						case R.id.man:
							mSexTextView.setText("男");
							break;
						case R.id.woman:
							mSexTextView.setText("女");
							break;
						default:
							break;

						}
						// dismissWindow closes only mAlertDialog, the dialog that showWindow used.
						dismissWindow();

					}
				});
		showWindow(contentView);
	}

	private void showAlterAgeWindow() {
		View contentView = View
				.inflate(this, R.layout.alter_age_for_search_friends_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("年龄");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		RadioButton button0 = (RadioButton) contentView.findViewById(R.id.btn0);
		resizeDrawable(button0);
		RadioButton button1 = (RadioButton) contentView.findViewById(R.id.btn1);
		resizeDrawable(button1);
		RadioButton button2 = (RadioButton) contentView.findViewById(R.id.btn2);
		resizeDrawable(button2);
		RadioButton button3 = (RadioButton) contentView.findViewById(R.id.btn3);
		resizeDrawable(button3);
		RadioButton noLimit = (RadioButton) contentView.findViewById(R.id.no_limit);
		resizeDrawable(noLimit);
		
		// The label text is the only record of the chosen range; these exact strings are matched
		// again in getFriendsListData to build minAge and maxAge.
		String age = mAgeTextView.getText().toString();
	
		if(age.equals("0~17岁")) {
			button0.setChecked(true);
		} else if( age.equals("18~23岁")) {
			button1.setChecked(true);
		} else if(age.equals("24~28岁")) {
			button2.setChecked(true);
		} else if(age.equals(">28岁")) {
			button3.setChecked(true);
		} else if(age.equals("不限")) {
			noLimit.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.btn0:
							mAgeTextView.setText("0~17岁");
							break;
						case R.id.btn1:
							mAgeTextView.setText("18~23岁");
							break;
						case R.id.btn2:
							mAgeTextView.setText("24~28岁");
							break;
						case R.id.btn3:
							mAgeTextView.setText(">28岁");
							break;
						case R.id.no_limit:
							mAgeTextView.setText("不限");
							resetChangeButton();
							break;
						default:
							break;

						}
						dismissWindow();
					}
				});
		showWindow(contentView);
	}
	/**
	 * Resizes the right-hand compound drawable, index 2 in left, top, right, bottom order, to a 20
	 * dp square; each button passed in must define that drawable.
	 */
	private void resizeDrawable(RadioButton btn) {
		Drawable[] drawables = btn.getCompoundDrawables();
		drawables[2].setBounds(0, 0, MyApp.getInstance().getDPsize(20),
				MyApp.getInstance().getDPsize(20));
		btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
				drawables[3]);
	}

	/**
	 * Safe to call when nothing is showing; it checks isShowing first.
	 */
	private void dismissWindow() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * The OK button refuses an empty city from the picker and leaves the dialog open, while the
	 * clear button resets the city filter to "不限" and closes it.
	 */
	private void showAlterRegionWindow() {
		View contentView = View
				.inflate(this, R.layout.alter_region_for_search_friends_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("城市");
		final CityPicker cityPicker = (CityPicker) contentView.findViewById(R.id.citypicker);
		Button mOk = (Button) contentView.findViewById(R.id.positive);
		Button mClear = (Button) contentView.findViewById(R.id.negative);
		mClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCityTextView.setText("不限");
				resetChangeButton();
				dismissWindow();
			}
		});
		mOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(cityPicker.getCity())) {
					ToolUtils.showmsg("城市不能为空");
				} else {
					mCityTextView.setText("" + cityPicker.getCity());
					dismissWindow();
				}
			}
		});
		showWindow(contentView);
	}
	
	
	/**
	 * 获取所有关注的游戏id列表  id之间用逗号分割
	 */
	public String getAllGameId(){
		// Joins every followed game id with a trailing comma: ids 5 and 9 give "5,9,". A null or
		// empty list gives null.
		if(list!=null&&list.size()!=0){
			StringBuilder gameIds=new StringBuilder();
			for (SoftItem s : list) {
				gameIds.append(s.getId()+",");
			}
			try{
				return gameIds.toString();
			}catch(Exception e){
			}
		}
		return null;
	}
	
	
	
	/**
	 * Runs on the main thread, since the activity creates it there; showFriends uses it to stagger
	 * avatars, and a message with what 0 shows a centred "no friends found" toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast toast = Toast.makeText(
						SearchFriendsByConditionActivity.this, "没有搜到好友", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 游戏分区 返回按钮
	 */
	public void head_left_click(View v){
			finish();
	}
	
	
	
	
	/**
	 * 关注某个游戏
	 */
	public void attentionGame(final SoftItem item){
		// Runs on a pool thread. After a successful response it flips the item's follow flag
		// locally and posts every view change to MyApp.handler, so the header and list are changed
		// only there.
		String errorMsg="操作失败请重试";
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			JSONObject resultObj=MyHttpClient
					.executePost("http://www.app-server.example/app/gameGift/attention", param);
			if(resultObj!=null){
				// Any answer other than a "true" flag shows the server's msg; a null response
				// shows the generic retry text.
				if(resultObj.getString("flag").equals("true")) {
                    MyApp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is toggled rather than set: "1" becomes "0" and any other
                            // value, including null, becomes "1", so one call either follows or
                            // unfollows depending on the item's state.
                            String oldState = item.getIsAttention();
                            String newState;
                            if ("1".equals(oldState)) {
                                newState = "0";
                            } else {
                                newState = "1";
                            }
                            item.setIsAttention(newState);
                            if ("1".equals(item.getIsAttention())) {
                                // Following adds the game only once: it is saved to settings, gets
                                // a button inserted just before the add button, and is appended to
                                // list.
                                if(!list.contains(item)){
                                    ToolUtils.addAttentionGameSetting(item);
                                    topRootViewLL.addView(initWeiba_one_game_btn_lay(item), topRootViewLL.getChildCount() - 1);
                                    list.add(item);
                                }
                            } else {
                                // Unfollowing drops the game from list and settings, and falls
                                // back to the aggregate filter if the game was the one selected,
                                // before the header is rebuilt.
                                list.remove(item);
                                ToolUtils.removeAttentionGameSetting(item);
                                if (currentSoftItem.equals(item)) {
                                    currentSoftItem = allTagSoftItem;
                                }
                                ToolUtils.dismissDialog();
                                // The rebuild runs selectGame with the intent's game id or "all",
                                // so the checkmark is set again below from currentSoftItem.
                                initTopRootView();
                                if (currentSoftItem.getId().equals("0")) {
                                    chooseAllGameBtnViewHolder.choose_iv.setVisibility(View.VISIBLE);
                                } else {
                                    // When no holder is found under this key, clicking the
                                    // aggregate button restores a valid selection.
                                    ChooseBtnViewHolder vh = ChooseBtnViewHoldermap.get(currentSoftItem.getGameId());
                                    if (vh != null) {
                                        vh.choose_iv.setVisibility(View.VISIBLE);
                                    } else {
                                        chooseAllGameBtnViewHolder.itembody.performClick();
                                    }
                                }
                            }
                        }
                    });
                    // An optional result object is handed to NotificationUtils on the handler
                    // thread, and any failure there is only logged.
                    if (!resultObj.isNull("result")) {
                        JSONObject jsonObject = resultObj.getJSONObject("result");
                        if (jsonObject != null) {
                            MyApp.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        NotificationUtils.addReturnMethod(jsonObject, mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }else{
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}else{
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*** 关注的游戏列表 */
	public List<SoftItem> getListData() {
		// POSTs with no parameters and turns each element of the result array into a SoftItem,
		// skipping elements that compileItem rejects. Returns null on a network or parse failure
		// or a false flag, and otherwise a list that may be empty.
		List<SoftItem> list=null;
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		JSONObject resultObj;
		try {
			resultObj=MyHttpClient.executePost("http://www.app-server.example/app/forum/theme/loadForumGames", param);
			if(ToolUtils.DEBUG_ENABLED)Log.d(TAG, "resultObj--->"+resultObj.toString());
			if(resultObj!=null){
				if(resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONArray("result");
					list=new ArrayList<SoftItem>();
					for (int i = 0; i < array.length(); i++) {
						SoftItem softItem = SoftItem
								.compileItem(array.getJSONObject(i));
						if (softItem != null) {
							list.add(softItem);
						}
					}
				}else{	
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * A RESULT_OK coming back from the game search screen carries the chosen game id; a game
	 * already in list only shows a toast, while a new one is followed on the thread pool. Every
	 * path ends in super.onActivityResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			String gameId=data.getStringExtra("gameId");
			if(gameId!=null){
				// The game must already be in the SoftItem cache; a null lookup starts no request.
				final SoftItem softItem=SoftItem.getItemFromCache(gameId);
				if(list.contains(softItem)){
					ToolUtils.showmsg("已经关注了此游戏");
					break;
				}
				if (softItem != null) {
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							attentionGame(softItem);
						}
					});
				}
			}
			// falls through

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	/**
	 * Builds the search from the current filters and fetches one page. Every label equal to "不限",
	 * or empty, is left out, so the server gets only the filters that are set. Returns null on
	 * failure or a false flag, and otherwise a list, which may be empty.
	 */
	private List<FriendItem> getFriendsListData(int pageNo) {
        List<FriendItem> friends = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();

        try {
            if (currentSoftItem != null) {//选择一个游戏
                String gameIds = null;
                // The aggregate item, id "0", sends no gameIds, so all games are searched; a
                // specific game sends its game id.
                if (currentSoftItem.getId().equals(allTagSoftItemId)) {
                } else {
                    gameIds = currentSoftItem.getGameId();
                }
                if (!TextUtils.isEmpty(gameIds)) {
                    param.add(new BasicNameValuePair("gameIds", gameIds));
                }
            }
            if (!TextUtils.isEmpty(mNicknameTextView.getText())) {
                String nickname = mNicknameTextView.getText().toString().trim();
                if (!nickname.equals("不限")) {
                    param.add(new BasicNameValuePair("nickname", nickname));
                }
            }

            if (!TextUtils.isEmpty(mSexTextView.getText())) {
                String sex = mSexTextView.getText().toString().trim();
                if (!sex.equals("不限")) {
                    // "男" is sent as sex 1; every other value that is not "不限" is sent as 2.
                    if (sex.equals("男")) {
                        param.add(new BasicNameValuePair("sex", "1"));
                    } else {
                        param.add(new BasicNameValuePair("sex", "2"));
                    }
                }
            }

            if (!TextUtils.isEmpty(mCityTextView.getText())) {
                String city = mCityTextView.getText().toString().trim();
                if (!city.equals("不限")) {
                    param.add(new BasicNameValuePair("city", city));
                }
            }

            if (!TextUtils.isEmpty(mAgeTextView.getText())) {
                String age = mAgeTextView.getText().toString().trim();
                if (!age.equals("不限")) {
                    // Each age label maps to a closed range: "18~23岁" sends minAge 18 and maxAge
                    // 23, and ">28岁" is sent as 29 to 120.
                    if (age.equals("0~17岁")) {
                        param.add(new BasicNameValuePair("minAge", "0"));
                        param.add(new BasicNameValuePair("maxAge", "17"));
                    } else if (age.equals("18~23岁")) {
                        param.add(new BasicNameValuePair("minAge", "18"));
                        param.add(new BasicNameValuePair("maxAge", "23"));
                    } else if (age.equals("24~28岁")) {
                        param.add(new BasicNameValuePair("minAge", "24"));
                        param.add(new BasicNameValuePair("maxAge", "28"));
                    } else if (age.equals(">28岁")) {
                        param.add(new BasicNameValuePair("minAge", "29"));
                        param.add(new BasicNameValuePair("maxAge", "120"));
                    }
                }
            }
            // The page is sent as decimal text, so page 2 becomes "2".
            param.add(new BasicNameValuePair("pageNo", pageNo + ""));

            JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/connections/searchFriends", param);
            if (resultObj != null) {
                if (resultObj.getString("flag").equals("true")) {
                    JSONArray array = resultObj.getJSONArray("result");
                    // A "true" flag always yields a non-null list, even with no results, which
                    // lets showFriends advance pageNo.
                    friends = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            FriendItem item = FriendItem.compileItem(obj);
                            if (item != null) {
                                friends.add(item);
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
        return friends;
    }
	ProgressDialog pd;
	/**
	 * Creates the progress dialog once and reuses it, showing it again only if it is not already
	 * on screen; synchronized keeps two callers from creating it twice.
	 */
	private synchronized void showpd() {
		if (pd == null)
			pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a dialog that was actually created is dismissed, so the activity's window is not
		// left with an open dialog.
		if(pd!=null)
		pd.dismiss();
	}
}
