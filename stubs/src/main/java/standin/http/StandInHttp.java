// Stand-in for the web servers the app fetches news feeds, article pages and video lists from (the
// feed sites and the YouTube Data API, which can't be had here): an HTTP server on loopback serving
// the files of its data folder (stubs/data/http). A request with a query is answered from the
// folder its path names, with the file named by the first parameter's first word (a stock's feed:
// /rss/stock?s=2330 and /rss/stock?q=2330+台積電 both give rss/stock/2330.xml). The video service's
// search and videos calls are answered from youtube/videos.txt. The app's setting
// (res/values/news.xml) points at 127.0.0.1:9471. Run alone: java -cp target/classes standin.http.StandInHttp [port] [folder]
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInHttp implements Closeable {
	/** The port the app's setting (res/values/news.xml) points at. */
	public static final int DEFAULT_PORT = 9471;
	public static final Path DEFAULT_ROOT = Path.of("stubs", "data", "http");

	private final HttpServer server;
	private final Path root;

	public StandInHttp(int port, Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path root = args.length > 1 ? Path.of(args[1]) : DEFAULT_ROOT;
		StandInHttp http = new StandInHttp(port, root);
		System.out.println("stand-in web server on 127.0.0.1:" + http.getPort() + " serving " + root);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> query = query(x.getRequestURI().getRawQuery());
			byte[] body;
			if (path.endsWith("/youtube/v3/search"))
				body = search(path, query).getBytes(StandardCharsets.UTF_8);
			else if (path.endsWith("/youtube/v3/videos"))
				body = videos(query).getBytes(StandardCharsets.UTF_8);
			else {
				Path file = root.resolve(path.substring(1)).normalize();
				if (!query.isEmpty())
					file = file.resolve(query.values().iterator().next().trim().split("\\s+")[0] + ".xml").normalize();
				if (!file.startsWith(root) || !Files.isRegularFile(file)) {
					x.sendResponseHeaders(404, -1);
					return;
				}
				body = Files.readAllBytes(file);
				x.getResponseHeaders().set("Content-Type", type(file.toString()));
			}
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		} finally {
			x.close();
		}
	}

	private static String type(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".json") || name.endsWith(".txt"))
			return "application/json; charset=utf-8";
		if (name.endsWith(".xml") || name.endsWith(".rss"))
			return "application/rss+xml; charset=utf-8";
		return "text/html; charset=utf-8";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				String[] kv = p.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return q;
	}

	/** A video of youtube/videos.txt: id, channel, publish time, ISO duration, views, likes, title. */
	private static class Video {
		String id, channel, published, duration, title;
		long views, likes;
	}

	private List<Video> videos() throws IOException {
		List<Video> list = new ArrayList<>();
		for (String line : Files.readAllLines(root.resolve("youtube/videos.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+", 7);
			Video v = new Video();
			v.id = f[0];
			v.channel = f[1];
			v.published = f[2];
			v.duration = f[3];
			v.views = Long.parseLong(f[4]);
			v.likes = Long.parseLong(f[5]);
			v.title = f[6];
			list.add(v);
		}
		return list;
	}

	/** search: a channel's videos, or those whose title holds the words of q, in the order asked, at most maxResults. */
	private String search(String path, Map<String, String> q) throws IOException {
		String channel = q.get("channelId");
		String[] words = q.getOrDefault("q", "").trim().split("\\s+");
		List<Video> found = new ArrayList<>();
		for (Video v : videos())
			if (channel != null ? v.channel.equals(channel) : Arrays.stream(words).allMatch(v.title::contains))
				found.add(v);
		switch (q.getOrDefault("order", "relevance")) {
		case "date":
			found.sort(Comparator.comparing((Video v) -> v.published).reversed());
			break;
		case "rating":
			found.sort(Comparator.comparingLong((Video v) -> v.likes).reversed());
			break;
		case "viewCount":
			found.sort(Comparator.comparingLong((Video v) -> v.views).reversed());
			break;
		default:
			break;
		}
		int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
		String thumbnail = "http://127.0.0.1:" + getPort() + path.substring(0, path.indexOf("/v3/")) + "/thumbnail.png";
		StringBuilder json = new StringBuilder("{\"items\":[");
		for (int i = 0; i < found.size() && i < max; i++) {
			Video v = found.get(i);
			json.append(i == 0 ? "" : ",").append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(v.id))
					.append("},\"snippet\":{\"publishedAt\":").append(quote(v.published)).append(",\"channelId\":").append(quote(v.channel))
					.append(",\"title\":").append(quote(v.title)).append(",\"thumbnails\":{\"default\":{\"url\":").append(quote(thumbnail))
					.append("}}}}");
		}
		return json.append("]}").toString();
	}

	/** videos: the listed ids' durations and view counts, in the order of the list. */
	private String videos(Map<String, String> q) throws IOException {
		Map<String, Video> byId = new LinkedHashMap<>();
		for (Video v : videos())
			byId.put(v.id, v);
		StringBuilder json = new StringBuilder("{\"items\":[");
		boolean first = true;
		for (String id : q.getOrDefault("id", "").split(",")) {
			Video v = byId.get(id);
			if (v == null)
				continue;
			json.append(first ? "" : ",").append("{\"id\":").append(quote(v.id)).append(",\"contentDetails\":{\"duration\":")
					.append(quote(v.duration)).append("},\"statistics\":{\"viewCount\":\"").append(v.views).append("\",\"likeCount\":\"")
					.append(v.likes).append("\"}}");
			first = false;
		}
		return json.append("]}").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
