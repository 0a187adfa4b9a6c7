/*
 * Holds one article's detail as parsed from a content item: title, last-hits date, source, bianji,
 * body text and content URL, all kept as raw strings.
 */
package com.garlaria.news.bean;

public class ContentItem {
	private String ztitle;
	/**
	 * Kept as the text the feed sent; nothing here parses it as a date.
	 */
	private String lasthitsdate;
	private String source;
	private String bianji;
	private String zcontent;
	private String contenturl;

	public String getZtitle() {
		return ztitle;
	}

	public void setZtitle(String ztitle) {
		this.ztitle = ztitle;
	}

	public String getLasthitsdate() {
		return lasthitsdate;
	}

	public void setLasthitsdate(String lasthitsdate) {
		this.lasthitsdate = lasthitsdate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getBianji() {
		return bianji;
	}

	public void setBianji(String bianji) {
		this.bianji = bianji;
	}

	public String getZcontent() {
		return zcontent;
	}

	public void setZcontent(String zcontent) {
		this.zcontent = zcontent;
	}

	public String getContenturl() {
		return contenturl;
	}

	public void setContenturl(String contenturl) {
		this.contenturl = contenturl;
	}
}
