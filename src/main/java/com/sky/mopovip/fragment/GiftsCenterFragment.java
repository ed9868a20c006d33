/*
 * Builds the gift-centre page from three separate lists: hot games, new gifts and exclusive gifts,
 * each loaded once as a page of four. initFragment starts three tasks on the app's thread pool.
 * Each task fetches its data and posts back to the main thread to attach that list's adapter, so
 * the lists can fill in any order, and a failed list simply stays empty. The view is inflated once
 * in onCreate, and every onCreateView reloads all three lists. The two "more" buttons open
 * GiftsListActivity with the same gift-type codes used for loading.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.GiftsGameFragmentListAdapter;
import com.ff.adapter.GiftsNewAndExclusiveFragmentListAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.mopovip.GiftsListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* @ClassName: GiftsCenterFragment 
* @Description: 礼包中心页面Fragment
 */
public class GiftsCenterFragment extends BaseFragment{

	Context mContext;
	View rootview;
	ListView hot_game_lv;
	ListView new_gifts_lv;
	ListView exclusive_gifts_lv;

	List<SoftItem> hot_game_list;
	List<GiftsItem>  new_gifts_list;
	List<GiftsItem>  exclusive_gifts_list;

	GiftsGameFragmentListAdapter hot_game_adapter;
	GiftsNewAndExclusiveFragmentListAdapter new_gifts_adapter;
	GiftsNewAndExclusiveFragmentListAdapter exclusive_gifts_adapter;


	/**
	 * Never advanced in this class, so every load asks for page 1.
	 */
	int pageNo = 1;
	String blockId = "";
	
	public static GiftsCenterFragment newInstance(String id) {
		GiftsCenterFragment f = new GiftsCenterFragment();
		Bundle b = new Bundle();
		b.putString("blockId", id);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			blockId = args.getString("blockId");
		}
		// mContext is set in onAttach, which runs before onCreate.
		rootview = View.inflate(mContext, R.layout.gifts_center_fragment, null);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, so returning to this fragment fetches all three lists
		// again.
		initFragment();
		return rootview;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.new_gifts_more_btn:
			// Type code "1" matches the new-gift load in initFragment.
			Intent intent = GiftsListActivity.getStartIntent(getActivity(), null, "新服礼包", "1");
			startActivity(intent);
			break;
		case R.id.exclusive_gifts_more_btn:
			// The dialog uses a custom two-button layout instead of builder buttons.
			final AlertDialog exclusiveTipDialog = new AlertDialog.Builder(mContext).create();
			View view = View.inflate(mContext, R.layout.my_alert_dialog_2btn, null);
			((TextView)view.findViewById(R.id.title_tv)).setText("温馨提示");
			((TextView)view.findViewById(R.id.msg_tv)).setText("独家礼包只有游戏盒平台下载的游戏才可以使用哦～");
			TextView negative_btn = (TextView)view.findViewById(R.id.negative_btn);
			negative_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exclusiveTipDialog.dismiss();
				}
			});
			TextView positive_btn = (TextView)view.findViewById(R.id.positive_btn);
			positive_btn.setText("前往领取");
			positive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exclusiveTipDialog.dismiss();
					// Runs after dismissing the dialog, and asks for type code "3", the
					// exclusive-gift code used in initFragment.
					MyApp.getInstance().coreThreadPool.execute(new Runnable(){
						@Override
						public void run() {
							Intent intent = GiftsListActivity.getStartIntent(getActivity(), null, "独家礼包", "3");
							startActivity(intent);
						}
					});
				}
			});
			exclusiveTipDialog.show();
			// setContentView comes after show because AlertDialog installs its own layout when
			// first shown, which would replace a view set earlier.
			exclusiveTipDialog.setContentView(view);
			break;
		}
	}

	@Override
	public void initFragment() {
		// uninit is cleared before the loads start, so it marks that loading has begun, not that
		// it finished.
		uninit = false;
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				// Each list field is written on a pool thread and read in the posted Runnable,
				// which runs on the main thread where the ListView can be touched.
				hot_game_list = getHotGameListData(pageNo);
				MyApp.handler.post(new Runnable(){
					@Override
					public void run() {
						// A null list leaves this ListView without an adapter, and the load is not
						// retried.
						if(hot_game_list != null){
							hot_game_adapter = new GiftsGameFragmentListAdapter(hot_game_list,hot_game_lv,mContext);
							hot_game_lv.setAdapter(hot_game_adapter);
						}
					}
				});
			}
		});
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				new_gifts_list = getNewGiftsListData(pageNo , "1");
				MyApp.handler.post(new Runnable(){
					@Override
					public void run() {
						if(new_gifts_list != null){
							// The last argument is false for the new-gift adapter; the exclusive
							// one below passes true.
							new_gifts_adapter = new GiftsNewAndExclusiveFragmentListAdapter(new_gifts_list,new_gifts_lv,mContext, false);
							new_gifts_lv.setAdapter(new_gifts_adapter);
						}
					}
				});
			}
		});

		MyApp.getInstance().coreThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				exclusive_gifts_list = getNewGiftsListData(pageNo , "3");
				MyApp.handler.post(new Runnable(){
					@Override
					public void run() {
						if(exclusive_gifts_list != null){
							exclusive_gifts_adapter = new GiftsNewAndExclusiveFragmentListAdapter(exclusive_gifts_list,exclusive_gifts_lv,mContext, true);
							exclusive_gifts_lv.setAdapter(exclusive_gifts_adapter);
						}
					}
				});
			}
		});
	}

	/**
	 * 
	* @Title: getHotGameListData 
	* @Description: 获取热门游戏信息
	* @return: List<SoftItem>
	 */
	public List<SoftItem> getHotGameListData(int pageNum) {
		// Returns null on a missing response, a flag other than "true" or a parse error. Otherwise
		// it returns up to four hot games, skipping items that SoftItem.compileItem returns as
		// null.
		List<SoftItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj = null;
		try {
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "4"));
			resultObj = MyHttpClient
					.executePost(
							"http://www.gamebox.example/gamebox/gameGift/loadHotGames", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<SoftItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SoftItem item  = SoftItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					String msg = resultObj.getString("msg");
					ToolUtils.showmsg(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * giftType selects the gift category, and initFragment calls this with "1" and "3". The null
	 * and empty rules match getHotGameListData.
	 */
	public List<GiftsItem> getNewGiftsListData(int pageNum , String giftType) {
		List<GiftsItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		JSONObject resultObj = null;
		try {
			param.add(new BasicNameValuePair("pageSize", "4"));
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("giftType", giftType));
			resultObj = MyHttpClient
					.executePost(
							"http://www.gamebox.example/gamebox/gameGift/gameGiftList", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					list = new ArrayList<GiftsItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							GiftsItem item = GiftsItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					String msg = resultObj.getString("msg");
					// The server's message is shown and null is returned, so that list stays
					// empty.
					ToolUtils.showmsg(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same simple class name is passed in onPause, so each start mark has a matching end.
		DataPoint.onPageStart(GiftsCenterFragment.class.getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DataPoint.onPageEnd(GiftsCenterFragment.class.getSimpleName());
	}

	public void initView() {
		// All three ListViews come from the single rootview, so this must run after the inflation
		// in onCreate and before initFragment posts adapters to them.
		hot_game_lv = (ListView) rootview.findViewById(R.id.hot_game_lv);
		new_gifts_lv = (ListView) rootview.findViewById(R.id.new_gifts_lv);
		exclusive_gifts_lv = (ListView) rootview.findViewById(R.id.exclusive_gifts_lv);
		
		rootview.findViewById(R.id.new_gifts_more_btn).setOnClickListener(this);
		rootview.findViewById(R.id.exclusive_gifts_more_btn).setOnClickListener(this);
	}
}
