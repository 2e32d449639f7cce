// Stand-in for the international finance service (sid 5) of the market-data server: world
// indices, exchange rates and international futures from the data file's "ifcategory" and
// "ifquote" lines (session, market and step lines of service 5), sent as IFStockServiceEncDecClient
// decodes them: the date push, the sync (market, names, special categories, steps, work times,
// names, data end) and quotations. Nothing goes to an account whose paid services are off.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IFStockHandler implements ServiceHandler {
	static final int SID = 5;

	/** An "ifquote" line: the quote, and where the app lists it. */
	static class Item {
		final MarketData.Quote q = new MarketData.Quote();
		int category, order, country;
		/** The name's type: 0 an index, a rate or a future, 1 a US stock at the close. */
		int type;
	}

	private List<Item> items;
	/** Request slot (reply id, RelativeID) to InternalID and its request type flags. */
	private final int[][] slots = new int[32][128];
	private int lastReply;

	List<Item> items(MarketData d) {
		if (items == null) {
			items = new ArrayList<>();
			for (String[] f : d.lines.getOrDefault("ifquote", List.of())) {
				Item it = new Item();
				it.q.id = Integer.parseInt(f[1]);
				it.q.code = f[2];
				it.q.name = f[3];
				it.category = Integer.parseInt(f[4]);
				it.order = Integer.parseInt(f[5]);
				it.country = Integer.parseInt(f[6]);
				it.q.market = Integer.parseInt(f[7]);
				it.q.step = Integer.parseInt(f[8]);
				it.q.ref = new BigDecimal(f[9]);
				it.q.open = new BigDecimal(f[10]);
				it.q.high = new BigDecimal(f[11]);
				it.q.low = new BigDecimal(f[12]);
				it.q.close = new BigDecimal(f[13]);
				it.q.volume = Long.parseLong(f[14]);
				it.type = f.length > 15 ? Integer.parseInt(f[15]) : 0;
				items.add(it);
			}
		}
		return items;
	}

	@Override
	public void onConnect(Connection c) throws IOException {
		if (c.server().servicesOn())
			c.send(SID, new BitWriter().put(0, 4).append(dateTime(c.data())));
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		switch ((int) in.GetValue(4)) {
		case 0: // the app's static code (sub 0) or its sequence (sub 1): it wants the data
			c.send(SID, sync(c.data()));
			break;
		case 5:
			c.send(SID, quotation(c.data(), in));
			break;
		default:
			break;
		}
	}

	/** Sub 1 DATE_TIME: year from 2008, date, time, static code; it ends a main-0 message. */
	private static BitWriter dateTime(MarketData d) {
		LocalDate day = LocalDate.now();
		LocalTime t = LocalTime.now();
		return new BitWriter().put(1, 4).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(t.getHour(), 5).put(t.getMinute(), 6).put(t.getSecond(), 6).put(Sky.staticCode(day, d.staticCode), 30);
	}

	private List<BitWriter> sync(MarketData d) {
		List<Item> all = items(d);
		Map<Integer, String> markets = d.markets.get(SID);
		int[] session = d.sessions.get(SID);
		BitWriter info = new BitWriter().put(0, 4);
		// market: static code, overwrite, a total count, and the market tables that follow
		info.put(0, 4).put(Sky.staticCode(LocalDate.now(), d.staticCode), 30).put(7, 3).putSized(all.size(), 10, 12, 15, 16).put(1, 1);
		// market names: first id, count-1, then id deltas and 1..8 wide characters
		List<Integer> ids = new ArrayList<>(markets.keySet());
		info.put(7, 4).put(ids.get(0), 8).put(ids.size() - 1, 8);
		int last = ids.get(0);
		for (int id : ids) {
			info.putSized(id - last, 2, 3, 5, 8).put(markets.get(id).length() - 1, 3).putChars(markets.get(id));
			last = id;
		}
		info.put(1, 1);
		// special categories with their sub categories
		List<String[]> cats = d.lines.getOrDefault("ifcategory", List.of());
		info.put(2, 4).put(cats.size() - 1, 3);
		for (String[] c : cats) {
			info.put(Integer.parseInt(c[1]), 4).put(c[2].length() - 1, 3).putChars(c[2]).put(c.length - 3, 4);
			for (int i = 3; i < c.length; i++) {
				String[] sub = c[i].split(":");
				info.put(Integer.parseInt(sub[0]), 4).put(sub[1].length() - 1, 5).putChars(sub[1]);
			}
		}
		info.put(1, 1);
		// step tables: values as a signed 4-bit power of ten and a 10-bit mantissa
		Map<Integer, List<BigDecimal[]>> tables = d.steps.get(SID);
		LocalDate day = LocalDate.now();
		info.put(4, 4).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(tables.keySet().iterator().next(), 5).put(tables.size() - 1, 5);
		for (List<BigDecimal[]> ranges : tables.values()) {
			info.put(ranges.size() - 1, 4);
			for (BigDecimal[] r : ranges) {
				decimal(info, r[2]);
				decimal(info, r[0]);
				if (r[1] == null)
					info.put(0, 4).put(1023, 10);
				else
					decimal(info, r[1]);
			}
		}
		info.put(1, 1);
		// work times: one session shared by every market
		info.put(8, 4).put(0, 2).put(session[0], 11).put(session[1], 11).put(1200, 11).put(ids.get(0), 8).put(ids.size() > 1);
		last = ids.get(0);
		for (int k = 1; k < ids.size(); k++) {
			info.putSized(ids.get(k) - last, 2, 3, 5, 8).put(k + 1 < ids.size());
			last = ids.get(k);
		}
		info.put(0, 1).put(0, 1);

		List<BitWriter> out = new ArrayList<>();
		out.add(info);
		out.add(new BitWriter().put(1, 4).put(0, 4).put(all.size(), 15).put(Sky.staticCode(day, d.staticCode), 30).put(0, 1));
		// names: one group per quote, with its type, special category, list order, name and country
		for (Item it : all) {
			BitWriter w = new BitWriter().put(1, 4).put(1, 4).put(it.type, 2).put(it.q.market, 8).putSized(it.q.id, 6, 8, 12, 15).put(0, 6);
			w.put(0, 2).put(0, 4).put(it.q.step, 3).put(it.q.code.length() - 1, 3).putChars(it.q.code);
			w.put(1, 1).put(3, 2).put(it.category, 4).put(it.order, 8).put(it.q.name.length() - 1, 4).putChars(it.q.name).put(it.country, 8);
			out.add(w.put(0, 1));
		}
		out.add(new BitWriter().put(9, 4).put(0, 4)); // data finished
		return out;
	}

	private static void decimal(BitWriter w, BigDecimal v) {
		if (v.signum() == 0) {
			w.put(0, 4).put(0, 10);
			return;
		}
		BigDecimal s = v.stripTrailingZeros();
		w.put(-s.scale(), 4).put(s.unscaledValue().intValue(), 10);
	}

	/**
	 * Reads a quotation request (reply id, 15 bits, clear, close type, then type blocks: type,
	 * flags for 4 and 5, 1 bit, count-1, items: RelativeID, id delta, 1 bit, a broadcast block)
	 * and answers main 7 with each quote's reference, deal and prices.
	 */
	private BitWriter quotation(MarketData d, DecodePacketValue in) {
		int reply = (int) in.GetValue(8) & 31;
		in.GetValue(15);
		boolean clear = in.GetValue(1) == 1;
		in.GetValue(1);
		slots[reply] = clear ? new int[128] : slots[lastReply].clone();
		lastReply = reply;
		List<int[]> groups = new ArrayList<>(); // type, flags, RelativeIDs
		long id = 1;
		boolean more;
		do {
			int type = (int) in.GetValue(4);
			int flags = type == 4 || type == 5 ? (int) in.GetValue(3) : 0;
			in.GetValue(1);
			int n = (int) in.GetValue(8) + 1;
			int[] g = new int[n + 2];
			g[0] = type;
			g[1] = flags;
			for (int i = 0; i < n; i++) {
				int rel = (int) in.GetValue(8) & 127;
				int sel = (int) in.GetValue(2);
				id = sel == 3 ? in.GetValue(15) : id + in.GetValue(new int[] { 6, 9, 12 }[sel]);
				in.GetValue(1);
				if (in.GetValue(1) == 0)
					in.GetValue(17);
				slots[reply][rel] = (int) id;
				g[i + 2] = rel;
			}
			groups.add(g);
			more = in.GetValue(1) == 1;
		} while (more);

		BitWriter w = new BitWriter().put(7, 4).put(reply, 8).put(1, 1);
		int minute = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
		for (int k = 0; k < groups.size(); k++) {
			int[] g = groups.get(k);
			w.put(g[0], 4).put(1, 1).put(g.length - 3, g[0] == 3 ? 4 : 8);
			for (int i = 2; i < g.length; i++) {
				Item it = item(d, slots[reply][g[i]]);
				w.put(g[i], g[0] == 3 ? 4 : 8);
				MarketData.Quote q = it.q;
				int ref = d.index(SID, q.step, q.ref);
				LocalDate day = LocalDate.now();
				w.put(1, 1).putSized(ref, 10, 12, 16, 26).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(0, 1);
				w.putSized(q.volume > 0 ? 1 : 0, 9, 11, 16, 20).put(minute, 11);
				int o = d.index(SID, q.step, q.open) - ref, h = d.index(SID, q.step, q.high) - ref;
				int l = d.index(SID, q.step, q.low) - ref, c = d.index(SID, q.step, q.close) - ref;
				if ((g[1] & 1) != 0)
					ohlc(w, q.id > 25, o, h, l, c);
				else {
					if (q.id > 25)
						w.put(2, 2);
					w.putSizedSigned(c, 6, 10, 16, 26);
				}
				w.put(0, 1).put(0, 1); // no volume, no bid/ask
			}
			w.put(k + 1 < groups.size());
		}
		return w;
	}

	private Item item(MarketData d, int id) {
		for (Item it : items(d))
			if (it.q.id == id)
				return it;
		throw new IllegalArgumentException("no ifquote " + id);
	}

	/**
	 * The OHLC form: a type naming which of the chained prices (low, then each next one at least
	 * a step higher) are open, high and close, the trade flag above id 25, the low as a signed
	 * offset from the reference, then the gaps of the chain.
	 */
	private static void ohlc(BitWriter w, boolean tradeFlag, int o, int h, int l, int c) {
		int type;
		List<Integer> chain = new ArrayList<>(List.of(l));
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
		w.put(type, 4);
		if (tradeFlag)
			w.put(2, 2);
		w.putSizedSigned(l, 6, 10, 16, 26);
		for (int i = 1; i < chain.size(); i++)
			w.putSized(chain.get(i) - chain.get(i - 1) - 1, 2, 4, 8, 20);
	}
}
