/*
 * Collects the details of an item for sale, shows the chosen pictures in a grid, and submits
 * everything as a multipart request. onAttach takes the host activity and registers for
 * SaveIssueGoodsEvent, and onDetach undoes that. onCreateView binds the inputs and registers as
 * the phone/QQ callback. onResume rebuilds the picture list from the picker's static selection.
 * Tapping the trailing add tile opens the picker. The commit button checks fields in a fixed
 * order, hands a MultipartEntity plus the picture list to SaveIssueGoodsBiz, and the outcome comes
 * back to onEventMainThread as a toast.
 */
package com.sky.maopao.deal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.constant.DealUtils;
import com.sky.maopao.deal.constant.imagepicker.ImageLoader;
import com.sky.maopao.deal.constant.imagepicker.ImagerPickerActivity;
import com.sky.maopao.deal.constant.imagepicker.MyImgPickerAdapter;
import com.sky.maopao.deal.http.bizimpl.SaveIssueGoodsBiz;
import com.sky.maopao.deal.http.eventimpl.SaveIssueGoodsEvent;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 填写发售物品的详细信息
 */
public class GoodSellDetailFragment3 extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, onRefreshPhoneAndQQ {

	/**
	 * Every field except et_dealpw is required on commit; the trade password is sent only when
	 * filled in.
	 */
	private EditText et_goodName, et_goodIntro, et_goodPrice, et_goodCount, et_account,
			et_passwd, et_dealpw, et_gameRole, et_contactPhone, et_contactQQ;
	private View mLoadingView, mErrorView;
	private Button mCommitBtn;
	private GoodSellDetailActivity mActivity;
	/**
	 * onResume reassigns this to the picker adapter's static list itself, so this fragment and the
	 * picker share one list, and that list goes to the request.
	 */
	private List<String> mSelectedPic = new ArrayList<String>(); // 已选择的图片名称
	private LayoutInflater inflater;

	/**
	 * Holds String picture paths followed by exactly one Integer drawable id for the add tile;
	 * ShowPicAdapter branches on that type.
	 */
	private List<Object> mShownImages = new ArrayList<Object>(); // 用于填充的图片数据
	private GridView mGridView;
	private ShowPicAdapter mAdapter;

	private ImageView iv_protocolCheck;
	private TextView tv_protocol;
	private ProgressBar mProgressBar;
	// 同意协议
	private boolean protocolChecked = true;

	/**
	 * The cast throws ClassCastException unless the host is a GoodSellDetailActivity; the EventBus
	 * registration here is paired with the unregister in onDetach.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GoodSellDetailActivity)activity;
		inflater = LayoutInflater.from(mActivity);
		EventBus.getDefault()
				.register(this, SaveIssueGoodsEvent.class);
	}

	/**
	 * Stops SaveIssueGoodsEvent delivery once the fragment leaves its activity, matching the
	 * registration in onAttach.
	 */
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this,
				SaveIssueGoodsEvent.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("palm", "refresh");
		// Runs on every resume, so pictures picked in ImagerPickerActivity appear when the user
		// returns here.
		mSelectedPic = MyImgPickerAdapter.mSelectedImage; // 获取已选择的图片名称
		mShownImages.clear(); // 如果当前Fragment是重新显示的，那么图片名称列表要重新获取
		for (String picUrl : mSelectedPic) {
			mShownImages.add(picUrl);
		}// 最后一张添加图
		// The add tile must stay last, because onItemClick treats the last position as the picker
		// button.
		mShownImages.add(R.drawable.add_attention);
		Log.e("palm", "size is : " + mShownImages.size() + "    "
				+ mShownImages.toString());
		ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
		// The height is the row count, rounded up in groups of four, times 75dp. For example, 5
		// pictures plus the tile make 6 items; 6 / 4 = 1 with remainder 2, giving 2 rows and
		// 150dp.
		lp.height = DealUtils.dip2px(
				this.mActivity,
				(mShownImages.size() / 4 + (mShownImages.size() % 4 == 0 ? 0
						: 1)) * 75);
		Log.e("palm", "" + lp.height);
		mGridView.setLayoutParams(lp);
		// Redraws the cells only after the list and the grid height are both updated.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.deal_activity_sell_commit_frament_3, null);
		et_goodName = (EditText) rootView
				.findViewById(R.id.sale_good_name_et);// 装备名称
		// Marks the name field red only after it has been focused once and then left empty. Losing
		// focus before the first focus, or leaving it with text, keeps it white.
		et_goodName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			boolean isFirstFocus = true;

			@Override
			@SuppressLint("NewApi")
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (isFirstFocus) {
						isFirstFocus = false;
					}
					v.setBackgroundColor(Color.parseColor("#ffffff"));;
				} else {
					if (isFirstFocus) {
						v.setBackgroundColor(Color.parseColor("#ffffff"));;
					} else {
						if (DealUtils.isEmpty(et_goodName.getText()
								.toString())) {
							v.setBackground(mActivity.getResources()
									.getDrawable(
											R.drawable.rectangle_strokred_bgwhite_et_bg));
						}
						else{
							v.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				}
			}
		});
		et_goodIntro = (EditText) rootView
				.findViewById(R.id.sale_good_intro_et);//装备简介
		et_goodPrice = (EditText) rootView.findViewById(R.id.sale_price_et);//装备价格
		et_goodCount = (EditText) rootView.findViewById(R.id.sale_count_et);//装备数量
		mGridView = (GridView) rootView
				.findViewById(R.id.sale_goodpic_gridview);//物品图片
		et_account = (EditText) rootView.findViewById(R.id.sale_account_et);//游戏账号
		et_passwd = (EditText) rootView.findViewById(R.id.sale_passwd_et);//游戏密码
		et_dealpw = (EditText) rootView.findViewById(R.id.sale_dealpw_et);//交易密码
		et_gameRole = (EditText) rootView.findViewById(R.id.sale_gamerole_et);//游戏角色
		et_contactPhone = (EditText) rootView.findViewById(R.id.sale_phone_et);//联系电话
		et_contactQQ = (EditText) rootView.findViewById(R.id.sale_qq_et);//联系qq   如果用户曾经设置过这些信息，那么让用户直接使用
		// The activity can call refreshPhoneAndQQ later when its contact data arrives; if that
		// data is already ready, fill the fields now. The contact EditTexts must be bound before
		// either call.
		mActivity.setOnRefreshPhoneAndQQ(this);
		if (mActivity.phontAndQQReady) {
			refreshPhoneAndQQ();
		}

		mCommitBtn = (Button) rootView.findViewById(R.id.sale_commit);
		mCommitBtn.setOnClickListener(this);
		// The commit button starts clickable because protocolChecked starts true.
		mCommitBtn.setClickable(protocolChecked);

		iv_protocolCheck = (ImageView) rootView
				.findViewById(R.id.sale_commit_protocol_check);
		iv_protocolCheck.setOnClickListener(this);
		tv_protocol = (TextView) rootView
				.findViewById(R.id.sale_commit_protocol);
		tv_protocol.setOnClickListener(this);

		// 初始化gridview
		initGrid();

		return rootView;
	}

	// 初始化gridview
	private void initGrid() {
		// Must run after mGridView is found; onResume later uses both mGridView and mAdapter.
		mAdapter = new ShowPicAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * GridView的点击事件，图片选择的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Only the trailing add tile reacts; taps on picture cells do nothing.
		if (position == mShownImages.size() - 1) { // 最后一张添加图
			Intent intent = new Intent(mActivity, ImagerPickerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// 提交，如果输入内容为空，则提示
		Log.e("palm", "提交");
		switch (view.getId()) {
		case R.id.sale_commit_protocol_check:
			// Flips the flag, the checkbox image and the commit button's clickability together, so
			// they stay in step.
			if (protocolChecked) {
				protocolChecked = false;
				iv_protocolCheck
						.setImageResource(R.drawable.checkbox_unchecked);
				mCommitBtn.setClickable(protocolChecked);
			} else {
				protocolChecked = true;
				iv_protocolCheck.setImageResource(R.drawable.checkbox_checked);
				mCommitBtn.setClickable(protocolChecked);
			}
			break;
		case R.id.sale_commit_protocol:
			startActivity(new Intent(mActivity, TrustServiceProtocol.class));
			break;
		case R.id.sale_commit:
			// Checks fields top to bottom and toasts only the first empty one. The request is
			// built only when every required field has text.
			if (DealUtils.isEmpty(et_goodName.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_equipment_name),
						Toast.LENGTH_SHORT).show();
			} else if (DealUtils.isEmpty(et_goodIntro.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_equipment_description),
						Toast.LENGTH_SHORT).show();

			} else if (DealUtils.isEmpty(et_goodPrice.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_good_price),
						Toast.LENGTH_SHORT).show();
			} else if (DealUtils.isEmpty(et_goodCount.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_good_count),
						Toast.LENGTH_SHORT).show();
			} else if (DealUtils.isEmpty(et_account.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_game_account),
						Toast.LENGTH_SHORT).show();

			} else if (DealUtils.isEmpty(et_passwd.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_game_passwd),
						Toast.LENGTH_SHORT).show();

			} else if (DealUtils.isEmpty(et_gameRole.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_game_role),
						Toast.LENGTH_SHORT).show();
			} else if (DealUtils.isEmpty(et_contactPhone.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_contact_phone),
						Toast.LENGTH_SHORT).show();
			} else if (DealUtils.isEmpty(et_contactQQ.getText().toString())) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.sale_enter_contact_qq),
						Toast.LENGTH_SHORT).show();
			} else {
				// The activity's base parameters go in first, then each form field under its
				// server key.
				MultipartEntity param = new MultipartEntity();
				try {
					mActivity.addBaseParams(param);
					param.addPart("price", new StringBody(et_goodPrice
							.getText().toString(), Charset.defaultCharset()));
					param.addPart("title", new StringBody(et_goodName.getText()
							.toString(), Charset.defaultCharset()));
					param.addPart("description", new StringBody(et_goodIntro
							.getText().toString(), Charset.defaultCharset()));
					param.addPart("count", new StringBody(et_goodCount.getText()
							.toString(), Charset.defaultCharset()));
					param.addPart("gameAccount", new StringBody(et_account
							.getText().toString(), Charset.defaultCharset()));
					param.addPart("gamePasswd", new StringBody(et_passwd
							.getText().toString(), Charset.defaultCharset()));
					param.addPart("gameRole", new StringBody(et_gameRole
							.getText().toString(), Charset.defaultCharset()));
					param.addPart("contactPhone", new StringBody(
							et_contactPhone.getText().toString(), Charset
									.defaultCharset()));
					param.addPart("contactQq",
							new StringBody(et_contactQQ.getText()
									.toString()));
					// The trade password part is added only when the user typed one.
					if (!DealUtils.isEmpty(et_dealpw.getText()
							.toString())) {
						param.addPart("gameTradesPasswd", new StringBody(
								et_dealpw.getText().toString(), Charset
										.defaultCharset()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block whether or not adding the parts threw.
				SaveIssueGoodsBiz biz = new SaveIssueGoodsBiz(
						mActivity, param, mSelectedPic);
				// The result arrives asynchronously as a SaveIssueGoodsEvent handled by
				// onEventMainThread.
				biz.doRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the UI thread. Results are handled in four cases: no event, an event
	 * without a response, a response code other than 200, and success.
	 */
	public void onEventMainThread(SaveIssueGoodsEvent event) {
		if (event == null) {
			Toast.makeText(mActivity, "未提交成功，请重新提交",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!event.isAvailable()) {

				Toast.makeText(mActivity, "event.rsp is null",
						Toast.LENGTH_LONG).show();
			} else {
				if (event.getRsp().getCode() != 200) {
					Toast.makeText(mActivity, "发布失败，请重新提交",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "发布成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 显示gridview中的数据
	 */
	class ShowPicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShownImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mShownImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every position, so rows have no distinct ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Either a String path for a chosen picture or the Integer drawable id of the add
			// tile.
			Object pic = mShownImages.get(position);

			GridViewHolder holder = null;
			// A new cell is inflated only when there is no recycled view; otherwise its holder is
			// reused from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.deal_griditem_showgoodpic, null);
				holder = new GridViewHolder();

				holder.iv_showPic = (ImageView) convertView
						.findViewById(R.id.image_show);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			if (holder != null) {
				if (pic instanceof String) {
					// Clears the recycled cell's old bitmap so it shows nothing until the
					// asynchronous load fills it.
					holder.iv_showPic.setImageBitmap(null);
					// Loads the path through the shared ImageLoader in LIFO mode, so the most
					// recently requested cells load first.
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
							(String) pic, holder.iv_showPic);
				} else {
					holder.iv_showPic.setImageBitmap(null);
					// Only the add tile reaches this branch, since it is the sole Integer entry.
					holder.iv_showPic.setImageResource((Integer) pic);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the cell's ImageView so recycled cells skip findViewById.
	 */
	class GridViewHolder {
		ImageView iv_showPic;
	}

	
	@Override
	public void refreshPhoneAndQQ() {
		// Each field is overwritten only when the activity holds a non-null value, so a missing
		// value leaves the user's input in place.
		if (mActivity.contactPhone!=null) {
			et_contactPhone.setText(mActivity.contactPhone);
		}
		if (mActivity.contactQQ!=null) {
			et_contactQQ.setText(mActivity.contactQQ);
		}
	}
}
