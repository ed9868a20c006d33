/*
 * Shows one game discount pack. The game's SoftItem and the pack's account id come in through the
 * start intent, and onCreate injects the annotated views and asks the server for the pack details.
 * The response callback fills in the pack name, remaining share, time left, code, password and
 * HTML texts, and only after a 200 reply does it give the copy and claim buttons their listener. A
 * download footer built from the SoftItem adds collect and share, whose clicks reach onClick
 * together with the copy and claim buttons.
 */
package com.sky.mopovip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.tencent.TencentUtil;
import com.ff.utils.ShareConstans;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.fragment.BaseFragment;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.myview.SharePopup;
import com.sky.mopovip.request.GetGameDiscountDetailRequest;
import com.sky.mopovip.response.GetGameDiscountDetailResponse;
import com.sky.mopovip.response.pojo.GameDiscountDetail;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.tencent.tauth.Tencent;

/**
 * 折扣详情页面
 */
public class DiscountDetailsActivity extends MainTabBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the application context rather than the activity, and used to get the
	 * clipboard service.
	 */
	private static Context mContext;
	private static String TAG = DiscountDetailsActivity.class.getSimpleName();
	private RelativeLayout mHead;
	private SoftItemDownloadFootView.FootView mFootView;
	private GameDiscountDetail mGameDiscountDetail;
	private SoftItem mSoftItem;
	private String accountId;
	ClipboardManager cbm;
	@ViewInject(R.id.gameIcon)
	private ImageView gameIcon;// 游戏图标
	@ViewInject(R.id.maintab_activity_head_middle)
	private TextView maintab_activity_head_middle;// 游戏名称
	/**
	 * Injected from the same view id as maintab_activity_head_middle, so both fields refer to one
	 * TextView.
	 */
	@ViewInject(R.id.maintab_activity_head_middle)
	private TextView title;// 游戏名称
	@ViewInject(R.id.gift_name)
	private TextView giftName;//礼包名
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;//剩余进度
	@ViewInject(R.id.remain_tv)
	private TextView remainTv;//剩余{%}
	@ViewInject(R.id.remain_time)
	private TextView remainTime;//剩余时间	
	@ViewInject(R.id.gift_account)
	private TextView giftAccount;//账号
	@ViewInject(R.id.gift_secret)
	private TextView giftSecret;//密码
	@ViewInject(R.id.copy_account_btn)
	private Button copyAccountBtn;//复制账号
	@ViewInject(R.id.copy_secret_btn)
	private Button copySecretBtn;//复制密码
	@ViewInject(R.id.get_discount)
	private Button getDiscount;// 点击领取
	@ViewInject(R.id.attention_content)
	private TextView attention_content;// 注意事项
	@ViewInject(R.id.content_introduce)
	private TextView content_introduce;//内容
	@ViewInject(R.id.usage_content)
	private TextView usage_content;//使用教程
	/**
	 * Shows the default game logo for a missing URL or a failed load, and caches icons in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_game_logo_default)
			.showImageOnFail(R.drawable.ic_game_logo_default).cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Created on first use by showpd and reused after that.
	 */
	ProgressDialog pd;
	@Override
	public void checkCanSliding() {
		return;

	}

	/**
	 * 头左键
	 */
	public void head_left_click(View v) {
		finish();
	}

	public static Intent getStartIntent(Context c, String accountId, SoftItem softItem) {
		Intent intent = new Intent(c, DiscountDetailsActivity.class);
		Bundle bundle = new Bundle();
		// accountId goes in as a plain string extra and the SoftItem as a Serializable inside a
		// bundle; onCreate reads both back.
		intent.putExtra("accountId", accountId);
		bundle.putSerializable("softItem", softItem);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.discount_detail_activity);
		InjectUtils.injectViews(this);
		// The softItem extra is required, because its name is used at once for the title and again
		// in fillData.
		mSoftItem = (SoftItem) getIntent().getSerializableExtra("softItem");
		accountId=getIntent().getStringExtra("accountId");
		title.setText(mSoftItem.getName());
		fillData();
		cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		mHead = (RelativeLayout) findViewById(R.id.maintab_activity_head_lay);
		// The footer is built after fillData has sent its request. This activity is passed in as
		// the listener, so footer clicks arrive at onClick.
		mFootView = SoftItemDownloadFootView.initFootView(this, getWindow().getDecorView(), mSoftItem, this, this,
				new DownLoadClickListener(false));
	}

	/**
	 * 加载数据
	 */
	private void fillData() {
		GetGameDiscountDetailRequest request = new GetGameDiscountDetailRequest();
		request.setAccountId(accountId);
		request.setOpt(1);
		Log.i(TAG, "GetGameDiscountDetailRequest"+request.getAccountId()+mSoftItem.getName());
		Client.send(request, GetGameDiscountDetailResponse.class, new MessageListener<GetGameDiscountDetailResponse>() {

			@Override
			public void onMessage(GetGameDiscountDetailResponse response) {
				// Any other code only shows the server message, which leaves the views unfilled
				// and the buttons without listeners.
				if (response.getCode() == 200) {
					mGameDiscountDetail = response.getResult();
					Log.i(TAG, "mGameDiscountDetail" + mGameDiscountDetail.getAccountId());
					//礼包名称
					giftName.setText(mSoftItem.getName() + "-" + mGameDiscountDetail.getName() + "(送首冲)");
					// Remaining count over total, as a percentage. For example, 30 left of 120
					// gives 30 / 120.0 * 100 = 25, so the bar shows 25 and the text 剩余25%. A total
					// of 0 gives NaN or Infinity, which the int casts turn into 0 or
					// Integer.MAX_VALUE.
					float remain = mGameDiscountDetail.getRemainCount() / (float)mGameDiscountDetail.getTotalCount()*100;
					//progresss
					progressBar.setProgress((int) remain);
					//剩余
					remainTv.setText("剩余" + (int)remain+"%");
					//剩余时间
					remainTime.setText("剩余时间：" + mGameDiscountDetail.getRemainTime());
					giftAccount.setText(mGameDiscountDetail.getCode());//账号
					giftSecret.setText(mGameDiscountDetail.getPassword());//密码
					// These three fields hold HTML from the server, which Html.fromHtml turns into
					// styled text.
					attention_content.setText(Html.fromHtml(mGameDiscountDetail.getAttentionDesc()));//注意事项
					content_introduce.setText( Html.fromHtml(mGameDiscountDetail.getDiscountDesc()));//礼包内容
					usage_content.setText(Html.fromHtml(mGameDiscountDetail.getUseProcess()));//使用教程
					//游戏图标
					ImageLoader.getInstance().displayImage(mGameDiscountDetail.getGamePic(), gameIcon, options);
					// The listeners are set only after a successful reply, so these three buttons
					// do nothing until the details have loaded.
					copyAccountBtn.setOnClickListener(DiscountDetailsActivity.this);
					copySecretBtn.setOnClickListener(DiscountDetailsActivity.this);
					getDiscount.setOnClickListener(DiscountDetailsActivity.this);
				} else {
					ToolUtils.showmsg(response.getMsg());
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.collect_star_btn:// 收藏
				if (mSoftItem != null) {
					// The wait dialog is shown on the UI thread before the collect work moves to
					// the shared thread pool.
					showpd();
					MyApp.getInstance().coreThreadPool.execute(new Runnable() {

						@Override
						public void run() {
							// attentionGame runs on a pool thread, the dialog is dismissed from
							// that same thread afterwards, and any exception from dismiss is
							// dropped.
							SoftItemDownloadFootView.attentionGame(mSoftItem, mFootView.collect_star_btn);
							try {
								pd.dismiss();
							} catch (Exception e) {
							}
							
						}
					});
				}
				break;
			case R.id.share_btn:// 分享
				// The share data comes from the SoftItem, and the image is a small thumbnail URL
				// built from its pic at size 240.
				PopupWindow pw = new SharePopup(DiscountDetailsActivity.this, SharePopup.getShareList(true), mSoftItem.getGameId(),ShareConstans.game, mSoftItem.getId(), mSoftItem.getPic(), mSoftItem.getShareTitle(),mSoftItem.getDescription(), SharePopup.getTargetUrl(),
						AsyncListIconLoader.getSmallHeadPicPrefix(this, 240, mSoftItem.getPic()),
						mSoftItem.getId());
				pw.showAtLocation(mHead, Gravity.BOTTOM, 0, -200);
				break;
			case R.id.copy_account_btn:// 复制
				cbm.setText(giftAccount.getText());
				ToolUtils.showmsg("已复制");
				break;
			case R.id.copy_secret_btn:// 复制
				cbm.setText(giftSecret.getText());
				ToolUtils.showmsg("已复制");
				break;		
			case R.id.get_discount:// 领取
				//联系管理员
				Tencent mTencent = TencentUtil.getTencentInstance(DiscountDetailsActivity.this);
				// Opens a QQ conversation with the manager number from the loaded details through
				// the Tencent SDK. This button gets its listener only once those details exist, so
				// mGameDiscountDetail is already set here.
				mTencent.startWPAConversation(DiscountDetailsActivity.this, mGameDiscountDetail.getManagerQq(), "");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Creates the dialog once and shows it only when it is not already visible, so repeated
	 * collect clicks reuse one dialog.
	 */
	public synchronized void showpd() {
		if (pd == null) {
			 pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if(!pd.isShowing()){
			pd.setMessage("请稍候...");
			pd.show();
		}
	}

	@Override
	public void onPageSelected(int position) {
		checkCanSliding();
		// Looks up the pager's fragment by its tag and initialises it once, while its uninit flag
		// is still set, before moving the tab highlight.
		String name = makeFragmentName(mPager.getId(), position);
		BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
		if (frag != null && frag.uninit) {
			frag.initFragment();
		}
		setNeckSelect(position);
	}

	/**
	 * Returns the header layout, which is null until onCreate has found it.
	 */
	public View getHeadView() {
		if (mHead != null)
			return mHead;
		else
			return null;
	}
}
