/*
 * Converts a JSON array into a typed list with Gson, and turns a Map or an annotated object into
 * HTTP name-value pairs, skipping null values.
 */
package com.sky.common;

import com.google.gson.Gson;
import com.sky.mopovip.utils.FieldUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TransFormUtil {
	public static <T> List<T> toList(String source, Class<T> clazz) {
		// T is erased at runtime, so ListOfJson built from clazz gives Gson the element type to
		// deserialize into.
		return new Gson().fromJson(source, new ListOfJson<T>(clazz));
	}

	public static final List<NameValuePair> Pojo2NVP(Object pojo) {
		// A null input returns null rather than an empty list.
		List<NameValuePair> result = null;
		if (pojo != null) {
			result = new ArrayList<NameValuePair>(0);
			// For a Map, keys are taken as strings in keySet iteration order and null values are
			// left out.
			if (pojo instanceof Map) {
				Set<String> keySet = ((Map<String, Object>) pojo).keySet();
				String param_val;
				for (String key : keySet) {
					Object map_val = ((Map<String, Object>) pojo).get(key);
					if (map_val == null) {
						continue;
					}
					param_val = map_val.toString();
					result.add(new BasicNameValuePair(key, param_val));
				}
			} else {
				// Only fields annotated with ParamField become pairs, named after the field; e.g.
				// an Integer 3 becomes "3" via toString.
				Field[] fieldArray = FieldUtils.getFields(pojo.getClass());
				String param_key;
				Object param_val;
				String param_val_str;
				for (Field f : fieldArray) {
					ParamField pfa = f.getAnnotation(ParamField.class);
					if (pfa == null) {
						continue;
					}
					param_key = f.getName();
					param_val = ReflectionUtils.getFieldValue(pojo, param_key);
					if (param_val == null) {
						continue;
					}
					param_val_str = param_val.toString();
					result.add(new BasicNameValuePair(param_key, param_val_str));
				}
			}
		}
		return result;
	}
}
