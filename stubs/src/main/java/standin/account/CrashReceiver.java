// Stand-in for the crash-report receiver (crashinforeceiver/CrashInfoReceiver.php, at the address the
// app's setting CrashInfoServer gives: port 80 on this machine, served beside the account web API):
// takes each upload of com.dormeria.client.CrashTransmitter (a multipart form: the report's fields and
// the zipped call stack), keeps it, and answers "ok", the reply the reporter takes as received.
package standin.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReceiver implements HttpHandler {
	/** The path the reporter posts to. */
	public static final String PATH = "/crashinforeceiver/CrashInfoReceiver.php";
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

	/** One upload: the form's fields, and the attached file's name and bytes. */
	public static class Report {
		public final Map<String, String> fields = new LinkedHashMap<>();
		public String fileName;
		public byte[] file;
	}

	private final List<Report> reports = new CopyOnWriteArrayList<>();

	/** The reports taken, oldest first. */
	public List<Report> reports() {
		return reports;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// the bytes as ISO-8859-1 characters, one for one, so that the file's bytes come back whole
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(ex.getRequestMethod()) || at < 0) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		Report report = new Report();
		for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find())
				continue;
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (name.group(3) != null) {
				report.fileName = name.group(3);
				report.file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				report.fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		reports.add(report);
		byte[] ok = "ok".getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(200, ok.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(ok);
		}
	}
}
