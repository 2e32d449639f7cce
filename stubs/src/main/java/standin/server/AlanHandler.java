// Stand-in for the AI service (sid 42) of the market-data server: JSON messages in the frames
// AlanEncDecClient reads. It answers the login with the data file's economic indicators
// ("alanmacro", "alanglobal") and the market forecast ("alanvideo", "alanforecast"), the TW
// stock comment list request with its "alantw" lines, the current price request with the
// "alanprice" lines of the tickers it names, and a ticker's comment request with its "alancomment"
// line; the login lists the US tickers of the "alanticker" lines; the S&P500 AI picks (top 10) rank
// the "alanprice" tickers by their AI rank (type STK) or by the day's volume of the US stock of the
// same code (VOL). Other requests get an empty answer.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlanHandler implements ServiceHandler {
	static final int SID = 42;
	private static final int CHUNK = 3000;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(4) != 0)
			return;
		in.GetValue(4);
		int stream = (int) in.GetValue(8);
		// the JSON request runs to the frame's end: read it up to its closing brace
		StringBuilder json = new StringBuilder();
		List<Byte> bytes = new ArrayList<>();
		int depth = 0;
		boolean quoted = false;
		do {
			byte b = (byte) in.GetValue(8);
			bytes.add(b);
			if (b == '"')
				quoted = !quoted;
			else if (!quoted && b == '{')
				depth++;
			else if (!quoted && b == '}')
				depth--;
		} while (depth > 0 || bytes.size() == 1);
		byte[] raw = new byte[bytes.size()];
		for (int i = 0; i < raw.length; i++)
			raw[i] = bytes.get(i);
		json.append(new String(raw, StandardCharsets.UTF_8));
		Matcher m = Pattern.compile("\"ObjType\":(\\d+)").matcher(json);
		int type = m.find() ? Integer.parseInt(m.group(1)) : -1;
		String object;
		if (type == 0)
			object = login(c.data()) + "," + forecast(c.data());
		else if (type == 12)
			object = "{\"ObjType\":12,\"Comment\":" + comments(c.data()) + "}";
		else if (type == 1 && !prices(c.data(), json).isEmpty())
			object = prices(c.data(), json);
		else if (type == 4)
			object = comment(c.data(), json);
		else if (type == 5)
			object = top10(c.data(), json);
		else
			object = "{\"ObjType\":" + type + "}";
		send(c, stream, "{\"Version\":1,\"SyncID\":" + stream + ",\"UID\":" + c.data().account / 10 + ",\"ReturnDate\":"
				+ today() + ",\"ReturnCode\":0,\"ObjectData\":[" + object + "]}");
	}

	private static int today() {
		LocalDate d = LocalDate.now();
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** The login answer: the data code and the economic indicators with their series. */
	private static String login(MarketData d) {
		StringBuilder s = new StringBuilder("{\"ObjType\":0,\"DataCode\":").append(d.staticCode).append(",\"Macro\":[");
		List<String[]> macros = d.lines.getOrDefault("alanmacro", List.of());
		for (int i = 0; i < macros.size(); i++)
			s.append(i > 0 ? "," : "").append("{\"Macro\":").append(quote(macros.get(i)[1])).append(",\"Label\":")
					.append(quote(macros.get(i)[2])).append(",\"Order\":").append(i).append('}');
		s.append("],\"Global\":[");
		List<String[]> globals = d.lines.getOrDefault("alanglobal", List.of());
		for (int i = 0; i < globals.size(); i++) {
			String[] g = globals.get(i);
			s.append(i > 0 ? "," : "").append("{\"Series\":").append(quote(g[1])).append(",\"Type\":").append(quote(g[2]))
					.append(",\"Name\":").append(quote(g[3])).append(",\"Freq\":").append(quote(g[4])).append(",\"Order\":").append(i).append('}');
		}
		s.append(']');
		// the US tickers the service comments on, with the factors of their comments
		List<String[]> tickers = d.lines.getOrDefault("alanticker", List.of());
		if (!tickers.isEmpty()) {
			s.append(",\"Ticker\":[{\"Type\":\"US\",\"Factor\":[\"macro\",\"quality\",\"valuation\",\"technical\"],\"List\":[");
			for (int i = 0; i < tickers.size(); i++)
				s.append(i > 0 ? "," : "").append("{\"Ticker\":").append(quote(tickers.get(i)[1])).append(",\"Sector\":[")
						.append(quote(tickers.get(i)[2])).append("],\"Company\":").append(quote(tickers.get(i)[3])).append(",\"Order\":").append(i).append('}');
			s.append("]}]");
		}
		return s.append('}').toString();
	}

	/** A ticker's comment (ObjType 4): its recommendation and the overall comment of today. */
	private static String comment(MarketData d, CharSequence request) {
		LocalTime t = LocalTime.now();
		long time = today() * 1000000L + t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
		for (String[] a : d.lines.getOrDefault("alancomment", List.of()))
			if (request.toString().contains("\"Ticker\":" + quote(a[1])))
				return "{\"ObjType\":4,\"Ticker\":" + quote(a[1]) + ",\"Recommend\":" + quote(a[2]) + ",\"Comment\":[{\"Factor\":\"overall\","
						+ "\"Attribute\":\"overall\",\"Date\":" + today() + ",\"UpdateTime\":" + time + ",\"Weight\":0,\"Confidence\":0,\"Comment\":"
						+ quote(a[3]) + "}]}";
		return "{\"ObjType\":4}";
	}

	/** The market forecast (ObjType 10): its video's address and the comments on stocks (type 0) or indicator series. */
	private static String forecast(MarketData d) {
		List<String[]> video = d.lines.getOrDefault("alanvideo", List.of());
		StringBuilder s = new StringBuilder("{\"ObjType\":10,\"MP4\":").append(quote(video.isEmpty() ? "" : video.get(0)[1])).append(",\"Comment\":[");
		List<String[]> lines = d.lines.getOrDefault("alanforecast", List.of());
		for (int i = 0; i < lines.size(); i++)
			s.append(i > 0 ? "," : "").append("{\"Ticker\":").append(quote(lines.get(i)[2])).append(",\"Type\":").append(lines.get(i)[1])
					.append(",\"Comment\":").append(quote(lines.get(i)[3])).append('}');
		return s.append("]}").toString();
	}

	/** The TW stocks' hourly comments: ticker, time (yyyyMMddhhmm, in Taiwan's zone), trend, thumb, rank, comment. */
	private static String comments(MarketData d) {
		LocalDateTime t = LocalDateTime.now(ZoneOffset.ofHours(8)); // the app shows it as Taiwan's time
		long time = (t.getYear() * 10000L + t.getMonthValue() * 100 + t.getDayOfMonth()) * 10000L + t.getHour() * 100 + t.getMinute();
		StringBuilder s = new StringBuilder("[");
		List<String[]> lines = d.lines.getOrDefault("alantw", List.of());
		for (int i = 0; i < lines.size(); i++) {
			String[] a = lines.get(i);
			s.append(i > 0 ? "," : "").append("{\"Ticker\":").append(quote(a[1])).append(",\"UpdateTime\":").append(time)
					.append(",\"Trend\":").append(a[2]).append(",\"Thumb\":").append(a[3]).append(",\"Rank\":").append(a[4])
					.append(",\"Comment\":").append(quote(a[5])).append('}');
		}
		return s.append(']').toString();
	}

	/**
	 * The current prices (ObjType 1) of the tickers asked: price and change in hundredths, the
	 * confidence score, the update time (yyyyMMddhhmmss, in GMT) and the rank among the overall count.
	 */
	private static String prices(MarketData d, CharSequence request) {
		LocalDateTime t = LocalDateTime.now(ZoneOffset.UTC);
		long time = (t.getYear() * 10000L + t.getMonthValue() * 100 + t.getDayOfMonth()) * 1000000L + t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
		StringBuilder s = new StringBuilder();
		for (String[] a : d.lines.getOrDefault("alanprice", List.of()))
			if (request.toString().contains(quote(a[1])))
				s.append(s.length() > 0 ? "," : "").append("{\"ObjType\":1,\"Ticker\":").append(quote(a[1])).append(",\"Price\":")
						.append(hundredths(a[2])).append(",\"UpDown\":").append(hundredths(a[3])).append(",\"Confidence\":")
						.append(hundredths(a[4])).append(",\"UpdateTime\":").append(time).append(",\"Rank\":{\"Rank\":")
						.append(a[5]).append(",\"Overall\":").append(a[6]).append("}}");
		return s.toString();
	}

	/**
	 * The AI picks (ObjType 5) of the type asked: the "alanprice" tickers in the order of their AI
	 * rank (STK), or of the day's volume of the US stock with that code (VOL, ranked from 1), each
	 * with its price, change and confidence in hundredths.
	 */
	private static String top10(MarketData d, CharSequence request) {
		boolean volume = request.toString().contains("\"Type\":\"VOL\"");
		List<String[]> picks = new ArrayList<>(d.lines.getOrDefault("alanprice", List.of()));
		java.util.Map<String, Long> volumes = new java.util.HashMap<>();
		for (String[] f : d.lines.getOrDefault("intlstock", List.of()))
			if (f[1].equals("10"))
				volumes.put(f[4], Long.parseLong(f[11]));
		if (volume) {
			picks.removeIf(a -> !volumes.containsKey(a[1]));
			picks.sort((a, b) -> Long.compare(volumes.get(b[1]), volumes.get(a[1])));
		} else
			picks.sort((a, b) -> Integer.parseInt(a[5]) - Integer.parseInt(b[5]));
		StringBuilder s = new StringBuilder("{\"ObjType\":5,\"Type\":").append(volume ? "\"VOL\"" : "\"STK\"").append(",\"Factor\":\"overall\",\"Date\":")
				.append(today()).append(",\"Rank\":[");
		for (int i = 0; i < picks.size() && i < 10; i++) {
			String[] a = picks.get(i);
			s.append(i > 0 ? "," : "").append("{\"Ticker\":").append(quote(a[1])).append(",\"Rank\":").append(volume ? i + 1 : Integer.parseInt(a[5]))
					.append(",\"Price\":").append(hundredths(a[2]));
			if (volume)
				s.append(",\"Volume\":").append(volumes.get(a[1]));
			s.append(",\"UpDown\":").append(hundredths(a[3])).append(",\"Confidence\":").append(hundredths(a[4])).append('}');
		}
		return s.append("]}").toString();
	}

	private static long hundredths(String value) {
		return new java.math.BigDecimal(value).movePointRight(2).longValueExact();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/**
	 * JSON frames of one stream: specifier 0 (JSON), the stream id, the total size in the first,
	 * the bytes this frame forwards, and an end mark that is 0 on the last.
	 */
	private static void send(Connection c, int stream, String json) throws IOException {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		List<BitWriter> frames = new ArrayList<>();
		for (int off = 0; off < b.length; off += CHUNK) {
			int n = Math.min(CHUNK, b.length - off);
			BitWriter w = new BitWriter().put(0, 4).put(0, 4).put(stream, 8).put(b.length, 16).put(n, 16);
			for (int i = 0; i < n; i++)
				w.put(b[off + i] & 0xff, 8);
			frames.add(w.put(off + n < b.length));
		}
		for (BitWriter f : frames)
			c.send(SID, f);
	}
}
