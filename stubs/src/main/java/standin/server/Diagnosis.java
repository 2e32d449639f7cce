// Stand-in for the chip-health diagnosis of the market-data server's fundamentals service (sid 21,
// request 4, sub-option 3), which the decision expert's 籌碼健診 asks for one stock: the stock's
// diagnosis line of stubs/data/rank.txt (its rising and its falling trends: their kinds, ranks and
// periods), as FundamentalServiceEncDecClient's trend-synthesis reply decodes it.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

public class Diagnosis {
	static final int REQUEST = 4;
	private static final int SYNTHESIS = 3;

	/** One diagnosis request (its op already read): the sub-option, the app's data code, the stock. */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(4) != SYNTHESIS)
			return; // the trend and change tabs: not read here
		in.GetValue(24); // the app's data code: the diagnosis is sent whole again
		int id = FundamentalHandler.readId(in);
		for (long[] row : Rankings.rows(c.data()).getOrDefault("diagnosis", List.of())) {
			if (row[0] != id)
				continue;
			LocalDate d = LocalDate.now();
			int code = ((d.getYear() % 100) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()) * 10;
			BitWriter w = FundamentalHandler.writeId(new BitWriter().put(REQUEST, 4).put(SYNTHESIS, 4).put(code, 24), id);
			int k = 1;
			for (int group = 0; group < 2; group++) { // the rising trends, then the falling ones
				int n = (int) row[k++];
				w.put(n, 2);
				for (int i = 0; i < n; i++, k += 3)
					w.put(row[k], 4).putSized(row[k + 1], 3, 7, 10, 16).putSizedSigned(row[k + 2], 6, 10, 16, 24);
			}
			c.send(FundamentalHandler.SID, w);
		}
	}
}
