// Stand-in for the TW stock service (sid 1) of the market-data server: on connect the date, time
// and sessions; on request 0 the sync (market, market names, sessions, categories, step tables,
// names, data end); quotations (request 100), deal prices (400), the limit rate (9) and update
// pushes every few seconds, all from the data file's stocks and indexes, laid out as
// TwnRTStockEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class TwStockHandler implements ServiceHandler {
	static final int SID = 1;
	private Sky.Feed feed;

	private Sky.Feed feed(Connection c) {
		if (feed == null)
			feed = new Sky.Feed(c.data(), SID, c.data().stocks);
		return feed;
	}

	@Override
	public void onConnect(Connection c) throws IOException {
		if (!c.server().servicesOn())
			return; // an unpaid account gets no data
		c.send(SID, Sky.info(List.of(Sky.dateTime(feed(c), LocalDate.now()), Sky.workTime(feed(c)))));
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		Sky.Feed f = feed(c);
		switch ((int) in.GetValue(4)) {
		case 0:
			if (in.GetValue(4) == 9) // limit rate
				c.send(SID, Sky.info(List.of(new BitWriter().put(9, 4).put(0, 1).put(c.data().limitPercent, 7))));
			else
				c.send(SID, sync(f));
			break;
		case 5:
			List<int[]> groups = Sky.readQuotation(f, in);
			c.send(SID, Sky.quotation(f, groups, false));
			f.pushing = true;
			break;
		case 4:
			if (in.GetValue(4) == 1) {
				c.send(SID, Sky.dealPrices(f, Sky.readIds(in)));
				f.pushing = true;
			} else {
				f.pushing = false;
			}
			break;
		case 2: // history ticks of a stock (300) or an index (700)
		case 7:
			c.send(SID, TwStockHistory.answer(f, in));
			break;
		default:
			break;
		}
	}

	@Override
	public void onTick(Connection c) throws IOException {
		if (feed != null)
			Sky.push(c, SID, feed);
	}

	/** The answer to request 0: everything the app keeps of the market, then the counts. */
	private static List<BitWriter> sync(Sky.Feed f) {
		LocalDate day = LocalDate.now();
		List<BitWriter> records = new ArrayList<>();
		records.add(Sky.market(day, f.data.staticCode, true, f.quotes.size()));
		records.add(Sky.marketNames(f));
		records.add(Sky.workTime(f));
		records.addAll(Sky.categories(f));
		records.add(Sky.steps(f, day));
		List<BitWriter> out = new ArrayList<>();
		out.add(Sky.info(records));
		out.addAll(names(f));
		out.add(Sky.dataEnd(f.markets.size(), 0, f.categories.size(), f.quotes.size()));
		return out;
	}

	/**
	 * Main 1 NAME_INFO, one message per run of quotes sharing market, category, step table and
	 * attrib: each id absolute, the code in 6-bit letters and digits, the name in UTF-16.
	 */
	private static List<BitWriter> names(Sky.Feed f) {
		List<BitWriter> out = new ArrayList<>();
		List<MarketData.Quote> run = new ArrayList<>();
		for (MarketData.Quote q : f.quotes) {
			if (!run.isEmpty() && (q.market != run.get(0).market || q.category != run.get(0).category
					|| q.step != run.get(0).step || q.attrib != run.get(0).attrib || run.size() == 512)) {
				out.add(nameRun(run));
				run.clear();
			}
			run.add(q);
		}
		if (!run.isEmpty())
			out.add(nameRun(run));
		return out;
	}

	private static BitWriter nameRun(List<MarketData.Quote> run) {
		MarketData.Quote first = run.get(0);
		BitWriter w = new BitWriter().put(1, 4).put(1, 4).put(1, 2).put(first.id, 15);
		w.put(first.market, 3).put(first.category, 10).put(first.step, 5).put(first.attrib, 4).put(run.size() - 1, 9);
		for (MarketData.Quote q : run) {
			w.put(0, 1).put(q.id, 15).put(q.code.length(), 3);
			for (char ch : q.code.toCharArray())
				w.put(Character.isDigit(ch) ? 26 + ch - '0' : ch - 'A', 6);
			w.put(q.name.length() - 1, 5).putChars(q.name);
			if (q.attrib == 2)
				w.put(0, 6);
			else
				w.put(0, 1).put(0, 1);
		}
		return w.put(0, 1);
	}
}
