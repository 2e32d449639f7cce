// Stand-in for the formula stock-picking service (sid 24, stksmart) of the market-data server, as
// StkSmartServiceEncDecClient encodes the requests and decodes the answers: it agrees to the app's
// data version when it holds that version (else the app syncs anew), knows the default formulas
// (market.txt's smartformula lines), keeps those the app syncs (token lists by condition number)
// and acknowledges the parameter syncs; a query by condition evaluates that formula on the day,
// week or month bars (kline.txt and today's quote) of the data file's TW stocks in the asked
// markets and answers the stocks for which it holds (none for the app's own watch list).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StkSmartHandler implements ServiceHandler {
	static final int SID = 24;
	private static final int[][] WIDTHS = { { 6, 6, 4 }, { 8, 6, 4 }, { 8, 8, 8 }, { 16, 16, 8 } };
	private static final int NONE = Integer.MIN_VALUE;
	/** The synced formulas by condition index: tokens of type, symbol, period, days and parameter. */
	private final Map<Integer, int[][]> formulas = new HashMap<>();
	/** The data version of the last sync kept, -1 before any. */
	private int version = -1;
	private final ZentcHandler bars = new ZentcHandler();

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int main = (int) in.GetValue(4), sub = (int) in.GetValue(4);
		if (main == 1) {
			int code = (int) in.GetValue(8);
			if (sub == 2)
				read(in);
			else if (sub == 5)
				for (int n = (int) in.GetValue(8); n > 0; n--)
					read(in);
			// compare (1/1): the app's version stands when it has none yet (255) or it is the one
			// kept here, else the app drops its copy and syncs anew; each sync (1/2) is kept
			boolean stands = code == 255 || code == version;
			if (sub != 1)
				version = code;
			c.send(SID, new BitWriter().put(1, 4).put(sub == 1 ? 1 : 2, 4).put(code, 8).put(sub == 1 ? (stands ? 0 : 1) : 1, 1));
		} else if (main == 4 && sub == 1 && c.server().servicesOn())
			c.send(SID, query(c.data(), in));
	}

	/** One synced formula: condition index 8, token count 6, then each token. */
	private void read(DecodePacketValue in) {
		int index = (int) in.GetValue(8);
		int[][] tokens = new int[(int) in.GetValue(6)][];
		for (int k = 0; k < tokens.length; k++) {
			int[] w = WIDTHS[(int) in.GetValue(2)];
			int type = (int) in.GetValue(w[0]), symbol = (int) in.GetValue(w[1]), period = (int) in.GetValue(w[2]);
			int sel = (int) in.GetValue(2);
			int days = sel == 0 ? NONE : (short) in.GetValue(new int[] { 0, 6, 8, 16 }[sel]);
			sel = (int) in.GetValue(2);
			int para = sel == 0 ? NONE : sel == 1 ? (int) in.GetValue(8) : sel == 2 ? (int) in.GetValue(16)
					: (int) ((in.GetValue(16) << 16) | in.GetValue(16));
			tokens[k] = new int[] { type, symbol, period, days, para };
		}
		formulas.put(index, tokens);
	}

	/**
	 * Request 4/1: request id 4, condition index 8, favourite flag 1, the markets and categories
	 * (0 listed, 1 OTC; category 1024 all, 4 warrants). Answer 4/1: the request id, the stocks for
	 * which the formula holds, the end flag.
	 */
	private BitWriter query(MarketData d, DecodePacketValue in) {
		int reqId = (int) in.GetValue(4), index = (int) in.GetValue(8);
		in.GetValue(1);
		boolean[] markets = new boolean[256];
		int market = 0;
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		for (int i = 0; i < count; i++) {
			market += (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5);
			int sel = (int) in.GetValue(3);
			if (sel != 7)
				in.GetValue(new int[] { 4, 8, 10, 14 }[sel]);
			markets[market] = true;
		}
		List<MarketData.Quote> found = new ArrayList<>();
		int[][] formula = formulas.containsKey(index) ? formulas.get(index) : defaults(d).get(index);
		for (MarketData.Quote q : d.stocks)
			if (formula != null && q.attrib != 2 && markets[q.market] && new Formula(formula, q, d).holds())
				found.add(q);
		BitWriter w = new BitWriter().put(4, 4).put(1, 4).put(reqId, 4);
		w.put(found.size() < 256 ? 0 : 1, 1).put(found.size(), found.size() < 256 ? 8 : 11);
		for (MarketData.Quote q : found)
			w.put(1, 6).put(3, 2).put(q.id, 15);
		return w.put(1, 1);
	}

	/** The default formulas of the data file (smartformula lines), by condition index. */
	private static Map<Integer, int[][]> defaults(MarketData d) {
		Map<Integer, int[][]> out = new HashMap<>();
		for (String[] f : d.lines.getOrDefault("smartformula", List.of())) {
			int[][] tokens = new int[f.length - 2][];
			for (int k = 2; k < f.length; k++) {
				String[] v = f[k].split(":");
				tokens[k - 2] = new int[5];
				for (int i = 0; i < 5; i++)
					tokens[k - 2][i] = v[i].equals("-") ? NONE : Integer.parseInt(v[i]);
			}
			out.put(Integer.parseInt(f[1]) - 1, tokens);
		}
		return out;
	}

	/**
	 * One formula on one stock's bars, parsed as the app's SmtParser reads it: conditions joined
	 * by 110 (and), 111 (or) and 112 (but not); a condition compares two sums (113: > < >= <= = !=);
	 * sums of products (114: + -, 116: * /) of numbers (106, hundredths), bracketed formulas
	 * (108 ... 109) and fields of a period's bars (120: open, high, low, close, volume, 10003 the
	 * change in %; 121: averages and indicators over days, 0 volume, 1 price, 2 DIF, 3 MACD, 4 their
	 * difference, 5 RSI, 6 K, 7 D), each optionally a number of bars back (117). A value the data
	 * does not give makes its condition false.
	 */
	private class Formula {
		private final int[][] t;
		private final MarketData.Quote q;
		private final MarketData d;
		private int pos;

		Formula(int[][] tokens, MarketData.Quote q, MarketData d) {
			this.t = tokens;
			this.q = q;
			this.d = d;
		}

		boolean holds() {
			pos = 0;
			return expression() > 0;
		}

		private int type() {
			return pos < t.length ? t[pos][0] : 122;
		}

		private double expression() {
			double v = condition();
			while (type() >= 110 && type() <= 112) {
				int op = t[pos++][0];
				double w = condition();
				v = op == 110 ? (v > 0 && w > 0 ? 1 : 0) : op == 111 ? (v > 0 || w > 0 ? 1 : 0) : (v > 0 && !(w > 0) ? 1 : 0);
			}
			return v;
		}

		private double condition() {
			double a = sum();
			if (type() != 113)
				return a;
			int op = t[pos++][1];
			double b = sum();
			if (Double.isNaN(a) || Double.isNaN(b))
				return 0;
			boolean r = op == 0 ? a > b : op == 1 ? a < b : op == 2 ? a >= b : op == 3 ? a <= b : op == 4 ? a == b : a != b;
			return r ? 1 : 0;
		}

		private double sum() {
			double v = product();
			while (type() == 114)
				v = t[pos++][1] == 0 ? v + product() : v - product();
			return v;
		}

		private double product() {
			double v = primary();
			while (type() == 116)
				v = t[pos++][1] == 0 ? v * primary() : v / primary();
			return v;
		}

		private double primary() {
			int[] k = t[pos++];
			if (k[0] == 106)
				return k[4] == NONE ? 0 : k[4] / 100.0;
			if (k[0] == 108) {
				double v = expression();
				pos++;
				return v;
			}
			int back = 0;
			if (k[0] == 117) {
				back = k[1] == 0 && k[3] != NONE ? k[3] : 0;
				k = t[pos++];
			}
			if (k[0] != 120 && k[0] != 121)
				return Double.NaN;
			List<TekHandler.Bar> b = bars.bars(d, q, k[2] <= 2 ? k[2] : 0);
			return field(b.subList(0, Math.max(0, b.size() - back)), k[0], k[1], k[3] == NONE ? 1 : k[3]);
		}
	}

	/** A field of the last of the bars; days is the span of an average or indicator. */
	static double field(List<TekHandler.Bar> b, int type, int symbol, int days) {
		int n = b.size();
		if (n == 0)
			return Double.NaN;
		TekHandler.Bar last = b.get(n - 1);
		if (type == 120)
			switch (symbol) {
			case 0:
				return last.open.doubleValue();
			case 1:
				return last.high.doubleValue();
			case 2:
				return last.low.doubleValue();
			case 3:
				return last.close.doubleValue();
			case 4:
				return last.volume;
			case 10003:
				return n < 2 ? Double.NaN : (last.close.doubleValue() / b.get(n - 2).close.doubleValue() - 1) * 100;
			default:
				return Double.NaN;
			}
		switch (symbol) {
		case 0:
		case 1: {
			if (n < days)
				return Double.NaN;
			double s = 0;
			for (TekHandler.Bar x : b.subList(n - days, n))
				s += symbol == 0 ? x.volume : x.close.doubleValue();
			return s / days;
		}
		case 2:
		case 3:
		case 4: {
			// DIF = EMA12 - EMA26 of the closes; MACD its 9-bar EMA
			double e12 = 0, e26 = 0, dif = 0, macd = 0;
			for (int i = 0; i < n; i++) {
				double c = b.get(i).close.doubleValue();
				e12 = i == 0 ? c : e12 + (c - e12) * 2 / 13;
				e26 = i == 0 ? c : e26 + (c - e26) * 2 / 27;
				dif = e12 - e26;
				macd = i == 0 ? dif : macd + (dif - macd) * 2 / 10;
			}
			return symbol == 2 ? dif : symbol == 3 ? macd : dif - macd;
		}
		case 5: {
			if (n <= days)
				return Double.NaN;
			double up = 0, down = 0;
			for (int i = n - days; i < n; i++) {
				double ch = b.get(i).close.subtract(b.get(i - 1).close).doubleValue();
				up += Math.max(ch, 0);
				down += Math.max(-ch, 0);
			}
			return up + down == 0 ? 50 : up / (up + down) * 100;
		}
		case 6:
		case 7: {
			// K and D: RSV over the span, each smoothed two thirds to one third from 50
			double k = 50, dd = 50;
			for (int i = 0; i < n; i++) {
				double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
				for (TekHandler.Bar x : b.subList(Math.max(0, i - days + 1), i + 1)) {
					hi = Math.max(hi, x.high.doubleValue());
					lo = Math.min(lo, x.low.doubleValue());
				}
				double rsv = hi == lo ? 50 : (b.get(i).close.doubleValue() - lo) / (hi - lo) * 100;
				k = k * 2 / 3 + rsv / 3;
				dd = dd * 2 / 3 + k / 3;
			}
			return symbol == 6 ? k : dd;
		}
		default:
			return Double.NaN;
		}
	}
}
