/*
 * Shows the signed-in user's profile as a form and lets each field be edited in a dialog, sending
 * every change to the app server before it is shown on screen. onResume fills the rows from the
 * shared UserInfo. Each row's click opens either mDialog (text entry and date) or mAlertDialog
 * (choice lists and region), and confirming calls save, saveNickname or saveHeadPic. Those run the
 * HTTP POST on MyApp's coreThreadPool, then return to the main thread to update the row, the
 * in-memory UserInfo and its persisted copy, and finally toast one result message. Choice fields
 * travel as small numeric codes, which the set* helpers map to labels.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.LevelUtils;
import com.ff.utils.NotificationUtils;
import com.ff.utils.ToolUtils;
import com.sky.maopao.im.util.RegexUtil;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.DeliveryAddressEditActivity;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.region.CityPicker;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class EditPersonalInfosActivity extends Activity implements
		OnClickListener {
	
	/**
	 * Log tag, taken from the simple class name.
	 */
	private String TAG = EditPersonalInfosActivity.class.getSimpleName();
	
	TextView  mMiddle;
	
	RelativeLayout mAlterHeadPic;//修改头像布局
	
	RelativeLayout mAlterMotto;//修改签名布局
	
	RelativeLayout mAlterNickname;//修改昵称布局
	
	RelativeLayout mAlterSex;//修改性别布局
	
	RelativeLayout mAlterBirthDay;//修改生日布局
	
	RelativeLayout mAlterContactPhone;//修改手机布局
	
	RelativeLayout mAlterQQ;//修改qq布局
	
	RelativeLayout mAlterVocation;//修改职业布局
	
	RelativeLayout mAlterRegion;//修改所在地布局
	
	RelativeLayout mAlterGameLikes;//修改游戏偏好布局
	
	RelativeLayout mAlterGameNetCondition;//修改网络状况布局
	
	RelativeLayout mAlterPayCondition;//修改付费意愿布局
	
	
	ImageView mHeadPic;//头像布局
	
	TextView mNickname;//昵称布局
	
	TextView mMotto;//个性签名布局
	
	TextView mSex;//性别布局
	
	TextView mBirthDay;
	
	TextView mContactPhone;//手机
	
	TextView mQQ;//qq
	
	TextView mVocation;//职业
	
	TextView mGameLikes;//偏好
	
	TextView mGameNetCondition;//网络状况
	
	TextView mPayCondition;//付费意愿
	
	TextView mProvince;//地区(省)
	
	TextView mCity;//地区(市)
	
	/**
	 * Progress dialog for the nickname and head-picture uploads. showpd creates it once and reuses
	 * it, and the worker's finally block dismisses it.
	 */
	ProgressDialog pd;
	
	/**
	 * Reused dialog for the text-entry and birthday editors. Each show* call replaces its content
	 * view, and those editors dismiss it themselves.
	 */
	Dialog mDialog;
	/**
	 * Reused dialog for the radio-choice and region editors; showWindow fills it and dismissWindow
	 * closes it.
	 */
	AlertDialog mAlertDialog;
	
	/**
	 * Denominator of the motto character counter, so five typed characters show "5/20".
	 */
	int MAX_LENGTH = 20;
	
	/**
	 * Cached in onCreate. The set* label helpers read string resources through it, so they rely on
	 * onCreate having run.
	 */
	Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both dialogs are built here because every show* method uses mDialog or mAlertDialog
		// without creating them. Filling the rows with data is left to onResume.
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.edit_personal_info_activity);
		initViews();
		initAlertDialog();
	}
	
	/**
	 * Both dialogs close on a touch outside them, which drops the edit without saving.
	 */
	private void initAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mDialog = new Dialog(this, R.style.DialogStyle);
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The dialog is shown before its content is set because AlertDialog installs its own layout on
	 * first show, which would replace a view set earlier. The width is 7/8 of the activity window,
	 * measured at click time: a 1080 px window gives 945 px.
	 */
	private void showWindow(View contentView){
		mAlertDialog.show();
		int width = EditPersonalInfosActivity.this.getWindow().getDecorView().getWidth() * 7 / 8;
		mAlertDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Reuses mDialog with the nickname layout and prefills it with the current nickname. It also
	 * recolours the activity's nickname row by the user's level.
	 */
	private void showAlterNicknameWindow(){
		View contentView = View.inflate(this, R.layout.alter_nickname_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("昵称");
		final EditText mEditText = (EditText) contentView.findViewById(R.id.nickname);
		if(UserInfo.getUserInfo() != null){
			LevelUtils.updateNicknameColor(mNickname, UserInfo.getUserInfo().getLevel());
			mEditText.setText(UserInfo.getUserInfo().getNickname());
		}
		Button mButton = (Button) contentView.findViewById(R.id.ok);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only toasts and leaves the dialog open. Otherwise the trimmed text
				// goes to saveNickname, and the dialog closes whether or not saveNickname accepts
				// it.
				if(TextUtils.isEmpty(mEditText.getText())){
					ToolUtils.showmsg("昵称不能为空");
				}else{
					String nickname = mEditText.getText().toString().trim();
					saveNickname(nickname);
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		});
		mDialog.getWindow().setGravity(Gravity.CENTER);
		int width = EditPersonalInfosActivity.this.getWindow().getDecorView().getWidth() * 7 / 8;
		mDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}
	
	/**
	 * Sends a nickname change to its own endpoint, separate from save. A trimmed value under 2
	 * characters is rejected with a toast. A value equal to the displayed nickname sends nothing:
	 * entering "Al" while the row shows "Al" does nothing. Any other value shows the progress
	 * dialog and posts the request on the pool.
	 */
	public void saveNickname(final String nickname){
		if(nickname.length() < 2){
			ToolUtils.showmsg("昵称至少2个字符");
		}else if(nickname != null && !nickname.equals("") && !mNickname.getText().toString().equals(nickname)){
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// This default text remains if the request throws or returns null. A server
					// refusal replaces it with the server's "msg".
					String errorMsg = "操作失败请重试";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					try{
						param.add(new BasicNameValuePair("nickname", nickname));
						JSONObject resultObj = MyHttpClient.executePost("https://www.app-server.example/app/user/modifyNickname", param);
						if (resultObj != null) {
							// On flag "true", the in-memory and persisted nickname are updated on
							// this worker thread. The TextView update is posted to the main
							// handler because views may only be touched on the main thread.
							if (resultObj.getString("flag").equals("true")) {
								UserInfo.getUserInfo().setNickname(nickname);
								UserInfo.saveNickname();
								errorMsg = "修改成功";
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										setNickname(nickname);
									}
								});
							} else {
								errorMsg = resultObj.getString("msg");
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally {
						// Inside finally, so the progress dialog closes on success, refusal or
						// exception alike.
						pd.dismiss();
					}
					// Comes after the finally, so every outcome reports exactly one message.
					ToolUtils.showmsg(errorMsg);
				}
			});
		}
	}
	
	/**
	 * Motto editor in mDialog with a live character counter. The counter starts at "0/20" and is
	 * set to the stored motto's length when a motto exists.
	 */
	private void showAlterMottoWindow(){
		View contentView = View.inflate(this, R.layout.alter_motto_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("个性签名");
		final EditText mottoEdit = (EditText) contentView.findViewById(R.id.motto);
		final TextView mTextLimit = (TextView) contentView.findViewById(R.id.text_limit);
		mTextLimit.setText("0/"+MAX_LENGTH);
		if(UserInfo.getUserInfo() != null){
			mottoEdit.setText(UserInfo.getUserInfo().getMotto());
			if(!TextUtils.isEmpty(UserInfo.getUserInfo().getMotto())){
				mTextLimit.setText(UserInfo.getUserInfo().getMotto().length() + "/"+MAX_LENGTH);
			}
		}
		mottoEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed slice, so the counter always shows
				// the total length: turning "hi" into "hi!" shows "3/20".
				CharSequence text = mottoEdit.getText();
				if(TextUtils.isEmpty(text)){
					mTextLimit.setText("0/" + MAX_LENGTH);
				}else{
					mTextLimit.setText(text.toString().length() + "/" + MAX_LENGTH);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// One listener serves both OK and cancel, branching on the view id.
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ok:
						String motto = mottoEdit.getText().toString();
						// An empty motto toasts and breaks out of the switch, so the dialog stays
						// open.
						if(TextUtils.isEmpty(motto)){
							ToolUtils.showmsg("个性签名为空");
							break;
						}else{
							// No break follows, so after save control falls into default, which
							// closes the dialog. Cancel reaches default directly.
							save("motto",motto);
						}
					default:
						if(mDialog != null && mDialog.isShowing()){
							mDialog.dismiss();
						}
						break;
				}
			}
			
		};
		TextView mCancel = (TextView) contentView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(listener);
		TextView mOK = (TextView) contentView.findViewById(R.id.ok);
		mOK.setOnClickListener(listener);
		int widthPixels = getWindow().getDecorView().getWidth();
		mDialog.setContentView(contentView, new ViewGroup.LayoutParams(widthPixels * 7 / 8, LayoutParams.WRAP_CONTENT));
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.show();
	}
	
	/**
	 * Radio choice for sex in mAlertDialog. Stored code "1" checks man and "2" checks woman. Other
	 * numeric codes check nothing, and a non-numeric value makes parseInt throw.
	 */
	private void showAlterSexWindow(){
		View contentView = View.inflate(this, R.layout.alter_sex_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("性别");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		final RadioButton man = (RadioButton) contentView.findViewById(R.id.man);
		resizeDrawable(man);
		final RadioButton woman = (RadioButton) contentView.findViewById(R.id.woman);
		resizeDrawable(woman);
		final UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String value = userInfo.getSex();
			if(value != null){
				int type = Integer.parseInt(value);
				switch (type) {
					case 1:
						man.setChecked(true);
						break;
					case 2:
						woman.setChecked(true);
						break;
				}
			}
		}
		// The listener is attached after the preselection, so restoring the stored choice does not
		// trigger a save. Any later change saves at once: "1" if man is checked, otherwise "2".
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String sex = "2";
				if(man.isChecked()){
					sex = "1";
				}
				save("sex",sex);
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	/**
	 * Closes only mAlertDialog; the mDialog editors close themselves.
	 */
	private void dismissWindow(){
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
	}
	
	/**
	 * Date picker in mDialog that starts at the stored birthday, which is kept as epoch
	 * milliseconds in a string. Without a stored birthday the picker starts at today and the
	 * birthday row is cleared.
	 */
	private void showAlterBirthdayWindow(){
		View contentView = View.inflate(this, R.layout.alter_birthday_window, null);
		final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
		int year, monthOfYear, dayOfMonth;
		UserInfo userInfo = UserInfo.getUserInfo();
		Calendar calendar=Calendar.getInstance();
		String birthday = userInfo != null ? userInfo.getBirthday() : null;
		if(birthday != null){
			calendar.setTimeInMillis(Long.parseLong(birthday));
		}else{
			mBirthDay.setText("");
		}
		year=calendar.get(Calendar.YEAR);
		monthOfYear=calendar.get(Calendar.MONTH);
		dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
		// The change listener copies each picked date into mYear, mMonthOfYear and mDayOfMonth.
		datePicker.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener(){
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonthOfYear = monthOfYear;
			mDayOfMonth = dayOfMonth;
		}
		});
		Button mOk = (Button) contentView.findViewById(R.id.ok);
		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus makes the picker commit any value still being typed into its
				// fields before they are read.
				datePicker.clearFocus();
				// DatePicker months are zero-based, hence the +1. Year 1990, month index 4 and day
				// 7 are sent as "1990-5-7", without zero padding. saveValues later converts this
				// text back to milliseconds for UserInfo.
				save("birthday",datePicker.getYear() + "-" + (datePicker.getMonth()+1) + "-" + datePicker.getDayOfMonth());
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		});
		int widthPixels = getWindow().getDecorView().getWidth();
		mDialog.setContentView(contentView, new ViewGroup.LayoutParams(widthPixels * 7 / 8, LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}
	
	/**
	 * Reuses the nickname layout and its field, with a phone keypad and hint. The trimmed text
	 * must be non-empty and pass RegexUtil.isMobileNumber before it is saved as "mobile". Either
	 * failure toasts and keeps the dialog open.
	 */
	private void showAlterContactPhoneWindow(){
		View contentView = View.inflate(this, R.layout.alter_nickname_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("手机");
		final EditText mEditText = (EditText) contentView.findViewById(R.id.nickname);
		mEditText.setHint("输入手机号码");
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		if(UserInfo.getUserInfo() != null){
			mEditText.setText(UserInfo.getUserInfo().getMobile());
		}
		Button mButton = (Button) contentView.findViewById(R.id.ok);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mEditText.getText())){
					ToolUtils.showmsg("手机号码不能为空");
				}else{
					if(RegexUtil.isMobileNumber(mEditText.getText().toString().trim())){
						String mobile = mEditText.getText().toString().trim();
						save("mobile",mobile);
						if(mDialog != null && mDialog.isShowing()){
							mDialog.dismiss();
						}
					}else{
						ToolUtils.showmsg("手机号码格式不对");
					}
				}
			}
		});
		mDialog.getWindow().setGravity(Gravity.CENTER);
		int width = EditPersonalInfosActivity.this.getWindow().getDecorView().getWidth() * 7 / 8;
		mDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}
	
	/**
	 * Same layout with a numeric keypad. Only emptiness is checked before the trimmed text is
	 * saved as "qq".
	 */
	private void showAlterQQWindow(){
		View contentView = View.inflate(this, R.layout.alter_nickname_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("QQ");
		final EditText mEditText = (EditText) contentView.findViewById(R.id.nickname);
		mEditText.setHint("输入QQ号码");
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(UserInfo.getUserInfo() != null){
			mEditText.setText(UserInfo.getUserInfo().getQq());
		}
		Button mButton = (Button) contentView.findViewById(R.id.ok);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mEditText.getText())){
					ToolUtils.showmsg("QQ不能为空");
				}else{
					String qq = mEditText.getText().toString().trim();
					save("qq",qq);
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		});
		mDialog.getWindow().setGravity(Gravity.CENTER);
		int width = EditPersonalInfosActivity.this.getWindow().getDecorView().getWidth() * 7 / 8;
		mDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}
	
	/**
	 * Four-option vocation choice. A stored code from 1 to 4 preselects its button before the
	 * listener is attached, so restoring it does not save.
	 */
	private void showAlterVocationWindow(){
		View contentView = View.inflate(this, R.layout.alter_vocation_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("职业");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		final RadioButton shangbanzu = (RadioButton) contentView.findViewById(R.id.shangbanzu);
		resizeDrawable(shangbanzu);
		final RadioButton xueshengdang = (RadioButton) contentView.findViewById(R.id.xueshengdang);
		resizeDrawable(xueshengdang);
		final RadioButton piaoliuzu = (RadioButton) contentView.findViewById(R.id.piaoliuzu);
		resizeDrawable(piaoliuzu);
		final RadioButton zhiyewanjia = (RadioButton) contentView.findViewById(R.id.zhiyewanjia);
		resizeDrawable(zhiyewanjia);
		final UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String value = userInfo.getVocation();
			if(value != null){
				int type = Integer.parseInt(value);
				switch (type) {
					case 1:
						shangbanzu.setChecked(true);
						break;
					case 2:
						xueshengdang.setChecked(true);
						break;
					case 3:
						piaoliuzu.setChecked(true);
						break;
					case 4:
						zhiyewanjia.setChecked(true);
						break;
				}
			}
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id back to its code from 1 to 4. An id outside the four
				// leaves 0, which is still sent.
				int type = 0;
				switch (checkedId) {
				case R.id.shangbanzu:
					type = 1;
					break;
				case R.id.xueshengdang:
					type = 2;
					break;
				case R.id.piaoliuzu:
					type = 3;
					break;
				case R.id.zhiyewanjia:
					type = 4;
					break;
				}
				// Appending "" turns the code into the string form that the server field and
				// saveValues expect.
				save("vocation",type + "");
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	/**
	 * Region picker in mAlertDialog, with no preselection. OK sends province and city as two
	 * separate save calls, so two requests run and each shows its own toast.
	 */
	private void showAlterRegionWindow(){
		View contentView = View.inflate(this, R.layout.alter_region_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("地区");
		final CityPicker cityPicker = (CityPicker) contentView.findViewById(R.id.citypicker);
		Button mOk = (Button) contentView.findViewById(R.id.ok);
		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save("province",cityPicker.getProvince());
				save("city",cityPicker.getCity());
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	/**
	 * Same pattern as vocation, with codes 1 to 4 stored under "interestGame".
	 */
	private void showAlterGameLikesWindow(){
		View contentView = View.inflate(this, R.layout.alter_game_likes_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("我喜欢的游戏类型");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		final RadioButton juesebanyan = (RadioButton) contentView.findViewById(R.id.juesebanyan);
		resizeDrawable(juesebanyan);
		final RadioButton dongzuomaoxian = (RadioButton) contentView.findViewById(R.id.dongzuomaoxian);
		resizeDrawable(dongzuomaoxian);
		final RadioButton kapaihuihe = (RadioButton) contentView.findViewById(R.id.kapaihuihe);
		resizeDrawable(kapaihuihe);
		final RadioButton celuetafan = (RadioButton) contentView.findViewById(R.id.celuetafan);
		resizeDrawable(celuetafan);
		final UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String value = userInfo.getInterestGame();
			if(value != null){
				int type = Integer.parseInt(value);
				switch (type) {
					case 1:
						juesebanyan.setChecked(true);
						break;
					case 2:
						dongzuomaoxian.setChecked(true);
						break;
					case 3:
						kapaihuihe.setChecked(true);
						break;
					case 4:
						celuetafan.setChecked(true);
						break;
				}
			}
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int type = 0;
				switch (checkedId) {
				case R.id.juesebanyan:
					type = 1;
					break;
				case R.id.dongzuomaoxian:
					type = 2;
					break;
				case R.id.kapaihuihe:
					type = 3;
					break;
				case R.id.celuetafan:
					type = 4;
					break;
				}
				save("interestGame",type + "");
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	/**
	 * Maps network code 1, 2 or 3 to the _2g, _3g4g or wifi string resource. Any other code clears
	 * the row.
	 */
	private void setGameNet(int type){
		switch (type) {
			case 1:
				mGameNetCondition.setText(resources.getString(R.string._2g));
				break;
			case 2:
				mGameNetCondition.setText(resources.getString(R.string._3g4g));
				break;
			case 3:
				mGameNetCondition.setText(resources.getString(R.string.wifi));
				break;
			default:
				mGameNetCondition.setText("");
				break;
		}
	}
	
	/**
	 * Three options; the _2g, _2g3g and wifi buttons map to codes 1, 2 and 3, saved as
	 * "netCondition".
	 */
	private void showAlterGameNetWindow(){
		View contentView = View.inflate(this, R.layout.alter_game_net_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("游戏网络情况");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		final RadioButton _2g = (RadioButton) contentView.findViewById(R.id._2g);
		resizeDrawable(_2g);
		final RadioButton _2g3g = (RadioButton) contentView.findViewById(R.id._2g3g);
		resizeDrawable(_2g3g);
		final RadioButton wifi = (RadioButton) contentView.findViewById(R.id.wifi);
		resizeDrawable(wifi);
		final UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String value = userInfo.getNetCondition();
			if(value != null){
				int type = Integer.parseInt(value);
				switch (type) {
					case 1:
						_2g.setChecked(true);
						break;
					case 2:
						_2g3g.setChecked(true);
						break;
					case 3:
						wifi.setChecked(true);
						break;
				}
			}
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int type = 0;
				switch (checkedId) {
				case R.id._2g:
					type = 1;
					break;
				case R.id._2g3g:
					type = 2;
					break;
				case R.id.wifi:
					type = 3;
					break;
				}
				save("netCondition",type + "");
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	
	/**
	 * Sets the right-hand compound drawable (index 2 in left, top, right, bottom order) to a 20 dp
	 * square via MyApp.getDPsize, then reapplies all four drawables. setCompoundDrawables keeps
	 * the bounds as set, so this sizing takes effect. The button's layout must define a right
	 * drawable, because index 2 is used without a null check.
	 */
	private void resizeDrawable(RadioButton btn){
		Drawable[] drawables = btn.getCompoundDrawables();
		if(ToolUtils.DEBUG_ENABLED){
			Log.d(TAG, "MyApp.getInstance().getDPsize(20)--->" + MyApp.getInstance().getDPsize(20));
		}
		drawables[2].setBounds(0, 0, MyApp.getInstance().getDPsize(20), MyApp.getInstance().getDPsize(20));
		btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
	
	/**
	 * Three-option payment choice, with codes 1 to 3 saved as "payCondition".
	 */
	private void showAlterPayConditionWindow(){
		View contentView = View.inflate(this, R.layout.alter_pay_condition_window, null);
		((TextView)contentView.findViewById(R.id.title)).setText("付费意愿");
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		final RadioButton pay_little = (RadioButton) contentView.findViewById(R.id.pay_little);
		resizeDrawable(pay_little);
		final RadioButton pay_some = (RadioButton) contentView.findViewById(R.id.pay_some);
		resizeDrawable(pay_some);
		final RadioButton pay_more_than_1000 = (RadioButton) contentView.findViewById(R.id.pay_more_than_1000);
		resizeDrawable(pay_more_than_1000);
		final UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String value = userInfo.getPayCondition();
			if(value != null){
				int type = Integer.parseInt(value);
				switch (type) {
					case 1:
						pay_little.setChecked(true);
						break;
					case 2:
						pay_some.setChecked(true);
						break;
					case 3:
						pay_more_than_1000.setChecked(true);
						break;
				}
			}
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int type = 0;
				switch (checkedId) {
					case R.id.pay_little:
						type = 1;
						break;
					case R.id.pay_some:
						type = 2;
						break;
					case R.id.pay_more_than_1000:
						type = 3;
						break;
				}
				save("payCondition",type + "");
				dismissWindow();
			}
		});
		showWindow(contentView);
	}
	
	/**
	 * Unlike the other label helpers, this one has no default branch, so a code outside 1 to 3
	 * leaves the previous text in place.
	 */
	private void setPayCondition(int type){
		switch (type) {
			case 1:
				mPayCondition.setText(resources.getString(R.string.pay_little));
				break;
			case 2:
				mPayCondition.setText(resources.getString(R.string.pay_some));
				break;
			case 3:
				mPayCondition.setText(resources.getString(R.string.pay_more_than_1000));
				break;
		}
	}
	
	
	/**
	 * Request code 0 is the one used when launching SelectPicActivity from the head-picture row,
	 * and its result must carry "photo_path". An empty path toasts and returns early, which also
	 * skips the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 0){
				String picPath = data.getStringExtra("photo_path");
				if(TextUtils.isEmpty(picPath)){
					ToolUtils.showmsg("选择的图片有问题");
					return;
				}
				if(ToolUtils.DEBUG_ENABLED){
					Log.d(TAG, "picPath--->" + picPath);
				}
				saveHeadPic(picPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches the row clicks registered in initViews. The head-picture row opens
		// SelectPicActivity for a result instead of a dialog.
		switch (v.getId()) {
			case R.id.alter_headpic:
				startActivityForResult(new Intent(this,SelectPicActivity.class), 0);
				break;
			case R.id.alter_motto:
				showAlterMottoWindow();
				break;
			case R.id.alter_nickname:
				showAlterNicknameWindow();
				break;
			case R.id.alter_sex:
				showAlterSexWindow();
				break;
			case R.id.alter_birthday:
				showAlterBirthdayWindow();
				break;
			case R.id.alter_contact_phone:
				showAlterContactPhoneWindow();
				break;
			case R.id.alter_qq:
				showAlterQQWindow();
				break;
			case R.id.alter_vocation:
				showAlterVocationWindow();
				break;
			case R.id.alter_region:
				showAlterRegionWindow();
				break;
			case R.id.alter_game_likes:
				showAlterGameLikesWindow();
				break;
			case R.id.alter_game_net:
				showAlterGameNetWindow();
				break;
			case R.id.alter_pay_condition:
				showAlterPayConditionWindow();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Binds each display TextView and registers this activity as the click listener on each
	 * editable row, so the row ids here must match the cases in onClick. Values are filled later,
	 * in initInfos.
	 */
	private void initViews(){
		
		mMiddle = (TextView) findViewById(R.id.maintab_activity_head_middle);
		mMiddle.setText("我的资料");
		
		mHeadPic = (ImageView) findViewById(R.id.icon);
		mAlterHeadPic = (RelativeLayout) findViewById(R.id.alter_headpic);
		mAlterHeadPic.setOnClickListener(this);
		
		mMotto = (TextView) findViewById(R.id.motto);
		mAlterMotto = (RelativeLayout) findViewById(R.id.alter_motto);
		mAlterMotto.setOnClickListener(this);
		
		mNickname = (TextView) findViewById(R.id.nickname);
		mAlterNickname = (RelativeLayout) findViewById(R.id.alter_nickname);
		mAlterNickname.setOnClickListener(this);
		
		mSex = (TextView) findViewById(R.id.sex);
		mAlterSex = (RelativeLayout) findViewById(R.id.alter_sex);
		mAlterSex.setOnClickListener(this);

		mBirthDay = (TextView) findViewById(R.id.birthday_);
		mAlterBirthDay = (RelativeLayout) findViewById(R.id.alter_birthday);
		mAlterBirthDay.setOnClickListener(this);
		
		mContactPhone = (TextView) findViewById(R.id.contact_phone);
		mAlterContactPhone = (RelativeLayout) findViewById(R.id.alter_contact_phone);
		mAlterContactPhone.setOnClickListener(this);
		
		mQQ = (TextView) findViewById(R.id.qq);
		mAlterQQ = (RelativeLayout) findViewById(R.id.alter_qq);
		mAlterQQ.setOnClickListener(this);
		
		mVocation = (TextView) findViewById(R.id.vocation);
		mAlterVocation = (RelativeLayout) findViewById(R.id.alter_vocation);
		mAlterVocation.setOnClickListener(this);

		mProvince = (TextView) findViewById(R.id.province);
		mCity = (TextView) findViewById(R.id.city);
		mAlterRegion = (RelativeLayout) findViewById(R.id.alter_region);
		mAlterRegion.setOnClickListener(this);
		
		mGameLikes = (TextView) findViewById(R.id.game_likes);
		mAlterGameLikes = (RelativeLayout) findViewById(R.id.alter_game_likes);
		mAlterGameLikes.setOnClickListener(this);
		
		mGameNetCondition = (TextView) findViewById(R.id.game_net);
		mAlterGameNetCondition = (RelativeLayout) findViewById(R.id.alter_game_net);
		mAlterGameNetCondition.setOnClickListener(this);
		

		mPayCondition = (TextView) findViewById(R.id.pay_condition);
		mAlterPayCondition = (RelativeLayout) findViewById(R.id.alter_pay_condition);
		mAlterPayCondition.setOnClickListener(this);

		// The address row gets its own listener, which opens the delivery-address editor with
		// fixed arguments, started from the application context.
		findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(
						DeliveryAddressEditActivity.getStartIntent(getApplicationContext(),
								"-1", -1, "personal_center"));
			}
		});
		
	}
	
	/**
	 * Refills every row from UserInfo. It runs from onResume, so the form picks up changes made
	 * elsewhere, for example after returning from the picture picker or the address editor.
	 * Nothing happens when no user info is loaded.
	 */
	private void initInfos(){
		UserInfo userInfo = UserInfo.getUserInfo();
		if(userInfo != null){
			String headPic = userInfo.getHead_pic();
			Log.e(TAG, "headPic--->" + headPic);
			//加载列表图片
			com.ff.downpic.AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this,144,headPic),mHeadPic, true, 144, 144, true);
			String nickname = userInfo.getNickname();
			mNickname.setText(nickname);
			//设置等级
			LevelUtils.updateNicknameColor(mNickname,userInfo.getLevel());
			String motto = userInfo.getMotto();
			mMotto.setText(motto);
			String sex = userInfo.getSex();
			// Sex codes "1" and "2" map to labels; any other non-null code leaves the row as it
			// was.
			if(sex != null){
				if(sex.equals("1")){
					mSex.setText("男");
				}else if(sex.equals("2")){
					mSex.setText("女");
				}
			}else{
				mSex.setText("");
			}
			String birthday = userInfo.getBirthday();
			if(birthday != null){
				// The birthday is epoch milliseconds in a string, formatted by ToolUtils for
				// display.
				mBirthDay.setText("" + ToolUtils.formatDateLong2String(Long.parseLong(birthday)));
			}else{
				mBirthDay.setText("");
			}
			String mobile = userInfo.getMobile();
			if(!ToolUtils.isNull(mobile)){
				mContactPhone.setText(mobile);
			}else{
				mContactPhone.setText("");
			}
			String qq = userInfo.getQq();
			if(!ToolUtils.isNull(qq)){
				mQQ.setText(qq);
			}else{
				mQQ.setText("");
			}
			String province = userInfo.getProvince();
			// Province and city are written only when present, so a null keeps whatever text the
			// row already had.
			if(province != null){
				mProvince.setText(province);
			}
			String city = userInfo.getCity();
			if(city != null){
				mCity.setText(city);
			}
			String vocation = userInfo.getVocation();
			// Coded fields are parsed to int and passed to the label helpers; a non-numeric code
			// would make parseInt throw.
			if(vocation != null){
				setVocation(Integer.parseInt(vocation));
			}
			String gameLikes = userInfo.getInterestGame();
			if(gameLikes != null){
				setGameLikes(Integer.parseInt(gameLikes));
			}
			String netCondition = userInfo.getNetCondition();
			if(netCondition != null){
				setGameNet(Integer.parseInt(netCondition));
			}
			String payCondition = userInfo.getPayCondition();
			if(payCondition != null){
				setPayCondition(Integer.parseInt(payCondition));
			}
		}
		
	}
	
	/**
	 * Codes 1 to 4 map to the four game-type labels; any other code clears the row.
	 */
	private void setGameLikes(int type){
		switch (type) {
		case 1:
			mGameLikes.setText(resources.getString(R.string.juesebanyan));
			break;
		case 2:
			mGameLikes.setText(resources.getString(R.string.dongzuomaoxian));
			break;
		case 3:
			mGameLikes.setText(resources.getString(R.string.kapaihuihe));
			break;
		case 4:
			mGameLikes.setText(resources.getString(R.string.celuetafan));
			break;
		default:
			mGameLikes.setText("");
			break;
		}
	}
	
	/**
	 * Codes 1 to 4 map to the four vocation labels; any other code clears the row.
	 */
	private void setVocation(int type){
		switch (type) {
		case 1:
			mVocation.setText(resources.getString(R.string.shangbanzu));
			break;
		case 2:
			mVocation.setText(resources.getString(R.string.xueshengdang));
			break;
		case 3:
			mVocation.setText(resources.getString(R.string.piaoliuzu));
			break;
		case 4:
			mVocation.setText(resources.getString(R.string.zhiyewanjia));
			break;
		default:
			mVocation.setText("");
			break;
		}
	}
	
	/**
	 * Applies a change the server has accepted. For a matching key it updates the row, the
	 * in-memory UserInfo and that field's persisted copy, in that order. Keys must be spelled
	 * exactly as the callers of save pass them; an unknown key does nothing. The current UserInfo
	 * is dereferenced without a check, so one must be loaded. save runs this on the main thread.
	 */
	private void saveValues(String key,String value){
		UserInfo userInfo = UserInfo.getUserInfo();
		if(key.equals("nickname")){
			setNickname(value);
			userInfo.setNickname(value);
			UserInfo.saveNickname();
		}
		if(key.equals("motto")){
			mMotto.setText(value);
			userInfo.setMotto(value);
			UserInfo.saveMotto();
		}
		if(key.equals("sex")){
			setSex(value);
			userInfo.setSex(value);
			UserInfo.saveSex();
		}
		if(key.equals("birthday")){
			// The row shows the picker text, such as "1990-5-7". UserInfo keeps milliseconds
			// converted by ToolUtils, which initInfos later formats back for display.
			mBirthDay.setText(value);
			userInfo.setBirthday(""+ToolUtils.formatDateString2Long(value));
			UserInfo.saveBirthday();
		}
		if(key.equals("mobile")){
			mContactPhone.setText(value);
			userInfo.setMobile(value);
			UserInfo.saveMobile();
		}
		if(key.equals("qq")){
			mQQ.setText(value);
			userInfo.setQq(value);
			UserInfo.saveQq();
		}
		if(key.equals("vocation")){
			// Coded fields are parsed only to pick the label; UserInfo stores the original string.
			setVocation(Integer.parseInt(value));
			userInfo.setVocation(value);
			UserInfo.saveVocation();
		}
		if(key.equals("province")){
			mProvince.setText(value);
			userInfo.setProvince(value);
			UserInfo.saveProvince();
		}
		if(key.equals("city")){
			mCity.setText(value);
			userInfo.setCity(value);
			UserInfo.saveCity();
		}
		if(key.equals("interestGame")){
			setGameLikes(Integer.parseInt(value));
			userInfo.setInterestGame(value);
			UserInfo.saveInterestGame();
		}
		if(key.equals("netCondition")){
			setGameNet(Integer.parseInt(value));
			userInfo.setNetCondition(value);
			UserInfo.saveNetCondition();
		}
		if(key.equals("payCondition")){
			setPayCondition(Integer.parseInt(value));
			userInfo.setPayCondition(value);
			UserInfo.savePayCondition();
		}
	}

	/**
	 * Sends one key/value pair to the general profile endpoint on a pool thread, without a
	 * progress dialog. On flag "true", saveValues is queued on the main thread, and any non-null
	 * "result" object goes to NotificationUtils.addReturnMethod through the main handler. A
	 * refusal toasts the server's "msg". An exception or null response leaves the default failure
	 * text.
	 */
	public void save(final String key,final String value) {
		MyApp.getInstance().coreThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String result = "操作失败，请重试";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try{
					param.add(new BasicNameValuePair(key, value));
					// Declared final so the runnable posted below can still read it after run
					// returns.
					final JSONObject resultObj = MyHttpClient.executePost("https://www.app-server.example/app/user/modifyInfo", param);
					if (resultObj != null) {
						if ("true".equals(resultObj.getString("flag"))) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									saveValues(key,value);
								}
							});
							//修改成功
							result = "修改成功";
							if (!resultObj.isNull("result")) {
								MyApp.handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											NotificationUtils.addReturnMethod(resultObj.getJSONObject("result"), EditPersonalInfosActivity.this);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							result = resultObj.getString("msg");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// One toast per call, whatever the outcome.
				ToolUtils.showmsg(result);
			}
		});
	}

	/**
	 * Last date picked in the birthday dialog; each stays -1 until the picker reports a change.
	 */
	int mYear = -1;
	int mMonthOfYear = -1;
	int mDayOfMonth = -1;
	
	/**
	 * Shows the local picture file, decoded at 144 by 144 by the loader, so the new head picture
	 * appears without downloading the server copy.
	 */
	public void setHeadPic(String picPath){
		Log.d("setHeadPic", "picPath--->" + picPath);
		Bitmap bm = AsyncListIconLoader.getInstance(this).getImageWithPath(picPath, 144, 144, false);
		mHeadPic.setImageBitmap(bm);
	}
	
	/**
	 * A null path only toasts. Otherwise the picked image is compressed via ImageUtils and
	 * uploaded as the multipart part "headPic", along with a fixed "headPicSize" value of "72".
	 */
	public void saveHeadPic(final String picPath) {
		if(picPath != null){
			showpd();
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String errorMsg = "操作失败请重试";
					MultipartEntity param = new MultipartEntity();
					try{
						ContentBody headPicBody = new FileBody(new File(ImageUtils.compressBitmapReturnPath(EditPersonalInfosActivity.this, picPath, "picPath")));
						param.addPart("headPic", headPicBody);
						ContentBody intcb = new StringBody("72", Charset.defaultCharset());
						param.addPart("headPicSize", intcb);
						
						final JSONObject resultObj = MyHttpClient.executeMultipartPost("https://www.app-server.example/app/user/modifyHeadPic", param);
						if (resultObj != null) {
							if (resultObj.getString("flag").equals("true")) {
								// On success, the server's "result" becomes the stored head_pic
								// path while the view shows the local file. Both steps happen only
								// if UserInfo is loaded; otherwise the default failure message is
								// shown.
								final String picPathResult = resultObj.getString("result");
								if(UserInfo.getUserInfo() != null){
									errorMsg = "修改成功";
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setHeadPic(picPath);
										}
									});
									UserInfo.getUserInfo().setHead_pic(picPathResult);
									UserInfo.saveHeadPic();
								}
							} else {
								errorMsg = resultObj.getString("msg");
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}finally {
						 // Closes the progress dialog whatever the outcome.
						 pd.dismiss();
					}
					ToolUtils.showmsg(errorMsg);
				}
			});
			
		}else{
			ToolUtils.showmsg("选择的图片有问题...");
		}
	}
	  

	public void setNickname(String nickname) {
		mNickname.setText(nickname);
	}
	
	
	/**
	 * Updates the row label for codes "1" and "2"; null or any other code leaves the row
	 * unchanged.
	 */
	public void setSex(String sex) {
		if(sex != null){
			if(sex.equals("1")){
				mSex.setText("男");
			}else if(sex.equals("2")){
				mSex.setText("女");
			}
		}
	}
	
	/**
	 * Does the reverse of setSex: it reads the displayed label back into a code and persists it.
	 * If the label is neither, the stored code stays as it was, but it is still persisted.
	 */
	public void saveSex() {
		UserInfo userInfo = UserInfo.getUserInfo();
		if(mSex.getText().toString().equals("男")){
			userInfo.setSex("1");
		}else if(mSex.getText().toString().equals("女")){
			userInfo.setSex("2");
		}
		UserInfo.saveSex();
	}
	

	@Override
	protected void onResume() {
		// Reloads the form on every return to this screen, including the first one after onCreate.
		super.onResume();
		//填充信息
		initInfos();
	}

	/**
	 * Public with a single View parameter, the form a layout's android:onClick handler needs. It
	 * closes the screen.
	 */
	public void head_left_click(View v) {
		finish();
	}

	/**
	 * Creates the progress dialog on first use, then shows it only if it is not already showing,
	 * so overlapping uploads share one dialog. The method is synchronized so the lazy creation
	 * happens only once, and the cancel listener does nothing.
	 */
	private synchronized void showpd() {
		if (pd == null) {
			pd = ToolUtils.mypd(this, null, "加载中,请稍候...", false, false, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		if (!pd.isShowing()) {
			pd.setMessage("加载中,请稍候...");
			pd.show();
		}
	}
	
	
}
