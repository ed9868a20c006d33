/*
 * Shows the detail page for one game, looked up in the SoftItem cache by a "gameId" taken from the
 * host activity's intent. The layout is inflated once in onCreate and filled by init: the header,
 * a download/collect footer, strategy and news lists, the description and a screenshot row.
 * Network fetches run on MyApp's coreThreadPool, and their results are posted back through
 * MyApp.handler so that views change only on the main thread. Every click goes through one onClick
 * switch on the view id, and the view's tag carries the clicked item. Between onResume and
 * onDestroy the fragment is registered with MyDownloadManager, so Download_Notify can update the
 * footer's progress.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.HomeAcitivitySoftLvItemNoDownloadLay;
import com.ff.utils.InitGameNewsLay;
import com.ff.utils.InitStrategyLay;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.ForumNewActivity;
import com.sky.mopovip.GameNewsDetailActivity;
import com.sky.mopovip.GameNewsListActivity;
import com.sky.mopovip.StrategyDetailActivity;
import com.sky.mopovip.StrategyListActivity;
import com.sky.mopovip.UnionGiftActivity;
import com.sky.mopovip.UnionGiftsGamesListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameNewsItem;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.StrategyItem;
import com.sky.mopovip.model.UnionGiftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnionGameDetailFragment extends BaseFragment{
	
	/**
	 * The host activity, set in onAttach. Several calls cast it to Activity, so it must never be a
	 * plain Context.
	 */
	Context mContext;
	/**
	 * Related games written by the background task in initGuessUlikeData and read in its posted
	 * runnable.
	 */
	List<SoftItem> list;
View rootview;
GameViewHolder game;
/**
 * Holds the views of one related-game row. initView stores it as the tag of the row's root view.
 */
class GameViewHolder{
	public SoftItem item;
	public  LinearLayout itembody;
	public ImageView icon;
	public TextView nickname_tv;
	
}
/**
 * The game being shown. It is null when the cache has no entry for the intent's id, and then init
 * never runs.
 */
SoftItem item;
LinearLayout playing_tips_layout;
/**
 * Gift list replaced on each initGiftsListData fetch. It is null if the fetch failed.
 */
List<UnionGiftItem> headTipsList;
LinearLayout game_news_layout;
/**
 * Holds the collect and download controls that onResume, Download_Notify and the collect case of
 * onClick use. It stays null when item is null.
 */
SoftItemDownloadFootView.FootView footView;
LinearLayout game_images_horizontal_scrollview_layout;
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	// Inflated here rather than in onCreateView so that init can fill it before the view is asked
	// for. mContext is already set because onAttach runs before onCreate.
	rootview =View.inflate(mContext, R.layout.game_detail_fragment, null);
    
	// societyId is read next to gameId and kept for the gift screens opened from onClick.
	String id =(((Activity) mContext).getIntent()).getStringExtra("gameId");
	societyId =(((Activity) mContext).getIntent()).getStringExtra("societyId");
	item = SoftItem.getItemFromCache(id);
	// Without a cached item nothing is bound. The null checks in onResume and Download_Notify
	// cover that case.
	if(item!=null)
	{
		init();
	}

}

private void init(){
	HomeAcitivitySoftLvItemNoDownloadLay.initHeadView(rootview.findViewById(R.id.itembody), mContext, item ,UnionGameDetailFragment.this,null);
	playing_tips_layout=(LinearLayout) rootview.
			findViewById(R.id.playing_tips_layout);
	game_news_layout=(LinearLayout) rootview.
			findViewById(R.id.game_news_layout);
	// These three buttons share the fragment's onClick and are told apart by view id.
	rootview.findViewById(R.id.more_playing_tips_btn).setOnClickListener(this);
	rootview.findViewById(R.id.more_game_news_btn).setOnClickListener(this);
	rootview.findViewById(R.id.more_gifts_btn).setOnClickListener(this);
	
	game_description_tv=(TextView) rootview.
			findViewById(R.id.game_description_tv);
	game_images_horizontal_scrollview_layout=(LinearLayout) rootview.findViewById(R.id.game_images_horizontal_scrollview_layout);
	// The fragment is passed as a listener. The collect_star_btn and share_btn cases of onClick
	// handle the footer's buttons by id.
	footView=SoftItemDownloadFootView.initFootView(mContext, rootview, item ,this,this ,new DownLoadClickListener(true));
	// The textView2 and textView3 cases of onClick expect the rows built here and below to carry
	// StrategyItem and GameNewsItem tags.
	InitStrategyLay.initPlaying_tips_layoutsListData(mContext, item.getId(), playing_tips_layout, this, null);
	InitGameNewsLay.initGame_news_layoutListData(mContext, item.getId(), game_news_layout, this ,null);
	initGameDescriptionData();
	
}
private void initGiftsListData()
{
	
	// The fetch runs off the main thread. The posted runnable then touches views on the main
	// thread.
	MyApp.getInstance().coreThreadPool.execute(new Runnable()
	{
		@Override
		public void run()
		{
			headTipsList=getGiftsListData();
			MyApp.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(headTipsList!=null&&headTipsList.size()!=0)
					{
						for(int i=0;i<headTipsList.size();i++)
						{
							ImageView iv=new ImageView(mContext);
							iv.setBackgroundColor(MyApp.getInstance().getResources().getColor(R.color.common_divider_gray));
							UnionGiftItem item=headTipsList.get(i);
							TextView content_tv = new TextView(mContext);
							// The textView1 id routes a tap to onClick's gift case, which casts
							// the tag set below to UnionGiftItem.
							content_tv.setId(R.id.textView1);
							content_tv.setPadding(MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8),
									MyApp.getInstance().getDPsize(10), MyApp.getInstance().getDPsize(8));
							content_tv.setText(item.getName());
							content_tv.setOnClickListener(UnionGameDetailFragment.this);
							content_tv.setTag(item);
						}
					}
				}
			});
		}
	});
}
/**
 * Posts pageSize 3, pageNo 1 and the game id. Returns null when there is no response, when flag is
 * not "true", or when an exception is thrown before the list is created. An empty results array
 * gives an empty list.
 */
public List<UnionGiftItem>	getGiftsListData()
{
	List<UnionGiftItem> list=null;
	
	List<NameValuePair> param = new ArrayList<NameValuePair>();
	try
	{
		param.add(new BasicNameValuePair("pageSize", "3"));
		param.add(new BasicNameValuePair("pageNo", "1"));
		param.add(new BasicNameValuePair("societyGameId", item.getId()));
		JSONObject resultObj=MyHttpClient.executePost("http://www.gamebox.example/api/societyGame/listGameAllGifts", param);
		if(resultObj!=null)
		{
			String flag=resultObj.getString("flag");
			if(flag.equals("true"))
			{
				// Gift entries sit under result.results, unlike the flat result array in
				// getListData.
				JSONArray array=resultObj.getJSONObject("result").getJSONArray("results");
			    list=new ArrayList<UnionGiftItem>();
				if(array!=null)
				{
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj=array.getJSONObject(i);
					    // Entries for which compileItem returns null are skipped, so the list can
					    // be shorter than the array.
					    UnionGiftItem item=UnionGiftItem.compileItem(obj);
					    if(item!=null)
					    {
					    	list.add(item);
					    } 
					}
				}
			}
			else
			{
				String msg=resultObj.getString("msg");
				// When flag is not "true", the server's msg text is shown to the user.
				ToolUtils.showmsg(msg);
			}

		}
	}
	catch(Exception e)	
	{
		// The list is assigned before the loop, so an exception part way through returns the items
		// parsed so far. For example, a failure at index 2 returns the first two.
		e.printStackTrace();
	}
	return list;
}
TextView game_description_tv;
TextView contactService_tv;
LinearLayout game_bottom_layout;
LinearLayout game_description_layout;
private void initGameDescriptionData()
{
	// Html.fromHtml renders markup in the description instead of showing raw tags.
	game_description_tv.setText(Html.fromHtml(item.getDescription()));
	
	// The pool task only posts back, so all of the work below runs on the main thread.
	MyApp.getInstance().coreThreadPool.execute(new Runnable()
	{
		@Override
		public void run()
		{
			MyApp.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(UnionGameDetailFragment.this.item!=null)
					{
						// The row is cleared first so that a repeat call does not duplicate the
						// images.
						game_images_horizontal_scrollview_layout.removeAllViews();
						String detailPic=UnionGameDetailFragment.this.item.getDetailPic();
						if(detailPic!=null)
						{
							// detailPic is a comma-separated list. For example, "a.jpg,b.jpg"
							// yields two image views.
							final String[] detailPics=detailPic.split(",");
								for(int i=0;i<detailPics.length;i++)
								{
									ImageView imageView=new ImageView(mContext);
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									imageView.setPadding(3, 3, 3, 3);
									AsyncListIconLoader.getInstance(mContext).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix((Activity) UnionGameDetailFragment.this.mContext, 540, detailPics[i]), imageView, false,		
											240,240,true);
									// Each image is added at 540 by 270 pixels, while the loader
									// is asked for a 540-wide prefix with 240 by 240 decoding.
									game_images_horizontal_scrollview_layout.addView(imageView,540,270);
								}
						}
					}
				}
			});
		}
	});
}


/**
 * Binds the row's views into the holder and stores the holder as convertView's tag. A tap on
 * itembody goes to onClick's itembody case, which reads a GameViewHolder from the tapped view's
 * tag.
 */
public void initView(GameViewHolder holder,View convertView)
{
	holder.itembody=(LinearLayout) convertView.findViewById(R.id.itembody);
	holder.itembody.setOnClickListener(this);
	holder.icon=(ImageView) convertView.findViewById(R.id.icon);
	holder.nickname_tv=(TextView) convertView.findViewById(R.id.nickname_tv);
	convertView.setTag(holder);
}
/**
 * Fetches related games in the background, then on the main thread inflates one row per game and
 * loads its icon and name.
 */
private void initGuessUlikeData()
{
	
	MyApp.getInstance().coreThreadPool.execute(new Runnable()
	{
		@Override
		public void run()
		{
			list=getListData();
			MyApp.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(list!=null)
					{
						for(int i=0;i<list.size();i++)
						{
							SoftItem relatedGame=list.get(i);
							GameViewHolder holder=new GameViewHolder();
							View convertView=View.inflate(mContext, R.layout.game_detail_cainixihuan_gallery_item, null);
							initView(holder,convertView);
							holder.item=relatedGame;
							AsyncListIconLoader.getInstance(mContext).loadIcon(
									AsyncListIconLoader.getSmallHeadPicPrefix((Activity) UnionGameDetailFragment.this.mContext, 240, holder.item.getPic()), holder.icon, false,		
									240,240,true);
							holder.nickname_tv.setText(holder.item.getName());
						}
					}
				}
			});
		}
	});
}
/**
 * Posts the game id and expects result to be a JSON array directly. The null, empty and
 * partial-list rules match getGiftsListData, except that the server msg is not shown.
 */
public List<SoftItem>	getListData()
{
	List<SoftItem> list=null;
	List<NameValuePair> param = new ArrayList<NameValuePair>();
	try
	{
		param.add(new BasicNameValuePair("gameId", item.getId()));
		JSONObject resultObj=MyHttpClient.executePost("http://www.gamebox.example/api/game/loadCorrelationGames", param);
		if(resultObj!=null)
		{
			String flag=resultObj.getString("flag");
			if(flag.equals("true"))
			{
				JSONArray array=resultObj.getJSONArray("result");
			    list=new ArrayList<SoftItem>();
				if(array!=null)
				{
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj=array.getJSONObject(i);
					    SoftItem item=SoftItem.compileItem(obj);
					    if(item!=null)
					    {
					    	list.add(item);
					    } 
					}
				}
			}
			else
			{
				 String msg=resultObj.getString("msg");
			}

		}
	}catch(Exception e)	
	{	
		e.printStackTrace();
	}
	return list;
}
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
{
	// Always returns the single view built in onCreate, so a repeat call hands back the same
	// instance.
	return rootview;
}
String societyId;
@Override
public void onClick(View v)
{
			// Tag-based cases cast v.getTag() to the type set when the row was built. A row with a
			// different tag type would throw ClassCastException.
			switch (v.getId())
			{
			case R.id.textView1:
				UnionGiftItem giftitem=(UnionGiftItem)v.getTag();
				startActivity(UnionGiftActivity.getStartIntent(mContext, societyId , giftitem.getId()));
				break;	
			case R.id.textView2:
				StrategyItem strategyItem=(StrategyItem)v.getTag();
				Intent intent =StrategyDetailActivity.getStartIntent(mContext, item.getGameId(), strategyItem.getStrategyId());
				startActivity(intent);
				break;	
			case R.id.textView3:
				GameNewsItem gameNewsItem=(GameNewsItem)v.getTag();
				 intent =GameNewsDetailActivity.getStartIntent(mContext, item.getGameId(), gameNewsItem.getGameNewsId());
				startActivity(intent);
				break;
			case R.id.itembody:	
				  GameViewHolder holder=(GameViewHolder) v.getTag();
	    		 intent =NewGameDetailActivity.getStartIntent(mContext, holder.item.getId(), holder.item.getId());
	    		 startActivity(intent);
			break;
			case R.id.collect_star_btn:
				// attentionGame runs off the main thread while the progress dialog blocks input.
				// The dialog is dismissed when the task ends, and any exception from dismiss is
				// ignored.
				if(item!=null)
				{
					showpd();
					MyApp.getInstance().coreThreadPool.execute(new Runnable()
					{
						@Override
						public void run()
						{
							SoftItemDownloadFootView.attentionGame( item,footView.collect_star_btn);
							try{pd.dismiss();}catch(Exception e){}
					   }
				   });
				}
			break;
			case R.id.share_btn:
				 // Builds the share popup from the game's id, picture, title and description, and
				 // shows it at the top of the root view.
				 PopupWindow pw =new SharePopup(getActivity(), SharePopup.getShareList(true), item.getGameId(),ShareConstans.unionGame,item.getId(), item.getPic(), item.getShareTitle(), 
				 item.getDescription(), SharePopup.getTargetUrl(),AsyncListIconLoader.getSmallHeadPicPrefix((Activity) mContext,240, item.getPic()),item.getId());

				  pw.showAtLocation(rootview, Gravity.TOP, 0, 0);
			break;	
	       case R.id.forum_lay:
				
			intent =ForumNewActivity.getStartIntent(mContext, item.getGameId(), item.getName());
			mContext.startActivity(intent);
				break;
				 case R.id.more_playing_tips_btn:
					 intent =StrategyListActivity.getStartIntent(mContext, item.getGameId());
					 startActivity(intent);
							break;
						case R.id.more_game_news_btn:
							
						 intent =GameNewsListActivity.getStartIntent(mContext,item.getGameId());
							startActivity(intent);
							break;
							case R.id.gift_lay:
								// Unlike the other cases, this passes item.getId() rather than
								// item.getGameId().
								IntentManager.goGameGiftList((Activity) mContext, item.getId());
								break;
								case R.id.more_gifts_btn:
									 intent =UnionGiftsGamesListActivity.getStartIntent(mContext, item.getGameId(),item.getId(), societyId);
									 startActivity(intent);
											break;
			}
}

@Override
public void onAttach(Activity activity)
{
	super.onAttach(activity);
	// This must run before onCreate, which reads mContext straight away.
	mContext = activity;
}

@Override
public void initFragment(){
	
}
@Override
public void onResume()
{
	// Registers the fragment so the download manager sends progress to Download_Notify. onDestroy
	// undoes this.
	MyDownloadManager.getInstance(mContext).registUnionGameDetailFragment(this);
	super.onResume();
	if(footView!=null)
	{
		// Collect and download state may have changed while the fragment was paused, so both
		// buttons are re-synced on every resume.
		SoftItemDownloadFootView.resetAttentionBtn(item, footView.collect_star_btn);	
		DownLoadClickListener.resetIfCanOpen(item, footView.download_btn, footView.download_progressbar, MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg_without_stroke);
	}
}
/**
 * Ignores notifications for other games by comparing the download's soft id with the shown item's
 * id.
 */
public  void Download_Notify(final  DownLoadFile downItem)
{
	if((item==null)||(footView.download_btn==null)||!item.getId().equals(downItem.getSoftId())) 
	{
		return ;  
	}else
	{ 
		// The view updates are posted to the main thread handler, so they work whichever thread
		// calls this method.
		MyApp.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				String state=downItem.getState();
				// For this one state string the button shows the percentage. Every other state
				// shows the state text itself.
				if(state.equals("暂停"))
				{
					footView.download_btn.setTextColor(Color .BLACK);
					footView.download_btn.setText(downItem.getProgresspercentage()+"%");
				}else
				{
					footView.download_btn.setTextColor(Color .BLACK);
					footView.download_btn.setText(state);
				}
				// The progress bar is updated in both branches.
				footView.download_progressbar.setProgress(downItem.getProgresspercentage());
			
			}
		});
	}
}

@Override
public void onDestroy()
{
	super.onDestroy();
	MyDownloadManager.getInstance(mContext).unRegistUnionGameDetailFragment();
	// pd is null if showpd never ran. The resulting exception is swallowed along with any other
	// from dismiss.
	try{pd.dismiss();}catch(Exception e){}
}
ProgressDialog pd;
/**
 * Synchronized so that one dialog is created lazily and reused. It is shown only when not already
 * showing, and its cancel listener does nothing.
 */
public synchronized void showpd()
{
	if(pd==null)
	{
			 pd=ToolUtils.mypd(mContext,null, "请稍候...", false,false,new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			 
			 });
	}
	if(!pd.isShowing())
	{
		// The message is reset on each show in case other code has changed it.
		pd.setMessage("请稍候...");
		pd.show();
	}
	
}


}
