/*
 * Lets the user compose a forum post and submit it to the server as a multipart upload. The caller
 * builds the launch intent with getStartIntent, which also stores the tag list in a static field.
 * onCreate wires the views, and initLabels fills up to nine tag radio buttons from that list,
 * fetching it in the background when it is absent. Inline links, ids and up to four picked images
 * are collected by the click and activity-result handlers. Publishing validates the input, then
 * hands everything to the static sendForum, which posts on the app thread pool and reports back
 * through an OnResultWithIntent callback.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.OnResultWithIntent;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.ForumTagItem;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * One object serves as the click listener, the listener for both radio groups and the text watcher
 * for both text fields.
 */
public class EditForumActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, TextWatcher {
	EditText title_et, content_et;
	EditText url_et;
	EditText union_id_et;

	RadioGroup radio_group1;
	RadioGroup radio_group2;

	RadioButton radio_btn1;
	RadioButton radio_btn2;
	RadioButton radio_btn3;
	RadioButton radio_btn4;
	RadioButton radio_btn5;

	RadioButton radio_btn6;
	RadioButton radio_btn7;
	RadioButton radio_btn8;
	RadioButton radio_btn9;

	ImageView upload_btn;
	ImageView upload_btn2;
	ImageView upload_btn3;
	ImageView upload_btn4;

	ImageView add_pic_iv;
	ImageView add_url_iv;
	ImageView add_union_id_iv;

	Button url_btn;
	Button union_id_btn;

	LinearLayout add_pic_lay;
	LinearLayout add_url_lay;
	LinearLayout add_union_id_lay;

	Button maintab_activity_head_right_btn;

	/**
	 * Holds the tag of the most recently checked radio button in either group; it stays null until
	 * the user picks one.
	 */
	ForumTagItem currentForumTagItem;
	/**
	 * Each of the four picture paths maps to one upload slot; null means that slot has no picture
	 * and sends no "imgs" part.
	 */
	private String picPath = null;
	private String picPath2 = null;
	private String picPath3 = null;
	private String picPath4 = null;

	/**
	 * Overwritten in onCreate from the launch intent, so this empty default only holds before
	 * onCreate runs.
	 */
	String gameId = "";
	String from;

	/**
	 * Request codes passed to the picture picker, so that onActivityResult knows which of the four
	 * slots a returned path belongs to.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_PHOTO2 = 32;
	public static final int TO_SELECT_PHOTO3 = 33;
	public static final int TO_SELECT_PHOTO4 = 34;

	/**
	 * Static and shared by every instance: it is set by getStartIntent or by the background fetch
	 * in initLabels, and initLabels replaces it with its filtered copy.
	 */
	public static List<ForumTagItem> labelList;
	public List<ForumTagItem> sendLabelList = new ArrayList<ForumTagItem>();

	/**
	 * The tag list is not put in the intent; it is stored in the static labelList, so it must be
	 * set before the activity's onCreate runs initLabels.
	 */
	public static Intent getStartIntent(Context activity, String from,
			String gameId, List<ForumTagItem> labelList) {
		Intent intent = new Intent(activity, EditForumActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("from", from);
		EditForumActivity.labelList = labelList;
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_forum_activity);
		TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
		gameId = getIntent().getStringExtra("gameId");
		from = getIntent().getStringExtra("from");
		title.setText("发表主题");
		maintab_activity_head_right_btn = (Button) findViewById(R.id.maintab_activity_head_right_btn);
		maintab_activity_head_right_btn.setText("发表");
		maintab_activity_head_right_btn.setVisibility(View.VISIBLE);
		maintab_activity_head_right_btn.setOnClickListener(this);
		setEditForumBtnDark(maintab_activity_head_right_btn);
		radio_group1 = (RadioGroup) findViewById(R.id.radio_group1);
		radio_group1.setOnCheckedChangeListener(this);
		radio_group2 = (RadioGroup) findViewById(R.id.radio_group2);
		radio_group2.setOnCheckedChangeListener(this);
		content_et = (EditText) findViewById(R.id.content_et);
		content_et.addTextChangedListener(this);
		title_et = (EditText) findViewById(R.id.title_et);
		title_et.addTextChangedListener(this);
		// A gameId of "0" hides the title field and makes the content box taller, so such posts
		// carry only content.
		if ("0".equals(gameId)) {
			title_et.setVisibility(View.GONE);
			content_et.setHeight(MyApp.getInstance().getDPsize(174));
			
		}
		url_et = (EditText) findViewById(R.id.url_et);
		url_btn = (Button) findViewById(R.id.url_btn);
		url_btn.setOnClickListener(this);

		union_id_et = (EditText) findViewById(R.id.union_id_et);
		union_id_btn = (Button) findViewById(R.id.union_id_btn);
		union_id_btn.setOnClickListener(this);

		add_pic_iv = (ImageView) findViewById(R.id.add_pic_iv);
		add_pic_lay = (LinearLayout) findViewById(R.id.add_pic_lay);
		add_pic_iv.setOnClickListener(this);

		add_url_lay = (LinearLayout) findViewById(R.id.add_url_lay);
		add_url_iv = (ImageView) findViewById(R.id.add_url_iv);
		add_url_iv.setOnClickListener(this);

		add_union_id_lay = (LinearLayout) findViewById(R.id.add_union_id_lay);
		add_union_id_iv = (ImageView) findViewById(R.id.add_union_id_iv);
		add_union_id_iv.setOnClickListener(this);

		upload_btn = (ImageView) findViewById(R.id.upload_btn);
		upload_btn.setOnClickListener(this);
		upload_btn2 = (ImageView) findViewById(R.id.upload_btn2);
		upload_btn2.setOnClickListener(this);
		upload_btn3 = (ImageView) findViewById(R.id.upload_btn3);
		upload_btn3.setOnClickListener(this);
		upload_btn4 = (ImageView) findViewById(R.id.upload_btn4);
		upload_btn4.setOnClickListener(this);

		radio_btn1 = (RadioButton) radio_group1.findViewById(R.id.radio_btn1);
		radio_btn2 = (RadioButton) radio_group1.findViewById(R.id.radio_btn2);
		radio_btn3 = (RadioButton) radio_group1.findViewById(R.id.radio_btn3);
		radio_btn4 = (RadioButton) radio_group1.findViewById(R.id.radio_btn4);
		radio_btn5 = (RadioButton) radio_group1.findViewById(R.id.radio_btn5);

		radio_btn6 = (RadioButton) radio_group2.findViewById(R.id.radio_btn6);
		radio_btn7 = (RadioButton) radio_group2.findViewById(R.id.radio_btn7);
		radio_btn8 = (RadioButton) radio_group2.findViewById(R.id.radio_btn8);
		radio_btn9 = (RadioButton) radio_group2.findViewById(R.id.radio_btn9);

		// Must run after every radio button field is assigned, because initLabels writes tags and
		// text into them.
		initLabels();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_activity_head_right_btn: {
			String title = title_et.getText().toString().trim();
			String content = content_et.getText().toString().trim();
			// The trimmed content must be non-empty. A title is never required, so an empty or
			// hidden title is sent as an empty string.
			if (content.length() <= 0) {
				ToolUtils.showmsg("请输入内容");
				return;
			}
			// A tag is required only when there are tags to pick from; with a null or empty list
			// the post goes out with no tag.
			if ((currentForumTagItem == null) && (labelList != null)
					&& (labelList.size() > 0)) {
				ToolUtils.showmsg("请选择标签");
				return;
			}
			// The progress dialog shown here is dismissed in sendForum's finally block, whether
			// the post succeeds or fails.
			ToolUtils.showpd(this);
			// The label id is left null, so no "labelName" part is sent, when nothing is picked or
			// when the screen came from "weiba" with gameId "0".
			String lableId = (("weiba".equals(from) && "0".equals(gameId)) || currentForumTagItem == null) ? null
					: currentForumTagItem.getId();
			// Title and content are HTML-escaped before sending, so "<b>" is sent as "&lt;b&gt;".
			// The type is always "0" from this screen.
			sendForum(this, gameId, lableId, TextUtils.htmlEncode(title),
					TextUtils.htmlEncode(content), "0", null, null, null,
					picPath, picPath2, picPath3, picPath4, null,
					new OnResultWithIntent() {

						@Override
						public void onSuccess(Intent intent) {

							// The caller tells a successful post by result code PUBLISHDYNAMICSUCESS. The intent
							// holds the server JSON, the label id and the gameId. This callback
							// runs on the pool thread, not the UI thread.
							setResult(ForumNewActivity.PUBLISHDYNAMICSUCESS, intent);
							finish();
						}

						// Left empty: in the shown sendForum, failures are reported through a
						// message rather than through this callback.
						@Override
						public void onError() {

						}
					});
			break;
		}
		// The four upload buttons open the same picker and differ only in the request code, which
		// decides the slot the result fills.
		case R.id.upload_btn:
			startActivityForResult(new Intent(this, SelectPicActivity.class),
					TO_SELECT_PHOTO);
			break;
		case R.id.upload_btn2:
			startActivityForResult(new Intent(this, SelectPicActivity.class),
					TO_SELECT_PHOTO2);
			break;
		case R.id.upload_btn3:
			startActivityForResult(new Intent(this, SelectPicActivity.class),
					TO_SELECT_PHOTO3);
			break;
		case R.id.upload_btn4:
			startActivityForResult(new Intent(this, SelectPicActivity.class),
					TO_SELECT_PHOTO4);
			break;

		// The three add icons each toggle their panel between GONE and VISIBLE on each tap.
		case R.id.add_pic_iv:
			if (add_pic_lay.getVisibility() == View.GONE) {
				add_pic_lay.setVisibility(View.VISIBLE);
			} else {
				add_pic_lay.setVisibility(View.GONE);
			}

			break;
		case R.id.add_url_iv:
			if (add_url_lay.getVisibility() == View.GONE) {
				add_url_lay.setVisibility(View.VISIBLE);
			} else {
				add_url_lay.setVisibility(View.GONE);
			}
			break;
		case R.id.add_union_id_iv:
			if (add_union_id_lay.getVisibility() == View.GONE) {
				add_union_id_lay.setVisibility(View.VISIBLE);
			} else {
				add_union_id_lay.setVisibility(View.GONE);
			}
			break;
		case R.id.url_btn: {
			String url = url_et.getText().toString();
			if (url.length() > 0) {
				if (content_et.getVisibility() == View.GONE) {
					title_et.append(
							url.startsWith("http://") ? "[" + url + "]"
									: "[http://" + url + "]");
				} else {
					content_et
							.append(url.startsWith("http://") ? "[" + url + "]"
									: "[http://" + url + "]");
				}
				// The input is cleared and the panel hidden only after a successful insert; empty
				// input shows a message and leaves both as they are.
				url_et.setText(null);
				add_url_lay.setVisibility(View.GONE);
			} else {
				ToolUtils.showmsg("请输入地址");
			}
			break;
		}
		case R.id.union_id_btn: {
			String union_id = union_id_et.getText().toString();
			if (union_id.length() > 0) {
				if (content_et.getVisibility() == View.GONE) {
					// The id is wrapped in square brackets with no prefix, so "123" is inserted as
					// "[123]".
					title_et.append("[" + union_id + "]");
				} else {
					content_et.append("[" + union_id + "]");
				}
				union_id_et.setText(null);
				add_union_id_lay.setVisibility(View.GONE);
			} else {
				ToolUtils.showmsg("请输入id");
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * All network and file work runs on the app's core thread pool, so the method returns at once.
	 * Each string argument except gameId, title and content is optional, and a null one leaves its
	 * part out. A null title or content is sent as an empty string. The callback fires only when
	 * the server answers with flag "true".
	 */
	public static void sendForum(final Context mContext, final String gameId,
			final String labelId, final String title, final String content,
			final String type, final String shareType,
			final String shareParam, final String sharePic,
			final String picPath, final String picPath2,
			final String picPath3, final String picPath4,
			final String forwardFromId, final OnResultWithIntent callback) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The default message, shown when the response is null, an exception is thrown, or
				// the server's "msg" cannot be read.
				String errorMsg = "发表失败请重试";
				MultipartEntity param = new MultipartEntity();
				try {
					param.addPart("gameId",
							new StringBody(gameId, Charset.defaultCharset()));
					if (labelId != null)
						param.addPart(
								"labelName",
								new StringBody(labelId, Charset
										.defaultCharset()));
					param.addPart("title",
							new StringBody(title == null ? "" : title, Charset
									.defaultCharset()));
					param.addPart(
							"content",
							new StringBody(content == null ? "" : content,
									Charset.defaultCharset()));
					if (type != null)
						param.addPart("type",
								new StringBody(type, Charset.defaultCharset()));
					if (shareType != null)
						param.addPart(
								"shareType",
								new StringBody(shareType, Charset
										.defaultCharset()));
					if (shareParam != null)
						param.addPart(
								"shareParam",
								new StringBody(shareParam, Charset
										.defaultCharset()));
					if (sharePic != null)
						param.addPart(
								"sharePic",
								new StringBody(sharePic, Charset
										.defaultCharset()));
					if (forwardFromId != null)
						param.addPart(
								"forwardFromId",
								new StringBody(forwardFromId, Charset
										.defaultCharset()));
					// Each picked picture is compressed first, and the compressed file is
					// uploaded. All four go under the same part name "imgs", so the server
					// receives them as a repeated field in slot order.
					if (picPath != null)
						param.addPart("imgs",
								new FileBody(new File(ImageUtils
										.compressBitmapReturnPath(null,
												picPath, "picPath"))));
					if (picPath2 != null)
						param.addPart("imgs",
								new FileBody(new File(ImageUtils
										.compressBitmapReturnPath(null,
												picPath2, "picPath2"))));
					if (picPath3 != null)
						param.addPart("imgs",
								new FileBody(new File(ImageUtils
										.compressBitmapReturnPath(null,
												picPath3, "picPath3"))));
					if (picPath4 != null)
						param.addPart("imgs",
								new FileBody(new File(ImageUtils
										.compressBitmapReturnPath(null,
												picPath4, "picPath4"))));
					// The response is parsed as a JSON object, with "flag" as a string: only the
					// exact text "true" counts as success.
					JSONObject resultObj = MyHttpClient.executeMultipartPost(
							"http://www.forum-app.example/app/forum/theme/addTheme", param);
					if (resultObj != null) {
						if (resultObj.getString("flag").equals("true")) {
							// The success intent carries the raw response text and echoes back the
							// label id and gameId that were sent.
							if (callback != null) {
								Intent intent = new Intent();
								intent.putExtra("result",
										resultObj.toString());
								intent.putExtra("labelId", labelId);
								intent.putExtra("gameId", gameId);
								callback.onSuccess(intent);
							}
							// An optional "result" object triggers a follow-up on the app handler
							// one second later. Its "resultValueMap" is passed to
							// NotificationUtils, and a failure there is only logged.
							final JSONObject result = resultObj
									.optJSONObject("result");
							if (result != null) {
								MyApp.handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											NotificationUtils
													.addReturnMethod(result
															.getJSONObject("resultValueMap"),
															mContext);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 1000);
							}
							// Returning from inside the try still runs the finally block, so the
							// dialog is dismissed while the failure message below is skipped.
							return;
						} else {
							// The server's "msg" replaces the default text. If "msg" is missing,
							// getString throws and the default text is shown instead.
							errorMsg = resultObj.getString("msg");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog is dismissed on every path, including success, failure and
					// exceptions, before any message is shown.
					ToolUtils.dismissDialog();
				}
				ToolUtils.showmsg(errorMsg);

			}
		});
	}

	/**
	 * Drops the tags with ids "all", "huodong" and "jinghua", then assigns the rest in order to
	 * the nine radio buttons. Positions 0 to 4 go to the first group and 5 to 8 to the second, and
	 * any tag past the ninth gets no button. For example, six usable tags fill radio_btn1 to
	 * radio_btn5 and radio_btn6, and show both groups.
	 */
	public void initLabels() {
		sendLabelList.clear();
		if (labelList != null) {
			for (int i = 0; i < labelList.size(); i++) {
				// getId() is dereferenced for each tag, so every tag in the list must have a
				// non-null id.
				if (labelList.get(i).getId().equals("all")
						|| labelList.get(i).getId().equals("huodong")
						|| labelList.get(i).getId().equals("jinghua")) {

				} else {
					sendLabelList.add(labelList.get(i));
				}
			}
			// From here on the static labelList and this instance's sendLabelList are the same
			// list object.
			labelList = sendLabelList;

			for (int i = 0; i < labelList.size(); i++) {
				switch (i) {
				case 0:
					// Each group becomes visible only when its first slot is filled, so a list of
					// five or fewer tags leaves the second group as the layout set it.
					radio_group1.setVisibility(View.VISIBLE);
					radio_btn1.setVisibility(View.VISIBLE);
					// The ForumTagItem is kept in the button's tag; onCheckedChanged reads it back
					// to learn which tag was picked.
					radio_btn1.setTag(labelList.get(i));
					radio_btn1.setText(labelList.get(i).getLabelName());
					break;
				case 1:
					radio_btn2.setVisibility(View.VISIBLE);
					radio_btn2.setTag(labelList.get(i));
					radio_btn2.setText(labelList.get(i).getLabelName());
					break;
				case 2:
					radio_btn3.setVisibility(View.VISIBLE);
					radio_btn3.setTag(labelList.get(i));
					radio_btn3.setText(labelList.get(i).getLabelName());
					break;
				case 3:

					radio_btn4.setVisibility(View.VISIBLE);
					radio_btn4.setTag(labelList.get(i));
					radio_btn4.setText(labelList.get(i).getLabelName());
					break;
				case 4:
					radio_btn5.setVisibility(View.VISIBLE);
					radio_btn5.setTag(labelList.get(i));
					radio_btn5.setText(labelList.get(i).getLabelName());
					break;
				case 5:
					radio_group2.setVisibility(View.VISIBLE);
					radio_btn6.setVisibility(View.VISIBLE);
					radio_btn6.setTag(labelList.get(i));
					radio_btn6.setText(labelList.get(i).getLabelName());
					break;
				case 6:
					radio_group2.setVisibility(View.VISIBLE);
					radio_btn7.setVisibility(View.VISIBLE);
					radio_btn7.setTag(labelList.get(i));
					radio_btn7.setText(labelList.get(i).getLabelName());
					break;
				case 7:
					radio_group2.setVisibility(View.VISIBLE);
					radio_btn8.setVisibility(View.VISIBLE);
					radio_btn8.setTag(labelList.get(i));
					radio_btn8.setText(labelList.get(i).getLabelName());
					break;
				case 8:
					radio_group2.setVisibility(View.VISIBLE);
					radio_btn9.setVisibility(View.VISIBLE);
					radio_btn9.setTag(labelList.get(i));
					radio_btn9.setText(labelList.get(i).getLabelName());
					break;
				default:
					break;
				}
			}
		} else {
			//在微吧直接进来时重新获取LabelList
			if ("weiba".equals(from) && !"0".equals(gameId)) {
				MyApp.getInstance().coreThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						labelList = ForumNewActivity.getLabelNameListData();
						if(labelList != null){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									initLabels();
								}
							});
						}
					}
				});
			
			}
		}
	}

	/**
	 * Makes the two radio groups act as one set of nine: checking a button in one group records
	 * its tag and clears the other group.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn1: {
			currentForumTagItem = (ForumTagItem) radio_btn1.getTag();
			// The listener is removed while the other group is cleared, so the clear does not call
			// back into this method, and it is then restored.
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn2: {
			currentForumTagItem = (ForumTagItem) radio_btn2.getTag();
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn3: {
			currentForumTagItem = (ForumTagItem) radio_btn3.getTag();
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn4: {
			currentForumTagItem = (ForumTagItem) radio_btn4.getTag();
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn5: {
			currentForumTagItem = (ForumTagItem) radio_btn5.getTag();
			radio_group2.setOnCheckedChangeListener(null);
			radio_group2.clearCheck();
			radio_group2.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn6: {
			currentForumTagItem = (ForumTagItem) radio_btn6.getTag();
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn7: {
			currentForumTagItem = (ForumTagItem) radio_btn7.getTag();
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;

		}
		case R.id.radio_btn8: {

			currentForumTagItem = (ForumTagItem) radio_btn8.getTag();
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;
		}
		case R.id.radio_btn9: {
			currentForumTagItem = (ForumTagItem) radio_btn9.getTag();
			radio_group1.setOnCheckedChangeListener(null);
			radio_group1.clearCheck();
			radio_group1.setOnCheckedChangeListener(this);
			break;

		}
		// Also reached through checkedId -1, which RadioGroup reports when a group is cleared;
		// currentForumTagItem is left unchanged.
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch accepts only an OK result for its own request code. Cancelled picks and
		// unknown codes leave every slot unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			// A thumbnail of at most 240 by 240 is decoded for the preview. If decoding fails, the
			// path is reset to null so that a picture that cannot be read is never uploaded.
			Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath, 240, 240,
					true);
			if (bm != null) {
				upload_btn.setImageBitmap(bm);
			} else {
				picPath = null;
				ToolUtils.showmsg("选择的图片有问题...");
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO2) {
			picPath2 = data.getStringExtra("photo_path");
			Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath2, 240,
					240, true);
			if (bm != null) {
				upload_btn2.setImageBitmap(bm);
			} else {
				picPath2 = null;
				ToolUtils.showmsg("选择的图片有问题...");
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO3) {
			picPath3 = data.getStringExtra("photo_path");
			Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath3, 240,
					240, true);
			if (bm != null) {
				upload_btn3.setImageBitmap(bm);
			} else {
				picPath3 = null;
				ToolUtils.showmsg("选择的图片有问题...");
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO4) {
			picPath4 = data.getStringExtra("photo_path");
			Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath4, 240,
					240, true);
			if (bm != null) {
				upload_btn4.setImageBitmap(bm);
			} else {
				picPath4 = null;
				ToolUtils.showmsg("选择的图片有问题...");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finishes without calling setResult, so the caller gets the default cancelled result and
	 * nothing is posted.
	 */
	public void head_left_click(View v) {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Both text fields share this watcher, but only the content field decides the publish button's
	 * look. The button is only recoloured, never disabled, so onClick still checks that the
	 * content is non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String content = content_et.getText().toString();
		if (content.length() > 0) {
			setEditForumBtnBright(maintab_activity_head_right_btn);
		} else {
			setEditForumBtnDark(maintab_activity_head_right_btn);
		}
	}

	/**
	 * The muted look, shown at start and whenever the content is empty.
	 */
	public void setEditForumBtnDark(Button btn) {
		btn.setBackgroundColor(Color.parseColor("#006699"));
		btn.setTextColor(Color.parseColor("#2186A3"));
	}

	/**
	 * The highlighted look, shown once the content holds at least one character.
	 */
	public void setEditForumBtnBright(Button btn) {
		btn.setBackgroundColor(Color.parseColor("#2186A3"));
		btn.setTextColor(Color.parseColor("#ffffff"));
	}
}
