/*
 * Runs a prize roulette screen. On creation it loads the page data in the background: cost per
 * spin, gold balance, days remaining and recent winners. It fills the views and keeps the per-spin
 * cost for later. Tapping start detaches the start listener, and a LotteryTask spins the wheel
 * animation and posts a request for one or ten draws. Depending on the response code it shows
 * gold-change toasts, result popups or a failure message, then restores the listener and reloads
 * the page. The rolling flag, the mode flag, the stored cost and one shared Handler are the state
 * these steps share.
 */
package com.sky.mopovip.lottery;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonArray;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.CommonPopWindow;
import com.sky.common.CommonRuleDialog;
import com.sky.common.ConstantsMgp3rd;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.DisplayUtil.ViewHolder;
import com.sky.common.GoldChangedToast;
import com.sky.common.ParamField;
import com.sky.common.RecommendDownloadPop;
import com.sky.common.SharePopupNew;
import com.sky.common.SharePopupNew.ShareInfo;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.GetURL;
import com.sky.common.api.vo.Banner;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONObject;

public class RouletteActivity extends Activity {
	class LotteryRequest implements GetURL{
		@ParamField
		String user_id;
		@ParamField
		String lotteryTimes;
		public LotteryRequest(String user_id, String lotteryTimes) {
			this.user_id = user_id;
			this.lotteryTimes = lotteryTimes;
		}
		@Override
		public String getURL() {
			return "turntable/lottery";
		}
	}
	
	/**
	 * Performs one spin: starts the animation on the UI thread, posts the draw request off it,
	 * then handles the response. lotteryTimes is the draw count as text, "1" or "10" when built
	 * from onLotteryClick.
	 */
	class LotteryTask extends AsyncTask<Void,Void,JSONObject>{
		String lotteryTimes;
		public void start(){
			// executeOnExecutor throws if this task was already started or the executor rejects
			// it; the error is logged and a retry message is shown instead of crashing.
			try {
				executeOnExecutor(MyApp.getInstance().coreThreadPool);
			} catch (Throwable t) {
				Log.e(TAG, ExceptionUtils.getFullStackTrace(t));
				ToolUtils.showmsg("服务器忙,请重试");
			}	
		}
		public LotteryTask(String lotteryTimes) {
			this.lotteryTimes = lotteryTimes;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the wheel turns while the network call
			// is pending.
			startRolling();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			LotteryRequest request = new LotteryRequest(UserInfo.getUserId(), lotteryTimes);
			JSONObject object = null;
			// Any exception leaves object null, which onPostExecute treats as a failed draw.
			try {
				object = MyHttpClient.executePost(request);
			} catch (Exception e) {
				Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
			}
			return object;
		}
		
		/**
		 * Both cancellation callbacks stop the wheel; if both fire, the rolling guard in
		 * stopRolling makes the second call do nothing.
		 */
		@Override
		protected void onCancelled(JSONObject jsonObject) {
			super.onCancelled(jsonObject);
			stopRolling();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			stopRolling();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			// request failed, no response to parse
			if(result == null){
				stopRolling();
				showMsgAutoDismiss("抽奖失败", null, 2000);
				btn_start_lottery.setOnClickListener(onLotteryClick);
				return;
			}
			// Fields are read from the JSON text by dotted path; win_prizes under result becomes
			// the list that popLotteryResult later shows.
			final String jsonStr = result.toString();
			final String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
			final String code = GsonUtil.getNodeAsString(jsonStr, "code");
			final String gold_win = GsonUtil.getNodeAsString(jsonStr, "gold_win");
			JsonArray jsonArray = GsonUtil.getJsonArray(jsonStr, "result.win_prizes");
			final List<PrizeResult> resultList = GsonUtil.toArrayList(jsonArray,PrizeResult.class);
			// For code 4000004 the wheel stops at once and the spent gold is shown if the per-spin
			// cost is numeric. The message then pops for two seconds and the page reloads.
			if("4000004".equals(code)){
				stopRolling();
				if(StringUtils.isNotEmpty(gold_costs_pertime) && StringUtils.isNumeric(gold_costs_pertime)){
					// Spent gold is the cost per spin times the draw count, e.g. cost "20" with
					// lotteryTimes "10" gives 200 and a "-200" toast.
					Integer coastedGold = Integer.parseInt(gold_costs_pertime) * Integer.parseInt(lotteryTimes);
					new GoldChangedToast(RouletteActivity.this,"-"+coastedGold,1000,GoldChangedToast.type_miner).show();
				}
				showMsgAutoDismiss("很遗憾", msg, 2000);
				initPage();
			}else if("200".equals(code)){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						stopRolling();
						Integer coastedGold = null;
						if(StringUtils.isNotEmpty(gold_costs_pertime) && StringUtils.isNumeric(gold_costs_pertime)){
							coastedGold = Integer.parseInt(gold_costs_pertime) * Integer.parseInt(lotteryTimes);
						}
						// gold_win may arrive as the text "null", which is skipped like a blank
						// value.
						if(StringUtils.isNotBlank(gold_win) && !"null".equals(gold_win)){
							new GoldChangedToast(RouletteActivity.this,"+"+gold_win,2000,GoldChangedToast.type_add).show();
						}
						if(coastedGold != null){
							DataPoint.onEvent(DataPointEnum.EVENT37,"花费", coastedGold, "用户id", UserInfo.getUserId());
							new GoldChangedToast(RouletteActivity.this,"-"+coastedGold,1000,GoldChangedToast.type_miner).show();
						}
						popLotteryResult(resultList);
						initPage();
					}
				}, 2000);
			}else if("3000004".equals(code)){
				stopRolling();
				JsonArray earngolds = GsonUtil.getJsonArray(jsonStr, "result.earngolds");
				ArrayList<Banner> list = (ArrayList<Banner>) GsonUtil.toArrayList(earngolds, Banner.class);
				new RecommendDownloadPop("金币余额不足,抽奖失败",list,RouletteActivity.this).showAtLocation(rootView, Gravity.CENTER, 0, 0);
			}else{
				//抽奖失败
				stopRolling();
				showMsgAutoDismiss("抽奖失败", msg, 2000);
				btn_start_lottery.setOnClickListener(onLotteryClick);
			}
		}
	}
	
	/**
	 * Root view of the content layout, used to anchor popups and to look up the page's views.
	 */
	View rootView;
	/**
	 * Start button; its listener is removed while a spin is in progress and restored afterwards,
	 * so taps during a spin do nothing.
	 */
	View btn_start_lottery;
	static final String noAwardMsg = "未中奖";
	/**
	 * Draw mode toggled by the switch button: false requests one draw, true requests ten.
	 */
	private boolean IS_10_SERIAL_LOTTERY = false;
	/**
	 * Click handler for the start button; OnGoOnClickListener also reaches it through
	 * performClick.
	 */
	View.OnClickListener onLotteryClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Detaching first stops repeated taps from launching overlapping LotteryTasks until
			// stopRolling or a failure path reattaches it.
			btn_start_lottery.setOnClickListener(null);
			//启动连续抽转盘功能（目前只有10次）
			if(!IS_10_SERIAL_LOTTERY){
				DataPoint.onEvent(DataPointEnum.EVENT25);
			}else{
				DataPoint.onEvent(DataPointEnum.EVENT26);
			}
			// The mode flag maps to the draw count text: true gives "10", false gives "1".
			new LotteryTask(Integer.toString(IS_10_SERIAL_LOTTERY?10:1)).start();
		}
	};
	
	/**
	 * Page-data request: pageNo and pageSize go to BaseListRequest, and user_id is the extra
	 * parameter.
	 */
	class RouletteInfoRequest extends BaseListRequest{
		@ParamField
		String user_id;
		@Override
		public String getURL() {
			return "turntable/toJoin";
		}
		public RouletteInfoRequest(Integer pageNo, Integer pageSize,String user_id) {
			super(pageNo, pageSize);
			this.user_id = user_id;
		}
	}
	
	/**
	 * Row of the winners list, filled from winHistorys entries by GsonUtil.toArrayList; the list
	 * binds head_pic, nick_name, prize_good and win_time.
	 */
	class AwardedUserInfo{
		String nick_name;
		String head_pic;
		String prize_level;
		String prize_good;
		String win_time;
		
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public String getHead_pic() {
			return head_pic;
		}
		public void setHead_pic(String head_pic) {
			this.head_pic = head_pic;
		}
		public String getPrize_level() {
			return prize_level;
		}
		public void setPrize_level(String prize_level) {
			this.prize_level = prize_level;
		}
		public String getPrize_good() {
			return prize_good;
		}
		public void setPrize_good(String prize_good) {
			this.prize_good = prize_good;
		}
		public String getWin_time() {
			return win_time;
		}
		public void setWin_time(String win_time) {
			this.win_time = win_time;
		}
	}
	
	/**
	 * One drawn prize from win_prizes. A blank prize_level marks a grid cell as no prize, while a
	 * lone result is matched against noAwardMsg by good_name.
	 */
	class PrizeResult{
		private String prize_level;
		private String prize_level_desc;
		private String good_name;
		

		public String getPrize_level() {
			return prize_level;
		}
		public void setPrize_level(String prize_level) {
			this.prize_level = prize_level;
		}
		public String getPrize_level_desc() {
			return prize_level_desc;
		}
		public void setPrize_level_desc(String prize_level_desc) {
			this.prize_level_desc = prize_level_desc;
		}
		public String getGood_name() {
			return good_name;
		}
		public void setGood_name(String good_name) {
			this.good_name = good_name;
		}

	}
	
	/**
	 * Loads the roulette page: requests page 1 with 25 entries and fills the cost, balance,
	 * countdown and winners list.
	 */
	class LoadPageTask extends AsyncTask<Void, Void, JSONObject>{
		/**
		 * Built when the task object is created, so the user id is read at that moment.
		 */
		RouletteInfoRequest request = new RouletteInfoRequest(1, 25, UserInfo.getUserId());
		public void start(){
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			return MyHttpClient.executePost(request);
		}
		@Override
		protected void onCancelled(JSONObject jsonObject) {
			super.onCancelled(jsonObject);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			String str = result.toString();
			JsonArray jsonArray = GsonUtil.getNode(str, "result.results.winHistorys").getAsJsonArray();
			// Stored for LotteryTask, which multiplies it by the draw count to show the gold
			// spent.
			gold_costs_pertime = GsonUtil.getNodeAsString(str, "result.results.gold_costs_pertime");
			DisplayUtil.setText(rootView, R.id.how_many_gold_per_action, false, String.format(getString(R.string.how_many_gold_per_action), gold_costs_pertime));
			String score = GsonUtil.getNodeAsString(str, "result.results.score");
			DisplayUtil.setText(rootView, R.id.text111, true, String.format(getString(R.string.current_gold), score));
			String days_to_end = GsonUtil.getNodeAsString(str, "result.results.days_to_end");
			// The day count is wrapped in an HTML font tag to colour it.
			DisplayUtil.setText(rootView, R.id.to_end_day, true,getString(R.string.to_end_day),String.format("<font color=\"#fb8c00\">%s</font>", days_to_end));
			List<AwardedUserInfo> list = GsonUtil.toArrayList(jsonArray,AwardedUserInfo.class);
			// The adapter binds each winner's avatar, name, prize text and win time into the
			// roulette_award_item layout.
			CommonBaseAdapter<AwardedUserInfo> adapter = new CommonBaseAdapter<AwardedUserInfo>(list,R.layout.roulette_award_item) {
				@Override
				public void handleView(int position, View convertView) {
					AwardedUserInfo userInfo = getItem(position);
					DisplayUtil.setImage(getApplicationContext(), userInfo.getHead_pic(), ViewHolder.get(convertView, R.id.head, ImageView.class));
					DisplayUtil.setHolderText(convertView, R.id.username, false, userInfo.getNick_name());
					DisplayUtil.setHolderText(convertView, R.id.prizename, false, String.format(getString(R.string.prize_name), userInfo.getPrize_good()));
					DisplayUtil.setHolderText(convertView, R.id.awardtime, false, userInfo.getWin_time());
				}
			};
			ListView listView = (ListView) findViewById(R.id.awardList);
			listView.setAdapter(adapter);
			DisplayUtil.setListViewHeightBasedOnChildren(listView);
			((ScrollView)rootView.findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
		}
	}
	/**
	 * Creates a fresh LoadPageTask on every call, because an AsyncTask instance can run only once.
	 */
	void initPage(){
		LoadPageTask task = new LoadPageTask();
		task.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roulette);
		rootView = DisplayUtil.getRootView(this);
		btn_start_lottery = findViewById(R.id.btn_start_lottery);
		
		// The page load starts before the listeners are wired; until it finishes,
		// gold_costs_pertime is null and the cost toasts are skipped.
		initPage();
		
		View leftBtn = findViewById(R.id.maintab_activity_head_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View shareBtn= findViewById(R.id.maintab_activity_head_right_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tailImg = "http://www.lottery-app.example/share/imgs/default.png";
				// Builds a ShareInfo from the share text, the link from ConstantsMgp3rd and an
				// image, and shows it in a popup anchored to the bottom of the root view.
				ShareInfo shareInfo = new ShareInfo("快来帮我抽500元话费！", "冒个泡疯狂送手机、话费、Q币，不用卖肾抽6S，见着有份，快来试试吧~", ConstantsMgp3rd.getSHARE_URL_ComPosed(), tailImg,"roulette_main+page");
				SharePopupNew popupNew = new SharePopupNew(RouletteActivity.this,shareInfo);
				popupNew.showAtLocation(DisplayUtil.getRootView(RouletteActivity.this), Gravity.BOTTOM, 0, -200);
			}
		});
		final TextView tv = ((TextView)findViewById(R.id.text10serials));
		final ImageView icon_view = (ImageView)findViewById(R.id.icon_10serials);
		findViewById(R.id.switchto10serials).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode; the label and icon then show the other mode, the one
				// the next tap would switch to.
				IS_10_SERIAL_LOTTERY = !IS_10_SERIAL_LOTTERY;
				String text = "切换10连抽";
				int drawableID = R.drawable.icon_10;
				if(IS_10_SERIAL_LOTTERY){
					text = "切换单次抽";
					drawableID = R.drawable.icon_1;
				}
				tv.setText(text);
				icon_view.setImageDrawable(getResources().getDrawable(drawableID));
			}
		});
		findViewById(R.id.myawards_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.openMyPrize(RouletteActivity.this);
			}
		});
		// The start listener is attached here; from then on it is detached and reattached around
		// each spin.
		btn_start_lottery.setOnClickListener(onLotteryClick);
		findViewById(R.id.award_announce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommonRuleDialog(RouletteActivity.this,"http://www.lottery-app.example/webView/statics//roulette_announce.html").show();
			}
		});
	}

	/**
	 * Picks a popup by result count. One result whose good_name equals noAwardMsg shows the
	 * no-prize popup, and one other result shows the single-prize popup. More than one result
	 * shows the grid, and an empty list shows nothing.
	 */
	protected void popLotteryResult(List<PrizeResult> resultList) {
		if(resultList.size()==1){
			if(noAwardMsg.equals(resultList.get(0).getGood_name())){
				popWonNone();
			}else{
				popWonSingle(resultList.get(0));
			}
		}
		if(resultList.size()>1){
			popWonMultipleResult(resultList);
		}
		
	}
	/**
	 * Shows every drawn prize in a full-screen grid popup with continue, close and my-awards
	 * buttons.
	 */
	private void popWonMultipleResult(List<PrizeResult> resultList){
		final View view = View.inflate(getApplicationContext(), R.layout.popwon_grid,null);
		final PopupWindow window = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.screen_background_dark_transparent));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		window.showAtLocation(DisplayUtil.getRootView(RouletteActivity.this), Gravity.CENTER, 0, 0);
		
		View.OnClickListener onDispare = new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		};
		// A copy of the first result is inserted at index 8, and that cell is hidden below. With
		// ten results the grid holds eleven cells with a gap at position 8. List.add needs at
		// least eight entries here, and it changes the caller's list.
		resultList.add(8,resultList.get(0));
		CommonBaseAdapter<PrizeResult> adapter = new CommonBaseAdapter<PrizeResult>(resultList , R.layout.popwon_grid_item) {
			@Override
			public void handleView(int position, View convertView) {
				PrizeResult prizeResult = getItem(position);
				ImageView bgImg = ViewHolder.get(convertView, R.id.gift_background, ImageView.class);
				TextView tv1 = (TextView) ViewHolder.get(convertView, R.id.text);
				TextView tv2 = (TextView) ViewHolder.get(convertView, R.id.text2);
				// A blank prize_level marks no prize: the second text shows the no-award label
				// over pic_gift2. Otherwise the level description and good name are shown over
				// pic_gift1.
				if(StringUtils.isBlank(prizeResult.getPrize_level())){
					tv2.setText("未中奖");
					bgImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_gift2));
				}else{
					tv1.setText(prizeResult.getPrize_level_desc());
					tv2.setText(prizeResult.getGood_name());
					bgImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_gift1));
				}
				if(position == 8){
					convertView.setVisibility(View.INVISIBLE);;
				}
			}			
		};
		final GridView grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		
		// Tapping the body or the close button only dismisses the popup; the continue button also
		// starts another spin.
		view.findViewById(R.id.itembody).setOnClickListener(onDispare);
		view.findViewById(R.id.btn_go_on).setOnClickListener(new OnGoOnClickListener(window));
		view.findViewById(R.id.closebtn).setOnClickListener(onDispare);
		view.findViewById(R.id.btn_myawards).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.openMyPrize(RouletteActivity.this);
			}
		});
	}
	
	/**
	 * True while the wheel animation runs. It keeps startRolling from starting a second animation
	 * and makes stopRolling do nothing when the wheel is not turning.
	 */
	boolean rolling = false;
	void startRolling(){
		ImageView view = (ImageView) findViewById(R.id.pan);
		if(!rolling){
			// Linear interpolation keeps the wheel at a constant speed instead of easing in and
			// out.
			Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator(); 
			operatingAnim.setInterpolator(lin);
			view.startAnimation(operatingAnim);
			rolling = true;
		}
	}
	
	/**
	 * Clears the animation and reattaches the start listener, but only when rolling was true.
	 */
	void stopRolling(){
		if(rolling){
			ImageView view = (ImageView) findViewById(R.id.pan);
			view.clearAnimation();
			rolling = false;
			btn_start_lottery.setOnClickListener(onLotteryClick);
		}		
	}

	/**
	 * No-prize popup: full screen, focusable, with a dimmed background. Its continue button closes
	 * it and taps the start button again.
	 */
	public void popWonNone(){
		final View view = View.inflate(getApplicationContext(), R.layout.popnotwon,null);
		final PopupWindow window = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.screen_background_dark_transparent));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		window.showAtLocation(DisplayUtil.getRootView(RouletteActivity.this), Gravity.CENTER, 0, 0);
		
		View.OnClickListener onDispare = new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		};
		
		view.findViewById(R.id.itembody).setOnClickListener(onDispare);
		view.findViewById(R.id.btn_go_on).setOnClickListener(new OnGoOnClickListener(window));
		view.findViewById(R.id.closebtn).setOnClickListener(onDispare);
	}
	
	/**
	 * Single-prize popup that shows the good name in the congratulation string; it also reattaches
	 * the start listener.
	 */
	public void popWonSingle(PrizeResult prizeResult){
		final View view = View.inflate(getApplicationContext(), R.layout.popwon,null);
		final PopupWindow window = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.screen_background_dark_transparent));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		window.showAtLocation(DisplayUtil.getRootView(RouletteActivity.this), Gravity.CENTER, 0, 0);
		
		View.OnClickListener onDispare = new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		};
		
		DisplayUtil.setText(view, R.id.text, false, String.format(getString(R.string.congraduation_for_award),prizeResult.getGood_name()));		
		view.findViewById(R.id.itembody).setOnClickListener(onDispare);
		view.findViewById(R.id.btn_go_on).setOnClickListener(new OnGoOnClickListener(window));
		view.findViewById(R.id.closebtn).setOnClickListener(onDispare);
		btn_start_lottery.setOnClickListener(onLotteryClick);
		view.findViewById(R.id.btn_myawards).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.openMyPrize(RouletteActivity.this);
			}
		});
	}
	
	/**
	 * Builds a message popup from the popupmsg layout; a null msg hides the body text so only the
	 * title shows.
	 */
	PopupWindow showMsgWindow(final String title, final String msg) {
		View view = View.inflate(this, R.layout.popupmsg, null);
		return new CommonPopWindow(this, view) {
			@Override
			public void onConstruct() {
				DisplayUtil.setText(this.view, R.id.title, false, title);
				if (msg == null)
					this.view.findViewById(R.id.text).setVisibility(View.GONE);
				else
					DisplayUtil.setText(this.view, R.id.text, false, msg);
				setWindowStyle2(this, activity);
			}
		};
	}
	
	/**
	 * Shows the message popup and posts its dismissal on the shared Handler after autoDismissTime
	 * ms, e.g. 2000 closes it two seconds later.
	 */
	void showMsgAutoDismiss(String title, String msg, long autoDismissTime) {
		final PopupWindow window = showMsgWindow(title, msg);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				window.dismiss();
			}
		}, autoDismissTime);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		DataPoint.onPageStart(RouletteActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(RouletteActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Removing all Handler callbacks drops the pending delayed result display and popup
		// dismissals, so they do not run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Continue button handler: dismisses its popup, then calls performClick on the start button.
	 * That runs whichever listener is attached at that moment, normally onLotteryClick with the
	 * current mode.
	 */
	class OnGoOnClickListener implements View.OnClickListener{
		PopupWindow window;
		public OnGoOnClickListener(PopupWindow window) {
			this.window = window;
		}
		@Override
		public void onClick(View v) {
			window.dismiss();
			btn_start_lottery.performClick();
		}
	}	
	
	/**
	 * Handler created on the thread that builds the activity and used for the delayed result and
	 * auto-dismiss posts.
	 */
	private Handler handler = new Handler();

	public static final String TAG = RouletteActivity.class.getSimpleName();
	
	/**
	 * Per-spin gold cost as text from the last page load. It is null until then, and the cost
	 * toasts are skipped unless it is non-empty and numeric.
	 */
	String gold_costs_pertime;
}
