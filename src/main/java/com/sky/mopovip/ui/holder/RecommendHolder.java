/*
 * Draws one recommended game, which is either a recommendation of type 2 (what
 * checkRecommendTypeIsUser tests) or of another type. setRecommedGame stores the item, and
 * onRefresh redraws the recommender line, picture, download controls, texts, like row and media
 * area. Type 2 items also show size, description, like controls and a picture or GIF. Listeners
 * set in the constructor read the game field when tapped, so they follow the latest stored item.
 */
package com.sky.mopovip.ui.holder;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.mopovip.UserInformationActivity;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.request.PraiseGameRequest;
import com.sky.mopovip.response.GetPraiseResponse;
import com.sky.mopovip.response.pojo.RecommendGame;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.widght.ExpandableTextView;
import com.sky.mopovip.utils.GifTask;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

import pl.droidsonroids.gif.GifImageView;

public class RecommendHolder extends NewHomeHolder {

	@ViewInject(R.id.gameName)
	private TextView gameName;
	@ViewInject(R.id.img)
	private ImageView gamePic;
	@ViewInject(R.id.tag)
	private ImageView tag;
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.reason)
	private TextView reason;
	/**
     * 游戏容量
     */
	@ViewInject(R.id.size)
	private TextView size;
	private RecommendGame game;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default)
			.cacheInMemory(true).cacheOnDisk(true).build();
	@ViewInject(R.id.uplikeLayout)
	private RelativeLayout uplikeLayout;
	@ViewInject(R.id.likeImg)
	private ImageView likeImg;
	@ViewInject(R.id.likeTv)
	private TextView likeTv;
	@ViewInject(R.id.likeCount)
	private TextView likeCount;
	@ViewInject(R.id.expandTv)
	private ExpandableTextView expandTv;
	@ViewInject(R.id.mediaContent)
	private RelativeLayout mediaContent;
	private Activity activity;
	
	public RecommendHolder(Activity activity, View v) {
		super(activity);
		this.activity = activity;
		InjectUtils.injectViews(this, v);
		// This one listener is shared by the picture, name, reason and media views. It logs EVENT4
		// for type 1 and EVENT6 for every other type, with the game name. It then opens the detail
		// screen using the recommended game id.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(game.getRecommendType() == 1){
					DataPoint.onEvent(DataPointEnum.EVENT4, new Object[]{"游戏名称", game.getGameName()});
				}else{
					DataPoint.onEvent(DataPointEnum.EVENT6, new Object[]{"游戏名称", game.getGameName()});
				}
				IntentManager.goGameDetail(activity, game.getRecommendGameId(), game.getGameName());
			}
		};
		gamePic.setOnClickListener(listener);
		gameName.setOnClickListener(listener);
		reason.setOnClickListener(listener);
		mediaContent.setOnClickListener(listener);
	}

	/**
	 * Only stores the item; onRefresh must be called to redraw.
	 */
	public void setRecommedGame(RecommendGame game) {
		this.game = game;
	}
	
	public RecommendGame getGame(){
		return game;
	}

	@Override
	public void onRefresh() {
		// Without a bound game nothing is drawn.
		if (game == null)
			return;
		refreshUserName();
		refreshGamePic();
		refreshDownLoad();
		refreshGameText();
		refreshUpLikeLayout();
		refreshMediaLayout();
	}

	private void refreshMediaLayout() {
		// The previous media view is removed first, so a reused holder never stacks media views.
		mediaContent.removeAllViews();
		if (checkRecommendTypeIsUser()) {
			mediaContent.setVisibility(View.VISIBLE);
			int type = game.getDestype();
			View v = null;
			// Destype 1 adds a static picture and 3 adds a GIF. Any other value leaves the area
			// visible but empty.
			switch (type) {
			case 1:
				v = getPicMedia();
				break;
			case 3:
				v = getGifMedia();
			default:
				break;
			}
			if (v != null) {
				mediaContent.addView(v);
			}
		} else {
			mediaContent.setVisibility(View.GONE);
		}
	}
	private void refreshUpLikeLayout() {
		if (checkRecommendTypeIsUser()) {
			uplikeLayout.setVisibility(View.VISIBLE);
			likeCount.setText(game.getLikecount() + "人喜欢");
			// An ispraise of 1 marks the game as already liked, shown as the selected state on
			// both like views.
			boolean isLike = game.getIspraise() == 1;
			likeTv.setSelected(isLike);
			likeImg.setSelected(isLike);
			View.OnClickListener likeListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps only send a request while isLike, as captured at this refresh, is
					// false.
					if(!isLike){
						final PraiseGameRequest request = new PraiseGameRequest();
						request.setGameId(game.getGameId());
						Client.send(request, GetPraiseResponse.class, new MessageListener<GetPraiseResponse>() {

							@Override
							public void onMessage(
									GetPraiseResponse response) {
								if (response.getCode() == 200) {
									// Shows the stored count plus one (12 becomes "13人喜欢"); the
									// game's stored like count itself is unchanged.
									likeCount.setText((game.getLikecount() + 1)
											+ "人喜欢");
									likeTv.setSelected(true);
									likeImg.setSelected(true);
								}else{
									ToolUtils.showmsg(response.getMsg());
								}
							}
						});
					}
				}
			};
			likeTv.setOnClickListener(likeListener);
			likeImg.setOnClickListener(likeListener);
		} else {
			uplikeLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshGameText() {
		gameName.setText(game.getGameName());
		reason.setText(game.getReason());
		if (checkRecommendTypeIsUser()) {
			expandTv.setVisibility(View.VISIBLE);
			// The description is parsed as HTML and applied 50 ms later through the application
			// handler, not immediately.
			MyApp.handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					expandTv.setContentText(Html.fromHtml(game.getDescription()));
				}
			}, 50);
		} else {
			expandTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Public so the layout holder can call it on resume. The download listener receives this
	 * game's recommend type.
	 */
	public void refreshDownLoad() {
		SoftItem softItem = new SoftItem();
		softItem.setId(game.getGameId());
		softItem.setGameId(game.getGameId());
		softItem.setName(game.getGameName());
		softItem.setPic(game.getGamePic());
		softItem.setDownUrl(game.getDownUrl());
		softItem.setPackName(game.getPackName());
		DownLoadClickListener.initDownLoadLay(
				activity,
				softItem,
				download_btn,
				download_progress,
				new DownLoadClickListener(false, game.getRecommendType()),
				MyApp.getInstance().getResources()
						.getColor(R.color.common_black),
				R.drawable.download_btn_bg);
	}

	private void refreshGamePic() {
		ImageLoader.getInstance().displayImage(game.getGamePic(), gamePic,
				options);
		// The gift badge shows only when the gift count is above zero.
		tag.setVisibility(game.getGiftCount() > 0 ? View.VISIBLE : View.GONE);
		if(checkRecommendTypeIsUser()){
			size.setVisibility(View.VISIBLE);
			size.setText(game.getSize());
		}else{
			// INVISIBLE rather than GONE keeps the size view's space in the layout.
			size.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新用户推荐信息
	 */
	private void refreshUserName() {
		// Type 2 shows the recommender's name in green followed by "推荐了", and tapping it opens
		// that user's profile. MessageFormat treats the single quotes as quoting and drops them,
		// so a user name X yields "<font color=#33cd66>X</font>推荐了".
		if (game.getRecommendType() == 2) {
			String text = "<font color='#33cd66'>{0}</font>推荐了";
			userName.setText(Html.fromHtml(MessageFormat.format(text,
					game.getUserName())));
			userName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.startActivity(UserInformationActivity.getStartIntent(
							activity,game.getUserId(),game.getUserName(),""));
				}
			});
		} else {
			userName.setText("冒个泡极力推荐");
			// The listener is cleared so a reused view does not keep the previous user's profile
			// link.
			userName.setOnClickListener(null);
		}
	}
	/**
	 * True only for recommend type 2; this one test decides every type-dependent part of the
	 * display.
	 */
	private boolean checkRecommendTypeIsUser(){
		return game.getRecommendType() == 2;
	}
	private View getGifMedia(){
		GifImageView imageView = (GifImageView)View.inflate(activity, R.layout.media_gif, null);
		// GifTask loads desUrl into the view asynchronously, while the view itself is returned at
		// once.
		new GifTask(imageView).execute(game.getDesUrl());
		return imageView;
	}
	private View getPicMedia(){
		ImageView imageView = (ImageView)View.inflate(activity, R.layout.media_pic, null);
		// A blank desPic leaves the inflated image view empty.
		if(StringUtils.isNotBlank(game.getDesPic())){
			String desPicUrl = AsyncListIconLoader.getBigHeadPicPrefix(144, game.getDesPic());
			// Loaded at 260×180 dp converted to pixels, and tagged with the activity so requests
			// can be managed per activity.
			Picasso.with(activity).load(desPicUrl)
			.tag(activity)
			.resize(DisplayUtil.dip2px(activity, 260.0F),
					DisplayUtil.dip2px(activity, 180.0F))
			.into(imageView);
		}
		return imageView;
	}

	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onDestroy() {
	}
}
