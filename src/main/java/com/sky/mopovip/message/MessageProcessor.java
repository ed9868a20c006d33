/*
 * Prepares a request object for sending. processRequest stamps device and user fields onto it, and
 * getReqUrl derives its endpoint from the Param annotation on its class. request2Params turns its
 * non-null fields into form pairs by reflection, and Client.send calls these three in that order.
 */
package com.sky.mopovip.message;

import android.text.TextUtils;

import com.ff.application.MyApp;
import com.ff.utils.PhoneUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.annotation.Param;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.request.BaseRequest;
import com.sky.mopovip.utils.FieldUtils;
import com.sky.mopovipandroid.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("JavaDoc")
public class MessageProcessor {
	
	/**
	 * Per-class URL cache, filled on the first getReqUrl call for each request class.
	 */
	private static final HashMap<Class<? extends BaseRequest>, String> URLCACHE = new HashMap<>();
	
	public static <T extends BaseRequest> String getReqUrl(T request){
        final Class<? extends BaseRequest> requestClass = request.getClass();
        String url;
		// A path without a leading slash gets one added after the base address, one with it is
		// appended as is, and no annotation or an empty url gives the base address alone.
		if (URLCACHE.containsKey(requestClass)) {
			url = URLCACHE.get(requestClass);
		} else {
			String path = "";
			if (requestClass.isAnnotationPresent(Param.class)) {
				Param param = requestClass.getAnnotation(Param.class);
				path = param.url();
			}
			StringBuilder sb = new StringBuilder("http://www.app-server.example//service/");
			if (!TextUtils.isEmpty(path)) {
				if (!path.startsWith("/")) {
					sb.append("/");
				}
				sb.append(path);
			}
			url = sb.toString();
			URLCACHE.put(requestClass, url);
		}
		return url;
	}
	
	public static <T extends BaseRequest> void processRequest(T request) {
		request.setChannel(ToolUtils.getChannel());
		request.setUserId(UserInfo.getUserId());
		request.setImei(PhoneUtils.getImei());
		request.setImsi(PhoneUtils.getImsi());
		request.setVersion(MyApp.getInstance().getResources().getString(R.string.version));
	}
	
	public static <T extends BaseRequest> List<NameValuePair> request2Params(T request) {
		List<NameValuePair> params = new ArrayList<>();
		Field[] fields = FieldUtils.getFields(request.getClass());

		for (Field field : fields) {
			// Lets private fields be read. A field that still cannot be read is skipped by the
			// empty catch, and null values are left out so they are not sent.
			field.setAccessible(true);

			try {
				Object value = field.get(request);
				if (value != null) {
					params.add(new BasicNameValuePair(field.getName(), value.toString()));
				}
			} catch (IllegalAccessException  | IllegalArgumentException e) {
			}
		}
		return params;
	}
}
