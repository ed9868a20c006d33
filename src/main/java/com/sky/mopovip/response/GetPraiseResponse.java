package com.sky.mopovip.response;

/**
 * Reply to PraiseGameRequest. It carries no result: code 200 means the praise was counted.
 */
public class GetPraiseResponse extends BaseResponse {
}
