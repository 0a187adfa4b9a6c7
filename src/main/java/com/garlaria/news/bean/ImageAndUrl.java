/*
 * Pairs an image URL with a link URL; only the image URL can be read back.
 */
package com.garlaria.news.bean;

public class ImageAndUrl {
	private String imageurl;
	private String url;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
