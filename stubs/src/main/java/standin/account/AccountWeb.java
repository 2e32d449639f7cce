// Stand-in for the app's account web API (AccountQueryTask): an HTTP server on loopback, port 80 by
// default (the app asks "http://" + the server setting's host + a path), answering with the XML
// tags the app reads. It finds a device's account, refuses trial accounts, tells whether an account
// is a member and registers members: a mobile number gets a code (recorded here for the number, no
// SMS is sent) that must come back within 180 s. It also shows an account's payments (the billing
// stand-in's records) as the transaction history page. Its crash-report receiver is CrashReceiver.
// Run alone: java -cp target/classes standin.account.AccountWeb [port] [data file]
package standin.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountWeb implements Closeable {
	public static final int DEFAULT_PORT = 80;
	static final long CODE_MILLIS = 180000;

	private final Accounts accounts;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final CrashReceiver crashes = new CrashReceiver();

	public AccountWeb(int port, Accounts accounts) throws IOException {
		this.accounts = accounts;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.createContext(CrashReceiver.PATH, crashes);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		AccountWeb web = new AccountWeb(port, args.length > 1 ? Accounts.load(Path.of(args[1])) : Accounts.load());
		System.out.println("stand-in account web API on 127.0.0.1:" + web.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The crash reports the app uploaded. */
	public CrashReceiver crashes() {
		return crashes;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** The query's fields, as the app writes them (not URL-encoded). */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0)
					q.put(p.substring(0, eq), p.substring(eq + 1));
			}
		return q;
	}

	private void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String imsi = q.getOrDefault("IMSI", "");
		String adId = imsi.startsWith("AAAA") ? imsi.substring(4) : imsi;
		StringBuilder xml = new StringBuilder();
		if ("5".equals(q.get("GetType"))) {
			// the account of this device
			Accounts.Device d = accounts.device(adId);
			xml.append(tag("Value", "0"));
			if (d != null)
				xml.append(tag("MSTAccount", String.valueOf(d.account))).append(tag("MSTPassword", d.password));
		} else if ("8".equals(q.get("GetType"))) {
			// a trial account: none is given
			xml.append(tag("Value", "N0"));
		} else if (path.endsWith("/TouchRegQuery.asp")) {
			xml.append(tag("Value", accounts.memberPhone(number(q.get("ACCOUNT"))) != null ? "1" : "0"));
		} else if (path.endsWith("/TouchReg.asp")) {
			String phone = q.getOrDefault("GPRS", "");
			if (!phone.matches("[0-9]{8,15}")) {
				xml.append(tag("Value", "N2"));
			} else {
				String code = String.format("%04d", random.nextInt(10000));
				accounts.sendSms(phone, code, System.currentTimeMillis());
				xml.append(tag("Value", "0")).append(tag("ConfirmCode", code));
			}
		} else if (path.endsWith("/TouchRegConfirm.asp")) {
			String phone = q.getOrDefault("GPRS", "");
			Accounts.SmsCode sent = accounts.sentSms(phone);
			long account = number(q.get("ACCOUNT"));
			String value;
			if (sent == null)
				value = "N9";
			else if (System.currentTimeMillis() - sent.sentAt > CODE_MILLIS)
				value = "N11";
			else if (!sent.code.equals(q.get("CODE")))
				value = "N10";
			else if (account <= 0)
				value = "N5";
			else {
				accounts.register(account, phone);
				value = "0";
			}
			xml.append(tag("Value", value));
		} else if (path.endsWith("/QueryTransaction.asp")) {
			// the transaction history, a page the app opens in the browser
			StringBuilder html = new StringBuilder("<html><body><h1>交易紀錄</h1>");
			for (String line : accounts.history(number(q.get("Srid")) / 10))
				html.append("<p>").append(line).append("</p>");
			byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
			return;
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Result>" + xml + "</Result>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}
}
