/*
 * Result screen after a successful card top-up. It shows the gold_costs extra as a "+" gold toast
 * for 1000 ms. Its back button returns 102, which makes TopPopCardActivity finish as well.
 */
package com.sky.mopovip.earning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sky.common.CommonCustedMenuBar;
import com.sky.common.GoldChangedToast;
import com.sky.mopovipandroid.R;

public class TopPopCardResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toppopcard_result);
		CommonCustedMenuBar.setTitleAndDefaultRet("卡密充值", this);
		
		String gold_costs = getIntent().getStringExtra("gold_costs");
		// If the extra is missing, string concatenation gives the text "+null".
		GoldChangedToast toast = new GoldChangedToast(this, "+" + gold_costs,
				1000, GoldChangedToast.type_add);
		toast.show();

		
		findViewById(R.id.getBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopPopCardResult.this.setResult(102);
				TopPopCardResult.this.finish();
			}
		});
	}
}
