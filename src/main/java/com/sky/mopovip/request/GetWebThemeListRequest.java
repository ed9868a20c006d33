/*
 * Declares nothing beyond BaseRequest except the @Param url on the class.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "index/loadAdvsRevForSub")
public class GetWebThemeListRequest extends BaseRequest {
}
