// Stand-in for the industry service's (sid 27) underwriting part of the market-data server: the
// petition-buy request (3) answered with the offering markets' names and the offerings (each TW
// stock's market, six dates, shares and price, the shares the public may apply for and the lead
// underwriter's branch), each half anew when the app's code differs, else unchanged, from
// stubs/data/basics.txt's petition lines, as IndustryLinkEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

class Petitions {
	static final int REQUEST = 3;

	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		in.GetValue(4); // the request's version
		long marketCode = in.GetValue(32), dataCode = in.GetValue(32);
		BasicsData d = BasicsData.get();
		BitWriter w = new BitWriter().put(REQUEST, 4).put(1, 4);
		if (marketCode == d.petitionMarketCode)
			w.put(0, 32);
		else {
			w.put(d.petitionMarketCode, 32).put(Integer.parseInt(d.petitionMarkets.get(0)[1]), 8).put(d.petitionMarkets.size() - 1, 4);
			for (String[] m : d.petitionMarkets) // consecutive ids
				w.put(m[2].length() - 1, 4).putChars(m[2]);
			w.put(0, 1);
		}
		c.send(IndustryHandler.SID, w);
		c.send(IndustryHandler.SID, dataCode == d.petitionDataCode ? new BitWriter().put(REQUEST, 4).put(2, 4).put(0, 32)
				: offerings(d.petitionDataCode, d.petitions, LocalDate.now()));
	}

	/** The offerings, by TW stock id written whole; the dates from the start, days from today, then each one's gap. */
	static BitWriter offerings(int code, List<String[]> rows, LocalDate today) {
		BitWriter w = new BitWriter().put(REQUEST, 4).put(2, 4).put(code, 32).put(0, 1).put(3, 2).put(0, 15).put(rows.size() - 1, 6);
		for (String[] p : rows) {
			w.put(3, 2).put(Integer.parseInt(p[1]), 15).put(1, 1).put(Integer.parseInt(p[2]), 8);
			LocalDate start = today.plusDays(Integer.parseInt(p[3]));
			w.put(start.getYear() - 2000, 8).put(start.getMonthValue(), 4).put(start.getDayOfMonth(), 5);
			for (String gap : p[4].split(":"))
				w.put(3, 2).put(Integer.parseInt(gap), 8);
			w.put(0, 1).put(3, 2).put(Long.parseLong(p[5]), 32); // shares offered
			w.put(0, 1).put(3, 2).put(new BigDecimal(p[6]).movePointRight(3).longValueExact(), 32); // price in thousandths
			w.put(1, 1).put(Long.parseLong(p[7]), 32).put(0, 2); // shares for the public; no rate
			w.put(Integer.parseInt(p[8]), 13);
		}
		return w.put(0, 1);
	}
}
