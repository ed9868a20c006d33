/*
 * Builds a screen for buying VIP status. On create it loads a static announcement page and fetches
 * the user's VIP level and gold. It also fetches a list of VIP goods and shows each one as a page
 * in a ViewPager, with left and right buttons that wrap around. Network work runs as AsyncTasks on
 * the app's shared pool, and each onPostExecute writes its result into fields or views on the UI
 * thread; the charge button later reads vipLevel and the current page from there. Claiming the
 * daily gold stores the claim time so a later visit on the same calendar day starts with a grey
 * button. Guide bubbles appear in order, and a result code of 102 from the card top-up screen
 * closes this screen.
 */
package com.sky.mopovip.earning;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.WebViewUtil;
import com.google.gson.JsonArray;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.GoldChangedToast;
import com.sky.common.LocalStore;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.common.api.vo.ExchangeGood;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;

public class BuyVipActivity extends FragmentActivity {
	private static final String TAG                    	= BuyVipActivity.class.getSimpleName();

	/**
	 * The VIP fields below stay null until the first GetUserVIPInfo response arrives; vipLevel and
	 * vip_level_intro are read by the chargeNow click handler.
	 */
	View          rootView;
	String        days_to_expire;
	String        gold_count;
	String        vipLevel;
	TextView      getGoldBtn;
	private ViewPager viewPager;
	String vip_level_intro;

	private final Handler handler                    	= new Handler();
	private VIPListAdapter vipListAdapter;
	private RelativeLayout guide_card_charge_layout;
	private RelativeLayout guide_getgold_layout;

    /**
     * Starts a fresh VIP info request each time the screen comes to the front, so level and gold
     * are read again after returning from the purchase or top-up screens. onCreate also starts
     * one, so a first launch sends two requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new GetUserVIPInfo().start();
    }

    /**
	 * 显示引导气泡
	 */
	private void showGuidePop() {
			guide_getgold_layout = (RelativeLayout) findViewById(R.id.guide_getgold_layout);
			guide_card_charge_layout = (RelativeLayout) findViewById(R.id.guide_card_charge_layout);
			// Only one bubble is shown per call: the card-charge bubble once the gold bubble has
			// been marked done, otherwise the gold bubble.
			if (CommonUtils.hasGuided(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_getgold_layout)) {//显示第二个气泡
				CommonUtils.showGuide(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_card_charge_layout);
			} else {//显示第一个气泡
				CommonUtils.showGuide(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_getgold_layout);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_vip);
		rootView = DisplayUtil.getRootView(this);

		WebViewUtil.setWebViewText(this, (WebView) rootView.findViewById(R.id.webView1),
				"http://www.app-host.example/webView/statics//privilege_announce.html");

		new GetUserVIPInfo().start();

		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getGoldBtn  = (TextView) findViewById(R.id.getGold);
		
		// Only greys the button when the last claim fell on today's date; the click handler still
		// sends the claim request either way.
		if (checkLastTimeGotGold()) {
			getGoldBtn.setTextColor(getResources().getColor(R.color.gray_116));
		}
		
		getGoldBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DataPoint.onEvent(DataPointEnum.EVENT22);
				new GetGoldTask().start();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewPage);


		// data2Fragments runs on the UI thread after the list loads. A failed load arrives as an
		// empty list, which gives an adapter with zero pages.
		GetVIPListTask task = new GetVIPListTask(){

			@Override
			public void data2Fragments(List<ExchangeGood> result) {
				final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
				for (int i = 0; i < result.size(); i++) {
					fragments.add(new InfoFragment(result.get(i)));
				}

				vipListAdapter = new VIPListAdapter(getSupportFragmentManager(), fragments);
				viewPager.setAdapter(vipListAdapter);

				viewPager.setCurrentItem(0);

				findViewById(R.id.btn2Left).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int currentPosition = viewPager.getCurrentItem();

						int toPosition = currentPosition - 1;

						// Wraps to the last page: with 3 pages, pressing left on page 0 goes to
						// page 2.
						if(toPosition < 0){
							toPosition = fragments.size() - 1;
						}

						viewPager.setCurrentItem(toPosition);

					}
				});

				findViewById(R.id.btn2Right).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						int currentPosition = viewPager.getCurrentItem();

						int toPosition = currentPosition + 1;

						// Wraps to the first page: with 3 pages, pressing right on page 2 goes to
						// page 0.
						if(toPosition > fragments.size() - 1){
							toPosition = 0;
						}

						viewPager.setCurrentItem(toPosition);

					}
				});

			}
		};

		task.executeOnExecutor(MyApp.getInstance().coreThreadPool);

		findViewById(R.id.buycardbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BuyVIPTrialActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.cardrecharge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TopPopCardActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		// 1.取消金币按钮引导气泡显示
		findViewById(R.id.getGold_guide).setOnClickListener(new OnClickListener() {
			// Claiming through the bubble also marks the gold bubble done and then shows the
			// card-charge bubble, the same order showGuidePop follows on the next visit.
			public void onClick(View v) {
				DataPoint.onEvent(DataPointEnum.EVENT22);
				new GetGoldTask().start();
				// 取消引导气泡
				CommonUtils.guideDone(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_getgold_layout);
				// 显示第二个气泡
				CommonUtils.showGuide(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_card_charge_layout);
			}
		});

		findViewById(R.id.cardrecharge_guide).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消引导气泡
				CommonUtils.guideDone(DisplayUtil.getRootView(BuyVipActivity.this), R.id.guide_card_charge_layout);
				Intent intent = new Intent(getApplicationContext(), TopPopCardActivity.class);
				startActivityForResult(intent, 101);
			}
		});


		findViewById(R.id.chargeNow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				DataPoint.onEvent(DataPointEnum.EVENT20, new Object[]{
						"vip等级", "" + vipLevel
				});

				// Only a level of exactly "0" may buy; any other value shows the "already VIP"
				// message with the level text from the server.
				if ("0".equals(vipLevel)){

					Intent intent = new Intent(getApplicationContext(), BuyVipConfirmActivity.class);

					// The good sent to the confirm screen is the one on the page now shown. It is
					// read back from the adapter's fragment and passed as JSON under "entityStr".
					InfoFragment fragment = (InfoFragment) vipListAdapter.getItem(viewPager.getCurrentItem());

					String entityStr = GsonUtil.toJsonStr(fragment.getExchangeGood());

					intent.putExtra("entityStr", entityStr);
					startActivity(intent);

				}else{

					String msg = "您的VIP等级:" + vip_level_intro;

					CommonUtils.showMsg("您已经是VIP", msg, handler, BuyVipActivity.this);
				}
			}
		});
		
		showGuidePop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 102 from the card top-up screen (request 101) closes this screen; any other
		// pairing leaves it open.
		if(resultCode == 102){
			if(101 == requestCode){
				finish();
			}
		}
	}


	/**
	 * Holds the fragments built up front. getItem hands back the same instance for a position,
	 * which lets chargeNow cast it and read its good.
	 */
	class VIPListAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments = new ArrayList<>(0);

		public VIPListAdapter(FragmentManager fm,	ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	public static class InfoFragment extends Fragment {

		private View view;
		ExchangeGood exchangeGood;

		public ExchangeGood getExchangeGood() {
			return exchangeGood;
		}

		public InfoFragment() {
		}

		/**
		 * Stores the good in the field and also as JSON in the arguments. A fragment the system
		 * recreates through the no-arg constructor can then rebuild the good in onCreate.
		 */
		public InfoFragment(ExchangeGood exchangeGood) {
			this.exchangeGood = exchangeGood;
			Bundle args = new Bundle();
			args.putString("entityStr", GsonUtil.toJsonStr(exchangeGood));
			setArguments(args);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A fragment the system restored has only its arguments.
			if (exchangeGood == null) {
				exchangeGood = GsonUtil.toObject(getArguments().getString("entityStr"), ExchangeGood.class);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Reuse the cached view, detaching it from its previous parent first
			if (null != view) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (null != parent) {
					parent.removeView(view);
				}

			} else {
				view = inflater.inflate(R.layout.vipinfo_fragment, null);

				DisplayUtil.setText(view, R.id.name, true, exchangeGood.getName());

				WebViewUtil.setWebViewTextJsEnable(getActivity().getApplicationContext(),(WebView) view.findViewById(R.id.webview),
						"http://www.app-host.example/webView/statics/" + exchangeGood.getDescriptionHtml());

			}
			return view;
		}

	}



	/**
	 * Stored time 0 means no claim has been recorded. Dates are compared as yyyyMMdd strings in
	 * the device's default time zone, so a claim at 23:50 checked at 00:10 the next day gives
	 * different strings and returns false.
	 */
	protected boolean checkLastTimeGotGold() {
		LocalStore ls = new LocalStore("sky_3rd_dev");
		long time = ls.getStore().getLong("time", 0);
		if (time == 0) {
			return false;
		}
		String lastTimeStr = DateFormatUtils.format(new Date(time), "yyyyMMdd");
		String todayStr = DateFormatUtils.format(new Date(), "yyyyMMdd");
		
		return StringUtils.equals(lastTimeStr, todayStr);
	}
	
	/**
	 * Uses the same store and "time" key that checkLastTimeGotGold reads. It is called only after
	 * a claim whose flag is not "false", and it greys the button straight away.
	 */
	private void recordLastTimeGotGold() {
		LocalStore ls = new LocalStore("sky_3rd_dev");
		ls.getStoreToEdit().putLong("time", new Date().getTime());
		ls.done();
		getGoldBtn.setTextColor(getResources().getColor(R.color.gray_116));
	}


	class GetVipListRequest implements GetURL {

		@Override
		public String getURL() {
			return "plat/shopcenter/loadGoodsByType?shopTypeId=6";
		}

	}


	/**
	 * Any Throwable during the request or parsing is logged and turned into an empty list, so
	 * onPostExecute receives a list rather than an exception.
	 */
	abstract class GetVIPListTask extends AsyncTask<Void, Void, List<ExchangeGood>> {

		@Override
		protected List<ExchangeGood> doInBackground(Void... params) {
			List <ExchangeGood>exchangeGoods;
			try {
				GetVipListRequest request = new GetVipListRequest();
				JSONObject result = MyHttpClient.executePost(request);
				// Expects the goods array at result.results in the response.
				JsonArray array = (JsonArray) GsonUtil.getNode(result.toString(), "result.results");
				exchangeGoods = GsonUtil.toArrayList(array, ExchangeGood.class);
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
				exchangeGoods = new ArrayList<>(0);
			}

			return exchangeGoods;
		}

		@Override
		protected void onPostExecute(List<ExchangeGood> result) {
			data2Fragments(result);
		}

		public abstract void data2Fragments(List<ExchangeGood> result);

	}
	


	class GetGoldRequest implements GetURL {
		@ParamField
		String user_id;
		
		public GetGoldRequest(String user_id) {
			super();
			this.user_id = user_id;
		}

		@Override
		public String getURL() {
			return "plat/vipcenter/superuser/draw";
		}

	}

	class GetGoldTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * A new task is built for each click because an AsyncTask instance can be executed only
		 * once.
		 */
		public void start() {
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			GetGoldRequest getGoldRequest = new GetGoldRequest(UserInfo.getUserId());
			return MyHttpClient.executePost(getGoldRequest);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// request failed in doInBackground
			if (result == null) {
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			String msg = GsonUtil.getNodeAsString(jsonStr, "msg");

			String title = "领取成功";
			// Only the literal "false" counts as failure. Any other flag, including a missing one,
			// records the claim time and shows a toast of "+" plus the result node; for example, a
			// result of 50 shows "+50".
			if ("false".equals(flag)) {
				title = "领取失败";
			} else {
				recordLastTimeGotGold();
				String gotGold = GsonUtil.getNodeAsString(jsonStr, "result");
				GoldChangedToast goldChangedToast = new GoldChangedToast(BuyVipActivity.this, "+" + gotGold, 1000, GoldChangedToast.type_add);
				goldChangedToast.show();

			}
			
			// The dialog is shown in both cases, with the server's msg under the success or
			// failure title.
			CommonUtils.showMsg(title, msg, handler, BuyVipActivity.this);
		}
	}

	class GetUserVIPRequest implements GetURL {
		@ParamField
		String user_id;

		public GetUserVIPRequest(String user_id) {
			super();
			this.user_id = user_id;
		}

		@Override
		public String getURL() {
			return "plat/vipcenter/superuser/superUserStatis";
		}

	}

    class GetUserVIPInfo extends AsyncTask<Void, Void, JSONObject> {

        // Runs the task on the shared pool; onPostExecute shows its result
        public void start() {
            executeOnExecutor(MyApp.getInstance().coreThreadPool);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            GetUserVIPRequest request = new GetUserVIPRequest(UserInfo.getUserId());
            return MyHttpClient.executePost(request);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // request failed in doInBackground
            if (result == null) {
                return;
            }
            String jsonStr = result.toString();
            // These values fill the fields that chargeNow reads; the level intro and gold count
            // are then put through format strings into the two header views.
            vipLevel = GsonUtil.getNodeAsString(jsonStr, "result.vip_level");
            gold_count = GsonUtil.getNodeAsString(jsonStr, "result.gold_count");
            days_to_expire = GsonUtil.getNodeAsString(jsonStr, "result.days_to_expire");

			vip_level_intro = GsonUtil.getNodeAsString(jsonStr, "result.vip_level_intro");

            DisplayUtil.setText(rootView, R.id.viplevel, false, String.format(getString(R.string.vip_level1), vip_level_intro));
            DisplayUtil.setText(rootView, R.id.mygold, false, String.format(getString(R.string.gold_amount1), gold_count));
        }
    }

}
