/*
 * Shows one game's player comments and lets the user post a comment and give a one-time star
 * rating. Two radio tabs, sorted by time and by popularity, each keep their own GameCommentTagItem
 * with its own cached list and page number; switching tabs swaps which list the shared adapter
 * shows. Scrolling to the end while idle starts a RefreshListTask that fetches the next page for
 * the tab that was current when it began. Posting and rating run on the app's thread pool and post
 * their UI changes back through MyApp.handler. The whole view tree is built in onCreate, so
 * onAttach must already have set mContext.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ff.adapter.GameCommentListViewAdapter;
import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GameDetailsActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameCommentItem;
import com.sky.mopovip.model.GameCommentTagItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameCommentFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener,RatingBar.OnRatingBarChangeListener,TextWatcher{
	/**
	 * Set in onAttach, which runs before onCreate, so the inflate calls there get a valid context.
	 */
	Context mContext;
	ProgressDialog pd;
	View rootview;
	ListView lv_time;
	/**
	 * Per-tab state for the time and hot tabs; current points at whichever one is checked, and
	 * RefreshListTask results for any other tab are dropped.
	 */
	List<GameCommentItem> list;
	GameCommentTagItem timeGameCommentTagItem;
	GameCommentTagItem hotGameCommentTagItem;
	GameCommentTagItem currentGameCommentTagItem;
	private View headerView,footerView;
	RadioGroup radio_group1;
	RadioButton comment_time_btn,comment_hot_btn;
	GameCommentListViewAdapter adapter;
	/**
	 * One past the last visible list position, header row included, updated on every scroll
	 * callback and read when scrolling stops.
	 */
	int lastItem;
	SoftItem item;
	TextView my_ratingbar_level_tv,star_comment;
	RatingBar my_rating;
	EditText comment_content_et;
	Button send_comment_btn;
	LinearLayout my_ratingbar_level_lay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is built here rather than in onCreateView, which just returns it.
		rootview = View.inflate(mContext, R.layout.game_comment_fragment, null);
		String id = getActivity().getIntent().getStringExtra("gameId");
		item = SoftItem.getItemFromCache(id);
		lv_time = (ListView) rootview.findViewById(R.id.lv_time);
		comment_content_et = (EditText) rootview.findViewById(R.id.comment_content_et);
		comment_content_et.addTextChangedListener(this);
		send_comment_btn = (Button) rootview.findViewById(R.id.send_comment_btn);
		send_comment_btn.setOnClickListener(this);
		// list_null is a field initialized at its declaration, so it is already an empty list here
		// even though it is declared lower in the class.
		adapter = new GameCommentListViewAdapter(list_null, lv_time, mContext);
		lv_time.addHeaderView(initHeaderView());
		lv_time.addFooterView(initFooterView());
		lv_time.setAdapter(adapter);
		lv_time.setOnScrollListener(this);
		// Needs initHeaderView to have run first, since that is where comment_time_btn is
		// assigned; the click checks the time tab and fires onCheckedChanged, which starts the
		// first load.
		comment_time_btn.performClick();
		my_ratingbar_level_tv = (TextView) headerView.findViewById(R.id.my_ratingbar_level_tv);
		star_comment = (TextView) headerView.findViewById(R.id.star_comment);
		my_rating = (RatingBar) headerView.findViewById(R.id.my_rating);
        my_ratingbar_level_lay = (LinearLayout) headerView.findViewById(R.id.my_ratingbar_level_lay);
        // Must come after the four header lookups above, because it reads and changes those views.
        initMy_ratingbar_level_lay();
	}
	
	private void initMy_ratingbar_level_lay() {
		// Not yet rated ("0") leaves the rating bar editable and wires the submit label; rated
		// ("1") locks the bar as an indicator and shows the saved level; any other value only
		// shows an error label.
		if ("0".equals(item.getIsStarCommented())) {
            star_comment.setOnClickListener(this);
            my_rating.setOnRatingBarChangeListener(this);
        } else if ("1".equals(item.getIsStarCommented())) {
            my_ratingbar_level_lay.setVisibility(View.VISIBLE);
            star_comment.setText("已评");
            star_comment.setOnClickListener(null);
            my_rating.setOnRatingBarChangeListener(null);
            my_rating.setIsIndicator(true);
            // If the stored level does not parse as a float, the exception is swallowed and the
            // bar keeps its default rating with no level text.
            try {
                float level = Float.parseFloat(item.getStarLevel());
                my_rating.setRating(level);
                //按照评分显示文字
                initMy_ratingbar_level_tv(level);
            } catch (Exception e) {
            }
        } else {
        	star_comment.setText("数据有误");
        }
	}

	private View initHeaderView() {
		// The header is inflated only once; later calls reuse it but still rebuild both tab items
		// and re-tag the buttons.
		if (headerView == null) {
			headerView = View.inflate(mContext, R.layout.game_comment_fragment_head, null);
		}
		radio_group1 = (RadioGroup) headerView.findViewById(R.id.radio_group1);
		// Each button carries its tab's state object as its tag, which is how onCheckedChanged
		// finds the state to show.
		timeGameCommentTagItem = GameCommentTagItem.getInstance("0");
		comment_time_btn = (RadioButton) headerView.findViewById(R.id.comment_time_btn);
		comment_time_btn.setTag(timeGameCommentTagItem);

		hotGameCommentTagItem = GameCommentTagItem.getInstance("1");
		comment_hot_btn = (RadioButton) headerView.findViewById(R.id.comment_hot_btn);
		comment_hot_btn.setTag(hotGameCommentTagItem);

		radio_group1.setOnCheckedChangeListener(this);
		return headerView;
	}

	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(mContext, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	/**
	 * Gate for paging: cleared while a page is loading or once the list has ended, and set again
	 * by a tab switch or by a retryable failure.
	 */
	boolean canpaging = true;
	/**
	 * Shared empty list handed to the adapter when there is nothing to show yet.
	 */
	List<GameCommentItem> list_null = new ArrayList<GameCommentItem>();
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Paging starts only when the idle list reaches the adapter's count and no page is
			// already in flight.
			if (lastItem >= adapter.getCount()) {
				if (canpaging) {
					new RefreshListTask().execute();
				}
			}
			// Images are refreshed each time scrolling stops, whether or not a page load started.
			adapter.updateAllImg();
			break;
		}
	}
	
	/**
	 * Returns null when the request fails, the server reports a false flag, or parsing throws;
	 * returns a possibly empty list on success, with entries that compileItem rejects left out.
	 * Callers rely on null versus empty to tell a failure from the end of the data.
	 */
	public List<GameCommentItem> getListData(int pageNum, String sortType) {
		List<GameCommentItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("pageNo", "" + pageNum));
			param.add(new BasicNameValuePair("gameId", item.getGameId()));
			param.add(new BasicNameValuePair("sortType", sortType));

			JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/app/game/comment/listPage", param);
			if (resultObj != null) {
				// A false flag shows the server's msg to the user and leaves the result null.
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<GameCommentItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							GameCommentItem item = GameCommentItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void gameStarComment(final float starLevel) {
		// Runs off the UI thread; only a true flag changes local state, and that change is posted
		// to the main thread.
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("gameId", item.getGameId()));
					param.add(new BasicNameValuePair("starLevel", ""+starLevel));
					
					JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/app/game/doStar", param);
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							ToolUtils.showmsg("评分成功");
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									// Marking the item rated and re-running
									// initMy_ratingbar_level_lay switches the header into its
									// locked, already-rated state with the submitted level.
									item.setIsStarCommented("1");
									item.setStarLevel(""+starLevel);
									initMy_ratingbar_level_lay();
								}
							});
						} else {
							ToolUtils.showmsg(resultObj.getString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void addGameComment(final String content) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {
					param.add(new BasicNameValuePair("gameId", item.getGameId()));
					param.add(new BasicNameValuePair("content", content));
					
					JSONObject resultObj = MyHttpClient.executePost("http://www.server.example/app/game/comment/add", param);
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							ToolUtils.showmsg("评论成功");
							// The server echoes the new comment in result; if compileItem returns
							// null the count still rises but no row is inserted.
							final GameCommentItem replyItem = GameCommentItem.compileItem(resultObj.getJSONObject("result"));
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									item.increaseCommentCount();
									try {
										((GameDetailsActivity)getActivity()).setTab_activity_radiogbutton2Text("玩家评论("+item.getCommentCount()+")");
									} catch (Exception e) {
									}
									if (replyItem != null) {
										// The new comment is put at the top of both tabs' data, so
										// it shows whichever tab is checked afterward.
										timeGameCommentTagItem.addOneDataOnTop(replyItem);
										hotGameCommentTagItem.addOneDataOnTop(replyItem);
										adapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							ToolUtils.showmsg(resultObj.getString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class RefreshListTask extends AsyncTask<Void, Void, List<GameCommentItem>> {
		/**
		 * Captured when the task object is created on the UI thread, so a tab switch during the
		 * load cannot redirect the fetch.
		 */
		final GameCommentTagItem tagItem = currentGameCommentTagItem;
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Closing the gate before the request stops further idle scroll events from starting
			// duplicate loads.
			canpaging = false;
		}

		@Override
		protected List<GameCommentItem> doInBackground(Void... urls) {
			// Page and sort type come from the tag item captured when the task was created: "0"
			// for the time tab, "1" for the hot tab, as given in initHeaderView.
			return getListData(tagItem.getPageNo()+1,tagItem.getSortType());
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(List<GameCommentItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// A page fetched for a tab that is no longer current is thrown away; that tab's page
			// number is left unchanged.
			if (tagItem != currentGameCommentTagItem) {
				return;
			}
			if (list != null && list.size() > 0) {
				// The page number advances only after a non-empty page, so a failed page is
				// fetched again with the same number. For example, a tab whose number is 1
				// requests page 2 and moves to 2 only if comments come back.
				currentGameCommentTagItem.increaseCurrentpageNo();
				// A true result from addData keeps paging open; false closes it until the next tab
				// switch.
				if (adapter.addData(list)) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else {
					canpaging = false;
				}
			} else {
				// A failed page, or an empty page while offline, leaves paging enabled so a later
				// scroll retries. An empty page while online is taken as the end of the list.
				if(list == null || !ToolUtils.checkNetworkAvailable()){
					canpaging = true;
				}else{
					canpaging = false;
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return rootview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Whitespace-only text trims to empty and is silently ignored; when offline the text is
		// kept so the user can retry.
		case R.id.send_comment_btn:    //点击发送评论按钮
			String content = comment_content_et.getText().toString().trim();
        	if (content.length() != 0) {
            	if (!ToolUtils.checkNetworkAvailable()) {
                	ToolUtils.showmsg("网络无法连接");
            	} else {
        			addGameComment(content);
        			// Clearing the field fires afterTextChanged, which turns the send button back
        			// to its inactive style.
        			comment_content_et.setText("");
        		}
			}
			break;
		case R.id.forum_lay:	//点击玩家交流按钮
			Intent intent = ForumNewActivity.getStartIntent(mContext,item.getGameId(),item.getName());
			mContext.startActivity(intent);
			break;
		case R.id.star_comment:   //点击确定并提交按钮
			float rating = my_rating.getRating();
        	// A zero rating means the user has not picked any stars yet, so nothing is sent.
        	if (rating == 0) {
            	ToolUtils.showmsg("请先打分");
            	return;
        	}
        	if (!ToolUtils.checkNetworkAvailable()) {
            	ToolUtils.showmsg("网络无法连接");
            	return;
        	}
        	gameStarComment(rating);
			break;
		default:
			break;
		}
	}

	@Override
	public void initFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// pd is only created by showpd, so it can still be null here; the catch absorbs that.
			pd.dismiss();
		} catch (Exception e) {
		}
	}

	public synchronized void showpd() {
		// The dialog is created once and reused; later calls just show it again if it is hidden.
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs always reopens paging, even if the newly checked tab's list had reached
		// its end earlier.
		canpaging = true;
		switch (checkedId) {
		case R.id.comment_time_btn:
			currentGameCommentTagItem = (GameCommentTagItem) comment_time_btn.getTag();
			getListDataByTag(currentGameCommentTagItem);
			break;
		case R.id.comment_hot_btn:
			currentGameCommentTagItem = (GameCommentTagItem) comment_hot_btn.getTag();
			getListDataByTag(currentGameCommentTagItem);
			break;
		default:
			break;
		}
	}

	public void getListDataByTag(final GameCommentTagItem gameCommentTagItem) {
		// A null list means the tab has never loaded successfully, so it is fetched using its
		// current page number; otherwise the cached list is shown at once.
		if (gameCommentTagItem.getList() == null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					gameCommentTagItem.setList(getListData(gameCommentTagItem.getPageNo(), gameCommentTagItem.getSortType()));
					
					MyApp.handler.post(new Runnable() {
						
						@Override
						public void run() {
							// If the fetch failed, the tag keeps a null list, so the next time
							// this tab is selected the load is tried again; meanwhile the adapter
							// shows the empty shared list.
							if (gameCommentTagItem.getList() == null) {
								adapter.setData(list_null);
							} else {
								adapter.setData(gameCommentTagItem.getList());
							}
						}
					});
				}
			});
		} else {
			adapter.setData(gameCommentTagItem.getList());
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Fires only while the listener is attached, that is, before the game has been rated.
		initMy_ratingbar_level_tv(rating);
	}

	public void initMy_ratingbar_level_tv(float rating) {
		if (my_ratingbar_level_lay.getVisibility() == View.GONE) {
    		my_ratingbar_level_lay.setVisibility(View.VISIBLE);
    	}
    	// Ratings fall into five bands by upper bound. For example, 3.5 is above 3 and at most 4,
    	// so it gets the fourth phrase. The same phrase is also written into the comment box,
    	// prefilling the user's comment.
    	if (rating <= 1) {
    		my_ratingbar_level_tv.setText("不是我的菜");
    		comment_content_et.setText("不是我的菜");
    	} else if (rating <= 2) {
    		my_ratingbar_level_tv.setText("勉强可以考虑");
    		comment_content_et.setText("勉强可以考虑");
    	} else if (rating <= 3) {
    		my_ratingbar_level_tv.setText("有礼包就上");
    		comment_content_et.setText("有礼包就上");
    	} else if (rating <= 4) {
    		my_ratingbar_level_tv.setText("我砸了钱的");
    		comment_content_et.setText("我砸了钱的");
    	} else {
    		my_ratingbar_level_tv.setText("这才是真爱");
    		comment_content_et.setText("这才是真爱");
    	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only an exactly empty field counts as empty here, so spaces alone still give the active
		// style even though onClick will not send them.
		if (comment_content_et.getText().toString() == null || 
				comment_content_et.getText().toString().equals("")) {
			send_comment_btn.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.common_f8f8f8_btn_bg));
			send_comment_btn.setTextColor(mContext.getResources().
					getColor(R.color.hint_text_color));
		} else {
			send_comment_btn.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.common_orange_btn_bg));
			send_comment_btn.setTextColor(mContext.getResources().
					getColor(R.color.common_white));
		}
	}
}
