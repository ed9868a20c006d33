/*
 * Loads up to three game news items and appends them to a given LinearLayout as clickable title
 * rows. getGameNewsListData does the blocking HTTP POST and JSON parsing and returns null on any
 * failure. initGame_news_layoutListData runs that call on the app's core thread pool, then posts
 * the view building to the main handler. Each row holds its GameNewsItem as its tag and uses the
 * caller's listener.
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
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 游戏资讯layout
 */
public class InitGameNewsLay {
				
				  /**
				   * Rows are appended and the layout is never cleared, so a second call on the
				   * same layout adds the items again.
				   */
				  public static void initGame_news_layoutListData(final Context mContext,final String id,final LinearLayout game_news_layout,final   OnClickListener onclick,final String gameNewsId){
					  MyApp.getInstance().coreThreadPool.execute(new Runnable() {
							
							@Override
							public void run() {
								final List<GameNewsItem>  gameNewsList=getGameNewsListData(id,gameNewsId);
								// Views may only be changed on the UI thread, so the result is
								// handed back through the main handler.
								MyApp.handler.post(new Runnable() {
									
									@Override
									public void run() {
										// On null or an empty list, nothing is added and the
										// layout keeps its visibility.
										if (gameNewsList!=null&&gameNewsList.size()!=0) {
											game_news_layout.setVisibility(View.VISIBLE);
											
											for (int i=0;i<gameNewsList.size();i++) {
												//布局界面
												ImageView iv=new ImageView(mContext);
												iv.setBackgroundColor(
														MyApp.getInstance().getResources()
																.getColor(
																		R.color.common_divider_gray));
												// A 1dp divider goes before each title, so 3 items
												// give 6 children, starting with a divider.
												game_news_layout.addView(iv, LayoutParams.FILL_PARENT, MyApp.getInstance().getDPsize(1));
												GameNewsItem item=gameNewsList.get(i);
												TextView	content_tv=new TextView(mContext);
												// Every news row shares this id, so one listener can
												// spot a news row by id and read the item from its
												// tag.
												content_tv.setId(R.id.textView3);
												content_tv.setPadding(MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8),MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8));
												content_tv.setText(item.getTitle());
												content_tv.setOnClickListener(onclick);
												content_tv.setTag(item);
												game_news_layout.addView(content_tv, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
											}
										}
										
									}
								});
							}
						});
					  
				  }
		
	/**
	 * @Description : get GameNewsListData
	 */
	public static List<GameNewsItem> getGameNewsListData(String id, String gameNewsId) {
		// Stays null when the response is null, the flag is not "true", or an exception comes
		// before the list is made.
		List<GameNewsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "3"));
			param.add(new BasicNameValuePair("pageNo", "1"));
			param.add(new BasicNameValuePair("gameId", id));
			JSONObject resultObj = null;
			// A gameNewsId switches to the related-news endpoint and is sent along; otherwise the
			// plain page for the game is asked for.
			if (gameNewsId != null) {
				param.add(new BasicNameValuePair("gameNewsId", gameNewsId));
				resultObj = MyHttpClient.executePost("http://www.api-host.example/app/game/news/loadRelevancePage", param);
			} else {
				resultObj = MyHttpClient.executePost("http://www.api-host.example/app/game/news/loadPage", param);
			}
			if (resultObj != null) {
				// The flag is compared as a string; a missing key makes getString throw, which the
				// catch below absorbs.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<GameNewsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// Entries that compileItem turns into null are skipped.
							GameNewsItem newsItem = GameNewsItem.compileItem(obj);
							if (newsItem != null) {
								list.add(newsItem);
							}
						}
					}
					
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			// An exception during the loop leaves list partly filled, and that partial list is
			// still returned.
			e.printStackTrace();
		}
		return list;

	}
}
