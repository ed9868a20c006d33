/*
 * Shows a fixed welfare tab: the tab_welfare layout with no data binding, labelled 福利 through
 * TabTitle.
 */
package com.sky.mopovip.newgame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.TabTitle;
import com.sky.mopovipandroid.R;

/**
 * 游戏----福利 tab
 */

public class TabWelfare extends Fragment implements TabTitle {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its previous parent before reuse, since a view can
        // belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.tab_welfare, null);
        }
        return view;
    }

    @Override
    public String getTitle() {
        return "福利";
    }

    View view;

    /**
     * The arguments bundle is left empty; this tab takes no input.
     */
    public static TabWelfare newInstance() {
        TabWelfare fragment = new TabWelfare();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
