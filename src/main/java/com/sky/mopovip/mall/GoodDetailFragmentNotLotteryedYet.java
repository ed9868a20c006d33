/*
 * Shows a snatch the user has joined that has not been drawn yet. It displays the title, a
 * scrollable description, the progress counts and the user's join number. It also has buttons for
 * all of the user's lucky numbers and for the joined people list. GoodDetail creates it with the
 * Seizing when the user status is not_lotteryed, and the view is built once and cached.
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
import com.sky.mopovip.ui.widght.LuckNoListDialog;
import com.sky.mopovipandroid.R;

public class GoodDetailFragmentNotLotteryedYet extends Fragment {

	Seizing seizing;
	private View view;

	/**
	 * Used when the system re-creates the fragment, which leaves seizing null.
	 */
	public GoodDetailFragmentNotLotteryedYet() {
		super();
	}

	public GoodDetailFragmentNotLotteryedYet(Seizing seizing) {
		super();
		this.seizing = seizing;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is checked before seizing, so once built it is returned again even
		// without a seizing. It is detached from its previous parent first.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else if (seizing == null) {
			// Re-created by the system without a seizing; there is nothing to show.
			return null;
		} else {
			view = inflater.inflate(R.layout.good_detail_notlotteryyet, null);
			DisplayUtil.setText(view, R.id.seizing_title, false,
					seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true,
					seizing.getGood_desc());
			TextView introTv = (TextView) view.findViewById(R.id.seizing_intro);
			introTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			
			
			ProgressBar download_progress = DisplayUtil.ViewHolder.get(
					view, R.id.download_progress, ProgressBar.class);
			// The bar's range is 0 to total_need, with join_count filled.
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
			// Here the award_user field holds the user's own join number, in orange, under the
			// my_lucky_num label.
			DisplayUtil.setText(view, R.id.award_user, true,
					getString(R.string.my_lucky_num),
					String.format("<font color=\"#fb8c00\">%s</font>", seizing.getSnatch_user_join_no()));

			view.findViewById(R.id.all_lucky_no).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog gets the user's joined numbers from the Seizing captured
							// when this fragment was built.
							LuckNoListDialog dialog = new LuckNoListDialog(
									getActivity(),
									GoodDetailFragmentNotLotteryedYet.this.seizing
											.getUser_joined_nos());
							dialog.show();
						}
					});
			
			view.findViewById(R.id.joinedpeople).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At zero joiners, a nooneyet message is shown instead of opening the list.
					if(GoodDetailFragmentNotLotteryedYet.this.seizing.getJoin_count()>0){
						IntentManager.openJoinedPeopleList(GoodDetailFragmentNotLotteryedYet.this.getActivity(), UserInfo.getUserId(), GoodDetailFragmentNotLotteryedYet.this.seizing.getSnatch_id());
					}else{
						ToolUtils.showmsg(getString(R.string.nooneyet));
					}
				}
			});

		}
		return view;
	}

}
