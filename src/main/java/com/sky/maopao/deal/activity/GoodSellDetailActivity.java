/*
 * Hosts the sell form for one goods type, using the game, type, platform and zone values passed in
 * the intent. typeId picks one of four detail fragments. The fragment is built on the app's thread
 * pool, and a handler message brings showFragment back to the main thread to add it to the
 * container. At the same time the user's phone and QQ are requested; the reply is stored here and
 * pushed to a fragment callback registered through setOnRefreshPhoneAndQQ. addBaseParams lets
 * callers put these shared fields into a multipart form.
 */
package com.sky.maopao.deal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.sky.maopao.deal.constant.imagepicker.MyImgPickerAdapter;
import com.sky.maopao.deal.data.GoodsTypeConstants;
import com.sky.maopao.deal.http.bizimpl.SearchUserPhoneAndQQInfoBiz;
import com.sky.maopao.deal.http.eventimpl.SearchUserPhoneAndQQInfoEvent;
import com.sky.maopao.deal.http.rspimpl.SearchUserPhoneAndQQInfoRsp;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/*
 * 气泡游戏商品出售详情页面
 */
public class GoodSellDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	FragmentManager fm;

	Fragment childFragment;

	private static final int SHOW_FRAGMENT = 0;

	/**
	 * Set in onDestroy so a late SHOW_FRAGMENT message does not touch the fragment manager.
	 */
	private boolean mDestroyed = false;

	protected String gameId, gameName, typeName, platformName, zoneName;
	protected int platformId, zoneId, typeId;

	protected String contactPhone, contactQQ;
	/**
	 * Becomes true only after a 200 reply, so a callback registered later can tell whether
	 * contactPhone and contactQQ are filled.
	 */
	protected boolean phontAndQQReady = false;
	onRefreshPhoneAndQQ mChildInterface;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Registered before initParams sends the phone/QQ request, so the reply cannot arrive
		// unheard.
		EventBus.getDefault().register(this, SearchUserPhoneAndQQInfoEvent.class);
		initParams();
		
		setContentView(R.layout.deal_activity_sell_commit);

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("palm", "activity refresh");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static reset of the image picker's selection when this screen goes away.
		MyImgPickerAdapter.resetSelectedImages();
		EventBus.getDefault().unregister(this, SearchUserPhoneAndQQInfoEvent.class);
		mDestroyed = true;
		// Drops a SHOW_FRAGMENT still queued from the background task.
		mHandler.removeMessages(SHOW_FRAGMENT);
	}

	private void showFragment() {
		if (mDestroyed)
			return;
		if (fm == null)
			fm = getSupportFragmentManager();
		// If the container already holds a fragment it returns, so repeated messages never add a
		// second one.
		if (fm.findFragmentById(R.id.sale_container) != null)
			return;

		FragmentTransaction ft = fm.beginTransaction();

		// childFragment is null here if the background task has not assigned it yet or back
		// cleared it.
		if (childFragment == null)
			checkTypeAndNewFragment();

		ft.add(R.id.sale_container, childFragment);
		// The message can arrive after state is saved, and commitAllowingStateLoss does not throw
		// in that case.
		ft.commitAllowingStateLoss();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(gameName);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void initParams() {
		Intent intent = this.getIntent();
		gameId = intent.getStringExtra("gameId") == null ? null : intent
				.getStringExtra("gameId");
		gameName = intent.getStringExtra("gameName") == null ? null : intent
				.getStringExtra("gameName");
		// The ids fall back to -1 when absent.
		typeId = intent.getIntExtra("typeId", -1);
		typeName = intent.getStringExtra("typeName") == null ? null : intent
				.getStringExtra("typeName");
		platformId = intent.getIntExtra("platformId", -1);
		platformName = intent.getStringExtra("platformName") == null ? null
				: intent.getStringExtra("platformName");
		zoneId = intent.getIntExtra("zoneId", -1);
		zoneName = intent.getStringExtra("zoneName") == null ? null : intent
				.getStringExtra("zoneName");

		// 拉取手机号和QQ号
		SearchUserPhoneAndQQInfoBiz phoneQQbiz = new SearchUserPhoneAndQQInfoBiz();
		phoneQQbiz.doRequest();
		
		// Building the fragment off the main thread is followed by a message to mHandler, which
		// was created on the main thread, so the transaction runs there.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				checkTypeAndNewFragment();
				mHandler.sendEmptyMessage(SHOW_FRAGMENT);
			}
		});
	}

	private void checkTypeAndNewFragment() {
		// A typeId matching none of the four constants leaves childFragment unchanged.
		switch (typeId) {
		case GoodsTypeConstants.TYPE_GOODSTYPE_YXB:
			childFragment = new GoodSellDetailFragment1();
			break;
		case GoodsTypeConstants.TYPE_GOODSTYPE_YB:
			childFragment = new GoodSellDetailFragment2();
			break;
		case GoodsTypeConstants.TYPE_GOODSTYPE_ZB:
			childFragment = new GoodSellDetailFragment3();
			break;
		case GoodsTypeConstants.TYPE_GOODSTYPE_ZH:
			childFragment = new GoodSellDetailFragment4();
			break;
		}
	}

	/**
	 * Each value is sent as a text part in the default charset, with ints turned into text, e.g.
	 * zoneId 7 becomes "7"; on an encoding error, parts already added stay in the entity.
	 */
	protected void addBaseParams(MultipartEntity entity) {
		try {
			entity.addPart("gameId", new StringBody(gameId, Charset
					.defaultCharset()));
			entity.addPart("sellerId", new StringBody(UserInfo.getUserId(),
					Charset.defaultCharset()));
			entity.addPart("zoneId", new StringBody(zoneId + "", Charset
					.defaultCharset()));
			entity.addPart("zoneName", new StringBody(zoneName, Charset
					.defaultCharset()));
			entity.addPart("platformId", new StringBody(platformId + "", Charset
					.defaultCharset()));
			entity.addPart("platformName", new StringBody(platformName, Charset
					.defaultCharset()));
			entity.addPart("typeId", new StringBody(typeId + "", Charset
					.defaultCharset()));
			entity.addPart("typeName", new StringBody(typeName, Charset
					.defaultCharset()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_FRAGMENT:
				showFragment();
				break;
			}
		};
	};

	/**
	 * A null event, a missing response, or a non-200 code each end in a toast; only success stores
	 * the contacts and notifies the callback if one is registered.
	 */
	public void onEventMainThread(SearchUserPhoneAndQQInfoEvent event) {
		if (null == event) {
			Toast.makeText(this, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
		} else {
			if (!event.isAvailable()) {
				Toast.makeText(this, "event.rsp is null", Toast.LENGTH_LONG)
						.show();
			} else {
				SearchUserPhoneAndQQInfoRsp phoneQQRsp = event.getmRsp();

				if (phoneQQRsp.getCode() != 200) {
					Toast.makeText(this, phoneQQRsp.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					contactPhone = phoneQQRsp.getMobile();
					contactQQ = phoneQQRsp.getQq();
					phontAndQQReady = true;
					if (null != mChildInterface)
						mChildInterface.refreshPhoneAndQQ();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			childFragment = null;
			finish();
			break;
		}
	}

	protected void setOnRefreshPhoneAndQQ(onRefreshPhoneAndQQ mInterface) {
		mChildInterface = mInterface;
	}
}
