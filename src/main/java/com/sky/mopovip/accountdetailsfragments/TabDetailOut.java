/*
 * A tab titled "支出" that lists the expense entries of the account flow, inflating and loading its
 * view only on the first onCreateView call.
 */
package com.sky.mopovip.accountdetailsfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.common.TabTitle;
import com.sky.common.api.BaseListRequest;
import com.sky.mopovipandroid.R;

public class TabDetailOut extends Fragment implements TabTitle {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the same view is returned after it is removed from any parent it still
        // has.
        if(view!=null){
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.account_detail_commonbase,null);
            // Loads page 1 with 20 entries filtered to type "expense".
            BaseListRequest request = new AccountDetailsNewRequest(1,20,"expense");
            new DetailCommonTask(request,view).start();
        }
        return view;
    }

    @Override
    public String getTitle() {
        return "支出";
    }
}
