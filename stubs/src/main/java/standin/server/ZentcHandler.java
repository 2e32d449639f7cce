// Stand-in for the consulting service (sid 38, zentc) of the market-data server, its K-line
// selection part (consult 8) as ZentcServiceEncDecClient encodes the requests and decodes the
// answers: the login gets the consult's services and their K-line patterns (market.txt's
// klineconsult and klinepattern lines), then the end of its consults; a selection request gets the data file's TW stocks whose
// day, week or month bars (kline.txt and today's quote) end in the pattern on the asked day; a
// history request gets the days one stock's bars formed it. Each pattern is a rule on the bars;
// a self-set trend's selection and history (consult 16) send its drawing as tokens, which the bars must follow.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

public class ZentcHandler implements ServiceHandler {
	static final int SID = 38;
	private final TekStockHandler tek = new TekStockHandler();

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int main = (int) in.GetValue(4);
		int sub = (int) in.GetValue(4);
		if (main == 0)
			c.send(SID, consults(c.data()));
		else if (main == 10 && StockGps.onRequest(c, in, sub)) // basics: the stock diagnosis
			return;
		else if (main == 10 && (sub == 1 || sub == 2))
			c.send(SID, sub == 1 ? selection(c.data(), in) : history(c.data(), in));
		Picks.onRequest(c, main, sub, in);
		if (main == 0) // the login's consults end (9/0): the app keeps them and tells its pages (38/1)
			c.send(SID, new BitWriter().put(9, 4).put(0, 4));
	}

	/** Answer 0/4: the K-line consult, each service with its patterns (ids, names, image keys). */
	private static BitWriter consults(MarketData d) {
		String[] consult = d.lines.get("klineconsult").get(0);
		BitWriter w = new BitWriter().put(0, 4).put(4, 4).put(0, 5).put(Integer.parseInt(consult[1]), 5);
		name(w, consult[2], 3).put(0, 1).put(consult.length - 4, 6);
		for (int s = 3; s < consult.length; s++) {
			String[] service = consult[s].split(":");
			name(w.put(Integer.parseInt(service[0]), 6), service[1], 3).put(0, 1).put(0, 4);
			List<String[]> patterns = new ArrayList<>();
			for (String[] p : d.lines.get("klinepattern"))
				if (p[1].equals(service[0]))
					patterns.add(p);
			w.put(patterns.size(), 6);
			for (String[] p : patterns)
				name(w.put(Integer.parseInt(p[2]), 6), p[3], 3).put(p[4].length(), 4).putChars(p[4]);
		}
		return w;
	}

	private static BitWriter name(BitWriter w, String s, int bits) {
		return w.put(s.length() - 1, bits).putChars(s);
	}

	/**
	 * Request 10/1: consult 5, service 6, pattern 6, parameter count 2 and parameters (the start,
	 * trading days back, then the period: 0 day, 1 week, 2 month), request id 4, favourite flag 1,
	 * the markets asked (0 listed, 1 OTC; category 4 warrants), for consult 16 then the self-set
	 * trend's tokens. Answer 10/1 with the stocks.
	 */
	private BitWriter selection(MarketData d, DecodePacketValue in) {
		int consult = (int) in.GetValue(5), service = (int) in.GetValue(6), pattern = (int) in.GetValue(6);
		int[] para = new int[(int) in.GetValue(2)];
		for (int i = 0; i < para.length; i++)
			para[i] = (int) in.GetValue(8);
		int reqId = (int) in.GetValue(4);
		in.GetValue(1);
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		boolean[] markets = new boolean[32];
		int market = 0;
		for (int i = 0; i < count; i++) {
			market += (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5);
			int sel = (int) in.GetValue(3);
			if (sel != 7)
				in.GetValue(new int[] { 4, 8, 10, 14 }[sel]);
			markets[market] = true;
		}
		List<int[]> tokens = consult == 16 ? tokens(in) : null;
		int start = para.length > 0 ? para[0] : 0, period = para.length > 1 ? para[1] : 0;
		List<MarketData.Quote> found = new ArrayList<>();
		LocalDate day = null;
		for (MarketData.Quote q : d.stocks) {
			List<TekHandler.Bar> bars = bars(d, q, period);
			if (q.attrib == 2 || !markets[q.market] || bars.size() <= start)
				continue;
			bars = bars.subList(0, bars.size() - start);
			day = bars.get(bars.size() - 1).date;
			if (tokens != null ? follows(tokens, bars) : matches(service, pattern, bars))
				found.add(q);
		}
		BitWriter w = header(new BitWriter().put(10, 4).put(1, 4), consult, service, reqId, day).put(1, 6).put(pattern, 6);
		w.put(found.size() < 256 ? 0 : 1, 1).put(found.size(), found.size() < 256 ? 8 : 11);
		for (MarketData.Quote q : found)
			w.put(1, 6).put(3, 2).put(q.id, 15).put(0, 2);
		return w;
	}

	/**
	 * Consult 16's tokens: a count in 8 bits, then per token a mode in 2 bits giving the widths of
	 * its symbol type, symbol and period, its days and its parameter, each after a 2-bit width (0
	 * none, then 6, 8 or 16 bits, and 8, 16 or 32 bits). Each comes as type, symbol, period, days,
	 * parameter.
	 */
	private static List<int[]> tokens(DecodePacketValue in) {
		int[][] widths = { { 6, 6, 4 }, { 8, 6, 4 }, { 8, 8, 8 }, { 16, 16, 8 } };
		List<int[]> tokens = new ArrayList<>();
		for (int i = (int) in.GetValue(8); i > 0; i--) {
			int[] w = widths[(int) in.GetValue(2)], t = new int[5];
			for (int k = 0; k < 3; k++)
				t[k] = (int) in.GetValue(w[k]);
			int days = (int) in.GetValue(2);
			t[3] = days == 0 ? 0 : days == 3 ? (short) in.GetValue(16) : (int) in.GetValue(days == 1 ? 6 : 8);
			int para = (int) in.GetValue(2);
			t[4] = para == 0 ? 0 : (int) in.GetValue(new int[] { 8, 16, 32 }[para - 1]);
			tokens.add(t);
		}
		return tokens;
	}

	/**
	 * Whether the bars follow a self-set trend's tokens (KLineGroup.buildTokens): 117 puts the next
	 * condition that many bars before the last, 120 is one condition there, in hundredths of a
	 * percent of the close before that bar; 110 joins them and 131 ends. 500 the body (close less
	 * open), 501 the upper and 502 the lower shadow, 503 the change from the close before, each
	 * within half a percent of the parameter; 505 a rise and 506 a fall over the five bars up to
	 * that bar, 504 their closes within the parameter of the lowest.
	 */
	private static boolean follows(List<int[]> tokens, List<TekHandler.Bar> bars) {
		int shift = 0;
		for (int[] t : tokens) {
			int at = bars.size() - 1 - shift;
			shift = t[0] == 117 ? t[3] : 0;
			if (t[0] != 120)
				continue;
			if (t[1] >= 504) {
				if (at < 4)
					return false;
				List<TekHandler.Bar> run = bars.subList(at - 4, at + 1);
				double hi = 0, lo = Double.MAX_VALUE;
				for (TekHandler.Bar b : run) {
					hi = Math.max(hi, b.close.doubleValue());
					lo = Math.min(lo, b.close.doubleValue());
				}
				if (t[1] == 505 ? trend(run) <= 0 : t[1] == 506 ? trend(run) >= 0 : (hi - lo) / lo * 10000 > t[4])
					return false;
				continue;
			}
			if (at < 1)
				return false;
			TekHandler.Bar b = bars.get(at);
			BigDecimal top = b.open.max(b.close), bottom = b.open.min(b.close), before = bars.get(at - 1).close;
			BigDecimal value = new BigDecimal[] { b.close.subtract(b.open), b.high.subtract(top), bottom.subtract(b.low), b.close.subtract(before) }[t[1] - 500];
			if (Math.abs(value.doubleValue() / before.doubleValue() * 10000 - t[4]) > 50)
				return false;
		}
		return true;
	}

	/** Request 10/2: as 10/1's head with one parameter (the period), then the stock (and consult 16's tokens). Answer 10/3 with the days. */
	private BitWriter history(MarketData d, DecodePacketValue in) {
		int consult = (int) in.GetValue(5), service = (int) in.GetValue(6), pattern = (int) in.GetValue(6);
		in.GetValue(2);
		int period = (int) in.GetValue(8), reqId = (int) in.GetValue(4);
		in.GetValue(6);
		int id = (int) in.GetValue(new int[] { 8, 11, 13, 15 }[(int) in.GetValue(2)]);
		List<int[]> tokens = consult == 16 ? tokens(in) : null;
		List<LocalDate> days = new ArrayList<>();
		LocalDate last = null;
		for (MarketData.Quote q : d.stocks)
			if (q.id == id) {
				List<TekHandler.Bar> bars = bars(d, q, period);
				for (int n = 1; n <= bars.size(); n++)
					if (tokens != null ? follows(tokens, bars.subList(0, n)) : matches(service, pattern, bars.subList(0, n)))
						days.add(bars.get(n - 1).date);
				last = bars.isEmpty() ? null : bars.get(bars.size() - 1).date;
			}
		BitWriter w = header(new BitWriter().put(10, 4).put(3, 4), consult, service, reqId, last).put(1, 6).put(pattern, 6);
		w.put(days.size() < 256 ? 0 : 1, 1).put(days.size(), days.size() < 256 ? 8 : 11);
		for (LocalDate day : days)
			w.put(day.getYear() - 1980, 7).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
		return w;
	}

	private static BitWriter header(BitWriter w, int consult, int service, int reqId, LocalDate day) {
		if (day == null)
			day = LocalDate.now();
		return w.put(consult, 5).put(service, 6).put(reqId, 4).put(day.getYear() - 2014, 7).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
	}

	/** A quote's bars of a period (0 day, 1 week, 2 month), oldest first, each dated by its last day. */
	List<TekHandler.Bar> bars(MarketData d, MarketData.Quote q, int period) {
		List<TekHandler.Bar> days = tek.bars(d, q), out = new ArrayList<>();
		if (period == 0)
			return days;
		for (TekHandler.Bar b : days) {
			TekHandler.Bar last = out.isEmpty() ? null : out.get(out.size() - 1);
			boolean same = last != null && (period == 1
					? last.date.get(IsoFields.WEEK_BASED_YEAR) == b.date.get(IsoFields.WEEK_BASED_YEAR)
							&& last.date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == b.date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
					: last.date.getYear() == b.date.getYear() && last.date.getMonth() == b.date.getMonth());
			if (same) {
				last.high = last.high.max(b.high);
				last.low = last.low.min(b.low);
				last.close = b.close;
				last.volume += b.volume;
				last.date = b.date;
			} else {
				TekHandler.Bar n = new TekHandler.Bar();
				n.date = b.date;
				n.open = b.open;
				n.high = b.high;
				n.low = b.low;
				n.close = b.close;
				n.volume = b.volume;
				out.add(n);
			}
		}
		return out;
	}

	/**
	 * Whether the bars end in a pattern. Service 0 holds the bullish patterns, service 1 their
	 * bearish mirrors (a bar's rise is a fall there): 0 long candle (body at least 3% of the last
	 * close), 1 breakout (closes beyond the ten bars before, which moved within 6%), 2 hammer (a
	 * shadow twice the body after five bars' decline), 3 reversal (a long opposite candle, then one
	 * opening beyond its close and closing beyond its open), 4 engulfing, 5 piercing (beyond the
	 * middle of a long opposite body), 6 three soldiers, 7 island star (gap, small body, gap back),
	 * 8 harami (a body inside a long opposite one), 9 three methods (a long candle, three small
	 * bodies within it, a long candle beyond it), 10 gap (the whole bar beyond the last), 11 five
	 * candles in a row after a decline.
	 */
	static boolean matches(int service, int pattern, List<TekHandler.Bar> bars) {
		int s = service == 0 ? 1 : -1, n = bars.size();
		if (n < 2)
			return false;
		TekHandler.Bar t = bars.get(n - 1), y = bars.get(n - 2);
		switch (pattern) {
		case 0:
			return move(t, s) >= 0.03 * t.open.doubleValue();
		case 1: {
			if (n < 11)
				return false;
			double hi = 0, lo = Double.MAX_VALUE;
			for (TekHandler.Bar b : bars.subList(n - 11, n - 1)) {
				hi = Math.max(hi, b.high.doubleValue());
				lo = Math.min(lo, b.low.doubleValue());
			}
			return hi - lo <= 0.06 * lo && (s > 0 ? t.close.doubleValue() > hi : t.close.doubleValue() < lo);
		}
		case 2: {
			double body = Math.abs(t.close.subtract(t.open).doubleValue());
			double shadow = s > 0 ? t.open.min(t.close).subtract(t.low).doubleValue() : t.high.subtract(t.open.max(t.close)).doubleValue();
			return n >= 6 && shadow >= 2 * Math.max(body, 0.001 * t.close.doubleValue()) && trend(bars.subList(n - 6, n - 1)) * s < 0;
		}
		case 3:
			return long_(y, -s) && beyond(t.open, y.close, -s) && beyond(t.close, y.open, s);
		case 4:
			return move(y, -s) > 0 && move(t, s) > 0 && !beyond(t.open, y.close, s) && !beyond(y.open, t.close, s);
		case 5: {
			double middle = (y.open.doubleValue() + y.close.doubleValue()) / 2;
			return long_(y, -s) && move(t, s) > 0 && beyond(y.close, t.open, s)
					&& s * (t.close.doubleValue() - middle) > 0 && beyond(y.open, t.close, s);
		}
		case 6:
			return n >= 3 && up(bars.get(n - 3), s) && up(y, s) && up(t, s)
					&& beyond(y.close, bars.get(n - 3).close, s) && beyond(t.close, y.close, s);
		case 7: {
			if (n < 3)
				return false;
			TekHandler.Bar x = bars.get(n - 3);
			return move(x, -s) > 0 && gap(x, y, -s) && gap(y, t, s) && move(t, s) > 0;
		}
		case 8:
			return long_(y, -s) && move(t, s) > 0 && inside(t, y);
		case 9: {
			if (n < 5)
				return false;
			TekHandler.Bar first = bars.get(n - 5);
			boolean small = true;
			for (TekHandler.Bar b : bars.subList(n - 4, n - 1))
				small &= inside(b, first) && Math.abs(b.close.subtract(b.open).doubleValue()) < Math.abs(first.close.subtract(first.open).doubleValue()) / 2;
			return long_(first, s) && small && long_(t, s) && beyond(t.close, first.close, s);
		}
		case 10:
			return gap(y, t, s);
		case 11: {
			if (n < 10)
				return false;
			for (TekHandler.Bar b : bars.subList(n - 5, n))
				if (!up(b, s))
					return false;
			return trend(bars.subList(n - 10, n - 4)) * s < 0;
		}
		default:
			return false;
		}
	}

	/** The body in the direction s (positive when the bar closes that way). */
	private static double move(TekHandler.Bar b, int s) {
		return s * b.close.subtract(b.open).doubleValue();
	}

	private static boolean up(TekHandler.Bar b, int s) {
		return move(b, s) > 0;
	}

	private static boolean long_(TekHandler.Bar b, int s) {
		return move(b, s) >= 0.02 * b.open.doubleValue();
	}

	/** Whether a lies beyond b in the direction s. */
	private static boolean beyond(BigDecimal a, BigDecimal b, int s) {
		return s * a.compareTo(b) > 0;
	}

	/** Whether the whole of bar b lies beyond bar a in the direction s. */
	private static boolean gap(TekHandler.Bar a, TekHandler.Bar b, int s) {
		return s > 0 ? b.low.compareTo(a.high) > 0 : b.high.compareTo(a.low) < 0;
	}

	/** Whether b's body lies within a's. */
	private static boolean inside(TekHandler.Bar b, TekHandler.Bar a) {
		BigDecimal lo = a.open.min(a.close), hi = a.open.max(a.close);
		return b.open.min(b.close).compareTo(lo) >= 0 && b.open.max(b.close).compareTo(hi) <= 0;
	}

	/** The change from the first close to the last, as a fraction of the first. */
	private static double trend(List<TekHandler.Bar> bars) {
		BigDecimal first = bars.get(0).close;
		return bars.get(bars.size() - 1).close.subtract(first).divide(first, 6, RoundingMode.HALF_UP).doubleValue();
	}
}
