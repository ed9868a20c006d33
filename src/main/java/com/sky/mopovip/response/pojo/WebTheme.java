/*
 * Describes one web-view item by an int id plus picture and URL strings, with plain getters and
 * setters for each.
 */
package com.sky.mopovip.response.pojo;

public class WebTheme {

	private int webviewId;
	private String webviewPic;
	private String webviewUrl;
	
	public int getWebviewId() {
		return webviewId;
	}
	public void setWebviewId(int webviewId) {
		this.webviewId = webviewId;
	}
	public String getWebviewPic() {
		return webviewPic;
	}
	public void setWebviewPic(String webviewPic) {
		this.webviewPic = webviewPic;
	}
	public String getWebviewUrl() {
		return webviewUrl;
	}
	public void setWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
	}
	
	
}
