/*
 * Holds one auction product: identity fields plus optional timing, price, offer-count and status
 * values, all in public fields.
 */
package com.sky.mopovip.model;

public class ProductInfo
{
	public String mId;
	public String mProductName;
	public String mProductIcon;
	public long mStartTime;
	public long mStopTime;
	public int mCurrPrice;
	public int mOfferCount;
	public long mTimeTiff;
	public int mAuctionStatus;
	
	public ProductInfo(String uId, String uProductName, String uProductIcon, 
					   long uStartTime, long uStopTime, int uCurrPrice,
					   int uOfferCount, long uTimeTiff, int auctionStatus)
	{
		mId = uId;
		mProductName = uProductName;
		mProductIcon = uProductIcon;
		mStartTime = uStartTime;
		mStopTime = uStopTime;
		mCurrPrice = uCurrPrice;
		mOfferCount = uOfferCount;
		mTimeTiff = uTimeTiff;
		mAuctionStatus = auctionStatus;
	}
	
	/**
	 * Sets only id, name and icon. The numeric fields keep Java's default 0, so an unset time or
	 * price reads as zero.
	 */
	public ProductInfo(String uId, String uProductName, String uProductIcon)
	{
		mId = uId;
		mProductName = uProductName;
		mProductIcon = uProductIcon;
	}
}
