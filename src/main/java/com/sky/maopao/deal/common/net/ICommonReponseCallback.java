/*
 * Generic callback that pairs a typed success result with a Volley error.
 */
package com.sky.maopao.deal.common.net;

import com.android.volley.VolleyError;

public interface ICommonReponseCallback <T>{
	
	void onResponse(T response);

	void onErrorResponse(VolleyError error);
}
