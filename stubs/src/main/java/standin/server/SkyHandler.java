// Stand-in for what the TW stock (sid 1) and TW futures (sid 6) services of the market-data server
// do alike: the on-connect push of date, time and sessions, the status pushes when a session's day or
// state turns, the sync on request 0, the limit rate (9), quotations, deal prices (400), the
// tick-time option (600) and the update pushes. Nothing
// goes to an account whose paid services are off.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class SkyHandler implements ServiceHandler {
	private final int sid;
	private final boolean futures;
	private Sky.Feed feed;
	/** Each status group's session day and status as this connection was told them last. */
	private final Map<Integer, List<Object>> told = new HashMap<>();

	SkyHandler(int sid, boolean futures) {
		this.sid = sid;
		this.futures = futures;
	}

	/** The data file's quotes of this service. */
	abstract List<MarketData.Quote> quotes(MarketData d);

	/** The STOCK_INFO records only this service sends in its sync. */
	abstract List<BitWriter> records(Sky.Feed f);

	/** The NAME_INFO messages of the sync. */
	abstract List<BitWriter> names(Sky.Feed f);

	/** The STOCK_INFO records this service sends on connecting, after the date and the sessions. */
	List<BitWriter> connectRecords(Sky.Feed f) {
		return List.of();
	}

	/** The groups whose status this service tells, each to its session: group 0, the service's. */
	Map<Integer, int[]> groups(Sky.Feed f) {
		return Map.of(0, f.session);
	}

	/** The day a group's status carries: its session day. */
	LocalDate day(int group, int[] session) {
		return Sky.day(session);
	}

	/** What the app gets before a group's new day, besides its status: nothing. */
	void newDay(Connection c, int group, LocalDate day) throws IOException {
	}

	/**
	 * The STATUS records of the groups whose session day or state moved since the app was told them: a new day's 0
	 * (the app clears its day and subscribes again; the quotes' day records start afresh, Sky.live), then 1 while the session trades, else 2.
	 */
	private List<BitWriter> statusChanges(Connection c, Sky.Feed f) throws IOException {
		List<BitWriter> out = new ArrayList<>();
		for (Map.Entry<Integer, int[]> g : groups(f).entrySet()) {
			LocalDate day = day(g.getKey(), g.getValue());
			int status = Sky.trading(g.getValue()) ? 1 : 2;
			List<Object> was = told.put(g.getKey(), List.of(day, status));
			if (was == null || was.equals(List.of(day, status)))
				continue;
			if (!was.get(0).equals(day)) {
				newDay(c, g.getKey(), day);
				out.add(Sky.status(g.getKey(), day, 0));
			}
			out.add(Sky.status(g.getKey(), day, status));
		}
		return out;
	}

	/** What this service sends after a quotation answer for the groups Sky.readQuotation returned. */
	List<BitWriter> afterQuotation(Sky.Feed f, List<int[]> groups) {
		return List.of();
	}

	/** The answer to a request of main 4 with another sub type, read after it; null for none. */
	BitWriter list(Sky.Feed f, int sub, DecodePacketValue in) {
		return null;
	}

	/**
	 * The answer to request 0, everything the app keeps of the market: market (delete all, count),
	 * market names, sessions, categories, step tables and this service's records, the names, and
	 * the data end with the counts the app checks.
	 */
	private List<BitWriter> sync(Sky.Feed f) {
		LocalDate day = Sky.day(f.session);
		List<BitWriter> records = new ArrayList<>();
		records.add(Sky.market(day, f.data.staticCode, true, f.quotes.size()));
		records.add(Sky.marketNames(f));
		records.add(Sky.workTime(f));
		records.addAll(Sky.categories(f));
		records.add(Sky.steps(f, day));
		records.addAll(records(f));
		List<BitWriter> out = new ArrayList<>();
		out.add(Sky.info(records));
		out.addAll(names(f));
		out.add(Sky.dataEnd(f.markets.size(), futures ? f.quotes.size() : 0, f.categories.size(), f.quotes.size()));
		return out;
	}

	private Sky.Feed feed(Connection c) {
		if (feed == null)
			feed = new Sky.Feed(c.data(), sid, quotes(c.data()));
		return feed;
	}

	/** The step index of a quote's latest deal, moved by the update pushes. */
	int deal(Connection c, MarketData.Quote q) {
		return feed(c).live(q).deal;
	}

	@Override
	public void onConnect(Connection c) throws IOException {
		if (!c.server().servicesOn())
			return; // an unpaid account gets no data
		List<BitWriter> records = new ArrayList<>(List.of(Sky.dateTime(feed(c), Sky.day(feed(c).session)), Sky.workTime(feed(c))));
		records.addAll(connectRecords(feed(c)));
		c.send(sid, Sky.info(records));
		told.clear();
		statusChanges(c, feed(c)); // what the app now knows
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		Sky.Feed f = feed(c);
		switch ((int) in.GetValue(4)) {
		case 0:
			if (in.GetValue(4) == 9) // limit rate
				c.send(sid, Sky.info(List.of(new BitWriter().put(9, 4).put(0, 1).put(c.data().limitPercent, 7))));
			else
				c.send(sid, sync(f));
			break;
		case 5:
			List<int[]> groups = Sky.readQuotation(f, in);
			List<BitWriter> answer = new ArrayList<>(List.of(Sky.quotation(f, groups, futures)));
			answer.addAll(afterQuotation(f, groups));
			c.send(sid, answer);
			f.pushing = true;
			break;
		case 4:
			int sub = (int) in.GetValue(4);
			if (sub == 1) {
				c.send(sid, Sky.dealPrices(f, Sky.readIds(in)));
				f.pushing = true;
			} else if (sub == 0) {
				f.pushing = false;
			} else if (sub == 4 && futures) {
				BitWriter vix = VixTicks.answer(f, in);
				if (vix != null)
					c.send(sid, vix);
			} else if (sub == 12 && !futures) {
				BitWriter sectors = SkyIndex.summary(f, in);
				if (sectors != null)
					c.send(sid, sectors);
			} else {
				BitWriter list = list(f, sub, in);
				if (list != null)
					c.send(sid, list);
			}
			break;
		case 2: // history ticks of a stock or a future (300, 200 in sid 6) or an index (700)
		case 7:
			c.send(sid, TwStockHistory.answer(f, in));
			break;
		case 6: // tick time: whether times carry seconds
			in.GetValue(4);
			f.seconds = in.GetValue(1) == 1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onTick(Connection c) throws IOException {
		if (feed == null)
			return;
		List<BitWriter> status = statusChanges(c, feed);
		if (!status.isEmpty())
			c.send(sid, Sky.info(status));
		Sky.push(c, sid, feed);
	}
}
