/*
 * Plain holder of one gift pack's display, timing and count data in public fields, filled by the
 * constructor.
 */
package com.sky.mopovip.model;

public class GiftPeck {

	public String mId;
	public String mGiftName;
	public String mDescription;
	public String mGameName;
	public String mGameLogo;
	public long mStartTime;
	public long mEndTime;
	public int mTotalCount;
	public int mRemainCount;
	public int mViewCount;
	public boolean mIsHot;
	public int mTimeTiff;
	public int mStatus;

	/**
	 * isHot becomes a boolean where only 1 gives true, so 0, 2 or -1 all give false. Every other
	 * argument is stored as given, without range checks.
	 */
	public GiftPeck(String id, String giftName, String description, String gameName, String gameLogo, long startTime,
			long endTime, int totalCount, int remainCount, int viewCount, int isHot,int timeTiff, int status) {
		mId = id;
		mGiftName = giftName;
		mDescription = description;
		mGameName = gameName;
		mGameLogo = gameLogo;
		mStartTime = startTime;
		mEndTime = endTime;
		mTotalCount = totalCount;
		mRemainCount = remainCount;
		mViewCount = viewCount;
		if (isHot == 1)
			mIsHot = true;
		else
			mIsHot = false;
		mTimeTiff = timeTiff;
		mStatus = status;
	}

}
