/*
 * Builds the "other" tab with two entries: one starts InviteFriends and the other starts
 * BuyVipActivity, and each has a guide layout over it. On first inflation the invite guide is
 * shown, unless CommonUtils.hasGuided reports it done, in which case the VIP guide is shown.
 * Tapping the invite guide moves on to the VIP guide and marks the invite guide done, and tapping
 * the VIP guide marks that one done. The view is cached and detached from any old parent on reuse,
 * and page start and end are reported on resume and pause.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.CommonUtils;
import com.sky.common.DataPoint;
import com.sky.common.TabTitle;
import com.sky.mopovipandroid.R;

/**
 * 其他
 */
public class TabElse extends Fragment implements TabTitle {
    /**
     * Cached root. The click listeners and the initial guide state are wired only when it is first
     * inflated.
     */
    private View view;

    @Override
    public String getTitle() {
        return "其他";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tab_else, null);

            if (CommonUtils.hasGuided(view, R.id.guide_invite_layout)) {
                CommonUtils.showGuide(view, R.id.guide_vip_layout);
            } else {
                CommonUtils.showGuide(view, R.id.guide_invite_layout);
            }
            view.findViewById(R.id.inviteFriends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InviteFriends.class);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.inviteFriends_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing the VIP guide before marking the invite guide done takes the user
                    // straight to the second step of the guide sequence.
                    CommonUtils.showGuide(view, R.id.guide_vip_layout);
                    CommonUtils.guideDone(view, R.id.guide_invite_layout);
                }
            });
            view.findViewById(R.id.superVIP).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BuyVipActivity.class);
                    startActivity(intent);
                }
            });
            view.findViewById(R.id.superVIP_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.guideDone(view, R.id.guide_vip_layout);
                }
            });

        } else {
            // The cached view is detached here because a View that still has a parent cannot be
            // added to a new container.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataPoint.onPageStart(TabElse.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        DataPoint.onPageEnd(TabElse.class.getSimpleName());
    }

}
