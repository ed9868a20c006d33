/*
 * Shows the order-confirmation form for the goods item held by the host GoodsOrderActivity and
 * turns the filled-in form into an order request. On attach it reads the item details from the
 * activity and registers itself as the activity's confirm-click handler. It also subscribes to
 * CreateOrdersEvent on EventBus until detach. The view shows the item's icon, title, type, price
 * and stock, and a text watcher keeps the quantity field and total price within the stock count.
 * On confirm, a CreateOrdersBiz is filled from the validated fields and sent only if every check
 * passes. The reply arrives as a CreateOrdersEvent: code 200 closes the activity, and any other
 * code shows the server message.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.maopao.deal.constant.DealUtils;
import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.http.bizimpl.CreateOrdersBiz;
import com.sky.maopao.deal.http.eventimpl.CreateOrdersEvent;
import com.sky.maopao.deal.obj.GoodDetailInfo;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

public class GoodsOrderConfirmFragment extends Fragment implements
		GoodsOrderActivity.onConfirmClick, onRefreshPhoneAndQQ
{

	@Override
	public void onAttach(Activity activity)
	{
		// The host must be a GoodsOrderActivity, or this cast throws; mInfo is read again in
		// onCreateView.
		mActivity = (GoodsOrderActivity) activity;
		mActivity.setOnConfirmClick(this);
		mInfo = mActivity.mDetailInfo;
		super.onAttach(activity);
		// Pairs with the unregister in onDetach, so order results are delivered only while the
		// fragment is attached.
		EventBus.getDefault().register(this, CreateOrdersEvent.class);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		EventBus.getDefault().unregister(this, CreateOrdersEvent.class);
	}

	private GoodsOrderActivity mActivity;
	/**
	 * Stays true until the radio group listener reports that a button other than the "yes" button
	 * is checked; it is sent to the request as 1 or 0.
	 */
	private boolean isDelegate = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(
				R.layout.deal_activity_gooddetail_orderconfirmbody, null);
		// initView must run before showFragment, which writes into the views it looks up.
		initView(rootView);
		mInfo = mActivity.mDetailInfo;
		showFragment();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

	}

	private ImageView iv_goodIcon;
	private TextView tv_goodTitle;
	private TextView tv_goodType;
	private TextView tv_goodPrice;
	private TextView tv_goodLeft;
	private TextView tv_goodTotalPrice;

	private Button btn_countAdd;
	private Button btn_countMin;
	private EditText et_count;
	private EditText et_buyer;
	private EditText et_qq;
	private EditText et_phone;

	private RadioGroup rg_delegate;

	private EditText et_account;
	private EditText et_pw;
	private EditText et_dealPW;

	private void initView(View v)
	{

		iv_goodIcon = (ImageView) v.findViewById(R.id.confirm_good_icon);
		tv_goodTitle = (TextView) v.findViewById(R.id.confirm_good_title);
		tv_goodType = (TextView) v.findViewById(R.id.confirm_good_type);
		tv_goodPrice = (TextView) v.findViewById(R.id.confirm_good_price);
		tv_goodLeft = (TextView) v.findViewById(R.id.confirm_good_left);
		tv_goodTotalPrice = (TextView) v.findViewById(R.id.confirm_total_price);

		btn_countAdd = (Button) v.findViewById(R.id.confirm_count_add);
		btn_countMin = (Button) v.findViewById(R.id.confirm_count_min);
		et_count = (EditText) v.findViewById(R.id.confirm_count);
		et_buyer = (EditText) v.findViewById(R.id.confirm_buyer_edittext);
		et_qq = (EditText) v.findViewById(R.id.confirm_qq_edittext);
		et_phone = (EditText) v.findViewById(R.id.confirm_phone_edittext);
		// The phone and QQ fields must already be assigned here. Registering the listener and also
		// checking the ready flag fills the fields whether the contact data arrived before or
		// after this view was built.
		mActivity.setOnRefreshPhoneAndQQ(this);
		if (mActivity.phontAndQQReady)
		{
			refreshPhoneAndQQ();
		}

		rg_delegate = (RadioGroup) v.findViewById(R.id.confirm_radiobutton);
		et_account = (EditText) v.findViewById(R.id.confirm_account_edittext);
		et_pw = (EditText) v.findViewById(R.id.confirm_pw_edittext);
		et_dealPW = (EditText) v.findViewById(R.id.confirm_deal_pw_edittext);
	}

	private void showFragment()
	{
		AsyncListIconLoader.getInstance(mActivity).loadIcon(
				AsyncListIconLoader.getSmallHeadPicPrefix(mActivity, 720,
						mInfo.getGameLogo()), iv_goodIcon, false, 720, 720,
				false);
		tv_goodTitle.setText(mInfo.getTitle());
		tv_goodType.setText(getActivity().getResources().getString(
				R.string.gooddetail_type, mInfo.getTypeName()));
		tv_goodPrice
				.setText(getActivity().getResources().getString(
						R.string.gooddetail_price, mInfo.getPrice()));
		tv_goodLeft.setText(getActivity().getResources().getString(
				R.string.gooddetail_left_confirm, mInfo.getCount()));

		initCount();

		rg_delegate
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedID)
					{
						// Any checked button other than the "yes" button means no delegation.
						if (group.getCheckedRadioButtonId() == R.id.confirm_radiobtn_yes)
						{
							isDelegate = true;
						} else
						{
							isDelegate = false;
						}
					}
				});
	}

	private void initCount()
	{
		et_count.addTextChangedListener(new TextWatcher()
		{
			private CharSequence changedText;

			private CharSequence before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// The watcher reads the text captured here in afterTextChanged rather than the
				// Editable passed in.
				changedText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				before = s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int num;
				// isNumber returns true for an empty string, so the explicit empty check sends a
				// cleared field to the else branch, which shows the toast and a zero total.
				if (isNumber(changedText.toString()) && !"".equals(changedText.toString()))
				{
					try
					{
						num = Integer.parseInt(changedText.toString());
					} catch (NumberFormatException e)
					{
						// A digits-only string too long for an int becomes MAX_VALUE, so it is
						// clamped to the stock like any other excess; for example, "99999999999"
						// becomes the stock count.
						num = Integer.MAX_VALUE;
					}
					if (num > mInfo.getCount())
					{
						// This setText triggers the watcher again with the clamped value. With a
						// price of 10 and a stock of 5, typing "8" gives "5" and a total of 50.
						et_count.setText(mInfo.getCount() + "");
						tv_goodTotalPrice.setText(getActivity().getResources()
								.getString(
										R.string.gooddetail_price,
										(mInfo.getPrice() * mInfo.getCount())));
						btn_countMin.setClickable(true);
						btn_countAdd.setClickable(false);
					} else if (num <= 0)
					{
						// Text such as "0" or "00" clears the field; the watcher then re-runs on
						// the empty text and takes the non-number branch.
						et_count.setText("");
						tv_goodTotalPrice.setText(getActivity().getResources()
								.getString(R.string.gooddetail_price, 0.0));
						btn_countMin.setClickable(false);
						btn_countAdd.setClickable(true);
					} else
					{
						tv_goodTotalPrice.setText(getActivity().getResources()
								.getString(
										R.string.gooddetail_price,
										(mInfo.getPrice() * Integer
												.parseInt(et_count.getText()
														.toString()))));
						btn_countMin.setClickable(true);
						btn_countAdd.setClickable(true);
					}
				} else
				{
					Toast.makeText(mActivity, "请输入数字" + before,
							Toast.LENGTH_SHORT).show();
					tv_goodTotalPrice.setText(getActivity().getResources()
							.getString(R.string.gooddetail_price, 0.0));
				}
				if (s.length() != 0)
				{
					// Moves the cursor to the end after text is replaced programmatically.
					Selection.setSelection(s, s.length());
				}

			}

		});

		// Setting the text triggers the watcher, so the initial total is computed at once; for
		// example, a stock of 3 gives "1" and a total equal to the price.
		if (mInfo.getCount() > 0)
		{
			et_count.setText("1");
		} else
		{
			et_count.setText("");
		}
		et_count.clearFocus();
		btn_countAdd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String curNum = et_count.getText().toString();
				if (curNum != null && !"".equals(curNum))
				{
					// An empty field starts at 1. A value past the stock is clamped by the
					// watcher, so the Add button needs no bound check of its own.
					et_count.setText((Integer.parseInt(curNum) + 1) + "");
				} else
				{
					et_count.setText("1");
				}
			}
		});

		btn_countMin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String curNum = et_count.getText().toString();
				// Minus stops at "0". From "1" it yields "0", which the watcher turns into an
				// empty field.
				if (curNum != null && !"".equals(curNum) && !"0".equals(curNum))
				{
					et_count.setText((Integer.parseInt(curNum) - 1) + "");
				}
			}
		});
	}

	/**
	 * Returns true for an empty string because the loop never runs. Character.isDigit also accepts
	 * non-ASCII digits, which Integer.parseInt parses as well.
	 */
	public static boolean isNumber(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void onConfirmButtonClick()
	{

		Log.e("palm", "收货角色：" + et_buyer.getText().toString() + " QQ："
				+ et_qq.getText().toString() + " 手机号："
				+ et_phone.getText().toString() + " 是否委托客服："
				+ isDelegate + " 游戏帐号："
				+ et_account.getText().toString());

		// A fresh request object is built on each click, so values from an earlier failed
		// validation do not carry over.
		biz = new CreateOrdersBiz(UserInfo.getUserId(), mInfo, null);
		if (setReqParams())
			biz.request();
	}

	CreateOrdersBiz biz;

	/**
	 * Checks the fields in a fixed order: count, role, QQ, phone, account, then password. The
	 * first empty one shows a toast and returns false, so the request is not sent. The total price
	 * is sent as a string of price times count.
	 */
	private boolean setReqParams()
	{

		if (!"".equals(et_count.getText().toString())
				&& !"0".equals(et_count.getText().toString()))
		{
			biz.setCount(Integer.parseInt(et_count.getText().toString()));
			biz.setTotalPrice((mInfo.getPrice() * Integer.parseInt(et_count
					.getText().toString())) + "");
		} else
		{
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(
							R.string.sale_buy_number_cannot_be_zero),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		String str_role = et_buyer.getText().toString();
		if (str_role != null && !"".equals(str_role))
		{
			biz.setRole(str_role);
		} else
		{
			Toast.makeText(mActivity,
					mActivity.getResources().getString(R.string.sale_enter_game_role),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (DealUtils.isEmpty(et_qq.getText().toString()))
		{
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sale_enter_contact_qq),
					Toast.LENGTH_SHORT).show();
			return false;
		} else
		{
			biz.setQq(et_qq.getText().toString());
		}
		if (DealUtils.isEmpty(et_phone.getText().toString()))
		{
			Toast.makeText(mActivity,   mActivity.getResources().getString(R.string.sale_enter_contact_phone),
					Toast.LENGTH_SHORT).show();
			return false;
		} else
		{
			biz.setPhone(et_phone.getText().toString());
		}
		if (isDelegate)
		{
			biz.setTrustServer(1);
		} else
		{
			biz.setTrustServer(0);
		}

		String str_account = et_account.getText().toString();
		if (str_account != null && !"".equals(str_account))
		{
			biz.setAccount(str_account);
		} else
		{
			Toast.makeText(mActivity,
					mActivity.getResources().getString(R.string.sale_enter_game_account),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		String str_pw = et_pw.getText().toString();
		if (str_pw != null && !"".equals(str_pw))
		{
			biz.setPasswd(str_pw);
			// Only the game password is required; the trade password is passed as typed, even when
			// empty.
			biz.setTradePasswd(et_dealPW.getText().toString());
		} else
		{
			Toast.makeText(mActivity,
					mActivity.getResources().getString(R.string.sale_enter_game_passwd),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * EventBus delivers this on the main thread, so it can show toasts and finish the activity
	 * directly.
	 */
	public void onEventMainThread(CreateOrdersEvent event)
	{
		if (event == null)
			return;
		if (!event.isAvailable())
		{
			Toast.makeText(mActivity, "event.rsp is null", Toast.LENGTH_LONG)
					.show();
			return;
		}
		BaseRsp mRsp = event.getmRsp();
		// Only code 200 counts as success; any other code shows the message from the response.
		if (mRsp.getCode() == 200)
		{
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(
							R.string.sale_commit_success), Toast.LENGTH_SHORT)
					.show();
			orderSuccess();
		} else
		{
			String msg = mRsp.getMsg();
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 下单成功
	 */
	public void orderSuccess()
	{
		// Closes the host activity once the order is accepted.
		mActivity.finish();
	}

	private GoodDetailInfo mInfo;

	@Override
	public void refreshPhoneAndQQ()
	{
		// Skips null values and the literal text "null", so the fields keep their current text in
		// those cases.
		if (mActivity.contactPhone != null
				&& !"null".equals(mActivity.contactPhone))
			et_phone.setText(mActivity.contactPhone);
		if (mActivity.contactQQ != null && !"null".equals(mActivity.contactQQ))
			et_qq.setText(mActivity.contactQQ);
	}

}
