/*
 * Declares no fields; only its @Param url sets it apart from BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "index/loadAdvsRev")
public class GetBannersRequest extends BaseRequest {
}
