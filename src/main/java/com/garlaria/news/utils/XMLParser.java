/*
 * Downloads feed text over HTTP and turns three-level XML into lists of beans. get makes a GET
 * with 8 s timeouts and returns the UTF-8 body, or sends the caller's code to its handler and
 * returns an empty string. parse walks a pull parser through root, item and field depths, gathers
 * each item's child texts into a name-to-text map, and passes it to an ItemMaker that builds the
 * bean. Each public parse method only fixes the tag names and the mapping from fields to setters.
 */
package com.garlaria.news.utils;

import android.os.Handler;
import android.util.Xml;

import com.garlaria.news.bean.Ad;
import com.garlaria.news.bean.ColumnItem;
import com.garlaria.news.bean.ContentItem;
import com.garlaria.news.bean.PosterAd;
import com.garlaria.news.bean.TableItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求与 XML 解析
 */
public class XMLParser {
	private static final String BASE_URL = "http://api.newsportal.example/getlist.aspx?command-request-type=";

	/** 把一个条目节点的子节点（名称 -> 文本）转换为数据对象 */
	private interface ItemMaker<T> {
		T make(Map<String, String> m);
	}

	/**
	 * GET 请求，返回 UTF-8 文本；出错或状态码不是 200 时向 handler 发送 code 并返回 ""
	 */
	public String getXmlFromUrl(String url, Handler handler, int code) {
		// Works like the column and ad requests, but with a URL the caller gives.
		return get(url, handler, code);
	}

	/** 栏目列表 */
	public String getColumnList(Handler handler, int code) {
		return get(BASE_URL + "getcolumns", handler, code);
	}

	/** 广告列表 */
	public static String getAdList(Handler handler, int code) {
		return get(BASE_URL + "getads", handler, code);
	}

	private static String get(String url, Handler handler, int code) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			try {
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// The whole body is buffered before decoding, so multi-byte characters split
					// across 4 KB chunks still decode correctly.
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					// This return skips the failure path, so the handler is messaged only for a
					// non-200 status or an exception.
					return out.toString("UTF-8");
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			// The message carries only code as its what, with no body or error detail.
			handler.sendEmptyMessage(code);
		}
		return "";
	}

	/**
	 * 解析 &lt;root&gt;&lt;item&gt;&lt;字段&gt;文本&lt;/字段&gt;...&lt;/item&gt;...&lt;/root&gt;；
	 * 文档不完整、格式错误或根节点不是 root 时返回 null
	 */
	private static <T> List<T> parse(InputStream in, String root, String item, ItemMaker<T> maker) {
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			List<T> list = null;
			Map<String, String> fields = null;
			// Depth is the element's nesting level: 1 for the root, 2 for an item, 3 for a field.
			// At an END_TAG it still reports the closing element's level.
			for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.END_TAG && p.getDepth() == 1) {
					// Closing the root returns the list, which is empty when the root held no
					// items.
					return list;
				} else if (e == XmlPullParser.END_TAG && p.getDepth() == 2 && fields != null) {
					// Each finished item becomes one bean, and fields is reset so that closing a
					// depth-2 element that isn't an item adds nothing.
					list.add(maker.make(fields));
					fields = null;
				} else if (e == XmlPullParser.START_TAG) {
					if (p.getDepth() == 1) {
						// A wrong root name rejects the whole document.
						if (!root.equals(p.getName())) {
							return null;
						}
						list = new ArrayList<T>();
					} else if (p.getDepth() == 2 && item.equals(p.getName())) {
						// Depth-2 elements with another tag leave fields null, so they and their
						// children are skipped.
						fields = new HashMap<String, String>();
					} else if (p.getDepth() == 3 && fields != null) {
						// nextText consumes the field's end tag, so the loop never sees it. A
						// repeated field name keeps the last value, and a field with child
						// elements makes nextText throw, which turns the whole result into null.
						fields.put(p.getName(), p.nextText().trim());
					}
				}
			}
			// Reaching the end of the document without the root's end tag means the input was cut
			// off.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<TableItem> parseTableItem(InputStream in) {
		return parse(in, "list", "item", m -> {
			TableItem t = new TableItem();
			// A missing field tag leaves the property null, since the map has no entry for it.
			t.setTableId(m.get("id"));
			t.setTableTitle(m.get("title"));
			t.setTablePic(m.get("pic"));
			t.setTableText(m.get("text"));
			t.setTableUrl(m.get("url"));
			return t;
		});
	}

	public List<PosterAd> parsePosterAd(InputStream in) {
		return parse(in, "posters", "poster", m -> {
			PosterAd ad = new PosterAd();
			ad.setPosterId(m.get("id"));
			ad.setPosterPic(m.get("pic"));
			ad.setPosterText(m.get("text"));
			ad.setPosterUrl(m.get("url"));
			return ad;
		});
	}

	public List<ColumnItem> parseColumnItem(InputStream in) {
		return parse(in, "columns", "column", m -> {
			ColumnItem c = new ColumnItem();
			// A missing or non-numeric nodeid throws inside parse, which catches it and returns
			// null for the whole list.
			c.setNodeid(Integer.parseInt(m.get("nodeid")));
			c.setNodename(m.get("nodename"));
			return c;
		});
	}

	public List<Ad> parseAd(InputStream in) {
		return parse(in, "ads", "ad", m -> {
			Ad ad = new Ad();
			ad.setImg(m.get("img"));
			ad.setTarurl(m.get("tarurl"));
			return ad;
		});
	}

	public List<ContentItem> parseContentItem(InputStream in) {
		// Reuses item as the item tag but under a content root; the title field fills ztitle.
		return parse(in, "content", "item", m -> {
			ContentItem c = new ContentItem();
			c.setZtitle(m.get("title"));
			c.setLasthitsdate(m.get("lasthitsdate"));
			c.setSource(m.get("source"));
			c.setBianji(m.get("bianji"));
			c.setZcontent(m.get("zcontent"));
			c.setContenturl(m.get("contenturl"));
			return c;
		});
	}
}
