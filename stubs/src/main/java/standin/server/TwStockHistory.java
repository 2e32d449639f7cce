// Stand-in for the history answers of the TW stock service (sid 1): request 300 (stocks) and 700
// (indexes), and of the futures service (sid 6, request 200, TwnRTFutureStockEncDecClient decodes it
// alike) get main 5 HISTORY_TICK, laid out as TwnRTStockEncDecClient.readPacketBody decodes
// it: the price-volume table, real-time ticks and minute ticks. All come from the quote's day record
// (Sky.Live): the data file's open, high, low, close and volume laid out one trade a minute from the
// session's open to when the day was first asked for, the price running open, high, low, close (open,
// low, high, close when the close is nearer the high) and the volume shared out evenly, kept so that
// day, then the trades pushed since. Prices go out as step indexes less the reference's. An index's
// minutes come with its market's statistics a minute (SkyIndex).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class TwStockHistory {

	/** The step index of each minute's trade in a session from its open to now, from the open, high, low and close step indexes (an option's too). */
	static int[] path(int[] session, int o, int h, int l, int c) {
		int n = Sky.time(session) + 1;
		int[] way = h - c < c - l ? new int[] { o, l, h, c } : new int[] { o, h, l, c };
		int[] p = new int[n];
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 3 : 3.0 * i / (n - 1);
			int k = Math.min(2, (int) t);
			p[i] = (int) Math.round(way[k] + (way[k + 1] - way[k]) * (t - k));
		}
		return p;
	}

	/** The volume of minute i of n: the day's volume shared out, the remainder in the last minute. */
	static long volume(MarketData.Quote q, int i, int n) {
		return volume(q.volume, i, n);
	}

	static long volume(long volume, int i, int n) {
		return volume / n + (i == n - 1 ? volume % n : 0);
	}

	/**
	 * Reads a history request after its main type: InternalID 15, then the price-rate form (2, 0)
	 * or descriptors (kind 2 bits when it changes, time flag 1, start serial 2-bit sized 7/9/12/20,
	 * records 8, same-kind bit, [more bit]), and answers each with one section.
	 */
	static List<BitWriter> answer(Sky.Feed f, DecodePacketValue in) {
		List<BitWriter> out = new ArrayList<>();
		int id = (int) in.GetValue(15);
		MarketData.Quote q = f.quote(id);
		int ref = q == null ? 0 : f.index(q, q.ref);
		List<long[]> t = q == null ? List.of() : f.live(q).trades;
		BitWriter w = new BitWriter().put(5, 4).put(id, 15);
		out.add(w);
		int kind = (int) in.GetValue(2);
		if (kind == 2) { // price-rate form: the price-volume table
			in.GetValue(1);
			priceVolume(w, t, ref);
			w.put(0, 1);
			return out;
		}
		while (true) {
			in.GetValue(1);
			int start = (int) in.GetValue(new int[] { 7, 9, 12, 20 }[(int) in.GetValue(2)]);
			int records = (int) in.GetValue(8);
			int end = end(kind, t, q == null ? null : f.session(q), start, records);
			for (int from = start; from == start || from <= end; from += 255) { // 255 minutes or ticks a message: a frame holds 4 KB
				if (from > start) {
					w.put(0, 1);
					out.add(w = new BitWriter().put(5, 4).put(id, 15));
				}
				if (kind == 3)
					minutes(w, 32, t, ref, from, Math.min(end, from + 254));
				else
					ticks(w, 32, t, ref, from, Math.min(end, from + 254));
			}
			if (kind == 3 && q != null && q.attrib == 2) // an index's minutes come with its market's statistics
				out.addAll(SkyIndex.minutes(f, q, start, Sky.time(f.session)));
			if (in.GetValue(1) == 0) { // the next descriptor is of another kind, if there is one
				if (in.GetValue(1) == 0) {
					w.put(0, 1);
					return out;
				}
				kind = (int) in.GetValue(2);
			}
			w.put(1, 1);
		}
	}

	/** The last minute (kind 3: now, for a day with trades) or tick (their serial) that a request of records from start reaches. */
	static int end(int kind, List<long[]> trades, int[] session, int start, int records) {
		int last = kind != 3 ? trades.size() - 1 : trades.isEmpty() ? -1 : Sky.time(session);
		return records == 0 ? last : Math.min(last, start + records - 1);
	}

	/**
	 * Mode 3 sections of at most 255 minutes: per minute with trades its serial, the OHLC pattern (Sky.chain), the low as
	 * a step from the previous close, the chain's gaps, its volume (sized up to wide bits); the app fills the minutes
	 * between as blank ones (serial 2047 for none).
	 */
	static void minutes(BitWriter w, int wide, List<long[]> trades, int ref, int start, int end) {
		if (start > end) {
			w.put(3, 2).putSized(start, 6, 10, 16, 20).put(0, 8).put(2047, 11);
			return;
		}
		for (int from = start; from <= end; from += 255) {
			int to = Math.min(end, from + 254);
			if (from > start)
				w.put(1, 1);
			w.put(3, 2).putSized(from, 6, 10, 16, 20).put(to - from + 1, 8);
			TreeMap<Long, long[]> bars = new TreeMap<>(); // minute: open, high, low, close, volume
			for (long[] t : trades)
				if (t[0] >= from && t[0] <= to) {
					long[] b = bars.computeIfAbsent(t[0], k -> new long[] { t[1], t[1], t[1], t[1], 0 });
					b[1] = Math.max(b[1], t[1]);
					b[2] = Math.min(b[2], t[1]);
					b[3] = t[1];
					b[4] += t[2];
				}
			if (bars.isEmpty())
				w.put(2047, 11);
			int prev = 0;
			for (Map.Entry<Long, long[]> e : bars.entrySet()) {
				long[] b = e.getValue();
				List<Integer> chain = Sky.chain((int) b[0] - ref, (int) b[1] - ref, (int) b[2] - ref, (int) b[3] - ref);
				int d = chain.get(1) - prev, gap = 0;
				int sel = d >= -32 && d < 32 ? 0 : d >= -512 && d < 512 ? 1 : d >= -32768 && d < 32768 ? 2 : 3;
				w.put(e.getKey(), 11).put(sel, 2).put(chain.get(0), 4).put(d, new int[] { 6, 10, 16, 26 }[sel]);
				for (int i = 2; i < chain.size(); i++)
					gap = Math.max(gap, chain.get(i) - chain.get(i - 1) - 1);
				int g = gap < 2 ? 0 : gap < 4 ? 1 : gap < 32 ? 2 : 3;
				if (chain.size() > 2)
					w.put(g, 2);
				for (int i = 2; i < chain.size(); i++)
					w.put(chain.get(i) - chain.get(i - 1) - 1, new int[] { 1, 2, 5, 16 }[g]);
				w.putSized(b[4], 6, 10, 16, wide).put(0, 9).put(e.getKey() < bars.lastKey());
				prev = (int) b[3] - ref;
			}
		}
	}

	/**
	 * A mode 0 section: per trade (its serial) its time (minutes from the open, as the tick list reads it), price, the
	 * bid a step below and the ask a step above, its volume (sized up to wide bits).
	 */
	static void ticks(BitWriter w, int wide, List<long[]> trades, int ref, int start, int end) {
		w.put(0, 2).putSized(Math.max(0, start), 6, 10, 16, 20);
		long total = 0;
		for (int i = 0; i < start && i < trades.size(); i++)
			total += trades.get(i)[2];
		if (start > end) { // nothing traded there: a blank tick (no price, bid, ask or volume), which the tick list skips
			w.put(start, 11).put(0, 4).put(0, 6).put(1, 2).put(1, 2).putSized(0, 6, 10, 16, wide)
					.putSized(total, 12, 16, 20, 32).put(0, 12).put(0, 1);
			return;
		}
		for (int i = start; i <= end; i++) {
			long[] t = trades.get(i);
			total += t[2];
			int price = (int) t[1] - ref;
			int sel = price >= -32 && price < 32 ? 0 : price >= -512 && price < 512 ? 1 : price >= -32768 && price < 32768 ? 2 : 3;
			w.put(t[0], 11).put(sel, 4).put(price, new int[] { 6, 10, 16, 26 }[sel]).put(2, 2).put(2, 2);
			w.putSized(t[2], 6, 10, 16, wide);
			if (i == start)
				w.putSized(total, 12, 16, 20, 32);
			w.put(0, 12).put(i < end);
		}
	}

	/** The mode 2 table: each price traded and the volume at it, prices ascending. */
	private static void priceVolume(BitWriter w, List<long[]> trades, int ref) {
		Map<Integer, Long> at = new TreeMap<>();
		for (long[] t : trades)
			at.merge((int) t[1] - ref, t[2], Long::sum);
		w.put(2, 2);
		if (at.isEmpty()) {
			w.put(0, 2).put(0, 4);
			return;
		}
		int n = at.size();
		int lengthType = n < 16 ? 0 : n < 64 ? 1 : n < 1024 ? 2 : 3;
		int indexWidth = new int[] { 4, 6, 10, 16 }[lengthType];
		w.put(lengthType, 2).put(n, indexWidth);
		boolean first = true;
		for (long v : at.values()) {
			if (first)
				w.putSized(v, 8, 10, 16, 32);
			else
				w.put(3, 2).put(v, 32);
			first = false;
		}
		int i = 0;
		for (int price : at.keySet()) {
			if (i == 0)
				w.putSizedSigned(price, 6, 10, 16, 26);
			else
				w.put(3, 2).put(price, 26);
			w.put(i++, indexWidth);
		}
	}
}
