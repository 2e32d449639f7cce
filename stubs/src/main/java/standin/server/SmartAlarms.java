// Stand-in for the real-time monitor of the stock alarm service (sid 15, option 4), as
// StockAlarmServiceEncDecClient encodes the request (encodeSmartAlarm) and decodes the answer
// (decodeSmartAlarm): checks the chosen stocks (a market, or the watch list the alarm service
// keeps) against the chosen conditions at their latest deal, and sends each stock when it comes
// to meet a condition, first on the request, then as the update pushes move the quotes.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SmartAlarms {
	private static final int CONDITIONS = 22;
	/** The value width of each condition sent with one (indexes 6 to 17, 20, 21) and what is added to it. */
	private static final int[] WIDTH = { 0, 0, 0, 0, 0, 0, 6, 6, 6, 6, 6, 4, 4, 4, 7, 5, 4, 4, 0, 0, 6, 6 };
	private static final int[] ADD = { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 25, 10, 1, 1, 0, 0, 1, 1 };
	/** The running monitor (null: none): request id, type, the conditions and their values. */
	private int[] request;
	private final boolean[] chosen = new boolean[CONDITIONS];
	private final int[] value = new int[CONDITIONS];
	private boolean watchList;
	private int[][] markets;
	/** Per stock: the conditions met at the last check, and the day's high and low with the deals since. */
	private final Map<Integer, Integer> met = new HashMap<>();
	private final Map<Integer, BigDecimal[]> range = new HashMap<>();

	/** Option 4: sub-option 1 starts (or changes) the monitor, 2 stops it. */
	void onRequest(Connection c, DecodePacketValue in, int sub) throws IOException {
		request = null;
		if (sub != 1)
			return;
		int reqId = (int) in.GetValue(8);
		int type = (int) in.GetValue(1);
		long map = in.GetValue(CONDITIONS);
		for (int i = 0; i < CONDITIONS; i++) {
			chosen[i] = (map >> i & 1) == 1;
			value[i] = chosen[i] && WIDTH[i] > 0 ? (int) in.GetValue(WIDTH[i]) + ADD[i] : 0;
		}
		value[10] *= 50; // 巨單量 goes in units of 50 lots
		watchList = in.GetValue(1) == 1;
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		markets = new int[count][];
		int market = 0, category = 0;
		for (int k = 0; k < count; k++) {
			market += (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5);
			int tag = (int) in.GetValue(3);
			category = tag == 7 ? 1024 : category + (int) in.GetValue(new int[] { 4, 8, 10, 14 }[tag]);
			markets[k] = new int[] { market, category };
		}
		request = new int[] { reqId, type };
		met.clear();
		check(c);
	}

	void onTick(Connection c) throws IOException {
		if (request != null)
			check(c);
	}

	/** The chosen stocks: the market's (or category's), or the alarm service's list of TW stocks. */
	private List<MarketData.Quote> stocks(Connection c) {
		List<MarketData.Quote> out = new ArrayList<>();
		for (MarketData.Quote q : c.data().stocks) {
			boolean in = false;
			if (watchList)
				in = StockAlarmHandler.list(c).containsKey(1 << 16 | q.id);
			else
				for (int[] m : markets)
					in |= q.market == m[0] && (m[1] == 1024 || m[1] == q.category);
			if (in && q.attrib == 1)
				out.add(q);
		}
		return out;
	}

	/** Sends the stocks that meet a chosen condition they did not meet at the last check. */
	private void check(Connection c) throws IOException {
		MarketData d = c.data();
		List<BitWriter> rows = new ArrayList<>();
		for (MarketData.Quote q : stocks(c)) {
			int deal = c.handler(1) instanceof SkyHandler ? ((SkyHandler) c.handler(1)).deal(c, q) : d.index(1, q.step, q.close);
			BigDecimal p = price(d, q, deal);
			BigDecimal[] hl = range.computeIfAbsent(q.id, k -> new BigDecimal[] { q.high, q.low });
			hl[0] = hl[0].max(p);
			hl[1] = hl[1].min(p);
			int now = 0;
			for (int i = 0; i < CONDITIONS; i++)
				if (chosen[i] && meets(d, q, i, p, hl))
					now |= 1 << i;
			int fresh = now & ~met.getOrDefault(q.id, 0);
			met.put(q.id, now);
			if (fresh != 0)
				rows.add(row(q, deal - d.index(1, q.step, q.ref), fresh));
		}
		for (int from = 0; from < rows.size(); from += 256) {
			List<BitWriter> part = rows.subList(from, Math.min(rows.size(), from + 256));
			BitWriter w = new BitWriter().put(4, 4).put(1, 4).put(request[0], 8).put(request[1], 1).put(1, 4).put(3, 2).put(0, 15);
			w.put(part.size() > 16).put(part.size() - 1, part.size() > 16 ? 8 : 4);
			for (BitWriter r : part)
				w.append(r);
			c.send(StockAlarmHandler.SID, w);
		}
	}

	/**
	 * The conditions the data file's day and the latest deal answer: the limits (漲停, 跌停, and
	 * opened from them), the day's high and low (創今高, 創今低), a 5% move (大漲, 大跌), the
	 * outer/inner volume ratio, turning up or down through the reference from the open (翻紅,
	 * 翻黑) and the order book's ask/bid volume ratio. Tick jumps, runs of deals, single-trade and
	 * yesterday's volumes and short-term moves are not in the file: they meet nothing.
	 */
	private boolean meets(MarketData d, MarketData.Quote q, int i, BigDecimal p, BigDecimal[] hl) {
		BigDecimal[] limits = d.limits(1, q);
		double change = p.subtract(q.ref).doubleValue() / q.ref.doubleValue();
		switch (i) {
		case 0:
			return p.compareTo(limits[0]) >= 0;
		case 1:
			return p.compareTo(limits[1]) <= 0;
		case 2:
			return hl[0].compareTo(limits[0]) >= 0 && p.compareTo(limits[0]) < 0;
		case 3:
			return hl[1].compareTo(limits[1]) <= 0 && p.compareTo(limits[1]) > 0;
		case 4:
			return p.compareTo(hl[0]) >= 0;
		case 5:
			return p.compareTo(hl[1]) <= 0;
		case 12:
			return change >= 0.05;
		case 13:
			return change <= -0.05;
		case 14:
			return q.outerVolume * 10 >= value[i] * (q.volume - q.outerVolume);
		case 15:
			return q.outerVolume * 100 <= value[i] * (q.volume - q.outerVolume);
		case 18:
			return q.open.compareTo(q.ref) < 0 && p.compareTo(q.ref) > 0;
		case 19:
			return q.open.compareTo(q.ref) > 0 && p.compareTo(q.ref) < 0;
		case 20:
			return sum(q.askVolume) * 10 >= value[i] * sum(q.bidVolume);
		case 21:
			return sum(q.bidVolume) * 10 >= value[i] * sum(q.askVolume);
		default:
			return false;
		}
	}

	private static long sum(long[] v) {
		long s = 0;
		for (long x : v)
			s += x;
		return s;
	}

	/**
	 * One stock of the answer: its id, the deal in steps from the reference, and the 10-bit map of
	 * conditions (the first four, then pairs from 4 and 5 to 20 and 21), each set bit followed by
	 * which one (the first four by a 2-bit index, a pair by one bit).
	 */
	private static BitWriter row(MarketData.Quote q, int steps, int fresh) {
		BitWriter w = new BitWriter().put(0, 1).put(3, 2).put(q.id, 15).putSizedSigned(steps, 6, 10, 16, 26);
		int bitmap = (fresh & 0xF) != 0 ? 1 : 0;
		for (int pair = 1; pair < 10; pair++)
			if ((fresh >> 2 * pair + 2 & 3) != 0)
				bitmap |= 1 << pair;
		w.put(bitmap, 10);
		if ((bitmap & 1) != 0)
			w.put(Integer.numberOfTrailingZeros(fresh), 2);
		for (int pair = 1; pair < 10; pair++)
			if ((bitmap >> pair & 1) != 0)
				w.put((fresh >> 2 * pair + 2 & 1) == 0); // the pairs with values (6 to 11) are never met
		return w;
	}

	/** The price of a step index: the step table's ranges counted one after another, as MarketData.index does. */
	private static BigDecimal price(MarketData d, MarketData.Quote q, int index) {
		int start = 0;
		for (BigDecimal[] r : d.steps.get(1).get(q.step)) {
			int n = r[1] == null ? Integer.MAX_VALUE : r[1].subtract(r[0]).divide(r[2], 0, RoundingMode.FLOOR).intValue();
			if (index - start < n)
				return r[0].add(r[2].multiply(BigDecimal.valueOf(index - start)));
			start += n;
		}
		return q.close;
	}
}
