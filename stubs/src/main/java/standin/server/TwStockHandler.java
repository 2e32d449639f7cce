// Stand-in for the TW stock service (sid 1) of the market-data server: serves the data file's
// stocks and indexes (names, quotes, pushes) and its warrant issuers as TwnRTStockEncDecClient
// decodes them; what it shares with the futures service is in SkyHandler.
package standin.server;

import java.util.ArrayList;
import java.util.List;

public class TwStockHandler extends SkyHandler {
	public TwStockHandler() {
		super(1, false);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		List<MarketData.Quote> all = new ArrayList<>(d.stocks);
		all.addAll(d.warrants);
		return all;
	}

	@Override
	List<BitWriter> records(Sky.Feed f) {
		return List.of();
	}

	/**
	 * Record 15's tables: the warrant issuers (sub 3: id, name) and each one's warrants (sub 4),
	 * from the data file's warrantissuer lines.
	 */
	@Override
	List<BitWriter> connectRecords(Sky.Feed f) {
		List<String[]> issuers = f.data.lines.getOrDefault("warrantissuer", List.of());
		List<BitWriter> out = new ArrayList<>();
		BitWriter table = new BitWriter().put(15, 4).put(3, 4).put(issuers.size(), 8);
		for (String[] l : issuers)
			table.put(Integer.parseInt(l[1]), 10).put(l[2].length(), 4).putChars(l[2]);
		out.add(table);
		for (String[] l : issuers) {
			String[] ids = l[3].split(",");
			BitWriter list = new BitWriter().put(15, 4).put(4, 4).put(Integer.parseInt(l[1]), 10).put(ids.length, 14);
			for (String id : ids)
				list.put(Integer.parseInt(id), 15);
			out.add(list);
		}
		return out;
	}

	/**
	 * Main 1 NAME_INFO, one message per run of quotes sharing market, category, step table and
	 * attrib: each id absolute, the code in 6-bit letters and digits, the name in UTF-16.
	 */
	@Override
	List<BitWriter> names(Sky.Feed f) {
		List<BitWriter> out = new ArrayList<>();
		List<MarketData.Quote> run = new ArrayList<>();
		for (MarketData.Quote q : f.quotes) {
			if (!run.isEmpty() && (q.market != run.get(0).market || q.category != run.get(0).category
					|| q.step != run.get(0).step || q.attrib != run.get(0).attrib || run.size() == 512)) {
				out.add(nameRun(f, run));
				run.clear();
			}
			run.add(q);
		}
		if (!run.isEmpty())
			out.add(nameRun(f, run));
		return out;
	}

	private static BitWriter nameRun(Sky.Feed f, List<MarketData.Quote> run) {
		MarketData.Quote first = run.get(0);
		BitWriter w = new BitWriter().put(1, 4).put(1, 4).put(1, 2).put(first.id, 15);
		w.put(f.market(first.market), 3).put(first.category, 10).put(first.step, 5).put(first.attrib, 4).put(run.size() - 1, 9);
		for (MarketData.Quote q : run) {
			Sky.code(w.put(0, 1).put(q.id, 15), q.code);
			w.put(q.name.length() - 1, 5).putChars(q.name);
			if (q.attrib == 2)
				w.put(0, 6);
			else
				w.put(0, 1).put(0, 1);
		}
		return w.put(0, 1);
	}
}
