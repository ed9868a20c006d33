/*
 * Screen for trading score for an Alipay amount. Four radio options set zhifubao_to_exchange to
 * 20, 30, 50 or 100, and onCreate preselects 20. Each resume loads the score and discount factor
 * in the background and posts them to the UI thread. There the score replaces the header text and
 * the discount is kept in mDiscounts.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.myview.MyRadioGroup;
import com.sky.mopovipandroid.R;

public class ExchangeZhiFuBaoActivity extends Activity {

	private static final String TAG = "ExchangeZhiFuBaoActivity";

	private TextView title_tv;
	private TextView niuBi_tv;

	MyRadioGroup radioGroup;
	RadioButton zhifubao0_rb, zhifubao1_rb, zhifubao2_rb, zhifubao3_rb;
	int zhifubao_to_exchange = -1;
	private double mDiscounts = 0.00D;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_zhifubao_activity);

		title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText(getResources().getString(R.string.exchange_zhifubao));
		niuBi_tv = (TextView) findViewById(R.id.maintab_activity_head_right_tv);
		// Fixed header text, shown until loadScore's callback writes the real score.
		niuBi_tv.setText("1234");

		radioGroup = (MyRadioGroup) findViewById(R.id.myradiogroup);
		zhifubao0_rb = (RadioButton) findViewById(R.id.rb_0);
		zhifubao1_rb = (RadioButton) findViewById(R.id.rb_1);
		zhifubao2_rb = (RadioButton) findViewById(R.id.rb_2);
		zhifubao3_rb = (RadioButton) findViewById(R.id.rb_3);

		// An id other than rb_0 to rb_3 leaves the previous amount in place.
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_0:
					zhifubao_to_exchange = 20;
					break;
				case R.id.rb_1:
					zhifubao_to_exchange = 30;
					break;
				case R.id.rb_2:
					zhifubao_to_exchange = 50;
					break;
				case R.id.rb_3:
					zhifubao_to_exchange = 100;
					break;
				}
			}
		});

		// The explicit assignment keeps the default at 20 whether or not check() fires the
		// listener.
		radioGroup.check(zhifubao0_rb.getId());
		zhifubao_to_exchange = 20;

	}

	@Override
	protected void onResume() {
		// The load is queued before super.onResume(). A missing discount leaves mDiscounts at its
		// last value.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ClientApi.loadScore(ExchangeZhiFuBaoActivity.this, new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle bundle) {
						final String score = bundle.getString("score");
						final String discounts = bundle.getString("discounts");

						runOnUiThread(new Runnable() {
							public void run() {
								niuBi_tv.setText(score);
								if (!ToolUtils.isNull(discounts)) {
									mDiscounts = Double.parseDouble(discounts);
								}
							}
						});
					}

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail(String msg) {
						ToolUtils.showmsg(msg);
					}
				});
			}
		});
		super.onResume();
	}

	public void head_left_click(View v) {
		finish();
	}

}
