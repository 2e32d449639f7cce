// Stand-in for the warrant data of the market-data server's fundamentals service (sid 21, request
// 12 with sub-types 1), which the warrant zone asks for: the warrants of the data file's
// "warrantterms" lines (the warrants themselves are its "warrant" lines, TW stocks of sid 1), sent
// as FundamentalServiceEncDecClient's warrant-service replies decode them: the data date, then the
// hot lists (4) of newly issued warrants, newest first, or of warrants expiring, soonest first.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Warrants {
	static final int SUB_TYPES = 1;
	private static final int DATE = 0, HOT = 4;
	/** Hot lists: newly issued, expiring. */
	private static final int NEW = 0, EXPIRING = 1;

	/** One warrant-service request (its op and sub-types already read). */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(4) != HOT)
			return; // the lists by target, the filter and the warrant details: not read here
		int item = (int) in.GetValue(4);
		int range = (int) in.GetValue(3); // 0 all, else the type: 1 call, 2 put, 3 bull, 4 bear
		List<String[]> found = new ArrayList<>();
		for (String[] w : c.data().lines.getOrDefault("warrantterms", List.of()))
			if (range == 0 || Integer.parseInt(w[3]) == range)
				found.add(w);
		if (item == NEW)
			found.sort(Comparator.comparing((String[] w) -> w[4]).reversed());
		else if (item == EXPIRING)
			found.sort(Comparator.comparing((String[] w) -> w[5]));
		else
			found.clear(); // the other lists come from the alarm service
		LocalDate today = LocalDate.now();
		c.send(FundamentalHandler.SID, new BitWriter().put(12, 4).put(1, 4).put(DATE, 4)
				.put(today.getYear() - 2014, 7).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5));
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(HOT, 4).put(item, 4).put(range, 3)
				.put(found.size(), item == NEW || item == EXPIRING ? 11 : 6);
		for (String[] f : found)
			w.put(Integer.parseInt(f[1]), 15);
		c.send(FundamentalHandler.SID, w);
	}
}
