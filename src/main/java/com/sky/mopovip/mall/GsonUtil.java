/*
 * Static helpers over Gson that serialize objects, parse strings into trees or typed objects, and
 * walk a dot-separated path to one node. getNode does the path walk; getJsonArray and
 * getNodeAsString build on it and turn failures into a logged null. toJsonStr, toObject and
 * toJSONObject do not catch, so parse errors reach the caller.
 */
package com.sky.mopovip.mall;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sky.common.TransFormUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class GsonUtil {

	static final String TAG = GsonUtil.class.getSimpleName();

	/**
	 * 返回JSONArray 节点，如找不到则返回null
	 * 
	 * @param jsonStr
	 * @param path
	 *            如result.results
	 * @return
	 */
	public static final JsonArray getJsonArray(String jsonStr, String path) {
		JsonArray jsonArray = null;
		try {
			// A missing path makes getNode return null, so getAsJsonArray throws and the catch
			// returns null; a node that exists but is not an array also throws here.
			jsonArray = getNode(jsonStr, path).getAsJsonArray();
		} catch (Exception e) {
			Log.e(TAG, "parse json array error from path [" + path + "]");
			Log.e(TAG, "json str is : [" + jsonStr + "]");
		}
		return jsonArray;
	}

	public static String toJsonStr(Object o) {
		return new Gson().toJson(o);
	}

	public static final <T> T toObject(String jsonStr, Class<T> clazz) {
		return new Gson().fromJson(jsonStr, clazz);
	}

	public static JsonObject toJSONObject(String jsonStr) {
		return new JsonParser().parse(jsonStr).getAsJsonObject();
	}

	public static boolean isJson(String json) {
		boolean flag = false;
		if (!StringUtils.isBlank(json)) {
			try {
				// A valid array or primitive still parses, but getAsJsonObject throws on it, so
				// only JSON objects count; blank input returns false without parsing.
				new JsonParser().parse(json).getAsJsonObject();
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 返回json中某个节点的值，节点全路径以.分隔
	 * 
	 * @param jsonStr
	 * @param path
	 * @return
	 */
	public static final String getNodeAsString(String jsonStr, String path) {
		String str = null;
		try {
			JsonElement node = getNode(jsonStr, path);
			// getAsString succeeds for primitives; for an object node it throws, and the Throwable
			// catch turns that into a null result.
			if (node != null && !node.isJsonNull())
				str = node.getAsString();
		} catch (Throwable e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
		return str;
	}

	/**
	 * 返回json中某个节点的值
	 * 
	 * @param jsonStr
	 * @param path
	 * @return
	 */
	public static final <T extends JsonElement> T getNode(String jsonStr, String path) {
		// on error, the last element reached before the failure is kept
		JsonElement ele = null;
		try {
			JsonParser parser = new JsonParser();
			ele = parser.parse(jsonStr);
			// "result.results" splits into "result" then "results", and each step descends one
			// object level. StringUtils.split drops empty tokens, so "a..b" walks like "a.b", and
			// an empty path leaves the root itself as the result.
			String[] nodeNames = StringUtils.split(path, ".");
			for (String nodeName : nodeNames) {
				ele = ele.getAsJsonObject().get(nodeName);
			}
		} catch (Exception e) {
			Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
		}
		// A missing key and an explicit JSON null both come back as Java null.
		if (ele == null || ele.isJsonNull()) {
			ele = null;
		}
		// The cast is unchecked, so a caller that assigns the result to JsonArray gets a
		// ClassCastException at its own assignment if the node is an object.
		return (T) ele;
	}

	@SuppressWarnings("unchecked")
	public static final <K> List<K> toArrayList(JsonArray jsonArray, Class<K> type) {
		if (jsonArray != null) {
			try {
				// Conversion goes through the array's JSON text; any failure is logged and yields
				// null, the same as a null input array.
				return TransFormUtil.toList(jsonArray.toString(), type);
			} catch (Exception e) {
				Log.i(TAG, ExceptionUtils.getFullStackTrace(e));
			}
		}
		return null;
	}

}
