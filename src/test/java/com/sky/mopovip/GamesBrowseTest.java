/*
 * Checks the order in which browsing screens list games. games() keeps only the four known names
 * from device.texts(), in screen order, so each assertion compares a ranking; subList(0, 3) is
 * used where more names may follow. Category and sort choices go through layout1's grid and
 * layout2's radio buttons, and the type, grade and classify screens are started by intent.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sky.mopovip.ui.ClassifyActivity;
import com.sky.mopovip.ui.GameClasscifyActivity;
import com.sky.mopovip.ui.PeoplePlayingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Browsing games: by category and sort, by type, what everyone plays, by grade. */
public class GamesBrowseTest extends JobTest {

	private static final List<String> NAMES = Arrays.asList("泡泡龙传说", "卡牌三国", "开心消消乐园", "极速飞车");

	/** The game names on screen, in order. */
	private List<String> games() {
		List<String> shown = new ArrayList<String>();
		for (String text : device.texts()) {
			if (NAMES.contains(text)) {
				shown.add(text);
			}
		}
		return shown;
	}

	@Test
	public void browseByCategoryAndSort() {
		signIn("13800000001", "abc123");
		device.tap("goClassify");
		assertScreen(ClassifyActivity.class);
		assertEquals(Arrays.asList("泡泡龙传说"), games());
		device.tap("layout1").tapItem("gridView", 0);
		assertEquals(Arrays.asList("卡牌三国", "极速飞车", "泡泡龙传说"), games().subList(0, 3));
		device.tap("layout2").tap("rb2");
		assertEquals(Arrays.asList("开心消消乐园", "泡泡龙传说", "极速飞车"), games().subList(0, 3));
		device.tap("layout2").tap("rb3");
		assertEquals(Arrays.asList("泡泡龙传说", "开心消消乐园"), games());
	}

	@Test
	public void theNextPageOfACategoryIsAddedBelowTheFirst() throws Exception {
		List<JSONObject> games = server.store.table("games");
		JSONObject first = games.get(0);
		for (int i = 1; i <= 20; i++) {
			// Adds 20 copies of the first game with ids 901 to 9020 and downCount 1 to 20, so the
			// category spans more than one page.
			games.add(new JSONObject(first.toString()).put("gameId", "90" + i).put("gameName", "小游戏" + i).put("downCount", i));
		}
		signIn("13800000001", "abc123");
		device.tap("goClassify").tap("layout1").tapItem("gridView", 0).scroll("listView", -1);
		// getWrappedAdapter leaves out the list's header and footer rows, so the count is game
		// rows only and must equal the whole table once the next page is added.
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) device.view("listView")).getAdapter()).getWrappedAdapter();
		assertEquals(games.size(), rows.getCount());
	}

	@Test
	public void everyoneIsPlaying() {
		signIn("13800000001", "abc123");
		device.tap("everyonePlaying");
		assertScreen(PeoplePlayingActivity.class);
		assertEquals(Arrays.asList("卡牌三国", "极速飞车", "泡泡龙传说"), games().subList(0, 3));
		assertTrue(device.texts().contains("下载3400次"));
		device.swipe("tab_activity_viewpager", 1);
		// Retries at most five settles and then asserts anyway, so a load that never arrives fails
		// at the containsAll check.
		for (int i = 0; i < 5 && !device.texts().contains("关注80次"); i++) {
			device.settle(); // the second tab loads when first shown, through two threads
		}
		assertTrue(device.texts().containsAll(Arrays.asList("关注80次", "关注35次")));
	}

	@Test
	public void typeGradeAndClassifyListsNothingOpens() {
		launchGuided();
		device.start(GameTypeActivity.getMyStartIntent(RuntimeEnvironment.getApplication(), "休闲", "3"));
		assertEquals(Arrays.asList("开心消消乐园"), games());
		device.start(GameListActivity.getMyStartIntent(RuntimeEnvironment.getApplication(), "新游", GameListActivity.newGame));
		assertEquals(Arrays.asList("泡泡龙传说", "开心消消乐园"), games());
		device.start(new Intent(RuntimeEnvironment.getApplication(), GameClasscifyActivity.class));
		assertEquals(Arrays.asList("卡牌三国", "极速飞车", "泡泡龙传说"), games().subList(0, 3));
		// Grid item 6 narrows the classify list to one game, 极速飞车.
		device.tap("layout1").tapItem("gridView", 6);
		assertEquals(Arrays.asList("极速飞车"), games());
	}
}
