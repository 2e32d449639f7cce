// Stand-in for the market-data server's "SKY" stock-data encoding, shared by the TW stock (sid 1)
// and TW futures (sid 6) handlers: the STOCK_INFO records, the quotation answer and the update
// pushes, laid out as TwnRTFutureStockEncDecClient and TwnRTStockEncDecClient decode them, and the day of each
// quote as served (Live), which the history answers, the quotes and the pushes of every connection share.
// Prices go out as step indexes (MarketData.index), mostly as offsets from the reference price.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

class Sky {
	/** One service's view of the data: its markets, categories and quotes. */
	static class Feed {
		final MarketData data;
		final int sid;
		final Map<Integer, String> markets;
		final int[] session;
		final List<MarketData.Category> categories;
		final List<MarketData.Quote> quotes;
		/** Request slot (reply id, RelativeID) to InternalID of the quotation requests. */
		final int[][] slots = new int[32][128];
		int lastReply;
		boolean pushing;
		boolean seconds;

		Feed(MarketData data, int sid, List<MarketData.Quote> quotes) {
			this.data = data;
			this.sid = sid;
			this.markets = data.markets.get(sid);
			this.session = data.sessions.get(sid);
			this.categories = new ArrayList<>();
			for (MarketData.Category c : data.categories)
				if (c.sid == sid)
					categories.add(c);
			this.quotes = quotes;
		}

		int index(MarketData.Quote q, BigDecimal price) {
			return data.index(sid, q.step, price);
		}

		MarketData.Quote quote(int id) {
			for (MarketData.Quote q : quotes)
				if (q.id == id)
					return q;
			return null;
		}

		/** A name's market id on the wire: the TW stocks' are the app's (1 listed, 2 OTC), the data file's plus one; the market and category tables keep the data file's (TwnRTMarketCategory maps 1 and 2 to 0 and 1). */
		int market(int m) {
			return sid == 1 ? m + 1 : m;
		}

		/** A quote's session: its contract's night line's hours (an after-hours session, past midnight), else the service's. */
		int[] session(MarketData.Quote q) {
			for (String[] l : sid == 6 ? data.lines.getOrDefault("night", List.<String[]>of()) : List.<String[]>of())
				if (Integer.parseInt(l[1]) == q.contract)
					return new int[] { MarketData.minute(l[2]), MarketData.minute(l[3]) };
			return session;
		}

		/** The time a quote carries: a TW stock's, while its odd lots' session (oddlotsession line) trades, that session's clock, and once it has closed, that close; else time(session). */
		int quoteTime(MarketData.Quote q) {
			List<String[]> odd = sid == 1 ? data.lines.get("oddlotsession") : null;
			int[] s = odd == null ? null : new int[] { session[0], MarketData.minute(odd.get(0)[2]) };
			return s != null && (!trading(s) || trading(new int[] { MarketData.minute(odd.get(0)[1]), s[1] })) ? time(s) : time(session(q));
		}

		Live live(MarketData.Quote q) {
			int[] s = session(q);
			return Sky.live(data, sid + " " + q.id, s, () -> new Live(s, TwStockHistory.path(s, index(q, q.open), index(q, q.high), index(q, q.low), index(q, q.close)),
					q.volume, index(q, q.close)));
		}
	}

	/**
	 * A quote's day as the stand-in serves it: its trades (minute from the open, step index, volume), first the day's
	 * volume laid out one a minute from the open to when the day was first asked for (TwStockHistory.path), kept so
	 * that day, then the trades pushed since; the latest deal and the total volume.
	 */
	static class Live {
		final LocalDate day;
		final int[] path;
		final List<long[]> trades = new CopyOnWriteArrayList<>();
		int deal;
		long volume;
		long lastVolume;
		int turn;

		Live(int[] session, int[] path, long volume, int deal) {
			this.day = day(session);
			this.path = volume <= 0 ? new int[0] : path;
			for (int i = 0; i < this.path.length; i++)
				trades.add(new long[] { i, path[i], TwStockHistory.volume(volume, i, path.length) });
			this.volume = volume;
			this.deal = deal;
		}

		/** A trade pushed now: lots at a step index. */
		void trade(int[] session, int price, long lots) {
			trades.add(new long[] { time(session), price, lots });
			deal = price;
			volume += lots;
			lastVolume = lots;
		}

		/** The day's high (dir 1) or low (dir -1): the given price, or a trade past it. */
		int extreme(int price, int dir) {
			for (long[] t : trades)
				price = dir * Math.max(dir * price, dir * (int) t[1]);
			return price;
		}
	}

	/** Each data file's day records of its quotes (by service, id and side), shared by every connection. */
	private static final Map<MarketData, Map<String, Live>> days = new WeakHashMap<>();

	/** A quote's day record: made when the day is first asked for, anew once its session day turns. */
	static synchronized Live live(MarketData d, String key, int[] session, Supplier<Live> make) {
		Map<String, Live> all = days.computeIfAbsent(d, k -> new HashMap<>());
		Live l = all.get(key);
		if (l == null || !l.day.equals(day(session)))
			all.put(key, l = make.get());
		return l;
	}

	static int staticCode(LocalDate day, int code) {
		return (day.getYear() % 100) * 1000000 + day.getMonthValue() * 10000 + day.getDayOfMonth() * 100 + code;
	}

	/** The minutes since the session's last open, past midnight too; a day (past any close) when that open fell on a Saturday or Sunday, which opens nothing. */
	private static int sinceOpen(int[] session) {
		LocalDateTime t = LocalDateTime.now();
		int m = Math.floorMod(t.getHour() * 60 + t.getMinute() - session[0], 1440);
		return t.minusMinutes(m).getDayOfWeek().getValue() > 5 ? 1440 : m;
	}

	/**
	 * The time the quotes and ticks carry: the minutes from the session's open (the app adds the open back) to now,
	 * past midnight too; from the close to the next weekday's open (all the weekend) it stands at the close.
	 */
	static int time(int[] session) {
		return Math.min(sinceOpen(session), Math.floorMod(session[1] - session[0], 1440));
	}

	/** Whether a session trades now: from its open on a weekday to its close, past midnight too (a Friday's night into Saturday). */
	static boolean trading(int[] session) {
		return sinceOpen(session) <= Math.floorMod(session[1] - session[0], 1440);
	}

	/** The session day, which the day-dated replies carry: before the open the last session's, from the open on today's (the last weekday's). */
	static LocalDate day(int[] session) {
		LocalDateTime t = LocalDateTime.now();
		return BrokerFlows.lastWeekday(t.toLocalDate().minusDays(t.getHour() * 60 + t.getMinute() < session[0] ? 1 : 0));
	}

	/** A code of up to 7 letters and digits: length 3, then 6 bits each (0..25 A..Z, 26..35 0..9). */
	static BitWriter code(BitWriter w, String code) {
		w.put(code.length(), 3);
		for (char ch : code.toCharArray())
			w.put(Character.isDigit(ch) ? 26 + ch - '0' : ch - 'A', 6);
		return w;
	}

	/** Main 0 STOCK_INFO: records one after another, each followed by an "another record" bit. */
	static BitWriter info(List<BitWriter> records) {
		BitWriter w = new BitWriter().put(0, 4);
		for (int i = 0; i < records.size(); i++)
			w.append(records.get(i)).put(i + 1 < records.size());
		return w;
	}

	static BitWriter market(LocalDate day, int code, boolean deleteAll, int count) {
		BitWriter w = new BitWriter().put(0, 4).put(staticCode(day, code), 30).put(deleteAll ? 5 : 0, 3);
		return deleteAll ? w.putSized(count, 13, 14, 15, 16) : w;
	}

	static BitWriter dateTime(Feed f, LocalDate day) {
		int status = trading(f.session) ? 1 : 2; // until the open the last session stands closed
		return new BitWriter().put(1, 4).put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(f.data.staticCode, 6).put(status, 2);
	}

	/** STATUS: a group 4, its session day and its status 2 (0 a new day's before the open, 1 open, 2 closed). */
	static BitWriter status(int group, LocalDate day, int status) {
		return new BitWriter().put(6, 4).put(group, 4).put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(status, 2);
	}

	/** WORK_TIME: the session, under the market ids that the names carry (the app looks a name's session up by its market). */
	static BitWriter workTime(Feed f) {
		int mask = 0;
		for (MarketData.Quote q : f.quotes)
			mask |= 1 << f.market(q.market);
		return new BitWriter().put(2, 4).put(0, 2).put(f.session[0], 11).put(f.session[1], 11).put(mask, 8);
	}

	/** MARKET_NAME: consecutive market ids, each name 1 to 4 characters. */
	static BitWriter marketNames(Feed f) {
		List<Integer> ids = new ArrayList<>(f.markets.keySet());
		BitWriter w = new BitWriter().put(7, 4).put(ids.get(0), 2).put(ids.size() - 1, 2);
		for (int i = 0; i < ids.size(); i++) {
			String name = f.markets.get(ids.get(i));
			w.put(i > 0).put(name.length() - 1, 2).putChars(name);
		}
		return w;
	}

	/** CATEGORY records, one per run of consecutive ids of a market. */
	static List<BitWriter> categories(Feed f) {
		List<BitWriter> out = new ArrayList<>();
		List<MarketData.Category> run = new ArrayList<>();
		for (MarketData.Category c : f.categories) {
			if (!run.isEmpty() && (c.market != run.get(0).market || c.id != run.get(run.size() - 1).id + 1)) {
				out.add(categoryRun(run));
				run.clear();
			}
			run.add(c);
		}
		if (!run.isEmpty())
			out.add(categoryRun(run));
		return out;
	}

	private static BitWriter categoryRun(List<MarketData.Category> run) {
		BitWriter w = new BitWriter().put(3, 4).put(run.get(0).market, 3).put(run.get(0).id, 10).put(run.size() - 1, 10);
		for (int i = 0; i < run.size(); i++) {
			MarketData.Category c = run.get(i);
			w.put(i > 0).put(0, 2).put(c.main, 6).put(0, 1).put(c.name.length() - 1, 4).putChars(c.name);
		}
		return w;
	}

	/** STEP: the data file's tables, which the app numbers from the first one; values as mantissa 10 bits times 10^leap. */
	static BitWriter steps(Feed f, LocalDate day) {
		Map<Integer, List<BigDecimal[]>> tables = f.data.steps.get(f.sid);
		BitWriter w = new BitWriter().put(5, 4).put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(tables.keySet().iterator().next(), 5).put(tables.size() - 1, 5);
		for (List<BigDecimal[]> ranges : tables.values()) {
			w.put(ranges.size() - 1, 4);
			for (BigDecimal[] r : ranges) {
				decimal(w, r[2]);
				decimal(w, r[0]);
				if (r[1] == null)
					w.put(0, 4).put(1023, 10); // no upper bound
				else
					decimal(w, r[1]);
			}
		}
		return w;
	}

	private static void decimal(BitWriter w, BigDecimal v) {
		if (v.signum() == 0) {
			w.put(0, 4).put(0, 10);
			return;
		}
		BigDecimal s = v.stripTrailingZeros();
		w.put(-s.scale(), 4).put(s.unscaledValue().intValue(), 10);
	}

	/** Main 9 SERVER_STATUS, DATA_END: the counts the app checks its sync against. */
	static BitWriter dataEnd(int markets, int futures, int categories, int quotes) {
		return new BitWriter().put(9, 4).put(3, 4).put(markets, 2).put(futures, 10).put(categories, 10).put(quotes, 15);
	}

	// ---- quotations (request 100 in sid 1, 500 in sid 6; answer main 7) ----

	/**
	 * Reads a quotation request after its type: reply id 8, first id 15, clear 1, then groups
	 * (type 4, [status 4 for types 3..5], ref flag 1, count-1 8, records: RelativeID 8, id as a
	 * 2-bit sized delta or 15-bit absolute, [ref bit], open bit [+ sized client record count]).
	 */
	static List<int[]> readQuotation(Feed f, DecodePacketValue in) {
		int reply = (int) in.GetValue(8);
		long last = in.GetValue(15);
		in.GetValue(1);
		if (reply != f.lastReply) // the app's new request slot starts as a copy of the one before
			f.slots[reply] = f.slots[f.lastReply].clone();
		List<int[]> groups = new ArrayList<>(); // {type, status, RelativeID...}
		do {
			int type = (int) in.GetValue(4);
			int status = type >= 3 && type <= 5 ? (int) in.GetValue(4) : 0;
			boolean ref = in.GetValue(1) == 1;
			int n = (int) in.GetValue(8) + 1;
			int[] g = new int[n + 2];
			g[0] = type;
			g[1] = status;
			for (int i = 0; i < n; i++) {
				int rel = (int) in.GetValue(8);
				int sel = (int) in.GetValue(2);
				last = sel == 3 ? in.GetValue(15) : last + in.GetValue(new int[] { 6, 9, 12 }[sel]);
				if (ref)
					in.GetValue(1);
				if (in.GetValue(1) == 0)
					in.GetValue(new int[] { 9, 11, 16, 20 }[(int) in.GetValue(2)]);
				f.slots[reply][rel & 127] = (int) last;
				g[i + 2] = rel & 127;
			}
			groups.add(g);
		} while (in.GetValue(1) == 1);
		f.lastReply = reply;
		groups.add(0, new int[] { reply });
		return groups;
	}

	/** Main 7 QUOTATION_INFO for the groups readQuotation returned (first entry the reply id). */
	static BitWriter quotation(Feed f, List<int[]> groups, boolean futures) {
		int reply = groups.get(0)[0];
		BitWriter w = new BitWriter().put(7, 4).put(reply, 8).put(groups.size() > 1);
		for (int k = 1; k < groups.size(); k++) {
			int[] g = groups.get(k);
			int type = g[0];
			int status = g[1];
			w.put(type, 4).put(1, 1).put(g.length - 3, 8);
			for (int i = 2; i < g.length; i++) {
				MarketData.Quote q = f.quote(f.slots[reply][g[i]]);
				w.put(g[i], 8);
				if (q == null) { // not in the data file: no ref block, no deals, no bid/ask
					w.put(0, 1).putSized(0, 9, 11, 16, 20);
					if (type == 0 || type == 3)
						w.put(0, 3).put(0, 3);
					else
						w.put(0, 2).put(0, 2).put(0, 2);
					if (type == 2 || type == 5)
						w.put(0, 2).put(0, 6).put(0, 6);
					if (futures && (status & 8) != 0 && type >= 3)
						noFutureData(w);
					continue;
				}
				stock(w, f, q, type, type >= 3 ? status : 0, futures);
			}
			w.put(k + 1 < groups.size());
		}
		return w;
	}

	private static void stock(BitWriter w, Feed f, MarketData.Quote q, int type, int flags, boolean futures) {
		Live live = f.live(q);
		int ref = f.index(q, q.ref);
		w.put(1, 1);
		ref(w, f, q);
		w.putSized(live.trades.size(), 9, 11, 16, 20);
		if (!live.trades.isEmpty()) {
			w.put(f.quoteTime(q), 11);
			if (f.seconds)
				w.put(0, 6);
			if ((flags & 1) != 0)
				ohlc(w, f.index(q, q.open) - ref, live.extreme(f.index(q, q.high), 1) - ref,
						live.extreme(f.index(q, q.low), -1) - ref, live.deal - ref);
			else
				w.put(2, 2).putSizedSigned(live.deal - ref, 6, 10, 16, 26);
			if ((flags & 2) != 0)
				w.putSized(live.lastVolume, 6, 10, 16, 32);
			if ((flags & 4) != 0)
				w.putSized(0, 6, 10, 16, 32).put(1, 1).putSized(q.outerVolume, 11, 15, 19, 32);
			w.putSized(live.volume, 12, 16, 20, 32);
		}

		int base = !live.trades.isEmpty() ? live.deal : ref;
		if (type == 0 || type == 3) {
			levels(w, f, q, q.bid, q.bidVolume, base, -1);
			levels(w, f, q, q.ask, q.askVolume, base, 1);
		} else {
			long bid = q.bid.length > 0 ? f.index(q, q.bid[0]) - base : -1;
			long ask = q.ask.length > 0 ? f.index(q, q.ask[0]) - base : -1;
			bid = q.bid.length == 0 ? 0 : bid >= 0 ? bid + 1 : bid;
			ask = q.ask.length == 0 ? 0 : ask >= 0 ? ask + 1 : ask;
			int s = firstSel(bid, ask);
			w.put(s, 2).put(bid, new int[] { 2, 4, 10, 24 }[s]).put(ask, new int[] { 2, 4, 10, 24 }[s]);
			if (type == 2 || type == 5) {
				long bv = q.bid.length > 0 ? q.bidVolume[0] : 0, av = q.ask.length > 0 ? q.askVolume[0] : 0;
				int v = 0;
				while (v < 3 && Math.max(bv, av) >= 1L << new int[] { 6, 10, 16 }[v])
					v++;
				w.put(v, 2).put(bv, new int[] { 6, 10, 16, 32 }[v]).put(av, new int[] { 6, 10, 16, 32 }[v]);
			}
		}
		if (futures && (flags & 8) != 0)
			noFutureData(w);
	}

	/** The futures block: no term low and high, open interest or settlement (the data file has none). */
	private static void noFutureData(BitWriter w) {
		w.put(1, 1).put(0, 2).put(0, 6).put(0, 2).put(0, 12).put(0, 2).put(0, 1);
	}

	/**
	 * The reference price block: 2-bit selector, reference index + 1 (signed 10/12/16/32 bits),
	 * limit bit, 0 for explicit limits, then the limit-up and limit-down distances (7/10/14/20 bits).
	 */
	private static void ref(BitWriter w, Feed f, MarketData.Quote q) {
		int ref = f.index(q, q.ref);
		BigDecimal[] lim = f.data.limits(f.sid, q);
		int up = f.index(q, lim[0]) - ref;
		int down = ref - f.index(q, lim[1]);
		int sel = 0;
		int[] refBits = { 10, 12, 16, 32 }, limBits = { 7, 10, 14, 20 };
		while (sel < 3 && (ref + 1 >= 1 << (refBits[sel] - 1) || up >= 1 << limBits[sel] || down >= 1 << limBits[sel]))
			sel++;
		w.put(sel, 2).put(ref + 1, refBits[sel]).put(1, 1).put(0, 1).put(up, limBits[sel]).put(down, limBits[sel]);
	}

	/**
	 * Main 6 PRICE_LIST, deal prices (answer to request 400): first id, count, then per quote its
	 * id as a delta, the reference block and the deal as an offset from the reference.
	 */
	static BitWriter dealPrices(Feed f, List<Integer> ids) {
		BitWriter w = new BitWriter().put(6, 4).put(1, 4).put(ids.isEmpty() ? 0 : ids.get(0), 15).put(ids.size(), 6);
		int last = ids.isEmpty() ? 0 : ids.get(0);
		for (int id : ids) {
			if (id >= last && id - last < 4096)
				w.putSized(id - last, 6, 9, 12, 15);
			else
				w.put(3, 2).put(id, 15);
			last = id;
			MarketData.Quote q = f.quote(id);
			if (q == null) {
				w.put(0, 2).put(0, 10).put(0, 1).put(0, 1);
				continue;
			}
			ref(w, f, q);
			Live live = f.live(q);
			w.put(!live.trades.isEmpty());
			if (!live.trades.isEmpty())
				w.putSizedSigned(live.deal - f.index(q, q.ref), 6, 10, 16, 24);
		}
		return w;
	}

	/** The 2-bit selector of first bid/ask prices: 2 or 4 bits unsigned, 10 or 24 bits signed. */
	private static int firstSel(long... v) {
		int s = 0;
		for (long x : v) {
			int t = x >= 0 && x < 4 ? 0 : x >= 0 && x < 16 ? 1 : x >= -512 && x < 512 ? 2 : 3;
			s = Math.max(s, t);
		}
		return s;
	}

	/**
	 * Five levels of one side: count 3, the first price as an offset from the deal, then the
	 * gaps to the next levels (6-bit runs; 63 leaves the run for a sized gap), then the volumes.
	 */
	private static void levels(BitWriter w, Feed f, MarketData.Quote q, BigDecimal[] prices, long[] volumes, int base, int dir) {
		int n = Math.min(5, prices.length);
		w.put(n, 3);
		if (n == 0)
			return;
		int[] idx = new int[n];
		for (int i = 0; i < n; i++)
			idx[i] = f.index(q, prices[i]);
		int s = firstSel(idx[0] - base);
		w.put(s, 2).put(idx[0] - base, new int[] { 2, 4, 10, 24 }[s]);
		int i = 1;
		while (i < n) {
			w.put(1, 1);
			while (i < n && dir * (idx[i] - idx[i - 1]) - 1 < 63) {
				w.put(dir * (idx[i] - idx[i - 1]) - 1, 6);
				i++;
			}
			if (i < n) {
				long gap = dir * (idx[i] - idx[i - 1]) - 1;
				w.put(63, 6);
				int g = firstSel(gap);
				w.put(g, 2).put(gap, new int[] { 2, 4, 10, 24 }[g]);
				i++;
			}
		}
		for (int k = 0; k < n; k++)
			w.putSized(volumes[k], 6, 10, 16, 32);
	}

	/**
	 * The OHLC form: a type naming which of the chained prices (low, then each next one at
	 * least one step higher) are open, high and close, trade flag, low as a signed offset from the
	 * reference, then the chain's gaps.
	 */
	static void ohlc(BitWriter w, int o, int h, int l, int c) {
		List<Integer> chain = chain(o, h, l, c);
		w.put(chain.get(0), 4).put(2, 2).putSizedSigned(l, 6, 10, 16, 26);
		for (int i = 2; i < chain.size(); i++)
			w.putSized(chain.get(i) - chain.get(i - 1) - 1, 2, 4, 8, 20);
	}

	/** The OHLC type, then the chained prices from the low (a minute's OHLC takes the same types). */
	static List<Integer> chain(int o, int h, int l, int c) {
		int type;
		List<Integer> chain = new ArrayList<>();
		if (o == l && c == l && h == l) type = 11;
		else if (o == l && c == l) type = 7;        // l < h
		else if (o == h && c == h) type = 8;        // l < o
		else if (o == l && c == h) type = 9;
		else if (o == h && c == l) type = 10;
		else if (o == l) type = 3;                  // l < c < h
		else if (c == l) type = 4;                  // l < o < h
		else if (o == h) type = 5;                  // l < c < h
		else if (c == h) type = 6;                  // l < o < h
		else if (o == c) type = 2;                  // l < o < h
		else type = o < c ? 0 : 1;
		chain.add(type);
		chain.add(l);
		switch (type) {
		case 0: chain.add(o); chain.add(c); chain.add(h); break;
		case 1: chain.add(c); chain.add(o); chain.add(h); break;
		case 2: case 4: case 6: chain.add(o); chain.add(h); break;
		case 3: case 5: chain.add(c); chain.add(h); break;
		case 7: case 8: case 9: case 10: chain.add(h); break;
		default: break;
		}
		return chain;
	}

	/** Ids of a deal-price request (400): first id 15, count 6, then 2-bit sized deltas or 15-bit absolute ids. */
	static List<Integer> readIds(DecodePacketValue in) {
		List<Integer> ids = new ArrayList<>();
		long last = in.GetValue(15);
		int n = (int) in.GetValue(6);
		for (int i = 0; i < n; i++) {
			int sel = (int) in.GetValue(2);
			last = sel == 3 ? in.GetValue(15) : last + in.GetValue(new int[] { 6, 9, 12 }[sel]);
			ids.add((int) last);
		}
		return ids;
	}

	/**
	 * Main 8 UPDATE_QUOTE, one per quote of the last answered request in its session: a deal tick (command 0,
	 * absolute time) at the data file's best ask or best bid in turn, one lot (an index, which has neither: at its
	 * high or low in turn, the day's volume over its session's minutes), its price an offset from the previous deal;
	 * the quote's day record keeps it.
	 */
	static void push(Connection c, int sid, Feed f) throws IOException {
		if (!f.pushing || f.lastReply == 0)
			return;
		List<BitWriter> out = new ArrayList<>();
		for (int rel = 0; rel < 128; rel++) {
			MarketData.Quote q = f.quote(f.slots[f.lastReply][rel]);
			boolean index = q != null && q.attrib == 2;
			if (q == null || !index && (q.bid.length == 0 || q.ask.length == 0) || !trading(f.session(q)))
				continue;
			Live live = f.live(q);
			boolean up = live.turn++ % 2 == 0;
			int price = f.index(q, index ? up ? q.high : q.low : up ? q.ask[0] : q.bid[0]);
			long lots = index ? q.volume / Math.floorMod(f.session(q)[1] - f.session(q)[0], 1440) : 1;
			BitWriter w = new BitWriter().put(8, 4).put(rel, 8).put(0, 4).put(1, 1).put(time(f.session(q)), 11);
			w.put(0, 4).putSizedSigned(price - live.deal, 2, 6, 10, 22).put(7, 3).put(lots, 32);
			if (f.seconds)
				w.put(0, 6);
			out.add(w.put(0, 1).put(0, 1).put(0, 1).put(0, 1));
			live.trade(f.session(q), price, lots);
		}
		if (!out.isEmpty())
			c.send(sid, out);
	}
}
