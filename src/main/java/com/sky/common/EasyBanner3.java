/*
 * Variant of the banner loader in which the request object supplies both the endpoint and its
 * parameters, and the subclass decides where the banner array sits in the response. doInBackground
 * posts the request, keeps the whole JSON reply in a field and asks getBannerJsonArray for the
 * array to map into items. onPostExecute, on the UI thread, builds the carousel pages. It then
 * hands the stored reply to onBannerDone, so callers can read other fields from the same response.
 * Start it with init().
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
import com.sky.common.api.BaseListRequest;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * banner加载完成后通过onBannerDone对外提供完整的json返回值对象
 *
 *
 * @param <K>  模板类型
 */
public abstract class EasyBanner3<K> extends AsyncTask<Void, Void, List<K>> {
    BaseListRequest baseListRequest;
    ConvenientBanner<K> convenientBanner;
    Class<?> type;
    List<K> resultList;
    /**
     * Set on the background thread and handed to onBannerDone afterwards; it stays null when the
     * post itself throws, since it is assigned only after executePost returns.
     */
    JSONObject resultObj;


    /**
     * @param baseListRequest   请求命令
     * @param convenientBanner  ConvenientBanner引用
     * @param type              列表元素的Class类引用
     */
    public EasyBanner3(BaseListRequest baseListRequest, ConvenientBanner<K> convenientBanner, Class<?> type) {
        this.convenientBanner = convenientBanner;
        this.baseListRequest = baseListRequest;
        this.type = type;
    }

    @Override
    protected List<K> doInBackground(Void... params) {
        List<K> list = null;
        {
            // Unlike EasyBanner, nothing checks a flag here. Only getBannerJsonArray decides
            // whether the reply carries data, and a null return leaves the list null.
            List<NameValuePair> paramList = TransFormUtil.Pojo2NVP(baseListRequest);
            try {
                resultObj = MyHttpClient.executePost("http://www.service-host.example/api/" + baseListRequest.getURL(), paramList);
                JSONArray finaljsonArray = getBannerJsonArray(resultObj);
                if (finaljsonArray != null) {
                    list = (List) TransFormUtil.toList(finaljsonArray.toString(), type);
                }
            } catch (Exception e) {
                // Errors from the post, the array lookup or the mapping are logged and swallowed;
                // onPostExecute still runs, with a null list.
                e.printStackTrace();
                Log.e(EasyBanner3.class.getSimpleName(), ExceptionUtils.getFullStackTrace(e));
            }
        }
        return list;
    }

    public void init(){
        this.executeOnExecutor(MyApp.getInstance().coreThreadPool);
    }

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
        // onBannerDone is called after this, so the banner is already populated when the callback
        // reads the reply.
        convenientBanner.stopTurning();
        //用 convenientBanner.setPageIndicator(new int[]{}) 设置两个点图片做翻页指示器，不设置则没有指示器
        onBannerDone(resultObj);
    }

    abstract public void onBannerDone(JSONObject resultObj);

    abstract public BannerHolderView createEasyBanner();

    /**
     * Any exception thrown here is caught in doInBackground and treated like a failed request.
     */
    abstract public JSONArray getBannerJsonArray(JSONObject resultObj);
}
