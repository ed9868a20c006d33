/*
 * Base class for callers of the server: sendRequest adds each key/value pair to the URL's query
 * string, builds a Volley JsonObjectRequest with no request body, and queues it on the shared
 * RequestManager queue. The subclass gets the outcome, since it is passed as both the success and
 * the error listener.
 */
package com.sky.maopao.deal.common.net;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sky.maopao.deal.common.data.DataObject;
import com.sky.maopao.deal.http.net.RequestManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 这个是请求URL的基类
 */
public abstract class BaseRequestConn implements Response.Listener<JSONObject>, Response.ErrorListener {

	/**
	 * Holds only the latest request; a second sendRequest replaces this reference without
	 * cancelling the first.
	 */
	private JsonObjectRequest mJsonObjectRequest = null;
	/**
	 * 请求服务器
	 * @param requestUrl
	 * @param parms
	 */
	public void sendRequest(String requestUrl, List<DataObject> parms){
		// With null or empty parameters the URL is sent unchanged.
		if(parms != null && parms.size()>0){
			//生成访问的URL
			requestUrl = buileRequestURL(requestUrl, parms);
		}
		mJsonObjectRequest = new JsonObjectRequest(requestUrl,	null, this, this);
        RequestManager.getRequestQueue().add(mJsonObjectRequest);
	}
	
    
	/**
	 * 生成访问的URL,把访问URL后面接的参数添加进去
	 * @param baseUrl
	 * @param parms
	 * @return
	 */
	private String buileRequestURL(String baseUrl, List<DataObject> parms){
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		for(int i = 0, size = parms.size(); i<size; i++){
			DataObject obj = parms.get(i);
			// Uri.Builder encodes each key and value, so a base "a/b" with key "k" and value "x y"
			// becomes "a/b?k=x%20y".
			builder.appendQueryParameter(obj.getKey(), obj.getValue());
		}
		Log.e("BaseRequestConn", builder.toString());
	   return builder.toString();
	}
	


}
