// Stand-in for the K-line service of options (TEK 28, for sid 2): the calls and puts of the data
// file's "optseries" lines that an "optquote" line quotes, encoded as TekHandler says, each of
// its side (the option bit of the requests and answers).
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TekOptionHandler extends TekHandler {
	public TekOptionHandler() {
		super(28, 2);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		List<MarketData.Quote> quotes = new ArrayList<>();
		for (String[] s : d.lines.getOrDefault("optseries", List.of()))
			for (String[] o : d.lines.getOrDefault("optquote", List.of())) {
				BigDecimal tick = d.steps.get(2).get(Integer.parseInt(s[3])).get(0)[2];
				if (!o[1].equals(s[1]) || !o[2].equals(s[2]))
					continue;
				MarketData.Quote q = new MarketData.Quote();
				// the internal id: the series' first id plus the strike's steps from its first strike
				q.id = Integer.parseInt(s[4]) + new BigDecimal(o[3]).subtract(new BigDecimal(s[5])).divide(tick).intValue();
				q.option = o[4].equals("C") ? 0 : 1;
				for (String[] k : d.lines.getOrDefault("optcontract", List.of()))
					if (k[1].equals(o[1]))
						q.step = Integer.parseInt(k[7]);
				q.ref = new BigDecimal(o[5]);
				q.open = new BigDecimal(o[6]);
				q.high = new BigDecimal(o[7]);
				q.low = new BigDecimal(o[8]);
				q.close = new BigDecimal(o[9]);
				q.volume = Long.parseLong(o[10]);
				quotes.add(q);
			}
		return quotes;
	}
}
