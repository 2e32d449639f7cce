// Stand-in for the TW futures service (sid 6) of the market-data server: serves the data file's
// contracts and futures (contracts, names, quotes, pushes, the night session's group) as
// TwnRTFutureStockEncDecClient decodes them; what it shares with the stock service is in SkyHandler.
package standin.server;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TwFutureHandler extends SkyHandler {
	public TwFutureHandler() {
		super(6, true);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		return d.futures;
	}

	/** The night session's contract group (its contracts' after-hours group); the day contracts are group 0. */
	private static final int NIGHT = 1;

	/** The day a session opened last: for one past midnight, before its open, the day before; a weekday (a weekend opens none: Friday's). */
	static LocalDate opened(int[] session) {
		LocalTime t = LocalTime.now();
		return BrokerFlows.lastWeekday(session[1] < session[0] && t.getHour() * 60 + t.getMinute() < session[0] ? LocalDate.now().minusDays(1) : LocalDate.now());
	}

	/** The night line's session, null without one. */
	private static int[] night(MarketData d) {
		List<String[]> l = d.lines.getOrDefault("night", List.of());
		return l.isEmpty() ? null : new int[] { minute(l.get(0)[2]), minute(l.get(0)[3]) };
	}

	/** A date as the group records carry it: year less 2010 6, month 4, day 5. */
	private static BitWriter date(BitWriter w, LocalDate day) {
		return w.put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
	}

	/** First the night group's dates (newDay). */
	@Override
	public void onConnect(Connection c) throws IOException {
		int[] night = night(c.data());
		if (c.server().servicesOn() && night != null)
			newDay(c, NIGHT, opened(night));
		super.onConnect(c);
	}

	/**
	 * On connecting and at the night's open: main 6 FUTURE_GROUP (sub 2), the night group's dates, which the app dates its
	 * ticks and bars by: count 4, group 4, the day its session opened, a trade date flag 1 and the trade date, the weekday after.
	 */
	@Override
	void newDay(Connection c, int group, LocalDate opened) throws IOException {
		if (group == NIGHT)
			c.send(6, date(date(new BitWriter().put(6, 4).put(2, 4).put(1, 4).put(NIGHT, 4), opened).put(1, 1), BrokerFlows.nextWeekday(opened.plusDays(1))));
	}

	/** After the date (which drops the other groups): STATUS of the night group, its open date, 1 while open, else 2: closed. */
	@Override
	List<BitWriter> connectRecords(Sky.Feed f) {
		int[] night = night(f.data);
		if (night == null)
			return List.of();
		return List.of(Sky.status(NIGHT, opened(night), Sky.trading(night) ? 1 : 2));
	}

	/** The day futures' group 0 and the night group, its day the one its session opened last. */
	@Override
	Map<Integer, int[]> groups(Sky.Feed f) {
		int[] night = night(f.data);
		return night == null ? super.groups(f) : Map.of(0, f.session, NIGHT, night);
	}

	@Override
	LocalDate day(int group, int[] session) {
		return group == NIGHT ? opened(session) : super.day(group, session);
	}

	/**
	 * The contracts, the main contract categories (the 期貨 tab of the contract picker), and
	 * VIX_TIME: the app reloads a sync without one; the session gives its hours.
	 */
	@Override
	List<BitWriter> records(Sky.Feed f) {
		List<BitWriter> out = contracts(f.data.contracts, f.data.lines.getOrDefault("night", List.of()));
		out.add(mainContracts(f.data.lines.getOrDefault("maincontract", List.of())));
		out.add(new BitWriter().put(11, 4).put(f.session[0], 11).put(f.session[1], 11));
		return out;
	}

	/** MAIN_CONTRACT: count 6, then each main category's id 6 and name (2 to 17 characters, length less 2 in 4 bits). */
	private static BitWriter mainContracts(List<String[]> lines) {
		BitWriter w = new BitWriter().put(10, 4).put(lines.size(), 6);
		for (String[] l : lines)
			w.put(Integer.parseInt(l[1]), 6).put(l[2].length() - 2, 4).putChars(l[2]);
		return w;
	}

	/**
	 * CONTRACT_NAME records, one per run of consecutive contract indexes: code in 6-bit letters
	 * and digits, attrib, the followed stock's service and id, its (market, category), the name
	 * (2 to 9 characters), no own trading times; a contract of a night line is an after-hours
	 * session's (its group, NIGHT, and hours).
	 */
	private static List<BitWriter> contracts(List<MarketData.Contract> all, List<String[]> nights) {
		List<BitWriter> out = new ArrayList<>();
		int i = 0;
		while (i < all.size()) {
			int j = i + 1;
			while (j < all.size() && all.get(j).index == all.get(j - 1).index + 1)
				j++;
			BitWriter w = new BitWriter().put(4, 4).put(all.get(i).index, 10).put(j - i - 1, 10);
			for (int k = i; k < j; k++) {
				MarketData.Contract t = all.get(k);
				Sky.code(w.put(k > i), t.code);
				w.put(t.attrib, 2).put(t.spotService, 6).put(t.spotId, 15).put(1, 5).put(t.market, 3).put(t.category, 8);
				w.put(t.name.length() - 2, 3).putChars(t.name).put(0, 1);
				String[] night = null;
				for (String[] l : nights)
					if (Integer.parseInt(l[1]) == t.index)
						night = l;
				w.put(night != null);
				if (night != null)
					w.put(NIGHT, 4).put(1, 1).put(minute(night[2]), 11).put(minute(night[3]), 11);
			}
			out.add(w);
			i = j;
		}
		return out;
	}

	private static int minute(String hhmm) {
		return Integer.parseInt(hhmm) / 100 * 60 + Integer.parseInt(hhmm) % 100;
	}

	/**
	 * Main 1 NAME_INFO, futures: per market (2 bits), blocks of one step table listing contracts
	 * (absolute 10-bit index, category, 1 to 8 futures: absolute id, ext 0, year digit, month, and a spread's far
	 * month: ext 0, year digit, month).
	 */
	@Override
	List<BitWriter> names(Sky.Feed f) {
		List<Integer> markets = new ArrayList<>();
		for (MarketData.Quote q : f.quotes)
			if (!markets.contains(q.market))
				markets.add(q.market);
		BitWriter w = new BitWriter().put(1, 4).put(1, 4).put(1, 2).put(markets.size() - 1, 2).put(f.quotes.get(0).id, 15);
		for (int m : markets) {
			w.put(m, 2);
			List<List<MarketData.Quote>> blocks = new ArrayList<>();
			for (MarketData.Quote q : f.quotes) {
				if (q.market != m)
					continue;
				List<MarketData.Quote> last = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
				MarketData.Quote prev = last == null ? null : last.get(last.size() - 1);
				if (prev == null || prev.step != q.step || prev.contract != q.contract || last.size() == 8)
					blocks.add(last = new ArrayList<>());
				last.add(q);
			}
			for (int b = 0; b < blocks.size(); b++) {
				List<MarketData.Quote> block = blocks.get(b);
				MarketData.Quote first = block.get(0);
				// one contract per block: step, contract base, one contract, its futures
				w.put(first.step, 5).put(first.contract, 10).put(0, 9);
				w.put(1, 1).put(first.contract, 10).put(first.category, 10).put(block.size() - 1, 3);
				for (MarketData.Quote q : block) {
					w.put(0, 1).put(q.id, 15).put(0, 4).put(q.year % 10, 4).put(q.month, 4).put(q.farMonth > 0);
					if (q.farMonth > 0)
						w.put(0, 4).put(q.farYear % 10, 4).put(q.farMonth, 4);
				}
				w.put(b + 1 < blocks.size());
			}
		}
		return List.of(w);
	}
}
