package com.sky.mopovip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The gift jobs' way into the gift zone, and looks at its lists, which share row ids. */
public abstract class GiftJobTest extends JobTest {

	/** Signs in and opens the gift zone from the community tab, as the user does. */
	protected void openGiftZone(String mobile) {
		signIn(mobile, "abc123");
		device.tap("maintab_tab4").tap("qiulibao_lay");
		assertScreen(GiftsHomeActivity.class);
	}

	/** The view with that id inside the shown view with the id parent. */
	protected View in(String parent, String idName) {
		int id = device.top().getResources().getIdentifier(idName, "id", device.top().getPackageName());
		View found = device.view(parent).findViewById(id);
		if (found == null) {
			throw new IllegalStateException("no " + idName + " in " + parent + ": " + device.describe());
		}
		return found;
	}

	protected String textIn(String parent, String idName) {
		return ((TextView) in(parent, idName)).getText().toString();
	}

	protected void tapIn(String parent, String idName) {
		in(parent, idName).performClick();
		device.settle();
	}

	/** The texts shown inside one view (a page of a pager, a list). */
	protected static List<String> textsOf(View v) {
		List<String> texts = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
				texts.add(((TextView) v).getText().toString().trim());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/** The rows a list holds (its footer aside). */
	protected static int rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	/**
	 * Flings the list to its end and lets it come to rest, as a user does to see more, then waits
	 * (up to 5 s) for the next page to show.
	 */
	protected void scrollToEnd(ListView lv) throws Exception {
		int before = rows(lv);
		lv.setSelection(lv.getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
		report.setAccessible(true);
		report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		device.settle();
		for (int i = 0; i < 50 && rows(lv) == before; i++) {
			Thread.sleep(100);
			device.settle();
		}
	}

	protected void assertToast(String text) {
		assertEquals(device.describe(), text, device.toast());
	}
}
