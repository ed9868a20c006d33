/*
 * Shows the detail page of one snatch. It loads the snatch by id, fills a banner carousel from the
 * response, and puts one status fragment into R.id.fragment_container. The fragment is chosen from
 * the first result's snatch status and the user's status. onCreate builds the request, and init
 * wraps it in an EasyBanner3 whose overrides pick out the banners and the fragment. When a child
 * activity returns result 104 for IntentManager.REQUEST_CODE, the join counts and seize flag are
 * stored, the fragment is removed and init runs again. Leaving by the head button or by back sets
 * result 104 with those values for the caller.
 */
package com.sky.mopovip.mall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.common.DataPoint;
import com.sky.common.EasyBanner3;
import com.sky.common.TransFormUtil;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.SnatchQueryRequest;
import com.sky.common.api.vo.Banner;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodDetail extends Activity {
	protected static final String TAG = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.good_detail2);
		TextView title_tv = (TextView) this.findViewById(R.id.maintab_activity_head_middle);
		title_tv.setText("商品详情");
		
		// A missing extra gives 0, so the query then asks for snatch id "0". The request is kept
		// in a field because init reuses it on every reload.
		String snatch_id = Integer.toString(this.getIntent().getIntExtra("snatch_id", 0));
		request = new SnatchQueryRequest(1, 10, UserInfo.getUserId(), snatch_id, null);
		init();
	}
	private int mSurplusCount;
	private int mJoinCount;
	private Fragment mCurrentFragment;
	private boolean mSeizeResult;
	int currentFragment = 0;
	BaseListRequest request = null;

	public void init() {

		// A new EasyBanner3 is made on each init call, and each one uses the same request.
		EasyBanner3<Banner> easyBanner3 = new EasyBanner3<Banner>(request,
				(ConvenientBanner) GoodDetail.this.findViewById(R.id.convenientBanner), Banner.class) {

			public JSONArray getBannerJsonArray(JSONObject resultObj) {
				try {
					// flag is compared as the string "true". Any other value, or a missing key
					// that throws, gives null banners.
					if (resultObj.getString("flag").equals("true")) {
						return resultObj.getJSONObject("result").getJSONArray(
								"banners");
					}
				} catch (Exception e) {
					Log.e(GoodDetail.TAG, ExceptionUtils.getFullStackTrace(e));
				}
				return null;
			}

			public EasyBanner3<Banner>.BannerHolderView createEasyBanner() {
				return new EasyBanner3<Banner>.BannerHolderView() {
					ImageView imageView;

					@Override
					public View createView(Context context) {
						imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						Log.i("@robin@BANNER", "imageView created");
						return imageView;
					}

					@Override
					public void UpdateUI(Context context, int position, Banner data) {
						// The picture URL is built from the banner's pic with a size argument of
						// 144. Picasso then loads it into the one ImageView this holder created,
						// and tagging by context groups the loads under this activity.
						String imgUrl = AsyncListIconLoader.getBigHeadPicPrefix(144,
								data.getPic());
						Picasso.with(context).load(imgUrl).tag(context).into(imageView);
					}

				};
			}

			@Override
			public void onBannerDone(final JSONObject resultObj) {
				try {
					if (resultObj.getString("flag").equals("true")) {
						JSONArray array = resultObj.getJSONObject("result").getJSONArray(
								"results");
						if (array != null) {

							List<Seizing> list = TransFormUtil.toList(array.toString(),
									Seizing.class);
							if (list != null && list.size() > 0) {
								// Only the first seizing in results is used. An empty or unparsed
								// list adds no fragment.
								Seizing seizing = list.get(0);
								String status = seizing.getSnatch_status();
								String user_status = seizing.getSnatch_user_status();
								FragmentTransaction fragmentTransaction = GoodDetail.this.getFragmentManager()
										.beginTransaction();

								// The user status is checked first, and the snatch status matters
								// only for not_join. Example: a not_join user with status ended
								// gets the Ended fragment, while a winned user gets the Winned
								// fragment whatever the status.
								if("not_join".equals(user_status)){ // 用户是否参与 
									if ("join_now".equals(status)) {
										mCurrentFragment = new GoodDetailFragmentJoinNow(seizing,
												GoodDetail.this);

									} else if ("not_started".equals(status)) {
										mCurrentFragment = new GoodDetailFragmentNotStarted(seizing);
									} else if ("ended".equals(status)) {
										mCurrentFragment = new GoodDetailFragmentEnded(seizing);
									}
									
								}else if("not_lotteryed".equals(user_status)){
									mCurrentFragment = new GoodDetailFragmentNotLotteryedYet(seizing);
								}else if("not_winned".equals(user_status)){
									mCurrentFragment = new GoodDetailFragmentNotWinned(seizing);
								}else if("winned".equals(user_status)){
									mCurrentFragment = new GoodDetailFragmentWinned(seizing);
								}
								// The fragment is added, not replaced, so onActivityResult must
								// remove the previous one before init runs again.
								if(mCurrentFragment!=null){
									fragmentTransaction.add(R.id.fragment_container, mCurrentFragment);
									fragmentTransaction.commit();
								}else{
									ToolUtils.showmsg("未识别的状态:"+status);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any JSON or parsing failure is only logged, and the page then stays without
					// a status fragment.
					Log.e(GoodDetail.TAG, ExceptionUtils.getFullStackTrace(e));
				}
			}
		};
		easyBanner3.init();

	}

	/**
	 * Counts are 0 until onActivityResult stores them, and -1 if the returned intent lacked them.
	 * seizeResult tells the seizing list that the cart joined this seize.
	 */
	private void setResultSeizing() {
		Intent intent = new Intent();
		intent.putExtra("joinCount", mJoinCount);
		intent.putExtra("surplusCount", mSurplusCount);
		intent.putExtra("seizeResult", mSeizeResult);
		// Result code 104 is the same code onActivityResult accepts, so the counts travel back in
		// the same shape.
		setResult(104, intent);
	}

	public void head_left_click(View v) {
		// The result has to be set before finish, or the caller gets none.
		setResultSeizing();
		GoodDetail.this.finish();
	}

	@Override
	public void onBackPressed() {
		// Set before super, which finishes the activity.
		setResultSeizing();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_CODE with result 104 triggers a reload. The old fragment is removed first so
		// the reloaded one does not stack on it in the same container.
		if (IntentManager.REQUEST_CODE == requestCode && resultCode == 104) {
			Log.d(TAG, "onActivityResult" + resultCode);
			// Kept in fields until setResultSeizing passes them on to this activity's caller.
			mJoinCount = data.getIntExtra("joinCount", -1);
			mSurplusCount = data.getIntExtra("surplusCount", -1);
			mSeizeResult = data.getBooleanExtra("seizeResult", false);
			FragmentTransaction fragmentTransaction = GoodDetail.this.getFragmentManager()
					.beginTransaction();
			if(mCurrentFragment!=null){
				fragmentTransaction.remove(mCurrentFragment);
				fragmentTransaction.commit();
			}
			// Builds a new banner and queries again, so the page shows the snatch's state after
			// the join.
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same name, GoodDetail.
		DataPoint.onPageStart(GoodDetail.class.getSimpleName());
		DataPoint.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataPoint.onPageEnd(GoodDetail.class.getSimpleName());
		DataPoint.onPause(this);
	}

}
