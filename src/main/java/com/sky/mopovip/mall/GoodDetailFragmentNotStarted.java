/*
 * Shows a snatch that has not started: the title, the description, the total number needed, the
 * start time and a joined-people button. GoodDetail creates it with the Seizing, and the view is
 * built once and then reused.
 */
package com.sky.mopovip.mall;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ff.utils.ToolUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

public class GoodDetailFragmentNotStarted extends Fragment {

	private View view;
	Seizing seizing;
	public GoodDetailFragmentNotStarted() {
		super();
	}

	public GoodDetailFragmentNotStarted(Seizing seizing) {
		super();
		this.seizing = seizing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is returned only when there is neither a cached view nor a seizing, as after
		// re-creation by the system.
		if (view == null && seizing == null)
			return null;
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.good_detail_notstarted, null);
			DisplayUtil.setText(view, R.id.seizing_title, false,
					seizing.getSnatch_title());
			DisplayUtil.setText(view, R.id.seizing_intro, true,
					seizing.getGood_desc());

			DisplayUtil.setText(view, R.id.good_detail_process_text_1, false,
					String.format(getString(R.string.need_total),
							Integer.toString(seizing.getTotal_need())));

			// start_time is read as milliseconds since the epoch and formatted to the second in
			// the device time zone. For example, 0 in a UTC zone gives 1970-01-01 00:00:00.
			DisplayUtil.setText(
					view,
					R.id.starttime,
					false,
					String.format(getString(R.string.start_time),DateFormatUtils.format(new Date(seizing.getStart_time()), "yyyy-MM-dd HH:mm:ss")));
			
			view.findViewById(R.id.joinedpeople).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list opens only if someone has joined. Otherwise a nooneyet message is
					// shown.
					if(GoodDetailFragmentNotStarted.this.seizing.getJoin_count()>0){
						IntentManager.openJoinedPeopleList(GoodDetailFragmentNotStarted.this.getActivity(), UserInfo.getUserId(), GoodDetailFragmentNotStarted.this.seizing.getSnatch_id());
					}else{
						ToolUtils.showmsg(getString(R.string.nooneyet));
					}
				}
			});
		}
		return view;
	}

}
