package com.sky.maopao.deal.http;

/**
 * the base event of this deal http module.
 */
public class BaseEvent {

	/**
	 * whether the biz implementation has the content. if true,we should show it on the ui,
	 * if false,we will show a response like "sorry,server not responsed".
	 */
	public boolean mHasContent = true;
	
	public boolean isAvailable(){
		return mHasContent;
	}
}
