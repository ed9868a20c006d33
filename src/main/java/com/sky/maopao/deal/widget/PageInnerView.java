/*
 * Provides an in-page status panel that inflates page_inner into itself and shows a loading,
 * no-data, error or custom message. The owning screen calls the show helpers and hides the panel
 * with dismissPageInnerLoading. Type is a plain value the caller sets and onClick reads.
 */
package com.sky.maopao.deal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sky.mopovipandroid.R;

public class PageInnerView extends LinearLayout implements View.OnClickListener {

	private TextView mOptionBtn;
	private ProgressBar mLoadingProgress;
	private TextView mLoadingText;
	private Context mContext;
	public static final String TAG = "PageInnerView";
	private ImageView mLogImage;
	/**
	 * Starts at -1, which matches none of the values onClick tests.
	 */
	private int Type = -1;

	public PageInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public PageInnerView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children, so the findViewById calls
		// below find them. This must run before any show method.
		mInflater.inflate(R.layout.page_inner, this);
		mLogImage = (ImageView) findViewById(R.id.iv_page_inner_loading_bg);
		mLoadingProgress = (ProgressBar) findViewById(R.id.pb_page_inner_loading);
		mLoadingText = (TextView) findViewById(R.id.tv_page_inner_message);
		mOptionBtn = (TextView) findViewById(R.id.tv_page_inner_option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_page_inner_option:
			if (Type == 0) {
			} else if (Type == 1) {
			} else if (Type == 2) {
			}
			break;

		}

	}

	public void showPageInnerLoading() {
		showPageInnerLoading(getResources().getString(
				R.string.myorder_orderoptionite_loading_text));
	}

	/**
	 * Changes only the progress bar and text, not the panel's own visibility or the option button.
	 */
	public void setMessageContent(String cmessage, boolean ishowImage) {
		Log.e(TAG, "setMessageContent ishowImage = " + ishowImage);
		if (ishowImage)
			mLoadingProgress.setVisibility(View.VISIBLE);
		else
			mLoadingProgress.setVisibility(View.GONE);

		mLoadingText.setText(cmessage);
	}

	public void showPageInnerLoading(String message) {
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingText.setText(message);
		// This is the only show helper that makes the panel itself visible, so it also re-shows
		// the panel after dismissPageInnerLoading.
		this.setVisibility(View.VISIBLE);

		// 加载动画与操作按钮最终均隐藏
		mLoadingProgress.setVisibility(View.GONE);
		mOptionBtn.setVisibility(View.GONE);

	}

	public void dismissPageInnerLoading() {
		this.setVisibility(View.GONE);
	}

	public void showPageInnerLoadingError() {
		showPageInnerLoadingNoDataOrError(getResources().getString(
				R.string.myorder_orderoptionite_data_err_text));
	}

	public void showPageInnerLoadingNodata() {
		showPageInnerLoadingNoDataOrError(getResources().getString(
				R.string.myorder_orderoptionite_nodata_text));
	}

	/**
	 * Shows the option button but does not change the panel's own visibility; the caller must
	 * already have shown it.
	 */
	public void showPageInnerLoadingNoDataOrError(String message) {
		mLoadingProgress.setVisibility(View.VISIBLE);
		mOptionBtn.setVisibility(View.VISIBLE);
		// 加载动画最终隐藏
		mLoadingProgress.setVisibility(View.GONE);
		setLoadingText(message);
	}

	/**
	 * @param mLoadingText
	 *            the mLoadingText to set
	 */
	public void setLoadingText(CharSequence mLoadingText) {
		this.mLoadingText.setText(mLoadingText);
	}

	public void setLogImage(int resid) {
		mLogImage.setImageResource(resid);
	}

	public boolean isAgainLoading() {
		// isShown is false when the image or any ancestor is not visible, so this also returns
		// true while the whole panel is gone.
		return !mLogImage.isShown();
	}

	/**
	 * Leaves the option button and the panel's own visibility unchanged.
	 */
	public void showPage(String message, boolean bshowlogImage,
			boolean bshowAnimation) {

		if (bshowAnimation)
			mLoadingProgress.setVisibility(View.VISIBLE);
		else
			mLoadingProgress.setVisibility(View.GONE);
		mLoadingText.setText(message);

		if (bshowlogImage)
			mLogImage.setVisibility(View.VISIBLE);
		else
			mLogImage.setVisibility(View.GONE);
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return Type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		Type = type;
	}

}
