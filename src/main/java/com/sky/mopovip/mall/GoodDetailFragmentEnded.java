/*
 * Displays a snatch that has ended: a progress bar, the total needed, joined and remaining counts,
 * the winner's name and lottery number, the title, a scrollable description, and a button that
 * opens the list of joined people. GoodDetail creates it with the Seizing, and onCreateView turns
 * that into a view once and then reuses it.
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

public class GoodDetailFragmentEnded extends Fragment {

	Seizing seizing;
	private View view;
	/**
	 * Needed for the system to re-create the fragment. Such an instance has no seizing.
	 */
	public GoodDetailFragmentEnded() {
		super();
	}
	public GoodDetailFragmentEnded(Seizing seizing) {
		super();
		this.seizing = seizing;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and cached. On later calls it is detached from its old parent so
		// it can be attached again. Its contents keep the seizing values captured at construction.
		// An instance recreated by the system has no seizing and shows no view.
		if (seizing == null) {
			return null;
		}
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.good_detail_ended, null);
			
			
			ProgressBar download_progress = DisplayUtil.ViewHolder.get(
					view, R.id.download_progress, ProgressBar.class);
			// The bar runs from 0 to total_need with join_count filled, so 100 needed and 40
			// joined fill it to 40 percent.
			download_progress.setMax(seizing.getTotal_need());
			download_progress.setProgress(seizing.getJoin_count());

			// The label resource and the winner name are passed to DisplayUtil.setText as separate
			// arguments.
			DisplayUtil.setText(view, R.id.award_user, false,
					getString(R.string.award_user),seizing.getSnatch_winner_name());
			DisplayUtil.setText(view, R.id.winner_num, false,
					seizing.getSnatch_lottery_no());
			// Counts are wrapped in font tags: gray for the total, orange for joined and
			// remaining.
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
			
			DisplayUtil.setText(view, R.id.seizing_title, true,
					seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true,
					seizing.getGood_desc());
			TextView introTv = (TextView) view.findViewById(R.id.seizing_intro);
			// Lets a long description scroll inside its TextView.
			introTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			view.findViewById(R.id.joinedpeople).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no joiners the list is not opened, and a nooneyet message is shown
					// instead.
					if(GoodDetailFragmentEnded.this.seizing.getJoin_count()>0){
						IntentManager.openJoinedPeopleList(GoodDetailFragmentEnded.this.getActivity(), UserInfo.getUserId(), GoodDetailFragmentEnded.this.seizing.getSnatch_id());
					}else{
						ToolUtils.showmsg(getString(R.string.nooneyet));
					}
				}
			});
		}
		return view;
	}

}
