// Stand-in for the push-registration web server (GcmManager's HttpTask posts "key=value&...&end=1"
// to /1 on the market-data server's host, at the port of the setting Push_Web_Server_ID in
// res/values/push.xml): an HTTP server on loopback, port 9473 by default. It stores the settings
// each account sends per push service (switches, token, product, expiry) and answers 204, as the
// app expects. The real server confirms each switch change through Firebase Cloud Messaging; the
// stand-in keeps those confirmations as data messages addressed to the token, for whoever delivers
// Firebase's messages (a test hands them to the app's messaging service).
// Run alone: java -cp target/classes standin.push.PushServer [port]
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PushServer implements Closeable {
	/** The port the app's setting (res/values/push.xml) points at. */
	public static final int DEFAULT_PORT = 9473;
	/** The app's push services by their one-letter ids: stock alerts, news and picks, orders, AI. */
	private static final String STOCK = "A", NEWS = "B", AI = "E";

	private final HttpServer server;
	/** account → service id → the settings last sent. */
	private final Map<String, Map<String, Map<String, String>>> settings = new TreeMap<>();
	/** token → the data messages waiting for Firebase to deliver. */
	private final Map<String, List<Map<String, String>>> outbox = new TreeMap<>();

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/1", this::register);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PushServer push = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stand-in push-registration server on 127.0.0.1:" + push.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** The settings an account last sent, by push service id (a copy). */
	public synchronized Map<String, Map<String, String>> settings(String account) {
		return new TreeMap<>(settings.getOrDefault(account, Map.of()));
	}

	/** Takes the data messages that wait for delivery to the app holding this token. */
	public synchronized List<Map<String, String>> takeMessages(String token) {
		List<Map<String, String>> list = outbox.remove(token);
		return list != null ? list : new ArrayList<>();
	}

	private void register(HttpExchange x) throws IOException {
		try {
			Map<String, String> p = new LinkedHashMap<>();
			for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].length() > 0)
					p.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			String account = p.get("account"), service = p.get("serviceid"), token = p.get("regid");
			if (account == null || service == null || token == null || !p.containsKey("syncid")) {
				x.sendResponseHeaders(400, -1);
				return;
			}
			synchronized (this) {
				settings.computeIfAbsent(account, k -> new TreeMap<>()).put(service, p);
				String reply = confirmation(service, p);
				if (reply != null)
					outbox.computeIfAbsent(token, k -> new ArrayList<>()).add(reply(flag(service), reply));
			}
			x.sendResponseHeaders(204, -1);
		} finally {
			x.close();
		}
	}

	/** The switch confirmation the push service sends for a registration, or null for a service that sends none. */
	private static String confirmation(String service, Map<String, String> p) {
		int syncId = sixBits(p.get("syncid"));
		if (service.equals(STOCK))
			return "{\"cmd\":\"AlertSwitch\",\"action\":" + p.get("action") + ",\"syncid\":" + syncId + "}";
		if (service.equals(AI))
			return "{\"cmd\":\"AISwitch\",\"action\":" + p.get("action") + ",\"syncid\":" + syncId + "}";
		if (service.equals(NEWS))
			return "{\"cmd\":\"RegSwitch\",\"action_list\":[" + p.get("ss0") + "," + p.get("ss1") + "," + p.get("ss2") + "],\"syncid\":" + syncId + "}";
		return null;
	}

	private static Map<String, String> reply(int flag, String json) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("serviceid", String.valueOf(flag));
		m.put("data1", json);
		return m;
	}

	/** A service's one-letter id as its number (A is 0): the flag of its messages. */
	private static int flag(String service) {
		return sixBits(service.substring(0, 1));
	}

	/** The app's 6-bit letters: A-Z 0-25, a-z 26-51, 0-9 52-61, + 62, / 63. */
	private static int sixBits(String s) {
		char c = s.charAt(0);
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		return c == '+' ? 62 : 63;
	}
}
