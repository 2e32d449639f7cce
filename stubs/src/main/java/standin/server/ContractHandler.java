// Stand-in for the contract-report service (sid 35) of the market-data server: once the link is up it
// tells the app the broker accounts bound to the app's account ("bound" lines of stubs/data/push.txt, as
// account replies, status 0), and after the broker reports (StandInServer.reportOrders, for tests) it
// sends each "report" line of a bound stock account as an order report (sub-option 3), as
// ContractServiceEncDecClient decodes them. The app's own requests are not answered.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContractHandler implements ServiceHandler {
	static final int SID = 35;
	private volatile boolean told, reporting;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) {
	}

	/**
	 * At the first tick of the link (the app asks nothing of this service when it connects), the
	 * account replies (main option 1, sub-option 1, status 0) of the bound accounts; at a later tick,
	 * once the broker reported, the reports (the app binds an account only after its reply).
	 */
	@Override
	public void onTick(Connection c) throws IOException {
		if (!told) {
			told = true;
			for (String[] b : lines(c, "bound"))
				c.send(SID, new BitWriter().put(1, 4).put(1, 4).putSized(Long.parseLong(b[1]), 5, 7, 10, 13)
						.put(0, 1).put(Long.parseLong(b[2]), 30).put(0, 3));
		} else if (reporting) {
			reporting = false;
			report(c);
		}
	}

	/** The broker reported: the reports go out at the next tick. */
	void reported() {
		reporting = true;
	}

	/**
	 * Each report of a bound account as one order report: the account, one stock, one record (the
	 * time, the order number, the report type, exchange 0, buy/sell, order kind and mode 0, the
	 * price as the stock's step index, the volume, today, the text).
	 */
	private void report(Connection c) throws IOException {
		String today = LocalDate.now().toString().replace("-", "");
		for (String[] b : lines(c, "bound"))
			for (String[] r : lines(c, "report")) {
				if (!r[1].equals(b[2]))
					continue;
				MarketData.Quote q = c.data().stocks.stream().filter(s -> s.code.equals(r[3])).findFirst().orElseThrow();
				String no = r[7], text = r[9];
				BitWriter w = new BitWriter().put(1, 4).put(3, 4).put(0, 5).putSized(Long.parseLong(b[1]), 5, 7, 10, 13)
						.putSized(Long.parseLong(b[2]), 6, 10, 16, 30).put(0, 3).putSized(q.id, 6, 9, 12, 15)
						.putSized(0, 4, 8, 16, 32).put(0, 3)
						.putSized(Integer.parseInt(r[8].replace(":", "")), 2, 5, 8, 11)
						.put(digit(no.charAt(0)), 6).put(digit(no.charAt(1)), 6).put(no.length() - 5, 2)
						.putSized(Long.parseLong(no.substring(2)), 6, 8, 11, 24)
						.put(Long.parseLong(r[2]), 2).put(0, 2).put(Long.parseLong(r[4]), 1).put(0, 3).put(0, 3)
						.putSized(c.data().index(1, q.step, new BigDecimal(r[6])), 6, 10, 16, 26)
						.putSized(Long.parseLong(r[5]), 2, 6, 10, 24)
						.put(Long.parseLong(today), 26).put(text.length(), 8).putChars(text);
				c.send(SID, w);
			}
	}

	/** The order number's letters and digits as the app's 6-bit characters. */
	private static int digit(char ch) {
		return ch <= '9' ? ch - '0' : ch <= 'Z' ? ch - 'A' + 10 : ch - 'a' + 36;
	}

	/** The lines of push.txt that start with the word, split at blanks (the text after " | " as the last field). */
	private static List<String[]> lines(Connection c, String word) throws IOException {
		List<String[]> found = new ArrayList<>();
		for (String line : Files.readAllLines(c.data().file.resolveSibling("push.txt"), StandardCharsets.UTF_8))
			if (line.startsWith(word + " ")) {
				String[] t = line.split(" \\| ", 2);
				String[] f = t[0].split(" ");
				if (t.length > 1) {
					f = Arrays.copyOf(f, f.length + 1);
					f[f.length - 1] = t[1];
				}
				found.add(f);
			}
		return found;
	}
}
