/*
 * Callback that Client.send calls on the main thread with the parsed response.
 */
package com.sky.mopovip.message;

import com.sky.mopovip.response.BaseResponse;

@SuppressWarnings("JavaDoc")
public interface MessageListener<U extends BaseResponse> {
	
	  void onMessage(U message);
}
