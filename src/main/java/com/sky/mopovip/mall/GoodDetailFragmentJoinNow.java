/*
 * Shows a snatch the user can still join: the title, a scrollable description, a progress bar with
 * total, joined and remaining counts, a submit button that opens the seize cart, and a button for
 * the list of joined people. GoodDetail passes in the Seizing and itself. The view is built once
 * from them and detached from its old parent on later calls.
 */
package com.sky.mopovip.mall;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

public class GoodDetailFragmentJoinNow extends Fragment {
	Seizing seizing;
	private View view;
	/**
	 * The cart is opened from this activity rather than from getActivity(). Both this field and
	 * seizing are null when the system re-creates the fragment, and the seizing check in
	 * onCreateView covers that case.
	 */
	GoodDetail parentActivity;

	public GoodDetailFragmentJoinNow() {
		super();
	}

	public GoodDetailFragmentJoinNow(Seizing seizing, GoodDetail parentActivity) {
		super();
		this.seizing = seizing;
		this.parentActivity = parentActivity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A re-created instance has no seizing and shows no view.
		if (seizing == null) {
			return null;
		}
		// The cached view must be detached before it is reused, since a view can have only one
		// parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.good_detail_joinnow, null);

			DisplayUtil.setText(view, R.id.seizing_title, false,
					seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true,
					seizing.getGood_desc());
			TextView introTv = (TextView) view.findViewById(R.id.seizing_intro);
			introTv.setMovementMethod(ScrollingMovementMethod.getInstance());

			ProgressBar download_progress = DisplayUtil.ViewHolder.get(view,
					R.id.download_progress, ProgressBar.class);
			// Example: total_need 50 and join_count 10 fill a fifth of the bar.
			download_progress.setMax(seizing.getTotal_need());
			download_progress.setProgress(seizing.getJoin_count());

			DisplayUtil.setText(view, R.id.good_detail_process_total, true,
					getString(R.string.good_detail_process_text_total), String
							.format("<font color='#999999'>%s</font>",
									Integer.toString(seizing.getTotal_need())));

			DisplayUtil.setText(view, R.id.good_detail_process_joined, true,
					getString(R.string.good_detail_process_text_joined), String
							.format("<font color=\"#fb8c00\">%s</font>",
									Integer.toString(seizing.getJoin_count())));
			DisplayUtil.setText(view, R.id.good_detail_process_remain, true,
					getString(R.string.good_detail_process_text_remain), String
							.format("<font color=\"#fb8c00\">%s</font>",
									Integer.toString(seizing.getSurplus_count())));
			view.findViewById(R.id.submitBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The hosting GoodDetail reloads the page when result 104 for
							// IntentManager.REQUEST_CODE comes back to it.
							IntentManager.openSeizeCart(
									parentActivity,
									GoodDetailFragmentJoinNow.this.seizing);
						}
					});

			view.findViewById(R.id.joinedpeople).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The joined list opens only when someone has joined. Otherwise a
							// nooneyet message is shown.
							if (GoodDetailFragmentJoinNow.this.seizing
									.getJoin_count() > 0) {
								IntentManager
										.openJoinedPeopleList(
												GoodDetailFragmentJoinNow.this
														.getActivity(),
												UserInfo.getUserId(),
												GoodDetailFragmentJoinNow.this.seizing
														.getSnatch_id());
							} else {
								ToolUtils.showmsg(getString(R.string.nooneyet));
							}
						}
					});

		}
		return view;
	}

}
