/*
 * Creates the module's single Volley queue on first call, bound to the application instance; the
 * method is synchronized so two threads cannot each create a queue.
 */
package com.sky.maopao.deal.http.net;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ff.application.MyApp;

/**
 * 交易模块的Volley请求队列，整个应用共用一个，第一次使用时创建
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(MyApp.getInstance());
		}
		return mRequestQueue;
	}
}
