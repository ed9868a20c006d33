/*
 * Posts a list request on the app's core thread pool. If the parsed page reports success, it
 * builds a pull-to-refresh list inside the given view, with a DetalsListAdapter over the returned
 * entries and the same request, and then calls search().
 */
package com.sky.mopovip.accountdetailsfragments;

import android.os.AsyncTask;
import android.view.View;

import com.ff.application.MyApp;
import com.sky.common.EasyPullToRefreshList;
import com.sky.common.api.BaseListRequest;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.pojo.useraccount.UserAccountInfo;
import com.sky.mopovip.pojo.useraccount.UserAccountInfoPage;
import com.sky.mopovipandroid.R;

import org.json.JSONObject;

public class DetailCommonTask extends AsyncTask<Void,Void,JSONObject>{
    private BaseListRequest request;
    private View view;
    public DetailCommonTask(BaseListRequest request,View view) {
        this.request = request;
        this.view = view;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return MyHttpClient.executePost(request);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // The response is serialised back to a string so that GsonUtil can bind it to
        // UserAccountInfoPage.
        UserAccountInfoPage pageInfo  = GsonUtil.toObject(jsonObject.toString(),UserAccountInfoPage.class);
        if(pageInfo.isSuccess()){
            // The same request object is handed to the list, so its later pages and refreshes
            // reuse this request's parameters.
            EasyPullToRefreshList<UserAccountInfo> easyPullToRefresh = new EasyPullToRefreshList<UserAccountInfo>(R.id.pull_refresh_list, view, new DetalsListAdapter(pageInfo.getInfos(), R.layout.detail_common_item), this.request, UserAccountInfo.class);
            easyPullToRefresh.search();
        }
    }
    public void start() {
        // Uses coreThreadPool rather than AsyncTask's default executor; like any AsyncTask, an
        // instance can be started only once.
        this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
    }
}
