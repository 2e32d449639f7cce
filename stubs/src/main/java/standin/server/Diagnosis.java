// Stand-in for the chip-health diagnosis of the market-data server's fundamentals service (sid 21,
// request 4), which the decision expert's 籌碼健診 asks for one stock: from the stock's diagnosis
// line of stubs/data/rank.txt (its rising and its falling trends: their kinds, ranks and periods)
// the synthesis (sub-option 3) and the trend of each kind (1), and from its diagnosischange line
// the change tab (2), as FundamentalServiceEncDecClient's trend replies decode them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

public class Diagnosis {
	static final int REQUEST = 4;
	private static final int TREND = 1, CHANGE = 2, SYNTHESIS = 3;

	/** One diagnosis request (its op already read): the sub-option, the app's data code, the stock. */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int sub = (int) in.GetValue(4);
		if (sub < TREND || sub > SYNTHESIS)
			return;
		in.GetValue(24); // the app's data code: the diagnosis is sent whole again
		int id = FundamentalHandler.readId(in);
		for (long[] row : Rankings.rows(c.data()).getOrDefault(sub == CHANGE ? "diagnosischange" : "diagnosis", List.of())) {
			if (row[0] != id)
				continue;
			LocalDate d = Sky.day(c.data().sessions.get(1));
			int code = ((d.getYear() % 100) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()) * 10;
			BitWriter w = FundamentalHandler.writeId(new BitWriter().put(REQUEST, 4).put(sub, 4).put(code, 24), id);
			if (sub == CHANGE) {
				// revenue, gross margin, net margin and EPS: rank, change and value; then the week's lots of the
				// foreign investors, investment trusts, dealers and main force, each when it has a rank
				int[][] widths = { { 0, 10, 13, 24 }, { 0, 14, 18, 28 }, { 0, 14, 18, 28 }, { 0, 6, 12, 24 } };
				for (int i = 0; i < 4; i++)
					w.putSized(row[1 + i * 3], 3, 7, 10, 16).putSizedSigned(row[3 + i * 3], 6, 10, 16, 24).putSizedSigned(row[2 + i * 3], widths[i]);
				for (int i = 13; i < 21; i += 2) {
					w.put(row[i] != 0);
					if (row[i] != 0)
						w.putSized(row[i], 3, 7, 10, 16).putSizedSigned(row[i + 1], 6, 10, 16, 24);
				}
			} else if (sub == TREND) {
				// each kind's rank and periods, the falling ones below 0; a kind without a trend has rank 0
				long[][] trend = new long[8][2];
				int k = 1;
				for (int group = 0; group < 2; group++)
					for (int i = (int) row[k++]; i > 0; i--, k += 3)
						trend[(int) row[k]] = new long[] { row[k + 1], group == 0 ? row[k + 2] : -row[k + 2] };
				for (int kind = 0; kind < 8; kind++)
					w.putSized(trend[kind][0], 3, 7, 10, 16).putSizedSigned(trend[kind][1], kind < 3 ? new int[] { 2, 4, 6, 10 } : new int[] { 3, 5, 7, 13 });
			} else {
				int k = 1;
				for (int group = 0; group < 2; group++) { // the rising trends, then the falling ones
					int n = (int) row[k++];
					w.put(n, 2);
					for (int i = 0; i < n; i++, k += 3)
						w.put(row[k], 4).putSized(row[k + 1], 3, 7, 10, 16).putSizedSigned(row[k + 2], 6, 10, 16, 24);
				}
			}
			c.send(FundamentalHandler.SID, w);
		}
	}
}
