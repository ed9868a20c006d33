/*
 * Shows the signed-in user's personal centre: profile fields from the cached UserInfo,
 * friend/fan/visitor counts, gold and diamond balances, medals and a background picture the user
 * can replace. onAttach stores the context, onCreate inflates the layout once and wires every view
 * through initView, and onCreateView only returns that prebuilt view. Each onResume calls
 * initFragment, which fills the views from UserInfo and starts several independent requests on
 * MyApp's coreThreadPool; their results reach the views through runnables posted to MyApp.handler
 * or through AsyncTask.onPostExecute. A background change runs from the picker (request 0) to the
 * system crop (request 200), which writes tempBackgroundPicPath, and then to a multipart upload
 * that also updates and saves UserInfo.
 */
package com.sky.mopovip.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.ImageUtils;
import com.ff.utils.LevelUtils;
import com.ff.utils.ToolUtils;
import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.PrivilegeAndMedalAdapter;
import com.sky.common.api.GetURL;
import com.sky.mopovip.AttentionGamesListActivity;
import com.sky.mopovip.BindPhoneActivity;
import com.sky.mopovip.ConnectionsActivity;
import com.sky.mopovip.EditPersonalInfosActivity;
import com.sky.mopovip.PersonalSettingActivity;
import com.sky.mopovip.SelectPicActivity;
import com.sky.mopovip.WeibaListActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.diamond.GetUserDiaomondResp;
import com.sky.mopovip.pojo.useraccount.MedalResp;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.userinfo.MedalsSystemActivity;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every clickable view in initView, so all taps arrive
 * in the single onClick switch keyed by view id.
 */
public class PersonalCentreFragment extends BaseFragment {

	private String TAG = PersonalCentreFragment.class.getSimpleName();
	View rootview;
	ImageView mIcon, mBackground;
	TextView mName, mSetting, mMotto, mFriendsNumber, mFansNumber,
			mVisitorsNumber;
	TextView mSex, mAge;
	TextView mProvince, mCity;
	TextView mWeibaNumber;
	TextView mAttentionGamesNumber;
	TextView mNowPlayingGamesNumber;
	LinearLayout mConnections;
	LinearLayout mMedals;
	TextView mClickToAlterBackground;
	Button mSignBtn;
	Button mSignBtnGuide; // 新手引导
	String medal, vipLevel, nickname, userId, headPic, growthLevel;
	String privilege, expToExcess, nextMoney;
	Context mContext;

	private RelativeLayout mWeibaListImageView;
	private RelativeLayout mAttentionGamesImageView;
	private RelativeLayout mDiamondBankImageView;
	RelativeLayout mDownloadFromQRC;
	LinearLayout mDetailInfos;
	ImageView mPrivilegeIcon;
	ImageView mLevelIcon;

	RelativeLayout mMyMedalsParent;
	private RelativeLayout myPrize;
	private RelativeLayout myRecharge;
	private RelativeLayout myMessage;

	LinearLayout mFansParent;
	LinearLayout mVisitorsParent;

	LinearLayout mFriendsParent;

	Uri tempPhotoUri;
	private RecyclerView mMedalRecycleView;
	private RelativeLayout mNumBox;
	private RelativeLayout mInviteRecord;
	private PrivilegeAndMedalAdapter mBigMedalAdapter;

	/**
	 * Shared by getTempFile, which makes this file the crop output target, and by the request-200
	 * branch of onActivityResult, which uploads whatever the crop wrote here.
	 */
	String tempBackgroundPicPath = Environment.getExternalStorageDirectory()
			.getPath() + "/mp/backgroundPic.png";

	String money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		// Uses mContext, which onAttach has already set because attach precedes create; the view
		// is built once here and reused by onCreateView.
		rootview = View.inflate(mContext, R.layout.personal_centre_fragment,
				null);
		// These values are captured only once per fragment instance; the null checks on userId in
		// onClick rely on this snapshot.
		UserInfo userInfo = UserInfo.getUserInfo();
		if (userInfo != null) {
			userId = userInfo.getUser_id();
			nickname = userInfo.getNickname();
			headPic = userInfo.getHead_pic();
		}
		initView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Shows the sign-in guide overlay on the activity's root view; tapping sign_btn_guide
		// closes it through CommonUtils.guideDone.
		CommonUtils.showGuide(DisplayUtil.getRootView(getActivity()),
				R.id.guide_sign_layout);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		// Hands back the same view inflated in onCreate instead of inflating a new one, so field
		// references to child views stay valid.
		return rootview;
	}

	/**
	 * Called only from onCreate: looks up each child view of rootview, attaches this fragment as
	 * click listener, prepares the medal list and starts a first currency refresh.
	 */
	public void initView() {

		mSetting = (TextView) rootview.findViewById(R.id.head_right);
		mSetting.setOnClickListener(this);
		mMotto = (TextView) rootview.findViewById(R.id.motto);

		mFriendsParent = (LinearLayout) rootview
				.findViewById(R.id.friends_parent);
		mFriendsParent.setOnClickListener(this);

		// 粉丝父布局
		mFansParent = (LinearLayout) rootview.findViewById(R.id.fans_parent);
		mFansParent.setOnClickListener(this);
		// 访客父布局
		mVisitorsParent = (LinearLayout) rootview
				.findViewById(R.id.visitors_parent);
		mVisitorsParent.setOnClickListener(this);

		mFriendsNumber = (TextView) rootview.findViewById(R.id.attention_num);
		mFansNumber = (TextView) rootview.findViewById(R.id.fans_num);
		mVisitorsNumber = (TextView) rootview.findViewById(R.id.visitor_num);
		mBackground = (ImageView) rootview.findViewById(R.id.top_image);
		mBackground.setOnClickListener(this);
		mClickToAlterBackground = (TextView) rootview
				.findViewById(R.id.click_to_alter_background);

		mIcon = (ImageView) rootview.findViewById(R.id.icon);
		mIcon.setOnClickListener(this);
		mPrivilegeIcon = (ImageView) rootview.findViewById(R.id.privilege_icon);
		mLevelIcon = (ImageView) rootview.findViewById(R.id.level_icon);
		mName = (TextView) rootview.findViewById(R.id.name);
		mName.setOnClickListener(this);
		mMedals = (LinearLayout) rootview.findViewById(R.id.medals);
		mDetailInfos = (LinearLayout) rootview.findViewById(R.id.detail_infos);
		mDetailInfos.setOnClickListener(this);
		mSex = (TextView) rootview.findViewById(R.id.sex);
		mAge = (TextView) rootview.findViewById(R.id.age);
		mProvince = (TextView) rootview.findViewById(R.id.province);
		mCity = (TextView) rootview.findViewById(R.id.city);

		mWeibaListImageView = (RelativeLayout) rootview
				.findViewById(R.id.weiba_layout);
		mWeibaListImageView.setOnClickListener(this);
		mWeibaNumber = (TextView) rootview.findViewById(R.id.weiba_num);
		mAttentionGamesImageView = (RelativeLayout) rootview
				.findViewById(R.id.attention_games_layout);
		mAttentionGamesImageView.setOnClickListener(this);
		mAttentionGamesNumber = (TextView) rootview
				.findViewById(R.id.attention_games_num);

		mDiamondBankImageView = (RelativeLayout) rootview
				.findViewById(R.id.diamond_bank_layout);
		mDiamondBankImageView.setOnClickListener(this);

		myMessage = (RelativeLayout) rootview.findViewById(R.id.message_layout);
		myMessage.setOnClickListener(this);
		myPrize = (RelativeLayout) rootview.findViewById(R.id.my_prize_layout);
		myPrize.setOnClickListener(this);

		mNumBox = (RelativeLayout) rootview.findViewById(R.id.num_box_layout);
		mNumBox.setOnClickListener(this);
		mInviteRecord = (RelativeLayout) rootview
				.findViewById(R.id.invite_record_layout);
		mInviteRecord.setOnClickListener(this);
		myRecharge = (RelativeLayout) rootview.findViewById(R.id.recharge_layout);
		myRecharge.setOnClickListener(this);

		mSignBtn = (Button) rootview.findViewById(R.id.sign_btn);
		mSignBtn.setOnClickListener(this);
		mSignBtnGuide = (Button) rootview.findViewById(R.id.sign_btn_guide);
		mSignBtnGuide.setOnClickListener(this);
		mMyMedalsParent = (RelativeLayout) rootview
				.findViewById(R.id.my_medals_parent);

		mMedalRecycleView = (RecyclerView) rootview.findViewById(R.id.medals_rclv);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mMedalRecycleView.setHasFixedSize(true);
		// The adapter starts with an empty list; GetMedalTask.onPostExecute later fills it through
		// refresh.
		mBigMedalAdapter = new PrivilegeAndMedalAdapter(getActivity(),
				new ArrayList<>());
		mMedalRecycleView.setAdapter(mBigMedalAdapter);
		mMedalRecycleView.setLayoutManager(manager);
		mMyMedalsParent.setOnClickListener(this);

		// initFragment calls refreshCurrency again on resume, so the first display can trigger two
		// score and diamond fetches.
		refreshCurrency();

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.icon:
			startActivity(new Intent(mContext,
					EditPersonalInfosActivity.class));
			break;
		case R.id.my_medals_parent:// 我的勋章
			startActivity(new Intent(mContext, MedalsSystemActivity.class));
			break;
		//我的消息
		case R.id.message_layout:
			IntentManager.goMessage(getActivity());
			break;
		case R.id.name:
			startActivity(new Intent(mContext,
					EditPersonalInfosActivity.class));
			break;
		case R.id.sign_btn_guide:
			CommonUtils.guideDone(DisplayUtil.getRootView(getActivity()),
					R.id.guide_sign_layout);
			// 关闭引导后继续执行签到
		case R.id.sign_btn:
			// Both sign buttons end here; signing needs a bound mobile number, otherwise the
			// bind-phone prompt is shown instead.
			if (isPhoneBinded()) {
				IntentManager.goSign(getActivity());
			} else {
				showConfirmDialog();
			}
			break;
		case R.id.head_right:
			Intent settingIntent = new Intent(mContext,
					PersonalSettingActivity.class);
			// Request code 1: a RESULT_OK from settings makes onActivityResult finish the parent
			// of the hosting activity.
			startActivityForResult(settingIntent, 1);
			break;
		case R.id.top_image:
			// Request code 0: the picker result is handled in onActivityResult, which launches the
			// crop step.
			startActivityForResult(new Intent(mContext, SelectPicActivity.class),
					0);
			break;
		case R.id.connections:
			if (userId != null) {
				startActivity(ConnectionsActivity.getStartIntent(
						mContext, userId));
			}
			break;
		case R.id.friends_parent:
			// 跳转到好友界面
			if (userId != null) {
				// The trailing 0, 1 and 2 in these three cases choose the friends, fans and
				// visitors lists, as the case comments show; a non-null userId means UserInfo was
				// present in onCreate.
				startActivity(ConnectionsActivity.getStartIntent(mContext,
						userId, UserInfo.getUserInfo().getNickname(), 0));
			}
			break;
		case R.id.fans_parent:
			// 跳转到粉丝界面
			if (userId != null) {
				startActivity(ConnectionsActivity.getStartIntent(mContext,
						userId, UserInfo.getUserInfo().getNickname(), 1));
			}
			break;
		case R.id.visitors_parent:
			// 跳转到访客界面
			if (userId != null) {
				startActivity(ConnectionsActivity.getStartIntent(mContext,
						userId, UserInfo.getUserInfo().getNickname(), 2));
			}
			break;
		case R.id.detail_infos:
			startActivity(new Intent(mContext,
					EditPersonalInfosActivity.class));
			break;
		//钻石银行
		case R.id.diamond_bank_layout:
			// Records the analytics event before opening the diamond bank screen.
			DataPoint.onEvent(DataPointEnum.EVENT47);
			IntentManager.goDiamondBank(getActivity());
			break;
			//我的奖品
		case R.id.my_prize_layout:
			IntentManager.openMyPrize(getActivity());
			break;
			//邀请记录
		case R.id.invite_record_layout:
			IntentManager.goInviteFriend(getActivity(), 1);
			break;
			//我的充值
		case R.id.recharge_layout:
			IntentManager.goBuyVip(getActivity());
			break;
		case R.id.attention_games_layout:
			if (userId != null) {
				startActivity(AttentionGamesListActivity.getStartIntent(
						mContext, userId, nickname));
			}
			break;
			//礼品箱
		case R.id.num_box_layout:
			IntentManager.goGiftCodeBox(getActivity());
			break;
		case R.id.weiba_layout:
			if (userId != null) {
				startActivity(WeibaListActivity.getStartIntent(mContext,
						userId, nickname));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Counts the phone as bound when the cached user's mobile is not empty by ToolUtils.isEmpty;
	 * expects UserInfo.getUserInfo() to be non-null.
	 */
	public boolean isPhoneBinded() {
		return !ToolUtils.isEmpty(UserInfo.getUserInfo().getMobile());
	}

	/**
	 * Starts two independent fetches, the gold score through ClientApi and the diamond balance
	 * through GetDiamondTask; each writes its own text view whenever it finishes.
	 */
	public void refreshCurrency() {

		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// loadScore is started from a pool thread, so the success callback posts the text
				// update to MyApp.handler rather than touching views directly.
				ClientApi.loadScore(getActivity(), new ClientApi.ResultListener() {
					@Override
					public void onSuccessWithBundle(Bundle b) {
						String score = b.getString("score");
						b.getString("discounts");
						MyApp.handler.post(new Runnable() {
							@Override
							public void run() {
								// Puts the formatted score, wrapped in a font tag, into the
								// gold_amount1 template; score must be a decimal long string,
								// since Long.parseLong throws on null or other text.
								DisplayUtil
										.setText(
												rootview,
												R.id.gold_num,
												true,
												mContext.getString(
														R.string.gold_amount1,
														String.format(
																"<font color=\"#fb8c00\">%s</font>",
																ToolUtils.formatNum(Long
																		.parseLong(score)))));

							}
						});
					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail(String message) {
						// A failed score load only shows the message; the gold text keeps its
						// previous value.
						ToolUtils.showmsg(message);
					}

				});
			}
		});
		new GetDiamondTask().start();

	}

	/**
	 * Handles three request codes: 0 (picture chosen, start crop), 1 (settings closed with OK,
	 * finish parent) and 200 (crop done, upload file).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 0) {
			String picPath = data
					.getStringExtra("photo_path");
			Uri uri = (Uri) data.getParcelableExtra("photo_uri");
			// An empty path stops here with a toast; a present path but null uri falls through
			// without cropping or uploading.
			if (TextUtils.isEmpty(picPath)) {
				ToolUtils.showmsg("选择的图片有问题");
				return;
			}
			if (ToolUtils.DEBUG_ENABLED) {
				Log.e(TAG, "picPath--->" + picPath);
				Log.e(TAG, "uri--->" + uri);
			}
			if (uri != null) {
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP"); // 打开系统自带的裁剪图片的intent
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// getTempUri recreates the temp file first, so the crop writes into a fresh file
				// at tempBackgroundPicPath.
				intent.putExtra("output", getTempUri());
				intent.putExtra("outputX", 1024);
				intent.putExtra("outputY", 1024);
				// With return-data false the cropped image is not carried back in the Intent; the
				// request-200 branch reads it from tempBackgroundPicPath instead.
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 200);// 用户操作完成后的返回值
			}
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			// Finishes the parent of the hosting activity, not the hosting activity itself.
			getActivity().getParent().finish();
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 200) {
			File f = new File(tempBackgroundPicPath);
			if (f.exists()) {
				// Uploads with the two-argument overload, which sends the cropped file unchanged;
				// the null bitmap is not read there.
				saveBackgroundPic(f.getAbsolutePath(), null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns the temp background file, deleted and then recreated empty so a previous crop result
	 * is never uploaded; returns null when ToolUtils reports no SD card.
	 */
	private File getTempFile() {
		File f;
		//判断SDcard是否存在
		if (ToolUtils.isSDcardExist()) {
			f = new File(tempBackgroundPicPath);
			if (f.exists()) {
				f.delete();
			}
			// Creates the missing parent directory so createNewFile can succeed on first use.
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			try {
				// An IOException here is swallowed and the File is still returned; the request-200
				// branch checks f.exists() before uploading.
				f.createNewFile();
			} catch (IOException e) {
				
			}
		} else {
			f = null;
		}
		return f;
	}

	/**
	 * Decodes the local file through the icon loader, limited to 720 by 720, and shows it
	 * directly; callers post it to the UI thread.
	 */
	public void setBackgroundPic(String picPath) {
		if (ToolUtils.DEBUG_ENABLED) {
			Log.d(TAG, "setBackgroundPicpicPath--->" + picPath);
		}
		Bitmap bm = AsyncListIconLoader.getInstance(mContext).getImageWithPath(
				picPath, 720, 720, false);
		mBackground.setImageBitmap(bm);
	}

	/**
	 * Compresses the picture to 640 by 480 before uploading, and on success shows the local file
	 * rather than the server copy; null picPath only shows a toast.
	 */
	public void saveBackgroundPic(String picPath) {
		if (picPath != null) {
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// Default failure text: replaced by the success text or the server's msg, and
					// shown unchanged if any exception is thrown.
					String errorMsg = "操作失败请重试";
					MultipartEntity param = new MultipartEntity();
					try {
						param.addPart("backgroundPic", new FileBody(new File(
								ImageUtils.compressBitmapReturnPath(mContext,
										picPath, 640, 480, "picPath"))));
						param.addPart("backgroundPicSize", new StringBody("72",
								Charset.defaultCharset()));
						JSONObject resultObj = MyHttpClient
								.executeMultipartPost(
										"http://api.app.example/app/user/modifyBackgroundPic",
										param);
						if (resultObj != null) {
							// Success means the flag field equals the string "true"; any other
							// value takes the server msg.
							if (resultObj.getString("flag").equals("true")) {
								// 成功
								final String uploadedPicUrl = resultObj
										.getString("result");
								if (UserInfo.getUserInfo() != null) {
									errorMsg = "修改成功";

									// Only the view update goes to the UI thread; UserInfo is
									// updated and saved on this worker thread.
									MyApp.handler.post(
											new Runnable() {
												@Override
												public void run() {
													setBackgroundPic(picPath);
												}
											});
									UserInfo.getUserInfo().setBackgroundPic(
											uploadedPicUrl);
									UserInfo.saveBackground_pic();
								}
							} else {
								// 失败
								errorMsg = resultObj.getString("msg");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Dismissing in finally closes the progress dialog that showpd opened,
						// even when the upload throws.
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
		} else {
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}

	/**
	 * Uploads the file at picPath as it is; on success it loads the returned server URL at 720 by
	 * 720 into mBackground and hides the change-background hint.
	 */
	public void saveBackgroundPic(String picPath, Bitmap bitmap) {
		if (picPath != null) {
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					String errorMsg = "操作失败请重试";
					MultipartEntity param = new MultipartEntity();
					try {
						param.addPart("backgroundPic", new FileBody(new File(
								picPath)));
						param.addPart("backgroundPicSize", new StringBody("72",
								Charset.defaultCharset()));
						JSONObject resultObj = MyHttpClient
								.executeMultipartPost(
										"http://api.app.example/app/user/modifyBackgroundPic",
										param);
						if (resultObj != null) {
							if (resultObj.getString("flag").equals("true")) {
								// 成功
								final String uploadedPicUrl = resultObj
										.getString("result");
								if (UserInfo.getUserInfo() != null) {
									errorMsg = "修改成功";
									MyApp.handler.post(
											new Runnable() {
												@Override
												public void run() {
													// getSmallHeadPicPrefix builds the size-specific
													// address for uploadedPicUrl at width 720 before
													// loading.
													AsyncListIconLoader
															.getInstance(
																	mContext)
															.loadIcon(
																	AsyncListIconLoader
																			.getSmallHeadPicPrefix(
																					(Activity) mContext,
																					720,
																					uploadedPicUrl),
																	mBackground,
																	false, 720,
																	720, false);
													mClickToAlterBackground
															.setVisibility(View.GONE);
												}
											});
									// Saves the new background address so the next initFragment
									// loads it through the non-blank background branch.
									UserInfo.getUserInfo().setBackgroundPic(
											uploadedPicUrl);
									UserInfo.saveBackground_pic();
								}
							} else {
								// 失败
								errorMsg = resultObj.getString("msg");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
		} else {
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}

	@Override
	public void initFragment() {
		uninit = false;
		Log.e(TAG, "initFragment()");
		UserInfo userInfo = UserInfo.getUserInfo();
		if (userInfo != null) {
			mMotto.setText(userInfo.getMotto());
			// 设置昵称
			mName.setText(userInfo.getNickname());
			// Colours the nickname by the cached level first; getAccountDetails later recolours it
			// using vipLevel.
			LevelUtils.updateNicknameColor(mName, userInfo.getLevel());
			// 获取性别信息
			String sex = userInfo.getSex();
			// Sex codes map as "1" to the male label and "2" to the female label, any other
			// non-null value to unknown; null hides the view.
			if (sex != null) {
				mSex.setVisibility(View.VISIBLE);
				if (sex.equals("1")) {
					mSex.setText("男");
				} else if (sex.equals("2")) {
					mSex.setText("女");
				} else {
					mSex.setText("未知");
				}
			} else {
				mSex.setVisibility(View.GONE);
			}

			// The birthday is a string of epoch milliseconds; if parsing fails the age view stays
			// visible with its earlier text.
			String birthday = userInfo.getBirthday();
			if (birthday != null) {
				try {
					mAge.setVisibility(View.VISIBLE);
					String age = ToolUtils.getAge(new Date(Long
							.parseLong(birthday)));
					mAge.setText(age + "岁");
				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				mAge.setVisibility(View.GONE);
			}

			String province = userInfo.getProvince();
			if (province != null) {
				mProvince.setVisibility(View.VISIBLE);
				mProvince.setText(province);
			} else {
				mProvince.setVisibility(View.GONE);
			}

			String city = userInfo.getCity();
			if (city != null) {
				mCity.setVisibility(View.VISIBLE);
				mCity.setText(city);
			} else {
				mCity.setVisibility(View.GONE);
			}

			if (ToolUtils.DEBUG_ENABLED) {
				Log.d(TAG, "headPic--->" + UserInfo.getUserInfo().getHead_pic());
			}
			// The head picture is requested at size 144 for the 144 by 144 icon view.
			AsyncListIconLoader.getInstance(mContext).loadIcon(
					AsyncListIconLoader.getSmallHeadPicPrefix(
							(Activity) mContext, 144, UserInfo.getUserInfo()
									.getHead_pic()), mIcon, true, 144, 144,
					true);

			// A blank background address shows the bundled default drawable instead of loading.
			if (!ToolUtils.isBlank(UserInfo.getUserInfo().getBackgroundPic())) {
				AsyncListIconLoader.getInstance(mContext).loadIcon(
						AsyncListIconLoader.getSmallHeadPicPrefix(
								(Activity) mContext, 720, UserInfo
										.getUserInfo().getBackgroundPic()),
						mBackground, false, 720, 720, false);
			} else {
				mBackground.setImageResource(R.drawable.background_default);
			}
		}
		getFFVCount();
		getAccountDetails();
		refreshCurrency();
		// The medal task also sets the privilege icon once its response arrives.
		new GetMedalTask().start();

	}

	/**
	 * Fetches level data for the cached user id; each field is set only when its key is present
	 * and non-null, so earlier values survive otherwise.
	 */
	private void getAccountDetails() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("toUserId", UserInfo
						.getUserInfo().getUser_id()));

				try {
					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://api.app.example/app/user/userLevelInfo",
									param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {

							// org.json getJSONObject throws when result is missing; the catch
							// below only prints it.
							JSONObject result = resultObj
									.getJSONObject("result");
							if (result != null) {
								if (!result.isNull("expValue")) {
									expValue = result.getString("expValue");
								}
								if (!result.isNull("nextExpValue")) {
									nextExpValue = result
											.getString("nextExpValue");
								}
								if (!result.isNull("speed")) {
									speed = result.getString("speed");
								}
								if (!result.isNull("growthRankValue")) {
									growthRankValue = result
											.getString("growthRankValue");
								}
								if (!result.isNull("medal")) {
									medal = result.getString("medal");
								}
								if (!result.isNull("vipLevel")) {
									vipLevel = result.getString("vipLevel");
								}
								if (!result.isNull("growthLevel")) {
									growthLevel = result.getString("growthLevel");
								}
								// Recolours the nickname with vipLevel on the UI thread; vipLevel
								// keeps its earlier value if this response lacked it.
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										LevelUtils.updateNicknameColor(mName,
												vipLevel);
									}
								});
							}

						} else {
							// 失败
							resultObj.getString("msg");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the daily task plan into four string fields using the same present-and-non-null
	 * rule; it updates no view.
	 */
	private void getTaskPlan() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("toUserId", UserInfo
						.getUserInfo().getUser_id()));

				try {
					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://api.app.example/app/task/dayTaskPlan",
									param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							JSONObject result = resultObj
									.getJSONObject("result");
							if (result != null) {
								if (!result.isNull("dayTaskCount")) {
									dayTaskCount = result
											.getString("dayTaskCount");
								}
								if (!result.isNull("gainExpValue")) {
									gainExpValue = result
											.getString("gainExpValue");
								}
								if (!result.isNull("sumdayTaskCount")) {
									sumdayTaskCount = result
											.getString("sumdayTaskCount");
								}
								if (!result.isNull("sumExpValue")) {
									sumExpValue = result.getString("sumExpValue");
								}
							}
						} else {
							// 失败
							resultObj.getString("msg");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		// Refreshing on every resume keeps the screen current after returning from the edit,
		// settings, sign or upload screens.
		initFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is set here and relied on by onCreate's inflate and by every later getString,
		// dialog and loader call.
		mContext = activity;
	}

	/**
	 * Created lazily by showpd and shared by both upload overloads.
	 */
	ProgressDialog pd;

	/**
	 * Synchronized so concurrent callers build one dialog; it resets the message each time and
	 * only shows the dialog if it is not already showing.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(mContext, null, "加载中,请稍候...", false, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}

	/**
	 * Written by pool threads and read by runnables posted to MyApp.handler; each keeps its last
	 * received value between requests.
	 */
	String frientsCount, fansCount, visitorCount;
	String paobaCount, attentionCount, palyingGameCount;
	String expValue, nextExpValue, speed, growthRankValue;
	String dayTaskCount, gainExpValue, sumdayTaskCount, sumExpValue;

	/**
	 * Posts with no parameters and writes friends, fans and visitors counts to their text views on
	 * the UI thread.
	 */
	private void getFFVCount() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {

					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://api.app.example/app/user/statistics/ffvCount",
									param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {

							JSONObject result = resultObj
									.getJSONObject("result");
							if (result != null) {
								// The response key is spelled frientsCount and must match exactly.
								if (!result.isNull("frientsCount")) {
									frientsCount = result
											.getString("frientsCount");
								}
								if (!result.isNull("fansCount")) {
									fansCount = result.getString("fansCount");
								}
								if (!result.isNull("visitorCount")) {
									visitorCount = result
											.getString("visitorCount");
								}
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										mFriendsNumber.setText(frientsCount);
										mFansNumber.setText(fansCount);
										mVisitorsNumber.setText(visitorCount);
									}
								});
							}

						} else {
							// 失败
							resultObj.getString("msg");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same pattern as getFFVCount for the posts, followed games and now-playing counts.
	 */
	private void getPAGCount() {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {

					JSONObject resultObj = MyHttpClient
							.executePost(
									"http://api.app.example/app/user/statistics/pagCount",
									param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {

							JSONObject result = resultObj
									.getJSONObject("result");
							if (result != null) {
								if (!result.isNull("paobaCount")) {
									paobaCount = result.getString("paobaCount");
								}
								if (!result.isNull("attentionCount")) {
									attentionCount = result
											.getString("attentionCount");
								}
								if (!result.isNull("palyingGameCount")) {
									palyingGameCount = result
											.getString("palyingGameCount");
								}
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										mWeibaNumber.setText(paobaCount);
										mAttentionGamesNumber
												.setText(attentionCount);
										mNowPlayingGamesNumber
												.setText(palyingGameCount);
									}
								});
							}

						} else {
							// 失败
							resultObj.getString("msg");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Built once on first use and then shown again without rebuilding.
	 */
	private AlertDialog mConfirmDialog;

	/**
	 * On first call it builds the bind-phone prompt, whose confirm button opens BindPhoneActivity;
	 * later calls dismiss and reshow the same dialog.
	 */
	public void showConfirmDialog() {
		if (mConfirmDialog == null) {
			mConfirmDialog = new AlertDialog.Builder(getActivity()).create();
			View view = View.inflate(getActivity(),
					R.layout.common_confirm_dialog, null);
			// show comes before setContentView so the custom layout replaces the dialog's own
			// content once its window exists.
			mConfirmDialog.show();
			mConfirmDialog.getWindow().setContentView(view);
			Button confirm = (Button) view.findViewById(R.id.btn_confirm);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Bottom margin of 8 dp converted to pixels with the current display metrics.
			lp.setMargins(
					0,
					0,
					0,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							8, getActivity().getResources().getDisplayMetrics()));
			confirm.setLayoutParams(lp);
			confirm.setText("去绑定");
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideConfirmDialog();
					Intent intent = new Intent(getActivity(),
							BindPhoneActivity.class);
					startActivity(intent);
				}
			});
			Button cancel = (Button) view.findViewById(R.id.btn_cancel);
			// Only close and confirm stay visible; both hide the dialog first.
			cancel.setVisibility(View.GONE);
			
			Button close = (Button) view.findViewById(R.id.btn_close);
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideConfirmDialog();
				}
			});
			TextView title = ((TextView) view.findViewById(R.id.title));
			title.setText(getString(R.string.sign_condition));
		} else {
			mConfirmDialog.dismiss();
			mConfirmDialog.show();
		}
	}

	public void hideConfirmDialog() {
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
	}
	
	/**
	 * Loads the user's medals on the pool and, on the UI thread, fills the medal list and
	 * privilege icon.
	 */
	class GetMedalTask extends AsyncTask<Void, Void, JSONObject> {

		final GetURL request = new GetURL() {
			@Override
			public String getURL() {
				return "plat/usermedal/medals";
			}

		};

		public GetMedalTask() {

		}

		public void start() {
			// Runs on MyApp's shared coreThreadPool instead of AsyncTask's default executor.
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}

		@Override
		protected JSONObject doInBackground(Void... datas) {
			JSONObject jsonObject = null;
			try {
				jsonObject = MyHttpClient.executePost(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null response, from a thrown request or an empty reply, leaves the medal list
			// unchanged.
			if (result == null) {
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			GsonUtil.getNodeAsString(jsonStr, "code");
			// A flag of "false" shows the server msg, "true" parses the medals, and any other or
			// missing flag changes nothing.
			if (StringUtils.equals(flag, "false")) {
				String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				ToolUtils.showmsg(msg);
			} else if (StringUtils.equals(flag, "true")) {
				MedalResp medalResp = GsonUtil.toObject(result.toString(), MedalResp.class);
				Log.i(TAG,
						"medals" + jsonStr.toString() + "\n"
								+ medalResp.getResult().size());
				mBigMedalAdapter.refresh(medalResp.getResult());
				// initPrivilege reads the same full response to set the privilege icon.
				LevelUtils.initPrivilege(result.toString(), mPrivilegeIcon);
			} else {
				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Loads the diamond balance on the pool and writes it to the diamond text view on the UI
	 * thread.
	 */
	class GetDiamondTask extends AsyncTask<Void, Void, JSONObject>{

		private GetURL request = new GetURL(){
			@Override
			public String getURL() {
				return "diamond/getuserdiamond";
			}

		};
		
		public void start(){
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			try{
				jsonObject = MyHttpClient.executePost(request);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				return;
			}
			String jsonStr = result.toString();
			String flag = GsonUtil.getNodeAsString(jsonStr, "flag");
			if (StringUtils.equals(flag, "false")) {
				String msg = GsonUtil.getNodeAsString(jsonStr, "msg");
				ToolUtils.showmsg(msg);
			} else if (StringUtils.equals(flag, "true")) {
				GetUserDiaomondResp resp = GsonUtil.toObject(result.toString(), GetUserDiaomondResp.class);
				// diamond_remaind is parsed as a Long, formatted by ToolUtils.formatNum and
				// wrapped in a font tag inside the current_diamond2 template.
				DisplayUtil.setText(
						rootview,
						R.id.diamond_num,
						true,
						mContext.getString(
								R.string.current_diamond2,
								String.format(
										"<font color=\"#fb8c00\">%s</font>",
										ToolUtils.formatNum(Long
												.valueOf(resp.getResult().getDiamond_remaind())))));
			} else {
				super.onPostExecute(result);
			}
		
		}
		
	}
}
