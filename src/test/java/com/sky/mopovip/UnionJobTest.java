package com.sky.mopovip;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The union jobs' common steps. Seeded (stubs/data/seed-unions.json): alliances 王者联盟 (龙腾公会
 * no 10001, 星辰公会 no 10002) and 梦幻联盟 (满员公会 no 10003, two places, both taken); 龙腾公会's
 * president 13850000001, vice 13850000002 (小雨) and member 13850000003 (大熊); its games 王者冒险
 * (also 星辰公会's, with 3 comments) and 梦幻西游记 are games of the games area.
 */
public abstract class UnionJobTest extends JobTest {

	static final String[] GUILDS = { "龙腾公会", "星辰公会", "满员公会" };

	/**
	 * Signs in and opens the union home. In the app the community tab's 公会 entry
	 * (NewWeiBaFragment's qushangcheng_lay) starts UnionActivity, as this does; that entry sits in
	 * the tab's header, which shows once the forum feed is served.
	 */
	protected void openUnionHome(String mobile) {
		signIn(mobile, "abc123");
		// the community tab's 公会 entry
		device.tap("maintab_tab4").tap("qushangcheng_lay");
		assertScreen(UnionActivity.class);
	}

	/** From the union home to my union (the head's my-guild button). */
	protected void openMyUnion(String mobile) {
		openUnionHome(mobile);
		device.tap("maintab_activity_head_mysociety_btn");
		assertScreen(MyUnionActivity.class);
	}

	/** Taps the view with that id in the row (or dialog) that shows the text. */
	protected void tapIn(String text, String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		for (View root : device.roots()) {
			TextView label = shownText(root, text);
			for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				View target = v.findViewById(id);
				if (target != null && target.isShown()) {
					target.performClick();
					device.settle();
					return;
				}
			}
		}
		throw new IllegalStateException("no " + idName + " by " + text + " on " + device.describe());
	}

	/** How many views with that id are shown. */
	protected int count(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		int n = 0;
		for (View root : device.roots()) {
			n += count(root, id);
		}
		return n;
	}

	private static int count(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return 0;
		}
		int n = v.getId() == id ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), id);
			}
		}
		return n;
	}

	/** The shown texts that are among these, in screen order. */
	protected List<String> shown(String... among) {
		List<String> out = new ArrayList<String>();
		for (String t : device.texts()) {
			if (Arrays.asList(among).contains(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/** Every one of the texts is on screen. */
	protected void assertSees(String... texts) {
		for (String t : texts) {
			assertTrue(t + " not on " + device.describe(), device.texts().contains(t));
		}
	}

	protected JSONObject row(String table, String field, String value) {
		return server.store.find(table, field, value);
	}
}
