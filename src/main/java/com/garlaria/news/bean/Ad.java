/*
 * Holds one ad as an image value and a target URL, filled from the ad table or from parsed ad XML.
 */
package com.garlaria.news.bean;

public class Ad {
	private String img;
	private String tarurl;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTarurl() {
		return tarurl;
	}

	public void setTarurl(String tarurl) {
		this.tarurl = tarurl;
	}
}
