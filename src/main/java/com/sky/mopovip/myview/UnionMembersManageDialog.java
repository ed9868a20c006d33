/*
 * Shows a bottom-anchored action sheet for one row of a union member list, with remark editing,
 * job assignment, removal and cancel. Each choice closes the sheet and may open a follow-up
 * dialog. The choice then runs its request on MyApp's core thread pool while the shared progress
 * dialog is up. The society id is read from the hosting UnionMembersActivity's intent extra "id",
 * so the context must be that activity. Results are posted back through MyApp.handler to update
 * the row's item and views, or the adapter's data.
 */
package com.sky.mopovip.myview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ff.adapter.UnionMemberListActivityAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.UnionMembersActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends AlertDialog.Builder only to create the sheet; the constructor shows it at once, so
 * constructing an instance is enough to display it.
 */
public class UnionMembersManageDialog extends AlertDialog.Builder implements View.OnClickListener{
	Context mContext;
	/**
	 * Row whose item supplies the member id, current remark and job id, and whose text views are
	 * refreshed after a successful change.
	 */
	UnionMemberListActivityAdapter.ViewHolder holder;
	UnionMemberListActivityAdapter adapter;
	/**
	 * Created lazily by showpd and reused by every action started from this instance.
	 */
	ProgressDialog pd;
	/**
	 * Sheet dialog created from this builder in the constructor and dismissed by every button.
	 */
	final AlertDialog ad;

	public UnionMembersManageDialog(Context context, UnionMemberListActivityAdapter adapter, UnionMemberListActivityAdapter.ViewHolder holder) {
		super(context);
		this.mContext = context;
		this.holder = holder;
		this.adapter = adapter;
		ad = this.create();
		View view = View.inflate(context, R.layout.union_members_manage_activity_layout, null);
		view.findViewById(R.id.edit_remark_btn).setOnClickListener(this);
		view.findViewById(R.id.edit_job_btn).setOnClickListener(this);
		view.findViewById(R.id.kickout_union_btn).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The dialog is shown before setContentView so the custom layout replaces the dialog's
		// default content in the window that show creates.
		ad.show();
		ad.setContentView(view);
		ad.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public void onClick(View v) {
		// Every branch dismisses the sheet first; btn_cancel and any other id fall to default,
		// which only dismisses.
		switch(v.getId()){
		case R.id.edit_remark_btn:
			ad.dismiss();
			final AlertDialog edit_remark_ad = new AlertDialog.Builder(mContext).create();
			View view = View.inflate(mContext, R.layout.my_alert_dialog_1btn_editview, null);
			((TextView)view.findViewById(R.id.title_tv)).setText("修改备注");
			final EditText remark_et = (EditText)view.findViewById(R.id.remark_et);
			// Prefilled with the current remark so that an untouched field counts as unchanged
			// below.
			remark_et.setText(holder.item.getRemark());
			TextView positive_btn = (TextView)view.findViewById(R.id.positive_btn);
			positive_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					edit_remark_ad.dismiss();
					final String remark = remark_et.getText().toString();
					// Empty or unchanged text closes the dialog without sending a request.
					if(remark.length() != 0 && !remark.equals(holder.item.getRemark())){
						showpd();
						MyApp.getInstance().coreThreadPool.execute(new Runnable() {
							
							@Override
							public void run() {
								modifyRemark(remark);
								try{
									pd.dismiss();
								}catch(Exception e){e.printStackTrace();}
							}
						});
					}
				}
			});
			edit_remark_ad.show();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the soft keyboard, which
			// the dialog would otherwise block.
			edit_remark_ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			edit_remark_ad.setContentView(view);
			break;
		case R.id.edit_job_btn:
			ad.dismiss();
			// The job list is fetched before any dialog opens; the progress dialog covers the
			// fetch.
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					String errorMsg = "获取职业列表失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("societyId", ((UnionMembersActivity) mContext).getIntent().getStringExtra("id")));
						// The cache key is the endpoint path plus the parameter list's text, so
						// cached results are kept per society id.
						final JSONObject resultObj = MyHttpClient.executePostCache("http://api.example/app/society/loadAllJobs",
								param, "society/loadAllJobs" + param.toString());
						// A null result shows no message; only the progress dialog is dismissed
						// below.
						if(resultObj != null){
							if(resultObj.getString("flag").equals("true")){
								// Building the spinner dialog touches views, so it is posted to
								// the main-thread handler.
								MyApp.handler.post(new Runnable() {
									
									@Override
									public void run() {
										// Starting from empty arrays means a parse failure still
										// opens the dialog, with an empty spinner.
										String[] jobs_array = {};
										String[] jobs_array_ids = {};
										try {
											JSONArray array = resultObj.getJSONArray("result");
											jobs_array = new String[array.length()];
											jobs_array_ids = new String[array.length()];
											// Names and ids share each index, so a spinner
											// position maps straight to a job id: result [{name A,
											// jobId 3}, {name B, jobId 7}] makes position 1 give
											// "7".
											for(int i = 0; i < array.length(); i++){
												JSONObject obj = array.getJSONObject(i);
												jobs_array[i] = obj.getString("name");
												jobs_array_ids[i] = obj.getString("jobId");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										final String[] final_jobs_array = jobs_array;
										final String[] final_jobs_array_ids = jobs_array_ids;
										final AlertDialog edit_job_ad = new AlertDialog.Builder(mContext).create();
										View view = View.inflate(mContext, R.layout.my_alert_dialog_1btn_spinner, null);
										((TextView)view.findViewById(R.id.title_tv)).setText("设置职业");
										final Spinner job_spinner = (Spinner)view.findViewById(R.id.job_spinner);
										ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(mContext,
												android.R.layout.simple_spinner_item, jobs_array);
										jobAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										job_spinner.setAdapter(jobAdapter);
										// Preselects the member's current job; if no id matches,
										// the spinner keeps its default first entry.
										for(int i = 0; i < jobs_array_ids.length; i++){
											if(jobs_array_ids[i].equals(holder.item.getJobId())){
												job_spinner.setSelection(i);
												break;
											}
										}
										
										TextView positive_btn = (TextView)view.findViewById(R.id.positive_btn);
										positive_btn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												edit_job_ad.dismiss();
												// Position is -1 when the spinner has no items, such
												// as after an empty or failed parse.
												if(job_spinner.getSelectedItemPosition() < 0) return;
												final String jobId = final_jobs_array_ids[job_spinner.getSelectedItemPosition()];
												final String jobName = final_jobs_array[job_spinner.getSelectedItemPosition()];
												// Choosing the job the member already has sends
												// nothing.
												if(!jobId.equals(holder.item.getJobId())){
													showpd();
													MyApp.getInstance().coreThreadPool.execute(new Runnable() {
														
														@Override
														public void run() {
															modifyJob(jobId, jobName);
															try{
																pd.dismiss();
															}catch(Exception e){e.printStackTrace();}
														}
													});
												}
											}
										});
										edit_job_ad.show();
										edit_job_ad.setContentView(view);
									}
								});
							} else {
								// Any flag other than "true" shows the server's msg text instead
								// of the default error.
								errorMsg = resultObj.getString("msg");
								ToolUtils.showmsg(errorMsg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToolUtils.showmsg(errorMsg);
					}
					// Runs after every outcome; on success it can run before the posted job dialog
					// appears.
					try{
						pd.dismiss();
					}catch(Exception e){e.printStackTrace();}
				}
			});
			break;
		case R.id.kickout_union_btn:
			ad.dismiss();
			final AlertDialog kickout_ad = new AlertDialog.Builder(mContext).create();
			View kickoutView = View.inflate(mContext, R.layout.my_alert_dialog_2btn, null);
			((TextView)kickoutView.findViewById(R.id.title_tv)).setText("踢出公会");
			((TextView)kickoutView.findViewById(R.id.msg_tv)).setText("你确定要踢出该成员？");
			TextView negative_btn = (TextView)kickoutView.findViewById(R.id.negative_btn);
			negative_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kickout_ad.dismiss();
				}
			});
			TextView kickoutConfirmBtn = (TextView)kickoutView.findViewById(R.id.positive_btn);
			kickoutConfirmBtn.setText("确定踢出");
			kickoutConfirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kickout_ad.dismiss();
					showpd();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							kickoutUnion();
							try{
								pd.dismiss();
							}catch(Exception e){e.printStackTrace();}
						}
					});
				}
			});
			kickout_ad.show();
			kickout_ad.setContentView(kickoutView);
			break;
		default:
			ad.dismiss();
			break;
		}
	}
	
	/**
	 * Runs on the calling pool thread; it sends the society id, job id and member id. On flag
	 * "true" it posts an update of the item's job id and name and the row's job text.
	 */
	public void modifyJob(final String jobId, final String jobName){
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", ((UnionMembersActivity) mContext).getIntent().getStringExtra("id")));
			param.add(new BasicNameValuePair("jobId", jobId));
			param.add(new BasicNameValuePair("societyUserId", holder.item.getId()));
			JSONObject resultObj = MyHttpClient.executePost("http://api.example/app/society/setJob",
					param);
			if(resultObj != null){
				if(resultObj.getString("flag").equals("true")){
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							holder.item.setJobId(jobId);
							holder.item.setJobName(jobName);
							holder.job_tv.setText(jobName);
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}

	/**
	 * Sends the society id, member id and new remark; on success it posts an update that stores
	 * the remark on the item and shows it in the row's nickname view.
	 */
	public void modifyRemark(final String remark){
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", ((UnionMembersActivity) mContext).getIntent().getStringExtra("id")));
			param.add(new BasicNameValuePair("societyUserId", holder.item.getId()));
			param.add(new BasicNameValuePair("remark", remark));
			JSONObject resultObj = MyHttpClient.executePost("http://api.example/app/society/modifyNumberRemark",
					param);
			if(resultObj != null){
				if(resultObj.getString("flag").equals("true")){
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							holder.item.setRemark(remark);
							holder.nickname_tv.setText(remark);
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}
	
	/**
	 * Sends the society id and member id; on success it posts removal of the row's item through
	 * the adapter.
	 */
	public void kickoutUnion(){
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("societyId", ((UnionMembersActivity) mContext).getIntent().getStringExtra("id")));
			param.add(new BasicNameValuePair("societyUserId", holder.item.getId()));
			JSONObject resultObj = MyHttpClient.executePost("http://api.example/app/society/deleteMember",
					param);
			if(resultObj != null){
				if(resultObj.getString("flag").equals("true")){
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							adapter.deleteOneData(holder.item);
						}
					});
				} else {
					errorMsg = resultObj.getString("msg");
					ToolUtils.showmsg(errorMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolUtils.showmsg(errorMsg);
		}
	}
	
	/**
	 * Synchronized because it is reached from several click paths; it creates the progress dialog
	 * once and shows it only when not already visible, and its cancel listener does nothing.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
						}
					});
		}
		if (!pd.isShowing()) {
			// The message is reset on each show so it reads the same for every action.
			pd.setMessage("请稍候...");
			pd.show();
		}
	}
}
