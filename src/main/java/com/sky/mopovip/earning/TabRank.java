/*
 * Shows the invite ranking: a list of up to 30 users from the "invite/invite_ranking_list"
 * endpoint, plus a header with the current user's rank, invite count and diamond total. An
 * anonymous EasyCommonList subclass does the work. jsonToList parses the response and finds the
 * user's own entry, processView draws each row with a medal or rank number on an alternating
 * background, and onPostCallBack fills the header. The header reads dataOfMine and
 * dataOfMinePosition, which only jsonToList sets. The view is cached and detached from its
 * previous parent when reused.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.common.DisplayUtil;
import com.sky.common.PaginParams;
import com.sky.common.TabTitle;
import com.sky.common.TransFormUtil;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.invite.InviteRankingListResp;
import com.sky.mopovip.pojo.invite.dependencies.Rank;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class TabRank extends Fragment implements TabTitle {
    private View view;

    /**
     * Used both as the limit query parameter in api and as the count shown in the label above the
     * list, so changing it updates both.
     */
    private final String limit = "30";
    final String api = "invite/invite_ranking_list?limit=" + limit;

    @Override
    public String getTitle() {
        return "排行榜";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tab_rank, null);

            EasyCommonList<Rank> easyCommonList = new EasyCommonList<Rank>(view, R.id.invitedList, R.layout.tab_rank_item, api, new PaginParams<Rank>(1, 1)) {

                // The current user's own ranking record, taken from result.userRank. When it is
                // null, onPostCallBack shows the no-rank header.
                private Rank dataOfMine = null;
                // The user's one-based rank within the returned list. -1 means the user's id was
                // not matched there.
                private int dataOfMinePosition = -1;

                @Override
                public List<Rank> jsonToList(JSONObject json) throws Exception {
                    // Only a response whose flag field is the string "true" is parsed, and any
                    // other value returns null. A missing flag makes getString throw, and the
                    // exception propagates through the throws clause.
                    if (json.getString("flag").equals("true")) {
                        InviteRankingListResp resp = GsonUtil.toObject(json.toString(), InviteRankingListResp.class);
                        dataOfMine = resp.getResult().getUserRank();
                        // The list is read directly from the raw JSON, not from the Gson object,
                        // and then converted with TransFormUtil.
                        JSONArray array = json.getJSONObject("result").getJSONArray("list");
                        if (array != null) {
                            List<Rank> list = TransFormUtil.toList(array.toString(), Rank.class);
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    Rank rank = list.get(i);
                                    // Ids are compared with StringUtils.equals, which treats two
                                    // nulls as equal. For example, if the user's id is at index 4,
                                    // dataOfMinePosition becomes 5.
                                    if (dataOfMine != null && rank != null && StringUtils.equals(rank.getUserid(), dataOfMine.getUserid())) {
                                        dataOfMinePosition = i + 1;
                                    }
                                }
                            }
                            return list;
                        }
                    }
                    return null;
                }

                @Override
                public void processView(View convertView, Rank item, int position) {
                    TextView medal = (TextView) DisplayUtil.ViewHolder.get(convertView, R.id.medal);
                    // Positions are zero-based. Position 0 gets the gold drawable, 1 silver and 2
                    // bronze, each with empty text. From position 3 on, the text is position + 1,
                    // so the fourth row shows "4".
                    if (position <= 2) {
                        int res = R.drawable.no1gold;
                        if (position == 1) {
                            res = R.drawable.no2silver;
                        }
                        if (position == 2) {
                            res = R.drawable.no3brown;
                        }

                        ViewGroup.LayoutParams layoutParams = medal.getLayoutParams();
                        layoutParams.height = DisplayUtil.dip2px(getContext(), 15);
                        layoutParams.width = DisplayUtil.dip2px(getContext(), 15);

                        medal.setText("");
                        medal.setBackgroundResource(res);
                    } else {
                        ViewGroup.LayoutParams layoutParams = medal.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Rows are recycled, so this reset matters: a view last used for a medal
                        // row would otherwise keep its 15 dp size.
                        medal.setLayoutParams(layoutParams);

                        medal.setText(Integer.toString(position + 1));
                        medal.setBackgroundResource(R.color.transparent);
                    }

                    // Even positions get gray_237 and odd positions get gray_204, which stripes
                    // the rows.
                    if (position % 2 == 0) {
                        convertView.setBackgroundResource(R.color.gray_237);
                    } else {
                        convertView.setBackgroundResource(R.color.gray_204);
                    }


                    DisplayUtil.setHolderText(convertView, R.id.name, false, item.getNickname());
                    DisplayUtil.setHolderText(convertView, R.id.invited_total, false, Integer.toString(item.getInvitecnt()));
                    DisplayUtil.setHolderText(convertView, R.id.diamond_total, false, Long.toString(item.getDiamondtotal()));
                }

                @Override
                public void onPostCallBack() {
                    if (dataOfMine != null) {
                        if (dataOfMinePosition >= 0) {
                            DisplayUtil.setText(view, R.id.myrank, true, getString(R.string.my_rank_position, String.format("<font color=\"#fb8c00\">%s</font>", Integer.toString(dataOfMinePosition))));
                        }
                        // This runs after the line above and overwrites it, so an unmatched user
                        // (-1) or a rank above 100 shows "未上榜" in place of a number.
                        if (dataOfMinePosition > 100 || dataOfMinePosition < 0) {
                            DisplayUtil.setText(view, R.id.myrank, true, getString(R.string.my_rank_position, "未上榜"));
                        }
                        DisplayUtil.setText(view, R.id.friendstotal, true, getString(R.string.invited_total, String.format("<font color=\"#fb8c00\">%s</font>", dataOfMine == null ? 0 : Integer.toString(dataOfMine.getInvitecnt()))));
                        DisplayUtil.setText(view, R.id.diamondTotal, true, getString(R.string.diamond_total, String.format("<font color=\"#fb8c00\">%s</font>", dataOfMine == null ? 0 : Long.toString(dataOfMine.getDiamondtotal()))));

                    } else {
                        // When the response has no record for the user, the rank shows "未有排名" and
                        // both totals show 0.
                        DisplayUtil.setText(view, R.id.myrank, true, getString(R.string.my_rank_position, String.format("<font color=\"#fb8c00\">%s</font>", "未有排名")));
                        DisplayUtil.setText(view, R.id.friendstotal, true, getString(R.string.invited_total, String.format("<font color=\"#fb8c00\">%s</font>", 0)));
                        DisplayUtil.setText(view, R.id.diamondTotal, true, getString(R.string.diamond_total, String.format("<font color=\"#fb8c00\">%s</font>", 0)));
                    }
                    // Fills the label template with limit, so the label currently reads with 30.
                    DisplayUtil.setText(view, R.id.label_above_list, false, getString(R.string.friends_invite_top_), limit);
                }


            };
            easyCommonList.init();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;

    }
}
