/*
 * Wraps one shared Apache HttpClient for the app's JSON API calls. executePost, the main path,
 * adds the common user and device fields through addBaseParam and addIfThereIsNot and sends a
 * form-encoded POST. It then gunzips the reply when the server marks it gzip and parses it into a
 * JSONObject, turning any failure into an object with code "999999" and flag false.
 * executePostCache layers a SharedPreferences cache over executePost, executeMultipartPost sends
 * multipart bodies with the same base fields, and executeGet and executeGetObj perform plain GETs.
 * All of them use the client built lazily by getHttpClient.
 */
package com.sky.mopovip.http;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ff.application.MyApp;
import com.ff.utils.PhoneUtils;
import com.ff.utils.ToolUtils;
import com.sky.common.TransFormUtil;
import com.sky.common.api.GetURL;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpClient {
	
	private final static String TAG = MyHttpClient.class.getSimpleName();


	public static final String BASE_IMG_URL = "http://www.app.example/api/";
	public static final String BASE_WEBVIEWDIR_STATICS = "http://www.app.example/webView/statics/";
	public static final String BASE_WEBVIEWDIR = "http://www.app.example/webView/";
	public static final String BASE_DOMAIN = "http://www.app.example/";
	public static final String BASE_WEBVIEW = "webView/";
	/**
	 * Prefix to which getListData and the GetURL overload of executePost append their endpoint
	 * paths.
	 */
	public static final String BASE_URL = "http://www.app.example/api/";

	
	public static final int MAX_CONNECTIONS = 100;// 最大连接数
	/**
	 * Connect timeout in ms; READ_TIMEOUT and WAIT_TIMEOUT below are also ms, used as socket read
	 * timeout and pooled-connection wait.
	 */
	public static final int TCP_SOCKET_CONNECT_TIMEOUT = 10000;
	public static final int MAX_ROUTE_CONNECTIONS = 30; // 每个 route 最大连接数
	public static final int READ_TIMEOUT = 15000;
	public static final int WAIT_TIMEOUT = 30000;
	public static final int PAGESIZE = 12; //每页的数据量

	private static DefaultHttpClient httpClient;

	private static final String CHARSET = "UTF-8";

	/**
	 * Synchronized so that concurrent first callers build only one client;
	 * ThreadSafeClientConnManager lets the pool threads share it. Requests wait up to 30 s for a
	 * connection, 10 s to connect and 15 s between reads.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (null == httpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			
			ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params, TCP_SOCKET_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
			
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			
			
			httpClient = new DefaultHttpClient(conMgr, params);
			// Zero retries, so a failed request goes straight to the caller's catch block instead
			// of being resent.
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			
		}
		return httpClient;
	}
	
	/**
	 * Builds a GET-style rendering of a POST, used only for the debug log, with values joined
	 * unencoded. For just pageNo=1 and pageSize=12, the first pair gets no separator because
	 * paramStr is still "?", giving url?pageNo=1&pageSize=12.
	 */
	final static String transe2Get(String url,List<NameValuePair> paramList){
		String paramStr="?";
		for (NameValuePair param:paramList) {
			paramStr += paramStr.equals("?")?"":"&";
			paramStr += param.getName()+"="+param.getValue();
		}

		return url+paramStr;
	}

	/**
	 * Converts the request object's fields into pairs with TransFormUtil.Pojo2NVP and posts them
	 * to BASE_URL plus its getURL() path.
	 */
	public static JSONObject executePost(GetURL requestObj){
		List<NameValuePair> param = TransFormUtil.Pojo2NVP(requestObj);
		
		return executePost(BASE_URL+requestObj.getURL(),param);
	}
	
	/**
	 * Never returns null. Success gives the parsed body, while any Throwable, including a non-JSON
	 * body, gives an object with code "999999", a message and flag false, which callers detect
	 * through flag or code.
	 */
	public static JSONObject executePost(String url, List<NameValuePair> param) {
		JSONObject res; 
		try {
			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost request = new HttpPost(url);
			request.addHeader("Accept-Encoding", "gzip");
			// addBaseParam appends to this list in place, so a caller's own list gains the base
			// fields; addIfThereIsNot keeps a reused list from collecting duplicates.
			if (null == param) {
				param = new ArrayList<NameValuePair>(0);
			}
			
			//base param
			addBaseParam(param);
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, CHARSET);
			request.setEntity(entity);
			
			Log.d(TAG, "REQ[" + url+"] \n"+transe2Get(url, param));
			HttpResponse response = client.execute(request);
			
			String result = null;
			
			Header header = response.getFirstHeader("Content-Encoding");
			 
            // DefaultHttpClient does not unpack gzip itself, so a reply whose Content-Encoding
            // contains gzip goes through unCompressGzip; any other reply is read as UTF-8 text.
            if (header != null && header.getValue().contains("gzip")) {
                InputStream is = response.getEntity().getContent();
                result = unCompressGzip(is);
            } else {
            	result = EntityUtils.toString(response.getEntity(), CHARSET);
            }	
			Log.d(TAG, "RESP[" + url+"]  \n"+result);
			if (null != result) {
				res = new JSONObject(result);
			} else {
				throw new RuntimeException("http client returned null string");
			}
		} catch (Throwable e) {
			Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
			res=new JSONObject();
			// Nested try because JSONObject.put declares JSONException.
			try {
				res.put("code","999999");
				res.put("msg","调用服务器失败");
				res.put("flag", false);
			} catch (Exception ex) {
				Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
			}
		}
		return res;
	}
	
	/**
	 * With a body cached under key, returns it at once and refreshes the cache on the pool thread,
	 * so the caller sees the previous reply until the next call. Without one, it posts
	 * synchronously and returns null if that throws. Either path stores a reply only when its code
	 * is not "999999", so a failure never overwrites a cached reply. A cached string that is not
	 * valid JSON makes the JSONObject constructor throw JSONException to the caller.
	 */
	public static JSONObject executePostCache(final String url, final List<NameValuePair> param, final String key) throws JSONException{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
		String tempresult = sp.getString(key, null);
		JSONObject object = null;
		if (tempresult != null) {
			MyApp.getInstance().coreThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					JSONObject obj;
					obj = executePost(url, param);
					if (!"999999".equals(obj.optString("code"))) {
						sp.edit().putString(key, obj.toString()).commit();
					}
				}
			});
			
			object =  new JSONObject(tempresult);
		} else {
			try {
				object = executePost(url, param);
				if (!"999999".equals(object.optString("code"))) {
					sp.edit().putString(key, object.toString()).commit();
				}
			} catch (Exception e) {
				Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
				object = null;
			}
		}
		
		return object;
	}

	/**
	 * Unlike executePost, this appends the base fields as extra parts without checking for
	 * existing ones, does not ask for gzip, and returns null on any failure.
	 */
	public static JSONObject executeMultipartPost(String url, MultipartEntity entity) throws JSONException{
		
		try {
			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost request = new HttpPost(url);
			
			addBaseParam(entity);
			request.setEntity(entity);
			
			HttpResponse response = client.execute(request);
			String result = EntityUtils.toString(response.getEntity(),CHARSET);
			if(null != result){
				return new JSONObject(result);
			}
		} catch (Exception e) {
			Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
		}
		return null;
	}

	//基本参数
	private static void addBaseParam(List<NameValuePair> param){
		// Values already in the list take priority: addIfThereIsNot appends only absent names, so
		// a caller can supply its own userId, channel, imsi, imei or version.
		addIfThereIsNot(param, new BasicNameValuePair("userId", UserInfo.getUserId()));
		addIfThereIsNot(param, new BasicNameValuePair("channel", ToolUtils.getChannel()));
		addIfThereIsNot(param, new BasicNameValuePair("imsi", PhoneUtils.getImsi()));
		addIfThereIsNot(param, new BasicNameValuePair("imei", PhoneUtils.getImei()));
		addIfThereIsNot(param, new BasicNameValuePair("version",MyApp.getInstance().getResources().getString(R.string.version)));
	}
	
	/**
	 * Linear scan by name using the null-safe StringUtils.equals; a null list is left alone and
	 * nothing is added.
	 */
	static void addIfThereIsNot(List<NameValuePair> paramList, BasicNameValuePair param){
		String key=param.getName();
		boolean hasKey=false;
		if(paramList!=null&&paramList.size()>0){
			for (int i = 0; i < paramList.size(); i++) {
				if(StringUtils.equals(paramList.get(i).getName(),key)){
					hasKey=true;
					break;
				}
				
			}
		}
		if(!hasKey && paramList!=null){
			paramList.add(param);
		}
	}

	private static void addBaseParam(MultipartEntity entity){
		// Any exception is logged, and the parts added before it stay in the entity.
		try {
			entity.addPart("userId", new StringBody(UserInfo.getUserId(), Charset.defaultCharset()));
			entity.addPart("channel", new StringBody(ToolUtils.getChannel(), Charset.defaultCharset()));
			entity.addPart("imsi", new StringBody(PhoneUtils.getImsi(), Charset.defaultCharset()));
			// Concatenating with "" turns a null IMEI into the text "null" before StringBody gets
			// it; the other values are passed as they are.
			entity.addPart("imei", new StringBody(""+PhoneUtils.getImei(), Charset.defaultCharset()));
			entity.addPart("version", new StringBody(MyApp.getInstance().getResources().getString(R.string.version), Charset.defaultCharset()));
		} catch (Exception e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
	}
	
	/**
	 * Sends the URL exactly as given, so any query string must already be in it, as RequestManager
	 * builds it. Returns the body as UTF-8 text, or null on any exception.
	 */
	public static String executeGet(String url, List<NameValuePair> param) {
		String result = null;
		try {
			HttpClient client = MyHttpClient.getHttpClient();

			HttpGet request = new HttpGet(url);
			request.addHeader("Content-Type", "application/json");
			HttpResponse response = client.execute(request);
			result = EntityUtils.toString(response.getEntity(), CHARSET);
		} catch (Exception e) {
			Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
		}
		return result;
	}
	
	/**
	 * Null when the GET failed or the body is not valid JSON.
	 */
	public static JSONObject executeGetObj(String url, List<NameValuePair> param) {
		JSONObject obj = null;
		try {
			String result = executeGet(url, param);
			if(null != result){
				obj = new JSONObject(result);
			}
		} catch (Exception e) {
			Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
		}
		return obj;
	}
	

	// 使用gzip进行解压
	public static String unCompress(String str) throws IOException {
		// Null and empty input come back unchanged.
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ISO-8859-1 maps each char 0–255 to one byte, so a string that holds raw gzip bytes one
		// per char turns back into those bytes.
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n = 0;
		// read returns -1 at end of stream; each chunk of up to 256 bytes is copied out, and the
		// whole result is decoded as UTF-8 at the end.
		while ((n = gzip.read(buffer)) >= 0) {//将未压缩数据读入字节数组
			//将指定byte数组中从偏移量off开始的len个字节写入此byte数组输出流
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
	
	/**
	 * Reads the gzip stream line by line and appends \r\n after every line, the last included,
	 * leaving only trailing whitespace for the JSON parse. A read error is logged, and whatever
	 * was read so far, possibly empty, is returned.
	 */
	public static String unCompressGzip(InputStream is) throws IOException {  

	    InputStreamReader isr = null;  
	    BufferedReader br = null;
	    GZIPInputStream gzin = null;
	    StringBuffer sb = new StringBuffer();
	    try {  
	        
	        // 建立gzip解压工作流  
	        gzin = new GZIPInputStream(is);  
	        isr = new InputStreamReader(gzin, CHARSET);  
	        br = new BufferedReader(isr);  
	      
	        String line;  
	        while ((line = br.readLine()) != null) {  
	            sb.append(line);  
	            sb.append("\r\n");  
	        }  
	        
	        
	    } catch (Exception e) {  
	    	Log.e(TAG,ExceptionUtils.getFullStackTrace(e));
	    } finally {  
	        if (isr != null) {  
	            isr.close();  
	        }  
	        if (br != null) {  
	            br.close();  
	        }  
	    }  
	    return sb.toString();  
	}  
}
