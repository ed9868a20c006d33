/*
 * Loads a list of items in an AsyncTask and binds it to a ConvenientBanner carousel. Either a
 * ready list is supplied, or doInBackground posts apiParams to the named API endpoint and maps the
 * response's results array into objects of the given class. onPostExecute then runs on the UI
 * thread and builds one holder per page through the subclass's createEasyBanner. Callers must
 * start it with init(), which runs it on the app's core thread pool.
 */
package com.sky.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ff.application.MyApp;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EasyBanner<K> extends AsyncTask<Void, Void, List<K>> {
    Object apiParams;
    String api;
    ConvenientBanner<K> convenientBanner;
    /**
     * Element class used to map each JSON array entry; it should match K, because the mapped list
     * is cast unchecked.
     */
    Class<?> type;
    List<K> resultList;


    /**
     * @param api               请求命令
     * @param apiParams         请求参数
     * @param convenientBanner  ConvenientBanner引用
     * @param type              列表元素的Class类引用
     */
    public EasyBanner(String api, Object apiParams, ConvenientBanner<K> convenientBanner, Class<?> type) {
        this.convenientBanner = convenientBanner;
        this.api = api;
        this.apiParams = apiParams;
        this.type = type;
    }
    /**
     * Supplying a list skips the network request entirely; doInBackground returns it unchanged.
     */
    public EasyBanner(List<K> resultList, ConvenientBanner<K> convenientBanner, Class<?> type) {
        this.convenientBanner = convenientBanner;
        this.type = type;
        this.resultList = resultList;
    }

    @Override
    protected List<K> doInBackground(Void... params) {
        List<K> list = null;
        // A non-null resultList always wins, even if api and apiParams were also set.
        if(resultList!=null){
            list=resultList;
        }else {
            List<NameValuePair> paramList = TransFormUtil.Pojo2NVP(apiParams);
            try {
                JSONObject resultObj = MyHttpClient.executePost("http://www.service-host.example/api/" + api, paramList);
                // Only a response whose flag reads "true" yields data, e.g.
                // {"flag":"true","result":{"results":[...]}}. Any other flag, a missing key or a
                // network error leaves list null.
                if(resultObj.getString("flag").equals("true")){
                    JSONArray finaljsonArray = resultObj.getJSONObject("result").getJSONArray("results");
                    if (finaljsonArray != null) {
                        list = (List) TransFormUtil.toList(finaljsonArray.toString(), type);
                    }
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so onPostExecute still runs, with a null
                // list.
                e.printStackTrace();
                Log.e("SearchTask", ExceptionUtils.getFullStackTrace(e));
            }
        }
        return list;
    }

    public void init(){
        this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
    }

    /**
     * Non-static inner class, so implementations share the banner's K type. createView builds a
     * page view and UpdateUI fills it with the item at a position.
     */
    abstract public class BannerHolderView implements CBPageAdapter.Holder<K>{
        @Override
        public abstract View createView(Context context);
        @Override
        public abstract void UpdateUI(final Context context, final int position, final K data);
    }

    @Override
    protected void onPostExecute(List<K> list) {
        convenientBanner.setPages(new CBViewHolderCreator<BannerHolderView>() {
            @Override
            public BannerHolderView createHolder() {
                return createEasyBanner();
            }
        } ,list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Called after setPages, so the carousel stays on the current page instead of
        // auto-flipping.
        convenientBanner.stopTurning();
        //用 convenientBanner.setPageIndicator(new int[]{}) 设置两个点图片做翻页指示器，不设置则没有指示器
    }

    public abstract BannerHolderView createEasyBanner();
}
