/*
 * Shows an auction item's detail page in a WebView, using the product id and name that startTo
 * puts in the launching Intent. onCreate binds the title bar and the back and record buttons, then
 * initWebView turns on JavaScript, turns off caching, shows page alerts as native dialogs and
 * shows the progress bar while a page loads. Each onResume schedules a reload of the detail page
 * 25 ms later, with the product id and current user id as query parameters, so the page refreshes
 * whenever the screen returns to the foreground. Page scripts can call charge() on the object
 * exposed as "android" to open the VIP purchase screen.
 */
package com.sky.maopao.lottery.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.mopovip.earning.BuyVipActivity;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

public class AuctionProductDetailActivity extends Activity implements
		View.OnClickListener {

	private String mProductId;
	private String mProductName;
	private WebView mBodyView;
	private TextView mTitle;
	private TextView mRecord;
	private ProgressBar mProgressBar;

	/**
	 * The extras are read back under the same keys in onCreate, so renaming a key on one side
	 * breaks the other.
	 */
	public static void startTo(Activity fromActivity, String id, String name) {
		Intent intent = new Intent(fromActivity,
				AuctionProductDetailActivity.class);
		intent.putExtra("product_id", id);
		intent.putExtra("product_name", name);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction_prod_detail);

		mProductId = getIntent().getStringExtra("product_id");
		mProductName = getIntent().getStringExtra("product_name");

		mBodyView = (WebView) findViewById(R.id.body);
		mTitle = (TextView) findViewById(R.id.title);
		mRecord = (TextView) findViewById(R.id.txt);
		// The top-right text opens the user's auction prize record through onClick.
		mRecord.setText(R.string.my_prize);
		mRecord.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mTitle.setText(R.string.auction);

		initWebView();

	}

	private void initWebView() {
		WebSettings ws = mBodyView.getSettings();
		ws.setJavaScriptEnabled(true);
		// With caching off, every load, including the one on each resume, fetches fresh auction
		// data from the server.
		ws.setAppCacheEnabled(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Logs the alert text as an analytics event, then shows it in a dialog that can't
				// be cancelled. The page script stays blocked until result.confirm() runs from the
				// OK button, and returning true tells the WebView the alert was handled.
				DataPoint.onEvent(DataPointEnum.EVENT39, "提示", "" + message);
				AlertDialog.Builder b = new AlertDialog.Builder(
						AuctionProductDetailActivity.this)
						.setTitle(R.string.prompt)
						.setMessage(message)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		};
		mBodyView.setWebChromeClient(webChromeClient);

		mBodyView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});

		// Page scripts reach the bridge as window.android, for example android.charge().
		mBodyView.addJavascriptInterface(new DemoJavaScriptInterface(),
				"android");
	}

	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the prize record or VIP screens. If the
		// product id extra was missing, the query carries the text "null".
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String paramStr = "?auctionId=" + mProductId + "&userId="
						+ UserInfo.getUserId();
				mBodyView
						.loadUrl("http://www.lottery-server.example/webView/sweepstake/auction_detail.html"
								+ paramStr);
			}
		}, 25);

		// Paired with the page-end and pause calls in onPause, so analytics time only the visible
		// period.
		DataPoint.onPageStart(AuctionProductDetailActivity.class
				.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DataPoint.onPageEnd(AuctionProductDetailActivity.class.getSimpleName());
		DataPoint.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt:
			onClickRecord();
			break;
		}
	}
	
	private void onClickRecord() {
		PrizeRecordActivity.startTo(this, PrizeRecordActivity.TYPE_AUCTION);
	}

	final class DemoJavaScriptInterface {

		/**
		 * The annotation is what makes the method callable from page JavaScript. The call arrives
		 * on the WebView's bridge thread, and charge starts the VIP activity through a Handler
		 * created on that thread.
		 */
		@JavascriptInterface
		public void charge() {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(AuctionProductDetailActivity.this, BuyVipActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
