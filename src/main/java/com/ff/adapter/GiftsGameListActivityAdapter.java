/*
 * Fills a ListView with gift-code rows and runs the claim flow behind each row's button. getView
 * binds a GiftsItem into a recycled row through a ViewHolder stored as the row view's tag, and
 * onClick recovers that holder from the clicked view's ancestors. A claim may first pass a
 * condition dialog; then showpd shows the shared progress dialog and applyGift sends the request
 * on MyApp's coreThreadPool. Results come back to the UI through MyApp.handler, which updates the
 * GiftsItem and, if the row still shows it, the row itself.
 */
package com.ff.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GiftsItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every row's button and body; onClick tells them apart by
 * view id.
 */
public class GiftsGameListActivityAdapter extends BaseAdapter implements
	OnClickListener 
{
	/**
	 * Stored by reference, so the caller's list and the adapter's rows are the same list object;
	 * addData appends to it.
	 */
	public List<GiftsItem> data;
	/**
	 * Used in this class only to read the visible range in updateAllImg.
	 */
	ListView lv;
	Context mContext;

	public GiftsGameListActivityAdapter(List<GiftsItem> data, ListView lv,
			Context mContext) {
		super();
		this.data = data;
		this.lv = lv;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GiftsItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and wired once; a recycled row already carries its holder as the
		// tag set in initView, so listeners are not attached again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.gifts_game_activity_lv_item, null);
			initView(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftsItem item = getItem(position);
		// Binding the item to the holder lets click handlers and background callbacks learn which
		// gift the row shows now, since rows are reused for other positions.
		holder.item = item;
		
		// Gift type "3" shows the exclusive badge; any other value, null included, hides it, which
		// also clears a badge left over from a recycled row.
		if ("3".equals(item.getGiftType())){
			holder.exclusive_iv.setVisibility(View.VISIBLE);
		}else{
			holder.exclusive_iv.setVisibility(View.GONE);
		}
		holder.nickname_tv.setText(item.getName());
		
		// Begin time is parsed as epoch millis from a string; a null or non-numeric value throws,
		// is logged, and leaves the recycled row's old time text in place.
		try {
			holder.time_tv.setText(ToolUtils.formatDateLong2StringMDHM(Long.parseLong(item.getBeginTime())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.gift_info_tv.setText(item.getDescription());
		
		
		// Each bind collapses the details section, so a row expanded through itembody is collapsed
		// again once it is rebound.
		holder.gift_info_layout.setVisibility(View.GONE);
		
		try{
			double remain=Double.parseDouble(item.getRemainCount());
			double total=Double.parseDouble(item.getTotalCount());
			// Example: remaining 37 of 120 gives 37/120*100 = 30.83, ceil 31.0, so the label reads
			// "剩余:31.0%" and the bar gets 31.
			double percentage=Math.ceil(remain/total*100);
			holder.remain_tv.setText("剩余:"+percentage+"%");
			holder.progressBar1.setProgress((int)percentage);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Button state by priority: already claimed beats out of stock, which beats available. The
		// stock test is an exact string match on "0".
		if ("1".equals(holder.item.getIsGet())){
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_orange));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_orange_bg);
			holder.manage_btn.setTextColor(Color.WHITE);
			holder.manage_btn.setText("已抢");
		}else if ("0".equals(item.getRemainCount())){
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.hint_text_color));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn.setText("淘号");
		}else{
			holder.remain_tv.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_orange));
			holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
			holder.manage_btn.setTextColor(Color.BLACK);
			holder.manage_btn.setText("抢号");
		}
		
		return convertView;
	}

	/**
	 * Holds one row's views plus the item it shows now; reached from a clicked view through the
	 * row root's tag.
	 */
	public class ViewHolder {

		public GiftsItem item;
		public Button manage_btn ;
		public ImageView exclusive_iv ;
		RelativeLayout itembody ;
		public TextView time_tv ;
		public TextView nickname_tv;
		public TextView remain_tv;
		public TextView gift_conditions_tv_title;
		public TextView gift_conditions_tv;
		public TextView gift_info_tv;
		ProgressBar progressBar1;
		LinearLayout gift_info_layout;

	}

	/**
	 * Must run on a freshly inflated row: it registers this adapter for the button and body clicks
	 * and stores the holder as the row's tag, which getView and onClick read back.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.manage_btn = (Button) convertView.findViewById(R.id.manage_btn);
		holder.manage_btn.setOnClickListener(this);
		holder.itembody = (RelativeLayout) convertView.findViewById(R.id.itembody);
		holder.itembody.setOnClickListener(this);
		
		holder.exclusive_iv = (ImageView)convertView.findViewById(R.id.exclusive_iv);
		holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
		holder.nickname_tv=(TextView)convertView.findViewById(R.id.nickname_tv);
		holder.remain_tv=(TextView)convertView.findViewById(R.id.remain_tv);
		holder.gift_conditions_tv_title=(TextView)convertView.findViewById(R.id.gift_conditions_tv_title);
		holder.gift_conditions_tv=(TextView)convertView.findViewById(R.id.gift_conditions_tv);
		holder.gift_info_tv=(TextView)convertView.findViewById(R.id.gift_info_tv);
		holder.progressBar1=(ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.gift_info_layout=(LinearLayout)convertView.findViewById(R.id.gift_info_layout);
		convertView.setTag(holder);

	}

	/**
	 * Calls updateImg for each visible position from first to last, inclusive.
	 */
	public void updateAllImg() {
		int firstPosition = lv.getFirstVisiblePosition();
		int lastPosition = lv.getLastVisiblePosition();
		for (int i = firstPosition; i <= lastPosition; i++) {
			updateImg(i);
		}

	}

	public void updateImg(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.manage_btn: {
			// The holder sits on the row root's tag, so the layout must nest manage_btn two
			// LinearLayouts below that root, or this cast or lookup fails.
			final ViewHolder holder = (ViewHolder) ((LinearLayout) ((LinearLayout) v.getParent())
					.getParent()).getTag();
			DataPoint.onEvent(DataPointEnum.EVENT45, "游戏名",holder.item.getGameName(),"礼包名",holder.item.getName());
			// Conditions type "2": while stock remains and the gift is not yet claimed, a confirm
			// dialog shows the condition text and only its positive button starts the claim;
			// otherwise the click falls through to the later checks.
			if ("2".equals(holder.item.getConditionsType())){
				
				if ( !"0".equals(holder.item.getRemainCount()) && !"1".equals(holder.item.getIsGet())){
					final AlertDialog ad = new AlertDialog.Builder(mContext).create();
					View view=View.inflate(mContext,R.layout.my_alert_dialog_2btn,null);
					TextView title_tv=((TextView)view.findViewById(R.id.title_tv));
					title_tv.setText("温馨提示");
					TextView msg_tv=((TextView)view.findViewById(R.id.msg_tv));
					msg_tv.setText(holder.item.getConditionsTypeDesc());
					TextView negative_btn=((TextView)view.findViewById(R.id.negative_btn));
					negative_btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					TextView positive_btn=((TextView)view.findViewById(R.id.positive_btn));
					positive_btn.setText("确定");
					positive_btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							ad.dismiss();
							showpd();
				    		// The claim starts from a pool task; applyGift then queues its network
				    		// work on the same pool.
				    		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				    			@Override
				    			public void run() {
				    				applyGift(holder);
				    			}
				    		});
						}
						
					});
					
					ad.show();
					// Set after show() because an AlertDialog installs its own layout when it is
					// first shown, which would replace a view set earlier.
					ad.setContentView(view);
					
					return ;
				}
			}
			if ("1".equals(holder.item.getConditionsType())){
				
				// Grouped as (QQ empty, or birthday empty while stock remains) and not already
				// claimed; when true, the user is sent to complete the profile instead of
				// claiming.
				if ((ToolUtils.isNull(UserInfo.getUserInfo().getQq())||ToolUtils.isNull(UserInfo.getUserInfo().getBirthday())
						&& !"0".equals(holder.item.getRemainCount())) && !"1".equals(holder.item.getIsGet())){
					final AlertDialog ad = new AlertDialog.Builder(mContext).create();
					View view=View.inflate(mContext,R.layout.my_alert_dialog_2btn,null);
					TextView title_tv=((TextView)view.findViewById(R.id.title_tv));
					title_tv.setText("温馨提示");
					TextView msg_tv=((TextView)view.findViewById(R.id.msg_tv));
					msg_tv.setText(holder.item.getConditionsTypeDesc());
					
					TextView negative_btn=((TextView)view.findViewById(R.id.negative_btn));
					negative_btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					TextView positive_btn=((TextView)view.findViewById(R.id.positive_btn));
					positive_btn.setText("去完善资料");
					positive_btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Requires mContext to be an Activity, or the cast throws
							// ClassCastException.
							IntentManager.openMyProfile((Activity)mContext);
							ad.dismiss();
						}
					});
					
					ad.show();
					ad.setContentView(view);
					
					return ;
				}
			}
			
			
			// Reached when no condition dialog stepped in, including rows already claimed or out
			// of stock, which still request a code.
			showpd();
        	
        	applyGift(holder);
        	break;
		}

		case R.id.itembody: {
			// The body's parent LinearLayout is the row root that carries the holder tag.
			ViewHolder holder = (ViewHolder) ((LinearLayout) v.getParent())
					.getTag();
			// The expanded state is not saved on the item, so the next getView for this row
			// collapses it again.
			if (holder.gift_info_layout.getVisibility() == View.GONE){
				holder.gift_info_layout.setVisibility(View.VISIBLE);
			}else{
				holder.gift_info_layout.setVisibility(View.GONE);
			}
			break;
		}

		
		default:

		}
	}
	/**
	 * Posts a claim for holder's item and shows the returned code in a dialog. On error it shows a
	 * message, and on error code 1100009 it marks the item out of stock. The item is captured up
	 * front so later row recycling cannot change which gift the result applies to.
	 */
	public void applyGift(final ViewHolder holder){
		final GiftsItem item = holder.item;

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String errorMsg="操作失败请重试";
				List<NameValuePair> param=new ArrayList<NameValuePair>();
				try {
					// codeType is "1" when the remaining count parses above zero and "0"
					// otherwise; a non-numeric count throws into the outer catch, which shows the
					// default message.
					if ( Integer.parseInt(item.getRemainCount())>0){
						param.add(new BasicNameValuePair("codeType","1"));
					}else{
						param.add(new BasicNameValuePair("codeType","0"));
					}
					param.add(new BasicNameValuePair("gameGiftId", item.getId()));
					JSONObject resultObj = MyHttpClient.executePost(
							"http://www.gift-portal.example/app/gameGift/applyGift", param);
					// A null response shows nothing and only dismisses the progress dialog.
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {	
							// Dialog and row changes must run on the UI thread, hence
							// MyApp.handler.
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									String code=null;
									try {
										code=resultObj.getString("result");
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// String concatenation turns a missing code into the text
									// "null" for the clipboard.
									final String finalcode=""+code;
									// 弹出礼包内容
									final AlertDialog giftCodeDialog = new AlertDialog.Builder(
											mContext).create();
									View view = View
											.inflate(
													mContext,
													R.layout.my_alert_dialog_1btn_rob_gift,
													null);
									TextView title_tv = ((TextView) view
											.findViewById(R.id.title_tv));
									String title="";
									// The title reflects the item's state before this claim:
									// already claimed, out of stock (a possibly used code), or a
									// fresh claim, and only the fresh claim marks the item as
									// claimed.
									if ("1".equals(item.getIsGet())){
										title="已抢";
									}else if ("0".equals(item.getRemainCount())){
										title="淘号成功";
									}else{
										title="抢号成功";
										item.setIsGet("1");
										// After recycling, the row may show another item, so it is
										// changed only if it still shows this one.
										if (holder.item == item){
											holder.manage_btn.setBackgroundResource(R.drawable.download_btn_orange_bg);
											holder.manage_btn.setTextColor(Color.WHITE);
											holder.manage_btn.setText("已抢");
										}
									}
									TextView textView1 = ((TextView) view
											.findViewById(R.id.textView1));
									textView1.setText("该礼包已领取,可在存号箱查看!");
									if ("淘号成功".equals(title)){
										TextView textView2 = ((TextView) view
												.findViewById(R.id.textView2));
										textView1.setText("礼包可能已被使用，请多尝试。");
										textView1.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_black));
										textView2.setVisibility(View.GONE);
									}
									title_tv.setText(title);
									TextView code_tv = ((TextView) view
											.findViewById(R.id.code_tv));
									code_tv.setText(code);
									TextView copy_btn = ((TextView) view
											.findViewById(R.id.copy_btn));
									copy_btn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											ClipboardManager cbm = (ClipboardManager) mContext
													.getSystemService(Context.CLIPBOARD_SERVICE);
											cbm.setText(finalcode);
											ToolUtils.showmsg("已复制");
										}
									});
									TextView negative_btn = ((TextView) view
											.findViewById(R.id.negative_btn));
									negative_btn
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													giftCodeDialog.dismiss();

												}

											});
									giftCodeDialog.show();
									giftCodeDialog.setContentView(view);
									

								}
							});

						} else {
							errorMsg = resultObj.getString("msg");
							// Code 1100009 means the item is treated as out of stock: the count
							// becomes "0" so later binds show the hunt state, and the visible row
							// is set to 0%.
							if (resultObj.getString("code").equals("1100009")){
								ToolUtils.showmsg(errorMsg);
								item.setRemainCount("0");
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										// Same recycling guard: skip the row if it now shows
										// another gift.
										if (holder.item != item) return;
										try{

											double remain=0;
											double total=Double.parseDouble(item.getTotalCount());
											Math.ceil(remain/total*100);
											double percentage=0;
											holder.remain_tv.setText("剩余:"+percentage+"%");
											holder.progressBar1.setProgress(0);
											holder.manage_btn.setTextColor(Color.BLACK);
											holder.manage_btn.setText("淘号");
											holder.manage_btn.setBackgroundResource(R.drawable.download_btn_bg);
										}catch(Exception e){
											e.printStackTrace();
										}

									}
								});
								try{
									pd.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
								
								// Returns early after its own dismissal, so the dismissal below
								// does not run again.
								return;
							}
							ToolUtils.showmsg(errorMsg);
						}
					}
				} catch (Exception e) {
					// JSON errors, parse errors and failed requests all end here and show the
					// default retry message.
					e.printStackTrace();
					ToolUtils.showmsg(errorMsg);
				}
				// Closes the progress dialog on every path except the early return; the call is
				// wrapped because dismissing may throw.
				try{
					pd.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		    
		});
	}
	
	/**
	 * One progress dialog shared by all claims, created on first use by showpd.
	 */
	ProgressDialog pd;
	/**
	 * Synchronized creation on first call; showing is skipped if the dialog is already visible, so
	 * overlapping claims do not stack dialogs.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}

					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	/**
	 * Appends only items the list does not already contain, judged by GiftsItem equals, so repeats
	 * within the incoming list are also added once. It refreshes the view only when something was
	 * added and returns whether anything was.
	 */
	public boolean addData(List<GiftsItem> data) {
		boolean hasadded = false; 
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
				hasadded = true;
			}
		}

		if(hasadded){
			this.notifyDataSetChanged();
		}
		return hasadded;

	}

}
