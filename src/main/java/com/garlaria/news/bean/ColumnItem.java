/*
 * Holds one news column: its numeric node id, which keys the column's page, and its display name.
 */
package com.garlaria.news.bean;

public class ColumnItem {
	private int nodeid;
	private String nodename;

	public int getNodeid() {
		return nodeid;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
}
