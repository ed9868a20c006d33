/*
 * Shows one game's detail screen: it reads the game id and name from the launch intent, asks the
 * server for discount info, then builds a one- or two-page pager and asks for the game's base
 * info. The base-info reply fills the header, builds the download footer from a SoftItem, and
 * hands the data to the pager fragments. After that, download-manager callbacks matching this game
 * update the download button and progress bar until onDestroy unregisters the listener. The field
 * item stays null until base info arrives, so handlers that need it check it first.
 */
package com.sky.mopovip.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.constant.RuntimeValue;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.request.GetGameBaseInfoRequest;
import com.sky.mopovip.request.GetGameDiscountRequest;
import com.sky.mopovip.response.GetGameBaseInfoResponse;
import com.sky.mopovip.response.GetGameDiscountResponse;
import com.sky.mopovip.response.pojo.GameDiscount;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.fragment.NewGameDetailFragment;
import com.sky.mopovip.ui.fragment.RechargeReturnFragment;
import com.sky.mopovip.ui.holder.ClassifyTabHolder;
import com.sky.mopovip.ui.holder.ClassifyTabHolder.OnClassifyTabClickListener;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class NewGameDetailActivity extends FragmentActivity implements OnClickListener, OnDownLoadListener {
	
	/**
	 * Static, but onCreate only ever stores the application context here, never this activity.
	 */
	private static Context mContext;
	/**
	 * Set in onDestroy so that a base-info reply arriving late does not register a listener that
	 * would never be removed.
	 */
	private boolean mDestroyed;
	private String gameId;
	private String gameName;
	@ViewInject(R.id.new_game_detail_layout) private RelativeLayout new_game_detail_layout;
	@ViewInject(R.id.share_btn) private Button share_btn;
	@ViewInject(R.id.collect_star_btn) private Button collect_star_btn;
	@ViewInject(R.id.download_btn) private TextView download_btn;
	@ViewInject(R.id.download_progress) private ProgressBar download_progress;
	@ViewInject(R.id.maintab_activity_head_middle) private TextView maintab_activity_head_middle;
	ProgressDialog pd;
	private RelativeLayout mHead;
	private SoftItemDownloadFootView.FootView mFootView;
	private SoftItem item;
	@ViewInject(R.id.gamePic) private ImageView gamePic;
	@ViewInject(R.id.gameName) private TextView gameNameTv;
	@ViewInject(R.id.gameTypeSize) private TextView gameTypeSize;
	@ViewInject(R.id.weekDownCount) private TextView downCount;
	@ViewInject(R.id.goGift) private TextView goGift;
	@ViewInject(R.id.goClub) private TextView goClub;
	
	@ViewInject(R.id.tab) private View tab;
	@ViewInject(R.id.viewPager) private ViewPager viewPager;
	private GameItem gameItem;
	NewGameDetailFragment detailFragment;
	RechargeReturnFragment discountFragment;
	/**
	 * Builds the launch intent; the extra keys must match the ones onCreate reads back.
	 */
	public static Intent getStartIntent(Context mContext, String id, String name) {
		Intent intent = new Intent(mContext, NewGameDetailActivity.class);
		intent.putExtra("gameId", id);
		intent.putExtra("gameName", name);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.activity_new_gamedetail);
		InjectUtils.injectViews(this);
		gameId = getIntent().getStringExtra("gameId");
		gameName = getIntent().getStringExtra("gameName");
		// Concatenating with an empty string turns a missing name into the text "null" rather than
		// throwing.
		maintab_activity_head_middle.setText(""+gameName);
		mHead = (RelativeLayout) findViewById(R.id.maintab_activity_head_lay);
		findViewById(R.id.maintab_activity_head_right_btn).setVisibility(View.GONE);
		goGift.setOnClickListener(this);
		goClub.setOnClickListener(this);
		// Starts the chain of requests: the discount reply runs initTab, which then calls
		// fillData.
		checkDiscountInfo();
	}

	/**
	 * A null gameDiscount means one detail page with the tab strip hidden; otherwise a second
	 * discount page and a two-tab strip are added. Both fragments get the same bundle of id and
	 * name.
	 */
	private void initTab(GameDiscount gameDiscount) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		Bundle bundle = new Bundle();
		bundle.putString("gameId", gameId);
		bundle.putString("gameName", gameName);
		detailFragment = new NewGameDetailFragment();
		detailFragment.setArguments(bundle);
		fragments.add(detailFragment);
		final ClassifyTabHolder tabHolder = new ClassifyTabHolder(tab);
		if(gameDiscount != null){
			tabHolder.hideImg();
			tabHolder.addTabDesc("详情", "福利");
			tabHolder.setClickCancel(true);
			// Tab tags are 1-based and pages 0-based, so tag "1" selects page 0 and tag "2"
			// selects page 1.
			tabHolder.setTabSelected("1");
			tabHolder.setListener(new OnClassifyTabClickListener() {
				
				@Override
				public void onClassifyTabClick(String tag) {
					viewPager.setCurrentItem(Integer.valueOf(tag)-1);
				}
			});
			// Keeps the tab highlight in step with swipes: reaching page 1 selects tag "2".
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					tabHolder.setTabSelected(String.valueOf(arg0+1));
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			discountFragment = new RechargeReturnFragment();
			discountFragment.setArguments(bundle);
			fragments.add(discountFragment);
		}else{
			tab.setVisibility(View.GONE);
		}
		// The adapter serves fragments straight from the list built above, so the page count is 1
		// or 2.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}
		});
		// Must run after the fragments exist, since the reply handler calls setGameItem on
		// detailFragment.
		fillData();
	}
	/**
	 * On code 200 it stores the GameItem and its SoftItem form, fills the header views, builds the
	 * download footer and passes the data to the fragments. Any other code only shows the server
	 * message.
	 */
	private void fillData() {
		GetGameBaseInfoRequest request = new GetGameBaseInfoRequest();
		request.setGameId(gameId);
		Client.send(request, GetGameBaseInfoResponse.class, new MessageListener<GetGameBaseInfoResponse>() {
			@Override
			public void onMessage(GetGameBaseInfoResponse response) {
				if (response.getCode() == 200) {
					gameItem = response.getResult();
					item = GameItem.toSoftItem(gameItem);
					ImageLoader.getInstance().displayImage(gameItem.getGamePic(), gamePic, RuntimeValue.options);
					gameNameTv.setText(gameItem.getGameName());
					gameTypeSize.setText(gameItem.getType() +" "+ gameItem.getSize());
					downCount.setText(gameItem.getDownCount() +"人在玩");
					mFootView = SoftItemDownloadFootView.initFootView(NewGameDetailActivity.this, getWindow().getDecorView(), item, NewGameDetailActivity.this, NewGameDetailActivity.this, new DownLoadClickListener(false));
					// A reply that arrives after onDestroy must not register this activity with
					// the download manager.
					if (!mDestroyed) {
						MyDownloadManager.getInstance(NewGameDetailActivity.this).registerOnDownLoadListener(NewGameDetailActivity.this);
					}
					detailFragment.setGameItem(gameItem);
					// discountFragment exists only when initTab received a non-null discount.
					if(discountFragment!=null){
						discountFragment.setSoftItem(item);
					}
				} else {
					ToolUtils.showmsg(response.getMsg());
				}
			}
		});
	}
	/**
	 * A non-200 reply shows the message and never calls initTab, so the pager and the base info
	 * are never loaded.
	 */
	private void checkDiscountInfo(){
		GetGameDiscountRequest request = new GetGameDiscountRequest();
		request.setGameId(gameId);
		Client.send(request, GetGameDiscountResponse.class, new MessageListener<GetGameDiscountResponse>() {
			@Override
			public void onMessage(GetGameDiscountResponse response) {
				if (response.getCode() == 200) {
					GameDiscount gameDiscount = response.getResult();
					initTab(gameDiscount);
				} else {
					ToolUtils.showmsg(response.getMsg());
				}
			}
		});
	}
	public void head_left_click(View v) {
		finish();
	}
	
	/**
	 * Creates the progress dialog once and reuses it; synchronized so two calls cannot both create
	 * one.
	 */
	public synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new OnCancelListener() {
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_star_btn:
			if (item != null) {
				showpd();
				// The attention call runs on the app's thread pool; any exception from dismissing
				// the dialog is swallowed so the task ends quietly.
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						SoftItemDownloadFootView.attentionGame(item, mFootView.collect_star_btn);
						try {
							pd.dismiss();
						} catch (Exception e) {
							
						}
					}
				});
			}
			break;
		case R.id.share_btn:
			PopupWindow pw = new SharePopup(NewGameDetailActivity.this, SharePopup.getShareList(true), item.getGameId(),
					ShareConstans.game, item.getId(), item.getPic(), item.getShareTitle(), item.getShareDesc(),
					SharePopup.getTargetUrl(),
					AsyncListIconLoader.getSmallHeadPicPrefix(NewGameDetailActivity.this, 240, item.getPic()),
					item.getId());
			pw.showAtLocation(mHead, Gravity.BOTTOM, 0, -200);
			break;
		case R.id.goClub:
			IntentManager.goGameBar(this, gameId,gameName);
			break;
		case R.id.goGift:
			// Opens the gift list only once base info has loaded and the gift count is above zero;
			// otherwise it shows a no-gift message.
			if(gameItem!=null&&gameItem.getGiftCount()>0){
				IntentManager.goGameGiftList(this, item.getGameId());
			}else{
				ToolUtils.showmsg("暂无礼包！");
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks on each resume, so returning after an install switches the button text to the
		// open label.
		if (item != null) {
			if (ToolUtils.checkInstalled(MyApp.getInstance(), item.getPackName())) {
				download_btn.setText("打开");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		MyDownloadManager.getInstance(this).unRegisterOnDownLoadListener(this);
	}
	
	@Override
	public void onDownLoadNotify(final DownLoadFile df) {
		if (item != null && item.getGameId().equals(df.getSoftId())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String state = df.getState();
					// In the paused state the button shows the percentage instead of the state
					// text; for example, a download paused at 42 reads "42%".
					if (state.equals("暂停")) {
						download_btn.setTextColor(Color.BLACK);
						download_btn.setText(df.getProgresspercentage() + "%");
					} else {
						download_btn.setTextColor(Color.BLACK);
						download_btn.setText(state);
					}
					download_progress.setProgress(df.getProgresspercentage());
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 104 carries the isAttention extra back, and it is copied onto item
		// before the star button is redrawn.
		if (resultCode == 104) {
			item.setIsAttention(data.getStringExtra("isAttention"));
			SoftItemDownloadFootView.resetAttentionBtn(item, collect_star_btn);
		}
	}
	
}
