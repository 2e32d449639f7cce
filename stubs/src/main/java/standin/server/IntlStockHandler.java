// Stand-in for the international stock services (US sid 10 or 9, HK 11 or 3, China 4 or 12)
// of the market-data server: the data file's "intlmarket", "intlcategory", "intlmap" and "intlstock"
// lines of one service, sent as IntlStockEncDecClient decodes them: the answer to the static-code
// request (static code, markets, categories, category map, names, category lists, end marker) and
// the quotes and deal prices of the stocks a request names, and a stock's ticks (one trade a minute over its
// market's session, the price running open, high, low, close, or open, low, high, close when the
// close is nearer the high, the volume shared out evenly). Prices go out with two decimals, the
// day's prices as offsets from the reference. A market's session is in its own zone, as the chart's axis
// reads it; trade times go out in GMT minutes, which the app shows in the market's zone (IntlStockData.GetTimeGMT).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class IntlStockHandler implements ServiceHandler {
	private final int sid;
	/** The service whose lines this one serves: the app asks US, HK and China by either of two ids. */
	private final int dataSid;

	public IntlStockHandler(int sid) {
		this.sid = sid;
		this.dataSid = sid == 9 ? 10 : sid == 3 ? 11 : sid == 12 ? 4 : sid;
	}

	/** The data file's lines of a kind for this service, without the kind and the service. */
	private List<String[]> lines(MarketData d, String kind) {
		List<String[]> out = new ArrayList<>();
		for (String[] f : d.lines.getOrDefault(kind, List.of()))
			if (Integer.parseInt(f[1]) == dataSid)
				out.add(java.util.Arrays.copyOfRange(f, 2, f.length));
		return out;
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int main = (int) in.GetValue(4);
		int sub = (int) in.GetValue(4);
		if (main == 0 && sub == 0) {
			in.GetValue(4);
			in.GetValue(30);
			c.send(sid, names(c.data()));
		} else if (main == 2 && sub == 0) {
			c.send(sid, quotes(c.data(), in));
		} else if (main == 2 && sub == 2) {
			c.send(sid, dealPrices(c.data(), in));
		} else if (main == 3 && sub == 0) {
			BitWriter ticks = ticks(c.data(), in);
			if (ticks != null)
				c.send(sid, ticks);
		}
	}

	/** A stock's market session (open and close minute of the day), from its "intlmarket" line. */
	private int[] session(MarketData d, String[] stock) {
		for (String[] m : lines(d, "intlmarket"))
			if (m[0].equals(stock[1]))
				return new int[] { minute(m[2]), minute(m[3]) };
		return new int[] { 0, 0 };
	}

	/** The price (in cents) of each minute's trade of a stock, the first a minute after the open; none without volume. */
	private long[] path(MarketData d, String[] s) {
		int[] session = session(d, s);
		int n = Long.parseLong(s[9]) <= 0 ? 0 : Math.floorMod(session[1] - session[0], 1440);
		long o = cents(s[5]), h = cents(s[6]), l = cents(s[7]), c = cents(s[8]);
		long[] way = h - c < c - l ? new long[] { o, l, h, c } : new long[] { o, h, l, c };
		long[] p = new long[n];
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 3 : 3.0 * i / (n - 1);
			int k = Math.min(2, (int) t);
			p[i] = Math.round(way[k] + (way[k + 1] - way[k]) * (t - k));
		}
		return p;
	}

	/**
	 * Reads a tick request (id 16, start serial and record count, each 2-bit sized) and answers
	 * main 3 sub 0: the id, the start serial, then each tick's minute of the day, second, price,
	 * volume and no bid or ask, a bit telling whether another follows; none past the last tick.
	 */
	private BitWriter ticks(MarketData d, DecodePacketValue in) {
		int id = (int) in.GetValue(16);
		int start = (int) in.GetValue(new int[] { 10, 16, 22, 32 }[(int) in.GetValue(2)]);
		int records = (int) in.GetValue(new int[] { 4, 8, 12, 20 }[(int) in.GetValue(2)]);
		for (String[] s : lines(d, "intlstock"))
			if (Integer.parseInt(s[0]) == id) {
				long[] p = path(d, s);
				int end = Math.min(p.length - 1, start + Math.max(records, 1) - 1);
				if (start > end)
					return null;
				long volume = Long.parseLong(s[9]);
				int open = session(d, s)[0];
				BitWriter w = new BitWriter().put(3, 4).put(0, 4).put(id, 16).putSized(start, 10, 16, 22, 32);
				for (int i = start; i <= end; i++) {
					w.put(gmt(open + i + 1), 11).put(0, 6).putSized(p[i], 10, 16, 24, 32);
					w.putSized(volume / p.length + (i == p.length - 1 ? volume % p.length : 0), 12, 16, 24, 32);
					w.put(0, 2).put(0, 10).put(0, 2).put(0, 10).put(i < end);
				}
				return w.put(0, 1);
			}
		return null;
	}

	private List<BitWriter> names(MarketData d) {
		List<String[]> markets = lines(d, "intlmarket"), categories = lines(d, "intlcategory");
		List<String[]> map = lines(d, "intlmap"), stocks = lines(d, "intlstock");
		BitWriter info = new BitWriter().put(0, 4);
		info.put(0, 4).put(Sky.staticCode(LocalDate.now(), d.staticCode), 30).put(0, 1).put(stocks.size(), 16).put(1, 1);
		// markets: a 3-bit base id, each entry adding a 2-bit step, its name and session
		info.put(2, 4).put(0, 3).put(markets.size() - 1, 3);
		int last = 0;
		for (String[] m : markets) {
			int id = Integer.parseInt(m[0]);
			info.put(id - last, 2).put(m[1].length() - 1, 4).putChars(m[1]).put(minute(m[2]), 11).put(minute(m[3]), 11).put(0, 1);
			last = id;
		}
		// categories, one record per type: full ids, the main id when there is one
		List<String> types = new ArrayList<>();
		for (String[] k : categories)
			if (!types.contains(k[0]))
				types.add(k[0]);
		for (String type : types) {
			info.put(1, 1).put(3, 4).put(Integer.parseInt(type), 3).put(0, 10);
			boolean first = true;
			for (String[] k : categories) {
				if (!k[0].equals(type))
					continue;
				if (!first)
					info.put(1, 1);
				first = false;
				int main = Integer.parseInt(k[2]);
				info.put(1, 1).put(Integer.parseInt(k[1]), 10).put(main >= 0);
				if (main >= 0)
					info.put(main, 10);
				info.put(k[3].length() - 1, 7).putChars(k[3]);
			}
			info.put(0, 1);
		}
		// the category map: list order, main id, sub id
		info.put(1, 1).put(7, 4).put(map.size(), 5);
		for (String[] m : map)
			info.put(Integer.parseInt(m[0]), 5).put(Integer.parseInt(m[1]), 3).put(Integer.parseInt(m[2]), 10);
		info.put(0, 1);

		// names: a full list, each stock with its market, two decimals, code and name
		BitWriter names = new BitWriter().put(1, 4).put(0, 4).put(0, 1).put(0, 16);
		for (int i = 0; i < stocks.size(); i++) {
			String[] s = stocks.get(i);
			names.put(3, 2).put(Integer.parseInt(s[0]), 16).put(Integer.parseInt(s[1]), 8).put(2, 3).put(s[2].length() - 1, 3);
			for (char ch : s[2].toCharArray())
				names.put(ch, 7);
			names.put(0, 1).put(s[3].length() - 2, 7).putChars(s[3]).put(i + 1 < stocks.size());
		}
		// category lists: the stocks of each category
		for (String[] k : categories) {
			String[] ids = k[4].split(",");
			names.put(1, 1).put(2, 4).put(Integer.parseInt(k[0]), 3).put(Integer.parseInt(k[1]), 10).put(0, 16);
			for (int i = 0; i < ids.length; i++)
				names.put(3, 2).put(Integer.parseInt(ids[i]), 16).put(i + 1 < ids.length);
		}
		names.put(0, 1);
		return List.of(info, names, new BitWriter().put(0, 4).put(10, 4).put(0, 1));
	}

	/** Today's minute of the day in the market's zone (the app's: New York but for HK and China), as a GMT minute of the day. */
	private int gmt(int minute) {
		ZoneId zone = ZoneId.of(dataSid == 11 ? "Asia/Hong_Kong" : dataSid == 4 ? "Asia/Shanghai" : "America/New_York");
		LocalTime t = LocalDate.now().atTime(LocalTime.ofSecondOfDay(Math.floorMod(minute, 1440) * 60L)).atZone(zone).withZoneSameInstant(ZoneOffset.UTC).toLocalTime();
		return t.getHour() * 60 + t.getMinute();
	}

	private static int minute(String hhmm) {
		int v = Integer.parseInt(hhmm);
		return v / 100 * 60 + v % 100;
	}

	/**
	 * Reads a quotation request (first id 16, clear, five levels, count-1, coded ids) and answers
	 * main 2 DATA_INFO: per stock its reference, its trades and the time of the last, the day's
	 * prices and volume.
	 */
	private BitWriter quotes(MarketData d, DecodePacketValue in) {
		long id = in.GetValue(16);
		in.GetValue(1);
		in.GetValue(1);
		int n = (int) in.GetValue(8) + 1;
		List<String[]> asked = asked(d, in, id, n);
		BitWriter w = new BitWriter().put(2, 4).put(0, 4).put(!asked.isEmpty());
		if (asked.isEmpty())
			return w.put(0, 1);
		w.put(asked.size() - 1, 8);
		LocalTime now = LocalTime.now(ZoneOffset.UTC);
		int minute = now.getHour() * 60 + now.getMinute();
		for (String[] s : asked) {
			long ref = cents(s[4]), o = cents(s[5]), h = cents(s[6]), l = cents(s[7]), c = cents(s[8]);
			long volume = Long.parseLong(s[9]);
			// the day's trades and the minute of the last, as the tick request serves them
			int trades = path(d, s).length;
			int last = trades > 0 ? gmt(session(d, s)[0] + trades) : minute;
			w.put(3, 2).put(Integer.parseInt(s[0]), 16).putSized(ref, 10, 16, 24, 32).putSized(trades, 10, 16, 22, 32).put(last, 11);
			w.putSizedSigned(0, 10, 16, 24, 32).putSizedSigned(0, 10, 16, 24, 32); // no limits
			ohlc(w, o - ref, h - ref, l - ref, c - ref);
			w.putSized(volume, 11, 16, 24, 32).putSized(volume, 16, 24, 32).put(0, 3); // no bid/ask
		}
		return w.put(0, 1);
	}

	/** The data lines of the n stocks a request codes after its first id (2-bit selector: a 4, 6 or 10-bit step, or a whole 16-bit id). */
	private List<String[]> asked(MarketData d, DecodePacketValue in, long id, int n) {
		List<String[]> asked = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int sel = (int) in.GetValue(2);
			id = sel == 3 ? in.GetValue(16) : id + in.GetValue(new int[] { 4, 6, 10 }[sel]);
			for (String[] s : lines(d, "intlstock"))
				if (Integer.parseInt(s[0]) == id)
					asked.add(s);
		}
		return asked;
	}

	/**
	 * Reads a deal price request (first id 16, count-1, coded ids) and answers main 2 sub 2: per
	 * stock its reference and its deal as an offset from it, no limits.
	 */
	private BitWriter dealPrices(MarketData d, DecodePacketValue in) {
		long id = in.GetValue(16);
		int n = (int) in.GetValue(8) + 1;
		List<String[]> asked = asked(d, in, id, n);
		BitWriter w = new BitWriter().put(2, 4).put(2, 4).put(!asked.isEmpty());
		if (!asked.isEmpty()) {
			w.put(asked.size() - 1, 8);
			for (String[] s : asked) {
				long ref = cents(s[4]);
				w.put(3, 2).put(Integer.parseInt(s[0]), 16).putSized(ref, 10, 16, 24, 32).putSizedSigned(cents(s[8]) - ref, 10, 16, 24, 32);
				w.put(0, 2).put(0, 10).put(0, 2).put(0, 10);
			}
		}
		return w.put(0, 1);
	}

	private static long cents(String price) {
		return new BigDecimal(price).movePointRight(2).longValueExact();
	}

	/**
	 * The prices as offsets from the reference, by rank (low, then each next at least one higher),
	 * with a type naming which are open, high and close.
	 */
	private static void ohlc(BitWriter w, long o, long h, long l, long c) {
		int type;
		List<Long> chain = new ArrayList<>(List.of(l));
		if (o == l && c == l && h == l) type = 11;
		else if (o == l && c == l) type = 7;
		else if (o == h && c == h) type = 8;
		else if (o == l && c == h) type = 9;
		else if (o == h && c == l) type = 10;
		else if (o == l) type = 3;
		else if (c == l) type = 4;
		else if (o == h) type = 5;
		else if (c == h) type = 6;
		else if (o == c) type = 2;
		else type = o < c ? 0 : 1;
		switch (type) {
		case 0: chain.addAll(List.of(o, c, h)); break;
		case 1: chain.addAll(List.of(c, o, h)); break;
		case 2: case 4: case 6: chain.addAll(List.of(o, h)); break;
		case 3: case 5: chain.addAll(List.of(c, h)); break;
		case 7: case 8: case 9: case 10: chain.add(h); break;
		default: break;
		}
		w.put(type, 4).putSizedSigned(l, 10, 16, 24, 32);
		for (int i = 1; i < chain.size(); i++)
			w.putSized(chain.get(i) - chain.get(i - 1) - 1, 10, 16, 24, 32);
	}
}
