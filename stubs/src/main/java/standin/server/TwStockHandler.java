// Stand-in for the TW stock service (sid 1) of the market-data server: serves the data file's
// stocks and indexes (names, quotes, pushes), its warrant issuers and the special quotes' lists and
// odd lots as TwnRTStockEncDecClient decodes them; what it shares with the futures service is in
// SkyHandler.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.math.BigDecimal;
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
		List<String[]> dayTrading = f.data.lines.getOrDefault("daytrading", List.of());
		BitWriter trading = new BitWriter().put(15, 4).put(2, 4).put(dayTrading.size(), 12);
		for (String[] l : dayTrading)
			trading.put(Integer.parseInt(l[1]), 15).put(Integer.parseInt(l[2]), 2);
		out.add(trading);
		return out;
	}

	/**
	 * Main 8 updates, command 15, of the answered quotes that have an oddlot line: the odd lots'
	 * deal as an offset from the board lot's (from the reference when it has none), the bid and
	 * ask as offsets from the odd-lot deal, the volume in shares.
	 */
	@Override
	List<BitWriter> afterQuotation(Sky.Feed f, List<int[]> groups) {
		List<BitWriter> out = new ArrayList<>();
		int reply = groups.get(0)[0];
		for (int k = 1; k < groups.size(); k++)
			for (int i = 2; i < groups.get(k).length; i++) {
				int rel = groups.get(k)[i];
				MarketData.Quote q = f.quote(f.slots[reply][rel]);
				if (q == null)
					continue;
				for (String[] l : f.data.lines.getOrDefault("oddlot", List.of()))
					if (Integer.parseInt(l[1]) == q.id) {
						Sky.Live live = f.live(q);
						int deal = f.index(q, new BigDecimal(l[2]));
						BitWriter w = new BitWriter().put(8, 4).put(rel, 8).put(15, 4);
						w.put(1, 1).putSizedSigned(deal - (!live.trades.isEmpty() ? live.deal : f.index(q, q.ref)), 6, 10, 16, 26);
						w.put(1, 1).putSizedSigned(f.index(q, new BigDecimal(l[4])) - deal, 6, 10, 16, 26);
						w.put(1, 1).putSizedSigned(f.index(q, new BigDecimal(l[5])) - deal, 6, 10, 16, 26);
						out.add(w.putSized(Long.parseLong(l[3]), 6, 10, 16, 32).put(0, 1));
					}
			}
		return out;
	}

	/**
	 * Main 6 lists of the special quotes: sub 6 the postponed opens and closes (request: open,
	 * close), sub 7 the warnings, sub 10 the IPOs (requests: a flag), from the data file's
	 * postpone, warning and ipo lines.
	 */
	@Override
	BitWriter list(Sky.Feed f, int sub, DecodePacketValue in) {
		List<String[]> lines;
		boolean open = false, close = false;
		if (sub == 6) {
			open = in.GetValue(1) == 1;
			close = in.GetValue(1) == 1;
			lines = new ArrayList<>();
			for (String[] l : f.data.lines.getOrDefault("postpone", List.of()))
				if (l[2].equals("1") ? open : close)
					lines.add(l);
		} else if (sub == 7 || sub == 10) {
			lines = in.GetValue(1) == 1 ? f.data.lines.getOrDefault(sub == 7 ? "warning" : "ipo", List.of()) : List.of();
		} else {
			return null;
		}
		BitWriter w = new BitWriter().put(6, 4).put(sub, 4).put(lines.size(), 10);
		for (String[] l : lines) {
			w.put(Integer.parseInt(l[1]), 15);
			if (sub == 6)
				w.put(Integer.parseInt(l[2]), 1).put(0, 1);
			else if (sub == 7)
				w.put(Integer.parseInt(l[2]), 10);
		}
		return w;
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
		warrantNames(f, out);
		return out;
	}

	/**
	 * Main 1 sub 5, the warrants' names: each warrant of a warrantterms line with its step table
	 * and its type as the app's warrant attrib (call 1, put 2, bull 5, bear 6), no deal unit.
	 */
	private static void warrantNames(Sky.Feed f, List<BitWriter> out) {
		List<BitWriter> rows = new ArrayList<>();
		for (MarketData.Quote q : f.data.warrants)
			for (String[] l : f.data.lines.getOrDefault("warrantterms", List.of()))
				if (q.id == Integer.parseInt(l[1]))
					rows.add(new BitWriter().put(q.id, 15).put(q.step, 5).put(new int[] { 0, 1, 2, 5, 6 }[Integer.parseInt(l[3])], 3)
							.put(0, 1).put(q.name.length() - 1, 5).putChars(q.name));
		if (rows.isEmpty())
			return;
		BitWriter w = new BitWriter().put(1, 4).put(5, 4).put(rows.size() - 1, 9);
		for (BitWriter r : rows)
			w.append(r);
		out.add(w);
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
