/*
 * Builds a header view for the activity that owns it: an image banner pager with dot indicators
 * that advances by itself, eight module shortcut slots, and stacked sections for recommended
 * games, notices, gift packs, subjects and game news. The constructor inflates the layout, builds
 * one page per banner and starts a one-shot timer. Each tick posts to a handler that moves the
 * pager, and each time the pager goes idle the task is scheduled again, so rotation runs as a
 * chain. The init methods are called later with data lists; each replaces earlier rows, fills its
 * section, makes it visible and stores data as view tags that onClick reads to choose which screen
 * to open. Download progress reaches the recommended-game rows through a map from game id to row
 * view, and detaching cancels the timer and pending ticks.
 */
package com.sky.mopovip.myview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.adapter.GiftsNewAndExclusiveActivityAdapter;
import com.ff.adapter.SubjectListFragmentAdapter;
import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.LibaoManageClick;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.GameListActivity;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GiftsHomeActivity;
import com.sky.mopovip.GiftsListActivity;
import com.sky.mopovip.MopoServiceActivity;
import com.sky.mopovip.SubjectDetailActivity;
import com.sky.mopovip.UnionActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.MallActivity;
import com.sky.mopovip.model.BannerItem;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.HomeModuleItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.SubjectItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovip.ui.NewHomeActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Holds a reference to every section container once the layout is inflated; the constructor must
 * run before any init method, because those methods fill the containers found here.
 */
public class BannerView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Typed as the owning activity so clicks can start activities from it directly; it is also the
	 * Context for every inflation and image load.
	 */
	NewHomeActivity mContext;
	/**
	 * Created lazily by showpd and reused afterwards; it stays null until the first click on
	 * module id "1".
	 */
	ProgressDialog pd;
	
	ViewPager imgnavigationviewpager;
	ViewGroup group;
	
	LinearLayout inform_layout;
	LinearLayout remen_libao_layout;
	LinearLayout xinyou_baoliao_layout;
	LinearLayout mSubjectLayout;
	LinearLayout btns_layout1;
	LinearLayout btns_layout;
	LinearLayout xiaobian_tuijian_layout;
	LinearLayout xiaobian_tuijian_horizontal_scrollview_layout;
	
	LinearLayout xiaobian_tuijian_layout1;
	LinearLayout xiaobian_tuijian_layout2;
	LinearLayout xiaobian_tuijian_layout3;
	LinearLayout xiaobian_tuijian_layout4;
	
	/**
	 * One dot per banner page, in the same order as imgnavigationpagers; index 0 starts selected.
	 */
	ImageView[] imgnavigationpoins;
	List<ImageView> imgnavigationpagers;
	List<BannerItem> bannerList;
	
	/**
	 * Shared by the constructor, the idle-state handler and the attach callbacks; null means the
	 * view is detached and no advance should be scheduled.
	 */
	Timer timer = new Timer();
	TimerTask timerTask;
	/**
	 * Delay in milliseconds for each one-shot advance; every schedule call uses it once, so 8000
	 * gives one advance about every eight seconds while the pager sits idle.
	 */
	int interval = 8000;//轮播时间
	static float x1 = 0;
	static float x2;
	static float y1;
	static float y2;
	/**
	 * Groups the container, icon and label of one module slot so the eight slots can be filled the
	 * same way.
	 */
	class llItem{
		LinearLayout ll;
		ImageView iv;
		TextView tv;
	}
	/**
	 * Slots 1 to 8 are bound to views ll1..ll8 and are filled by the module whose id is the
	 * matching string "1".."8".
	 */
	llItem HomeModuleLay1; 
	llItem HomeModuleLay2; 
	llItem HomeModuleLay3; 
	llItem HomeModuleLay4; 
	llItem HomeModuleLay5; 
	llItem HomeModuleLay6; 
	llItem HomeModuleLay7; 
	llItem HomeModuleLay8; 
	
	/**
	 * Maps a recommended game's id to its inflated row; the row's tag is its view holder, which
	 * resetIfCanOpen and Download_Notify read back. A later item with the same id replaces the
	 * earlier entry.
	 */
	HashMap<String, View> viewHolderMap=new HashMap<String, View>();
	
	public BannerView(Context context) {
		super(context);
	}
	
	/**
	 * bannerList must be non-null because InitViewPager iterates it; the view fields are looked up
	 * first because InitViewPager uses the pager and the dot group.
	 */
	public BannerView(NewHomeActivity context,List<BannerItem> bannerList) {
		super(context);
		this.bannerList = bannerList;
		this.mContext = context;
		// Passing this as the root attaches the inflated layout into this view and returns this
		// same view, so the lookups below search the whole header.
		View view = View.inflate(mContext, R.layout.home_activity_head, this);
		imgnavigationviewpager = (ViewPager) view.findViewById(R.id.imgnavigationviewpager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		inform_layout = (LinearLayout) view.findViewById(R.id.inform_layout);
		remen_libao_layout = (LinearLayout) view.findViewById(R.id.remen_libao_layout);
		xinyou_baoliao_layout = (LinearLayout) view.findViewById(R.id.xinyou_baoliao_layout);
		mSubjectLayout = (LinearLayout) view.findViewById(R.id.subject_layout);
		btns_layout1 = (LinearLayout) view.findViewById(R.id.btns_layout1);
		btns_layout = (LinearLayout) view.findViewById(R.id.btns_layout);
		xiaobian_tuijian_layout = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_layout);
		xiaobian_tuijian_horizontal_scrollview_layout = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_horizontal_scrollview_layout);
		xiaobian_tuijian_layout1 = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_layout1);
		xiaobian_tuijian_layout2 = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_layout2);
		xiaobian_tuijian_layout3 = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_layout3);
		xiaobian_tuijian_layout4 = (LinearLayout) view.findViewById(R.id.xiaobian_tuijian_layout4);
		
		view.findViewById(R.id.more_games_btn).setOnClickListener(this);
		view.findViewById(R.id.more_gifts_btn).setOnClickListener(this);
		InitViewPager();
		
		if (timerTask != null) {
			timerTask.cancel();
		}
		// The task runs on the Timer's own thread, so it only sends message 0; the handler then
		// makes the page change on the thread that created it.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				imgNavigationHandler.sendEmptyMessage(0);
			}
		};
		// This schedule fires once; rotation continues because MyOnPageChangeListener schedules a
		// new task whenever the pager returns to idle.
		timer.schedule(timerTask, interval);
		
		
		HomeModuleLay1=new llItem();
		HomeModuleLay1.ll = (LinearLayout) view.findViewById(R.id.ll1);
		HomeModuleLay1.iv = (ImageView) view.findViewById(R.id.iv1);
		HomeModuleLay1.tv = (TextView) view.findViewById(R.id.tv1);
		// Clicks on every slot go to onClick, which reads the HomeModuleItem tag stored by the
		// init methods.
		HomeModuleLay1.ll.setOnClickListener(this);
		
		HomeModuleLay2=new llItem();
		HomeModuleLay2.ll = (LinearLayout) view.findViewById(R.id.ll2);
		HomeModuleLay2.iv = (ImageView) view.findViewById(R.id.iv2);
		HomeModuleLay2.tv = (TextView) view.findViewById(R.id.tv2);
		HomeModuleLay2.ll.setOnClickListener(this);
		
		HomeModuleLay3=new llItem();
		HomeModuleLay3.ll = (LinearLayout) view.findViewById(R.id.ll3);
		HomeModuleLay3.iv = (ImageView) view.findViewById(R.id.iv3);
		HomeModuleLay3.tv = (TextView) view.findViewById(R.id.tv3);
		HomeModuleLay3.ll.setOnClickListener(this);
		
		HomeModuleLay4=new llItem();
		HomeModuleLay4.ll = (LinearLayout) view.findViewById(R.id.ll4);
		HomeModuleLay4.iv = (ImageView) view.findViewById(R.id.iv4);
		HomeModuleLay4.tv = (TextView) view.findViewById(R.id.tv4);
		HomeModuleLay4.ll.setOnClickListener(this);
		
		HomeModuleLay5=new llItem();
		HomeModuleLay5.ll = (LinearLayout) view.findViewById(R.id.ll5);
		HomeModuleLay5.iv = (ImageView) view.findViewById(R.id.iv5);
		HomeModuleLay5.tv = (TextView) view.findViewById(R.id.tv5);
		HomeModuleLay5.ll.setOnClickListener(this);
		
		HomeModuleLay6=new llItem();
		HomeModuleLay6.ll = (LinearLayout) view.findViewById(R.id.ll6);
		HomeModuleLay6.iv = (ImageView) view.findViewById(R.id.iv6);
		HomeModuleLay6.tv = (TextView) view.findViewById(R.id.tv6);
		HomeModuleLay6.ll.setOnClickListener(this);
		
		HomeModuleLay7=new llItem();
		HomeModuleLay7.ll = (LinearLayout) view.findViewById(R.id.ll7);
		HomeModuleLay7.iv = (ImageView) view.findViewById(R.id.iv7);
		HomeModuleLay7.tv = (TextView) view.findViewById(R.id.tv7);
		HomeModuleLay7.ll.setOnClickListener(this);
		
		HomeModuleLay8=new llItem();
		HomeModuleLay8.ll = (LinearLayout) view.findViewById(R.id.ll8);
		HomeModuleLay8.iv = (ImageView) view.findViewById(R.id.iv8);
		HomeModuleLay8.tv = (TextView) view.findViewById(R.id.tv8);
		HomeModuleLay8.ll.setOnClickListener(this);
	}
	
	/**
	 * Routes clicks by view id; each clickable view carries its data as a tag, so the cast in each
	 * case must match what the matching init method stored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody:
			BannerItem item=(BannerItem) v.getTag();
		break;
		case R.id.xiaobiantuijian_itembody:
			HomeXiaobiantuijianGameViewHolder xiaobiantuijian_vh=(HomeXiaobiantuijianGameViewHolder)v.getTag();
			// The holder's item is set in initXiaobianTuijian right after initView attaches this
			// listener, so it is filled before the row can be clicked.
			Intent intent = NewGameDetailActivity.getStartIntent(mContext, xiaobiantuijian_vh.item.getId(), xiaobiantuijian_vh.item.getName());
			mContext.startActivity(intent);
			break;
		case R.id.ll1:
			HomeModuleItem homeModuleItem1=(HomeModuleItem) v.getTag();
			// A slot's tag is set only by initHomeModuleItem or initHomeModuleItemLocal, so one of
			// them must have handled this slot's id before it is clicked.
			HomeModuleClick(homeModuleItem1);
			break;
		case R.id.ll2:
			HomeModuleItem homeModuleItem2=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem2);
			break;
		case R.id.ll3:
			HomeModuleItem homeModuleItem3=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem3);
			break;
		case R.id.ll4:
			HomeModuleItem homeModuleItem4=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem4);
			break;
		case R.id.ll5:
			HomeModuleItem homeModuleItem5=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem5);
			break;
		case R.id.ll6:
			HomeModuleItem homeModuleItem6=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem6);
			break;
		case R.id.ll7:
			HomeModuleItem homeModuleItem7=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem7);
			break;
		case R.id.ll8:
			HomeModuleItem homeModuleItem8=(HomeModuleItem) v.getTag();
			HomeModuleClick(homeModuleItem8);
			break;
		case R.id.more_gifts_btn:
			// Opens the gift list with a null first value and fixed title and type arguments.
			Intent giftsIntent=GiftsListActivity.getStartIntent(mContext, null, "新服礼包","1");
			mContext.startActivity(giftsIntent);
			break;
		case R.id.more_games_btn:
			mContext.startActivity(GameListActivity.getMyStartIntent(mContext, "推荐", GameListActivity.recommend));
			break;
		case R.id.xinyou_baoliao_itembody:
			GameNewsItem gameNewsItem=(GameNewsItem) v.getTag();
			// The news item was stored as this row's tag in initXinyoubaoliao.
			Intent inform_intent=GameNewsDetailActivity.getStartIntent(mContext, gameNewsItem.getGameId(),gameNewsItem.getGameNewsId());
			mContext.startActivity(inform_intent);
			break;
		}
		
	};
	/**
	 * Picks an action by the item's id string: "1" runs the server call on the app's thread pool
	 * behind a progress dialog, "2" to "8" open screens or show a message, and any other id does
	 * nothing. Calling equals on the literal avoids a NullPointerException when getId returns
	 * null.
	 */
	public void HomeModuleClick(HomeModuleItem item){
		if ("1".equals(item.getId())) {
			//领积分
			showpd();
			// The network call runs on the shared pool rather than the calling thread; the dialog
			// is shown before it starts and dismissed after userSign returns, whatever the result.
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					userSign(new ClientApi.ResultListener() {
						
						@Override
						public void onSuccessWithBundle(Bundle bundle) {
							String score = bundle.getString("score");
							if (!ToolUtils.isNull(score)) {
								MyApp.getInstance();
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										
									}
								});
							}
						}
						
						@Override
						public void onSuccess() {
						}
						
						@Override
						public void onFail(String msg) {
						}
					});
					pd.dismiss();
				}
			});
		}else if ("2".equals(item.getId())) {
			//抽礼包
			mContext.startActivity(new Intent(mContext, GiftsHomeActivity.class));
		}else if ("3".equals(item.getId())) {
			//新游
			mContext.startActivity(GameListActivity.getMyStartIntent(mContext, "新游", GameListActivity.newGame));
		}else if ("4".equals(item.getId())) {
			//推荐
			mContext.startActivity(GameListActivity.getMyStartIntent(mContext, "推荐", GameListActivity.recommend));
		}else if ("5".equals(item.getId())) {
			//公会
			mContext.startActivity(new Intent(mContext, UnionActivity.class));
		}else if ("6".equals(item.getId())) {
			ToolUtils.showmsg("暂未开放，敬请期待");
		}else if ("7".equals(item.getId())) {
			//积分商城
			mContext.startActivity(new Intent(mContext, MallActivity.class));
		}else if ("8".equals(item.getId())) {
			//客服
			mContext.startActivity(new Intent(mContext,MopoServiceActivity.class));
		}
	}
	
/**
 * Posts to the server with no parameters and shows one message at the end in every case. On a
 * "true" flag it reports the gained and total scores and stores the total in UserInfo when it
 * parses to zero or more; otherwise it uses the server's msg. If allScore is not numeric, parseInt
 * throws after the success text is built, so that text is still shown but no score is saved; a
 * missing flag or a failed request leaves the default failure text.
 */
public static void userSign() {
		
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://www.app-service.example/api/user/sign", param);
			if (resultObj != null) {
				if(resultObj.getString("flag").equals("true")){
					JSONObject result = resultObj.getJSONObject("result");
			        errorMsg = "签到成功!恭喜您成功获得  "+result.getString("signScore")+"N!您的积分总计为： "+result.getString("allScore")+"N!";
			        if(Integer.parseInt(result.getString("allScore"))>=0){
						//积分刷新
			        	UserInfo.getUserInfo().setScore(result.getString("allScore"));
			        	UserInfo.saveScore();
					}
				}else{
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToolUtils.showmsg(errorMsg);
	}
	/**
	 * Same request, but on success it hands signScore to the listener in a Bundle under the key
	 * "score" and returns without showing a message; the failure paths show either the server's
	 * msg or the default text. Only onSuccessWithBundle is called here, never onSuccess or onFail.
	 */
	public static void userSign(ClientApi.ResultListener resultListener) {
		
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://www.app-service.example/api/user/sign", param);
			if (resultObj != null) {
				if(resultObj.getString("flag").equals("true")){
					JSONObject result = resultObj.getJSONObject("result");
					
					Bundle bundle=new Bundle();
					bundle.putString("score", result.getString("signScore"));
					resultListener.onSuccessWithBundle(bundle);
					if(Integer.parseInt(result.getString("allScore"))>=0){
					}
					return;
				}else{
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToolUtils.showmsg(errorMsg);
	}
	
	/**
	 * Holds one recommended row's views plus its SoftItem; it is stored as the row's tag so click
	 * and download callbacks can reach both.
	 */
	class HomeXiaobiantuijianGameViewHolder {
		public LinearLayout xiaobiantuijian_itembody;
		public ImageView icon;
		public TextView nickname_tv;
		public TextView soft_type;
		public TextView download_btn;
		public ProgressBar download_progress;
		public SoftItem item;
	}
	
	/**
	 * Null or empty input returns early and leaves the section as it was. Otherwise the four slot
	 * containers are cleared and the first four games fill them in order, one inflated row per
	 * slot, and any later games are ignored. Example: six games put games 0 to 3 into slots 1 to
	 * 4.
	 */
	public void initXiaobianTuijian(List<SoftItem> xiaobian_tuijian_list) {
		if (xiaobian_tuijian_list == null|| xiaobian_tuijian_list.size()==0){
			return;
		}
		xiaobian_tuijian_layout.setVisibility(VISIBLE);
		xiaobian_tuijian_layout1.removeAllViews();
		xiaobian_tuijian_layout2.removeAllViews();
		xiaobian_tuijian_layout3.removeAllViews();
		xiaobian_tuijian_layout4.removeAllViews();
		for (int i = 0; i < xiaobian_tuijian_list.size(); i++) {
			if(i>=4){
				break;
			}
			SoftItem recommendedGame = xiaobian_tuijian_list.get(i);
			HomeXiaobiantuijianGameViewHolder vh = new HomeXiaobiantuijianGameViewHolder();
			View convertView;
			int res = R.layout.game_detail_xiaobiantuijian_gallery_item;
			switch (i) {
			case 0:
				convertView = View.inflate(mContext, res, null);
				xiaobian_tuijian_layout1.addView(convertView);
				break;
			case 1:
				convertView = View.inflate(mContext, res, null);
				xiaobian_tuijian_layout2.addView(convertView);
				break;
			case 2:
				convertView = View.inflate(mContext, res, null);
				xiaobian_tuijian_layout3.addView(convertView);
				break;
			case 3:
				convertView = View.inflate(mContext, res, null);
				xiaobian_tuijian_layout4.addView(convertView);
				break;
			default:
				return;
			}
			// initView must run before the item is bound because it sets the holder's view fields
			// and stores the holder as the row's tag.
			initView(vh, convertView);
			vh.item = recommendedGame;
			// Icons load asynchronously at 240 by 240, so the row shows before its image arrives.
			AsyncListIconLoader.getInstance(mContext).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 240, vh.item.getPic()),
					vh.icon, false, 240,240,true);
			vh.nickname_tv.setText(vh.item.getName());
			// Joins type, size and download count with " | " and appends a fixed suffix; for
			// example type A, size 12M and count 300 give "A | 12M | 300" followed by the suffix.
			vh.soft_type.setText(vh.item.getType()
					+ " | " + vh.item.getSize()
					+ " | " + vh.item.getDownCount()+"人"+"在玩");
			// Registers the row under the game id so Download_Notify and resetIfCanOpen can find
			// it later.
			viewHolderMap.put(vh.item.getId(), convertView);
			// 检验是否有下载过
			DownLoadClickListener.initDownLoadLay(mContext,vh.item, vh.download_btn, vh.download_progress, new DownLoadClickListener(false), MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg);
		}
	}

	/**
	 * Walks every registered row and has DownLoadClickListener reset that row's button and
	 * progress bar for its game; rows with a missing view or tag are skipped.
	 */
	public void resetIfCanOpen() {
		for (String key : viewHolderMap.keySet()) {
			View v = viewHolderMap.get(key);
			if (v != null) {
				HomeXiaobiantuijianGameViewHolder vh = (HomeXiaobiantuijianGameViewHolder) v.getTag();
				if (vh != null) {
					DownLoadClickListener.resetIfCanOpen(vh.item, vh.download_btn, vh.download_progress, MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg);
				}

			}
		}
	}
	/**
	 * Finds the row for the download's soft id and updates it only if the holder still belongs to
	 * that id. The change is posted to MyApp.handler, so the view updates run on that handler's
	 * thread rather than the caller's.
	 */
	public void Download_Notify(final DownLoadFile item) {
		View v = viewHolderMap.get(item.getSoftId());
		if (v != null) {
			final HomeXiaobiantuijianGameViewHolder vh = (HomeXiaobiantuijianGameViewHolder) v.getTag();
			if (vh != null&&vh.item.getId().equals(item.getSoftId())) {
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						String state = item.getState();
						// For the state equal to this literal, the button shows the percentage
						// instead of the state text (45 gives "45%"); any other state text is
						// shown as it is. The progress bar is set to the percentage in both cases.
						if (state.equals("暂停")) {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(item.getProgresspercentage() + "%");
						} else {
							vh.download_btn.setTextColor(Color.BLACK);
							vh.download_btn.setText(state);
						}
						vh.download_progress.setProgress(item.getProgresspercentage());
					}
				});
			}
		}

	}
	/**
	 * Binds the holder to the row's child views, routes item clicks to onClick and stores the
	 * holder as the row's tag; onClick, resetIfCanOpen and Download_Notify all depend on that tag.
	 */
	public void initView(HomeXiaobiantuijianGameViewHolder vh, View convertView) {
		vh.xiaobiantuijian_itembody=(LinearLayout) convertView.findViewById(R.id.xiaobiantuijian_itembody);
		vh.xiaobiantuijian_itembody.setOnClickListener(this);
		vh.icon = (ImageView) convertView.findViewById(R.id.icon);
		vh.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
		vh.soft_type = (TextView) convertView.findViewById(R.id.soft_type);
		vh.download_btn = (TextView) convertView.findViewById(R.id.download_btn);
		vh.download_progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
		convertView.setTag(vh);
	}
	
	/**
	 * Null or empty input leaves the section unchanged. Otherwise the container's first child is
	 * kept and every row after it is removed, so repeated calls replace rows instead of adding to
	 * them; then one row is inflated per notice.
	 */
	public void initInform(List<BannerItem> headTipsList) {
		if (headTipsList == null|| headTipsList.size()==0){
			return ;
		}
		// Example: a container holding its first child plus three earlier rows has 4 children, so
		// removeViews(1, 3) leaves only the first. The container must already have at least one
		// child.
		inform_layout.removeViews(1, inform_layout.getChildCount()-1);
		inform_layout.setVisibility(VISIBLE);
		ImageView imageView1;
		TextView content_tv;
		TextView time_tv;
		for (int i = 0; i < headTipsList.size(); i++) {
			BannerItem item = headTipsList.get(i);
			View v=View.inflate(mContext, R.layout.home_activity_head_inform_lay, null);
			View itembody = v.findViewById(R.id.itembody);
			itembody.setOnClickListener(this);
			// The tag carries the BannerItem for onClick.
			itembody.setTag(item);
			content_tv = (TextView) v.findViewById(R.id.content_tv);
			content_tv.setText(item.getTitle());
			time_tv = (TextView) v.findViewById(R.id.time_tv);
			time_tv.setText(ToolUtils.getBeforeDateOnlyDay(item
					.getCreateTime()));

			imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			// With a picture, the thumbnail is resized to 85 by 52 dp and loaded at 144; without
			// one, initState picks a fixed icon by notice type, and the label it returns is not
			// used here.
			if (!ToolUtils.isNull(item.getPic())) {
				android.view.ViewGroup.LayoutParams thumbParams = imageView1.getLayoutParams();
				thumbParams.height = MyApp.getInstance().getDPsize(52);
				thumbParams.width = MyApp.getInstance().getDPsize(85);
				imageView1.setLayoutParams(thumbParams);
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getPic()),
						imageView1, false, 144, 144,false);
			} else {
				initState(item.getType(), imageView1);
			}
			inform_layout.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Same replace-and-fill pattern as initInform, but each row is inflated and bound through the
	 * gift adapter's static helpers. A new LibaoManageClick per row is passed for all three
	 * listener arguments.
	 */
	public void initRemenlibao(List<GiftsItem> giftsList) {
		if (giftsList == null|| giftsList.size()==0){
			return ;
		}
		remen_libao_layout.removeViews(1, remen_libao_layout.getChildCount()-1);
		remen_libao_layout.setVisibility(VISIBLE);
		for (int i = 0; i < giftsList.size(); i++) {
			GiftsItem item = giftsList.get(i);
			
			GiftsNewAndExclusiveActivityAdapter.ViewHolder vh = new GiftsNewAndExclusiveActivityAdapter.ViewHolder();
			View convertView = View.inflate(mContext, R.layout.union_gift_activity_lv_item, null);
			GiftsNewAndExclusiveActivityAdapter.initView(vh, convertView);
			
			LibaoManageClick libaoClick=new LibaoManageClick();
			
			GiftsNewAndExclusiveActivityAdapter.setItem(mContext, vh, item,libaoClick,libaoClick,libaoClick);
			
			remen_libao_layout.addView(convertView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Same replace-and-fill pattern; clicking a row opens the subject detail for that row's
	 * subject id. The item is final so each anonymous listener captures its own row's item.
	 */
	public void initSubject(List<SubjectItem> items) {
		if (items == null|| items.size()==0){
			return ;
		}
		mSubjectLayout.removeViews(1, mSubjectLayout.getChildCount()-1);
		mSubjectLayout.setVisibility(VISIBLE);
		for (int i = 0; i < items.size(); i++) {
			final SubjectItem item = items.get(i);
			
			SubjectListFragmentAdapter.ViewHolder vh = new SubjectListFragmentAdapter.ViewHolder();
			View convertView = View.inflate(mContext, R.layout.subject_lv_item, null);
			SubjectListFragmentAdapter.initView(vh, convertView);
			
			SubjectListFragmentAdapter.setItem(mContext, vh, item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(SubjectDetailActivity.getStartIntent(mContext, item.getSubjectId()));
				}
			});
			
			mSubjectLayout.addView(convertView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Same replace-and-fill pattern for game news rows; each row's tag holds the GameNewsItem that
	 * onClick reads.
	 */
	public void initXinyoubaoliao(List<GameNewsItem> newsList) {
		if (newsList == null|| newsList.size()==0){
			return ;
		}
		xinyou_baoliao_layout.removeViews(1, xinyou_baoliao_layout.getChildCount()-1);
		xinyou_baoliao_layout.setVisibility(VISIBLE);
		ImageView imageView1;
		TextView title_tv;
		TextView content_tv;
		for (int i = 0; i < newsList.size(); i++) {
			GameNewsItem item = newsList.get(i);
			View v=View.inflate(mContext, R.layout.home_activity_head_xinyoubaoliao_lay, null);
			View itembody = v.findViewById(R.id.xinyou_baoliao_itembody);
			itembody.setOnClickListener(this);
			itembody.setTag(item);
			title_tv = (TextView) v.findViewById(R.id.title_tv);
			// Html.fromHtml followed by toString drops the markup and keeps only the text, so tags
			// in the title and content do not appear on screen.
			title_tv.setText(Html.fromHtml(item.getTitle()).toString());
			content_tv = (TextView) v.findViewById(R.id.content_tv);
			content_tv.setText(Html.fromHtml(item.getContent()).toString());
			imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			AsyncListIconLoader.getInstance(mContext).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
					imageView1, false, 144, 144,false);
			xinyou_baoliao_layout.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	/**
	 * Maps a BannerItem type to a label and, when iv is non-null, to a drawable; passing null
	 * returns only the label. Two pairs of types share a drawable, and the webview type or any
	 * unknown type leaves the image unchanged and returns an empty string.
	 */
	public static String initState(String type, ImageView iv) {
		String stateStr = "";
		if (BannerItem.gameDetail.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.gonggao);
			}
			stateStr = "游戏详情";
		} else if (BannerItem.forum_gonggao.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.gonggao);
			}
			stateStr = "公告";
		} else if (BannerItem.forum_huodong.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.huodong);
			}
			stateStr = "活动";
		} else if (BannerItem.activityTheme.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.huodong);
			}
			stateStr = "活动";
		} else if (BannerItem.gameStrategy.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.gonglue);
			}
			stateStr = "攻略";
		} else if (BannerItem.gameNews.equals(type)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.dujia);
			}
			stateStr = "新闻";
		} else if (BannerItem.webview.equals(type)) {

		} else {

		}
		return stateStr;
	}
	
	/**
	 * For each item with an id from "1" to "8", shows the matching slot, tags it with the item and
	 * sets its label and a remotely loaded icon; other ids are skipped, and when an id repeats the
	 * later item wins. Ids "1" and "5" also make btns_layout1 and btns_layout visible.
	 */
	public void initHomeModuleItem(List<HomeModuleItem> homeModuleItemList){
		if (homeModuleItemList == null|| homeModuleItemList.size()==0){
			return ;
		}
		for (int i = 0; i < homeModuleItemList.size(); i++) {
			HomeModuleItem item= homeModuleItemList.get(i);
			if ("1".equals(item.getId())) {
				btns_layout1.setVisibility(VISIBLE);
				HomeModuleLay1.ll.setVisibility(VISIBLE);
				HomeModuleLay1.ll.setTag(item);
				HomeModuleLay1.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay1.iv, false, 144, 144,false);
			}else if ("2".equals(item.getId())) {
				HomeModuleLay2.ll.setVisibility(VISIBLE);
				HomeModuleLay2.ll.setTag(item);
				HomeModuleLay2.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay2.iv, false, 144, 144,false);
			}else if ("3".equals(item.getId())) {
				HomeModuleLay3.ll.setVisibility(VISIBLE);
				HomeModuleLay3.ll.setTag(item);
				HomeModuleLay3.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay3.iv, false, 144, 144,false);
			}else if ("4".equals(item.getId())) {
				HomeModuleLay4.ll.setVisibility(VISIBLE);
				HomeModuleLay4.ll.setTag(item);
				HomeModuleLay4.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay4.iv, false, 144, 144,false);
			}else if ("5".equals(item.getId())) {
				btns_layout.setVisibility(VISIBLE);
				HomeModuleLay5.ll.setVisibility(VISIBLE);
				HomeModuleLay5.ll.setTag(item);
				HomeModuleLay5.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay5.iv, false, 144, 144,false);
			}else if ("6".equals(item.getId())) {
				HomeModuleLay6.ll.setVisibility(VISIBLE);
				HomeModuleLay6.ll.setTag(item);
				HomeModuleLay6.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay6.iv, false, 144, 144,false);
			}else if ("7".equals(item.getId())) {
				HomeModuleLay7.ll.setVisibility(VISIBLE);
				HomeModuleLay7.ll.setTag(item);
				HomeModuleLay7.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay7.iv, false, 144, 144,false);
			}else if ("8".equals(item.getId())) {
				HomeModuleLay8.ll.setVisibility(VISIBLE);
				HomeModuleLay8.ll.setTag(item);
				HomeModuleLay8.tv.setText(item.getName());
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 144, item.getIcon()),
						HomeModuleLay8.iv, false, 144, 144,false);
			}
		}
	}
	
	/**
	 * Same slot mapping as initHomeModuleItem, but the icon string holds an integer drawable
	 * resource id that is parsed and set directly. A null icon leaves the image as it was, and a
	 * non-numeric one makes parseInt throw out of this method, which stops the loop.
	 */
	public void initHomeModuleItemLocal(List<HomeModuleItem> homeModuleItemList){
		if (homeModuleItemList == null|| homeModuleItemList.size()==0){
			return ;
		}
		for (int i = 0; i < homeModuleItemList.size(); i++) {
			HomeModuleItem item= homeModuleItemList.get(i);
			if ("1".equals(item.getId())) {
				btns_layout1.setVisibility(VISIBLE);
				HomeModuleLay1.ll.setVisibility(VISIBLE);
				HomeModuleLay1.ll.setTag(item);
				HomeModuleLay1.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay1.iv.setImageResource(resID);
				}
			}else if ("2".equals(item.getId())) {
				HomeModuleLay2.ll.setVisibility(VISIBLE);
				HomeModuleLay2.ll.setTag(item);
				HomeModuleLay2.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay2.iv.setImageResource(resID);
				}
			}else if ("3".equals(item.getId())) {
				HomeModuleLay3.ll.setVisibility(VISIBLE);
				HomeModuleLay3.ll.setTag(item);
				HomeModuleLay3.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay3.iv.setImageResource(resID);
				}
			}else if ("4".equals(item.getId())) {
				HomeModuleLay4.ll.setVisibility(VISIBLE);
				HomeModuleLay4.ll.setTag(item);
				HomeModuleLay4.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay4.iv.setImageResource(resID);
				}
			}else if ("5".equals(item.getId())) {
				btns_layout.setVisibility(VISIBLE);
				HomeModuleLay5.ll.setVisibility(VISIBLE);
				HomeModuleLay5.ll.setTag(item);
				HomeModuleLay5.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay5.iv.setImageResource(resID);
				}
			}else if ("6".equals(item.getId())) {
				HomeModuleLay6.ll.setVisibility(VISIBLE);
				HomeModuleLay6.ll.setTag(item);
				HomeModuleLay6.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay6.iv.setImageResource(resID);
				}
			}else if ("7".equals(item.getId())) {
				HomeModuleLay7.ll.setVisibility(VISIBLE);
				HomeModuleLay7.ll.setTag(item);
				HomeModuleLay7.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay7.iv.setImageResource(resID);
				}
			}else if ("8".equals(item.getId())) {
				HomeModuleLay8.ll.setVisibility(VISIBLE);
				HomeModuleLay8.ll.setTag(item);
				HomeModuleLay8.tv.setText(item.getName());
				String resIDStr=item.getIcon();
				if (resIDStr!=null) {
					int resID=Integer.parseInt(resIDStr);
					HomeModuleLay8.iv.setImageResource(resID);
				}
			}
		}
	}
	
	/**
	 * 初始化ViewPager页
	 */
	private void InitViewPager() {
		// Creates one full-size ImageView per banner; the images are loaded later by
		// MyPagerAdapter.instantiateItem using the same index into bannerList.
		imgnavigationpagers = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			
			ImageView imageView = new ImageView(mContext);
			LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imgnavigationpagers.add(imageView);
		}

		MyPagerAdapter adapter = new MyPagerAdapter(imgnavigationpagers);
		imgnavigationviewpager.setAdapter(adapter);
		imgnavigationviewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Keeping up to 4 pages alive on each side means nearby banners stay instantiated and are
		// not reloaded on every swipe back.
		imgnavigationviewpager.setOffscreenPageLimit(4);

		// 小圆点
		imgnavigationpoins = new ImageView[imgnavigationpagers.size()];

		// One dot per page with 5 px side margins; only index 0 starts selected, matching the
		// pager's first page.
		for (int i = 0; i < imgnavigationpagers.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			imgnavigationpoins[i] = imageView;
			if (i == 0)
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_selected);
			else
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);

			// Dots are appended to group on each call; this method runs only from the constructor.
			group.addView(imgnavigationpoins[i]);
		}
	}

	/**
	 * Keeps the dots in step with the pager and drives both the timer chain and the wrap-around at
	 * the edges.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset before the one at position is marked, so exactly one dot is
			// selected after each change.
			for (int i = 0; i < imgnavigationpoins.length; i++) {
				imgnavigationpoins[i].setBackgroundResource(R.drawable.guid_dot_normal);
				if (position == i) {
					imgnavigationpoins[position]
							.setBackgroundResource(R.drawable.guid_dot_selected);
				}
			}
		}

		/**
		 * Set true once the pager starts settling after a drag; an idle state while it is still
		 * false means a drag ended without the page moving.
		 */
		boolean isScrolled = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				// Schedules a new one-shot advance on every return to idle, which also restarts
				// the 8 second wait after a manual swipe; the old task is cancelled first so only
				// one stays pending. The null check skips this after detach, because a cancelled
				// Timer throws IllegalStateException when given a new task.
				if (timer != null) {
					if (timerTask != null) {
						timerTask.cancel();
					}
					timerTask = new TimerTask() {
						@Override
						public void run() {
							imgNavigationHandler.sendEmptyMessage(0);
						}
					};
					timer.schedule(timerTask, interval);
				}
				// A drag that ends without settling wraps around: on the last page it jumps to the
				// first, and on the first page to the last. Example with 3 banners: a drag on page
				// 2 that does not move leaves isScrolled false, so page 0 is shown; with one
				// banner both indexes are 0 and the first branch keeps page 0.
				if (imgnavigationviewpager.getCurrentItem() == imgnavigationviewpager.getAdapter()
						.getCount() - 1 && !isScrolled) {
					imgnavigationviewpager.setCurrentItem(0);
				}else if(imgnavigationviewpager.getCurrentItem() == 0 && !isScrolled){
					imgnavigationviewpager.setCurrentItem(imgnavigationviewpager.getAdapter()
							.getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	/**
	 * 滚动该标题处理过程，每个8秒切换一项。
	 */
	Handler imgNavigationHandler = new Handler() {
		// Created without a Looper argument, the handler runs on the thread that built this view,
		// so the page change happens there even though the Timer thread sends the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Advances by one and wraps past the end: with 3 pages, index 2 gives 3, which is
				// not below 3, so page 0 is shown. With no banners the size is 0 and
				// setCurrentItem(0) is used.
				int currentItem = imgnavigationviewpager.getCurrentItem() + 1;
				if (currentItem >= imgnavigationpagers.size()) {
					imgnavigationviewpager.setCurrentItem(0);
				} else {
					imgnavigationviewpager.setCurrentItem(currentItem);
				}
				break;
			}
		};
	};
	/**
	 * Serves the prebuilt ImageViews by position while bannerList supplies each picture at the
	 * same position, so both lists must keep the same length.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		List<ImageView> imgnavigationpagers;
		MyPagerAdapter(List<ImageView> imgnavigationpagers){
			this.imgnavigationpagers = imgnavigationpagers;
		}
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The view is reused from the list instead of created, which works because destroyItem
			// removes it from the pager before the same position is instantiated again.
			final ImageView iv = imgnavigationpagers.get(position);
			BannerItem item = bannerList.get(position);
			AsyncListIconLoader.getInstance(mContext).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(mContext, 720, item.getPic()),
					iv, false, 720, 720,false);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((imgnavigationpagers.get(position)));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imgnavigationpagers.size();
		}

		/**
		 * instantiateItem returns the view itself as the page key, so an identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}
	/**
	 * Synchronized so two callers cannot both create a dialog; it is built once and reused, and
	 * show is skipped while it is already visible.
	 */
	private synchronized void showpd(){
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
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
	/**
	 * Does nothing when the dialog was never created.
	 */
	public void myDismiss(){
		if(pd!=null){
			pd.dismiss();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the banner rotation that was stopped when the view was detached.
		if (timer == null) {
			// A cancelled Timer accepts no new tasks, so a new one is built. On the first attach
			// the field still holds its initial timer, so nothing is scheduled here because the
			// constructor already did it.
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					imgNavigationHandler.sendEmptyMessage(0);
				}
			};
			timer.schedule(timerTask, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling and clearing the timer stops the idle handler from scheduling again and tells
		// onAttachedToWindow to rebuild it; removeMessages drops a tick the timer already sent but
		// the handler has not yet run.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		imgNavigationHandler.removeMessages(0);
	}

}
