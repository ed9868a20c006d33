/*
 * Counts down the wait before a verification code can be requested again. On each tick it writes
 * the remaining whole seconds into a text view. On finish it clears that text, re-enables the
 * get-code button and sets the button's text colour to common_black.
 */
package com.sky.mopovip.myview;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

public class MyCountDownTimer extends CountDownTimer{
	TextView reget_verification_number_timer_tv;
	Button getverificationcode_btn;
	
	public MyCountDownTimer(long millisInFuture, long countDownInterval,TextView reget_verification_number_timer_tv,Button getverificationcode_btn) {
		super(millisInFuture, countDownInterval);
		this.reget_verification_number_timer_tv=reget_verification_number_timer_tv;
		this.getverificationcode_btn=getverificationcode_btn;
	}
	@Override
	public void onTick(long millisUntilFinished) {
        // Long division already drops the fraction, so 59500 ms shows as 59 and the floor changes
        // nothing.
        reget_verification_number_timer_tv.setText((int) Math.floor(millisUntilFinished/1000)+"秒后可重新获取");
	}
	@Override
	public void onFinish() {
		reget_verification_number_timer_tv.setText(null);
		getverificationcode_btn.setEnabled(true);
		getverificationcode_btn.setTextColor(MyApp.getInstance().getResources().getColor(R.color.common_black));
	}

}
