// Stand-in for the app's cloud backup server (BackupRestoreManager): an HTTP server on loopback, port
// 8080 by default (the app asks "http://" + the server setting's host + ":8080/dataBackup/..."). It
// stores each backup it is sent (watch lists, alarms, formulas, favourites...) per device serial and
// backup type, lists them newest first and returns a stored file by its download address.
// Run alone: java -cp target/classes standin.backup.BackupServer [port]
package standin.backup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds each backup in memory under "uid/sid", in upload order, so version n is the n-th upload
 * and nothing survives a restart. A post to a path ending in actionBackup.php stores the ufile
 * field when uid and sid are non-empty and the file's MD5 hex matches the md5 field, answering
 * Result 0, else 1. A path ending in /download returns version ver (from 1) or 404. Any other path
 * lists up to max_count versions, newest first, with download addresses built from the request's
 * Host header.
 */
public class BackupServer implements Closeable {
	public static final int DEFAULT_PORT = 8080;

	/** The backups of one serial and type, oldest first. */
	private final Map<String, List<byte[]>> stored = new HashMap<>();
	private final HttpServer server;

	public BackupServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dataBackup/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BackupServer s = new BackupServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stand-in backup server on 127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** The newest backup of a serial and type as text, or null. */
	public synchronized String latest(String serial, int type) {
		List<byte[]> list = stored.get(serial + "/" + type);
		return list == null ? null : new String(list.get(list.size() - 1), StandardCharsets.UTF_8);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.endsWith("/download")) {
			Map<String, String> q = new HashMap<>();
			for (String p : ex.getRequestURI().getQuery().split("&"))
				q.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
			List<byte[]> list = stored.get(q.get("uid") + "/" + q.get("sid"));
			int version = Integer.parseInt(q.get("ver"));
			if (list == null || version < 1 || version > list.size()) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			reply(ex, list.get(version - 1));
			return;
		}
		Map<String, byte[]> form = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
		String uid = text(form.get("uid")), sid = text(form.get("sid"));
		String key = uid + "/" + sid;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Backup>");
		if (path.endsWith("/actionBackup.php")) {
			byte[] file = form.get("ufile");
			boolean ok = !uid.isEmpty() && !sid.isEmpty() && file != null && md5(file).equalsIgnoreCase(text(form.get("md5")));
			if (ok)
				stored.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
			xml.append("<Result>").append(ok ? 0 : 1).append("</Result>");
		} else {
			List<byte[]> list = stored.getOrDefault(key, new ArrayList<>());
			int max = form.containsKey("max_count") ? Integer.parseInt(text(form.get("max_count"))) : list.size();
			int count = Math.min(max, list.size());
			xml.append("<UID>").append(uid).append("</UID><SID>").append(sid).append("</SID><Result>").append(count > 0 ? 0 : 1)
					.append("</Result><Count>").append(count).append("</Count>");
			String host = ex.getRequestHeaders().getFirst("Host");
			for (int v = list.size(); v > list.size() - count; v--)
				xml.append("<BackupFiles><BackupVersion>").append(v).append("</BackupVersion><MD5>").append(md5(list.get(v - 1)))
						.append("</MD5><DownloadURL>http://").append(host).append("/dataBackup/download?uid=").append(uid)
						.append("&amp;sid=").append(sid).append("&amp;ver=").append(v).append("</DownloadURL></BackupFiles>");
		}
		reply(ex, xml.append("</Backup>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The fields of a multipart/form-data body by name (a file field holds the file's bytes). */
	static Map<String, byte[]> form(String contentType, byte[] body) {
		Map<String, byte[]> fields = new HashMap<>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return fields;
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
