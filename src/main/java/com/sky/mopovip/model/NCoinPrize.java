/*
 * Plain record of a nickname, prize name and take time, set by the constructor and read through
 * public fields.
 */
package com.sky.mopovip.model;

public class NCoinPrize
{
	public String mNiceName;
	public String mPrizeName;
	public long mTakeTime;
	
	public NCoinPrize(String uNiceName, String uPrizeName, long uTakeTime)
	{
		mNiceName = uNiceName;
		mPrizeName = uPrizeName;
		mTakeTime = uTakeTime;
	}
}
