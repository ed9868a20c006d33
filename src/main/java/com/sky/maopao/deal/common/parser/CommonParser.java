/*
 * Converts between JSON and objects with one shared Gson instance; the JSONObject form unwraps a
 * "result" field when it is present.
 */
package com.sky.maopao.deal.common.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CommonParser {
	static Gson gson = new Gson();
	@SuppressWarnings("unchecked")
	public static   < T > T  deserializeJSONToObject(String jsonStr, Class<T> clazz){
		// The string is parsed once just for this log, so each call parses it twice.
		Log.e("CommonParser", "deserializeJSONToObject ???=" + gson.fromJson(jsonStr, clazz));
		return  gson.fromJson(jsonStr, clazz);
	}
	
	public static   < T > T  deserializeJSONToObject(JSONObject jsonObj, TypeToken<T> typeToken){
		String result = null;
		if(jsonObj.has("result")){
			Log.e("CommonParser", "deserializeJSONToObject");
			// optString turns a nested object or array into its JSON text, which Gson then parses
			// into the token's type.
			result = jsonObj.optString("result");
			
		}
		
	    // Without a "result" field, the whole object is parsed instead.
	    if (result == null){
	           result = jsonObj.toString();
	        }
		return gson.fromJson(result, typeToken.getType());
	}
	
	/**
	 * 将 object对象转换为JSON序列化字符串
	 * @param data 可以是任意对象
	 * @return 返回序列化JSON字符串
	 */
	public  String serializeObjectToJSONString(Object data) {
		return gson.toJson(data);
	}
}
