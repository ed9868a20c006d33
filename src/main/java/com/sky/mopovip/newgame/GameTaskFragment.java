/*
 * Shows one game's task page: task details, joining the task, downloading the game, and uploading
 * a screenshot taken in the game. GameTaskTask loads the task description, and initTaskInfo fills
 * the layout from it. initmFootView separately fetches the game's base info into gameSoftItem,
 * registers for download notifications and builds the download footer. Joining goes confirm
 * dialog, then JoinTaskTask, then requestDownload. Uploading goes upload dialog, then openGame,
 * which sets the static OPEN_GAME flag, then onResume on return, which picks the newest screenshot
 * and posts it. The taskStatus, downloadComplete and gameSoftItem fields are filled by these
 * separate requests and together gate the upload click.
 */
package com.sky.mopovip.newgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ClientApi;
import com.ff.utils.ImageUtils;
import com.ff.utils.SoftItemDownloadFootView;
import com.ff.utils.ToolUtils;
import com.ff.utils.WebViewUtil;
import com.sky.common.CommonBaseAdapter;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.ParamField;
import com.sky.common.api.GetURL;
import com.sky.mopovip.ImageDetailActivity;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.pojo.gametask.GameTaskIntro;
import com.sky.mopovip.pojo.gametask.GameTaskResp;
import com.sky.mopovip.request.GetGameBaseInfoRequest;
import com.sky.mopovip.response.GetGameBaseInfoResponse;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.holder.OnDownLoadListener;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 任务说明
 * Use the {@link GameTaskFragment#newInstance} factory method to
 * create an instance of this  fragment.
 */
public class GameTaskFragment extends Fragment implements OnDownLoadListener {
	private final static String TAG = "GameTaskFragment";
	/**
	 * Screenshot uploads post to this full address directly, unlike the relative paths returned by
	 * the GetURL request classes below.
	 */
	private final static String upload_url = "http://www.gameplatform.example/platform/plat/gametask/upload";
	/**
	 * Bundle key written by newInstance and read back in onCreateView.
	 */
	private final static String ARG_GAME_ID = "gameId";

	//	游戏下载
	private SoftItemDownloadFootView.FootView mFootView;             //游戏下载
	private TextView download_btn;
	private ProgressBar download_progress;
	/**
	 * Static, so it is shared by every instance: openGame sets it just before launching the game,
	 * and the next onResume of any instance clears it and looks for a screenshot.
	 */
	public static boolean OPEN_GAME = false;                        //判断是否之前打开过游戏....
	/**
	 * Stays null until the base-info response arrives with code 200. The join click, the upload
	 * click, onResume and judgeDownloadComplete all check it before use.
	 */
	SoftItem gameSoftItem;
	//	游戏下载
	private String gameId;
	/**
	 * Seeded from the server's hasJoin value, then set true when the downloadComplete endpoint
	 * reports success. The upload click refuses to proceed while it is false.
	 */
	private boolean downloadComplete = false;
	/**
	 * The value "limit" both shows the time/quantity panel and selects which data-point event
	 * fires when a download reaches 100%.
	 */
	private String taskType = "";
	/**
	 * Starts as "prepared" so an upload click before task info arrives asks the user to join
	 * first. The code compares it against "prepared", "to_download" and "completed".
	 */
	private String taskStatus = "prepared";

	private String mUploadImagePath;                //上传图片本地路径
	private String mUploadImageName;                //上传图片名称
	/**
	 * Sent as the flowId part of the upload only when non-empty.
	 */
	private String mUploadImageFlowId;                //上传图片流水号
	/**
	 * First entry of the example-image list, opened full-screen when the example image is tapped.
	 */
	private String mExampleImageName;                //示例图片名称

	private RelativeLayout mJoinLayout;            // 参与proxy layout
	private TextView mJoinButton;
	private ImageView mIconJoined;
	private RelativeLayout mTimeLayout;
	private RelativeLayout mImageLayout;
	private ListView mRequirementListView;
	private WebView mGameRules;
	private ImageView mUploadImage;
	private ImageView mExampleImage;

	private AlertDialog mConfirmDialog;
	private AlertDialog mUploadConfirmDialog;

	/**
	 * Root view kept across view recreation so onCreateView can hand back the same tree without
	 * inflating or requesting again.
	 */
	private View view;

	public static GameTaskFragment newInstance(String gameId) {
		GameTaskFragment fragment = new GameTaskFragment();
		Bundle args = new Bundle();
		args.putString(ARG_GAME_ID, gameId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent!=null) parent.removeView(view);
			return view;
		}

		// getArguments() is null for an instance built without newInstance, so the fragment must
		// be created through the factory.
		gameId = getArguments().getString(ARG_GAME_ID);
		view = inflater.inflate(R.layout.fragment_game_task, null);
		mJoinLayout = (RelativeLayout) view.findViewById(R.id.join_layout);
		mTimeLayout = (RelativeLayout) view.findViewById(R.id.task_time_limit);
		mImageLayout = (RelativeLayout) view.findViewById(R.id.task_image);
		mGameRules = (WebView) view.findViewById(R.id.task_rules_content);
		// The rules section is a static web page, loaded once per inflation.
		WebViewUtil.initWebview(getContext().getApplicationContext(), mGameRules);
		String url_content ="http://www.gameplatform.example/webView/statics//gametask_announce.html";
		mGameRules.loadUrl(url_content);
		mJoinButton = (TextView) view.findViewById(R.id.join_btn);
		mJoinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before base info arrives do nothing. The dialog title depends on whether
				// the game package is already installed.
				if (gameSoftItem != null) {
					showConfirmDialog(ToolUtils.checkInstalled(MyApp.getInstance(), gameSoftItem.getPackName()));
				}
			}
		});
//游戏下载
		download_progress = (ProgressBar) view.findViewById(R.id.download_progress);
		download_btn = (TextView) view.findViewById(R.id.download_btn);
//游戏下载
		mIconJoined = (ImageView) view.findViewById(R.id.icon_joined);
		mExampleImage = (ImageView) view.findViewById(R.id.example_pic);
		mExampleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ImageDetailActivity.getMyStartIntent(getContext(), new String[]{mExampleImageName},0,""));
			}
		});
		mUploadImage = (ImageView) view.findViewById(R.id.upload_pic);
		mUploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: task finished, not joined, download not confirmed, base
				// info missing. Only when all pass does the upload dialog open.
				if ("completed".equalsIgnoreCase(taskStatus)) {
					ToolUtils.showmsg(getString(R.string.task_over));
				} else if ("prepared".equalsIgnoreCase(taskStatus)) {
					ToolUtils.showmsg(getString(R.string.upload_2_join));
				} else if (!downloadComplete) {
					ToolUtils.showmsg(getString(R.string.upload_2_download));
				} else if (gameSoftItem == null) {
					ToolUtils.showmsg(getString(R.string.loading));
				} else {
					showUploadConfirmDialog();
					Log.i(TAG, "upload");
				}
			}
		});
		mRequirementListView = (ListView) view.findViewById(R.id.task_requirement_list);
		// Rows are display-only; the list's height is later forced to fit every row.
		mRequirementListView.setEnabled(false);
		// Runs on the app's thread pool; its result is applied on the UI thread in onPostExecute.
		new GameTaskTask(new TaskRequest(gameId)).start();

//游戏下载
		initmFootView();
//游戏下载

		return view;
	}

	/**
	 * A null response is ignored. For "limit" tasks the date range and the limit/remaining counts
	 * are shown in orange HTML. The loop takes image data from every "upload_img" entry, so if
	 * several exist the last one's values remain.
	 */
	public void initTaskInfo(GameTaskResp resp) {
		if (resp != null) {
			if ("limit".equalsIgnoreCase(resp.getTask_type())) {
				mTimeLayout.setVisibility(View.VISIBLE);
				DisplayUtil.setText(view, R.id.task_time, true, getString(R.string.task_time),
					String.format("<font color=\"#fb8c00\">%s</font>", formatDate(resp.getStartDate()) + "-" + formatDate(resp.getEndDate())));
				DisplayUtil.setText(view, R.id.task_num_limit, true, getString(R.string.task_num_limit),
					String.format("<font color=\"#fb8c00\">%s</font>", resp.getLimitNum()),
					String.format("<font color=\"#fb8c00\">%s</font>", resp.getRemainNum()));
			} else {
				mTimeLayout.setVisibility(View.GONE);
			}
			boolean hasUploadTask = false;
			for (GameTaskIntro intro : resp.getTasks()) {
				if ("upload_img".equalsIgnoreCase(intro.getTask_type())) {
					hasUploadTask = true;
					mUploadImageFlowId = intro.getFlow_id();
					mUploadImageName = getFirstImageUrl(intro.getImg_urls());
					mExampleImageName = getFirstImageUrl(intro.getImg_exaples());
					Log.i(TAG, mUploadImageName + "\n exp" + mExampleImageName);
					if (mUploadImageName != null) {
						// The uploaded image name is passed through getUploadPicPrefix before
						// loading, while the example name is loaded as given.
						DisplayUtil.setImage(getContext(), AsyncListIconLoader.getUploadPicPrefix(mUploadImageName), mUploadImage);
					}
					if (mExampleImageName != null) {
						DisplayUtil.setImage(getContext(), mExampleImageName, mExampleImage);
					}
				}
			}
			mImageLayout.setVisibility(hasUploadTask ? View.VISIBLE : View.GONE);
			taskType = resp.getTask_type();
			taskStatus = resp.getTask_complete_status();
			// The server's joined flag doubles as the initial download-confirmed state.
			downloadComplete = resp.isHasJoin();
			// The join panel and the joined icon are mutually exclusive, both decided by whether
			// the status is "prepared".
			mJoinLayout.setVisibility("prepared".equalsIgnoreCase(taskStatus) ? View.VISIBLE : View.GONE);
			mIconJoined.setVisibility("prepared".equalsIgnoreCase(taskStatus) ? View.GONE : View.VISIBLE);
			// The adapter reads taskStatus for its reward colour, so the status must be assigned
			// before the adapter is set.
			mRequirementListView.setAdapter(new RequirementAdapter(resp.getTasks(), R.layout.task_requirement_list_item));
			// Resizes the list to its full content height so every requirement row shows at once.
			fixListViewHeight(mRequirementListView);
		}
	}

	/**
	 * The adapter must be a CommonBaseAdapter or the cast throws. Each row is measured with a zero
	 * (unspecified) spec, heights are summed, and one divider is added between each pair. Example:
	 * three 40px rows with a 1px divider give 120 + 1×2 = 122px.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		CommonBaseAdapter listAdapter = (CommonBaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listViewItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽、高
			listViewItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listViewItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private String formatDate(String date) {
		// Replaces every hyphen with a dot, so an input such as "a-b-c" becomes "a.b.c".
		return date.replace("-", ".");
	}

	/**
	 * Takes a comma-separated list and returns its first piece, or null when the input is empty.
	 * Example: "x.png,y.png" gives "x.png". The input "," splits to an empty array and also yields
	 * null.
	 */
	private String getFirstImageUrl(String images) {
		String[] imgs = null;
		String s = null;
		if (!ToolUtils.isEmpty(images)) {
			imgs = images.split(",");
			if (imgs!=null&&imgs.length>=1) {
				s = imgs[0];
			}
		}
		return s;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initmFootView when base info arrives.
		MyDownloadManager.getInstance(getActivity()).unRegisterOnDownLoadListener(this);
	}

	/**
	 * If the game is installed, the footer shows the open state at 100%. After a launch from
	 * openGame it loads the latest screenshot at 160×120 dp, shows it and uploads it. When no
	 * screenshot is found it returns early, which also skips judgeDownloadComplete.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"OPEN_GAME"+OPEN_GAME);
		if (gameSoftItem != null) {
			if(ToolUtils.checkInstalled(MyApp.getInstance(), gameSoftItem.getPackName())){
				download_btn.setText("打开");
				download_btn.setTextColor(getResources().getColor(R.color.white));
				download_progress.setProgress(100);
			}
		}
		if(OPEN_GAME){
			// Clearing the flag first means each launch yields at most one screenshot upload.
			OPEN_GAME = !OPEN_GAME;
			mUploadImagePath = ImageUtils.getLatestScreenShotPath(getContext());
			if(ToolUtils.isEmpty(mUploadImagePath))
				return;//文件夹中没有图片，就不显示
			Bitmap screenshot = ImageUtils.getBitmapFromFile(new File(mUploadImagePath),DisplayUtil.dip2px(getContext(),160), DisplayUtil.dip2px(getContext(),120));
			if(screenshot!=null&&!screenshot.isRecycled()){
				mUploadImage.setImageBitmap(screenshot);
				uploadScreenShot("name.png",mUploadImagePath,screenshot);
			}
			Log.i(TAG, "screenshot" + screenshot);
		}
		// Rechecks installation on every resume so that returning from an installer reports the
		// download to the server.
		judgeDownloadComplete();
	}

	/**
	 * Reports completion only while the status is "to_download" and the package is installed.
	 * Success sets downloadComplete. It is called after task info loads and on resume.
	 */
	public void judgeDownloadComplete() {
		if ("to_download".equalsIgnoreCase(taskStatus)
			&& gameSoftItem != null
			&& ToolUtils.checkInstalled(MyApp.getInstance(), gameSoftItem.getPackName())) {
			new DownloadCompleteTask(new DownloadCompleteRequest(gameSoftItem.getGameId())).start();
		}
	}

	@Override
	public void onDownLoadNotify(final DownLoadFile df) {
		if( gameSoftItem!=null && gameSoftItem.getGameId().equals(df.getSoftId())){

			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String state = df.getState();
						// A state equal to this label shows the numeric percentage; any other
						// state text is shown as is.
						if(state.equals("暂停")){
							download_btn.setTextColor(Color.BLACK);
							download_btn.setText(df.getProgresspercentage()+"%"); // 下载进度
						}else{
							download_btn.setTextColor(Color.BLACK);
							download_btn.setText(state);
						}
						download_progress.setProgress(df.getProgresspercentage());
						// Reaching 100% logs a data-point event with the game name: EVENT17 for
						// "limit" tasks, EVENT19 otherwise.
						if (df.getProgresspercentage() == 100) {
							Log.d(TAG, "downloadPercent" + df.getProgresspercentage());
							if ("limit".equalsIgnoreCase(taskType)) {
								DataPoint.onEvent(DataPointEnum.EVENT17, new Object[]{"游戏名", gameSoftItem.getName()});
							} else {
								DataPoint.onEvent(DataPointEnum.EVENT19, new Object[]{"游戏名", gameSoftItem.getName()});
							}
						}
					}
				});
			}
		}
	}
//游戏下载
	void initmFootView() {
		// On code 200 the game item becomes gameSoftItem, the fragment registers as a download
		// listener, and the footer is built. Any other code shows the server message.
		GetGameBaseInfoRequest request = new GetGameBaseInfoRequest();
		request.setGameId(gameId);
		Client.send(request,
				GetGameBaseInfoResponse.class, new MessageListener<GetGameBaseInfoResponse>() {


					@Override
					public void onMessage(final GetGameBaseInfoResponse response) {
						Log.i(TAG,"GetGameBaseInfoRequest code"+response.getCode());

						if (response.getCode() == 200) {
							GameItem gameItem = response.getResult();
							SoftItem item = GameItem.toSoftItem(gameItem);
							gameSoftItem = item;
							MyDownloadManager.getInstance(
									getActivity()).registerOnDownLoadListener(GameTaskFragment.this);
							refreshDownload();

						} else {
							ToolUtils.showmsg(response.getMsg());
						}
					}
				});

	}

	/**
	 * Needs a non-null gameSoftItem; it is reached only after a join that the button allowed
	 * because base info was loaded. Reports the open with code "0".
	 */
	public void requestDownload() { // 游戏下载
		MyDownloadManager.getInstance(getContext()).requestDownload(gameSoftItem,null);//点击下载
		ClientApi.openGame(null, gameSoftItem.getGameId(),"0",this.getContext());
	}

	public void refreshDownload() {
		if (gameSoftItem != null) {
			// Builds the download footer inside this fragment's root view for the loaded game.
			mFootView = SoftItemDownloadFootView.initFootView(getActivity(), view,
					gameSoftItem, null, null,
					new DownLoadClickListener(false, 8));
		}
	}

	/**
	 * When the package has no launch intent, nothing happens and OPEN_GAME stays false. Otherwise
	 * it reports code "3", launches the game in a new task, and sets OPEN_GAME before starting so
	 * the return resume picks up a screenshot.
	 */
	public void openGame(SoftItem softItem) {
		PackageManager pkManager = getContext().getPackageManager();
		Intent intent = pkManager
				.getLaunchIntentForPackage(softItem.getPackName());
		if (intent != null) {
			ClientApi.openGame(null, softItem.getGameId(),"3",this.getContext());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			GameTaskFragment.OPEN_GAME = true;
			getContext().startActivity(intent);

		}
	}

//	游戏截图

	private synchronized void showpd() {

		// The dialog is created once and reused; it is shown only when not already visible, so
		// overlapping uploads share one dialog.
		String message = "截图上传中,请稍候...";

		if (pd == null) {
			pd = ToolUtils.mypd(getContext(), null, message, false, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {


						}
					});
		}
		if (!pd.isShowing()) {
			pd.setMessage(message);
			pd.show();
		}
	}
	ProgressDialog pd = null;

	/**
	 * 上传截图
	 */
	public void uploadScreenShot(final String fileName, final String uploadImagePath, final Bitmap bitmap) {
		// A null name only shows an error. On the pool, the image is compressed to 640×480 under
		// fileName and sent as multipart with images, userId and an optional flowId. A "true" flag
		// gives the success text, and the bitmap is saved on the UI thread only when user info
		// exists. Otherwise the server's msg is used; any exception keeps the default failure
		// text.
		if (fileName != null) {
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject resultObj;
					String errorMsg = "操作失败请重试";
					MultipartEntity param = new MultipartEntity();

					try {
						param.addPart("images",
								new FileBody(new File(ImageUtils.compressBitmapReturnPath(getContext(), uploadImagePath, 640, 480, fileName))));
						param.addPart("userId", new StringBody(UserInfo.getUserId(),
								Charset.defaultCharset()));
						if (!ToolUtils.isEmpty(mUploadImageFlowId)) {
							param.addPart("flowId", new StringBody(mUploadImageFlowId,
								Charset.defaultCharset()));
						}

						resultObj = MyHttpClient.executeMultipartPost(
								upload_url, param);

						if (resultObj != null) {
							if (resultObj.getString("flag").equals("true")) {
								// getString throws JSONException when "result" is absent, which
								// lands in the catch and leaves the failure message.
								resultObj.getString("result");
								if (UserInfo.getUserInfo() != null) {
									errorMsg = "截屏上传成功！";
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ImageUtils.saveBitmap(bitmap, fileName);
										}
									});
								}
							} else {
								errorMsg = resultObj.getString("msg");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every path so the progress dialog closes whether the post
						// succeeds or throws.
						pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
		} else {
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}

	public void showConfirmDialog(boolean installed) {
		mConfirmDialog = new AlertDialog.Builder(getContext()).create();
		View view = View.inflate(getContext(), R.layout.common_confirm_dialog, null);
		// The custom layout is installed through the window after show(), replacing the dialog's
		// default content.
		mConfirmDialog.show();
		mConfirmDialog.getWindow().setContentView(view);
		Button confirm = (Button) view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideConfirmDialog(mConfirmDialog);
				if (!ToolUtils.isEmpty(gameId)) {
					// Joining is skipped when no game id was supplied.
					new JoinTaskTask(new JoinTaskRequest(gameId)).start();
				}
			}
		});
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideConfirmDialog(mConfirmDialog);
			}
		});
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(installed ? getString(R.string.redownload_2_join)
			: getString(R.string.download_2_join));
	}

	/**
	 * 关闭弹出框
	 */
	public void hideConfirmDialog(AlertDialog dialog) {

		// Null or already-hidden dialogs are ignored, so the method is safe to call from either
		// button.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();

		}
	}

	/**
	 * 展示弹出框
	 */
	public void showUploadConfirmDialog() {
		mUploadConfirmDialog = new AlertDialog.Builder(getContext()).create();
		View view = View.inflate(getContext(), R.layout.common_confirm_dialog, null);
		mUploadConfirmDialog.show();
		mUploadConfirmDialog.getWindow().setContentView(view);
		Button confirm = (Button) view.findViewById(R.id.btn_confirm);
		confirm.setText(getString(R.string.app_continue));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideConfirmDialog(mUploadConfirmDialog);
				// Continuing launches the game; the screenshot step happens in onResume when the
				// user returns.
				openGame(gameSoftItem);
			}
		});
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setText(getString(R.string.app_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				hideConfirmDialog(mUploadConfirmDialog);
			}
		});
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.upload_screenshot_tip));
	}

	/**
	 * Posts the task request. On a "true" flag it fills the UI and then checks download
	 * completion, in that order because the check reads the taskStatus set by initTaskInfo. Other
	 * flags are ignored silently.
	 */
	class GameTaskTask extends AsyncTask<Void, Void, JSONObject> {

		TaskRequest request;

		public GameTaskTask(TaskRequest request) {

			this.request = request;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			String resultStr = jsonObject.toString();
			String flag = GsonUtil.getNodeAsString(resultStr, "flag");
			if ("true".equalsIgnoreCase(flag)) {
				GameTaskResp resp = GsonUtil.toObject(resultStr, GameTaskResp.class);
				initTaskInfo(resp);
				judgeDownloadComplete();
			}
		}

		public void start() {
			// Uses the app's shared pool instead of AsyncTask's default serial executor.
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	}

	/**
	 * Passed whole to MyHttpClient.executePost; gameId is the field carrying the ParamField
	 * annotation, and getURL gives the relative path.
	 */
	class TaskRequest implements GetURL {

		@ParamField
		String gameId;

		@Override
		public String getURL() {
			return "plat/gametask/tasks";
		}

		public TaskRequest(String gameId) {
			super();
			this.gameId = gameId;
		}
	}

	/**
	 * On success, swaps the join panel for the joined icon and starts the game download; otherwise
	 * shows the server's msg.
	 */
	class JoinTaskTask extends AsyncTask<Void, Void, JSONObject> {

		JoinTaskRequest request;

		public JoinTaskTask(JoinTaskRequest request) {

			this.request = request;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			String resultStr = jsonObject.toString();
			String flag = GsonUtil.getNodeAsString(resultStr, "flag");
			String msg = GsonUtil.getNodeAsString(resultStr, "msg");
			if ("true".equalsIgnoreCase(flag)) {
				mIconJoined.setVisibility(View.VISIBLE);
				mJoinLayout.setVisibility(View.GONE);
				ToolUtils.showmsg("参与成功，继续安装游戏才能做任务哦！");
				requestDownload();
			} else {
				ToolUtils.showmsg(msg);
			}
		}

		public void start() {
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	}

	class JoinTaskRequest implements GetURL {

		@ParamField
		String gameId;

		@Override
		public String getURL() {
			return "plat/gametask/join";
		}

		public JoinTaskRequest(String gameId) {
			super();
			this.gameId = gameId;
		}
	}

	/**
	 * Success sets downloadComplete, which unlocks the upload click; failure shows the server's
	 * msg.
	 */
	class DownloadCompleteTask extends AsyncTask<Void, Void, JSONObject> {

		DownloadCompleteRequest request;

		public DownloadCompleteTask(DownloadCompleteRequest request) {

			this.request = request;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			return MyHttpClient.executePost(request);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			String resultStr = jsonObject.toString();
			String flag = GsonUtil.getNodeAsString(resultStr, "flag");
			String msg = GsonUtil.getNodeAsString(resultStr, "msg");
			if ("true".equalsIgnoreCase(flag)) {
				downloadComplete = true;
			} else {
				ToolUtils.showmsg(msg);
			}
		}

		public void start() {
			executeOnExecutor(MyApp.getInstance().coreThreadPool);
		}
	}

	class DownloadCompleteRequest implements GetURL {

		@ParamField
		String gameId;

		@Override
		public String getURL() {
			return "plat/gametask/downloadComplete";
		}

		public DownloadCompleteRequest(String gameId) {
			super();
			this.gameId = gameId;
		}
	}

	/**
	 * Binds each requirement row's description and reward. A count of 0 leaves the reward blank;
	 * otherwise it shows "+N", grey when the task is completed and orange otherwise. Example:
	 * count 5 while "to_download" shows an orange "+5". A row keeps the first item it was tagged
	 * with.
	 */
	class RequirementAdapter extends CommonBaseAdapter<GameTaskIntro> {

		public RequirementAdapter(List<GameTaskIntro> dataList, int itemResID) {
			super(dataList, itemResID);
		}

		@Override
		public void handleView(int position, View convertView) {
			GameTaskIntro data = this.getItem(position);
			DisplayUtil.setHolderText(convertView, R.id.requirement_content, false, data.getTask_desc());
			DisplayUtil.setHolderText(convertView, R.id.requirement_content_reward, true,
				data.getTask_complete_award_count() > 0 ? String.format("completed".equalsIgnoreCase(taskStatus)
					? "<font color='#999999'>%s</font>" : "<font color=\"#fb8c00\">%s</font>",
					"+" + data.getTask_complete_award_count()) : "");
			if (convertView.getTag() == null)
				convertView.setTag(data);
		}
	}
}
