/*
 * Shows a full-screen, translucent popup with a grid of recommended games, each built from the
 * JSON params of a Banner. Ticking a cell's checkable view adds that game's id to checkedSet, and
 * unticking removes it; the grid listeners and the confirm button share this set. Confirm
 * dismisses the popup, then starts one background fetch per selected id on the app's core thread
 * pool and hands each result to the download manager. The close button and the body area only
 * dismiss, while the charge button opens the VIP purchase screen first.
 */
package com.sky.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.google.gson.JsonObject;
import com.sky.common.api.vo.Banner;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RecommendDownloadPop extends PopupWindow{

	final String TAG = RecommendDownloadPop.class.getSimpleName();
	String string;
	/**
	 * Ids of the games currently ticked; a set, so ticking the same id twice keeps one entry and
	 * one download.
	 */
	Set<String> checkedSet = new HashSet<String>();
	GridView gridView;
	
	public RecommendDownloadPop(String msg,ArrayList<Banner> gameList,Activity mContext){
		super(mContext);
		View mMyMenuView = View.inflate(mContext, R.layout.recommenddownload_popup,null );
		gridView = (GridView)mMyMenuView.findViewById(R.id.grid);

        //半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        
        this.setContentView(mMyMenuView);   
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.PopupAnimation);   
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        
        mMyMenuView.findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        mMyMenuView.findViewById(R.id.itembody).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        DisplayUtil.setText(mMyMenuView, R.id.msg, false, msg);
        gridView.setAdapter(new CommonBaseAdapter<Banner>(gameList, R.layout.recommenddownload_popup_item) {
			@Override
			public void handleView(int position, View itemView) {
				Banner banner = getItem(position);
				// Empty defaults stay if parsing fails, so the cell still renders instead of
				// crashing.
				String game_name ="";
				String game_coin ="";
				String gameid = "";
				// Keys are read in the order name, gold, id; a missing key makes get return null
				// and getAsString throw, so earlier values are kept and later ones stay empty
				// (e.g. no "gold" leaves coin and id as "").
				try{
					String strParam = banner.getParams();
					JsonObject jsonOBJ = GsonUtil.toJSONObject(strParam);
					game_name = jsonOBJ.get("name").getAsString();
					game_coin = jsonOBJ.get("gold").getAsString();
					gameid = jsonOBJ.get("id").getAsString();
				}catch(Exception e){
					e.printStackTrace();
				}
				DisplayUtil.setHolderText(itemView,R.id.name,false,game_name);
				// Example: gold "50" displays "+50金币"; a failed parse displays "+金币".
				DisplayUtil.setHolderText(itemView,R.id.desc,false,"+"+game_coin+"金币");
				
				String urlPrefix = AsyncListIconLoader.getBigHeadPicPrefix(144,banner.getPic());
				// Tagging the request with the activity groups this grid's image loads under that
				// tag.
				Picasso.with(mContext).load(urlPrefix).tag(mContext)
				.into(DisplayUtil.ViewHolder.get(itemView, R.id.itemPic,ImageView.class));
				
				// The anonymous listener can only capture a final local, so the id of this
				// position is frozen when the cell is bound.
				final String finalGameid = gameid;
				DisplayUtil.ViewHolder.get(itemView, R.id.checkable_view, CustomLayoutCheckable.class).
				setOnCheckedChangeListener(new CustomLayoutCheckable.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CustomLayoutCheckable view, boolean isChecked) {
						if(isChecked){
							checkedSet.add(finalGameid);
						}else{
							checkedSet.remove(finalGameid);
						}
					}
				});
			}
		});
        
        mMyMenuView.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches dismiss; an empty selection simply closes without downloading.
				if(checkedSet.size()==0){
					dismiss();
				}else{
					dismiss();
					Log.i(TAG, "selected game id are : ["+checkedSet+"]");
					// Each id gets its own AsyncTask on coreThreadPool rather than the default
					// serial executor, so the fetches can run in parallel.
					for (final String gameID : checkedSet) {
						// The catch only covers creating and submitting the task; anything thrown
						// later in doInBackground or onPostExecute is not caught here.
						try{
							new AsyncTask<Void, Void, SoftItem>(){
								@Override
								protected SoftItem doInBackground(Void... params) {
									return GameNewsDetailActivity.getItemData(gameID);
								}

								@Override
								protected void onPostExecute(SoftItem result) {
									// onPostExecute runs on the UI thread, which is what lets it
									// show a Toast and start the download.
									Log.e(TAG, "开始下载:"+result.getName());
									Toast.makeText(mContext, "开始下载:"+result.getName(), Toast.LENGTH_SHORT).show();
									MyDownloadManager.getInstance(v.getContext()).requestDownload(result, null);
								}
							}.executeOnExecutor(MyApp.getInstance().coreThreadPool);
						}catch(Exception e){
							e.printStackTrace();
							Log.e(TAG, "下载失败:game id : ["+gameID+"]");
							ToolUtils.showmsg("下载失败:"+gameID, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
        
        mMyMenuView.findViewById(R.id.chargeBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the purchase screen before closing this popup.
				IntentManager.goBuyVip(mContext);
				dismiss();
			}
		});
        
      
	}
}
