// Stand-in for the TW options service (sid 2) of the market-data server: the option contracts and
// their strike series from the data file's "optcontract" and "optseries" lines (session, market,
// step and category lines of service 2), sent as OptionServiceEncDecClient decodes them: the date
// push, and for the static-code request the static group (market, status, work time, market
// names, steps, contract names, category table), the series as commodities and the data end.
// Nothing goes to an account whose paid services are off.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptionHandler implements ServiceHandler {
	static final int SID = 2;

	@Override
	public void onConnect(Connection c) throws IOException {
		if (c.server().servicesOn())
			c.send(SID, new BitWriter().put(0, 4).append(dateTime(c.data())).put(0, 1));
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		if (in.GetValue(4) == 0) // the static code: the app asks for the data it lacks
			c.send(SID, sync(c.data()));
	}

	/** DATE_TIME: date and time from 2008, no trade date, the static code's day digits, trading status. */
	private static BitWriter dateTime(MarketData d) {
		LocalDate day = LocalDate.now();
		LocalTime t = LocalTime.now();
		int now = t.getHour() * 60 + t.getMinute();
		int[] s = d.sessions.get(SID);
		return new BitWriter().put(1, 4).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(t.getHour(), 5).put(t.getMinute(), 6).put(t.getSecond(), 6).put(0, 1).put(0, 2).put(d.staticCode, 8)
				.put(now < s[0] ? 0 : now <= s[1] ? 1 : 2, 2);
	}

	private List<BitWriter> sync(MarketData d) {
		LocalDate day = LocalDate.now();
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
		// status of each market: open and trade date today, trading
		int mask = 0;
		for (int m : markets.keySet())
			mask |= 1 << m;
		w.put(6, 4).put(mask, 8).put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5)
				.put(day.getYear() - 2008, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(1, 2).put(1, 1);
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
