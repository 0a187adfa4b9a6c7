/*
 * Holds one news list entry: id, title, picture URL, summary text and link, all as strings. It is
 * filled from the news table and from parsed list XML, and Constant.maps caches these objects per
 * column.
 */
package com.garlaria.news.bean;

public class TableItem {
	private String tableId;
	private String tableTitle;
	private String tablePic;
	private String tableText;
	private String tableUrl;

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableTitle() {
		return tableTitle;
	}

	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}

	public String getTablePic() {
		return tablePic;
	}

	public void setTablePic(String tablePic) {
		this.tablePic = tablePic;
	}

	public String getTableText() {
		return tableText;
	}

	public void setTableText(String tableText) {
		this.tableText = tableText;
	}

	public String getTableUrl() {
		return tableUrl;
	}

	public void setTableUrl(String tableUrl) {
		this.tableUrl = tableUrl;
	}
}
