/*
 * A splash activity. It records the display metrics, registers the WeChat API, sets up Umeng
 * tracking and requests a YouDao splash interstitial, then leaves through jump(). jump() is
 * reached from a 2-second fallback timer, from the ad callbacks and from onResume. isJump lets
 * only the first call made in the foreground navigate, and a call made while the process is in the
 * background sets jumpDeferred so that onResume retries it. On first run navigation goes to the
 * guide. Otherwise a saved user opens MainTabActivity while logging in again on the core thread
 * pool, and no saved user opens LoginActivity for a result handled in onActivityResult.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ff.application.MyApp;
import com.sky.common.DataPoint;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.youdao.sdk.nativeads.ClosePosition;
import com.youdao.sdk.nativeads.InterstitialAdListener;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoInterstitial;

import java.util.List;

import org.json.JSONObject;

public class Welcome extends Activity implements InterstitialAdListener{
	public static final int QQFIRSTLOGIN = 2;
    /**
     * Cleared by the first jump() that navigates and by a back press on the ad; after that every
     * later jump() does nothing.
     */
    private boolean isJump = true;//防止退回到欢迎页面时再次的执行登陆
    /**
     * Once set, the 2-second fallback in onCreate no longer calls jump(), so leaving the splash
     * then depends on the ad callbacks.
     */
    private boolean loaded = false;//是否加载完广告
    private boolean isClick = false; //是否点击全屏广告
    /**
     * Never cleared, so later onResume calls still reach jump(), which stops at isJump once
     * navigation has happened.
     */
    private boolean jumpDeferred = false; //在后台时跳转被推迟
	private YouDaoInterstitial mYouDaoInterstitial;  //有道
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		MyApp.getInstance().initDisplayMetrics(mDisplayMetrics);
		
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);//初始化微信
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		
		MobclickAgent.setDebugMode(true);//umeng数据模式
		MobclickAgent.openActivityDurationTrack(false);
		
		// Logs the JSON from getDeviceInfo, or the text "null" when that method returned null.
		android.util.Log.d("zzk", String.valueOf(getDeviceInfo(this)));
		
		showSplashScreen();
		
		// Fallback: if no ad has loaded 2000 ms after creation, leave the splash without waiting
		// for it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!loaded) {
					jump();
				}
			}
		}, 2000);
	}
	
	

    /**
     * device_id is the telephony device ID; if that is empty it becomes the Wi-Fi MAC, and if that
     * is also empty, ANDROID_ID. Any exception along the way makes the method return null instead
     * of JSON.
     */
    public static String getDeviceInfo(Context context) {
        try{
            JSONObject json = new JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }
            if( TextUtils.isEmpty(device_id) ){
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    private void jump() {
		boolean inBackground = isBackground(getApplicationContext());
		// While in the background, navigation is postponed rather than dropped; onResume calls
		// jump() again once jumpDeferred is set.
		if (isJump && inBackground) {
			jumpDeferred = true;
		}
		if (isJump&&!inBackground) {
			// Cleared before any navigation, so the other pending triggers (timer, ad callbacks,
			// onResume) find it false and do nothing.
			isJump = false;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A missing preference counts as not guided, so a fresh install sees GuideActivity
			// first.
			boolean hasGuided = prefs.getBoolean("hasGuided", false);
			if (!hasGuided) {
				startActivity(new Intent(this, GuideActivity.class));
				finish();
			} else {
				// Reading the saved user and the login calls run on the core thread pool; the
				// navigation itself is posted through MyApp.handler by GoHome and GoLogin.
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						if (UserInfo.getUserInfo() != null) { // 登入过，直接进入主界面
							// The move home is queued first and the login for the stored type runs
							// afterwards on this pool thread, so the home screen does not wait for
							// the login result.
							GoHome(0);
							String logintype = UserInfo.getUserInfo()
									.getLoginType();
							// The constant is compared against the stored value, so a null login
							// type falls through to the account/password login.
							if (UserInfo.skyLoginType.equals(logintype)) {
								SkyLoginActivity.loginBySky(UserInfo
										.getUserInfo().getSkyAccount(),
										UserInfo.getUserInfo().getPassword());
							} else if (UserInfo.qqLoginType.equals(logintype)) {
								LoginActivity.loginByQqId(UserInfo
										.getUserInfo().getQqId(), null, null);
							} else {
								LoginActivity.Login(
										UserInfo.getUserInfo().getAccount(),
										UserInfo.getUserInfo().getPassword());
							}
						} else {
							GoLogin();
						}
					}
				});
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        DataPoint.onPageStart(Welcome.class.getSimpleName());
        DataPoint.onResume(this);
        // An ad click or leaving the app takes the user out of the app, where jump() returns
        // early, so retry on return.
        if (isClick || jumpDeferred) {
			jump();
		}
    }
    @Override
    protected void onPause() {
        super.onPause();
        DataPoint.onPageEnd(Welcome.class.getSimpleName());
        DataPoint.onPause(this);
    }
    
    /**
     * Finds this app's own process by package name. IMPORTANCE_BACKGROUND means background, any
     * other importance means foreground, and no matching process also counts as foreground.
     */
    private boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}
	
	  // 有道广告
	public void showSplashScreen(){
		// The activity itself is the listener, so load results arrive in the onInterstitial
		// callbacks below.
		mYouDaoInterstitial = new YouDaoInterstitial(this,getString(R.string.ad_unit_id_splash), this);
	    mYouDaoInterstitial.setSplash(true);
	    mYouDaoInterstitial.setClick(true);
	    mYouDaoInterstitial.setShowSkipButton(true);

	    mYouDaoInterstitial.setclosePosition(ClosePosition.BOTTOM_LEFT);

	    RequestParameters requestParameters = new RequestParameters.Builder().location(null).build();
	    mYouDaoInterstitial.load(requestParameters);
	}
	
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. Any result other than LOGINSUCESS or 6783 closes the
        // splash.
        switch (resultCode) {

            case PersonalCenterActivity.LOGINSUCESS:  // 登录成功
            	GoHome(0);
                break;
            case 6783:// QQ首次登陆
            	
            	IntentManager.openAfterRegistActivityAfterQQFirstLogin(Welcome.this, QQFIRSTLOGIN);
            	
                break;
            default:
        	    finish();
                break;
        }
    }
    
	/**
	 * Posts the move to MainTabActivity after time milliseconds (0 from both callers) and finishes
	 * the splash so Back does not return to it.
	 */
	public void GoHome(int time) {
		MyApp.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent inter = new Intent(Welcome.this, MainTabActivity.class);
				startActivity(inter);
				finish();
			}
		}, time);
	}

	/**
	 * Opens LoginActivity after 1000 ms with request code 1 and keeps this activity open, so the
	 * login screen's result code comes back to onActivityResult.
	 */
	public void GoLogin() {
		MyApp.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent inter = new Intent(Welcome.this, LoginActivity.class);
				startActivityForResult(inter, 1);
			}
		}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mYouDaoInterstitial is always assigned in onCreate through showSplashScreen, so it is
		// set here.
		mYouDaoInterstitial.destroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}
   
    
    
	 //* 以下实现有道的广告接口 InterstitialAdListener*//
	@Override
	public void onInterstitialLoaded(YouDaoInterstitial interstitial) {
		// Setting loaded before the 2-second fallback fires disables that fallback; the ad is
		// shown only if it reports ready.
		loaded = true;
		if (mYouDaoInterstitial.isReady()) {
			mYouDaoInterstitial.show();
		}
	}

	@Override
	public void onInterstitialFailed(YouDaoInterstitial interstitial,
			NativeErrorCode errorCode) {
		if (errorCode != null) {
			errorCode.toString();
		}
		
		// After a failed load, leave the splash after 500 ms.
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				jump();
			}
		}, 500);
	}

	@Override
	public void onInterstitialShown(YouDaoInterstitial interstitial) {
		// Limits the ad display: jump() runs 5000 ms after the ad is shown, and does nothing if a
		// dismiss or click already navigated.
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				jump();
			}
		}, 5000);

	}

	@Override
	public void onInterstitialClicked(YouDaoInterstitial interstitial) {
		// If the click has already put the process in the background, this jump() only sets
		// jumpDeferred; isClick makes onResume try again.
		isClick = true;
		jump();
	}

	@Override
	public void onInterstitialDismissed(YouDaoInterstitial interstitial) {	
		jump();
	}

	@Override
	public void onInterstitialBackPressed(YouDaoInterstitial interstitial) {
		// Clearing isJump first makes every pending timer and callback do nothing, so Back on the
		// ad closes the splash without opening another screen.
		isJump = false;
		finish();
	}
}
