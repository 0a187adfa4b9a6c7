/*
 * Holds one rolling poster: id, picture URL, caption and link, all as strings. The database reader
 * and the XML parser both fill it, and the poster table stores the id as an integer that reads
 * back as text.
 */
package com.garlaria.news.bean;

public class PosterAd {
	private String posterId;
	private String posterPic;
	private String posterText;
	private String posterUrl;

	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	public String getPosterPic() {
		return posterPic;
	}

	public void setPosterPic(String posterPic) {
		this.posterPic = posterPic;
	}

	public String getPosterText() {
		return posterText;
	}

	public void setPosterText(String posterText) {
		this.posterText = posterText;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
}
