/*
 * Shows one user's nickname, avatar, gold balance and privilege and medal icons, starting from the
 * userId, nickname and headPic extras. Two background jobs on the core thread pool fill in the
 * rest. refreshGold runs on every onResume and asks ClientApi for the score. getAccountDetails
 * runs once from onCreate, posts to userLevelInfo, and turns the privilege and medal strings into
 * IconItems through toIcons. Both return to runOnUiThread before they touch any view.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.PrivilegeAndMedalsIconsAdapter;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.LevelUtils;
import com.ff.utils.MedalEnum;
import com.ff.utils.PrivilegeEnum;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.earning.BuyVipActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.IconItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 账户信息: the user's gold balance with a way to recharge (买VIP送金币), and the user's
 * privileges and medals as icons. Opened where the gold runs short (N币抽奖).
 */
public class AccountInformationActivity extends Activity implements View.OnClickListener {

	String userId;
	String nickname;
	String headPic;

	TextView mName;
	TextView mGold;
	ImageView mIcon;
	PrivilegeAndMedalsIconsAdapter mAdapter;

	/**
	 * onCreate reads these extras back under the same keys.
	 */
	public static Intent getStartIntent(Context mContext, String userId, String nickname, String headPic) {
		Intent intent = new Intent(mContext, AccountInformationActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("headPic", headPic);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		headPic = getIntent().getStringExtra("headPic");
		setContentView(R.layout.account_information_activity);

		((TextView) findViewById(R.id.maintab_activity_head_middle)).setText(R.string.account_info_title);
		mIcon = (ImageView) findViewById(R.id.account_icon);
		mName = (TextView) findViewById(R.id.account_nickname);
		mName.setText(nickname);
		mGold = (TextView) findViewById(R.id.account_gold);
		findViewById(R.id.account_recharge).setOnClickListener(this);

		ListView lv = (ListView) findViewById(R.id.account_icons_lv);
		// The list starts empty, so the ListView already has an adapter when getAccountDetails
		// later supplies the data.
		mAdapter = new PrivilegeAndMedalsIconsAdapter(new ArrayList<IconItem>(), lv, this);
		lv.setAdapter(mAdapter);

		// The avatar is requested at 144x144 only when headPic isn't blank; otherwise mIcon keeps
		// the image the layout gives it.
		if (!ToolUtils.isBlank(headPic)) {
			AsyncListIconLoader.getInstance(this).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, headPic), mIcon, true, 144, 144, true);
		}
		getAccountDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from recharging, the balance may have changed.
		refreshGold();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_recharge:
			startActivity(new Intent(this, BuyVipActivity.class));
			break;
		default:
			break;
		}
	}

	public void head_left_click(View v) {
		finish();
	}

	private void refreshGold() {
		// onResume also runs after onCreate, so this same path loads the first balance as well as
		// later ones.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(AccountInformationActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onSuccessWithBundle(Bundle b) {
						// A missing score shows as "0".
						final String score = b.getString("score");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mGold.setText(getString(R.string.account_info_gold, score == null ? "0" : score));
							}
						});
					}

					@Override
					public void onFail(String errorMsg) {
						ToolUtils.showmsg(errorMsg);
					}
				});
			}
		});
	}

	/**
	 * Reads the user's VIP level, privileges (codes, see PrivilegeEnum) and medals (keys, see
	 * MedalEnum) and shows them as icons.
	 */
	private void getAccountDetails() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("toUserId", userId));
				try {
					JSONObject resultObj = MyHttpClient.executePost(
							"http://api.app.example/app/user/userLevelInfo", param);
					// With no response the method returns silently, and the icon list stays empty.
					if (resultObj == null) {
						return;
					}
					if (resultObj.getString("flag").equals("true")) {
						JSONObject result = resultObj.getJSONObject("result");
						// isNull catches both a missing key and a JSON null, so the next steps see
						// a real null instead of the string "null".
						final String vipLevel = result.isNull("vipLevel") ? null : result.getString("vipLevel");
						String privilege = result.isNull("privilege") ? null : result.getString("privilege");
						String medal = result.isNull("medal") ? null : result.getString("medal");
						// The icons are built on the worker thread, and only the finished list is
						// handed to the main thread.
						final List<IconItem> icons = toIcons(privilege, medal);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LevelUtils.updateNicknameColor(mName, vipLevel);
								mAdapter.setData(icons);
							}
						});
					} else {
						ToolUtils.showmsg(resultObj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private List<IconItem> toIcons(String privilege, String medal) {
		List<IconItem> icons = new ArrayList<IconItem>();
		if (privilege != null) {
			// The string splits on runs of non-digits, so "1,3;12" gives "1", "3" and "12". A
			// leading separator yields an empty first piece, which the next check skips.
			for (String code : privilege.split("[^0-9]+")) {
				if (code.length() == 0) {
					continue;
				}
				PrivilegeEnum p = PrivilegeEnum.valueOf(Integer.parseInt(code));
				// A code that PrivilegeEnum.valueOf maps to null adds no icon.
				if (p != null) {
					// The drawable id is stored as a string inside IconItem.
					icons.add(new IconItem(String.valueOf(PrivilegeEnum.getIconResId(code)), p.getChDescription()));
				}
			}
		}
		if (medal != null) {
			// The string splits on anything that isn't a letter, digit or underscore, so
			// "gold_1,vip" gives "gold_1" and "vip". An empty leading piece still reaches
			// getMedalByKey.
			for (String key : medal.split("[^A-Za-z0-9_]+")) {
				MedalEnum m = MedalEnum.getMedalByKey(key);
				if (m != null) {
					icons.add(new IconItem(String.valueOf(m.getBigResId()), m.getDescription()));
				}
			}
		}
		// Privilege icons always come before medal icons, each group in the order the server sent
		// them.
		return icons;
	}
}
