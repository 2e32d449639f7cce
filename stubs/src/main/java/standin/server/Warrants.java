// Stand-in for the warrant data of the market-data server's fundamentals service (sid 21, request
// 12 with sub-types 1), which the warrant zone asks for: the warrants of the data file's
// "warrantterms" lines (the warrants themselves are its "warrant" lines, TW stocks of sid 1), sent
// as FundamentalServiceEncDecClient's warrant-service replies decode them: the data date, then the
// hot lists (4) of newly issued warrants, newest first, or of warrants expiring, soonest first, or
// a warrant's basic data (7); and the warrants of an underlying (base-data sub-option 11).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Warrants {
	static final int SUB_TYPES = 1;
	/** The base-data sub-option that asks for an underlying's warrants, and its reply's data code. */
	static final int BASE_ANALYSIS = 11, ANALYSIS_REPLY = 12;
	private static final int DATE = 0, HOT = 4, BASIC = 7;
	/** A 32-bit field the data file has no value for: the app shows it as missing. */
	private static final long NONE = 0x80000000L;
	/** Hot lists: newly issued, expiring. */
	private static final int NEW = 0, EXPIRING = 1;

	/** One warrant-service request (its op and sub-types already read). */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int op = (int) in.GetValue(4);
		if (op == BASIC) {
			basic(c, (int) in.GetValue(15));
			return;
		}
		if (op != HOT)
			return; // the lists by target, the filter and the warrants' figures: not read here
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
		date(c);
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(HOT, 4).put(item, 4).put(range, 3)
				.put(found.size(), item == NEW || item == EXPIRING ? 11 : 6);
		for (String[] f : found)
			w.put(Integer.parseInt(f[1]), 15);
		c.send(FundamentalHandler.SID, w);
	}

	/** The data date: today. */
	private static void date(Connection c) throws IOException {
		LocalDate today = LocalDate.now();
		c.send(FundamentalHandler.SID, new BitWriter().put(12, 4).put(1, 4).put(DATE, 4)
				.put(today.getYear() - 2014, 7).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5));
	}

	/**
	 * A warrant's basic data from its warrantterms line: type, exercise style, underlying,
	 * settlement, the strike (the current one the same), units issued, issue price and ratio in
	 * thousandths, the years from issue to expiry in hundredths (WarrantInfoView shows them so)
	 * and the days left, then the issue, listing, expiry and last trading dates. Premium, bounds
	 * and units outstanding are not in the file.
	 */
	private static void basic(Connection c, int id) throws IOException {
		String[] f = null;
		for (String[] w : c.data().lines.getOrDefault("warrantterms", List.of()))
			if (Integer.parseInt(w[1]) == id)
				f = w;
		if (f == null)
			return;
		date(c);
		LocalDate issued = day(f[4]), expires = day(f[5]);
		long strike = new BigDecimal(f[8]).movePointRight(2).longValue();
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(BASIC, 4).put(id, 15)
				.put(Integer.parseInt(f[3]), 3).put(Integer.parseInt(f[6]), 2).put(Integer.parseInt(f[2]), 15).put(Integer.parseInt(f[7]), 3);
		w.put(1, 1).put(strike, 32).put(strike, 32).put(Long.parseLong(f[11]), 32)
				.put(new BigDecimal(f[9]).movePointRight(3).longValue(), 32).put(new BigDecimal(f[10]).movePointRight(3).longValue(), 32)
				.put(NONE, 32).put(NONE, 32).put(NONE, 32).put(NONE + 1, 32)
				.put(Math.round(ChronoUnit.DAYS.between(issued, expires) * 100 / 365.0), 32);
		w.put(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), expires)), 16);
		for (LocalDate d : new LocalDate[] { issued, day(f[12]), expires, day(f[13]) })
			w.put(d.getYear() - 2000, 7).put(d.getMonthValue(), 4).put(d.getDayOfMonth(), 5);
		c.send(FundamentalHandler.SID, w);
	}

	private static LocalDate day(String yyyymmdd) {
		return LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE);
	}

	/**
	 * The warrants of an underlying after the reply head (the app's data date, year back 4, month 4
	 * and day 5, is read and not used): today, the first id, the count, then per warrant (by id)
	 * its id step, call (0) or put (1), the ratio in ten-thousandths over ten, the strike in
	 * hundredths, the expiry in days from today and the deal in cents; fair price, delta and
	 * volatilities are not in the file.
	 */
	static BitWriter analysis(MarketData d, BitWriter head, DecodePacketValue in, int underlying) {
		in.GetValue(4);
		in.GetValue(4);
		in.GetValue(5);
		List<String[]> found = new ArrayList<>();
		for (String[] w : d.lines.getOrDefault("warrantterms", List.of()))
			if (Integer.parseInt(w[2]) == underlying)
				found.add(w);
		found.sort(Comparator.comparing((String[] w) -> Integer.parseInt(w[1])));
		LocalDate today = LocalDate.now();
		BitWriter w = head.put(0, 4).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5)
				.put(found.isEmpty() ? 0 : Integer.parseInt(found.get(0)[1]), 15).put(found.size(), 5);
		int last = found.isEmpty() ? 0 : Integer.parseInt(found.get(0)[1]);
		for (String[] f : found) {
			int id = Integer.parseInt(f[1]);
			w.putSized(id - last, 4, 6, 10, 15).put(f[3].equals("2") || f[3].equals("4"));
			last = id;
			w.put(1, 1).put(new BigDecimal(f[10]).movePointRight(3).longValue(), 16);
			w.putSized(new BigDecimal(f[8]).movePointRight(2).longValue(), 12, 14, 17, 32);
			w.put(1, 1).put(ChronoUnit.DAYS.between(today, day(f[5])), 12);
			BigDecimal close = null;
			for (MarketData.Quote q : d.warrants)
				if (q.id == id)
					close = q.close;
			w.putSized(close == null ? 0 : close.movePointRight(2).longValue(), 5, 8, 12, 20);
			w.put(0, 2).put(0, 1).put(0, 2).put(0, 2);
		}
		return w;
	}
}
