/*
 * Shows one activity-theme post as a list header (title, author with medals, HTML body, pictures
 * and the row of likers) above a paged list of replies, and lets the user like the post or reply
 * with up to four pictures. The post arrives as a JSON string in the start intent and is parsed
 * into item, which nearly every method then reads. Network calls run on MyApp's core thread pool,
 * and any step that touches views is posted back through MyApp.handler. Paging is driven by scroll
 * events and shares pageNo, canpaging, the adapter and the footer view with RefreshListTask.
 * initHead must run before the first page is requested, because it creates the adapter that the
 * loader's callback fills.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.adapter.ActivityThemeDetailListViewAdapter;
import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovip.model.ActivityThemeReplyItem;
import com.sky.mopovip.model.FriendItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.myview.AutoAdjustHeightImageView_full_width_with_margin;
import com.sky.mopovip.myview.EditCommentDialogWithPics;
import com.sky.mopovip.myview.MyViewGroup;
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

/**
 * The same instance handles clicks on the avatar, the liker names and the like and comment bars,
 * and it also drives paging through list scroll events.
 */
public class ActivityThemeDetailActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {


	ListView lv ;
	TextView love_tv ;
	ImageView love_iv;
	TextView comment_number_tv;
	ActivityThemeItem item ;
	View head;
	ImageView icon ;
	TextView title_tv;
	TextView nickname_tv;
	TextView time_tv;
	TextView content_tv;
	LinearLayout up_members_lay;
	MyViewGroup up_members_grouplay;
	ImageView mPrivilegeIcon ;
	LinearLayout mMedalsLL ;

	ActivityThemeDetailListViewAdapter adapter ;
	LinearLayout content_iv_lay;
	
	
	/**
	 * Starts as the list handed to the adapter in initHead; the first-page loader in onCreate then
	 * reassigns this field to whatever getListData returned, which may be null.
	 */
	List<ActivityThemeReplyItem> list = new ArrayList<ActivityThemeReplyItem>();
	/**
	 * Number of the last page loaded; RefreshListTask asks for pageNo + 1 and increments this only
	 * after a non-empty page arrives.
	 */
	int pageNo =1 ;
	Bitmap bigBitmap ;
	/**
	 * One draft holder shared by every comment dialog opened here, so unsent text and pictures
	 * survive closing the dialog; submitComment clears it after a successful post.
	 */
	EditCommentDialogWithPics.StateHolder stateHolder = new EditCommentDialogWithPics.StateHolder();
	
	/**
	 * The extra may be a full JSON object or just an id. For the view report, JSON such as
	 * {"id":"42",...} yields "42", and a bare "42" is sent as is. The report is queued when the
	 * intent is built, even if it is never started.
	 */
	public static Intent getStartIntent(Context c , String entityJsonStr,String title){
		Intent intent = new Intent(c, ActivityThemeDetailActivity.class);
		intent.putExtra("entityJsonStr", entityJsonStr);
		intent.putExtra("gameName", title);
		String tmpId = entityJsonStr;
		if(GsonUtil.isJson(entityJsonStr)){
			tmpId = GsonUtil.getNodeAsString(entityJsonStr, "id");
		}
		// A final copy is needed so the anonymous Runnable can capture the id.
		final String id = tmpId;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				activityThemeScanReport(id);
			}
		});
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail_activity);
		
		item = GsonUtil.toObject(getIntent().getStringExtra("entityJsonStr"), ActivityThemeItem.class);
		
		TextView maintab_activity_head_middle = 
				(TextView)findViewById(R.id.maintab_activity_head_middle);
		maintab_activity_head_middle.setText(getIntent().getStringExtra("gameName"));
		findViewById(R.id.maintab_activity_head_right_btn).setVisibility(View.GONE);
		findViewById(R.id.love_lay).setOnClickListener(this);
		findViewById(R.id.comment_lay).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		love_tv = (TextView) findViewById(R.id.love_tv);
		love_iv = (ImageView) findViewById(R.id.love_iv);
		// Like and reply counts are kept as strings, exactly as the server sent them.
		love_tv.setText(item.getUpCount());
		if("up".equals(item.getCommetFlag())){
			//已经点过赞了
			love_iv.setImageResource(R.drawable.love_big_solid);
		}
		comment_number_tv = (TextView) findViewById(R.id.comment_number_tv);
		comment_number_tv.setText(item.getReplyCount());

		// Creates the header, footer and adapter; it must come before the loader below, whose
		// callback calls adapter.addData.
		initHead();
		// Blocks scroll-triggered paging until the first page has been handled; the callback turns
		// it back on whether the load succeeded or not.
		canpaging = false;
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				list = getListData(pageNo);
				
				// Adapter changes must happen on the UI thread, so the result is posted to the
				// main handler.
				MyApp.handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(list != null){
							if(list.size()>0) {
								adapter.addData(list);
							}
						}
						canpaging = true;
					}
				});
			}
		});
	}


	/**
	 * Kept in a field so onActivityResult can pass picture-picker results on to the open dialog.
	 */
	EditCommentDialogWithPics editCommentDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			
			// Tapping your own avatar does nothing; only other users open a profile page.
			if(!UserInfo.getUserId().equals(item.getUserId())){
				startActivity(UserInformationActivity.getStartIntent(this, item.getUserId(),item.getNickname(),item.getHeadPic()));
			}
			break;
		case R.id.textView1:
			//点赞人
			FriendItem userItem = (FriendItem) v.getTag();
			if(!UserInfo.getUserId().equals(userItem.getUserId())){
				startActivity(UserInformationActivity.getStartIntent(this, userItem.getUserId(),userItem.getNickname(),userItem.getHeadPic()));
			}
			break;
		case R.id.love_lay:
			//点赞
			String commetFlag = item.getCommetFlag();
			// A post already marked "up" cannot be liked again from this screen.
			if(commetFlag!=null && "up".equals(commetFlag)){
				//已经点过赞了
				ToolUtils.showmsg("您已经赞过了哦");
				return;
			}
			if(!ToolUtils.checkNetworkAvailable()){
				ToolUtils.showmsg("请检查网络");
				return;
			}
			// If the stored count does not parse, the new count falls back to 1; "12" becomes 13
			// and "" becomes 1.
			int upCount = 1;
			try {
				upCount = Integer.parseInt(item.getUpCount())+1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Local state and the UI change before the server answers; a failure reply only shows
			// the server's message and leaves these changes in place.
			item.setCommetFlag("up");
			item.setUpCount(""+upCount);
			love_tv.setText(""+upCount);
			love_iv.setImageResource(R.drawable.love_big_solid);
			
			// Adds the current user to the likers and rebuilds the names row so the new like shows
			// at once.
			FriendItem upMember = FriendItem.getInstance(UserInfo.getUserId());
			upMember.setHeadPic(UserInfo.getUserInfo().getHead_pic());
			upMember.setNickname(UserInfo.getUserInfo().getNickname());
			item.getUpMembers().add(upMember);
			resetUpMembers(head);
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try {
						param.add(new BasicNameValuePair("blockId", item.getBlockId()));
						param.add(new BasicNameValuePair("fromId", item.getId()));
						param.add(new BasicNameValuePair("action", "up"));
						
						
						JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/api/upDown/doActivetyTheme",param);
						if(resultObj!=null){
							if(!"true".equals(resultObj.getString("flag"))){
								ToolUtils.showmsg(resultObj.getString("msg"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.comment_lay:
			//评论
			editCommentDialog = new EditCommentDialogWithPics(ActivityThemeDetailActivity.this, null,stateHolder ,new OnResultWithIntent() {
				
				@Override
				public void onSuccess(Intent result) {
					submitComment(ActivityThemeDetailActivity.this ,result.getStringExtra("username"), result.getStringExtra("content"),
							result.getStringExtra("picPath"),result.getStringExtra("picPath2"),result.getStringExtra("picPath3"),result.getStringExtra("picPath4"));
				}
				
				@Override
				public void onError() {
					
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * 滚动到列表底部时加载更多数据（翻页）
	 */
	int lastItem;
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		lastItem = arg1 + arg2;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		switch (arg1) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
			// Loads the next page once the visible end reaches the adapter's count and no load is
			// running; with 12 replies, for example, this fires once lastItem reaches 12.
			if (lastItem >= adapter.getCount() && canpaging){
				new RefreshListTask().execute();
			}
			// Refreshes row images every time scrolling stops, whether or not a page load starts.
			adapter.updateAllImg();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
			break;
		default:
			break;
		}

	}

	/**
	 * Fills the header from item and wires up the list. Header and footer are added before
	 * setAdapter, because ListView on older Android versions rejects headers added after an
	 * adapter is set.
	 */
	public void initHead() {
		head = View.inflate(this, R.layout.forum_detail_activity_head_lv_item, null);
		title_tv = (TextView) head.findViewById(R.id.title_tv);
		String tmp = item.getTitle();
		title_tv.setText(Html.fromHtml(tmp));
		nickname_tv  = (TextView) head.findViewById(R.id.nickname_tv);
		nickname_tv.setText(item.getNickname());
		///等级  begin
		mMedalsLL = (LinearLayout) head.findViewById(R.id.medals);
		LevelUtils.initMedalsAn(item.getMedals(), this, mMedalsLL, item.getGrowthLevel(),item.getLevel());
		LevelUtils.updateNicknameColor(nickname_tv,item.getLevel());
		///等级  end
		
		time_tv = (TextView) head.findViewById(R.id.time_tv);
		time_tv.setText(ToolUtils.getBeforeDate(item.getCreateTime()));
		content_tv = (TextView) head.findViewById(R.id.content_tv);
		content_tv.setText(Html.fromHtml(item.getContent()));
		
		icon = (ImageView) head.findViewById(R.id.icon);
		icon.setOnClickListener(this);
		
		mPrivilegeIcon = (ImageView) head.findViewById(R.id.privilege_icon);
		LevelUtils.initPrivilege(item.getMedals(), mPrivilegeIcon);
		
		
		content_iv_lay  = (LinearLayout) head.findViewById(R.id.content_iv_lay);
		// The avatar is requested at 144 pixels and the post pictures at 720.
		AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144, item.getHeadPic()),icon,true,144,144,true);
		if(!ToolUtils.isNull(item.getPics())){
			// Pictures come as one comma-separated string; "a.jpg,b.jpg" yields two image views,
			// each with 3dp right and bottom margins.
			String[] pics = item.getPics().split(",");
			content_iv_lay.removeAllViews();
			content_iv_lay.setVisibility(View.VISIBLE);
			for(int i=0;i<pics.length;i++){
				AutoAdjustHeightImageView_full_width_with_margin iv = new AutoAdjustHeightImageView_full_width_with_margin(this, null);
				// Every picture view gets the same id, so the id alone cannot tell one picture
				// from another.
				iv.setId(R.id.content_iv);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, MyApp.getInstance().getDPsize(3), MyApp.getInstance().getDPsize(3));
				iv.setLayoutParams(lp);
				AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this, 720, pics[i]), iv, false, 720, 720, false);
				content_iv_lay.addView(iv);
			}
		}else{
			content_iv_lay.setVisibility(View.GONE);
		}
	

		
		// Builds the likers row before the header is attached to the list.
		resetUpMembers(head);
		lv.addHeaderView(head);
		
		adapter = new ActivityThemeDetailListViewAdapter(list, lv, this);
		
		lv.addFooterView(initFooterView());
		lv.setAdapter(adapter);	
		lv.setOnScrollListener(this);
	}
	
	/**
	 * Rebuilds the likers row from scratch on each call, as "name、name、…" followed by a tail. The
	 * two container lookups are cached on the first call, so later calls ignore the head argument
	 * for them.
	 */
	public void resetUpMembers(View head){
		if(up_members_grouplay==null)
			up_members_grouplay = (MyViewGroup) head.findViewById(R.id.up_members_grouplay);
		if(up_members_lay==null)
			up_members_lay  = (LinearLayout) head.findViewById(R.id.up_members_lay);
		up_members_grouplay.removeAllViews();
		ArrayList<FriendItem> upMembers = item.getUpMembers();
		if(upMembers!=null && upMembers.size()>0){
			up_members_lay.setVisibility(View.VISIBLE);
			for(int i= 0;i<upMembers.size();i++){
				TextView nicknameTv = new TextView(ActivityThemeDetailActivity.this);
				nicknameTv.setId(R.id.textView1);
				nicknameTv.setSingleLine(true);
				nicknameTv.setText(upMembers.get(i).getNickname());
				// Red names mark users whom LevelUtils.isRedName flags by level; everyone else is
				// shown in blue.
				nicknameTv.setTextColor(LevelUtils.isRedName(upMembers.get(i).getLevel())
						?head.getContext().getResources().getColor(R.color.red)
								:head.getContext().getResources().getColor(R.color.common_nickname_blue));
				nicknameTv.setTextSize(13);
				nicknameTv.setBackgroundResource(R.drawable.up_members_nickname_tv_bg_selector);
				nicknameTv.setTag(upMembers.get(i));
				nicknameTv.setOnClickListener(this);
				up_members_grouplay.addView(nicknameTv,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(i<upMembers.size()-1){
					TextView separatorTv = new TextView(ActivityThemeDetailActivity.this);
					// The separator takes the colour of the name before it.
					separatorTv.setTextColor(LevelUtils.isRedName(upMembers.get(i).getLevel())
							?head.getContext().getResources().getColor(R.color.red)
									:head.getContext().getResources().getColor(R.color.common_nickname_blue));
					separatorTv.setTextSize(13);
					separatorTv.setText("、");
					up_members_grouplay.addView(separatorTv,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}else{
					// With 3 names shown and an up count of "10", the tail reads 等10人觉得赞; if the
					// count is not larger or fails to parse, it stays 觉得赞.
					String tailStr = "觉得赞";
					TextView tailTv = new TextView(ActivityThemeDetailActivity.this);
					tailTv.setTextSize(13);
					tailTv.setTextColor(getResources().getColor(R.color.common_black));
					try {
						int upCount = Integer.parseInt(item.getUpCount());
						if(upCount>upMembers.size()){
							tailStr = "等"+upCount+"人觉得赞";
						}
					} catch (Exception e) {}
					tailTv.setText(tailStr);
					up_members_grouplay.addView(tailTv,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
			}
		}else{
			up_members_lay.setVisibility(View.GONE);
		}
	}



	private View footerView;
	/**
	 * Gate for scroll-triggered loads: false while a load runs and after the last page is reached.
	 */
	boolean canpaging = true;
	/**
	 * The footer is inflated once and reused; RefreshListTask only toggles its visibility.
	 */
	private View initFooterView() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.list_loading_gif, null);
		}
		return footerView;
	}

	/**
	 * Requests one page of 12 replies. It returns null on no response, a flag other than "true",
	 * or an exception thrown before the list exists, and an empty list when the page has no
	 * results. An exception part-way through the array returns the replies parsed so far.
	 * RefreshListTask uses the null versus empty difference to decide whether to retry.
	 */
	public List<ActivityThemeReplyItem> getListData(int pageNum){
		List<ActivityThemeReplyItem> list = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("pageNo", ""+pageNum));
			param.add(new BasicNameValuePair("pageSize", "12"));
			param.add(new BasicNameValuePair("themeId", item.getId()));
			
			JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/api/activety/reply/showPageReply",param);
			if(resultObj!=null){
				if(resultObj.getString("flag").equals("true")){
					JSONArray dynamicArray = resultObj.getJSONObject("result").getJSONArray("results");
					ActivityThemeReplyItem replyItem = null;
					list = new ArrayList<ActivityThemeReplyItem>();
					if(dynamicArray!=null){
						for(int i=0;i<dynamicArray.length();i++){
							JSONObject obj = dynamicArray.getJSONObject(i);
							// Entries that compileItem cannot turn into a reply are skipped.
							replyItem = ActivityThemeReplyItem.compileItem(obj);
							if(replyItem!=null){
								list.add(replyItem);;
							}
						}
					}
				}else{
					resultObj.getString("msg");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	@Override
	protected void onDestroy() {
		if(bigBitmap!=null){
			bigBitmap.recycle();
			bigBitmap = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Static so getStartIntent can call it without an activity; errors are only printed.
	 */
	public static void activityThemeScanReport(String id){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			param.add(new BasicNameValuePair("themeId", id));
			
			JSONObject resultObj = MyHttpClient.executePost("http://www.appserver.example/api/activety/theme/scan",param);
			if(resultObj!=null){
				if(!resultObj.getString("flag").equals("true")){
					resultObj.getString("msg");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results on to the dialog before the default handling, so pictures picked from
		// another screen reach it.
		if(editCommentDialog!=null)
			editCommentDialog.OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 异步刷新
	 */
	class RefreshListTask extends AsyncTask<Void, Void, List<ActivityThemeReplyItem>> {
		/**
		 * Shows the loading footer and closes the gate, so repeated idle events cannot start a
		 * second task.
		 */
		@Override
		protected void onPreExecute() {
			footerView.setVisibility(View.VISIBLE);
			canpaging = false;
		}

		@Override
		protected List<ActivityThemeReplyItem> doInBackground(Void... urls) {
			// Asks for the next page without changing pageNo; only onPostExecute advances it, and
			// only on a non-empty page.
			return getListData(pageNo + 1);

		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(List<ActivityThemeReplyItem> list) {
			footerView.setVisibility(View.INVISIBLE);
			// A non-empty page advances pageNo and keeps paging on unless addData returns false.
			// An empty page while the network is up counts as the end, and paging stays off. A
			// null result, or no network, re-enables paging so the next scroll retries.
			if(list!=null&&list.size()>0){
				pageNo++;
				if(adapter.addData(list)){
					// Queued on the handler so the images are refreshed after the current callback
					// returns.
					MyApp.handler.post(new Runnable() {

						@Override
						public void run() {
							adapter.updateAllImg();
						}
					});
					canpaging = true;
				}else{
					canpaging = false;
				}
			}else{
				if(list == null || !ToolUtils.checkNetworkAvailable()){
					canpaging = true;
				}else{
					canpaging = false;
				}
			}
		}
	}
	
	/**
	 * Closes the screen; its only parameter is the clicked View.
	 */
	public void head_left_click(View v){
		finish();
	}
	
	/**
	 * Shows a progress dialog, then on a pool thread uploads the reply as multipart form data.
	 * Each non-null picture is compressed first and sent under the same "pics" part name, in order
	 * one to four. On success the draft is cleared and the new reply goes on top of the list.
	 * Every failure path shows 提交失败,请重试 or the server's message.
	 */
	public void submitComment(final Context mContext ,final String nickname,final String content,final String picPath,final String picPath2,final String picPath3,final String picPath4) {
		ToolUtils.showpd(mContext);
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				MultipartEntity param = new MultipartEntity();
				try {
					param.addPart("themeId", new StringBody(item.getId(), Charset.defaultCharset()));
					param.addPart("reply", new StringBody(content, Charset.defaultCharset()));
					
					if(picPath!=null){
						param.addPart("pics", new FileBody(new File(
								ImageUtils.compressBitmapReturnPath(
										ActivityThemeDetailActivity.this,
										picPath, "picPath"))));
					}
					
					if(picPath2!=null){
						param.addPart("pics", new FileBody(new File(
								ImageUtils.compressBitmapReturnPath(
										ActivityThemeDetailActivity.this,
										picPath2, "picPath2"))));
					}
					
					if(picPath3!=null){
						param.addPart("pics", new FileBody(new File(
								ImageUtils.compressBitmapReturnPath(
										ActivityThemeDetailActivity.this,
										picPath3, "picPath3"))));
					}
					
					if(picPath4!=null){
						param.addPart("pics", new FileBody(new File(
								ImageUtils.compressBitmapReturnPath(
										ActivityThemeDetailActivity.this,
										picPath4, "picPath4"))));
					}
					
					JSONObject resultObj = com.sky.mopovip.http.MyHttpClient
							.executeMultipartPost(
									"http://www.appserver.example/api/activety/reply/replyFirst",
									param);
					
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							
							// Clears the shared draft so the next dialog opens empty.
							stateHolder.historyEdit = null;
							stateHolder.picPath = null;
							stateHolder.picPath2 = null;
							stateHolder.picPath3 = null;
							stateHolder.picPath4 = null;
							final ActivityThemeReplyItem replyItem = ActivityThemeReplyItem.compileItem(resultObj.getJSONObject("result"));
							MyApp.handler.post(new Runnable() {
								@Override
								public void run() {
									// The count and list are updated on the UI thread, and the new
									// reply is inserted only if it parsed.
									item.increaseReplyCount();
									comment_number_tv.setText(item.getReplyCount());
									if(replyItem!=null){
										adapter.addOneDataOnTop(replyItem);
									}
								}
							});
							final JSONObject result = resultObj.getJSONObject("result");
							if(result != null){
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											// Passes the server's resultValueMap to
											// NotificationUtils on the UI thread; any error there
											// is only printed.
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
				// Reached after success, server refusal and caught exceptions alike, so the
				// progress dialog is always closed.
				ToolUtils.dismissDialog();
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page-start and page-end analytics are paired across onResume and onPause.
		DataPoint.onPageStart(ActivityThemeDetailActivity.class.getSimpleName());
		DataPoint.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(ActivityThemeDetailActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}
}
