/*
 * Shows the user's task screen. On create and on each retry it fetches a comma-separated list of
 * task types on a pool thread, then on the UI thread builds a pager of two or three task fragments
 * depending on how many types came back. When the fetch yields null it shows an error layout with
 * a retry button instead. Page changes and resume lazily initialise or reset the visible fragment.
 * A game returned with RESULT_OK is followed or unfollowed through a second network call, and a
 * successful call flips the game's local attention flag.
 */
package com.sky.mopovip.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.MyFragmentPagerAdapter;
import com.ff.application.MyApp;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.MainTabBaseFragmentActivity;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.MallActivity;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//我的任务
public class TaskActivity extends MainTabBaseFragmentActivity {
	private RelativeLayout mHead;
	private TextView mHeadRight;
	ProgressBar loading_progressBar;
	Button fail_btn;
	RelativeLayout net_err_lay;
	/**
	 * Written by the worker in setupViews and read afterwards in the UI-thread callback; null
	 * means the last fetch failed.
	 */
	String mTaskTypes=null;
	@Override
	public void checkCanSliding() {
	}
	
	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// The fragment is found by a tag built from the pager id and position, so only fragments
		// already attached are reached; otherwise only the tab selection is updated.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment)getSupportFragmentManager().findFragmentByTag(name);
		if (frag != null) {
				// A fragment still flagged uninit gets its first initialisation here; one already
				// set up is only reset.
				if (frag.uninit) {
					frag.initFragment();
				} else {
					frag.reset();
				}
		}
		setNeckSelect(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both stay null until the task types have loaded, so a resume before then does nothing.
		if (mAdapter != null && mPager != null) {
			BaseFragment fragment = (BaseFragment)mAdapter.getItem(mPager.getCurrentItem());
			if (fragment != null) fragment.reset();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_textview:
			startActivity(new Intent(this,MallActivity.class));
		break;
		}
	}
	
	@Override
	public boolean isFirst() {
		return mPager.getCurrentItem() == 0;
	}

	private MyFragmentPagerAdapter mAdapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.connection_activity);
		mPager = (ViewPager)findViewById(R.id.tab_activity_viewpager);
		mHead = (RelativeLayout)findViewById(R.id.head);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		loading_progressBar=(ProgressBar)findViewById(R.id.loading_progressBar);
		net_err_lay=(RelativeLayout)findViewById(R.id.net_err_lay);
		fail_btn=(Button)findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reruns the whole load, showing the progress bar again and hiding the error
				// layout.
				setupViews();
			}
		});
		title.setText("我的任务");
		setupViews();
	}
	public void setupViews() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Network call, so it runs on the pool thread; the result reaches the UI thread
				// through the field.
				mTaskTypes=getTaskTypes();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// null covers both a failed request and a server reply whose flag is not
						// "true".
						if(mTaskTypes==null){
							net_err_lay.setVisibility(View.VISIBLE);
						}
						if (mTaskTypes!=null) {
							// The count of types, not their values, picks the layout: "a,b" gives
							// two tabs (daily, achievement) using the label array without the
							// new-hand entry, and "a,b,c" adds the new-hand tab; any other count
							// sets up no pages.
							String [] s= mTaskTypes.split(",");
							if (s.length>0) {
								if (s.length==2) {
									initNeckView(getResources().getStringArray(
											R.array.mission_activity_radiogroupbutton_text_without_new_hand_task));
									DailyTaskFragment page1=new DailyTaskFragment();
									AchievementTaskFragment page2=new AchievementTaskFragment();
									pagerItemList.add(page1);
									pagerItemList.add(page2);
									mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
									mAdapter.setPagerItemList(pagerItemList);
									mPager.setAdapter(mAdapter);
									mPager.setOnPageChangeListener(TaskActivity.this);
									// A limit of 3 covers up to three pages, so every task page
									// stays alive once created.
									mPager.setOffscreenPageLimit(3);
									// Highlights the first tab to match the pager's initial page.
									setNeckSelect(0);
								}else if (s.length==3) {
									initNeckView(getResources().getStringArray(
											R.array.mission_activity_radiogroupbutton_text));
									DailyTaskFragment page1=new DailyTaskFragment();
									AchievementTaskFragment page2=new AchievementTaskFragment();
									NewHandTaskFragment page3=new NewHandTaskFragment();
									pagerItemList.add(page1);
									pagerItemList.add(page2);
									pagerItemList.add(page3);
									mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
									mAdapter.setPagerItemList(pagerItemList);
									mPager.setAdapter(mAdapter);
									mPager.setOnPageChangeListener(TaskActivity.this);
									mPager.setOffscreenPageLimit(3);
									setNeckSelect(0);
								}
							}
							
						}
					}
				});
				
			}
		});
		
	}
	public void head_left_click(View v) {
		finish();
	}
	
	/**
	 * 获取我的任务类型信息
	 */
	public String getTaskTypes() {
		// This local shadows the field; the caller stores the returned value in the field.
		String mTaskTypes=null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			// Posted with an empty parameter list.
			JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/task/userTaskTypes", param);
			if (resultObj != null) {
				// Only a flag of "true" with a result object yields a value; org.json getters
				// throw on a missing key, and that exception, like any network failure, is caught,
				// so the method returns null.
				if (resultObj.getString("flag").equals("true")) {
					JSONObject result=resultObj.getJSONObject("result");
					if (result!=null) {
						mTaskTypes=result.getString("taskTypes");
					}
				}else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return mTaskTypes;
	}
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Switches on the result code, not the request code, so any child returning RESULT_OK with
		// a gameId extra triggers a follow toggle.
		switch (resultCode) {
		case RESULT_OK:
			final String gameId = data.getStringExtra("gameId");
			if (gameId != null) {
				// Only games already present in the SoftItem cache are toggled.
				final SoftItem game =  SoftItem.getItemFromCache(gameId);
				if (game != null) {
					// attentionGame does a blocking network post, so it runs off the UI thread.
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							attentionGame(game);
						}
					});
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 关注/取消关注游戏
	 */
	public void attentionGame(final SoftItem item) {
		// Shown when the server gives no response.
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			JSONObject resultObj = MyHttpClient.executePost("http://www.app-server.example/app/gameGift/attention", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					// State changes are posted to the main handler so the item and stored settings
					// are updated on the main thread.
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							String oldState = item.getIsAttention();
							String newState;
							// Flips the flag: "1" becomes "0", and anything else, including null,
							// becomes "1"; the stored follow list is then updated to match the new
							// value.
							if ("1".equals(oldState)) {
								newState = "0";
							} else {
								newState = "1";
							}
							item.setIsAttention(newState);

							if ("1".equals(item.getIsAttention())) {
								ToolUtils.addAttentionGameSetting(item);
							} else {
								ToolUtils.removeAttentionGameSetting(item);
							}
						}
					});
					
					// A non-null result object is passed on the main thread to
					// NotificationUtils.addReturnMethod with this activity; its exceptions are
					// caught and only printed.
					if(!resultObj.isNull("result")){
						final JSONObject jsonObject =resultObj.getJSONObject("result");
						if(jsonObject!=null){
							MyApp.handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										NotificationUtils.addReturnMethod(jsonObject,TaskActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							});
						}
					}
				} else {
					// A reply whose flag is not "true" shows the server's msg text.
					String msg = resultObj.getString("msg");
					ToolUtils.showmsg(msg);
				}
			} else {
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
