/*
 * Drives a game search screen: a text box whose hint the caller can preset, nine hot-search
 * buttons filled from a server keyword list, and a recent-search list kept as one comma-joined
 * string in shared preferences. Searches from the search icon or a hot button go through save and
 * then open SearchGamesResultActivity. History picks arrive as message 0 on mHandler and open
 * results without save. When the caller passed a non-null from, the result screen is opened for a
 * result, and onActivityResult hands a returned gameId straight back to this screen's caller.
 * onCreate must run initViews before fillSearchNames, because the loader touches views that
 * initViews looks up.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ff.adapter.SearchGamesHistoryAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGamesActivity extends Activity {
	private ListView lv;
	private SearchGamesHistoryAdapter searchGamesHistoryAdapter = null;
	private List<String> historys = new ArrayList<String>();
	private EditText search_input_et;
	private ImageView search_iv;
	private String search_key = null;
	private ImageView return_iv;
	private String from = null;
	private ProgressBar loading_progressBar;
	private Button fail_btn;
	private RelativeLayout net_err_lay;
	private RelativeLayout hot_search_games = null;
	
	Button hot_search_0;
	Button hot_search_1;
	Button hot_search_2;
	Button hot_search_3;
	Button hot_search_4;
	Button hot_search_5;
	Button hot_search_6;
	Button hot_search_7;
	Button hot_search_8;
	
	private Button clear_search_history_btn;
	/**
	 * buttonIDs and buttons are parallel by index. buttons starts as nine nulls because the
	 * hot_search_N fields are still null when this initializer runs; initViews fills each slot
	 * from the matching ID.
	 */
	int buttonIDs[] = { R.id.hot_search_0, R.id.hot_search_1,
			R.id.hot_search_2, R.id.hot_search_3, R.id.hot_search_4,
			R.id.hot_search_5, R.id.hot_search_6, R.id.hot_search_7,
			R.id.hot_search_8 };
	Button[] buttons = { hot_search_0, hot_search_1, hot_search_2,
			hot_search_3, hot_search_4, hot_search_5, hot_search_6,
			hot_search_7, hot_search_8 };
	private List<String> hot_games = new ArrayList<String>();
	/**
	 * Handed to the history adapter. Message what 0 carries a game_name in its data and opens
	 * results for that name; save is not called on this path.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 0:// onclick game_name open the game result
				String game_name = b.getString("game_name");
				if (!TextUtils.isEmpty(game_name)) {
					// A non-null from means this screen was opened for a result, so the result
					// screen is opened the same way, letting onActivityResult forward its answer.
					if (from != null) {
						startActivityForResult(
								SearchGamesResultActivity.getStartIntent(
										SearchGamesActivity.this, game_name,
										from), 0);
					} else {
						startActivity(SearchGamesResultActivity
								.getStartIntent(SearchGamesActivity.this,
										game_name, from));
					}
				}
				break;

			default:
				break;
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ret:// back
				finish();
				break;
			case R.id.search:// search
				// This local shadows the field. Because it is declared in the switch block, it is
				// also the variable the hot-search cases below assign, so no click ever changes
				// the field search_key.
				String search_key = search_input_et.getText().toString().trim();
				if (TextUtils.isEmpty(search_key)) {
					// An empty box falls back to the hint, which onCreate may have set from the
					// caller's search_key extra.
					search_key = search_input_et.getHint().toString();
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.fail_btn:// reLoad the hot games names
				// Retry after a failed load. fillSearchNames hides the error layout and shows the
				// spinner again before refetching.
				fillSearchNames();
				break;
			case R.id.hot_search_0:
				// Button text is set by fillSearchNames. If it is empty, a message is shown and
				// nothing is saved or opened.
				search_key = buttons[0].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_1:
				search_key = buttons[1].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_2:
				search_key = buttons[2].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_3:
				search_key = buttons[3].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_4:
				search_key = buttons[4].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_5:
				search_key = buttons[5].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_6:
				search_key = buttons[6].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_7:
				search_key = buttons[7].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;
			case R.id.hot_search_8:
				search_key = buttons[8].getText().toString();
				if (TextUtils.isEmpty(search_key)) {
					ToolUtils.showmsg("搜索不能为空");
					return;
				}
				save(search_key);
				if (from != null) {
					startActivityForResult(SearchGamesResultActivity
							.getStartIntent(SearchGamesActivity.this,
									search_key, from), 0);
				} else {
					startActivity(SearchGamesResultActivity.getStartIntent(
							SearchGamesActivity.this, search_key, from));
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * search_key presets the input hint, and from makes this screen return a chosen gameId through
	 * setResult. Either may be null.
	 */
	public static Intent getStartIntent(Context mContext, String search_key,
			String from) {
		Intent intent = new Intent(mContext, SearchGamesActivity.class);
		intent.putExtra("search_key", search_key);
		intent.putExtra("from", from);
		return intent;
	}

	/**
	 * History is one string of comma-terminated entries whose first entry is a placeholder, so
	 * every real entry sits between two commas and the contains check can spot duplicates. split
	 * drops the trailing empty piece, so length counts the placeholder plus the entries: the
	 * default string gives length 1.
	 */
	public void save(String search_key) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"search_history", Context.MODE_PRIVATE);
		String old = sharedPreferences.getString("history", "暂无记录,");
		String[] history = old.split(",");
		StringBuilder builder = new StringBuilder(old);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (history.length > 6) {// full: keep seven entries, replace the last one
			if (old.contains("," + search_key + ",")) {
				return;
			} else {
				// Example, with P as the placeholder entry: old "P,a,b,c,d,e,f," splits into 7
				// items. Saving g overwrites f and stores "P,a,b,c,d,e,g,", so once the history is
				// full only the sixth real entry keeps changing.
				history[6] = search_key;

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= 6; i++) {
					sb.append(history[i] + ",");
				}
				editor.putString("history", sb.toString());
				editor.commit();
			}
		} else {
			if (old.contains("," + search_key + ",")) {
				return;
			} else {
				// The builder starts from old, which includes the default placeholder when nothing
				// is stored yet, so the first save writes the placeholder too.
				builder.append(search_key + ",");
				editor.putString("history", builder.toString().trim());
				editor.commit();
			}
		}
	}

	/**
	 * Wipes every key in the search_history file, not just history. The next read returns the
	 * default placeholder, which refreshListView drops, so the list shows empty.
	 */
	public void clearAllHistory(View v) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"search_history", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		historys.clear();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				searchGamesHistoryAdapter.refreshList(historys);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.search_games_activity);
		// initViews must come first because fillSearchNames sets visibility on the progress bar
		// and error layout that initViews looks up.
		initViews();
		fillSearchNames();
		if (intent != null) {
			String search_key = intent.getStringExtra("search_key");
			from = intent.getStringExtra("from");
			if (ToolUtils.DEBUG_ENABLED) {
				Log.d("SearchGamesActivity", "from--->" + from);
			}
			if (!TextUtils.isEmpty(search_key)) {
				// The preset key becomes only the hint, so an empty search box searches for it.
				search_input_et.setHint(search_key);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries gameId ends this screen, passing the same Intent back.
		// Any other result leaves the user here.
		if (resultCode == RESULT_OK) {
			String gameId = data.getStringExtra("gameId");
			if (gameId != null) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * Blocking network call, made from fillSearchNames on the pool thread. Returns null on any
	 * exception or when flag is not "true". Otherwise it returns a list of the result array's
	 * strings, which may be empty.
	 */
	public List<String> getListData() {
		List<String> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost("http://games.example/app/game/loadKeys", param);
			if (ToolUtils.DEBUG_ENABLED) {
				Log.d("SearchGameActivity", "resultObj--->"+resultObj.toString());
			}
			if (resultObj == null)
				return list;
			if(resultObj.getString("flag").equals("true")){
				JSONArray array=resultObj.getJSONArray("result");
				list=new ArrayList<String>();
				for(int i=0;i<array.length();i++){
					list.add(array.getString(i));
				}
			}else{
				String msg=resultObj.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void fillSearchNames() {
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		// The fetch runs on the app's pool. The view updates are posted to MyApp.handler, and each
		// button text goes once more through runOnUiThread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				final List<String> searchNames = getListData();
				MyApp.handler.post(new Runnable() {
					@Override
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// null means the fetch failed, so the hot area is hidden and the retry
						// layout shown.
						if (searchNames == null) {
							hot_search_games.setVisibility(View.GONE);
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							hot_search_games.setVisibility(View.VISIBLE);
							// An empty list leaves the area visible with its buttons unchanged.
							if (searchNames != null && searchNames.size() >= 1) {
								// With more than nine names, only the first nine are used.
								if (searchNames.size() > 9) {
									for (int i = 0; i < 9; i++) { // only the nine button is showed
										// Copied to a final local so each posted Runnable captures
										// its own index.
										final int j = i;
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												buttons[j].setText(searchNames
														.get(j));
											}
										});
									}
								}
								if (searchNames.size() >= 1
										&& searchNames.size() <= 9) {
									for (int i = 0; i < searchNames.size(); i++) {
										final int k = i;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												buttons[k].setText(searchNames
														.get(k));
											}
										});
									}
									// fill the remaining buttons with random names
									Random random = new Random();
									// Example: 4 names fill buttons 0 to 3. Then remain is 5, and
									// buttons 4 to 8 each get a random one of those 4 names, so
									// labels can repeat.
									final int remain = 9 - searchNames.size();
									for (int i = 0; i < remain; i++) {
										final int j = random
												.nextInt(searchNames.size());
										final int k = i;
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												buttons[searchNames.size() + k]
														.setText(searchNames
																.get(j));
											}
										});
									}
								}
							}
						}
					}
				});

			}
		});
	}

	private void initViews() {
		search_input_et = (EditText) findViewById(R.id.search_input);
		search_iv = (ImageView) findViewById(R.id.search);
		search_iv.setOnClickListener(onClickListener);
		return_iv = (ImageView) findViewById(R.id.ret);
		return_iv.setOnClickListener(onClickListener);
		// Replaces the null slots of buttons with the real views, which onClick and
		// fillSearchNames then index.
		for (int i = 0; i < buttonIDs.length; i++) {
			buttons[i] = (Button) findViewById(buttonIDs[i]);
			buttons[i].setOnClickListener(onClickListener);
		}
		lv = (ListView) findViewById(R.id.search_history);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(R.drawable.chat_message_list_selector);
		// The adapter must exist before refreshListView, which hands data to it.
		searchGamesHistoryAdapter = new SearchGamesHistoryAdapter(historys,
				this, mHandler);
		lv.setAdapter(searchGamesHistoryAdapter);
		refreshListView();
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);
		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(onClickListener);
		hot_search_games = (RelativeLayout) findViewById(R.id.hot_search_games);
	}

	/**
	 * Reads at most the first seven split entries and removes index 0, the placeholder, so up to
	 * six searches show. It builds a new local list and leaves the historys field untouched.
	 */
	private void refreshListView() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"search_history", Context.MODE_PRIVATE);
		String old = sharedPreferences.getString("history", "暂无记录,");
		String history[] = old.split(",");
		final List<String> historys = new ArrayList<String>();
		for (int i = 0; i < history.length; i++) {
			if (i <= 6) {
				historys.add(history[i]);
			}
		}
		// drop the placeholder first entry
		if(historys.size() >= 1){
			historys.remove(0);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				searchGamesHistoryAdapter.refreshList(historys);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate. It reloads history each time the screen returns, picking
		// up entries saved before the result screen was opened.
		refreshListView();
	}
}
