// Stand-in for the trend rankings of the market-data server's fundamentals service (sid 21, request
// 7, sub-option 2), which the decision expert's trend ranking asks for: the trend lines of
// stubs/data/rank.txt for the asked formula, of the stocks in the asked markets, ranked by their
// periods, as FundamentalServiceEncDecClient's trend-industry reply decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Trends {
	static final int REQUEST = 7;
	private static final int RANKING = 2;
	/** The reply holds ten rows with their own periods (and ten more that repeat the tenth's). */
	private static final int ROWS = 10;

	/** One trend request (its op already read): answers the ranking of the asked formula. */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(4) != RANKING)
			return; // the industry list: not read here
		in.GetValue(24); // the app's data code: the ranking is sent whole again
		int sort = (int) in.GetValue(5);
		in.GetValue(1);
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		List<Integer> markets = new ArrayList<>();
		int market = 0;
		for (int i = 0; i < count; i++) {
			market = (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5) + (i == 0 ? 0 : market);
			int size = (int) in.GetValue(3);
			if (size != 7)
				in.GetValue(new int[] { 4, 8, 10, 14 }[size]);
			markets.add(market); // category 1024: the whole market
		}
		List<long[]> rows = new ArrayList<>();
		for (long[] row : Rankings.rows(c.data()).getOrDefault("trend", List.of()))
			for (int m : markets)
				if (row[0] == sort && Rankings.inFilter(c.data(), (int) row[1], m + 1, 511))
					rows.add(row);
		if (rows.isEmpty()) { // no result
			c.send(FundamentalHandler.SID, new BitWriter().put(REQUEST, 4).put(0, 4).put(0, 1));
			return;
		}
		rows.sort(Comparator.comparingLong((long[] r) -> r[2]).reversed()); // the periods only fall row after row
		LocalDate d = Sky.day(c.data().sessions.get(1));
		int code = ((d.getYear() % 100) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()) * 10;
		BitWriter w = new BitWriter().put(REQUEST, 4).put(RANKING, 4).put(code, 24).put(sort, 5);
		long[] pre = null;
		for (long[] row : rows.subList(0, Math.min(ROWS, rows.size()))) {
			FundamentalHandler.writeId(w, (int) row[1]);
			w.putSized(pre == null ? row[2] : pre[2] - row[2], 2, 3, 5, 9);
			w.putSizedSigned(pre == null ? row[3] : row[3] - pre[3], 10, 14, 20, 28);
			pre = row;
		}
		if (rows.size() < 20)
			FundamentalHandler.writeId(w, 1); // the list's end
		c.send(FundamentalHandler.SID, w);
	}
}
