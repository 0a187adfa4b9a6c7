// Local replacement for the news server and the registration server (not the real servers); see the class comment.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Local replacement for the news server (api.newsportal.example) and the device registration
 * server. The app reaches it as an HTTP proxy: requests carry absolute URIs, and they are answered
 * by path and query alone, the host being ignored. Usage: NewsServer PORT DATA_DIR RECORD_FILE
 * (port 0 picks a free port; the start line tells which).
 */
public class NewsServer {
	static final String HOST = "http://api.newsportal.example/";
	static final int PAGE_SIZE = 10;
	static final List<Map<String, String>> articles = new ArrayList<>();
	static final Map<String, Map<String, String>> byId = new HashMap<>();
	static final Map<String, byte[]> images = new HashMap<>();
	static byte[] posters, columns, ads;
	static Path record;

	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args[1]);
		record = Paths.get(args[2]);
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(data.resolve("articles.xml").toFile()).getElementsByTagName("article");
		for (int i = 0; i < list.getLength(); i++) {
			Map<String, String> a = new LinkedHashMap<>();
			for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					a.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
			articles.add(a);
			byId.put(a.get("id"), a);
		}
		posters = Files.readAllBytes(data.resolve("posters.xml"));
		columns = Files.readAllBytes(data.resolve("columns.xml"));
		ads = Files.readAllBytes(data.resolve("ads.xml"));
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(data.resolve("images"), "*.png")) {
			for (Path p : ds) {
				images.put(p.getFileName().toString().toLowerCase(), Files.readAllBytes(p));
			}
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
		server.createContext("/", NewsServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("news replacement listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().toLowerCase();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/getlist.aspx")) {
				String type = q.getOrDefault("command-request-type", "");
				if (type.equals("getzxlist")) {
					String page = q.getOrDefault("pageindex", "");
					if (page.isEmpty()) {
						send(ex, 200, "text/xml; charset=utf-8", posters);
					} else {
						send(ex, 200, "text/xml; charset=utf-8", newsPage(Integer.parseInt(page.trim())));
					}
				} else if (type.equals("getcolumns")) {
					send(ex, 200, "text/xml; charset=utf-8", columns);
				} else if (type.equals("getads")) {
					send(ex, 200, "text/xml; charset=utf-8", ads);
				} else {
					send(ex, 404, "text/plain", "unknown command-request-type".getBytes());
				}
			} else if (path.equals("/content.aspx") && byId.containsKey(q.get("id"))) {
				send(ex, 200, "text/xml; charset=utf-8", content(byId.get(q.get("id"))));
			} else if (path.endsWith("/adddevice")) {
				String line = "token=" + q.get("token") + " appname=" + q.get("appname") + " cversion="
						+ q.get("cversion") + "\n";
				synchronized (NewsServer.class) {
					if (record.getParent() != null) {
						Files.createDirectories(record.getParent());
					}
					Files.write(record, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
							StandardOpenOption.APPEND);
				}
				send(ex, 200, "text/xml; charset=utf-8", "<result>ok</result>".getBytes());
			} else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
				send(ex, 200, "image/png", images.get(path.substring(8)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (NumberFormatException e) {
			send(ex, 400, "text/plain", "bad pageIndex".getBytes());
		}
	}

	/** Query keys are lower-cased, values URL-decoded as UTF-8. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Page n (from 1) of the articles, PAGE_SIZE a page; a page past the end is an empty list. */
	static byte[] newsPage(int n) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
		for (int i = Math.max(0, (n - 1) * PAGE_SIZE); n >= 1 && i < Math.min(n * PAGE_SIZE, articles.size()); i++) {
			Map<String, String> a = articles.get(i);
			sb.append("<item>");
			for (String k : new String[] { "id", "title", "pic", "text" }) {
				sb.append(tag(k, a.get(k)));
			}
			sb.append(tag("url", HOST + "content.aspx?id=" + a.get("id"))).append("</item>");
		}
		return sb.append("</list>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] content(Map<String, String> a) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><content><item>");
		for (String k : new String[] { "title", "lasthitsdate", "source", "bianji" }) {
			sb.append(tag(k, a.get(k)));
		}
		sb.append(tag("contenturl", HOST + "article/" + a.get("id") + ".html"));
		sb.append("<zcontent><![CDATA[").append(a.get("zcontent").replace("]]>", "]]]]><![CDATA[>"))
				.append("]]></zcontent></item></content>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	static String tag(String name, String text) {
		String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + t + "</" + name + ">";
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
