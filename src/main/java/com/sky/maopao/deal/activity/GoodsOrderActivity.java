/*
 * Shows one good and leads the user from its detail to a purchase confirmation inside one
 * activity, swapping two fragments in R.id.container under a shared title and bottom button.
 * fragmentIndex records which step is showing and is saved in the instance state. On re-creation
 * the fragments are found again by tag, so showFragment shows or hides them instead of adding
 * copies. refreshSurface sets the title, button text and button listener for the current step, and
 * the back button returns from confirm to detail before finishing. A phone and QQ lookup is
 * requested during setup; its answer arrives as a SearchUserPhoneAndQQInfoEvent, which fills the
 * contact fields and calls the registered refresh listener.
 */
package com.sky.maopao.deal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.http.bizimpl.SearchUserPhoneAndQQInfoBiz;
import com.sky.maopao.deal.http.eventimpl.SearchUserPhoneAndQQInfoEvent;
import com.sky.maopao.deal.http.rspimpl.SearchUserPhoneAndQQInfoRsp;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsInfoRsp;
import com.sky.maopao.deal.obj.GoodDetailInfo;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

/**
 *
 * 商品购买
 *
 */

public class GoodsOrderActivity extends FragmentActivity implements
		View.OnClickListener {

	protected ShowGoodsInfoRsp	orderInfo;

	protected String	goodId;

	final GoodDetailInfo mDetailInfo = new GoodDetailInfo();

	private TextView	tv_orderTitle;
	private Button		btn_orderBtn;

	public LayoutInflater	inflater;

	protected String contactPhone;
	protected String contactQQ;
	/**
	 * Set true only by a successful lookup answer; contactPhone and contactQQ hold lookup values
	 * only once it is true.
	 */
	protected boolean phontAndQQReady = false;

	private FragmentTransaction ft;
	private FragmentManager fm;
	/**
	 * Starts at the detail step; onCreate replaces it with the saved value after re-creation.
	 */
	private int fragmentIndex = INDEX_SHOW_ORDER;
	private static final int INDEX_SHOW_ORDER = 1;
	private static final int INDEX_CONFIRM = 2;
	private static final String TAG_DETAIL = "goods_order_detail";
	private static final String TAG_CONFIRM = "goods_order_confirm";
	private static final String KEY_FRAGMENT_INDEX = "fragmentIndex";
	GoodsOrderDetailFragment mDetailFragment;
	GoodsOrderConfirmFragment mConfirmFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this, SearchUserPhoneAndQQInfoEvent.class);
		goodId=getIntent().getStringExtra("goodId");
		inflater = LayoutInflater.from(this);
		fm = getSupportFragmentManager();
		setContentView(R.layout.deal_activity_gooddetail);
		// After re-creation the fragment manager has already restored the fragments, so they are
		// looked up by tag; otherwise showFragment would add second instances.
		if (savedInstanceState != null) {
			mDetailFragment = (GoodsOrderDetailFragment) fm.findFragmentByTag(TAG_DETAIL);
			mConfirmFragment = (GoodsOrderConfirmFragment) fm.findFragmentByTag(TAG_CONFIRM);
			fragmentIndex = savedInstanceState.getInt(KEY_FRAGMENT_INDEX, INDEX_SHOW_ORDER);
		}
		initView();
		showFragment(fragmentIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_FRAGMENT_INDEX, fragmentIndex);
	}

	private void initView() {
		tv_orderTitle = (TextView)findViewById(R.id.title);
		btn_orderBtn = (Button)findViewById(R.id.orderBtn);
		findViewById(R.id.back).setOnClickListener(this);
		SearchUserPhoneAndQQInfoBiz phoneQQbiz=new SearchUserPhoneAndQQInfoBiz();
		phoneQQbiz.doRequest();
		refreshSurface();

	}

	/**
	 * Hides the other step's fragment, then adds the requested one with its tag on first use or
	 * shows it again. Any other index commits an empty transaction.
	 */
	public void showFragment(int index) {
		if(fm==null){
			fm = getSupportFragmentManager();
		}
		ft = fm.beginTransaction();
		if (index == INDEX_SHOW_ORDER) {
			if(mConfirmFragment!=null){
				ft.hide(mConfirmFragment);
			}
			if(mDetailFragment==null){
				mDetailFragment = new GoodsOrderDetailFragment();
				ft.add(R.id.container,mDetailFragment,TAG_DETAIL);
			}else{
				ft.show(mDetailFragment);
			}
		}else if(index == INDEX_CONFIRM){
			if(mDetailFragment!=null){
				ft.hide(mDetailFragment);
			}
			if(mConfirmFragment==null){
				mConfirmFragment = new GoodsOrderConfirmFragment();
				ft.add(R.id.container,mConfirmFragment,TAG_CONFIRM);
			}else{
				ft.show(mConfirmFragment);
			}
		}
		ft.commit();
	}


	View.OnClickListener buyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// fragmentIndex is updated before refreshSurface, which reads it to choose the title
			// and the button listener.
			fragmentIndex = INDEX_CONFIRM;
			showFragment(fragmentIndex);
			refreshSurface();
		}
	};

	public interface onConfirmClick{
		public void onConfirmButtonClick();
	}
	/**
	 * With no listener set, the confirm button only shows a toast.
	 */
	private onConfirmClick mConfirmClick = null;
	public void setOnConfirmClick(onConfirmClick mClick){
		mConfirmClick = mClick;
	}

	private onRefreshPhoneAndQQ mRefreshPhoneAndQQ = null;
	protected void setOnRefreshPhoneAndQQ(onRefreshPhoneAndQQ listener){
		mRefreshPhoneAndQQ = listener;
	}
	View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mConfirmClick==null){
				Toast.makeText(GoodsOrderActivity.this, "activity-确认支付", Toast.LENGTH_SHORT).show();
			}else{
				mConfirmClick.onConfirmButtonClick();
			}

		}
	};

	/**
	 * Each case swaps the button's listener, so one button buys on the detail step and confirms
	 * payment on the confirm step.
	 */
	protected void refreshSurface() {
		switch(fragmentIndex){
		case INDEX_SHOW_ORDER:
			tv_orderTitle.setText(getResources().getString(R.string.gooddetail_text));
			btn_orderBtn.setText(getResources().getString(R.string.gooddetail_buy_immediatly));
			btn_orderBtn.setOnClickListener(null);
			btn_orderBtn.setOnClickListener(buyClickListener);
			break;
		case INDEX_CONFIRM:
			tv_orderTitle.setText(getResources().getString(R.string.gooddetail_order_confirm));
			btn_orderBtn.setText(getResources().getString(R.string.gooddetail_pay_confirm));
			btn_orderBtn.setOnClickListener(null);
			btn_orderBtn.setOnClickListener(confirmClickListener);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mDetailFragment = null;
		mConfirmFragment = null;
		EventBus.getDefault().unregister(this, SearchUserPhoneAndQQInfoEvent.class);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// On the confirm step, back returns to the detail step instead of closing the
			// activity.
			if(fragmentIndex==INDEX_CONFIRM){
				fragmentIndex = INDEX_SHOW_ORDER;
				showFragment(fragmentIndex);
				refreshSurface();
				return;
			}else if(fragmentIndex==INDEX_SHOW_ORDER){
				finish();
			}
			break;
		}
	}

	public void onEventMainThread(SearchUserPhoneAndQQInfoEvent event) {
		if (event == null) {
			Toast.makeText(this, "未提交成功，请重新提交",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!event.isAvailable()) {
			Toast.makeText(this, "event.rsp is null", Toast.LENGTH_LONG)
					.show();
			return;
		}

		SearchUserPhoneAndQQInfoRsp phoneQQRsp = event.getmRsp();
		int code = phoneQQRsp.getCode();
		// Any code other than 200 leaves phontAndQQReady false and the contact fields unchanged.
		if (code != 200) {
			Toast.makeText(this, phoneQQRsp.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		contactPhone = phoneQQRsp.getMobile();
		contactQQ = phoneQQRsp.getQq();
		phontAndQQReady = true;
		// The listener is called only after the contact fields are filled and the ready flag is
		// set.
		if(mRefreshPhoneAndQQ!=null){
			mRefreshPhoneAndQQ.refreshPhoneAndQQ();
		}
	}

}
