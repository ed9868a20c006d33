/*
 * A sell-listing form: as soon as its view is built it asks the server for the item's pricing
 * unit. It then lets the user fill in number, price, count, game account and contact fields and
 * posts them as a multipart request. Both network replies come back through EventBus as
 * SelecteUnitEvent and SaveIssueGoodsEvent, handled on the main thread. The fragment registers for
 * them in onAttach and unregisters in onDetach. The unit string goodPriceUnit and the cached
 * unitPrice are shared by the focus listeners, the unit handler and the submit path, and the host
 * activity can push contact data in at any time through refreshPhoneAndQQ.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class GoodSellDetailFragment1 extends Fragment implements View.OnClickListener, onRefreshPhoneAndQQ {

	/**
	 * Host activity. The cast in onAttach means attaching to any other activity type throws
	 * ClassCastException. It supplies gameId, typeId, the contact values and the base request
	 * parameters.
	 */
	private GoodSellDetailActivity mActivity;
	private TextView tv_goodTitle;
	private TextView tv_goodSubTitle;
	/**
	 * Starts true, so the commit button is clickable until the user toggles the protocol checkbox
	 * off.
	 */
	private boolean protocolChecked = true;

	private EditText et_goodName;
	private EditText et_goodPrice;
	private EditText et_goodCount;
	private EditText et_account;
	private EditText et_passwd;
	private EditText et_dealpw;
	private EditText et_gameRole;
	private EditText et_contactPhone;
	private EditText et_contactQQ;

	private Button mCommitBtn;
	private ImageView iv_protocolCheck;
	private TextView tv_protocol;
	// 物品计价单位
	private TextView tv_goodUnit;
	// 单位价格
	private TextView tv_unitPrice;

	// 计算单位价格的单位
	private String goodPriceUnit;

	/**
	 * Last computed quotient of the number and price fields. It stays 0.0 until both fields parse
	 * at least once.
	 */
	private double unitPrice;

	private View mLoadingView;
	private View mErrorView;
	private ProgressBar mProgressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (GoodSellDetailActivity) activity;

		// Registration is per event class, so only these two types reach the onEventMainThread
		// overloads below.
		EventBus.getDefault().register(this, SaveIssueGoodsEvent.class);
		EventBus.getDefault().register(this, SelecteUnitEvent.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Mirrors onAttach, so events arriving after detach no longer reach handlers that use
		// mActivity and the views.
		EventBus.getDefault().unregister(this, SaveIssueGoodsEvent.class);
		EventBus.getDefault().unregister(this, SelecteUnitEvent.class);
	}

	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		Log.e("palm", "onCreateView");

		View v = inflater.inflate(R.layout.deal_activity_sell_commit_frament_1, null);

		mLoadingView = v.findViewById(R.id.relativelayout);
		mErrorView = v.findViewById(R.id.net_err_lay);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);

		// Placeholder unit used in the title and unit-price text until SelecteUnitEvent delivers
		// the server's unit. If that request fails, this text stays.
		goodPriceUnit = "单位";

		// ui init
		et_goodName = (EditText) v.findViewById(R.id.sale_good_name_et);
		tv_goodUnit = (TextView) v.findViewById(R.id.sale_good_name_unit);

		// 初始化并请求出售物单位数据
		SelecteUnitBiz unitBiz = new SelecteUnitBiz(mActivity.gameId, mActivity.typeId);
		unitBiz.doRequest();

		et_goodPrice = (EditText) v.findViewById(R.id.sale_good_price_et);
		tv_unitPrice = (TextView) v.findViewById(R.id.sale_unitprice_et);
		et_goodCount = (EditText) v.findViewById(R.id.sale_count_et);
		tv_goodTitle = (TextView) v.findViewById(R.id.sale_good_title_et);
		tv_goodSubTitle = (TextView) v.findViewById(R.id.sale_good_subtitle_tv);

		et_goodName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					refreshTitleAndUnitPrice();
				}
			}
		});
		// Leaving the price field recomputes only the unit price and subtitle, not the title. For
		// example, number 30 and price 12 show 2.5. Text that does not parse is ignored and the
		// previous values stay.
		et_goodPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!DealUtils.isEmpty(et_goodName.getText().toString()) && !DealUtils.isEmpty(et_goodPrice.getText().toString())) {
						try {
							double number = Double.parseDouble(et_goodName.getText().toString());
							double goodPrice = Double.parseDouble(et_goodPrice.getText().toString());
							unitPrice = number / goodPrice;
							tv_unitPrice.setText(mActivity.getResources().getString(R.string.sale_unit_price, unitPrice, goodPriceUnit));
							tv_goodSubTitle.setText("(" + mActivity.getResources().getString(R.string.sale_unit_price, unitPrice, goodPriceUnit) + ")");
						} catch (NumberFormatException e) {
						}

					}
				}
			}
		});

		et_account = (EditText) v.findViewById(R.id.sale_account_et);
		et_passwd = (EditText) v.findViewById(R.id.sale_passwd_et);
		et_dealpw = (EditText) v.findViewById(R.id.sale_dealpw_et);
		et_gameRole = (EditText) v.findViewById(R.id.sale_gamerole_et);

		et_contactPhone = (EditText) v.findViewById(R.id.sale_phone_et);
		et_contactQQ = (EditText) v.findViewById(R.id.sale_qq_et);
		// Registers as the callback so the activity can push contact data later. The check below
		// covers data that was already loaded before this view existed.
		mActivity.setOnRefreshPhoneAndQQ(this);
		if (mActivity.phontAndQQReady) {
			refreshPhoneAndQQ();
		}

		mCommitBtn = (Button) v.findViewById(R.id.sale_commit);
		mCommitBtn.setOnClickListener(this);
		// Syncs the button with protocolChecked, which belongs to the fragment and so keeps its
		// value when the view is rebuilt.
		mCommitBtn.setClickable(protocolChecked);

		iv_protocolCheck = (ImageView) v.findViewById(R.id.sale_commit_protocol_check);
		iv_protocolCheck.setOnClickListener(this);
		tv_protocol = (TextView) v.findViewById(R.id.sale_commit_protocol);
		tv_protocol.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sale_commit_protocol_check:
			// Flips the flag, the icon and the button's clickability together. While unchecked,
			// commit clicks do nothing.
			if (protocolChecked) {
				protocolChecked = false;
				iv_protocolCheck.setImageResource(R.drawable.checkbox_unchecked);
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

			// Nothing is sent unless every required field is filled. The transaction password is
			// the only optional field.
			if (checkInfoIntegrality()) {
				// Recomputed before building params, so the title and unitPrice match the current
				// text even if focus never left the fields.
				refreshTitleAndUnitPrice();
				MultipartEntity params = new MultipartEntity();
				// The host's common parameters go in first, and the form fields are appended after
				// them.
				mActivity.addBaseParams(params);

				try {
					params.addPart("number", new StringBody(et_goodName.getText().toString(), Charset.defaultCharset()));
					params.addPart("price", new StringBody(et_goodPrice.getText().toString(), Charset.defaultCharset()));
					// Sends the title and subtitle text exactly as displayed, joined with no
					// separator, for example the number plus the unit followed by the bracketed
					// unit price.
					params.addPart("title", new StringBody(tv_goodTitle.getText().toString() + tv_goodSubTitle.getText().toString(), Charset.defaultCharset()));

					Log.e("palm", unitPrice + "");

					// Recomputed just above from the number and price fields; it keeps the last
					// value if either field does not parse.
					params.addPart("unitPrice", new StringBody(unitPrice + "", Charset.defaultCharset()));
					params.addPart("count", new StringBody(et_goodCount.getText().toString(), Charset.defaultCharset()));
					params.addPart("gameAccount", new StringBody(et_account.getText().toString(), Charset.defaultCharset()));
					params.addPart("gamePasswd", new StringBody(et_passwd.getText().toString(), Charset.defaultCharset()));

					// Left out entirely when empty, so the server receives no gameTradesPasswd
					// part in that case.
					if (!DealUtils.isEmpty(et_dealpw.getText().toString())) {
						params.addPart("gameTradesPasswd", new StringBody(et_dealpw.getText().toString(), Charset.defaultCharset()));
					}
					params.addPart("gameRole", new StringBody(et_gameRole.getText().toString(), Charset.defaultCharset()));
					params.addPart("contactPhone", new StringBody(et_contactPhone.getText().toString(), Charset.defaultCharset()));
					params.addPart("contactQq", new StringBody(et_contactQQ.getText().toString(), Charset.defaultCharset()));

				} catch (UnsupportedEncodingException e) {
					// If a part fails here, the parts added before it are kept and the request
					// below is still sent.
					e.printStackTrace();
				}

				// The result is delivered later as a SaveIssueGoodsEvent to onEventMainThread.
				SaveIssueGoodsBiz biz = new SaveIssueGoodsBiz(mActivity, params, null);

				biz.doRequest();
			}

			break;
		}

	}

	/**
	 * Runs when focus leaves the number field and when the form is sent. The title is refreshed
	 * only for a non-empty number, and the unit price only once both fields are filled.
	 */
	private void refreshTitleAndUnitPrice() {
		String goodName = et_goodName.getText().toString();
		String goodPrice = et_goodPrice.getText().toString();
		if (DealUtils.isEmpty(goodName)) {
			return;
		}
		tv_goodTitle.setText(goodName + goodPriceUnit);
		if (DealUtils.isEmpty(goodPrice)) {
			return;
		}
		try {
			// The number field is divided by the price. For example, 100 and 20 give 5.0. A price
			// of 0 gives Infinity. The result is cached in unitPrice and sent on submit.
			unitPrice = Double.parseDouble(goodName) / Double.parseDouble(goodPrice);
			tv_unitPrice.setText(mActivity.getResources().getString(R.string.sale_unit_price, unitPrice, goodPriceUnit));
			tv_goodSubTitle.setText("(" + mActivity.getResources().getString(R.string.sale_unit_price, unitPrice, goodPriceUnit) + ")");
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Checks fields in form order: number, price, count, account, password, role, phone, QQ. It
	 * toasts only the first empty one and returns true only when none are empty. Content is not
	 * checked, so non-numeric number or price text still passes.
	 */
	private boolean checkInfoIntegrality() {
		boolean result = false;

		if (DealUtils.isEmpty(et_goodName.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_name), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_goodPrice.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_price), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_goodCount.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_good_count), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_account.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_account), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_passwd.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_passwd), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_gameRole.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_game_role), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_contactPhone.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_phone), Toast.LENGTH_SHORT).show();
		} else if (DealUtils.isEmpty(et_contactQQ.getText().toString())) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_qq), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	};

	/**
	 * Handles four outcomes: a null event, an event without a response, a non-200 code, and
	 * success on 200. Each outcome only shows a toast, and the form is left as it was.
	 */
	public void onEventMainThread(SaveIssueGoodsEvent event) {
		if (event == null) {
			Toast.makeText(mActivity, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
		} else {
			if (!event.isAvailable()) {
				Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			} else {
				if (event.getRsp().getCode() != 200) {
					Toast.makeText(mActivity, "发布失败，请重新提交", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "发布成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * On code 200 the server's unit replaces goodPriceUnit. That affects titles and unit-price
	 * text computed afterwards, but not text already shown. Any other code shows the server's
	 * message.
	 */
	public void onEventMainThread(SelecteUnitEvent event) {
		if (event == null) {
			Toast.makeText(mActivity, "未提交成功，请重新提交", Toast.LENGTH_SHORT).show();
		} else {
			if (!event.isAvailable()) {
				Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG).show();
			} else {
				SelecteUnitRsp rsp = event.getmRsp();
				if (rsp.getCode() != 200) {
					Toast.makeText(mActivity, rsp.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					GoodUnit goodUnit = rsp.getmGoodUnit();
					goodPriceUnit = goodUnit.getUnit();
					tv_goodUnit.setText(goodPriceUnit);
				}
			}
		}
	};

	@Override
	public void refreshPhoneAndQQ() {
		if (mActivity.contactPhone != null) {
			et_contactPhone.setText(mActivity.contactPhone);
		}
		if (mActivity.contactQQ != null) {
			et_contactQQ.setText(mActivity.contactQQ);
		}
	}
}
