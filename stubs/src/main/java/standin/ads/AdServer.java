// Stand-in for the app's own ad server (LoginPage.requestAdInfo, read by AdConfig and shown by
// ImageSlideView): an HTTP server on loopback answering the ad list as the JSON the app parses, with
// the banner images and the pages the banners open, all from stubs/data/ads.txt and stubs/data/ads/.
// The app's setting AdServer_Online / AdServer_Test (res/values/system.xml) points at it.
// Run alone: java -cp target/classes standin.ads.AdServer [port] [data file]
package standin.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves an ad list as JSON, banner images and one page per ad over HTTP on loopback, all taken
 * from a data file read once in the constructor. The constructor fills showTime and the ad
 * entries, then starts a server whose one context, /AD/, sends every request through handle. Links
 * in the list are built from the request's Host header, so they lead back to this same server.
 */
public class AdServer implements Closeable {
	public static final int DEFAULT_PORT = 9472;
	public static final Path DEFAULT_DATA = Path.of("stubs", "data", "ads.txt");

	private final Path folder;
	/**
	 * Each entry is {banner file name, page heading}; its index plus one is its page number.
	 */
	private final List<String[]> ads = new ArrayList<>();
	private int showTime;
	private final HttpServer server;

	public AdServer(int port, Path data) throws IOException {
		folder = data.resolveSibling("ads");
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			// At most three fields, so "ad sale.png Summer sale" keeps "Summer sale" whole as the
			// heading; lines of any other kind are skipped.
			String[] f = line.trim().split("\\s+", 3);
			if (f[0].equals("showtime"))
				showTime = Integer.parseInt(f[1]);
			else if (f[0].equals("ad"))
				ads.add(new String[] { f[1], f[2] });
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/AD/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		AdServer s = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA);
		System.out.println("stand-in ad server on 127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/AD/";
		byte[] body;
		String type = "text/html; charset=utf-8";
		if (path.endsWith("/process.php")) {
			// With two ads, ADCount is 2 and the ContentURLs end in page/1 and page/2.
			StringBuilder json = new StringBuilder("{\"Cmd\":\"ADInfo\",\"ShowTime\":" + showTime + ",\"ADCount\":" + ads.size() + ",\"ADInfo\":[");
			for (int i = 0; i < ads.size(); i++)
				json.append(i > 0 ? "," : "").append("{\"BannerURL\":\"").append(base).append("banner/").append(ads.get(i)[0])
						.append("\",\"ContentURL\":\"").append(base).append("page/").append(i + 1).append("\"}");
			body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (path.startsWith("/AD/banner/") && Files.isRegularFile(folder.resolve(path.substring(11)))) {
			body = Files.readAllBytes(folder.resolve(path.substring(11)));
			type = "image/png";
		} else if (path.matches("/AD/page/[1-9][0-9]?") && Integer.parseInt(path.substring(9)) <= ads.size()) {
			body = ("<html><body><h1>" + ads.get(Integer.parseInt(path.substring(9)) - 1)[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
		} else {
			// Any other path gets 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
