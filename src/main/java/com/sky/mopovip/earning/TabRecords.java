/*
 * Shows the invitation-records tab. A list driven by EasyCommonList requests the invite statistics
 * endpoint with page 1 and size 5. It turns the response into exactly five rows, one per action
 * type from 101 to 105. jsonToList stores the rows and the server's count in fields of the
 * anonymous list, and onPostCallBack later reads them to fill the invited-friends total and the
 * summed diamond total. Tapping a row with no invites opens a full-screen guide popup; any other
 * row opens RecordDetails for its action type.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sky.common.DisplayUtil;
import com.sky.common.PaginParams;
import com.sky.common.TabTitle;
import com.sky.common.TransFormUtil;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.invite.UserInviteStatisticResp;
import com.sky.mopovip.pojo.invite.dependencies.InvitationStatistic;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabRecords extends Fragment implements TabTitle {

	private View view;

	@Override
	public String getTitle() {
		return "记录";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && invite_cnt_final == 0) {
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/*
	 * Builds one entry per action type, filled from the server data where present.
	 */
	List<InvitationStatistic> getTplList(List<InvitationStatistic> dataList) {
		// Each of the five types starts at zero counts and is overwritten by the first server
		// entry with the same type. Server entries with other types are dropped. For example,
		// server data holding only type 102 with 3 invites yields five rows, and only the second
		// shows 3.
		int[] types = new int[] { 101, 102, 103, 104, 105 };
		// Only its length is used, as the list capacity. The row names come from
		// setActionNameByType.
		String[] actionNames = { "邀请好友", "金币任务", "开通会员", "参与竞猜", "达到20万" };
		List<InvitationStatistic> list = new ArrayList<InvitationStatistic>(actionNames.length);
		for (int i = 0; i < types.length; i++) {
			InvitationStatistic tplItem = new InvitationStatistic();
			tplItem.setAction_type(types[i]);
			tplItem.setDiamond_total(0l);
			tplItem.setInvite_cnt(0);
			findAndReplace(tplItem, dataList);
			setActionNameByType(tplItem);
			list.add(tplItem);
		}
		return list;
	}

	/**
	 * Copies the count and diamonds from the first matching entry, then stops. A null or empty
	 * list leaves the zeros in place.
	 */
	private void findAndReplace(InvitationStatistic tplItem, List<InvitationStatistic> dataList) {
		if (dataList != null && dataList.size() > 0) {
			for (InvitationStatistic data : dataList) {
				if (data.getAction_type() == tplItem.getAction_type()) {
					tplItem.setInvite_cnt(data.getInvite_cnt());
					tplItem.setDiamond_total(data.getDiamond_total());
					return;
				}
			}
		}
	}

	/**
	 * Types outside 101 to 105 would get an empty name. getTplList only passes those five types.
	 */
	void setActionNameByType(InvitationStatistic item) {
		int action_type = item.getAction_type();
		String name = "";
		if (action_type == 101) {
			name = "邀请好友";
		} else if (action_type == 102) {
			name = "金币任务";
		} else if (action_type == 103) {
			name = "开通会员";
		} else if (action_type == 104) {
			name = "参与竞猜";
		} else if (action_type == 105) {
			name = "达到20万";
		}
		item.setAction_name(name);
	}

	final String api = "invite/user_invite_statistic";
	public int invite_cnt_final = -1;
	/**
	 * Page 1 with size 5 is what the list sends with each request.
	 */
	final PaginParams requestParams = new PaginParams(1, 5);

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same cached-view pattern as the other tabs: later calls only detach the kept view, and
		// the list is built and initialised once.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.tab_records, null);
			EasyCommonList<InvitationStatistic> easyCommonList = new EasyCommonList<InvitationStatistic>(view, R.id.invitedList, R.layout.tab_records_item, api,
					requestParams) {
				// Shared by jsonToList and onPostCallBack. The callback reads the rows and count
				// stored by the last successful parse, and does nothing while dataList is still
				// null.
				List<InvitationStatistic> dataList;
				Integer count = 0;

				@Override
				public List<InvitationStatistic> jsonToList(JSONObject json) throws Exception {
					UserInviteStatisticResp resp = GsonUtil.toObject(json.toString(), UserInviteStatisticResp.class);
					// The flag is compared as a string, so only the text true passes. Otherwise
					// null is returned and both fields keep their previous values.
					if (json.getString("flag").equals("true")) {
						JSONArray array = json.getJSONObject("result").getJSONArray("list");
						if (array != null) {
							// count is the server's own total, not the sum of the five rows'
							// invite counts.
							count = resp.getResult().getCount();
							dataList = TransFormUtil.toList(array.toString(), InvitationStatistic.class);
							dataList = getTplList(dataList);
							return dataList;
						}
					}
					return null;
				}

				@Override
				public void processView(View convertView, final InvitationStatistic item, int position) {
					DisplayUtil.setHolderText(convertView, R.id.title, false, item.getAction_name());
					DisplayUtil.setHolderText(convertView, R.id.invite_cnt, false, Integer.toString(item.getInvite_cnt()));
					// The item is final, so the listener sees the row it was bound with. A
					// zero-invite row opens the guide popup instead of the detail screen.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.getInvite_cnt() == 0) {
								showGuidePop();
							} else {
								Intent intent = new Intent(getActivity(), RecordDetails.class);
								intent.putExtra("action_type", item.getAction_type());
								startActivity(intent);
							}
						}
					});
				}

				@Override
				public void onPostCallBack() {
					if (dataList != null) {
						// Sums the diamonds over the five template rows. Both totals are wrapped
						// in the same orange font markup before being set.
						int diamond_total_final = 0;
						for (InvitationStatistic data : dataList) 
						{
							diamond_total_final += data.getDiamond_total();
						}
						DisplayUtil.setHolderText(view, R.id.invitedTotal, true, getString(R.string.invited_friendstotal),
								String.format("<font color=\"#fb8c00\">%s</font>", count));
						DisplayUtil.setHolderText(view, R.id.diamondTotal, true, getString(R.string.inviting_gained_diamond),
								String.format("<font color=\"#fb8c00\">%s</font>", diamond_total_final));
					}
				}
			};
			easyCommonList.init();
		}

		return view;
	}

	private void showGuidePop() {
		View popView = View.inflate(getActivity(), R.layout.popnofriends, null);
		// A full-screen, focusable popup over the activity's root view. The body, the close button
		// and the awards button each dismiss it.
		final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.screen_background_dark_transparent));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.showAtLocation(DisplayUtil.getRootView(getActivity()), Gravity.CENTER, 0, 0);
		View.OnClickListener onDispare = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		};
		popView.findViewById(R.id.itembody).setOnClickListener(onDispare);
		popView.findViewById(R.id.closebtn).setOnClickListener(onDispare);
		popView.findViewById(R.id.btn_myawards).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The awards button also sets InviteFriends' current tab to 0 before closing.
				InviteFriends.setCurrentTab(0);
				window.dismiss();
			}
		});
	}

}
