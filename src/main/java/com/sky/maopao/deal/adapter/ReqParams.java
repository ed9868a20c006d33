/*
 * Mutable holder for list filter and paging values, each preset to -1 or an empty sort.
 */
package com.sky.maopao.deal.adapter;

public class ReqParams {
	
	public int selectedPlatform = -1;
	public String selectedSort = "";
	public int selectedType = -1;
	public int selectedZone = -1;
	
	public int currentPageNo = -1;
	public int currentPageSize = -1;
	
}
