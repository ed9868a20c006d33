/*
 * Declares no fields of its own; only the @Param url distinguishes it from BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "indexGame/loadGuessGame")
public class GetGuessGameRequest extends BaseRequest {
}
