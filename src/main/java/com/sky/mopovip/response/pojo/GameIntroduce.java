/*
 * Holds a game's description and its detail pictures, which are kept as one comma-separated
 * string.
 */
package com.sky.mopovip.response.pojo;

public class GameIntroduce {

	private String detailPic;
	private String description;

	/**
	 * Splits on commas on every call and needs detailPic to be set; "a.png,b.png," gives two
	 * entries because split drops trailing empty strings.
	 */
	public String[] getDetailPic() {
		return detailPic.split(",");
	}
	
	public String getDetailPicStr() {
		return detailPic;
	}
	
	public void setDetailPic(String detailPic) {
		this.detailPic = detailPic;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
