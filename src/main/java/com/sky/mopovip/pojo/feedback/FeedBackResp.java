package com.sky.mopovip.pojo.feedback;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 意见反馈
 */
public class FeedBackResp extends BaseResp {}
