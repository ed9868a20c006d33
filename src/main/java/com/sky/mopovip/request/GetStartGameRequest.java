/*
 * Adds no fields to BaseRequest; only the @Param url distinguishes this type.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "indexGame/loadStartGameInfo")
public class GetStartGameRequest extends BaseRequest {
}
