/*
 * Play-to-earn tab that inflates the shared pull-to-refresh list layout once and reuses the cached
 * view, detaching it from its previous parent first. A paged request for "mall/snatch/test", built
 * with arguments 1 and 10, is kept on the fragment, and onPause returns it to page 1 with more
 * pages expected. The inner SeizingAdapter stores the item layout id and leaves row binding empty.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.common.api.vo.Seizing;
import com.sky.mopovipandroid.R;

/**
 * 玩玩赚
 */
public class TabPlayGame extends Fragment implements TabTitle {
    private View view;

    /**
     * The first argument is the start page, the same value 1 that onPause writes back.
     */
    BaseListRequest baseListRequest = new BaseListRequest(1, 10) {
        @Override
        public String getURL() {
            return "mall/snatch/test";
        }
    };

    class SeizingAdapter extends CommonBaseAdapter<Seizing> {
        public SeizingAdapter(int tabInstallappsItem) {
            itemResID = tabInstallappsItem;
        }

        @Override
        public void handleView(int position, View convertView) {

        }
    }

    @Override
    public String getTitle() {
        return "玩玩赚";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tab_common_pulltorefreshlist, null);

        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;

    }

    @Override
    public void onPause() {
        // Leaving the tab resets paging, so a return visit reloads from page 1 and does not treat
        // the list as exhausted.
        baseListRequest.setPageNo(1);
        baseListRequest.setHasMore(true);
        super.onPause();
    }

}
