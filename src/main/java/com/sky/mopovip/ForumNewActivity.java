/*
 * Shows one game's forum board. onCreate starts initSoftList, which fetches the board detail on
 * MyApp's core thread pool and then, on MyApp.handler, builds a list with a header (tag radio
 * buttons, up to three notice rows, a follow button) and a loading footer. Choosing a tag goes
 * through onCheckedChanged to getListDataByTag, which reuses the ForumTagItem's cached list or
 * fetches its first page with getListData; going idle at the end of the list runs RefreshListTask
 * for the next page. The fields forumDetailItem, labelList, currentForumTagItem and canpaging are
 * shared between these background tasks and the main thread. A thread posted from
 * EditForumActivity comes back through onActivityResult and is put on top of both its tag's cache
 * and the ALL cache.
 */
package com.sky.mopovip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.adapter.ForumListViewAdapterNew;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.service.IMChatService;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumDetailItem;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.ForumTagItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.EditCommentDialogWithPics;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForumNewActivity extends MyBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		RadioGroup.OnCheckedChangeListener {
	ListView lv;
	ForumListViewAdapterNew adapter;
	Button fail_btn;
	private View headView;
	ImageView big_iv;
	RadioButton radio_btn1;
	RadioButton radio_btn2;
	RadioButton radio_btn3;
	RadioButton radio_btn4;
	RadioButton radio_btn5;
	RadioButton radio_btn6;
	RadioButton radio_btn7;
	RadioButton radio_btn8;
	RadioButton radio_btn9;
	RadioGroup radio_group1;
	RadioGroup radio_group2;
	LinearLayout inform_layout;
	ProgressDialog pd;
	List<ForumTagItem> labelList;
	/**
	 * Empty list handed to the adapter at start and after a failed tag fetch, so the list shows no
	 * rows rather than the previous tag's rows.
	 */
	List<ForumItem> list_null = new ArrayList<ForumItem>();
	/**
	 * Tag whose posts are on screen; RefreshListTask compares against it to drop pages that arrive
	 * after the user switched tags.
	 */
	ForumTagItem currentForumTagItem;
	public static final String ALL = "all";
	public static final String HUODONG = "huodong";
	public static final String JINGHUA = "jinghua";
	/**
	 * Matched against the result code, not the request code, in onActivityResult.
	 */
	public final static int PUBLISHDYNAMICSUCESS = 1491;
	Button maintab_activity_head_right_btn;
	private View footerView;
	/**
	 * Adapter position one past the last visible row, as set by onScroll; it counts the header
	 * row, so with one header and adapter.getCount() of 12, showing positions 0 to 11 gives 12 and
	 * already passes the paging check.
	 */
	int lastItem;
	SoftItem softItem;

	String gameId;
	String gameName;
	ProgressBar loading_progressBar;
	RelativeLayout net_err_lay;
	ForumDetailItem forumDetailItem;

	EditCommentDialogWithPics editCommentDialog;

	/**
	 * Puts gameId and gameName under the keys onCreate reads back; both feed the title, the cached
	 * SoftItem and every request.
	 */
	public static Intent getStartIntent(Context mContext, String gameId,
			String gameName) {
		Intent intent = new Intent(mContext, ForumNewActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("gameName", gameName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forum_new_activity);
		gameName = this.getIntent().getStringExtra("gameName");
		gameId = this.getIntent().getStringExtra("gameId");
		softItem = SoftItem.getInstance(gameId);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		title.setText(gameName);

		maintab_activity_head_right_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setVisibility(View.VISIBLE);
		// The right button stays blank and transparent until initHeadView gives it the follow or
		// unfollow label once the detail has loaded.
		maintab_activity_head_right_btn.setText("");
		maintab_activity_head_right_btn
				.setBackgroundResource(R.drawable.transparency_drawable);

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		net_err_lay = (RelativeLayout) findViewById(R.id.net_err_lay);

		fail_btn = (Button) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		findViewById(R.id.send_forum_btn).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setVerticalScrollBarEnabled(false);
		// The list and bottom bar are only made visible once this detail fetch succeeds.
		initSoftList();
	}

	/**
	 * The view is inflated once and reused, but the lookups, listeners and label fetch run again
	 * on each call. forumDetailItem must be non-null here because its picture and attention flag
	 * are read directly.
	 */
	private View initHeadView() {
		if (headView == null) {
			headView = View.inflate(this, R.layout.forum_new_activity_head,
					null);
		}
		inform_layout = (LinearLayout) headView
				.findViewById(R.id.inform_layout);
		radio_group1 = (RadioGroup) headView.findViewById(R.id.radio_group1);
		radio_btn1 = (RadioButton) radio_group1.findViewById(R.id.radio_btn1);
		radio_btn2 = (RadioButton) radio_group1.findViewById(R.id.radio_btn2);
		radio_btn3 = (RadioButton) radio_group1.findViewById(R.id.radio_btn3);
		radio_btn4 = (RadioButton) radio_group1.findViewById(R.id.radio_btn4);
		radio_group1.setOnCheckedChangeListener(this);

		radio_group2 = (RadioGroup) headView.findViewById(R.id.radio_group2);
		radio_btn5 = (RadioButton) radio_group2.findViewById(R.id.radio_btn5);
		radio_btn6 = (RadioButton) radio_group2.findViewById(R.id.radio_btn6);
		radio_btn7 = (RadioButton) radio_group2.findViewById(R.id.radio_btn7);
		radio_btn8 = (RadioButton) radio_group2.findViewById(R.id.radio_btn8);
		radio_btn9 = (RadioButton) radio_group2.findViewById(R.id.radio_btn9);
		radio_group2.setOnCheckedChangeListener(this);
		headView.findViewById(R.id.forum_new_qunliao_lay)
				.setOnClickListener(this);
		headView.findViewById(R.id.gifts_lay).setOnClickListener(this);

		big_iv = (ImageView) headView.findViewById(R.id.big_iv);
		big_iv.setOnClickListener(this);
		AsyncListIconLoader.getInstance(this)
				.loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(this, 720,
								forumDetailItem.getBlockPic()), big_iv, false,
						720, 720, false);

		// Only "1" counts as followed; any other value, including null, shows the follow label.
		if ("1".equals(forumDetailItem.getIsAttention())) {
			maintab_activity_head_right_btn.setText("取消关注");
		} else {
			maintab_activity_head_right_btn.setText("关注");
		}
		maintab_activity_head_right_btn.setOnClickListener(this);
		// Must come after the adapter exists, because the click inside it runs onCheckedChanged,
		// which can call adapter.setData at once when the ALL tag already has a cached list;
		// initSoftList creates the adapter before adding this header.
		initCommonHeadLabelName();
		initHeadLabelNameListData();
		return headView;
	}

	public void initInform(List<ForumItem> headTipsList) {
		// A null or empty list leaves the notice layout untouched. Rows are appended, at most
		// three, and each clickable row carries its ForumItem as a tag for onClick.
		if (headTipsList != null && headTipsList.size() != 0) {
			inform_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < headTipsList.size() && i < 3; i++) {
				ForumItem item = headTipsList.get(i);
				View v = View.inflate(this,
						R.layout.forum_activity_head_inform_lay, null);
				View itembody = v.findViewById(R.id.itembody);
				itembody.setOnClickListener(this);
				itembody.setTag(item);
				TextView content_tv = (TextView) v
						.findViewById(R.id.content_tv);
				content_tv.setText(item.getTitle());
				inform_layout.addView(v, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
		}
	}

	public void initSoftList() {
		// Hides the error layout so the fail_btn retry starts from the loading state.
		loading_progressBar.setVisibility(View.VISIBLE);
		net_err_lay.setVisibility(View.GONE);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the pool thread; all view work is posted back to MyApp.handler below.
				forumDetailItem = getDetailData(gameId);
				MyApp.handler.post(new Runnable() {
					public void run() {
						loading_progressBar.setVisibility(View.GONE);
						// Null covers a missing response, a flag other than "true", a parse
						// failure and an exception, as getDetailData returns null for each.
						if (forumDetailItem == null) {
							net_err_lay.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							findViewById(R.id.bottom_lay).setVisibility(
									View.VISIBLE);
							adapter = new ForumListViewAdapterNew(list_null, lv,
									ForumNewActivity.this, gameName, false);
							lv.addHeaderView(initHeadView());
							lv.addFooterView(initFooterView());
							lv.setAdapter(adapter);
							lv.setOnScrollListener(ForumNewActivity.this);
							initHeadTipsListData();
						}
					}
				});
			}
		});
	}

	/**
	 * Loads the HUODONG tag's current page into its shared ForumTagItem and shows its first three
	 * entries as notices. Because the label is HUODONG, getListData never shows the empty-board
	 * message for this call.
	 */
	public void initHeadTipsListData() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final ForumTagItem forumTagItem = ForumTagItem
						.getInstance(HUODONG);
				forumTagItem.setList(getListData(forumTagItem.getPageNo(),
						HUODONG));
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						initInform(forumTagItem.getList());
					}
				});
			}
		});

	}

	/**
	 * Blocking POST, so callers run it off the main thread. It sends pageNo, a page size of 12,
	 * gameId and labelName. It returns null when there is no response, when flag is not "true", or
	 * when an exception is thrown before the list is created; null shows errorMsg, which is the
	 * server's msg when one came back.
	 */
	public List<ForumItem> getListData(int pageNum, String labelName) {
		List<ForumItem> list = null;
		String errorMsg = "获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", "" + pageNum));
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("gameId", gameId));
			param.add(new BasicNameValuePair("labelName", labelName));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app-server.example/app/forum/theme/listPage",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONObject("result")
							.getJSONArray("results");
					// Created before the loop so a successful response with no rows returns an
					// empty list rather than null; RefreshListTask relies on that to tell the end
					// of the data from a failure. If parsing throws after this point, the rows
					// gathered so far are returned.
					list = new ArrayList<ForumItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ForumItem item = ForumItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			ToolUtils.showmsg(errorMsg);
		} else if (currentForumTagItem != null && !HUODONG.equals(labelName)
				&& pageNum == 1) {
			if (list.size() == 0) {
				ToolUtils.showmsg("此版块下还没有帖子,快来发帖吧!");
			}
		}
		return list;
	}

	/**
	 * Tags the "all" button with the shared ALL ForumTagItem and clicks it, so the selection
	 * handler loads the first list as soon as the header is built.
	 */
	public void initCommonHeadLabelName() {
		ForumTagItem forumTagItem = ForumTagItem.getInstance(ALL);
		forumTagItem.setLabelName("全部");
		RadioButton radio_btn_all = (RadioButton) headView
				.findViewById(R.id.radio_btn_all);
		radio_btn_all.setTag(forumTagItem);
		radio_btn_all.performClick();
		radio_btn_all.setText(forumTagItem.getLabelName());
	}

	/**
	 * Fetches the label names off the main thread and then fills the buttons in order: entries 0
	 * to 3 go to the first group, 4 to 8 to the second group, which is shown only when a fifth
	 * label exists. Entries from the tenth on get no button, and a null list leaves every button
	 * as the layout defines it.
	 */
	public void initHeadLabelNameListData() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				labelList = ForumNewActivity.getLabelNameListData();
				MyApp.handler.post(new Runnable() {

					@Override
					public void run() {
						if (labelList != null) {
							for (int i = 0; i < labelList.size(); i++) {
								switch (i) {
								case 0:
									radio_btn1.setVisibility(View.VISIBLE);
									radio_btn1.setTag(labelList.get(i));
									radio_btn1.setText(labelList.get(i)
											.getLabelName());
									break;
								case 1:
									radio_btn2.setVisibility(View.VISIBLE);
									radio_btn2.setTag(labelList.get(i));
									radio_btn2.setText(labelList.get(i)
											.getLabelName());
									break;
								case 2:
									radio_btn3.setVisibility(View.VISIBLE);
									radio_btn3.setTag(labelList.get(i));
									radio_btn3.setText(labelList.get(i)
											.getLabelName());
									break;
								case 3:
									radio_btn4.setVisibility(View.VISIBLE);
									radio_btn4.setTag(labelList.get(i));
									radio_btn4.setText(labelList.get(i)
											.getLabelName());
									break;
								case 4:
									radio_group2.setVisibility(View.VISIBLE);
									radio_btn5.setVisibility(View.VISIBLE);
									radio_btn5.setTag(labelList.get(i));
									radio_btn5.setText(labelList.get(i)
											.getLabelName());
									break;
								case 5:
									radio_group2.setVisibility(View.VISIBLE);
									radio_btn6.setVisibility(View.VISIBLE);
									radio_btn6.setTag(labelList.get(i));
									radio_btn6.setText(labelList.get(i)
											.getLabelName());
									break;
								case 6:
									radio_group2.setVisibility(View.VISIBLE);
									radio_btn7.setVisibility(View.VISIBLE);
									radio_btn7.setTag(labelList.get(i));
									radio_btn7.setText(labelList.get(i)
											.getLabelName());
									break;
								case 7:
									radio_group2.setVisibility(View.VISIBLE);
									radio_btn8.setVisibility(View.VISIBLE);
									radio_btn8.setTag(labelList.get(i));
									radio_btn8.setText(labelList.get(i)
											.getLabelName());
									break;
								case 8:
									radio_group2.setVisibility(View.VISIBLE);
									radio_btn9.setVisibility(View.VISIBLE);
									radio_btn9.setTag(labelList.get(i));
									radio_btn9.setText(labelList.get(i)
											.getLabelName());
									break;
								}
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Static and without parameters; unlike getListData, the labels come as an array directly
	 * under "result". A successful empty result still shows the empty-board message.
	 */
	public static List<ForumTagItem> getLabelNameListData() {
		List<ForumTagItem> list = null;
		String errorMsg = "获取失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app-server.example/app/forum/theme/listPageLabelName",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray array = resultObj.getJSONArray("result");
					list = new ArrayList<ForumTagItem>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ForumTagItem item = ForumTagItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					errorMsg = resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			ToolUtils.showmsg(errorMsg);
		} else if (list.size() == 0) {
			ToolUtils.showmsg("此版块下还没有帖子,快来发帖吧!");
		}
		return list;
	}

	/**
	 * Returns null both when the server flag is not "true" (after showing its msg) and when
	 * compileItem yields null (with no message).
	 */
	public ForumDetailItem getDetailData(String gameId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app-server.example/app/forum/theme/loadBlockDetail",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONObject obj = resultObj.getJSONObject("result");
					ForumDetailItem item = ForumDetailItem.compileItem(obj);
					if (item != null) {
						return item;
					}
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records the position; the paging decision waits for the idle state in
		// onScrollStateChanged.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滚到底部时加载下一页
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			// Runs on every idle, whether or not a page was requested.
			adapter.updateAllImg();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflated once; RefreshListTask shows it while a page loads and hides it again in
	 * onPostExecute.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	/**
	 * 标题这里的返回--
	 */
	public void head_left_click(View v) {
		this.finish();
	}

	@Override
	public void submitComment(Context mContext, String name, String content) {

	}

	@Override
	public void submitComment(Context mContext, String modelId, String content,
			final String path1, final String path2, final String path3,
			final String path4) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any exception, such as missing extras or a bad JSON result, is printed and the post is
		// not inserted.
		switch (resultCode) {
		case PUBLISHDYNAMICSUCESS:
			try {
				JSONObject resultObj = new JSONObject(
						data.getStringExtra("result"));
				String labelId = data.getStringExtra("labelId");
				ForumItem item = ForumItem.compileItem(resultObj
						.getJSONObject("result"));
				if (item != null) {
					ForumTagItem tagItem = ForumTagItem.getInstance(labelId);
					// The new post is put at the top of both the chosen tag's cache and the ALL
					// cache, so either list shows it without a refetch.
					tagItem.addOneDataOnTop(item);
					ForumTagItem.getInstance(ALL).addOneDataOnTop(item);
					if (adapter != null) {
						// Checking the matching button runs onCheckedChanged, which shows that
						// tag's list with the new post on top.
						radioGroupCheckByLabelName(labelId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Every result, including PUBLISHDYNAMICSUCESS ones, is also passed on to the adapter's
		// comment dialog when it has one.
		if (adapter != null && adapter.editCommentDialog != null) {
			adapter.editCommentDialog.OnActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支持点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn:
			// Ignored until the detail has loaded, because attentionGame and its label update read
			// forumDetailItem.
			if (forumDetailItem != null) {
				showpd();
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						attentionGame();
						pd.dismiss();
					}
				});
			}
			break;
		case R.id.itembody:
			final ForumItem tag = (ForumItem) v.getTag();
			break;
		case R.id.send_forum_btn:
			// Request code 1; labelList may still be null if the label fetch has not finished or
			// failed.
			this.startActivityForResult(EditForumActivity.getStartIntent(this,
					"forum", gameId, labelList), 1);
			break;
		case R.id.big_iv:
			if (softItem != null) {
				Intent intent = NewGameDetailActivity.getStartIntent(this,
						softItem.getId(), softItem.getName());
				startActivity(intent);
			}
			break;
		case R.id.forum_new_qunliao_lay:
			// The chat is joined only when both intent extras and the cached SoftItem are present.
			if (gameId != null && gameName != null && softItem != null) {
				IMChatService.joinGameChat(UserInfo.getUserInfo().getUser_id(),
						gameId);
				Intent groupchatIntent = GroupChatActivity.getStartIntent(this,
						2, gameId, gameName, softItem.getPic());
				startActivity(groupchatIntent);
			}
			break;
		case R.id.gifts_lay:
			// A null, empty or "0" gift count shows the no-gifts message instead of opening the
			// list.
			if (!ToolUtils.isNull(softItem.getGiftCount())
					&& !"0".equals(softItem.getGiftCount())) {
				Intent intent = GiftsGameListActivity.getStartIntent(this,
						gameId);
				startActivity(intent);
			} else {
				ToolUtils.showmsg("该游戏暂无礼包");
			}
			break;
		case R.id.fail_btn:
			initSoftList();
			break;
		}
	}

	/**
	 * 下面是标签点击
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any tag change re-enables paging, since the previous tag may have reached its end.
		canpaging = true;
		switch (checkedId) {
		case R.id.radio_btn1:
			currentForumTagItem = (ForumTagItem) radio_btn1.getTag();
			getListDataByTag(currentForumTagItem);
			// The two groups act as one set of choices: picking in one clears the other. The
			// listener is detached first because clearCheck reports a change to this handler,
			// which would otherwise run again for the cleared group.
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn2:
			currentForumTagItem = (ForumTagItem) radio_btn2.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn3:
			currentForumTagItem = (ForumTagItem) radio_btn3.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn4:
			currentForumTagItem = (ForumTagItem) radio_btn4.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn5:
			currentForumTagItem = (ForumTagItem) radio_btn5.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn6:
			currentForumTagItem = (ForumTagItem) radio_btn6.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn7:
			currentForumTagItem = (ForumTagItem) radio_btn7.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn8:
			currentForumTagItem = (ForumTagItem) radio_btn8.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn9:
			currentForumTagItem = (ForumTagItem) radio_btn9.getTag();
			getListDataByTag(currentForumTagItem);
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		case R.id.radio_btn_all:
			// For the "all" button the tag is read from the group's child at index 1, not from
			// radio_btn_all itself.
			currentForumTagItem = (ForumTagItem) group.getChildAt(1).getTag();
			getListDataByTag(currentForumTagItem);
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
	}

	/**
	 * Clears both groups with their listeners detached, then checks the button whose position in
	 * labelList holds labelId. Example: a match at index 5 checks radio_btn6 in the second group.
	 * Because the listeners are attached again first, that check runs onCheckedChanged and loads
	 * the tag. With no match, or a match at index 9 or later, nothing is checked and
	 * currentForumTagItem keeps its old value.
	 */
	public void radioGroupCheckByLabelName(String labelId) {
		radio_group1.setOnCheckedChangeListener(null);
		radio_group1.clearCheck();
		radio_group1.setOnCheckedChangeListener(this);
		radio_group2.setOnCheckedChangeListener(null);
		radio_group2.clearCheck();
		radio_group2.setOnCheckedChangeListener(this);
		for (int i = 0; labelList != null && i < labelList.size(); i++) {
			try {
				if (labelList.get(i).getId().equals(labelId)) {
					switch (i) {
					case 0:
						radio_group1.check(R.id.radio_btn1);
						break;
					case 1:
						radio_group1.check(R.id.radio_btn2);
						break;
					case 2:
						radio_group1.check(R.id.radio_btn3);
						break;
					case 3:
						radio_group1.check(R.id.radio_btn4);
						break;
					case 4:
						radio_group2.check(R.id.radio_btn5);
						break;
					case 5:
						radio_group2.check(R.id.radio_btn6);
						break;
					case 6:
						radio_group2.check(R.id.radio_btn7);
						break;
					case 7:
						radio_group2.check(R.id.radio_btn8);
						break;
					case 8:
						radio_group2.check(R.id.radio_btn9);
						break;
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Shows the progress dialog and either shows the tag's cached list at once or fetches its
	 * current page. A failed fetch leaves the tag's list null, so choosing the tag again retries.
	 */
	public void getListDataByTag(final ForumTagItem forumTagItem) {
		showpd();
		if (forumTagItem.getList() == null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					forumTagItem
							.setList(getListData(forumTagItem.getPageNo(),
									currentForumTagItem.getId()));
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							if (forumTagItem.getList() != null) {
								adapter.setData(forumTagItem.getList());
							} else {
								// 数据提示错误
								adapter.setData(list_null);
							}
						}
					});
				}
			});
		} else {
			adapter.setData(forumTagItem.getList());
			pd.dismiss();
		}
	}

	/**
	 * Blocking and run from the pool thread by onClick; each view change is posted to
	 * MyApp.handler. On success the attention flag flips: "1" becomes "0", and any other value
	 * becomes "1".
	 */
	public void attentionGame() {
		String errorMsg = "操作失败请重试";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("gameId", gameId));
			JSONObject resultObj = MyHttpClient.executePost(
					"http://www.app-server.example/app/gameGift/attention",
					param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					MyApp.handler.post(new Runnable() {
						@Override
						public void run() {
							String oldState = forumDetailItem.getIsAttention();
							String newState;
							if ("1".equals(oldState)) {
								newState = "0";
							} else {
								newState = "1";
							}
							forumDetailItem.setIsAttention(newState);
							// This local softItem is the cached copy from getItemFromCache, not
							// the field set in onCreate.
							SoftItem softItem = SoftItem
									.getItemFromCache(gameId);
							if (softItem != null) {
								softItem.setIsAttention(newState);
							}
							if ("1".equals(forumDetailItem.getIsAttention())) {
								maintab_activity_head_right_btn.setText("取消关注");
								ToolUtils.addAttentionGameSetting(softItem);
							} else {
								maintab_activity_head_right_btn.setText("关注");
								ToolUtils.removeAttentionGameSetting(softItem);
							}
						}
					});
					// An optional result object is handed to NotificationUtils on the main thread;
					// the request itself has already succeeded at this point.
					if (!resultObj.isNull("result")) {
						final JSONObject jsonObject = resultObj
								.getJSONObject("result");
						if (jsonObject != null) {
							MyApp.handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										NotificationUtils.addReturnMethod(
												jsonObject,
												ForumNewActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} else {
					ToolUtils.showmsg(resultObj.getString("msg"));
				}
			} else {
				// Shown only when no response came back; a thrown exception is printed without a
				// message.
				ToolUtils.showmsg(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Refreshes the rows and the follow label after returning from other screens.
		// forumDetailItem may still be null while the first detail fetch runs, and the catch then
		// leaves the label as it is.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			if ("1".equals(forumDetailItem.getIsAttention())) {
				maintab_activity_head_right_btn.setText("取消关注");
			} else {
				maintab_activity_head_right_btn.setText("关注");
			}
		} catch (Exception ex) {
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed.
		if (pd != null) {
			pd.dismiss();
		}
		// Called here so the shared ForumTagItem instances reached through getInstance are handed
		// to destryItems when this board closes.
		ForumTagItem.destryItems();
		super.onDestroy();
	}

	/**
	 * Creates the dialog once and reuses it; it is shown only when not already showing, so quick
	 * tag switches don't stack dialogs.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "请稍候...", false, false,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	// 请求网络的开关
	boolean canpaging = true;

	// AsyncTask分页请求
	class RefreshListTask extends AsyncTask<Void, Void, List<ForumItem>> {
		/**
		 * Tag captured when the task is created; onPostExecute discards the page if the selection
		 * changed by then.
		 */
		final ForumTagItem tagItem = currentForumTagItem;

		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			// Cleared before the request so further idle events can't start another task until
			// this one settles the flag.
			canpaging = false;
		}

		@Override
		protected List<ForumItem> doInBackground(Void... urls) {
			// Requests the page after the one already loaded for the tag captured when the task
			// was created.
			return getListData(
					tagItem.getPageNo() + 1,
					tagItem.getId());
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(List<ForumItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// A page for a tag that is no longer selected is dropped and canpaging is left as it
			// is; the tag switch already set it true.
			if (tagItem != currentForumTagItem) {
				return;
			}
			if (list != null && list.size() > 0) {
				// The page number is only advanced when rows arrive, so a failed or empty fetch
				// requests the same page again next time.
				tagItem.increaseCurrentpageNo();
				// A false return from addData ends paging for this tag. The image refresh is
				// posted to MyApp.handler rather than run inline.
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
			} else {// 网络不可用说明就是由于网络了
				// A failed page, or an empty page with no network, keeps paging on so a later
				// scroll retries. An empty page with the network up is taken as the end of the list.
				if (list == null || !ToolUtils.checkNetworkAvailable()) {
					canpaging = true;
				} else {
					canpaging = false;
				}
			}
		}

	}

}
