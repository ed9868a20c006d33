/*
 * Checks a server for an app update and guides the user through downloading it. versionCheck can
 * show a shared wait dialog, then posts to the server on the app's core thread pool and stores the
 * result's type and desc in static fields. It then posts to the main handler, which shows the
 * update prompt for types "1" and "2" or a latest-version toast. Accepting the prompt queues a
 * download through MyDownloadManager and registers a horizontal progress dialog with it.
 * Dismissing that dialog unregisters it and, for type "2", ends the process.
 */
package com.ff.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CheckUpdateUtil {
	/**
	 * Shared wait dialog, reused while it belongs to the same Activity; the worker's finally block
	 * dismisses it.
	 */
	static ProgressDialog pd;
	/**
	 * Written on the worker thread and read later by the runnable posted to the handler.
	 */
	public static String type;
	public static String desc;

	public static void versionCheck(final Context mContext, final boolean hasView) {
		if (hasView) {
			try {
				// A failure to show the dialog is only logged, so the check still runs.
				showpd(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Default message, replaced by the server's msg when flag is not "true".
				String error = "连接失败请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				JSONObject rs;
				try {
					rs = MyHttpClient.executePost("http://www.app.example/app/index/checkVerstion", param);
					if (rs != null) {
						if (rs.getString("flag").equals("true")) {
							type = rs.getJSONObject("result").getString("type");
							desc = rs.getJSONObject("result").getString("desc");
						    // The dialog is built on the main thread, so the UI work is posted
						    // through the app handler.
						    MyApp.handler.post(new Runnable() {
								
								@Override
								public void run() {
									// Types "1" and "2" show the same prompt; they differ only in
									// how downUpdateFile handles dismissal.
									if("1".equals(type)) {
										alertUpdateDialog(mContext,type,desc);
									} else if("2".equals(type)) {
										alertUpdateDialog(mContext,type,desc);
									} else {
										//是最新版本
										if (hasView) {
											// The up-to-date toast appears only when hasView is
											// true; background checks stay silent.
											ToolUtils.showmsg("已是最新版本");
									    }	
									}
								}
							});
						    
						} else {
							error = rs.getString("msg");
							if (hasView) {
								ToolUtils.showmsg(error);
						    }
						}
					} else {
						if (hasView) {
							ToolUtils.showmsg(error);
					    }
					}
				} catch (Exception e) {
					// Any exception, including a missing JSON key such as flag or result, ends up
					// here.
					e.printStackTrace();
					if (hasView) {
						ToolUtils.showmsg(error);
				    }
				} finally {
					// Runs on both success and failure, so the wait dialog does not stay up.
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		});
	}
	
	public static void alertUpdateDialog(final Context mContext,final String type,final String desc) {
		
		AlertDialog ad = new AlertDialog.Builder(mContext)
		.setTitle("是否下载更新？")
		.setMessage(desc)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downUpdateFile(mContext,type);
			}
		})
		.setNegativeButton("取消", getCancelOnClickListener(type)).create();
		// The back key and outside touches are ignored, so the user must press a button.
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	
	public static void downUpdateFile(final Context mContext,final String type) {
		SoftItem softItem = new SoftItem();
		softItem.setId("-1");
		softItem.setDownUrl(getUpdateUrl());
		// The fixed id "-1" marks the update APK, so repeated clicks find the same task.
		DownLoadFile downLoadFile = MyDownloadManager.getInstance(mContext).getDownLoadFileTask(softItem.getId());
		// A new request is made unless a task exists and is in the paused state; for example, a
		// null task always leads to a request.
		if (downLoadFile == null || !downLoadFile.getState().equals("暂停")) {
			MyDownloadManager.getInstance(mContext).requestDownload(softItem,null);
		}
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setMax(100);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Unregisters first, so the manager stops using this dialog before the process may
				// exit.
				MyDownloadManager.getInstance(mContext).unRegistUpdate_pd();
				if ("2".equals(type)) {
					System.exit(0);
				}
			}

        });
		pd.show();
		// Registered after show, so the manager can drive its progress from 0 to 100.
		MyDownloadManager.getInstance(mContext).registUpdate_pd(pd);
	}
	
	// The dialog closes itself when the negative button is pressed.
	public static DialogInterface.OnClickListener getCancelOnClickListener(String type) {
		DialogInterface.OnClickListener listener;
		// Both branches return an empty listener; for type "2", cancelling here does not exit the
		// process.
		if ("2".equals(type)) {
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
		} else {
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
		}
		return listener;
	}

	public static String getUpdateUrl() {
		// The channel goes into the file name; for example, channel "x" gives app_x.apk.
		return "https://www.app.example/download/app_" + ToolUtils.getChannel() +".apk";
	}
	public static String getLogoUrl() {
		return "http://www.app.example/app/imageZoom?imgName=logo.png&height=100";
	}
	
	private static synchronized void showpd(final Context mContext) {
		// A non-Activity context never matches the owner, which stays null, so the dialog is
		// rebuilt on each call.
		if (pd == null || pd.getOwnerActivity() != mContext) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...",false, false,
				new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			if (mContext instanceof Activity) {
				pd.setOwnerActivity((Activity) mContext);
			}
		}
		// Skips show when the dialog is already up, such as when checks overlap, and resets the
		// message first.
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

}
