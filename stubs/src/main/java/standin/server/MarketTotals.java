// Stand-in for the fundamentals service's (sid 21) market totals of the market-data server: the
// ranking request's totals (request 3, sub-option 7) answered for the listed market and the OTC
// market, the margin and short-sale changes and the institutional figures dated the session day (Sky.day),
// from stubs/data/basics.txt's markettotal lines, as FundamentalServiceEncDecClient decodes them.
package standin.server;

import java.io.IOException;
import java.time.LocalDate;

class MarketTotals {
	static final int SUB = 7;

	static void send(Connection c) throws IOException {
		LocalDate day = Sky.day(c.data().sessions.get(1));
		for (String[] t : BasicsData.get().marketTotals) {
			int market = Integer.parseInt(t[1]);
			BitWriter w = new BitWriter().put(Rankings.REQUEST, 4).put(SUB, 4).put(Rankings.dataCode(day), 20).put(market, 1);
			for (int i = 0; i < 2; i++) // the margin and the institutional figures' dates
				w.put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
			for (int i = 2; i < t.length; i++) // changes and balances; net and total per institution
				for (String v : t[i].split(":"))
					w.put(Long.parseLong(v), 32);
			c.send(FundamentalHandler.SID, w.put(0, 1).put(0, 1));
		}
	}
}
