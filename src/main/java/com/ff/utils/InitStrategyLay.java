/*
 * Loads up to three game strategy items and appends them to a given LinearLayout as clickable
 * title rows. getStrategyListData performs the blocking HTTP POST and JSON parsing and returns
 * null on failure. initPlaying_tips_layoutsListData calls it on the app's core thread pool and
 * posts the view building to the main handler. Each row keeps its StrategyItem as its tag and uses
 * the caller's listener.
 */
package com.ff.utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 游戏攻略layout
 */
public class InitStrategyLay {
	
	 /**
	  * Each call appends rows without removing earlier ones, so repeated calls on one layout
	  * duplicate the list.
	  */
	 public static void initPlaying_tips_layoutsListData(final Context mContext, final String id, final LinearLayout playing_tips_layout,
				final OnClickListener onclick, final String gameStrategyId) {
		 
		   MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// The network call blocks, so it runs here on a pool thread rather than the UI
					// thread.
					final List<StrategyItem>  playingTipsList=getStrategyListData(id,gameStrategyId);
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Nothing is added for a null or empty list, and the layout keeps
							// whatever visibility it had.
							if (playingTipsList!=null&&playingTipsList.size()!=0) {
								playing_tips_layout.setVisibility(View.VISIBLE);
								for (int i=0;i<playingTipsList.size();i++) {
									//布局界面
									ImageView iv=new ImageView(mContext);
									iv.setBackgroundColor(
											MyApp.getInstance().getResources()
													.getColor(
															R.color.common_divider_gray));
									// One 1dp divider precedes every title, so n items add 2n
									// children.
									playing_tips_layout.addView(iv, LayoutParams.FILL_PARENT, MyApp.getInstance().getDPsize(1));
									StrategyItem item=playingTipsList.get(i);
									TextView	content_tv=new TextView(mContext);
									// All strategy rows share R.id.textView2, which lets a shared
									// listener separate them from news rows (R.id.textView3).
									content_tv.setId(R.id.textView2);
									content_tv.setPadding(MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8),MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8));
									content_tv.setText(item.getTitle());
									content_tv.setOnClickListener(onclick);
									content_tv.setTag(item);
									playing_tips_layout.addView(content_tv, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								}
							}
							
						}
					});
				}
			});
		 
		
		 
	 }

	 
	 
	/**
	 * @Description : get StrategyListData
	 */
	public static List<StrategyItem> getStrategyListData(String id, String gameStrategyId) {
		// Remains null if the post returns null, the flag is not "true", or parsing fails before
		// the list is created.
		List<StrategyItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "3"));
			param.add(new BasicNameValuePair("pageNo", "1"));
			param.add(new BasicNameValuePair("gameId", id));
			JSONObject resultObj = null;
			// With a gameStrategyId the related-strategy endpoint is used and that id is sent;
			// without it, the general page for the game.
			if (gameStrategyId != null) {
				// 相关攻略列表
				param.add(new BasicNameValuePair("gameStrategyId", gameStrategyId));
				resultObj = MyHttpClient.executePost("http://www.api-host.example/app/game/strategy/showRelevancePage", param);
			} else {
				resultObj = MyHttpClient.executePost("http://www.api-host.example/app/game/strategy/showPage", param);
			}
			if (resultObj != null) {
				// A missing "flag" or "result" key throws JSONException, which ends in the catch
				// below.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<StrategyItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// Items for which compileItem yields null are dropped.
							StrategyItem strategyItem = StrategyItem.compileItem(obj);
							if (strategyItem != null) {
								list.add(strategyItem);
							}
						}
					}
					
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			// If parsing fails partway through the array, the items already added are still
			// returned.
			e.printStackTrace();
		}
		return list;

	}
}
