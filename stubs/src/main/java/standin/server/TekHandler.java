// Stand-in for what the K-line (TEK) services of the market-data server do alike, laid out as
// StockAfterServiceEncDecClient encodes the requests and decodes the answers: the last day's bar
// of some quotes (request 1/2), the day, week and month bars of one quote over a span of days
// (request 1/1, answered zlib-compressed), the 1-minute (1/1) and 5 to 60-minute bars (1/7) of
// past days, and the highest and lowest price of some quotes since a day (request 1/8).
// The bars are the data file's days (stubs/data/kline.txt) followed by today's open, high, low,
// close and volume from market.txt; the weeks and months hold the past days, as the app adds today's.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.zip.Deflater;

abstract class TekHandler implements ServiceHandler {
	private final int tek;
	private final int sid;
	/** Per stand-in's data, each K-line service's handler that read its past days first: every connection's handler serves them from it. */
	private static final Map<MarketData, Map<Integer, TekHandler>> FIRST = new WeakHashMap<>();
	private Map<String, List<Bar>> days;
	/** The day each quote's past days were numbered from (tradeDay when they were read). */
	private final Map<String, LocalDate> numbered = new HashMap<>();

	/** One bar: its date, prices in money and volume. */
	static class Bar {
		LocalDate date;
		BigDecimal open, high, low, close;
		long volume;
	}

	TekHandler(int tek, int sid) {
		this.tek = tek;
		this.sid = sid;
	}

	/** The data file's quotes this K-line service serves. */
	abstract List<MarketData.Quote> quotes(MarketData d);

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn() || in.GetValue(4) != 1)
			return;
		int sub = (int) in.GetValue(4);
		switch (sub) {
		case 1:
			for (BitWriter w : multiDay(c.data(), in))
				c.send(tek, w);
			break;
		case 7:
			for (BitWriter w : minutes(c.data(), in))
				c.send(tek, w);
			break;
		case 5:
		case 6:
			c.send(tek, pvTable(c.data(), in, sub == 5));
			break;
		case 2:
			BitWriter last = lastDay(c.data(), in);
			if (last != null)
				c.send(tek, last);
			break;
		case 8:
			c.send(tek, highLow(c.data(), in));
			break;
		case 3:
			c.send(tek, factors(c.data(), in));
			break;
		default:
			break;
		}
	}

	/**
	 * The trading days of a quote: the data file's past days (kline.txt: service, id (an option's
	 * with C for its call or P for its put), trading days back, open, high, low, close, volume),
	 * each on the weekday that many trading days before today (tradeDay), then today's bar when it traded; once the day
	 * has turned since they were read, the last session (the quote as it closed) stands on the day they were numbered from.
	 */
	synchronized List<Bar> bars(MarketData d, MarketData.Quote q) {
		if (first(d) != this)
			return first(d).bars(d, q);
		if (days == null) {
			days = new HashMap<>();
			try {
				for (String line : Files.readAllLines(d.file.resolveSibling("kline.txt"), StandardCharsets.UTF_8)) {
					String[] f = line.trim().split("\\s+");
					if (line.isBlank() || line.startsWith("#") || line.startsWith("dividend") || Integer.parseInt(f[0]) != sid)
						continue;
					Bar b = new Bar();
					b.date = tradeDay(d, sid == 6 ? quote(d, Integer.parseInt(f[1])) : null);
					numbered.put(f[1], b.date);
					for (int n = Integer.parseInt(f[2]); n > 0; n--)
						do
							b.date = b.date.minusDays(1);
						while (b.date.getDayOfWeek() == DayOfWeek.SATURDAY || b.date.getDayOfWeek() == DayOfWeek.SUNDAY);
					b.open = new BigDecimal(f[3]);
					b.high = new BigDecimal(f[4]);
					b.low = new BigDecimal(f[5]);
					b.close = new BigDecimal(f[6]);
					b.volume = Long.parseLong(f[7]);
					days.computeIfAbsent(f[1], k -> new ArrayList<>()).add(0, b);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		String key = q.id + (tek == 28 ? "CP".substring(q.option, q.option + 1) : "");
		List<Bar> out = new ArrayList<>(days.getOrDefault(key, List.of()));
		LocalDate last = numbered.getOrDefault(key, LocalDate.MAX);
		for (LocalDate day : q.volume <= 0 ? List.<LocalDate>of() : last.isBefore(tradeDay(d, q)) ? List.of(last, tradeDay(d, q)) : List.of(tradeDay(d, q))) {
			Bar today = new Bar();
			today.date = day;
			today.open = q.open;
			today.high = q.high;
			today.low = q.low;
			today.close = q.close;
			today.volume = sid == 1 && q.attrib == 2 ? q.volume / 100 : q.volume; // an index's in the bars' unit, as kline.txt's (the app divides its live volume so)
			out.add(today);
		}
		return out;
	}

	/** The handler of this K-line service that read the data's past days first (numbering them from its day). */
	private TekHandler first(MarketData d) {
		synchronized (FIRST) {
			return FIRST.computeIfAbsent(d, k -> new HashMap<>()).computeIfAbsent(tek, k -> this);
		}
	}

	MarketData.Quote quote(MarketData d, int id) {
		return quote(d, id, 0);
	}

	/**
	 * The day a quote trades for today: a night contract's (its session past midnight), the weekday after its night opened (a Friday's night, Monday's);
	 * others their service's session day (the last session's before the open), where the data file gives the session.
	 */
	LocalDate tradeDay(MarketData d, MarketData.Quote q) {
		int[] s = q == null ? null : new Sky.Feed(d, sid, List.of()).session(q);
		return s != null && s[1] < s[0] ? BrokerFlows.nextWeekday(TwFutureHandler.opened(s).plusDays(1)) : d.sessions.containsKey(sid) ? Sky.day(d.sessions.get(sid)) : LocalDate.now();
	}

	/** The quote of an id, for the options (28) the call (option 0) or the put (1). */
	MarketData.Quote quote(MarketData d, int id, int option) {
		for (MarketData.Quote q : quotes(d))
			if (q.id == id && q.option == option)
				return q;
		return null;
	}

	private static BitWriter date(BitWriter w, LocalDate day) {
		return w.put(day.getYear() - 1980, 7).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
	}

	private static LocalDate date(DecodePacketValue in) {
		int year = (int) in.GetValue(7) + 1980;
		int month = (int) in.GetValue(4);
		return LocalDate.of(year, month, (int) in.GetValue(5));
	}

	/** An answer's id: 2-bit form, then id-1 in 8 bits, id-257 in 11, or id in 13 or 15. */
	private static void id(BitWriter w, int id) {
		if (id >= 1 && id <= 256)
			w.put(0, 2).put(id - 1, 8);
		else if (id >= 257 && id <= 2304)
			w.put(1, 2).put(id - 257, 11);
		else if (id < 8192)
			w.put(2, 2).put(id, 13);
		else
			w.put(3, 2).put(id, 15);
	}

	/**
	 * Request 1/2, the last day before a date of up to 16 quotes (first id sized 8+1/11+257/13/15,
	 * count-1 4, then 6/9/12-bit deltas or 15-bit ids): per quote its latest bar before that date,
	 * prices as price() sends them.
	 */
	private BitWriter lastDay(MarketData d, DecodePacketValue in) {
		LocalDate day = date(in);
		int sel = (int) in.GetValue(2);
		int id = (int) in.GetValue(new int[] { 8, 11, 13, 15 }[sel]) + new int[] { 1, 257, 0, 0 }[sel];
		int n = (int) in.GetValue(4) + 1;
		List<int[]> ids = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int s = (int) in.GetValue(2);
			id = s == 3 ? (int) in.GetValue(15) : id + (int) in.GetValue(new int[] { 6, 9, 12 }[s]);
			ids.add(new int[] { id, tek == 28 ? (int) in.GetValue(1) : 0 });
		}
		Bar last = null;
		List<Object[]> found = new ArrayList<>();
		for (int[] i : ids) {
			MarketData.Quote q = quote(d, i[0], i[1]);
			if (q == null)
				continue;
			for (Bar b : bars(d, q))
				if (b.date.isBefore(day))
					last = b;
			if (last != null)
				found.add(new Object[] { q, last });
		}
		if (found.isEmpty())
			return null;
		BitWriter w = new BitWriter().put(1, 4).put(2, 4);
		date(w, ((Bar) found.get(0)[1]).date);
		int prev = ((MarketData.Quote) found.get(0)[0]).id;
		id(w, prev);
		w.put(0, 2).put(found.size() - 1, 4);
		for (int i = 0; i < found.size(); i++) {
			MarketData.Quote q = (MarketData.Quote) found.get(i)[0];
			Bar b = (Bar) found.get(i)[1];
			w.putSized(q.id - prev, 6, 9, 12);
			if (tek == 28)
				w.put(q.option, 1);
			w.putSized(b.volume, 8, 14, 20, 27);
			prev = q.id;
			prices(w, i == 0, 0, price(d, q, b.open), price(d, q, b.high), price(d, q, b.low), price(d, q, b.close));
		}
		return w.put(3, 2);
	}

	/**
	 * Request 1/8, the highest and lowest price of some quotes since a day (a first day, groups-1 in 3 bits; per group
	 * its day as days after the previous group's in 4/6/8/12 bits, its first id, the id count in 6 bits, then
	 * 6/9/12-bit deltas or 15-bit ids): answer 1/12 in the same layout, per quote found its lowest low in
	 * 10/16/24/32 bits and the high over it in 6/14/20/32, over its bars from that day on.
	 */
	private BitWriter highLow(MarketData d, DecodePacketValue in) {
		LocalDate day = date(in);
		int groups = (int) in.GetValue(3) + 1;
		BitWriter w = new BitWriter().put(1, 4).put(12, 4);
		date(w, day);
		w.put(groups - 1, 3);
		for (int g = 0; g < groups; g++) {
			long leap = in.GetValue(new int[] { 4, 6, 8, 12 }[(int) in.GetValue(2)]);
			day = day.plusDays(leap);
			int sel = (int) in.GetValue(2);
			int id = (int) in.GetValue(new int[] { 8, 11, 13, 15 }[sel]) + new int[] { 1, 257, 0, 0 }[sel];
			List<long[]> found = new ArrayList<>();
			for (int i = (int) in.GetValue(6); i > 0; i--) {
				int s = (int) in.GetValue(2);
				id = s == 3 ? (int) in.GetValue(15) : id + (int) in.GetValue(new int[] { 6, 9, 12 }[s]);
				MarketData.Quote q = quote(d, id);
				long high = Long.MIN_VALUE, low = Long.MAX_VALUE;
				for (Bar b : q == null ? List.<Bar>of() : bars(d, q))
					if (!b.date.isBefore(day)) {
						high = Math.max(high, price(d, q, b.high));
						low = Math.min(low, price(d, q, b.low));
					}
				if (high != Long.MIN_VALUE)
					found.add(new long[] { id, low, high });
			}
			w.putSized(leap, 4, 6, 8, 12);
			int prev = found.isEmpty() ? 1 : (int) found.get(0)[0];
			id(w, prev);
			w.put(found.size(), 6);
			for (long[] f : found) {
				if (f[0] - prev < 4096)
					w.putSized(f[0] - prev, 6, 9, 12);
				else
					w.put(3, 2).put(f[0], 15);
				prev = (int) f[0];
				w.putSized(f[1], 10, 16, 24, 32).putSized(f[2] - f[1], 6, 14, 20, 32);
			}
		}
		return w;
	}

	/** The decimals of a quote's prices: those of its step table's finest tick. */
	private int decimals(MarketData d, MarketData.Quote q) {
		int scale = 0;
		for (BigDecimal[] r : d.steps.get(sid).get(q.step))
			scale = Math.max(scale, r[2].stripTrailingZeros().scale());
		return scale;
	}

	/** A price as the service sends it: a step index for the futures (29) and options (28), else money times 10 to the decimals. */
	private long price(MarketData d, MarketData.Quote q, BigDecimal p) {
		return tek == 29 || tek == 28 ? d.index(sid, q.step, p) : p.movePointRight(decimals(d, q)).longValue();
	}

	/**
	 * Prices as the pattern the decoder names (low first, then the others as rising gaps): pattern
	 * 0 for low, open, close, high and 1 for low, close, open, high, each value a 2-bit width and
	 * the value. The first bar's low goes out unsigned; later lows are signed steps from the
	 * previous close.
	 */
	void prices(BitWriter w, boolean first, long lastClose, long o, long h, long l, long c) {
		long a = Math.min(o, c), b = Math.max(o, c);
		w.put(o <= c ? 0 : 1, 4);
		long low = l - lastClose;
		boolean unsigned = first && tek != 29; // sid 29 sends every low signed
		int[] widths = unsigned ? new int[] { 8, 14, 18, 24 } : new int[] { 7, 13, 17, 32 };
		int s = 0;
		if (unsigned)
			while (s < 3 && low >= 1L << widths[s])
				s++;
		else
			while (s < 3 && (low >= 1L << (widths[s] - 1) || low < -(1L << (widths[s] - 1))))
				s++;
		w.put(s, 2).put(low, widths[s]);
		w.putSized(a - l, 5, 10, 16, 20).putSized(b - a, 5, 10, 16, 20).putSized(h - b, 5, 10, 16, 20);
	}

	/**
	 * Request 1/1, the bars of one quote: id (6+1/10+65/13/15 bits), K-line type 3 (0 day, 3 week,
	 * 4 month), [date request 1], request type 1, then spans (date, forward 1, records-1 8, more 1)
	 * of calendar days back from a date. The answer: id, type, the day before the first bar, then,
	 * compressed, volume tables and bars of up to 255, each bar its date step, its volume's index
	 * and its prices (a step from the previous close, as price() sends them).
	 */
	private List<BitWriter> multiDay(MarketData d, DecodePacketValue in) {
		int sel = (int) in.GetValue(2);
		int id = (int) in.GetValue(new int[] { 6, 10, 13, 15 }[sel]) + new int[] { 1, 65, 0, 0 }[sel];
		int option = tek == 28 ? (int) in.GetValue(1) : 0;
		int type = (int) in.GetValue(3);
		if (type != 1 && type != 2)
			in.GetValue(1);
		in.GetValue(1);
		LocalDate[] span = span(in);
		LocalDate from = span[0], to = span[1];
		if (type == 2)
			return minutes(d, id, option, 1, from, to);
		MarketData.Quote q = quote(d, id, option);
		List<Bar> bars = new ArrayList<>();
		List<Bar> days = q == null ? new ArrayList<>() : bars(d, q);
		// the app adds today's bar to this week's and month's itself (TekKline.TekDataReadAll): they hold the past days
		days.removeIf(b -> (type == 3 || type == 4) && !b.date.isBefore(tradeDay(d, q)));
		for (Bar b : period(days, type))
			if (!b.date.isBefore(from) && !b.date.isAfter(to))
				bars.add(b);
		BitWriter w = new BitWriter().put(1, 4).put(1, 4);
		id(w, id);
		if (tek == 28)
			w.put(option, 1);
		w.put(type, 3).put(0, 1);
		LocalDate base = bars.isEmpty() ? to : bars.get(0).date.minusDays(type == 3 ? 4 : type == 4 ? 28 : 1);
		date(w, base);
		if (type != 1 && type != 2)
			w.put(0, 1);
		BitWriter body = new BitWriter();
		int base0 = type == 3 ? 4 : type == 4 ? 28 : 1;
		long lastClose = 0;
		LocalDate prev = base;
		for (int from0 = 0; from0 < bars.size(); from0 += 255) {
			List<Bar> chunk = bars.subList(from0, Math.min(bars.size(), from0 + 255));
			List<Long> table = new ArrayList<>();
			for (Bar b : chunk)
				table.add(b.volume);
			int bits = volumeTable(body, table);
			// bars in runs; a gap that the 2-bit date step doesn't hold (longer, or a week or month shorter than its base) ends a run with a date jump
			int i = 0;
			while (i < chunk.size()) {
				int j = i + 1;
				LocalDate p = chunk.get(i).date;
				while (j < chunk.size() && ChronoUnit.DAYS.between(p, chunk.get(j).date) - base0 <= 3 && ChronoUnit.DAYS.between(p, chunk.get(j).date) >= base0)
					p = chunk.get(j++).date;
				long gap = ChronoUnit.DAYS.between(prev, chunk.get(i).date) - base0;
				if (gap > 3 || gap < 0) {
					// a week's or month's jump is signed, 4 more when not below 0: one less than its step goes back
					long jump = gap < 0 ? gap : gap - 4;
					int jw = 0;
					while (jw < 3 && (type == 3 || type == 4 ? jump >= 1L << ((jw + 1) * 2 - 1) || jump < -(1L << ((jw + 1) * 2 - 1)) : jump >= 1L << ((jw + 1) * 2)))
						jw++;
					body.put(2, 2).put(jw, 2).put(jump, (jw + 1) * 2);
					prev = chunk.get(i).date.minusDays(base0);
				}
				body.put(1, 2).put(j - i, 8);
				for (int k = i; k < j; k++) {
					Bar b = chunk.get(k);
					body.put(ChronoUnit.DAYS.between(prev, b.date) - base0, 2).put(table.indexOf(b.volume), bits);
					prev = b.date;
					long o = price(d, q, b.open), h = price(d, q, b.high), l = price(d, q, b.low), c = price(d, q, b.close);
					prices(body, from0 + k == 0, lastClose, o, h, l, c);
					lastClose = c;
				}
				i = j;
			}
		}
		return List.of(zipped(w, body.put(3, 2)));
	}

	/** Request 1/7, the 5, 15, 30 or 60-minute bars of one quote: id as in 1/1, period code 3, spans. */
	private List<BitWriter> minutes(MarketData d, DecodePacketValue in) {
		int sel = (int) in.GetValue(2);
		int id = (int) in.GetValue(new int[] { 6, 10, 13, 15 }[sel]) + new int[] { 1, 65, 0, 0 }[sel];
		int option = tek == 28 ? (int) in.GetValue(1) : 0;
		int code = (int) in.GetValue(3);
		LocalDate[] span = span(in);
		return minutes(d, id, option, new int[] { 5, 15, 30, 60 }[code & 3], span[0], span[1]);
	}

	/**
	 * Minute bars of a quote's past days in a span (1/1 of type 2 for 1 minute, 1/7 for the
	 * others). A day's trades run as the TW service's ticks do (TwStockHistory): one a minute
	 * from the session's open to its close (a night contract's night line's, past midnight on the next day), the price going open, high, low, close (open, low,
	 * high, close when the close is nearer the high), the volume shared out evenly. They fall in
	 * bars of that many minutes from the open, the last minute in the last bar, as the app builds
	 * today's. The answer is 1/1 of type 2 (1 minute), 1 (5), 5, 6 or 7 (15, 30, 60) in packets
	 * of up to 255 bars, prices as step indexes, each bar its day step (2 bits, a jump for more
	 * than 3 days), its minute (from the previous bar of the day, in steps of its size: 1 bit,
	 * then 4 or 9 bits for 1 minute, 2 or 11 for the others) and its volume's index; then the
	 * span served (1/6, or 1/11 for 1/7), by which the app marks the days without bars. The
	 * futures (29: 4 or 11 bits, a day's first bar its minute of the day) and the options (28:
	 * the option bit after the id, 11 bits for a long leap, a run's first 1-minute bar and a later
	 * day's first 5 to 60-minute bar its minute of the day, the latter its steps from the open plus
	 * the open when the bar before it was a day's first) lay them out as their protocol versions do.
	 */
	private List<BitWriter> minutes(MarketData d, int id, int option, int size, LocalDate from, LocalDate to) {
		List<BitWriter> out = new ArrayList<>();
		int type = size == 1 ? 2 : size == 5 ? 1 : size == 15 ? 5 : size == 30 ? 6 : 7;
		MarketData.Quote q = quote(d, id, option);
		List<long[]> bars = new ArrayList<>(); // day, minute from the open (past midnight, the next day's less a day), open, high, low, close, volume
		int[] session = q == null ? d.sessions.get(sid) : new Sky.Feed(d, sid, List.of()).session(q); // a night contract's night line's
		int n = Math.floorMod(session[1] - session[0], 1440) + 1;
		for (Bar b : q == null ? List.<Bar>of() : bars(d, q)) {
			if (b.date.isBefore(from) || b.date.isAfter(to) || !b.date.isBefore(tradeDay(d, q)))
				continue;
			LocalDate day = b.date; // a night opened the weekday before the day it trades for
			while (session[1] < session[0] && (day.equals(b.date) || day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY))
				day = day.minusDays(1);
			int o = d.index(sid, q.step, b.open), h = d.index(sid, q.step, b.high), l = d.index(sid, q.step, b.low), c = d.index(sid, q.step, b.close);
			int[] way = h - c < c - l ? new int[] { o, l, h, c } : new int[] { o, h, l, c };
			long[] bar = null;
			for (int i = 0; i < n; i++) {
				double t = 3.0 * i / (n - 1);
				int k = Math.min(2, (int) t);
				long p = Math.round(way[k] + (way[k + 1] - way[k]) * (t - k));
				// the app takes a tenth of an index's (attribute 2) stored minute volumes (TekFileMin), so they go out ten times over
				long v = (b.volume / n + (i == n - 1 ? b.volume % n : 0)) * (tek == 16 && q.attrib == 2 ? 10 : 1);
				int m = Math.min(i, n - 2) / size * size, late = (session[0] + m) / 1440;
				if (bar == null || bar[1] != m - late * 1440)
					bars.add(bar = new long[] { day.toEpochDay() + late, m - late * 1440, p, p, p, p, 0 });
				bar[3] = Math.max(bar[3], p);
				bar[4] = Math.min(bar[4], p);
				bar[5] = p;
				bar[6] += v;
			}
		}
		for (int from0 = 0; from0 < bars.size(); from0 += 255) {
			List<long[]> chunk = bars.subList(from0, Math.min(bars.size(), from0 + 255));
			BitWriter w = new BitWriter().put(1, 4).put(1, 4);
			id(w, id);
			if (tek == 28)
				w.put(option, 1);
			w.put(type, 3).put(0, 1);
			// the futures date a packet the day before its first bar's, so that each day's first bar gives its minute
			long day = chunk.get(0)[0] - (tek == 29 ? 1 : 0), lastClose = 0, step = 0;
			date(w, LocalDate.ofEpochDay(day));
			if (type != 1 && type != 2)
				w.put(0, 1);
			BitWriter body = new BitWriter();
			List<Long> table = new ArrayList<>();
			for (long[] b : chunk)
				table.add(b[6]);
			int bits = volumeTable(body, table);
			int i = 0;
			while (i < chunk.size()) {
				int j = i + 1;
				while (j < chunk.size() && chunk.get(j)[0] - chunk.get(j - 1)[0] <= 3)
					j++;
				long gap = chunk.get(i)[0] - day;
				boolean jumped = gap > 3;
				if (gap > 3) {
					int jw = 0;
					while (jw < 3 && gap - 4 >= 1L << ((jw + 1) * 2))
						jw++;
					body.put(2, 2).put(jw, 2).put(gap - 4, (jw + 1) * 2);
					day = chunk.get(i)[0];
				}
				body.put(1, 2).put(j - i, 8);
				long minute = 0;
				for (int k = i; k < j; k++) {
					long[] b = chunk.get(k);
					// the futures (29) give a day's first bar, and the first after a jump, as its minute of the day (the
					// app takes off the session's start it reads for the contract)
					boolean newDay = b[0] != day || (tek == 29 && jumped || tek == 28 && size == 1) && k == i;
					long leap = !newDay ? (b[1] - minute) / size : tek == 29 || tek == 28 && (size == 1 || step == 0) ? b[1] + session[0]
							: tek == 28 ? b[1] / size + session[0] : b[1] / size;
					int[] widths = tek == 29 ? new int[] { 4, 11 } : size == 1 ? new int[] { 4, tek == 28 ? 11 : 9 } : new int[] { 2, 11 };
					body.put(step = b[0] - day, 2);
					if (leap < 1 << widths[0])
						body.put(0, 1).put(leap, widths[0]);
					else
						body.put(1, 1).put(leap, widths[1]);
					body.put(table.indexOf(b[6]), bits);
					prices(body, k == 0, lastClose, b[2], b[3], b[4], b[5]);
					lastClose = b[5];
					day = b[0];
					minute = b[1];
				}
				i = j;
			}
			out.add(zipped(w, body.put(3, 2)));
		}
		long range = Math.max(0, Math.min(255, ChronoUnit.DAYS.between(from, to)));
		// the options (28) add their option bit after the id
		if (size == 1) // id (16 bits, 15 for the futures and options), type 3, first day, 8-bit form 1, days on
			out.add(date(new BitWriter().put(1, 4).put(6, 4).put(id, tek == 28 || tek == 29 ? 15 : 16).put(option, tek == 28 ? 1 : 0).put(type, 3), from).put(0, 1).put(range, 8));
		else // id 15, period code 3, then the span: first day, 1, days on 8, more 1
			out.add(date(new BitWriter().put(1, 4).put(11, 4).put(id, 15).put(option, tek == 28 ? 1 : 0).put(List.of(5, 15, 30, 60).indexOf(size), 3), from).put(0, 1).put(range, 8).put(0, 1));
		return out;
	}

	/**
	 * Request 1/3, the dividend factors of one quote (id as in 1/1, a date, forward 1, records-1
	 * 10, reserved 1): the first records factors from that day on, or the last ones up to it.
	 * Each comes from a dividend line of kline.txt (dividend, service, id, trading days back of
	 * its ex-dividend day, cash dividend): the close of the day before over that close less the
	 * dividend, which the app multiplies into the bars before the ex-dividend day. The answer:
	 * id, the day before the first factor, then per factor (a block of one) its day as days on
	 * (9 bits, less 1; a jump of 512 and more before it when further), the factor in millionths
	 * (20 bits) and its decimals (3).
	 */
	private BitWriter factors(MarketData d, DecodePacketValue in) {
		int sel = (int) in.GetValue(2);
		int id = (int) in.GetValue(new int[] { 6, 10, 13, 15 }[sel]) + new int[] { 1, 65, 0, 0 }[sel];
		LocalDate day = date(in);
		boolean forward = in.GetValue(1) == 1;
		int records = (int) in.GetValue(10) + 1;
		MarketData.Quote q = quote(d, id);
		TreeMap<LocalDate, Long> found = new TreeMap<>();
		try {
			for (String line : Files.readAllLines(d.file.resolveSibling("kline.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (q == null || !f[0].equals("dividend") || Integer.parseInt(f[1]) != sid || Integer.parseInt(f[2]) != id)
					continue;
				List<Bar> bars = bars(d, q);
				int ex = first(d).days.get(f[2]).size() - Integer.parseInt(f[3]);
				BigDecimal close = bars.get(ex - 1).close;
				found.put(bars.get(ex).date, close.subtract(new BigDecimal(f[4])).movePointRight(6).divide(close, 0, RoundingMode.HALF_UP).longValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<Map.Entry<LocalDate, Long>> picked = new ArrayList<>(forward ? found.tailMap(day, true).entrySet() : found.headMap(day, true).entrySet());
		picked = forward ? picked.subList(0, Math.min(records, picked.size())) : picked.subList(Math.max(0, picked.size() - records), picked.size());
		BitWriter w = new BitWriter().put(1, 4).put(3, 4);
		id(w, id);
		LocalDate last = picked.isEmpty() ? day : picked.get(0).getKey().minusDays(1);
		date(w, last);
		for (Map.Entry<LocalDate, Long> e : picked) {
			long gap = ChronoUnit.DAYS.between(last, e.getKey());
			if (gap > 512) {
				w.put(2, 2).putSized(gap - 513, 3, 6, 9, 12);
				gap = 1;
			}
			w.put(1, 2).put(1, 8).put(gap - 1, 9).put(e.getValue(), 20).put(6, 3);
			last = e.getKey();
		}
		return w.put(3, 2);
	}

	/**
	 * The volume table of a run of bars: one entry a bar, ascending (the list is sorted in place);
	 * each bar then names its volume's entry in the returned number of bits.
	 */
	private static int volumeTable(BitWriter body, List<Long> table) {
		table.sort(null);
		int t = 0;
		while (table.get(0) > 0 && (t == 0 || table.get(0) >= 1L << (t * 2 + 2)))
			t++;
		body.put(0, 2).put(t, 4);
		if (t > 0)
			body.put(table.get(0), t * 2 + 2);
		body.put(table.size() - 1, 8);
		for (int i = 1; i < table.size(); i++)
			body.putSized(table.get(i) - table.get(i - 1), 8, 16, 24, 30);
		int bits = 1;
		while (bits < 8 && 1 << bits <= table.size())
			bits++;
		return bits;
	}

	/** The spans of a request (date, forward 1, records-1 8, more 1) of calendar days: the first and last day they cover. */
	private static LocalDate[] span(DecodePacketValue in) {
		LocalDate from = LocalDate.MAX, to = LocalDate.MIN;
		boolean more;
		do {
			LocalDate start = date(in);
			boolean forward = in.GetValue(1) == 1;
			int records = (int) in.GetValue(8) + 1;
			LocalDate a = forward ? start : start.minusDays(records - 1), b = forward ? start.plusDays(records - 1) : start;
			from = a.isBefore(from) ? a : from;
			to = b.isAfter(to) ? b : to;
			// the futures' day bars (TekDBFuture) mark their one span as followed by more: the frame ends there
			int at = in.GetBytePos(), bit = in.GetBitPos() + 1;
			more = in.GetValue(1) == 1 && in.GetValue(16) != 0;
			in.SetStartPos(at + bit / 8, bit % 8);
		} while (more);
		return new LocalDate[] { from, to };
	}

	/** An answer's body, zlib-compressed: the flag, the ratio in percent (7 bits), the length (13) and the bytes. */
	private static BitWriter zipped(BitWriter w, BitWriter body) {
		byte[] raw = body.toBytes();
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] zip = new byte[raw.length + 64];
		int n = deflater.deflate(zip);
		deflater.end();
		w.put(1, 1).put(Math.max(1, Math.min(127, n * 100L / raw.length)), 7).put(n, 13);
		for (int i = 0; i < n; i++)
			w.put(zip[i] & 0xff, 8);
		return w;
	}

	/**
	 * Requests 1/5 (the last day, period bit 0, or the last week, 1, up to a date) and 1/6 (the
	 * days up to a date, 9-bit count): the volume traded at each price over those days, each day's
	 * volume shared out evenly over the steps from its low to its high. The answer (1/7 with the
	 * period bit, 1/8 without): id, the last close and the table's total, the first day, then the
	 * volumes and the ascending prices (step indexes), each price naming its volume's entry.
	 */
	private BitWriter pvTable(MarketData d, DecodePacketValue in, boolean period) {
		int sel = (int) in.GetValue(2);
		int id = (int) in.GetValue(new int[] { 6, 10, 13, 15 }[sel]) + new int[] { 1, 65, 0, 0 }[sel];
		boolean week = period && in.GetValue(1) == 1;
		LocalDate end = date(in);
		int span = period ? (week ? 5 : 1) : (int) in.GetValue(9) + 1;
		MarketData.Quote q = quote(d, id);
		List<Bar> days = new ArrayList<>();
		if (q != null)
			for (Bar b : bars(d, q))
				if (!b.date.isAfter(end))
					days.add(b);
		if (!period) // a span of calendar days
			days.removeIf(b -> b.date.isBefore(end.minusDays(span - 1)));
		else
			days = days.subList(Math.max(0, days.size() - span), days.size());
		TreeMap<Long, Long> at = new TreeMap<>();
		long total = 0;
		for (Bar b : days) {
			long l = d.index(sid, q.step, b.low), h = d.index(sid, q.step, b.high);
			for (long p = l; p <= h; p++)
				at.merge(p, b.volume / (h - l + 1) + (p == h ? b.volume % (h - l + 1) : 0), Long::sum);
			total += b.volume;
		}
		while (at.size() > 255)
			at.pollFirstEntry();
		BitWriter w = new BitWriter().put(1, 4).put(period ? 7 : 8, 4);
		if (id <= 64)
			w.put(0, 2).put(id - 1, 6);
		else if (id <= 1088)
			w.put(1, 2).put(id - 65, 10);
		else
			w.put(id < 8192 ? 2 : 3, 2).put(id, id < 8192 ? 13 : 15);
		if (period)
			w.put(week);
		long last = days.isEmpty() ? 0 : d.index(sid, q.step, days.get(days.size() - 1).close);
		w.put(1, 1).putSized(last, 10, 16, 24, 32).put(total, 32);
		date(w, days.isEmpty() ? end : days.get(0).date);
		w.put(at.size(), 8);
		List<Long> volumes = new ArrayList<>(at.values());
		for (int i = 0; i < volumes.size(); i++)
			if (i == 0)
				w.putSized(volumes.get(0), 10, 16, 24, 32);
			else
				w.put(3, 2).put(volumes.get(i), 32);
		int i = 0;
		for (long p : at.keySet()) {
			if (i == 0)
				w.putSized(p, 10, 16, 24, 32);
			else
				w.put(3, 2).put(p, 32);
			w.put(i++, 8);
		}
		return w;
	}

	/** Day bars as they are (type 0), or merged into weeks (3) or months (4), each dated by its last day. */
	static List<Bar> period(List<Bar> days, int type) {
		if (type != 3 && type != 4)
			return days;
		List<Bar> out = new ArrayList<>();
		Bar cur = null;
		for (Bar b : days) {
			boolean same = cur != null && (type == 4 ? cur.date.getMonthValue() == b.date.getMonthValue() && cur.date.getYear() == b.date.getYear()
					: ChronoUnit.DAYS.between(cur.date.with(DayOfWeek.MONDAY), b.date.with(DayOfWeek.MONDAY)) == 0);
			if (!same) {
				cur = new Bar();
				cur.open = b.open;
				cur.high = b.high;
				cur.low = b.low;
				out.add(cur);
			}
			cur.date = b.date;
			cur.high = cur.high.max(b.high);
			cur.low = cur.low.min(b.low);
			cur.close = b.close;
			cur.volume += b.volume;
		}
		return out;
	}
}
