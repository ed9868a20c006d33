/* Stand-in for the CountdownView UI library (cn.iwgang.countdownview): a TextView that counts down to zero,
 * showing the time left as HH:mm:ss and updating every second. Only what the project calls. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

	private long endAt;
	private boolean counting;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endAt - SystemClock.elapsedRealtime();
			if (left <= 0) {
				counting = false;
				show(0);
				return;
			}
			show(left);
			// Next update when the shown second changes.
			postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
		}
	};

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Counts down millisInFuture from now; zero or less shows 00:00:00 at once. */
	public void start(long millisInFuture) {
		removeCallbacks(tick);
		endAt = SystemClock.elapsedRealtime() + millisInFuture;
		counting = true;
		tick.run();
	}

	private void show(long millis) {
		long seconds = (millis + 999) / 1000;
		setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (counting) {
			removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
