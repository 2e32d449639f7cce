// Stand-in for the TW futures service (sid 6) of the market-data server: on connect the date,
// time and sessions; on request 0 the sync (market, market names, sessions, categories, contracts,
// step tables, VIX hours, futures names, data end); quotations (request 500), deal prices (400), the limit
// rate (9), the tick-time option (600) and update pushes, all from the data file's contracts and
// futures, laid out as TwnRTFutureStockEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class TwFutureHandler implements ServiceHandler {
	static final int SID = 6;
	private Sky.Feed feed;

	private Sky.Feed feed(Connection c) {
		if (feed == null)
			feed = new Sky.Feed(c.data(), SID, c.data().futures);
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
			c.send(SID, Sky.quotation(f, groups, true));
			f.pushing = true;
			break;
		case 4:
			int sub = (int) in.GetValue(4);
			if (sub == 1) {
				c.send(SID, Sky.dealPrices(f, Sky.readIds(in)));
				f.pushing = true;
			} else if (sub == 0) {
				f.pushing = false;
			}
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
		if (feed != null)
			Sky.push(c, SID, feed);
	}

	private static List<BitWriter> sync(Sky.Feed f) {
		LocalDate day = LocalDate.now();
		List<BitWriter> records = new ArrayList<>();
		records.add(Sky.market(day, f.data.staticCode, true, f.quotes.size()));
		records.add(Sky.marketNames(f));
		records.add(Sky.workTime(f));
		records.addAll(Sky.categories(f));
		records.addAll(contracts(f.data.contracts));
		records.add(Sky.steps(f, day));
		// VIX_TIME: the app reloads a sync without one; the session gives its hours
		records.add(new BitWriter().put(11, 4).put(f.session[0], 11).put(f.session[1], 11));
		List<BitWriter> out = new ArrayList<>();
		out.add(Sky.info(records));
		out.add(names(f));
		out.add(Sky.dataEnd(f.markets.size(), f.quotes.size(), f.categories.size(), f.quotes.size()));
		return out;
	}

	/**
	 * CONTRACT_NAME records, one per run of consecutive contract indexes: code in 6-bit letters
	 * and digits, attrib, the followed stock's service and id, its (market, category), the name
	 * (2 to 9 characters), no own trading times, no after-hours session.
	 */
	private static List<BitWriter> contracts(List<MarketData.Contract> all) {
		List<BitWriter> out = new ArrayList<>();
		int i = 0;
		while (i < all.size()) {
			int j = i + 1;
			while (j < all.size() && all.get(j).index == all.get(j - 1).index + 1)
				j++;
			BitWriter w = new BitWriter().put(4, 4).put(all.get(i).index, 10).put(j - i - 1, 10);
			for (int k = i; k < j; k++) {
				MarketData.Contract t = all.get(k);
				w.put(k > i).put(t.code.length(), 3);
				for (char ch : t.code.toCharArray())
					w.put(Character.isDigit(ch) ? 26 + ch - '0' : ch - 'A', 6);
				w.put(t.attrib, 2).put(t.spotService, 6).put(t.spotId, 15).put(1, 5).put(t.market, 3).put(t.category, 8);
				w.put(t.name.length() - 2, 3).putChars(t.name).put(0, 1).put(0, 1);
			}
			out.add(w);
			i = j;
		}
		return out;
	}

	/**
	 * Main 1 NAME_INFO, futures: per market (2 bits), blocks of one step table listing contracts
	 * (absolute 10-bit index, category, 1 to 8 futures: absolute id, ext 0, year digit, month).
	 */
	private static BitWriter names(Sky.Feed f) {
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
				for (MarketData.Quote q : block)
					w.put(0, 1).put(q.id, 15).put(0, 4).put(q.year % 10, 4).put(q.month, 4).put(0, 1);
				w.put(b + 1 < blocks.size());
			}
		}
		return w;
	}
}
