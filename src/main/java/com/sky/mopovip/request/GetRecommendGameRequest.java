/*
 * Declares no fields; its @Param url alone sets it apart from BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "indexGame/loadRecommendGame")
public class GetRecommendGameRequest extends BaseRequest {

}
