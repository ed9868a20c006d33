package com.sky.mopovip;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.datouniao.AppConnect;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.earning.ActivityNewMain;
import com.sky.mopovip.earning.EarnGoldMain;
import com.sky.mopovip.ui.NewHomeActivity;
import com.sky.mopovipandroid.R;

/**
 * The main screen: a tab bar of five tabs (0 home, 1 earn gold, 2 activities, 3 community, 4 me),
 * each tab an activity run inside this group. The extra "showTabIndex" opens a given tab.
 */
public class MainTabActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/** Where the first tab button sits on screen, and its width, for the home guide. */
	public static int[] position = new int[2];
	public static int viewWidth;
	/** The Datouniao offer wall's connection, opened with the main screen. */
	public static AppConnect appConnectInstance;
	/** Sender of the last system push message. */
	public static String sender;

	private static final Class<?>[] TABS = { NewHomeActivity.class, EarnGoldMain.class, ActivityNewMain.class,
			WeiBaActivity.class, PersonalCenterActivity.class };
	private static final int[] TAB_BUTTONS = { R.id.maintab_tab1, R.id.maintab_tab2, R.id.maintab_tab3,
			R.id.maintab_tab4, R.id.maintab_tab5 };

	private static MainTabActivity instance;

	private FrameLayout container;
	private RadioGroup tabBar;
	private View msgIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab_activity);
		instance = this;
		appConnectInstance = AppConnect.getInstance(this);
		container = (FrameLayout) findViewById(R.id.maintab_container);
		tabBar = (RadioGroup) findViewById(R.id.maintab_radiogroup);
		tabBar.setOnCheckedChangeListener(this);
		msgIndicator = findViewById(R.id.maintab_msg_indicator);
		choose(getIntent().getIntExtra("showTabIndex", 0));
		startChat();
	}

	/** Starts the chat service and, once per signed-in user, connects and logs in to the chat server. */
	private void startChat() {
		startService(new Intent(this, IMChatService.class));
		final UserInfo user = UserInfo.getUserInfo();
		if (user != null && MyApp.isStart.compareAndSet(false, true)) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					IMChatService.connectAndLoginMina(user);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkIfHasUnreadMsg();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("showTabIndex")) {
			choose(intent.getIntExtra("showTabIndex", 0));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		View first = findViewById(TAB_BUTTONS[0]);
		first.getLocationOnScreen(position);
		viewWidth = first.getWidth();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void choose(int index) {
		if (index < 0 || index >= TABS.length) {
			index = 0;
		}
		if (tabBar.getCheckedRadioButtonId() == TAB_BUTTONS[index]) {
			show(index);
		} else {
			tabBar.check(TAB_BUTTONS[index]);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == checkedId) {
				show(i);
			}
		}
	}

	/** Starts (or brings back) the tab's activity and shows its window. */
	private void show(int index) {
		Window window = getLocalActivityManager().startActivity("tab" + index, new Intent(this, TABS[index]));
		container.removeAllViews();
		container.addView(window.getDecorView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static void chooseTab(int index) {
		if (instance != null) {
			instance.choose(index);
		}
	}

	public static void choose1() {
		chooseTab(0);
	}

	public static void choose2() {
		chooseTab(1);
	}

	public static void choose3() {
		chooseTab(2);
	}

	public static void choose4() {
		chooseTab(3);
	}

	public static void choose5() {
		chooseTab(4);
	}

	/** Shows the unread-message dot on the "me" tab while a chat or notice is unread. */
	public static void checkIfHasUnreadMsg() {
		if (instance == null) {
			return;
		}
		boolean unread = ToolUtils.isSDcardExist()
				&& NoticeManager.getInstance(MyApp.getInstance().getApplicationContext()).hasUnreadMessage();
		instance.msgIndicator.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/** Opens the earn-gold tab at one of its pages. */
	public static void choose2ndTab(int page) {
		chooseTab(1);
		if (EarnGoldMain.getEasyTab() != null) {
			EarnGoldMain.getEasyTab().setCurrentTab(page);
		}
	}
}
