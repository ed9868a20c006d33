/*
 * Shows one forum theme with its paged replies, and lets the user give it an up vote and reply to
 * it with up to four pictures. onCreate fetches the theme into the shared field item on the core
 * thread pool. It then builds the screen on the UI thread through initForumItem and initHead, and
 * only after that loads the first page of replies into the adapter. Further pages load through
 * RefreshListTask when an idle scroll reaches the end of the list, with canpaging preventing
 * overlapping loads. Voting, replying and profile taps all read item, so they depend on that first
 * fetch having succeeded.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.ForumDetailListViewAdapter;
import com.ff.adapter.ForumListViewAdapterNew;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.DealExpression;
import com.ff.utils.ImageUtils;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ToolUtils;
import com.ff.utils.UpMembersLay;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumItem;
import com.sky.mopovip.model.ForumReplyItem;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.AutoAdjustHeightImageView_full_width_with_margin;
import com.sky.mopovip.myview.EditCommentDialogWithPics;
import com.sky.mopovip.myview.NicknameClickSpan;
import com.sky.mopovip.myview.NicknameClickSpanTextview;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	String themeId;
	ListView lv;
	View head;
	/**
	 * Sum of the first visible position and the visible row count from onScroll, compared with
	 * adapter.getCount() to decide whether the end of the list has been reached.
	 */
	int lastItem;
	ImageView icon, lv_iv,shareImg;
	TextView nickname_tv,shareTitleTV,shareContentTV, time_tv, love_tv, comment_number_tv;
	NicknameClickSpanTextview content_tv;
	TextView title_tv;
	View divider_view;
	LinearLayout mMedalsLL;
	private View footerView;
	ImageView love_iv;
	LinearLayout content_iv_lay,shareLay;
	/**
	 * Empty list handed to the adapter in initHead; onCreate later reassigns this field to the
	 * first fetched page and passes that to adapter.addData.
	 */
	List<ForumReplyItem> list = new ArrayList<ForumReplyItem>();
	/**
	 * Highest reply page loaded so far, starting at 1; RefreshListTask requests pageNo + 1 and
	 * increments this only when that page returns at least one reply.
	 */
	int pageNo = 1;
	ForumDetailListViewAdapter adapter;
	ForumItem item;
	/**
	 * Set false while a RefreshListTask runs so that repeated idle scroll events cannot start a
	 * second page load at the same time.
	 */
	boolean canpaging=true;
	EditCommentDialogWithPics editCommentDialog;
	ImageView mPrivilegeIcon;
	/**
	 * Outlives each EditCommentDialogWithPics instance, so a draft's text and picture paths carry
	 * over to the next dialog; submitComment clears it after a successful reply.
	 */
	EditCommentDialogWithPics.StateHolder stateHolder = new EditCommentDialogWithPics.StateHolder();
	/**
	 * Puts the theme id and game name extras that onCreate and initForumItem read, and queues
	 * themeScanReport on the pool at the moment the intent is built, whether or not the activity
	 * is then started.
	 */
	public static Intent getStartIntent(final Context context, final String id,String gameName) {
		Intent intent = new Intent(context, ForumDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("gameName", gameName);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				themeScanReport(id);
			}
		});
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_detail_activity);

		// Without an id extra nothing is fetched and the screen stays on its bare layout.
		themeId = getIntent().getStringExtra("id");
		if (themeId != null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				public void run() {
					// The detail request runs off the UI thread; a null result shows a retry
					// message and the list is never built.
					item = getDetailForumItem(themeId);
					if (item == null) {
						ToolUtils.showmsg("获取失败,请重试");
					} else {
						if (item != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									initForumItem();
									// Replies are fetched only after initForumItem has run,
									// because initHead creates adapter; the result is then posted
									// back to the main handler before addData touches the list.
									MyApp.getInstance().coreThreadPool.execute(new Runnable() {
										public void run() {
											list = getListData(pageNo, themeId);
											MyApp.handler.post(new Runnable() {
												public void run() {
													if (list != null && list.size() > 0) {
														adapter.addData(list);
													}
												}
											});
										}
									});
								}
							});
						}
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Needs item to be loaded already; fills the bottom bar with the up and reply counts as
	 * strings, shows the filled heart when the user's flag is "up", then builds the header and
	 * adapter via initHead.
	 */
	private void initForumItem() {
		TextView maintab_activity_head_middle = (TextView) this.findViewById(R.id.maintab_activity_head_middle);
		maintab_activity_head_middle.setText(getIntent().getStringExtra("gameName"));
		this.findViewById(R.id.maintab_activity_head_right_btn).setVisibility(View.GONE);
		findViewById(R.id.love_lay).setOnClickListener(this);
		findViewById(R.id.comment_lay).setOnClickListener(this);
		lv = (ListView) this.findViewById(R.id.lv);
		love_tv = (TextView) this.findViewById(R.id.love_tv);
		love_iv = (ImageView) this.findViewById(R.id.love_iv);
		love_tv.setText(item.getUpCount());
		if ("up".equals(item.getCommetFlag())) {
			love_iv.setImageResource(R.drawable.love_big_solid);
		}
		comment_number_tv = (TextView) this.findViewById(R.id.comment_number_tv);
		comment_number_tv.setText(item.getReplyCount());
		initHead();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.icon:
			// Tapping the author's avatar opens that user's profile only when the author is not
			// the current user.
			if (!UserInfo.getUserId().equals(item.getUserId())) {
				startActivity(UserInformationActivity.getStartIntent(this, item.getUserId(),item.getNickname(), item.getHeadPic()));
			}
			break;
		case R.id.love_lay:
			final String commetFlag = item.getCommetFlag();
			// Any existing "up" or "down" flag blocks another vote; a null or any other flag lets
			// the request go ahead.
			if (commetFlag != null && ("up".equals(commetFlag) || "down".equals(commetFlag))) {
				ToolUtils.showmsg("您已经顶或踩过了哦");
				break;
			}
			if(!ToolUtils.checkNetworkAvailable()){
				ToolUtils.showmsg("请检查网络");
				break;
			}
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					ClientApi.upDown_doTheme(item.getBlockId(), item.getId(), "up", ForumDetailActivity.this, new ClientApi.ResultListener() {
						public void onSuccessWithBundle(Bundle bundle) {
						}
						public void onSuccess() {
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									// Falls back to 1 when the stored count is not a number; for
									// example, "7" parses to 7 and the new count becomes 8.
									int upCount = 1;
									try {
										int upNum = Integer.parseInt(item.getUpCount());
										upCount = upNum + 1;
									} catch (Exception e) {
										e.printStackTrace();
									}
									item.setCommetFlag("up");
									item.setUpCount(upCount + "");
									love_tv.setText(upCount + "");
									love_iv.setImageResource(R.drawable.love_big_solid);
									// Adds the current user as an up member and redraws that row
									// in the header so the new vote appears without reloading.
									FriendItem upMember = FriendItem.getInstance(UserInfo.getUserId());
									upMember.setHeadPic(UserInfo.getUserInfo().getHead_pic());
									upMember.setNickname(UserInfo.getUserInfo().getNickname());
									item.getUpMembers().add(upMember);
									UpMembersLay.resetUpMembers(head, item);
								}
							});
						}
						public void onFail(String msg) {
							ToolUtils.showmsg(msg);
						}
					});
				}
			});
			break;
		case R.id.comment_lay:
			// Each tap builds a new dialog, kept in editCommentDialog so onActivityResult can
			// forward picker results to it; on success the intent's text and four picture path
			// extras go to submitComment.
			editCommentDialog = new EditCommentDialogWithPics(this, null, stateHolder, new OnResultWithIntent() {
				public void onSuccess(Intent intent) {
					submitComment(ForumDetailActivity.this, intent.getStringExtra("username"), intent.getStringExtra("content"),
							intent.getStringExtra("picPath"),intent.getStringExtra("picPath2"),intent.getStringExtra("picPath3"),intent.getStringExtra("picPath4"));
				}
				public void onError() {
					
				}
			});
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the end of the list is reached
			if (lastItem >= adapter.getCount() && canpaging) {
				new RefreshListTask().execute();
			}
			// Runs on every idle state, whether or not a page load was started.
			adapter.updateAllImg();
			break;
		}
	}

	/**
	 * onPreExecute shows the loading footer and blocks paging, doInBackground fetches pageNo + 1,
	 * and onPostExecute hides the footer and reopens paging in every branch, so an empty or failed
	 * page can be requested again on the next idle scroll at the end.
	 */
	class RefreshListTask extends AsyncTask<Void, Void, List<ForumReplyItem>> {
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			canpaging = false;
		}
		@Override
		protected List<ForumReplyItem> doInBackground(Void... urls) {
			return getListData(pageNo + 1, themeId);
		}
		protected void onProgressUpdate(Integer... progress) {

		}
		@Override
		protected void onPostExecute(List<ForumReplyItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			if (list != null && list.size() > 0) {
				// For example, with pageNo at 2 the task requests page 3, and once page 3 returns
				// rows pageNo becomes 3, so the next request is for page 4.
				pageNo++;
				if (adapter.addData(list)) {
					// The image refresh is posted to the main handler only when addData returns
					// true.
					MyApp.handler.post(new Runnable() {
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				} else {
					canpaging = true;
				}
			} else if(!ToolUtils.checkNetworkAvailable()){
				canpaging = true;
			}else{
				canpaging=true;
			}
		}
	}

	/**
	 * Inflates the header and fills it from item: author, medals, privilege icon, avatar,
	 * pictures, up members, and then the sections chosen by type. It finishes by attaching the
	 * header, the footer and the adapter to the list.
	 */
	public void initHead() {
		head = View.inflate(this, R.layout.forum_detail_activity_head_lv_item, null);
		title_tv = (TextView) head.findViewById(R.id.title_tv);
		divider_view=head.findViewById(R.id.divider_view);
		title_tv.setText(DealExpression.initContent(item.getTitle()));
		nickname_tv = (TextView) head.findViewById(R.id.nickname_tv);
		nickname_tv.setText(item.getNickname());
		LevelUtils.updateNicknameColor(nickname_tv, item.getLevel());
		mMedalsLL=(LinearLayout) head.findViewById(R.id.medals);
		LevelUtils.initMedalsAn(item.getMedals(), this, mMedalsLL, item.getGrowthLevel(), item.getLevel());
		time_tv = (TextView) head.findViewById(R.id.time_tv);
		time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		content_tv = (NicknameClickSpanTextview) head.findViewById(R.id.content_tv);
		icon = (ImageView) head.findViewById(R.id.icon);
		icon.setOnClickListener(this);
		mPrivilegeIcon = (ImageView) head.findViewById(R.id.privilege_icon);
		LevelUtils.initPrivilege(item.getMedals(),mPrivilegeIcon);
		content_iv_lay=(LinearLayout) head.findViewById(R.id.content_iv_lay);
		AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, item.getHeadPic()), icon, true, 144,144, true);
		// Type "4" items show forwardPics and all other types show pics; both are comma-separated,
		// so "a.jpg,b.jpg" yields two 720-pixel image views, each with a 3dp right and bottom
		// margin.
		if("4".equals(item.getType())){
			if(!ToolUtils.isNull(item.getForwardPics())){
				String[] pics=item.getForwardPics().split(",");
				content_iv_lay.removeAllViews();
				content_iv_lay.setVisibility(View.VISIBLE);
				for(int i=0;i<pics.length;i++){
					AutoAdjustHeightImageView_full_width_with_margin iv=new AutoAdjustHeightImageView_full_width_with_margin(this, null);
					iv.setId(R.id.content_iv);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, MyApp.getInstance().getDPsize(3), MyApp.getInstance().getDPsize(3));
					iv.setLayoutParams(lp);
					AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,720,pics[i]), iv, false, 720,720, false);
					content_iv_lay.addView(iv);
				}
			}else{
				content_iv_lay.setVisibility(View.GONE);
			}
		}else{
			if(!ToolUtils.isNull(item.getPics())){
				String[] pics=item.getPics().split(",");
				content_iv_lay.removeAllViews();
				content_iv_lay.setVisibility(View.VISIBLE);
				for(int i=0;i<pics.length;i++){
					AutoAdjustHeightImageView_full_width_with_margin iv=new AutoAdjustHeightImageView_full_width_with_margin(this, null);
					iv.setId(R.id.content_iv);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, MyApp.getInstance().getDPsize(3), MyApp.getInstance().getDPsize(3));
					iv.setLayoutParams(lp);
					AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,720,pics[i]), iv, false, 720,720, false);
					content_iv_lay.addView(iv);
				}
			}else{
				content_iv_lay.setVisibility(View.GONE);
			}
		}
		UpMembersLay.resetUpMembers(head, item);
		shareLay=(LinearLayout) head.findViewById(R.id.share_lay);
		shareTitleTV=(TextView) head.findViewById(R.id.share_title_tv);
		shareContentTV=(TextView) head.findViewById(R.id.share_content_tv);
		shareImg=(ImageView) head.findViewById(R.id.share_iv);
		// Every optional section is hidden first, then the type decides what shows: "1" shows the
		// share card, "4" shows the divider, the title and the forwarded author with content, and
		// any other type shows the title and content, each only when non-blank.
		shareLay.setVisibility(View.GONE);
		divider_view.setVisibility(View.GONE);
		content_tv.setVisibility(View.GONE);
		title_tv.setVisibility(View.GONE);
		if ("1".equals(item.getType())) {
			shareLay.setVisibility(View.VISIBLE);
			ForumListViewAdapterNew.initShareLay(this, item,shareLay,shareImg,shareTitleTV,shareContentTV);
		} else if ("4".equals(item.getType())) {
			divider_view.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText(DealExpression.initContent(item.getTitle()));
			content_tv.setVisibility(View.VISIBLE);
			content_tv.setTag(item.getForwardNickname());
			// The forwarded text starts with the forwarded author's nickname and two spaces; the
			// clickable span covers just that nickname and is coloured red when
			// LevelUtils.isRedName is true for the item's level, otherwise blue.
			String forwardContent = item.getForwardNickname() + "  " + item.getForwardContent();
			NicknameClickSpan myClickSpan = new NicknameClickSpan(MyApp.getInstance().getResources().getColor(LevelUtils.isRedName(item.getLevel()) ? R.color.red : R.color.common_nickname_blue), MyApp.getInstance().getResources().getColor(R.color.common_bg_gray_nickname_or_comment_tv), item.getForwardUserId(),
					item.getForwardNickname(), item.getForwardHeadPic());
			content_tv.setMyClickSpan(myClickSpan);
			SpannableString ss = new SpannableString(forwardContent);
			ss.setSpan(myClickSpan, 0, item.getForwardNickname().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_tv.setText(DealExpression.initContent(forwardContent));
		} else {
			if (!ToolUtils.isBlank(item.getTitle())) {
				title_tv.setVisibility(View.VISIBLE);
				title_tv.setText(DealExpression.initContent(item.getTitle()));
			} else {
				title_tv.setVisibility(View.GONE);
			}
			if (!ToolUtils.isBlank(item.getContent())) {
				content_tv.setVisibility(View.VISIBLE);
				content_tv.setText(DealExpression.initContent(item.getContent()));
			} else {
				content_tv.setVisibility(View.GONE);
			}
		}
		// The header and footer are added before setAdapter, since ListView on older Android
		// versions accepts them only in that order.
		lv.addHeaderView(head);
		adapter = new ForumDetailListViewAdapter(list, lv, this);
		lv.addFooterView(initFooterView());
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
	}

	/**
	 * Inflated once and reused; RefreshListTask toggles its visibility while a page loads.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	/**
	 * Posts the page number, a fixed page size of 12 and the theme id. It returns null when the
	 * request fails, the flag is not "true" or parsing throws. Otherwise it returns a list,
	 * possibly empty, that skips entries for which ForumReplyItem.compileItem returns null.
	 * Callers treat null and empty the same way.
	 */
	public List<ForumReplyItem> getListData(int pageNum, String themeId) {
		List<ForumReplyItem> list = null;
		List<NameValuePair> param = new ArrayList<>();
		try {
			param.add(new BasicNameValuePair("pageNo", pageNum + ""));
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("themeId", themeId));
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-service.example/api/forum/reply/showPageReply", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					JSONArray dynamicArray = resultObj.getJSONObject("result").getJSONArray("results");
					list = new ArrayList<ForumReplyItem>();
					if (dynamicArray != null) {
						for (int i = 0; i < dynamicArray.length(); i++) {
							JSONObject obj = dynamicArray.getJSONObject(i);
							ForumReplyItem item = ForumReplyItem.compileItem(obj);
							if (item != null) {
								list.add(item);
							}
						}
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null when the request fails, the flag is not "true", the result is JSON null or
	 * parsing throws; onCreate treats null as a failed load.
	 */
	private ForumItem getDetailForumItem(String themeId) {
		ForumItem forumItem = null;
		List<NameValuePair> param = new ArrayList<>();
		try {
			param.add(new BasicNameValuePair("themeId", themeId));
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-service.example/api/forum/theme/loadThemeDetailContent", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					if (!resultObj.isNull("result")) {
						JSONObject object = resultObj.getJSONObject("result");
						forumItem = ForumItem.compileItem(object);
					}
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return forumItem;
	}

	/**
	 * Static, so getStartIntent can call it before the activity exists. A "true" flag increments
	 * the click count on the ForumItem instance that getInstance returns for this id; errors are
	 * only printed.
	 */
	public static void themeScanReport(String id) {
		List<NameValuePair> param = new ArrayList<>();
		try {
			param.add(new BasicNameValuePair("themeId", id));
			JSONObject resultObj = MyHttpClient.executePost("http://www.forum-service.example/api/forum/theme/themeScan", param);
			if (resultObj != null) {
				if (resultObj.getString("flag").equals("true")) {
					ForumItem.getInstance(id).increaseClickCount();
				} else {
					resultObj.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the current comment dialog first, so pictures picked from
		// another activity reach it.
		if(editCommentDialog!=null){
			editCommentDialog.OnActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Shows a progress dialog, then on the pool sends a multipart request with the theme id, the
	 * reply text and each non-null picture. On success it updates the reply count and puts the new
	 * reply at the top of the list.
	 */
	public void submitComment(final Context mContext, String nickname, final String content, final String picPath, final String picPath2, final String picPath3, final String picPath4) {
		ToolUtils.showpd(mContext);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			public void run() {
				MultipartEntity param = new MultipartEntity();
				try {
					param.addPart("themeId", new StringBody(item.getId(), Charset.defaultCharset()));
					param.addPart("reply", new StringBody(content, Charset.defaultCharset()));
					// Each non-null path is compressed by ImageUtils, and the file at the returned
					// path is sent; all four pictures share the part name "pics", so they reach
					// the server as one repeated field.
					if (picPath != null) {
						param.addPart("pics", new FileBody(new File(ImageUtils.compressBitmapReturnPath(ForumDetailActivity.this,picPath,"picPath"))));
					}
					if (picPath2 != null) {
						param.addPart("pics", new FileBody(new File(ImageUtils.compressBitmapReturnPath(ForumDetailActivity.this,picPath2,"picPath2"))));
					}
					if (picPath3 != null) {
						param.addPart("pics", new FileBody(new File(ImageUtils.compressBitmapReturnPath(ForumDetailActivity.this,picPath3,"picPath3"))));
					}
					if (picPath4 != null) {
						param.addPart("pics", new FileBody(new File(ImageUtils.compressBitmapReturnPath(ForumDetailActivity.this,picPath4,"picPath4"))));
					}
					JSONObject resultObj = MyHttpClient.executeMultipartPost("http://www.forum-service.example/api/forum/reply/replyFirst", param);
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							// The draft is cleared only on success, so a failed submission keeps
							// the text and pictures for the next dialog.
							stateHolder.historyEdit=null;
							stateHolder.picPath=null;
							stateHolder.picPath2=null;
							stateHolder.picPath3=null;
							stateHolder.picPath4=null;
							final ForumReplyItem replyItem = ForumReplyItem.compileItem(resultObj.getJSONObject("result"));
							// View updates are posted to the main handler because this code runs
							// on a pool thread.
							MyApp.handler.post(new Runnable() {
								public void run() {
									item.increaseReplyCount();
									comment_number_tv.setText(ForumDetailActivity.this.item.getReplyCount());
									if (replyItem != null) {
										adapter.addOneDataOnTop(replyItem);
									}
								}
							});
							// resultValueMap is read inside the posted runnable, so a missing key
							// throws there and is caught there without affecting the reply already
							// added.
							final JSONObject result = resultObj.getJSONObject("result");
							if (result != null) {
								MyApp.handler.post(new Runnable() {
									public void run() {
										try {
											NotificationUtils.addReturnMethod(result.getJSONObject("resultValueMap"), mContext);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							ToolUtils.showmsg(resultObj.getString("msg"));
						}
					} else {
						ToolUtils.showmsg("提交失败,请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToolUtils.showmsg("提交失败,请重试");
				}
				// Sits after the try/catch, so the progress dialog closes after success, a server
				// error and an exception alike.
				ToolUtils.dismissDialog();
			}
		});
	}
}
