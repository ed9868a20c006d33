/*
 * A clickable span for a union number. A tap opens a full-width dialog with a single "加入公会"
 * action. The action is refused if the current user already has a society id. Otherwise it shows a
 * progress dialog and runs the join on the app's core thread pool. On success it opens the user's
 * union screen, and the progress dialog is closed once joinUnion returns. The span is drawn in a
 * fixed text colour without underline and gets a background only while setPressed(true) holds.
 */
package com.sky.mopovip.myview;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.OnResult;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.MyUnionActivity;
import com.sky.mopovip.UnionDetailActivity;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class UnionIdClickSpan extends ClickableSpan {
	private boolean mIsPressed;
	int textColor;
	int bgColor;
	String unionNo;

	public UnionIdClickSpan(int textColor, int bgColor,String unionNo) {
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.unionNo=unionNo;
	}

	@Override
	public void onClick(final View widget) {
		
		// The dialog and the widget are final because the click listener and the pool task use
		// them after onClick returns.
		final AlertDialog ad=new AlertDialog.Builder(widget.getContext()).create();
		final View view=View.inflate(widget.getContext(), R.layout.dialog_list, null);
		((TextView)view.findViewById(R.id.tv1)).setText("加入公会");
		view.findViewById(R.id.linelay1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				
				String mySocietyId=UserInfo.getUserInfo().getSocietyId();
				// A non-empty society id blocks the join with a toast; only a null or empty id
				// goes on.
				if(!TextUtils.isEmpty(mySocietyId)){
					ToolUtils.showmsg("你已加入其他公会");
				}else{
					ToolUtils.showpd(widget.getContext());
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							UnionDetailActivity.joinUnion(unionNo, new OnResult() {
								@Override
								public void onSuccess() {
									// The union screen is opened with the society id and nickname
									// that UserInfo holds when the success callback runs.
									widget.getContext().startActivity(MyUnionActivity.getStartIntent(widget.getContext(), UserInfo.getUserInfo().getSocietyId(), UserInfo.getUserInfo().getNickname()));
								}
								@Override
								public void onError() {
								}
							},widget.getContext());
							// Runs on the pool thread right after joinUnion returns, whether it
							// succeeded or failed.
							ToolUtils.dismissDialog();
						}
					});
				}
			}
		});
		// The custom view is set only after show(), and the window is then widened to the screen
		// width reported by MyApp.
		ad.show();
		ad.setContentView(view);
		android.view.WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
		lp.width=MyApp.getInstance().getWidthPixels();
		ad.getWindow().setAttributes(lp);
	}
	

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		// The highlight colour shows only while pressed and is transparent otherwise.
		ds.bgColor = mIsPressed ? bgColor : Color.TRANSPARENT;
		ds.setUnderlineText(false);
	}

	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}
}
