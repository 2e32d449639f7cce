// Stand-in for the index statistics of the TW stock service (sid 1) of the market-data server, laid
// out as TwnRTStockEncDecClient decodes them: the sector indexes of a market (request main 4, sub 12,
// answered with main 6, sub 12) and an index's statistics a minute (sent with the minutes of an
// index history request, main 10, sub 9). Both come from the data file: the index lines of the
// market, and its stocks' days as laid out for TwStockHistory (one trade a minute from the open to when the
// day was first asked for, the day's volume shared out evenly, the outer volume's share of it bought at the ask).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class SkyIndex {
	/** Minutes per statistics message, so that one fits a frame. */
	private static final int MINUTES_PER_MESSAGE = 100;

	/**
	 * Reads a sector index request after its main type and sub type (listed, OTC, price, volume,
	 * reference, unregister: a bit each) and answers with the market's indexes: id, reference and
	 * latest index as step indexes, volume; null for an unregister.
	 */
	static BitWriter summary(Sky.Feed f, DecodePacketValue in) {
		boolean tse = in.GetValue(1) == 1, otc = in.GetValue(1) == 1, price = in.GetValue(1) == 1, volume = in.GetValue(1) == 1,
				ref = in.GetValue(1) == 1, unregister = in.GetValue(1) == 1;
		if (unregister || tse == otc)
			return null;
		List<MarketData.Quote> indexes = new ArrayList<>();
		for (MarketData.Quote q : f.quotes)
			if (q.attrib == 2 && q.market == (otc ? 1 : 0) && indexes.size() < 128)
				indexes.add(q);
		BitWriter w = new BitWriter().put(6, 4).put(12, 4).put(0, 1).put(ref).put(price).put(volume).put(tse).put(otc).put(indexes.size(), 8);
		for (MarketData.Quote q : indexes) {
			w.put(q.id, 15);
			if (ref)
				w.put(f.index(q, q.ref), 32);
			if (price)
				w.put(f.live(q).deal, 32);
			if (volume)
				w.put(f.live(q).volume, 32);
		}
		return w;
	}

	/**
	 * The statistics of the index's market for its minutes start to end: per minute the stocks
	 * that stand up, down, at the limits and unchanged from their reference, and the lots (張, as pages 10 and 35 read them) and
	 * trades done, bought (the outer volume's share) and sold; a stock's trade counts as bought or
	 * sold by the larger of its two shares.
	 */
	static List<BitWriter> minutes(Sky.Feed f, MarketData.Quote index, int start, int end) {
		List<MarketData.Quote> stocks = new ArrayList<>();
		List<int[]> paths = new ArrayList<>();
		for (MarketData.Quote q : f.data.stocks)
			if (q.attrib == 1 && q.market == index.market) {
				stocks.add(q);
				paths.add(f.live(q).path);
			}
		List<BitWriter> out = new ArrayList<>();
		int from = Math.max(0, start);
		do {
			int to = Math.min(end, from + MINUTES_PER_MESSAGE - 1);
			BitWriter w = new BitWriter().put(10, 4).put(9, 4).put(index.id, 15).put(from, 11).put(Math.max(0, to - from + 1), 9);
			for (int i = from; i <= to; i++) {
				long[] v = new long[11];
				for (int k = 0; k < stocks.size(); k++)
					minute(f, stocks.get(k), paths.get(k), i, v);
				w.put(i, 11);
				for (int k = 0; k < 5; k++)
					w.put(v[k], 11);
				for (int k = 5; k < 11; k += 2)
					w.put(v[k], 32).put(v[k + 1], 16);
			}
			out.add(w.put(to >= end));
			from = to + 1;
		} while (from <= end);
		return out;
	}

	/**
	 * Adds a stock at minute i (p: its path): up, down, limit up, limit down, unchanged by its last
	 * price to then (its path ends where its day was first asked for, stocks' at different minutes),
	 * then the lots and trades done, bought and sold of its trade in that minute.
	 */
	private static void minute(Sky.Feed f, MarketData.Quote q, int[] p, int i, long[] v) {
		if (p.length == 0)
			return;
		int ref = f.index(q, q.ref), last = p[Math.min(i, p.length - 1)];
		BigDecimal[] limits = f.data.limits(f.sid, q);
		v[last > ref ? 0 : last < ref ? 1 : 4]++;
		if (last == f.index(q, limits[0]))
			v[2]++;
		if (last == f.index(q, limits[1]))
			v[3]++;
		if (i >= p.length)
			return;
		long shares = TwStockHistory.volume(q, i, p.length);
		long bought = shares * q.outerVolume / q.volume;
		v[5] += shares;
		v[6]++;
		v[7] += bought;
		v[9] += shares - bought;
		v[bought * 2 >= shares ? 8 : 10]++;
	}
}
