/*
 * Handles clicks inside rows of a gift list: it toggles a row's detail panel, opens the gift list
 * for the row's game, or applies for a gift code. Each handler finds the row's ViewHolder through
 * the tag on an ancestor LinearLayout, so it depends on how deeply the clicked view is nested. The
 * apply button first asks ClientApi.canApplyGift, then either calls applyGift directly or runs
 * checkConditionsThenApply, which may show a confirmation or profile dialog first. applyGift sends
 * the request on the app's core thread pool and posts its dialogs and row updates back through
 * MyApp.handler.
 */
package com.ff.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.adapter.GiftsNewAndExclusiveActivityAdapter.ViewHolder;
import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.GiftsGameListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve every row; all per-row state comes from the tagged
 * ViewHolder.
 */
public class LibaoManageClick implements OnClickListener{

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itembody: {
			// The tag sits on the direct parent of itembody, while icon and manage_btn are one
			// level deeper, which is why those cases call getParent twice.
			ViewHolder holder=(ViewHolder) ((LinearLayout)v.getParent()).getTag();
			// Any state other than GONE, including INVISIBLE, is turned into GONE.
			if(holder.gift_info_layout.getVisibility()==View.GONE){
				holder.gift_info_layout.setVisibility(View.VISIBLE);
			}else{
				holder.gift_info_layout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.icon:
			final ViewHolder holder1=(ViewHolder) ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getTag();
			Intent intent = GiftsGameListActivity.getStartIntent(v.getContext(),holder1.item.getGameId());
			v.getContext().startActivity(intent);
			break;
		case R.id.manage_btn: {
			final ViewHolder holder=(ViewHolder) ((LinearLayout)((LinearLayout)v.getParent()).getParent()).getTag();
			// The answer comes back in the Bundle under "can"; values other than "1" or "0" and a
			// bare onSuccess do nothing.
			ClientApi.canApplyGift(null, new ClientApi.ResultListener() {
				@Override
				public void onSuccessWithBundle(Bundle bundle) {
					String can = bundle.getString("can");
					if("1".equals(can)){
						// applyGift submits its own pool task, so it can be called from whatever
						// thread delivers this callback.
						applyGift(holder,v.getContext());
					}else if("0".equals(can)){
						// Posting to the view runs the check on the UI thread, where its dialogs
						// are built.
						v.post(new Runnable() {
							@Override
							public void run() {
								checkConditionsThenApply(holder,v);
							}
						});
					}
				}
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFail(String msg) {
					ToolUtils.showmsg(msg);
				}
			});
			break;
		}
		}
	}

	public void checkConditionsThenApply(final ViewHolder holder, View v) {

		// For condition type "2", the confirm dialog appears only while codes remain and the user
		// has not already got this gift.
		if("2".equals(holder.item.getConditionsType()) && !"0".equals(holder.item.getRemainCount()) && !"1".equals(holder.item.getIsGet())){
			final AlertDialog ad=new AlertDialog.Builder(v.getContext()).create();
			View view=View.inflate(v.getContext(), R.layout.my_alert_dialog_2btn, null);
			TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
			title_tv.setText("温馨提示");
			TextView msg_tv=(TextView)view.findViewById(R.id.msg_tv);
			msg_tv.setText(holder.item.getConditionsTypeDesc());
			TextView negative_btn=(TextView)view.findViewById(R.id.negative_btn);       
			negative_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			final TextView positive_btn=(TextView)view.findViewById(R.id.positive_btn);
			positive_btn.setText("确定");
			positive_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(final View v) {
					ad.dismiss();
					// The progress dialog is shown on the UI thread before work is queued.
					// applyGift only submits a second task, so this runnable ends once that task
					// is queued.
					ToolUtils.showpd(v.getContext());
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						public void run() {
							applyGift(holder,v.getContext());
							ToolUtils.dismissDialog();
						}
					});
				}
			});
			ad.show();			
			// Set after show() because AlertDialog installs its own layout when first shown, which
			// would replace a view set earlier.
			ad.setContentView(view);
		}else if("1".equals(holder.item.getConditionsType()) && ( ToolUtils.isNull(UserInfo.getUserInfo().getQq()) || (	ToolUtils.isNull(UserInfo.getUserInfo().getBirthday()) && !"0".equals(holder.item.getRemainCount()) ))  && !"1".equals (holder.item.getIsGet())){		
			final AlertDialog ad=new AlertDialog.Builder(v.getContext()).create();
			View view=View.inflate(v.getContext(), R.layout.my_alert_dialog_2btn, null);
			TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
			title_tv.setText("温馨提示");
			TextView msg_tv=(TextView)view.findViewById(R.id.msg_tv);
			msg_tv.setText(holder.item.getConditionsTypeDesc());
			TextView negative_btn=(TextView)view.findViewById(R.id.negative_btn);       
			negative_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			final TextView positive_btn=(TextView)view.findViewById(R.id.positive_btn);
			positive_btn.setText("去完善资料");
			positive_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(final View v) {
					ad.dismiss();
					// The cast requires the row's context to be an Activity.
					IntentManager.openMyProfile((Activity) v.getContext());
				}
			});
			ad.show();			
			ad.setContentView(view);
		}else{
			// This progress dialog is dismissed by the finally block of applyGift's task.
			ToolUtils.showpd(v.getContext());
			applyGift(holder,v.getContext());
		}
	
	}

	/**
	 * Posts a gift application to the core thread pool. On success it shows the returned code in a
	 * dialog, and on the out-of-codes response it resets the row to show nothing left.
	 */
	public void	applyGift(final ViewHolder holder,final Context mContext){
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				String errorMsg="操作失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject resultObj;
				try {
					// A numeric count above zero, such as "5", sends codeType "1", while "0" sends
					// "0". A non-numeric count throws, and the catch below shows the default
					// message.
					if(Integer.parseInt(holder.item.getRemainCount())>0){
						param.add(new BasicNameValuePair("codeType", "1"));
					}else{
						param.add(new BasicNameValuePair("codeType", "0"));
					}
					param.add(new BasicNameValuePair("gameGiftId", holder.item.getId()));
					resultObj = MyHttpClient.executePost("http://www.server.example/api/gameGift/applyGift",param);
					// A null response ends the task with no message; finally still dismisses the
					// progress dialog.
					if(resultObj==null){
						return;
					}
					// A missing "flag" or "msg" key throws a JSONException and takes the generic
					// catch path.
					if(resultObj.getString("flag").equals("true")){
						MyApp.handler.post(new Runnable() {
							@Override
							public void run() {
								String code=null;
								try {
									code=resultObj.getString("result");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Because of the string concatenation, a missing "result" makes
								// the copied text read "null".
								final String finalcode=""+code;
								final AlertDialog giftCodeDialog=new AlertDialog.Builder(mContext).create();
								View view=View.inflate(mContext, R.layout.my_alert_dialog_1btn_rob_gift, null);
								TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
								String title = null;
								// An already-got item gets the first title, and an item with no
								// codes left gets the second. In every other case the item is
								// marked as got and its button is restyled, and only that case
								// changes the holder.
								if("1".equals(holder.item.getIsGet())){
									title="已抢";
								}else if("0".equals(holder.item.getRemainCount())){
									title="淘号成功";
								}else{
									title="抢号成功";
									holder.item.setIsGet("1");
									holder.manage_btn.setBackgroundResource(R.drawable.download_btn_orange_bg);
									holder.manage_btn.setTextColor(Color.WHITE);
									holder.manage_btn.setText("已抢");
								}
								TextView textView1=(TextView)view.findViewById(R.id.textView1);
								textView1.setText("该礼包已领取,可在存号箱查看!");
								// For a code taken when none remained, the first text is replaced
								// with a warning and the second text is hidden.
								if("淘号成功".equals(title)){
									TextView textView2=(TextView)view.findViewById(R.id.textView2);
									textView1.setText("礼包可能已被使用，请多尝试。");
									textView1.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_black));
									textView2.setVisibility(View.GONE);
								}
								title_tv.setText(title);
								TextView code_tv=(TextView)view.findViewById(R.id.code_tv);
								code_tv.setText(code);
								TextView copy_btn=(TextView)view.findViewById(R.id.copy_btn);
								copy_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										ClipboardManager cbm = (ClipboardManager)mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
										cbm.setText(finalcode);
										ToolUtils.showmsg("已复制");
									}
								});
								TextView negative_btn=(TextView)view.findViewById(R.id.negative_btn);       
								negative_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										giftCodeDialog.dismiss();
									}
								});
								giftCodeDialog.show();			
								giftCodeDialog.setContentView(view);
							}
						});
						// Returns before the error handling; the finally block still runs.
						return;
					}else{
						errorMsg=resultObj.getString("msg");
						String code = resultObj.getString("code");
						// No codes left: show the item as having none remaining
						if(code.equals("1100009")){
							ToolUtils.showmsg(errorMsg);
							// Set on the worker thread before the UI post, so a later click sends
							// codeType "0".
							holder.item.setRemainCount("0");
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									double remain = 0;
									try {

										// A non-numeric total throws here, which skips every row
										// update after it.
										double total = Double.parseDouble(holder.item.getTotalCount());
										Math.ceil((remain / total)*100);
										double percentage = 0;
										holder.remain_tv.setText("剩余:"+percentage+"%");
										holder.progressBar1.setProgress(0);
										holder.manage_btn.setTextColor(Color.BLACK);
										holder.manage_btn.setText("淘号");
										holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							try {
								// Dismissed here and again in finally.
								ToolUtils.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}
						ToolUtils.showmsg(errorMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// errorMsg is the server's "msg" if it was read before the failure, otherwise
					// the default text.
					ToolUtils.showmsg(errorMsg);
				}finally{
					ToolUtils.dismissDialog();
				}
			}
		});
	}

}
