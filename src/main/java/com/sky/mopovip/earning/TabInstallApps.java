/*
 * Super-earn tab that inflates a pull-to-refresh list layout once, caches it, and detaches it from
 * its old parent when the view is recreated. It holds a paged request for the "mall/snatch/test"
 * endpoint, built with arguments 1 and 10. onPause puts that request's paging state back to page 1
 * with more pages expected. SeizingAdapter only records the item layout id and binds nothing into
 * its rows.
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
 * 超级赚
 */
public class TabInstallApps extends Fragment implements TabTitle {
    private View view;

    /**
     * The first argument is the start page, which matches the page number 1 that onPause restores.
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
        return "超级赚";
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
        // Resetting to page 1 and setting hasMore to true makes the next load start from the first
        // page, not from where the previous visit stopped.
        baseListRequest.setPageNo(1);
        baseListRequest.setHasMore(true);
        super.onPause();
    }

}
