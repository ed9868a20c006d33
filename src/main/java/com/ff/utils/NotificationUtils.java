/*
 * Turns a server result JSON into on-screen feedback. addReturnMethod reads resultType/resultValue
 * and a "message" array, then posts each "1-" or "2-" entry to MyApp.handler one second apart.
 * Orange messages go into one shared AlertDialog shown as a system alert. The two toast methods
 * reuse one static Toast and one inflated view, changing only its background and text. All static
 * views are built from MyApp.getInstance() when the class loads, so the application instance must
 * exist before any member here is first used.
 */
package com.ff.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {
	private static String TAG = NotificationUtils.class.getSimpleName();
	
	public static final String NOTIFICATION_TYPE_NB = "1";
	public static final String NOTIFICATION_TYPE_EXP = "2";
	private static AlertDialog mAlertDialog;
	/**
	 * Shared by both toast methods; each call overwrites the background and text, so a second call
	 * made while a toast is visible changes what it shows.
	 */
	private static View mContentView = View.inflate(MyApp.getInstance(),
			R.layout.nb_and_exp_add_toast_view, null);
	private static Toast toast = Toast.makeText(MyApp.getInstance(), "",
			Toast.LENGTH_SHORT);
	private static int mWindowWidth = MyApp.getInstance().getWidthPixels();
	private static int mWindowHeight = MyApp.getInstance().getHeightPixels();
	
	/**
	 * A null result does nothing. A "message" field that is not an array makes getJSONArray throw
	 * JSONException to the caller.
	 */
	public static void addReturnMethod(JSONObject result, Context mContext) throws JSONException{
		String resultType = null;
		String resultValue = null;
		if (result != null) {
			if (!result.isNull("resultType")) {
				resultType = result.getString("resultType");
			}
			if (!result.isNull("resultValue")) {
				resultValue = result.getString("resultValue");
			}
			if (!ToolUtils.isNull(resultType) && !ToolUtils.isNull(resultValue)) {
				Log.e(TAG, "resultType,resultValue--->"+resultType+","+resultValue);
				showMsg(resultType, resultValue);
			}
			if (!result.isNull("message")) {
				JSONArray jsonArray = result.getJSONArray("message");
				// Entry i is posted (i+1) seconds after this call, so indexes 0, 1 and 2 appear at
				// 1 s, 2 s and 3 s. An entry without a "1-" or "2-" prefix is skipped but still
				// uses up its time slot.
				for (int i = 0; i < jsonArray.length(); i++) {
					String message = jsonArray.getString(i);
					if (!ToolUtils.isNull(message)) {
						if (message.startsWith("1-")) {
							// The -1 limit keeps trailing empty parts, so "1-" gives s[1] = "",
							// which the dialog ignores. "1-hello-x" gives s[1] = "hello", the text
							// between the first and second dash.
							final String[] s=message.split("-", -1);
							MyApp.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showOrangeBackgroundDialog(MyApp.getInstance(), s[1]);
								}
							}, (i+1)*1000);
						} else if (message.startsWith("2-")) {
							final String[] s=message.split("-");
							MyApp.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showBlueBackgroundDialog(MyApp.getInstance(), s[1]);
								}
							}, (i+1)*1000);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Unlike the two-argument version, the resultType/resultValue pair is shown after delay
	 * milliseconds. The "message" entries keep their own 1 s, 2 s, ... schedule, which is not
	 * offset by delay.
	 */
	public static void addReturnMethod(JSONObject result, Context mContext, long delay) throws JSONException{
		String resultType = null;
		String resultValue = null;
		if (result != null) {
			if (!result.isNull("resultType")) {
				resultType = result.getString("resultType");
			}
			if (!result.isNull("resultValue")) {
				resultValue = result.getString("resultValue");
			}
			if (!ToolUtils.isNull(resultType) && !ToolUtils.isNull(resultValue)) {
				final String type=resultType;
				final String value=resultValue;
				MyApp.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showMsg(type, value);
					}
				}, delay);
			}
			if (!result.isNull("message")) {
				JSONArray jsonArray = result.getJSONArray("message");
				for (int i = 0; i < jsonArray.length(); i++) {
					String message = jsonArray.getString(i);
					if (!ToolUtils.isNull(message)) {
						if (message.startsWith("1-")) {
							final String[] s=message.split("-");
							MyApp.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showOrangeBackgroundDialog(MyApp.getInstance(), s[1]);
								}
							}, (i+1)*1000);
						} else if (message.startsWith("2-")) {
							final String[] s=message.split("-");
							MyApp.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showBlueBackgroundDialog(MyApp.getInstance(), s[1]);
								}
							}, (i+1)*1000);
						}
					}
				}
			}
		}
	}
	
	public static void showMsg(String resultType, String resultValue) {

		if ("0".equals(resultType)) {
		}
	}
	
	
	/**
	 * Null or empty text is ignored. The shared view is only changed inside the Runnable posted to
	 * MyApp.handler, not on the caller's thread.
	 */
	public static void showNbAddmsg(final String msg) {
		if (msg != null && msg.length() != 0) {
			MyApp.handler.post(new Runnable() {
				public void run() {
					((RelativeLayout) mContentView.findViewById(R.id.itembody))
							.setBackgroundResource(R.drawable.nb_added);// 设置背景
					toast.setView(mContentView);

					TextView content = (TextView) mContentView
							.findViewById(R.id.content);

					content.setText(msg);
					// TOP with FILL_HORIZONTAL stretches the toast across the screen. The 0.8
					// vertical margin pushes it down from the top by 80% of the screen height.
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setMargin(0.0f, 0.8f);
					toast.show();
				}
			});
		}
	}
	public static void showExpAddmsg(final String msg) {
		if (msg != null && msg.length() != 0) {
			MyApp.handler.post(new Runnable() {
				public void run() {
					((RelativeLayout) mContentView.findViewById(R.id.itembody))
							.setBackgroundResource(R.drawable.exp_added);
					TextView content = (TextView) mContentView
							.findViewById(R.id.content);
					content.setText(msg);
					toast.setView(mContentView);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setMargin(0.0f, 0.8f);
					toast.show();
				}
			});
		}
	}

	/**
	 * The content view is inflated fresh on every call, but the AlertDialog is static and is built
	 * only on the first call, with that call's context.
	 */
	public static void showOrangeBackgroundDialog(Context mContext, final String msg) {
		if (msg != null && msg.length() != 0) {
			if (mAlertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				mAlertDialog = builder.create();
				mAlertDialog.setCanceledOnTouchOutside(true);
				// TYPE_SYSTEM_ALERT lets the dialog be shown from the application context that
				// addReturnMethod passes in. The platform requires the system-alert-window
				// permission for this window type.
				mAlertDialog.getWindow().setType(
						android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 设置对话框置顶显示
			}
			View mOrangeBgContentView = View.inflate(mContext,
					R.layout.orange_background_dialog, null);
			LinearLayout parent = (LinearLayout) mOrangeBgContentView
					.findViewById(R.id.parent);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			// Three quarters of the screen width, e.g. 1080 px gives 810 px.
			params.width = mWindowWidth * 3 / 4;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			parent.setLayoutParams(params);

			TextView content = (TextView) mOrangeBgContentView
					.findViewById(R.id.content);
			content.setText(msg);
			TextView mOk = (TextView) mOrangeBgContentView
					.findViewById(R.id.ok);
			mOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
				}
			});
			// setContentView comes after show() so the inflated view replaces the content
			// AlertDialog installs when it is first shown. On a dialog that is already showing, it
			// just swaps in the new message.
			mAlertDialog.show();
			mAlertDialog.setContentView(mOrangeBgContentView);

		}
	}
	public static void showBlueBackgroundDialog(Context mContext, String msg) {

	}
}
