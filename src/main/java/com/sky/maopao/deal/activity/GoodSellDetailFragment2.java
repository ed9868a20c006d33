/*
 * Collects the details of an item listing, shows a derived title and discount, and submits
 * everything as a multipart request. Building the view asks the server for the unit and market
 * price of the activity's game and type. The reply arrives through the EventBus subscription made
 * in onAttach and fills the two fields the discount math reads. Losing focus on the quantity or
 * price field, or pressing submit, recomputes the title and discount. Submit then checks the
 * required fields and sends them with the activity's base parameters, and the save result comes
 * back as a second event.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.constant.DealUtils;
import com.sky.maopao.deal.http.bizimpl.SaveIssueGoodsBiz;
import com.sky.maopao.deal.http.bizimpl.SelecteUnitBiz;
import com.sky.maopao.deal.http.eventimpl.SaveIssueGoodsEvent;
import com.sky.maopao.deal.http.eventimpl.SelecteUnitEvent;
import com.sky.maopao.deal.http.rspimpl.SelecteUnitRsp;
import com.sky.maopao.deal.obj.GoodUnit;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class GoodSellDetailFragment2 extends Fragment implements OnClickListener,onRefreshPhoneAndQQ{

	/**
	 * Set in onAttach by casting the host, so the fragment only works inside
	 * GoodSellDetailActivity. Its gameId, typeId, contact values and base parameters are read from
	 * here.
	 */
	private GoodSellDetailActivity mActivity;
	private Button mCommitBtn;
	/**
	 * Starts true, so the commit button is clickable until the checkbox is toggled off.
	 */
	private boolean protocolChecked=true;
	private ImageView iv_protocolCheck;
	private TextView tv_protocol,tv_discount,tv_goodUnit,tv_goodTitle,tv_goodSubTitle;
	private EditText et_goodName,et_goodPrice,et_goodCount,et_account,et_passwd,et_dealpw,et_gameRole,et_contactPhone,et_contactQQ;
	
	/**
	 * Appended to the quantity to form the title. It is reset in onCreateView and replaced when
	 * the unit reply arrives.
	 */
	private String goodPriceUnit;
	/**
	 * Holds 0.0 until the unit reply arrives, so any discount computed before then is 0.
	 */
	private double goodMarketPrice;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(GoodSellDetailActivity) activity;
		// Each event type is registered separately and matched by the unregister calls in
		// onDetach, so no replies reach a detached fragment.
		EventBus.getDefault().register(this, SaveIssueGoodsEvent.class);
		EventBus.getDefault().register(this, SelecteUnitEvent.class);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this, SaveIssueGoodsEvent.class);
		EventBus.getDefault().unregister(this, SelecteUnitEvent.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.deal_activity_sell_commit_frament_2, null);
		
		// Reset on every view creation, so a unit from an earlier view is not reused before the
		// new reply comes in.
		goodPriceUnit="钻石";
		goodMarketPrice=0.0;
		et_goodName=(EditText) rootView.findViewById(R.id.sale_good_name_et);
		tv_goodUnit=(TextView) rootView.findViewById(R.id.sale_good_name_unit);
		// The reply handler writes to tv_goodUnit, so that view is found on the line above before
		// the request goes out.
		SelecteUnitBiz selecteUnitBiz=new SelecteUnitBiz(mActivity.gameId,mActivity.typeId);
		selecteUnitBiz.doRequest();
		et_goodPrice=(EditText) rootView.findViewById(R.id.sale_good_price_et);
		tv_discount=(TextView) rootView.findViewById(R.id.sale_discount_et);
		et_goodCount=(EditText) rootView.findViewById(R.id.sale_count_et);
		tv_goodTitle=(TextView) rootView.findViewById(R.id.sale_good_title_et);
		tv_goodSubTitle=(TextView) rootView.findViewById(R.id.sale_good_subtitle_tv);
		et_goodName.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					refreshTitleAndDiscount();
				}
			}
		});
		et_goodPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when both quantity and price are non-empty. Unlike
				// refreshTitleAndDiscount, this listener leaves the title alone.
				if(!hasFocus&&!DealUtils.isEmpty(et_goodName.getText().toString())&&!DealUtils.isEmpty(et_goodPrice.getText().toString())){
					try {
						double quantity=Double.parseDouble(et_goodName.getText().toString());
						double price=Double.parseDouble(et_goodPrice.getText().toString());
						// With market price 0.1, price 50 and quantity 100 the value is
						// 10*0.1*50/100 = 0.5. A quantity of 0 gives an infinite or NaN double,
						// not an exception. Only non-numeric text reaches the catch, which leaves
						// both labels unchanged.
						tv_discount.setText(mActivity.getResources().getString(R.string.sale_yuanbao_discount, 10*goodMarketPrice*price/quantity));
						tv_goodSubTitle.setText("("+mActivity.getResources().getString(R.string.sale_yuanbao_discount, 10*goodMarketPrice*price/quantity)+")");
					} catch (NumberFormatException e) {
					}
				}
			}
		});
		
		et_account=(EditText) rootView.findViewById(R.id.sale_account_et);
		et_passwd=(EditText) rootView.findViewById(R.id.sale_passwd_et);
		et_dealpw=(EditText) rootView.findViewById(R.id.sale_dealpw_et);
		et_gameRole=(EditText) rootView.findViewById(R.id.sale_gamerole_et);
		et_contactPhone=(EditText) rootView.findViewById(R.id.sale_phone_et);
		et_contactQQ=(EditText) rootView.findViewById(R.id.sale_qq_et);
		
		// The callback is registered before the ready flag is read, so contact data that arrives
		// later still reaches this fragment. If the data is already there, the fields are filled
		// at once.
		mActivity.setOnRefreshPhoneAndQQ(this);
		if(mActivity.phontAndQQReady){
			refreshPhoneAndQQ();
		}
		
		mCommitBtn=(Button) rootView.findViewById(R.id.sale_commit);
		mCommitBtn.setOnClickListener(this);
		// The button's clickable state always mirrors protocolChecked; onClick keeps the two in
		// step.
		mCommitBtn.setClickable(protocolChecked);
		iv_protocolCheck=(ImageView) rootView.findViewById(R.id.sale_commit_protocol_check);
		iv_protocolCheck.setOnClickListener(this);
		tv_protocol=(TextView) rootView.findViewById(R.id.sale_commit_protocol);
		tv_protocol.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sale_commit_protocol_check:
			// Flips the flag, swaps the checkbox image and enables or disables submitting to
			// match.
			if(protocolChecked){
				protocolChecked=false;
				iv_protocolCheck.setImageResource(R.drawable.checkbox_unchecked);
				mCommitBtn.setClickable(protocolChecked);
			}else{
				protocolChecked=true;
				iv_protocolCheck.setImageResource(R.drawable.checkbox_checked);
				mCommitBtn.setClickable(protocolChecked);
			}
			break;
		case R.id.sale_commit_protocol:
			startActivity(new Intent(mActivity, TrustServiceProtocol.class));
			break;
		case R.id.sale_commit:
			if(checkInfoIntegrality()){
				// Recomputes first, so the title, subtitle and discount sent match the current
				// fields even if focus never left them.
				refreshTitleAndDiscount();
				MultipartEntity multipartEntity = new MultipartEntity();
				mActivity.addBaseParams(multipartEntity);
				try {
					multipartEntity.addPart("number", new StringBody(et_goodName.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("price", new StringBody(et_goodPrice.getText().toString(),Charset.defaultCharset()));
					// The title part joins the title text with the parenthesised subtitle, so it
					// carries the discount.
					multipartEntity.addPart("title", new StringBody(tv_goodTitle.getText().toString()+tv_goodSubTitle.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("discount", new StringBody(tv_discount.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("count", new StringBody(et_goodCount.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("gameAccount", new StringBody(et_account.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("gamePasswd", new StringBody(et_passwd.getText().toString(),Charset.defaultCharset()));
					// The trade password is optional. When empty it is left out of the request,
					// and checkInfoIntegrality does not require it.
					if(!DealUtils.isEmpty(et_dealpw.getText().toString())){
						multipartEntity.addPart("gameTradesPasswd", new StringBody(et_dealpw.getText().toString(),Charset.defaultCharset()));
					}
					multipartEntity.addPart("gameRole", new StringBody(et_gameRole.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("contactPhone", new StringBody(et_contactPhone.getText().toString(),Charset.defaultCharset()));
					multipartEntity.addPart("contactQq", new StringBody(et_contactQQ.getText().toString()));
				} catch (UnsupportedEncodingException e) {
					// If a part fails to encode, the parts after it are never added, but the
					// request below is still sent.
					e.printStackTrace();
				}
				SaveIssueGoodsBiz saveIssueGoodsBiz = new SaveIssueGoodsBiz(mActivity,multipartEntity,null);
				saveIssueGoodsBiz.doRequest();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs when focus leaves the quantity field and when the form is sent. Only a non-empty
	 * quantity changes anything: the title is the quantity plus the current unit, and the
	 * discount also needs a price.
	 */
	private void refreshTitleAndDiscount() {
		String name=et_goodName.getText().toString();
		String price=et_goodPrice.getText().toString();
		if(DealUtils.isEmpty(name)){
			return;
		}
		tv_goodTitle.setText(name+goodPriceUnit);
		if(DealUtils.isEmpty(price)){
			return;
		}
		try {
			double discount=10*goodMarketPrice*Double.parseDouble(price)/Double.parseDouble(name);
			tv_discount.setText(mActivity.getResources().getString(R.string.sale_yuanbao_discount, discount));
			tv_goodSubTitle.setText("("+mActivity.getResources().getString(R.string.sale_yuanbao_discount, discount)+")");
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Checks the fields in a fixed order. The first empty one shows its own toast and returns
	 * false, so the user sees one message at a time.
	 */
	private boolean checkInfoIntegrality() {
		if(DealUtils.isEmpty(et_goodName.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_name), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_goodPrice.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_price), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_goodCount.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_count), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_account.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_account), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_passwd.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_passwd), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_gameRole.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_role), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_contactPhone.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_phone), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(DealUtils.isEmpty(et_contactQQ.getText().toString())){
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_qq), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * EventBus calls this on the main thread because of its method name. A null event, a missing
	 * response and a non-200 code each show a failure toast and stop.
	 */
	public void onEventMainThread(SaveIssueGoodsEvent event) {
		if (event == null) {
			Toast.makeText(mActivity, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!event.isAvailable()) {
			Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			return;
		}
		if(event.getRsp().getCode()!=200){
			Toast.makeText(mActivity, "发布失败，请重新提交", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(mActivity, "发布成功", Toast.LENGTH_SHORT).show();
	}

	public void onEventMainThread(SelecteUnitEvent event) {
		if (event == null) {
			Toast.makeText(mActivity, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!event.isAvailable()) {
			Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A code of 200 means success; any other code shows the server's message and keeps the
		// previous unit and market price.
		SelecteUnitRsp rsp = event.getmRsp();
		if(rsp.getCode()!=200){
			Toast.makeText(mActivity, rsp.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		GoodUnit goodUnit = rsp.getmGoodUnit();
		goodPriceUnit=goodUnit.getUnit();
		goodMarketPrice=goodUnit.getMarketPrice();
		// Only the unit label changes here. The title and discount keep the old unit and market
		// price until a field loses focus again or the form is submitted.
		tv_goodUnit.setText(goodPriceUnit);
	}

	@Override
	public void refreshPhoneAndQQ() {
		// A null value leaves whatever the user has already typed in that field.
		if(mActivity.contactPhone!=null){
			et_contactPhone.setText(mActivity.contactPhone);
		}
		if(mActivity.contactQQ!=null){
			et_contactQQ.setText(mActivity.contactQQ);
		}
	}
}
