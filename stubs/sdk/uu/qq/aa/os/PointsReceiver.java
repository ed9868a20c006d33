/* Stand-in for the Youmi offer-wall SDK (uu.qq.aa): the app's receiver of the wall's points events. The
 * stand-in wall credits nothing, so no points event ever arrives and the callbacks are not called. */
package uu.qq.aa.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PointsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	protected abstract void onEarnPoints(Context context, EarnPointsOrderList list);

	protected abstract void onViewPoints(Context context);
}
