/*
 * Wires a footer of favourite, share and download controls to a SoftItem and keeps the favourite
 * star in step with the item's attention state. initFootView looks the views up in a root view,
 * attaches the caller's listeners only to visible buttons and hands the download pair to
 * DownLoadClickListener. attentionGame posts a toggle request, then flips the item's isAttention
 * flag and redraws the star through resetAttentionBtn on MyApp.handler. resetAttentionBtn also
 * copies the flag into any cached ForumDetailItem with the same id, so both models agree.
 */
package com.ff.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumDetailItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SoftItemDownloadFootView {
	
	/**
	 * Holder for the footer views that initFootView finds, returned so callers can reach them
	 * later.
	 */
	public static class FootView {
		public Button collect_star_btn;
		public Button share_btn;
		public TextView download_btn;
		public ProgressBar download_progressbar;
	}
	
	//加载收藏，分享，下载
	public static FootView initFootView(Context mContext,View rootview,final SoftItem item,View.OnClickListener collect_star_btnOnClickListener,View.OnClickListener share_btnOnClickListener,View.OnClickListener download_btnOnClickListener){
		FootView footView = new FootView();
		footView.collect_star_btn = ((Button) rootview.findViewById(R.id.collect_star_btn));
		// Hidden buttons get neither a listener nor a star drawable, and resetAttentionBtn repeats
		// the same visibility test.
		if(footView.collect_star_btn.getVisibility()==View.VISIBLE){
			footView.collect_star_btn.setOnClickListener(collect_star_btnOnClickListener);
			resetAttentionBtn(item,footView.collect_star_btn);
		}
		footView.share_btn = ((Button) rootview.findViewById(R.id.share_btn));
		if(footView.share_btn.getVisibility()==View.VISIBLE){
			footView.share_btn.setOnClickListener(share_btnOnClickListener);
		}
		footView.download_btn=((TextView) rootview.findViewById(R.id.download_btn));
		footView.download_progressbar=((ProgressBar) rootview.findViewById(R.id.download_progress));
		
		// The download text and progress bar are set up by DownLoadClickListener, using black text
		// and the download progress drawable.
		DownLoadClickListener.initDownLoadLay(mContext,item,footView.download_btn,footView.download_progressbar, download_btnOnClickListener,
				MyApp.getInstance().getResources().getColor(R.color.common_black),R.drawable.probar_download_bg_style);
		
		return footView;
	}
	
	/**
	 * Runs the POST synchronously on the calling thread; only the model and view updates are
	 * posted to MyApp.handler.
	 */
	public static void attentionGame(final SoftItem item,final Button collect_star_btn) {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			JSONObject resultObj = MyHttpClient.executePost("http://app.example/api/gameGift/attention", param);
			/////////////////////////////post数据////////////////////////////////////////////////////////
			if(resultObj!=null){
				// A missing flag or msg key throws a JSONException, which falls to the catch below
				// and shows the generic failure message.
				if(resultObj.getString("flag").equals("true")){
					MyApp.handler.post(new Runnable() {
						public void run() {
							String oldState=item.getIsAttention();
							String newState;
							// Any state other than "1", including null, counts as not followed, so
							// the toggle always ends at "0" or "1".
							if("1".equals(oldState)){
								newState="0";
								ToolUtils.showmsg("已取消关注");
								ToolUtils.removeAttentionGameSetting(item);
							}else{
								newState="1";
								ToolUtils.showmsg("关注成功");
								ToolUtils.addAttentionGameSetting(item);
							}
							item.setIsAttention(newState);
							resetAttentionBtn(item, collect_star_btn);
						}
					});
					
					// An optional result object goes to NotificationUtils in a separate handler
					// post, queued after the toggle post.
					if (!resultObj.isNull("result")) {
						final JSONObject jsonObject = resultObj.getJSONObject("result");
						if(jsonObject != null){
							MyApp.handler.post(new Runnable() {
								public void run() {
									try{
										NotificationUtils.addReturnMethod(jsonObject,collect_star_btn.getContext());//加通知消息
									}catch(Exception e){
										e.printStackTrace();
									}
								
								}
							});
						}
					}
				}else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
			else {
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}
	public static void resetAttentionBtn(SoftItem item,Button attention_btn) {
		if(item!=null){
			// The cache is synced before the button check, so it is updated even when no visible
			// button is passed.
			ForumDetailItem forumDetailItem=ForumDetailItem.getInstanceFromCache(item.getId());
			if(forumDetailItem!=null){
				forumDetailItem.setIsAttention(item.getIsAttention());
			}
			if(attention_btn==null||attention_btn.getVisibility()!=View.VISIBLE){
				return;
			}
			// Values other than "0" and "1" leave the current background unchanged.
			if("0".equals(item.getIsAttention())){
				attention_btn.setBackgroundResource(R.drawable.collect_star);
			}else if("1".equals(item.getIsAttention())){
				attention_btn.setBackgroundResource(R.drawable.collected_star);
			}
		}
	}
}
