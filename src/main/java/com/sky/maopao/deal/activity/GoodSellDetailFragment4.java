/*
 * Collects a sell listing's text fields and locally picked images, then submits them as a
 * multipart form through SaveIssueGoodsBiz and shows a toast for the result that comes back on the
 * EventBus. The host GoodSellDetailActivity supplies the base request params, the contact phone
 * and QQ through the onRefreshPhoneAndQQ callback, and the inflater used for grid cells. Each
 * resume rebuilds the grid's list from the image picker's shared static selection plus a trailing
 * "add" drawable, and resizes the grid to fit. Tapping that last cell opens the picker, and the
 * commit button is clickable only while the protocol checkbox is on.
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
 * 提交商品
 */
public class GoodSellDetailFragment4 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, onRefreshPhoneAndQQ{

	private GridView mGridView;
	private ShowPicAdapter mAdapter;
	
	private EditText et_goodName, et_goodIntro, et_goodPrice;
	private EditText et_account, et_passwd, et_dealpw, et_gameRole, et_contactPhone, et_contactQQ;
	/** 提交之前选中的图片地址 */
	private List<String> mSelectedPic = new ArrayList<String>();
	/** GridView展示的图片 */
	private List<Object> mShownImages = new ArrayList<Object>();
	private Button mCommitBtn;
	
	private ImageView iv_protocolCheck;
	private TextView tv_protocol;
	/**
	 * Starts true, so the commit button is clickable from onCreateView until the user toggles the
	 * checkbox off.
	 */
	private boolean protocolChecked = true;
	
	/**
	 * Taken from the activity in onAttach and used by ShowPicAdapter to inflate each grid cell.
	 */
	private LayoutInflater inflater;
	
	private GoodSellDetailActivity mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if another activity hosts this fragment; almost every method
		// here depends on mActivity.
		mActivity = (GoodSellDetailActivity) activity;
		inflater = LayoutInflater.from(mActivity);
		// Registers only for SaveIssueGoodsEvent so that onEventMainThread receives submit
		// results; onDetach removes the same registration.
		EventBus.getDefault().register(this, SaveIssueGoodsEvent.class);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this, SaveIssueGoodsEvent.class);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("palm", "refresh");
		// Assigns the picker's static list itself rather than a copy, so the paths uploaded on
		// commit are whatever the picker holds at that moment.
		mSelectedPic = MyImgPickerAdapter.mSelectedImage;
		mShownImages.clear();
		for(String picUrl : mSelectedPic){
			mShownImages.add(picUrl);
		}
		// The trailing Integer resource id is the "add picture" cell; onItemClick treats the last
		// position as this cell.
		mShownImages.add(R.drawable.add_attention);
		Log.e("palm", "size is : "+mShownImages.size()+"    "+mShownImages.toString());
		/*
		 * 应该有四个图片形成一行，最后一个是一个空白图片，表示可以增加图片
		 * 所以高度(H)必须是75dp的倍数,且能够包含所有的图片(n*4)
		 * gridview横向的宽度一定已经填满，不需要设置
		 */
		ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
		// Rows are the ceiling of size/4, at 75dp per row. With 3 pictures plus the add cell, 4
		// items give 1 row (75dp). With 5 pictures, 6 items give 1 + 1 = 2 rows (150dp).
		int height = DealUtils.dip2px(mActivity, 75*(mShownImages.size()/4 + (mShownImages.size()%4 == 0 ? 0 : 1)));
		lp.height = height;
		Log.e("palm", ""+lp.height);
		mGridView.setLayoutParams(lp);
		// Relies on mGridView and mAdapter from onCreateView, which runs before onResume.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.deal_activity_sell_commit_frament_4, null);
		
		et_goodName = (EditText) rootView.findViewById(R.id.sale_good_name_et);
		et_goodName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// Held per listener: until the name field has gained focus once, losing focus never
			// shows the red border, so an untouched empty field is not flagged.
			private boolean isFirstFocus = true;
			@Override
			@SuppressLint("NewApi")
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(isFirstFocus){
						isFirstFocus = false;
					}
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				}else{
					if(isFirstFocus){
						v.setBackgroundColor(Color.parseColor("#ffffff"));
					}else{
						// After the first focus, leaving the field empty sets the red-stroked
						// drawable. setBackground needs API 16, which is why the NewApi lint check
						// is suppressed.
						String inName = et_goodName.getText().toString();
						if(DealUtils.isEmpty(inName)){
							v.setBackground(mActivity.getResources().getDrawable(R.drawable.rectangle_strokred_bgwhite_et_bg));
						}else{
							v.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				}
			}
		});
		et_goodIntro = (EditText) rootView.findViewById(R.id.sale_good_intro_et);
		et_goodPrice = (EditText) rootView.findViewById(R.id.sale_price_et);
		mGridView = (GridView) rootView.findViewById(R.id.sale_goodpic_gridview);
		et_account = (EditText) rootView.findViewById(R.id.sale_account_et);
		et_passwd = (EditText) rootView.findViewById(R.id.sale_passwd_et);
		et_dealpw = (EditText) rootView.findViewById(R.id.sale_dealpw_et);
		et_gameRole = (EditText) rootView.findViewById(R.id.sale_gamerole_et);
		et_contactPhone = (EditText) rootView.findViewById(R.id.sale_phone_et);
		et_contactQQ = (EditText) rootView.findViewById(R.id.sale_qq_et);
		//更新手机号和QQ
		mActivity.setOnRefreshPhoneAndQQ(this);
		if(mActivity.phontAndQQReady){
			refreshPhoneAndQQ();
		}
		mCommitBtn = (Button) rootView.findViewById(R.id.sale_commit);
		mCommitBtn.setOnClickListener(this);
		mCommitBtn.setClickable(protocolChecked);
		
		iv_protocolCheck = (ImageView) rootView.findViewById(R.id.sale_commit_protocol_check);
		iv_protocolCheck.setOnClickListener(this);
		tv_protocol = (TextView) rootView.findViewById(R.id.sale_commit_protocol);
		tv_protocol.setOnClickListener(this);
		
		initGrid();
		return rootView;
	}
	
	private void initGrid() {
		mAdapter = new ShowPicAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//如果点击的是最后一个，表示增加图片，打开图片选择器
		if(position == mShownImages.size()-1){
			// On return from the picker, onResume rereads the shared selection and refreshes the
			// grid.
			Intent intent = new Intent(mActivity, ImagerPickerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		Log.e("palm", "提交");
			switch (view.getId()) {
				case R.id.sale_commit_protocol_check:
					// Each tap flips the flag, swaps the checkbox image and keeps the button's
					// clickability in step with it.
					if(protocolChecked){
						protocolChecked = false;
						iv_protocolCheck.setImageResource(R.drawable.checkbox_unchecked);
						mCommitBtn.setClickable(protocolChecked);
					}else{
						protocolChecked = true;
						iv_protocolCheck.setImageResource(R.drawable.checkbox_checked);
						mCommitBtn.setClickable(protocolChecked);
					}
					break;
				case R.id.sale_commit_protocol:
					Intent intent = new Intent(mActivity, TrustServiceProtocol.class);
					startActivity(intent);
					break;
				case R.id.sale_commit:
					//以Multipart/form-data的方式提交
					//先过滤出来不符合要求的
					if(DealUtils.isEmpty(et_goodName.getText().toString())){
						// Required fields are checked in this order, and the first empty one shows
						// its toast and returns without sending. The trade password field is not
						// checked.
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_name), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_goodIntro.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_description), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_goodPrice.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_price), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_account.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_account), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_passwd.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_passwd), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_gameRole.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_role), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_contactPhone.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_phone), Toast.LENGTH_SHORT).show();
						return;
					}
					if(DealUtils.isEmpty(et_contactQQ.getText().toString())){
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_qq), Toast.LENGTH_SHORT).show();
						return;
					}
					// Base params from the activity go in first, then each field under its server
					// key, with text encoded in the platform default charset.
					MultipartEntity param = new MultipartEntity();
					try {
						mActivity.addBaseParams(param);
						param.addPart("title", new StringBody(et_goodName.getText().toString(), Charset.defaultCharset()));
						param.addPart("description", new StringBody(et_goodIntro.getText().toString(), Charset.defaultCharset()));
						param.addPart("price", new StringBody(et_goodPrice.getText().toString(), Charset.defaultCharset()));
						param.addPart("gameAccount", new StringBody(et_account.getText().toString(), Charset.defaultCharset()));
						param.addPart("gamePasswd", new StringBody(et_passwd.getText().toString(), Charset.defaultCharset()));
						param.addPart("gameRole", new StringBody(et_gameRole.getText().toString(), Charset.defaultCharset()));
						param.addPart("contactPhone", new StringBody(et_contactPhone.getText().toString(), Charset.defaultCharset()));
						param.addPart("contactQq", new StringBody(et_contactQQ.getText().toString(), Charset.defaultCharset()));
						if(!DealUtils.isEmpty(et_dealpw.getText().toString())){
							//交易密码不是必填项，可填可不填
							param.addPart("gameTradesPasswd", new StringBody(et_dealpw.getText().toString(), Charset.defaultCharset()));
						}
					} catch (Exception e) {
						// If building a part throws, the stack trace is printed and the request
						// below is still sent with the parts added so far.
						e.printStackTrace();
					}
					// The image paths go as the list shared with the picker, not as form parts
					// built here.
					SaveIssueGoodsBiz biz = new SaveIssueGoodsBiz(mActivity, param, mSelectedPic);
					biz.doRequest();
					break;
			}
	}
	
	
	public void onEventMainThread(SaveIssueGoodsEvent event){
		// A null event gives a retry toast and an unavailable event a long toast. Otherwise
		// response code 200 means success and any other code means failure.
		if(event == null){
			Toast.makeText(mActivity, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
		}else{
			if(!event.isAvailable()){
				Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			}else{
				if(event.getRsp().getCode()!=200){
					Toast.makeText(mActivity, "发布失败，请重新提交", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mActivity, "发布成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	/**
	 * Reads mShownImages directly, so onResume must call notifyDataSetChanged after changing it.
	 * Every item id is 0.
	 */
	class ShowPicAdapter extends BaseAdapter{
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
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A String item is a local file path and an Integer item is a drawable resource id, as
			// filled in by onResume.
			Object pic = mShownImages.get(position);
			GridViewHolder viewHolder;
			if(convertView == null){
				// Caches the ImageView in the cell's tag so recycled cells skip findViewById.
				convertView = inflater.inflate(R.layout.deal_griditem_showgoodpic, null);
				viewHolder = new GridViewHolder();
				viewHolder.iv_showPic = (ImageView) convertView.findViewById(R.id.image_show);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (GridViewHolder) convertView.getTag();
			}
			if(viewHolder!=null){
				/*
				 * 字符串表示本地图片路径，否则是资源id
				 */
				if(pic instanceof String){
					// Clearing first keeps a recycled cell from showing its previous picture while
					// the asynchronous load runs.
					viewHolder.iv_showPic.setImageBitmap(null);
					//加载本地图片
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage((String)pic, viewHolder.iv_showPic);
				}else{
					viewHolder.iv_showPic.setImageBitmap(null);
					viewHolder.iv_showPic.setImageResource((Integer)pic);
				}
					
			}
				
			return convertView;
		}
	}
	class GridViewHolder{
		ImageView iv_showPic;
	}
	@Override
	public void refreshPhoneAndQQ() {
		// The null checks keep anything the user already typed when the activity has no value.
		if(mActivity.contactPhone!=null){
			et_contactPhone.setText(mActivity.contactPhone);
		}
		if(mActivity.contactQQ!=null){
			et_contactQQ.setText(mActivity.contactQQ);
		}
		
	}

}
