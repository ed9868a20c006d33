/*
 * Sends request objects to the server as HTTP POST forms on a background thread and hands the
 * parsed reply to a listener on the main thread. send has MessageProcessor fill the common request
 * fields, build the URL and turn the fields into form pairs. executePost then posts them through
 * one lazily built, shared HttpClient and unpacks gzip bodies when the server uses gzip. A failed
 * call becomes a JSON object with code -1, so a given listener is still called.
 */
package com.sky.mopovip.message;

import android.os.AsyncTask;
import android.util.Log;

import com.ff.utils.ToolUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sky.mopovip.request.BaseRequest;
import com.sky.mopovip.response.BaseResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("JavaDoc")
public class Client {
	
	/**
	 * 最大连接数
	 */
	public final static int MAX_CONNECTIONS = 100;

	/**
	 * 最大路由连接数
	 */
	public final static int MAX_ROUTE_CONNECTIONS = 30;

	/**
	 * TCP 连接超时
	 */

	public final static int TCP_SOCKET_CONNECT_TIMEOUT = 10000;

	/**
	 * 从ConnectionManager管理的连接池中取出连接的超时时间
	 */
	public final static int WAIT_TIMEOUT = 30000;
	/**
	 * 读取数据超时
	 */

	public final static int READ_TIMEOUT = 15000;
	
	/**
	 * Built once by getHttpClient under the class lock and reused by every request after that.
	 */
	private static DefaultHttpClient httpClient;
	
	private static final Gson gson = new GsonBuilder().create();
	
	/**
	 * 
	 * @param url   请求url
	 * @param paramList  参数数组
	 * @return  get方式请求的URL
	 */
	final static String transe2Get(String url, List<NameValuePair> paramList) {
		// Joins names and values as they are, without URL encoding; send uses it only for a log
		// line. For url "u" with a=1, b=2, the first pair sees "?" and adds no ampersand, giving
		// "u?a=1&b=2". An empty list gives "u?".
		String paramStr = "?";
		for (NameValuePair param : paramList) {
			paramStr += (paramStr.equals("?")?"":"&") + param.getName() + "=" + param.getValue();
		}
		return url + paramStr;
	}
	
	/**
	 * doInBackground does the network work off the main thread and onPostExecute delivers the
	 * result on it. Both use the request captured from this call, not the array passed to execute.
	 */
	public static <T extends BaseRequest,U extends BaseResponse>  void send(T request, Class<U> respClass, MessageListener<U> listener) {
		final String r_name = request.getClass().getSimpleName();
		new AsyncTask<T, Void, JSONObject>(){
			@SafeVarargs
			@Override
			protected final JSONObject doInBackground(T... params) {
				// Must run before request2Params, which reads fields by reflection; the channel,
				// user id, IMEI, IMSI and version reach the form only because of this order.
				MessageProcessor.processRequest(request);
				String url = MessageProcessor.getReqUrl(request);
				List<NameValuePair> param = MessageProcessor.request2Params(request);
				Log.i("Client", "request["+r_name+"] test url is : ["+transe2Get(url, param)+"]");
				JSONObject object;
				try {
					object = executePost(url, param, r_name);
				} catch (Exception e) {
					object = getFailedJsonobj();
				}
				return object;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObj) {
				// executePost returns null instead of throwing when posting or parsing fails, so
				// null is turned into the code -1 failure reply here.
				if(jsonObj == null){
					jsonObj = getFailedJsonobj();
				}
				
				if(listener != null){
					Log.i("Client", r_name+"返回json "+ jsonObj.toString());
					// Gson maps JSON keys onto respClass fields by name, so keys with no matching
					// field are ignored.
					listener.onMessage(gson.fromJson(jsonObj.toString(), respClass));
				}
			}
			
		}.execute(request);
	}
	/**
	 * 网络连接异常，返回给json
	 */
	private static JSONObject getFailedJsonobj(){
		// The failure reply carries code -1 and a network-error message. The empty catch only
		// satisfies JSONException on these fixed puts.
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", -1);
			obj.put("msg", "网络连接异常");
		} catch (Exception e) {
		}
		return obj;
	}
	
	/**
	 * Posts the pairs as a UTF-8 form body and returns the reply as a JSONObject. It returns null
	 * if anything fails, including a body that is not valid JSON. It asks for gzip but
	 * decompresses only when Content-Encoding says gzip.
	 */
	private static JSONObject executePost(String url,List<NameValuePair> param, String r_name) throws JSONException{
		
			try {
				HttpClient client = getHttpClient();
				HttpPost request = new HttpPost(url);
				request.addHeader("Accept-Encoding","gzip");
				if(ToolUtils.DEBUG_ENABLED){
					Log.d("SK<<>>Y---MOPO", url + "---" + param.toString());
				}
				// 添加参数
				request.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
				HttpResponse response = client.execute(request);
		
				String result;
	            Header header = response.getFirstHeader("Content-Encoding");
	            if(header!=null && header.getValue().contains("gzip")){
	                InputStream is = response.getEntity().getContent();
	                result = unCompressGzip(is);
	            } else{
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
	            }
				
				if(ToolUtils.DEBUG_ENABLED){
					Log.d("SK<<>>Y---MOPO", "result:" + url + "---" + result);
				}
				if (result != null) {
					Log.i("Client", "response[" + r_name + "]" + result);
					return new JSONObject(result);
				}
			} catch (Exception exception) {
				Log.d("Client", "exception" + exception.getMessage());
			}
		
		return null;
	}
	
	/**
	 * Synchronized, so two tasks cannot each build a client. Timeouts are 10 s to connect, 15 s
	 * between reads and 30 s to get a pooled connection. A retry count of 0 means a failed request
	 * is never retried.
	 */
	private synchronized static HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();

			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, TCP_SOCKET_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,READ_TIMEOUT);
			
			ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

			// 设置我们的 HttpClient 支持 HTTP 和 HTTPS 两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建 HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);
			// 不重试的
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		}

		return httpClient;
	}
	
	/** 
     * 使用gzip进行解压缩 
     *  
     * @param is gzip压缩的输入流
     */  
	private static String unCompressGzip(InputStream is) throws IOException {
        // Rejoins lines with "\r\n", so every line ending becomes CRLF and one trailing CRLF is
        // added; JSON parsing ignores this whitespace.
        GZIPInputStream gzin = new GZIPInputStream(is);

        InputStreamReader isr = new InputStreamReader(gzin, "UTF-8");
        BufferedReader br=new BufferedReader(isr);
        StringBuffer sb=new StringBuffer();
        String line;
        while((line=br.readLine())!=null){
            sb.append(line);
            sb.append("\r\n");
        }
        isr.close();
        gzin.close();
        return sb.toString();
    } 
	
}
