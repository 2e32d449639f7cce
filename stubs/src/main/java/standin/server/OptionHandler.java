// Stand-in for the TW options service (sid 2) of the market-data server: the option contracts and
// their strike series from the data file's "optcontract" and "optseries" lines (session, market,
// step and category lines of service 2), sent as OptionServiceEncDecClient decodes them: the date
// push, the status push when the options' session day or trading state turns (on a new day the date push
// again), and for the static-code request the static group (market, status, work time, market
// names, steps, contract names, category table), the series as commodities and the data end; for
// a quotation request (5) each requested call or put's "optquote" line: reference and the limits by the
// market's rule, deal, OHLC, volume and best bid/ask; for a history request (2) the option's minutes and ticks from its
// day record (Sky.Live: the line's volume laid out one trade a minute from the open as TwStockHistory lays them out for
// stocks, then the trades pushed since); while the session trades, a trade pushed every 3 s for each option the app
// registered. Nothing goes to an account whose paid services are off.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OptionHandler implements ServiceHandler {
	static final int SID = 2;
	/** The items of the last request answered, as the app's request slot holds them (it reads the pushes against that slot): RelativeID to internal id, side, registered for the pushes, the minute it holds for it. */
	private final Map<Integer, int[]> items = new TreeMap<>();
	/** The session day and status as this connection was told them last (by the sync or a status push). */
	private List<Object> told;

	@Override
	public void onConnect(Connection c) throws IOException {
		if (c.server().servicesOn())
			c.send(SID, new BitWriter().put(0, 4).append(dateTime(c.data())).put(0, 1));
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int type = (int) in.GetValue(4);
		if (type == 0) // the static code: the app asks for the data it lacks
			c.send(SID, sync(c.data()));
		else if (type == 5)
			c.send(SID, quotation(c.data(), in));
		else if (type == 2)
			c.send(SID, history(c.data(), in));
		else if (type == 4) // all cleared: the app's request slots start empty
			items.clear();
	}

	@Override
	public void onTick(Connection c) throws IOException {
		if (!c.server().servicesOn())
			return;
		BitWriter status = statusChange(c.data());
		if (status != null)
			c.send(SID, status);
		pushTrades(c);
	}

	/**
	 * The STATUS push when the options' session day or trading state moved since the app was told them, or null: a new
	 * day's 0 (the app clears the last session's quotes, minutes and ticks), then 1 while the session trades, else 2;
	 * on a new day the date push follows (the app syncs again and asks its registered options' quotes and minutes anew).
	 */
	private BitWriter statusChange(MarketData d) {
		int[] s = d.sessions.get(SID);
		LocalDate day = Sky.day(s);
		List<Object> was = told, now = List.of(day, Sky.trading(s) ? 1 : 2);
		if (was == null || was.equals(now))
			return null;
		told = now;
		BitWriter w = new BitWriter().put(0, 4);
		boolean newDay = !was.get(0).equals(day);
		if (newDay)
			status(w, d, day, 0).put(1, 1);
		status(w, d, day, (int) now.get(1)).put(newDay);
		return newDay ? w.append(dateTime(d)).put(0, 1) : w;
	}

	/** STATUS: every market's open and trade date the session day, and its status. */
	private static BitWriter status(BitWriter w, MarketData d, LocalDate day, int status) {
		int mask = 0;
		for (int m : d.markets.get(SID).keySet())
			mask |= 1 << m;
		return w.put(6, 4).put(mask, 8).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(status, 2);
	}

	/**
	 * Reads a history request (internal id 15, option bit, then descriptors: kind 2 bits, start serial as a 2-bit
	 * sized 7/9/12/20, records 8, then 1 for another of the kind, 0 1 and a kind for another kind, 0 0 for the end)
	 * and answers main 5 with a section for each: the minutes (kind 3) or the ticks (kind 0), as TwStockHistory lays
	 * them out, an option's volumes in at most 24 bits.
	 */
	private static BitWriter history(MarketData d, DecodePacketValue in) {
		int id = (int) in.GetValue(15), option = (int) in.GetValue(1);
		String[] q = find(d, id, option);
		List<long[]> t = q == null ? List.of() : live(d, id, option, q).trades;
		int ref = steps(d, q)[0];
		BitWriter w = new BitWriter().put(5, 4).put(id, 15).put(option, 1);
		int kind = (int) in.GetValue(2);
		while (true) {
			int start = (int) in.GetValue(new int[] { 7, 9, 12, 20 }[(int) in.GetValue(2)]);
			int end = TwStockHistory.end(kind, t, d.sessions.get(SID), start, (int) in.GetValue(8));
			if (kind == 3)
				TwStockHistory.minutes(w, 24, t, ref, start, end);
			else
				TwStockHistory.ticks(w, 24, t, ref, start, end);
			if (in.GetValue(1) == 0) { // the next descriptor is of another kind, if there is one
				if (in.GetValue(1) == 0)
					return w.put(0, 1);
				kind = (int) in.GetValue(2);
			}
			w.put(1, 1);
		}
	}

	/**
	 * Reads a quotation request (reply id 8, first internal id 15, clear 1, then groups: type 4,
	 * flags 4 for types 3..5, ref bit, option bit, count-1 8, items: RelativeID 8, the id as a
	 * 2-bit sized delta or 15-bit absolute, the item's ref bit, broadcast bit [+ sized count]) and
	 * answers main 7: per group its type, ref blocks on, the option bit and each item's record.
	 */
	private BitWriter quotation(MarketData d, DecodePacketValue in) {
		int reply = (int) in.GetValue(8);
		long id = in.GetValue(15);
		in.GetValue(1);
		items.clear();
		BitWriter w = new BitWriter().put(7, 4).put(reply, 8).put(1, 1);
		boolean more;
		do {
			int type = (int) in.GetValue(4);
			int flags = type >= 3 && type <= 5 ? (int) in.GetValue(4) : 0;
			boolean ref = in.GetValue(1) == 1;
			int option = (int) in.GetValue(1);
			int n = (int) in.GetValue(8) + 1;
			w.put(type, 4).put(1, 1).put(option, 1).put(n - 1, 8);
			for (int i = 0; i < n; i++) {
				int rel = (int) in.GetValue(8);
				int sel = (int) in.GetValue(2);
				id = sel == 3 ? in.GetValue(15) : id + in.GetValue(new int[] { 6, 9, 12 }[sel]);
				if (ref)
					in.GetValue(1);
				boolean push = in.GetValue(1) == 0; // a broadcast item, registered for the pushes: its record count follows
				if (push)
					in.GetValue(new int[] { 9, 11, 16, 20 }[(int) in.GetValue(2)]);
				String[] q = find(d, (int) id, option);
				Sky.Live live = q == null ? null : live(d, (int) id, option, q);
				quote(w.put(rel, 8), d, type, flags, q, live);
				items.put(rel, new int[] { (int) id, option, push ? 1 : 0, type == 6 || live == null || live.trades.isEmpty() ? 0 : Sky.time(d.sessions.get(SID)) });
			}
			more = in.GetValue(1) == 1;
			w.put(more);
		} while (more);
		return w;
	}

	/**
	 * Main 8, a deal tick (sub type 0) for each registered option of the last answered request while the session
	 * trades: its RelativeID, side, the minutes since the time the app holds for it, the price as an offset from the
	 * deal, at the line's best ask or best bid in turn, one lot; the option's day record keeps it.
	 */
	private void pushTrades(Connection c) throws IOException {
		int[] s = c.data().sessions.get(SID);
		List<BitWriter> out = new ArrayList<>();
		for (Map.Entry<Integer, int[]> e : items.entrySet()) {
			int[] it = e.getValue();
			String[] q = find(c.data(), it[0], it[1]);
			if (it[2] == 0 || q == null || !Sky.trading(s))
				continue;
			Sky.Live live = live(c.data(), it[0], it[1], q);
			int[] p = steps(c.data(), q);
			int price = live.turn++ % 2 == 0 ? p[6] : p[5];
			out.add(new BitWriter().put(8, 4).put(e.getKey(), 8).put(it[1], 1).put(0, 4).put(1, 1).put(Sky.time(s) - it[3], 11)
					.put(0, 4).putSizedSigned(price - live.deal, 2, 6, 10, 22).put(0, 3).put(1, 2).put(0, 1).put(0, 1).put(0, 1).put(0, 1));
			it[3] = Sky.time(s);
			live.trade(s, price, 1);
		}
		if (!out.isEmpty())
			c.send(SID, out);
	}

	/** The day record of an option (its optquote line q): its trades laid out from the line, then those pushed. */
	private static Sky.Live live(MarketData d, int id, int option, String[] q) {
		int[] p = steps(d, q), s = d.sessions.get(SID);
		return Sky.live(d, SID + " " + id + " " + option, s, () -> new Sky.Live(s, TwStockHistory.path(s, p[1], p[2], p[3], p[4]), Long.parseLong(q[10]), p[4]));
	}

	/** The optquote line of an internal id (a strike of a series) and side (0 call, 1 put), or null. */
	private static String[] find(MarketData d, int id, int option) {
		for (String[] s : d.lines.getOrDefault("optseries", List.of())) {
			int first = Integer.parseInt(s[4]);
			if (id < first || id >= first + Integer.parseInt(s[6]))
				continue;
			BigDecimal strike = new BigDecimal(s[5]).add(d.steps.get(SID).get(Integer.parseInt(s[3])).get(0)[2].multiply(BigDecimal.valueOf(id - first)));
			for (String[] q : d.lines.getOrDefault("optquote", List.of()))
				if (q[1].equals(s[1]) && q[2].equals(s[2]) && new BigDecimal(q[3]).compareTo(strike) == 0 && q[4].equals(option == 0 ? "C" : "P"))
					return q;
		}
		return null;
	}

	/**
	 * One item: the ref block (reference step, 0 for none, and the limits as steps above and below it, in the widths
	 * of the reference's size), the record count, and with a deal the minute, OHLC or the deal as offsets from the
	 * reference, volumes, then the best bid and ask (five-level types as one level), offsets from the deal.
	 */
	private static void quote(BitWriter w, MarketData d, int type, int flags, String[] q, Sky.Live live) {
		int[] p = steps(d, q);
		int size = 0;
		while (p[0] >= 1 << new int[] { 10, 12, 16, 24 }[size] || Math.max(p[7] - p[0], p[0] - p[8]) >= 1 << new int[] { 7, 10, 14, 20 }[size])
			size++;
		w.put(1, 1).put(size, 2).put(p[0], new int[] { 10, 12, 16, 24 }[size]).put(1, 1).put(0, 1)
				.put(p[7] - p[0], new int[] { 7, 10, 14, 20 }[size]).put(p[0] - p[8], new int[] { 7, 10, 14, 20 }[size]);
		if (type == 6)
			return;
		w.putSized(q == null ? 0 : live.trades.size(), 9, 11, 16, 20);
		int f = type <= 2 ? 0 : flags;
		if (q != null) {
			int[] s = d.sessions.get(SID);
			w.put(Sky.time(s), 11);
			if ((f & 1) != 0)
				Sky.ohlc(w, p[1] - p[0], live.extreme(p[2], 1) - p[0], live.extreme(p[3], -1) - p[0], live.deal - p[0]);
			else
				w.putSizedSigned(live.deal - p[0], 6, 10, 16, 26);
			if ((f & 2) != 0)
				w.putSized(live.lastVolume, 6, 10, 16, 24);
			if ((f & 4) != 0)
				w.putSized(0, 6, 10, 16, 24).put(1, 1).putSized(0, 11, 15, 19, 31);
			w.putSized(live.volume, 12, 16, 20, 32);
		}
		int base = q == null ? p[0] : live.deal;
		if (type == 0 || type == 3) {
			for (int side = 0; side < 2; side++) {
				w.put(q == null ? 0 : 1, 3);
				if (q != null)
					w.put(2, 2).put(side == 0 ? p[5] - base : p[6] - base, 10).putSized(Long.parseLong(q[side == 0 ? 12 : 14]), 6, 10, 16, 24);
			}
		} else {
			long bid = q == null ? 0 : p[5] - base >= 0 ? p[5] - base + 1 : p[5] - base;
			long ask = q == null ? 0 : p[6] - base >= 0 ? p[6] - base + 1 : p[6] - base;
			w.put(2, 2).put(bid, 10).put(ask, 10);
			if (type == 2 || type == 5)
				w.put(3, 2).put(q == null ? 0 : Long.parseLong(q[12]), 24).put(q == null ? 0 : Long.parseLong(q[14]), 24);
		}
		if ((f & 8) != 0)
			w.put(1, 1).put(0, 2).put(0, 6).put(0, 2).put(0, 12).put(0, 2).put(0, 1);
	}

	/**
	 * A quote line's reference, open, high, low, deal, bid and ask as steps of its contract's premium table, then its
	 * limit up and down by the market's rule: the premium moves at most the limit percent of the reference of the
	 * stock its contract follows, down to the first tick; zeros for none.
	 */
	private static int[] steps(MarketData d, String[] q) {
		int table = 0;
		BigDecimal move = BigDecimal.ZERO;
		for (String[] k : d.lines.getOrDefault("optcontract", List.of()))
			if (q != null && k[1].equals(q[1])) {
				table = Integer.parseInt(k[7]);
				for (MarketData.Quote s : k[5].equals("6") ? d.futures : d.stocks)
					if (s.id == Integer.parseInt(k[6]))
						move = s.ref.multiply(BigDecimal.valueOf(d.limitPercent)).movePointLeft(2);
			}
		int[] p = new int[9];
		for (int i = 0; q != null && i < 7; i++)
			p[i] = d.index(SID, table, new BigDecimal(q[new int[] { 5, 6, 7, 8, 9, 11, 13 }[i]]));
		p[7] = q == null ? 0 : d.index(SID, table, new BigDecimal(q[5]).add(move));
		p[8] = q == null ? 0 : Math.max(1, d.index(SID, table, new BigDecimal(q[5]).subtract(move).max(BigDecimal.ZERO)));
		return p;
	}

	/** DATE_TIME: the session day and the time from 2008, no trade date, the static code's day digits, trading status (until the open the last session stands closed). */
	private static BitWriter dateTime(MarketData d) {
		int[] s = d.sessions.get(SID);
		LocalDate day = Sky.day(s);
		LocalTime t = LocalTime.now();
		return new BitWriter().put(1, 4).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(t.getHour(), 5).put(t.getMinute(), 6).put(t.getSecond(), 6).put(0, 1).put(0, 2).put(d.staticCode, 8)
				.put(Sky.trading(s) ? 1 : 2, 2);
	}

	private List<BitWriter> sync(MarketData d) {
		LocalDate day = Sky.day(d.sessions.get(SID));
		List<String[]> contracts = d.lines.getOrDefault("optcontract", List.of());
		List<String[]> series = d.lines.getOrDefault("optseries", List.of());
		Map<Integer, String> markets = d.markets.get(SID);
		int[] session = d.sessions.get(SID);
		int options = 0;
		for (String[] s : series)
			options += Integer.parseInt(s[6]);
		BitWriter w = new BitWriter().put(0, 4);
		// market: static code, a full load of every table and the option count
		w.put(0, 4).put(Sky.staticCode(day, d.staticCode), 30).put(7, 3).putSized(options, 13, 14, 15, 16).put(1, 1);
		// status of each market: open and trade date the session day, trading or closed
		told = List.of(day, Sky.trading(session) ? 1 : 2);
		status(w, d, day, (int) told.get(1)).put(1, 1);
		int mask = 0;
		for (int m : markets.keySet())
			mask |= 1 << m;
		w.put(2, 4).put(0, 2).put(session[0], 11).put(session[1], 11).put(mask, 8).put(1, 1);
		// market names: ids from 0 rising by one, 1 to 4 characters
		List<Integer> ids = new ArrayList<>(markets.keySet());
		w.put(7, 4).put(ids.get(0), 2).put(ids.size() - 1, 2);
		for (int i = 0; i < ids.size(); i++) {
			String name = markets.get(ids.get(i));
			w.put(i > 0).put(name.length() - 1, 2).putChars(name);
		}
		w.put(1, 1);
		// step tables: the first table's number, then each table's ranges
		Map<Integer, List<BigDecimal[]>> tables = d.steps.get(SID);
		w.put(5, 4).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(tables.keySet().iterator().next(), 5).put(tables.size() - 1, 5);
		for (List<BigDecimal[]> ranges : tables.values()) {
			w.put(ranges.size() - 1, 4);
			for (BigDecimal[] r : ranges) {
				decimal(w, r[2]);
				decimal(w, r[0]);
				if (r[1] == null)
					w.put(0, 4).put(1023, 10);
				else
					decimal(w, r[1]);
			}
		}
		w.put(1, 1);
		// contract names: consecutive indexes, code, the spot stock it follows, price steps, name, category
		w.put(4, 4).put(0, 1).put(Integer.parseInt(contracts.get(0)[1]), 8).put(contracts.size() - 1, 7);
		int last = Integer.parseInt(contracts.get(0)[1]);
		for (String[] k : contracts) {
			int index = Integer.parseInt(k[1]);
			w.put(index - last, 1).put(k[2].length(), 3);
			last = index;
			for (char ch : k[2].toCharArray())
				w.put(Character.isDigit(ch) ? ch - 22 : ch - 'A', 6);
			w.put(Integer.parseInt(k[5]), 6).put(0, 1).put(Integer.parseInt(k[6]), 15).put(Integer.parseInt(k[7]), 5);
			w.put(k[3].length() - 2, 3).putChars(k[3]).put(Integer.parseInt(k[4]), 6).put(0, 2);
		}
		w.put(1, 1);
		// the category table ends the static group: it has no "another record" bit
		List<MarketData.Category> cats = new ArrayList<>();
		for (MarketData.Category k : d.categories)
			if (k.sid == SID)
				cats.add(k);
		w.put(3, 4).put(cats.size() - 1, 6);
		for (MarketData.Category k : cats)
			w.put(k.id, 6).put(k.name.length() - 2, 4).putChars(k.name);

		List<BitWriter> out = new ArrayList<>();
		out.add(w);
		for (String[] s : series)
			out.add(commodity(d, s));
		out.add(new BitWriter().put(9, 4).put(0, 4)); // the market data is ready
		return out;
	}

	/**
	 * Main 1 with a commodity list: one contract month, its strikes from the first one on at each
	 * step of the strike table, the internal ids in runs of up to 15.
	 */
	private static BitWriter commodity(MarketData d, String[] s) {
		int contract = Integer.parseInt(s[1]);
		int ym = Integer.parseInt(s[2]);
		int strikeTable = Integer.parseInt(s[3]);
		int first = Integer.parseInt(s[4]);
		int strike = d.index(SID, strikeTable, new BigDecimal(s[5]));
		int count = Integer.parseInt(s[6]);
		BitWriter w = new BitWriter().put(1, 4).put(0, 4).put(1, 2).put(0, 7).put(first, 15);
		w.put(0, 3).put(contract, 8).put(0, 8).put(0, 1).put(0, 3);
		w.put(ym / 100 % 10, 4).put(ym % 100, 4).put(strikeTable, 5).putSized(strike, 10, 12, 16, 24);
		for (int done = 0; done < count; ) {
			int run = Math.min(15, count - done);
			if (done == 0)
				w.put(3, 2).put(first, 15);
			else
				w.put(0, 2).put(1, 5);
			w.put(run, 4);
			done += run;
			w.put(done < count);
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
}
