/*
 * Adds nothing to BaseRequest; the @Param url is the only thing it declares.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "indexGame/getUserSearchGameName")
public class GetPeopleSearchRequest extends BaseRequest {
}
