/*
 * Shows a drawn snatch the user joined but did not win. It displays the title, a scrollable
 * description, the winner's name and a time line. It also has a button for the user's lucky
 * numbers and one for the joined people. GoodDetail creates it with the Seizing when the user
 * status is not_winned, and the view is built once and reused.
 */
package com.sky.mopovip.mall;

import android.app.Fragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ff.utils.ToolUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.widght.LuckNoListDialog;
import com.sky.mopovipandroid.R;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

public class GoodDetailFragmentNotWinned extends Fragment {

	Seizing seizing;
	private View view;

	public GoodDetailFragmentNotWinned() {
		super();
	}

	public GoodDetailFragmentNotWinned(Seizing seizing) {
		super();
		this.seizing = seizing;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is returned only when nothing is cached and there is no seizing.
		if (view == null && seizing == null)
			return null;
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.good_detail_notwinned, null);
			// The listener reads seizing when it is clicked, not when it is set.
			view.findViewById(R.id.joinedpeople).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(GoodDetailFragmentNotWinned.this.seizing.getJoin_count()>0){
						IntentManager.openJoinedPeopleList(GoodDetailFragmentNotWinned.this.getActivity(), UserInfo.getUserId(), GoodDetailFragmentNotWinned.this.seizing.getSnatch_id());
					}else{
						ToolUtils.showmsg(getString(R.string.nooneyet));
					}
				}
			});
			DisplayUtil.setText(view, R.id.seizing_title, false,
					seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true,
					seizing.getGood_desc());
			TextView introTv = (TextView) view.findViewById(R.id.seizing_intro);
			introTv.setMovementMethod(ScrollingMovementMethod.getInstance());

			// Here the winner name is put into the award_user format string before
			// DisplayUtil.setText is called.
			DisplayUtil.setText(view, R.id.award_user, false,
					String.format(getString(R.string.award_user),seizing.getSnatch_winner_name()));

			// The lotto_time line is filled from start_time, formatted to the minute in the device
			// time zone.
			DisplayUtil.setText(view, R.id.text_area2, false,
					String.format(getString(R.string.lotto_time), DateFormatUtils.format(new Date(seizing.getStart_time()), "yyyy-MM-dd HH:mm")));

			view.findViewById(R.id.my_lucky_no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the numbers the user joined with, taken from the Seizing.
					LuckNoListDialog dialog = new LuckNoListDialog(GoodDetailFragmentNotWinned.this.getActivity(),GoodDetailFragmentNotWinned.this.seizing.getUser_joined_nos());
					dialog.show();
				}
			});
		}
		return view;
	}
}
