/*
 * Shows the detail of a finished snatch from a Seizing passed to the constructor: its title, its
 * scrollable description, the winner and the formatted start time. It also offers two taps, one
 * opening the joined-people list and one showing the user's own numbers in a LuckNoListDialog. The
 * inflated view is cached in a field and returned again on later onCreateView calls. The
 * no-argument constructor leaves seizing null, so that instance never builds a view.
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

public class GoodDetailFragmentWinned extends Fragment {

	private View view;

	Seizing seizing;

	public GoodDetailFragmentWinned() {
		super();
	}

	public GoodDetailFragmentWinned(Seizing seizing) {
		super();
		this.seizing = seizing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no cached view and no Seizing (the no-argument constructor, which Android also uses
		// when it recreates fragments), there is nothing to bind, so no view is returned.
		if (view == null && seizing == null)
			return null;
		if (view != null) {
			// A view can have only one parent, so the cached view is detached from its old
			// container before the fragment manager adds it again; without this, adding it would
			// throw.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			view = inflater.inflate(R.layout.good_detail_winned, null);

			view.findViewById(R.id.joinedpeople).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a join count of zero the list would be empty, so a message is shown
					// instead of opening it.
					if (seizing.getJoin_count() > 0)
						IntentManager.openJoinedPeopleList(getActivity(), UserInfo.getUserId(),
								seizing.getSnatch_id());
					else
						ToolUtils.showmsg(getString(R.string.nooneyet));
				}
			});

			DisplayUtil.setText(view, R.id.seizing_title, false, seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true, seizing.getGood_desc());
			((TextView) view.findViewById(R.id.seizing_intro)).setMovementMethod(ScrollingMovementMethod.getInstance());
			DisplayUtil.setText(view, R.id.award_user, false,
					String.format(getString(R.string.award_user), seizing.getSnatch_winner_name()));
			// The start time is taken as epoch milliseconds and shown to the minute, with seconds
			// dropped.
			DisplayUtil.setText(view, R.id.text_area2, false,
					String.format(getString(R.string.lotto_time),
							DateFormatUtils.format(new Date(seizing.getStart_time()), "yyyy-MM-dd HH:mm")));

			view.findViewById(R.id.my_lucky_no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new LuckNoListDialog(getActivity(), seizing.getUser_joined_nos()).show();
				}
			});

		}
		return view;
	}
}
