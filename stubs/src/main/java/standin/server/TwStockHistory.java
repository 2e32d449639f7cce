// Stand-in for the history answers of the TW stock service (sid 1): request 300 (stocks) and 700
// (indexes), and of the futures service (sid 6, request 200, TwnRTFutureStockEncDecClient decodes it
// alike) get main 5 HISTORY_TICK, laid out as TwnRTStockEncDecClient.readPacketBody decodes
// it: the price-volume table, real-time ticks and minute ticks. All come from the data file's
// open, high, low, close and volume: one trade a minute from the session's open up to now, the
// price running open, high, low, close (open, low, high, close when the close is nearer the high)
// and the volume shared out evenly. Prices go out as step indexes less the reference's. An index's
// minutes come with its market's statistics a minute (SkyIndex).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class TwStockHistory {

	/** The step index of each minute's trade, minute 0 being the session's open; none without volume. */
	static int[] path(Sky.Feed f, MarketData.Quote q) {
		return q.volume <= 0 ? new int[0] : path(f.session(q), f.index(q, q.open), f.index(q, q.high), f.index(q, q.low), f.index(q, q.close));
	}

	/** The step index of each minute's trade in a session, from the open, high, low and close step indexes (an option's too). */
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
		int[] p = q == null ? new int[0] : path(f, q);
		BitWriter w = new BitWriter().put(5, 4).put(id, 15);
		out.add(w);
		int kind = (int) in.GetValue(2);
		if (kind == 2) { // price-rate form: the price-volume table
			in.GetValue(1);
			priceVolume(w, q, p, ref);
			w.put(0, 1);
			return out;
		}
		while (true) {
			in.GetValue(1);
			int start = (int) in.GetValue(new int[] { 7, 9, 12, 20 }[(int) in.GetValue(2)]);
			int records = (int) in.GetValue(8);
			int end = records == 0 ? p.length - 1 : Math.min(p.length - 1, start + records - 1);
			for (int from = start; from == start || from <= end; from += 255) { // 255 minutes or ticks a message: a frame holds 4 KB
				if (from > start) {
					w.put(0, 1);
					out.add(w = new BitWriter().put(5, 4).put(id, 15));
				}
				if (kind == 3)
					minutes(w, q == null ? 0 : q.volume, 32, p, ref, from, Math.min(end, from + 254));
				else
					ticks(w, q == null ? 0 : q.volume, 32, p, ref, from, Math.min(end, from + 254));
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

	/** Mode 3 sections of at most 255 minutes: serial, pattern 11 (one price), the price as a step from the previous, its share of the day's volume (sized up to wide bits). */
	static void minutes(BitWriter w, long volume, int wide, int[] p, int ref, int start, int end) {
		if (start > end) {
			w.put(3, 2).putSized(start, 6, 10, 16, 20).put(0, 8).put(2047, 11);
			return;
		}
		for (int from = start; from <= end; from += 255) {
			int to = Math.min(end, from + 254);
			if (from > start)
				w.put(1, 1);
			w.put(3, 2).putSized(from, 6, 10, 16, 20).put(to - from + 1, 8);
			int prev = 0;
			for (int i = from; i <= to; i++) {
				int price = p[i] - ref;
				int d = price - prev;
				int sel = d >= -32 && d < 32 ? 0 : d >= -512 && d < 512 ? 1 : d >= -32768 && d < 32768 ? 2 : 3;
				w.put(i, 11).put(sel, 2).put(11, 4).put(d, new int[] { 6, 10, 16, 26 }[sel]);
				w.putSized(volume(volume, i, p.length), 6, 10, 16, wide).put(0, 9).put(i < to);
				prev = price;
			}
		}
	}

	/**
	 * A mode 0 section: per minute's trade its time (minutes from the open, as the tick list reads it), price, the bid
	 * a step below and the ask a step above, its share of the day's volume (sized up to wide bits).
	 */
	static void ticks(BitWriter w, long volume, int wide, int[] p, int ref, int start, int end) {
		w.put(0, 2).putSized(Math.max(0, start), 6, 10, 16, 20);
		long total = 0;
		for (int i = 0; i < start && i < p.length; i++)
			total += volume(volume, i, p.length);
		if (start > end) { // nothing traded there: one empty record
			w.put(start, 11).put(0, 4).put(0, 6).put(0, 2).put(0, 2).putSized(0, 6, 10, 16, wide)
					.putSized(total, 12, 16, 20, 32).put(0, 12).put(0, 1);
			return;
		}
		for (int i = start; i <= end; i++) {
			long v = volume(volume, i, p.length);
			total += v;
			int price = p[i] - ref;
			int sel = price >= -32 && price < 32 ? 0 : price >= -512 && price < 512 ? 1 : price >= -32768 && price < 32768 ? 2 : 3;
			w.put(i, 11).put(sel, 4).put(price, new int[] { 6, 10, 16, 26 }[sel]).put(2, 2).put(2, 2);
			w.putSized(v, 6, 10, 16, wide);
			if (i == start)
				w.putSized(total, 12, 16, 20, 32);
			w.put(0, 12).put(i < end);
		}
	}

	/** The mode 2 table: each price traded and the volume at it, prices ascending. */
	private static void priceVolume(BitWriter w, MarketData.Quote q, int[] p, int ref) {
		Map<Integer, Long> at = new TreeMap<>();
		for (int i = 0; i < p.length; i++)
			at.merge(p[i] - ref, volume(q, i, p.length), Long::sum);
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
