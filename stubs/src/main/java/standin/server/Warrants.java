// Stand-in for the warrant data of the market-data server's fundamentals service (sid 21, request
// 12 with sub-types 1), which the warrant zone asks for: the warrants of the data file's
// "warrantterms" lines (the warrants themselves are its "warrant" lines, TW stocks of sid 1), sent
// as FundamentalServiceEncDecClient's warrant-service replies decode them: the data date, then the
// underlyings (2), the hot lists (4) of newly issued warrants, newest first, or of warrants
// expiring, soonest first, the warrants that pass the filter (5; their issuers are market.txt's warrantissuer lines),
// their figures (6) or a warrant's basic data (7); and the warrants of an underlying (base-data
// sub-option 11).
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
import java.util.TreeSet;

public class Warrants {
	static final int SUB_TYPES = 1;
	/** The base-data sub-option that asks for an underlying's warrants, and its reply's data code. */
	static final int BASE_ANALYSIS = 11, ANALYSIS_REPLY = 12;
	private static final int DATE = 0, UNDERLYINGS = 2, HOT = 4, FILTER = 5, FIGURES = 6, BASIC = 7;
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
		if (op == UNDERLYINGS)
			underlyings(c);
		if (op == FILTER)
			filter(c, in);
		if (op == FIGURES)
			figures(c, in);
		if (op != HOT)
			return;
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

	/** The data date: the session day. */
	private static void date(Connection c) throws IOException {
		LocalDate today = Sky.day(c.data().sessions.get(1));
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
		LocalDate today = Sky.day(d.sessions.get(1));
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

	/**
	 * The underlyings that have warrants, by id (the app's date, sent with the request, is not
	 * read: every answer is today's); the issuers' list that follows is empty, as no screen reads it.
	 */
	private static void underlyings(Connection c) throws IOException {
		TreeSet<Integer> ids = new TreeSet<>();
		for (String[] w : c.data().lines.getOrDefault("warrantterms", List.of()))
			ids.add(Integer.parseInt(w[2]));
		date(c);
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(UNDERLYINGS, 4).put(!ids.isEmpty());
		if (!ids.isEmpty())
			w.put(ids.size() - 1, 10);
		for (int id : ids)
			w.put(id, 15);
		c.send(FundamentalHandler.SID, w.put(0, 1));
	}

	/**
	 * The warrants that meet every condition of the filter request (0: any): the issuer
	 * (market.txt's warrantissuer lines), the underlying (1 all listed, 2 all OTC, else its id), then as the setup page's
	 * menus band them (WarrantFilterOptions): the exercise ratio, in or out of the money (at the
	 * money: the underlying's deal at the strike), the days left, the effective leverage, the
	 * distance to break-even and the bid-ask spread. The volatility, IV/HV and volume conditions,
	 * which no row of the setup page sets, are not read.
	 */
	private static void filter(Connection c, DecodePacketValue in) throws IOException {
		int sync = (int) in.GetValue(8), issuer = (int) in.GetValue(7), target = (int) in.GetValue(15);
		int[] band = new int[10]; // ratio, money, days, leverage, break-even, the four not read, spread
		for (int i = 0; i < band.length; i++)
			band[i] = (int) in.GetValue(3);
		MarketData d = c.data();
		List<Integer> found = new ArrayList<>();
		for (String[] f : d.lines.getOrDefault("warrantterms", List.of())) {
			double[] v = figures(d, f);
			MarketData.Quote u = quote(d.stocks, f[2]);
			if (v == null || issuer != 0 && issuer != issuer(d, f[1]))
				continue;
			if (target == 1 && u.market != 0 || target == 2 && u.market != 1 || target > 2 && target != u.id)
				continue;
			double money = v[1];
			int moneyBand = money > 0.2 ? 1 : money > 0.1 ? 2 : money > 0 ? 3 : money == 0 ? 4 : money >= -0.1 ? 5 : money >= -0.2 ? 6 : 7;
			int[] bands = { band(v[0], 0.1, 0.2, 0.5, 1), moneyBand, band(v[2], 30, 60, 90), band(v[3], 5, 10, 15),
					band(v[4] * 100, 5, 10, 20, 30, 40), 0, 0, 0, 0, band(v[5] * 100, 0.5, 1, 1.5, 2, 3) };
			boolean pass = true;
			for (int i = 0; i < band.length; i++)
				pass &= band[i] == 0 || bands[i] == 0 || band[i] == bands[i];
			if (pass)
				found.add(Integer.parseInt(f[1]));
		}
		date(c);
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(FILTER, 4).put(sync, 8).put(found.size(), 10);
		for (int id : found)
			w.put(id, 15);
		c.send(FundamentalHandler.SID, w);
	}

	/**
	 * The figures of the asked warrants (the lists' warrant columns): days left and since issue,
	 * the effective leverage in thousandths, the strike in hundredths, the issue and expiry dates,
	 * the underlying and the ratio in thousandths. Units outstanding and the order volume are not
	 * in the file, nor the three columns no list header names.
	 */
	private static void figures(Connection c, DecodePacketValue in) throws IOException {
		int count = (int) in.GetValue(10) + 1;
		MarketData d = c.data();
		List<BitWriter> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			String id = String.valueOf(in.GetValue(15));
			for (String[] f : d.lines.getOrDefault("warrantterms", List.of())) {
				double[] v = f[1].equals(id) ? figures(d, f) : null;
				if (v == null)
					continue;
				LocalDate issued = day(f[4]), expires = day(f[5]);
				BitWriter w = new BitWriter().put(Integer.parseInt(id), 15).put((long) v[2], 16).put(Math.max(0, ChronoUnit.DAYS.between(issued, LocalDate.now())), 16);
				w.put(1, 1).put(Math.round(v[3] * 1000) + 1, 32).put(0, 1).put(0, 14).put(0, 2).put(0, 8);
				w.putSized(new BigDecimal(f[8]).movePointRight(2).longValue(), 10, 16, 24, 32);
				for (LocalDate day : new LocalDate[] { issued, expires })
					w.put(day.getYear() - 2000, 7).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
				w.put(Integer.parseInt(f[2]), 15).put(1, 1).put(Math.round(v[0] * 1000), 32);
				rows.add(w.put(1, 1).put(NONE, 32).put(1, 1).put(NONE, 32).put(1, 1).put(NONE, 32));
			}
		}
		if (rows.isEmpty())
			return;
		date(c);
		BitWriter w = new BitWriter().put(12, 4).put(1, 4).put(FIGURES, 4).put(rows.size() - 1, 10);
		for (BitWriter r : rows)
			w.append(r);
		c.send(FundamentalHandler.SID, w);
	}

	/**
	 * A warrant's ratio, how far in the money it is (a fraction of the strike, below 0 out of
	 * the money), the days left, its effective leverage, the distance to break-even (a fraction of
	 * the underlying's deal) and its bid-ask spread (a fraction of the ask), from its terms and the
	 * day's deals of it and its underlying; null when either has no quote.
	 */
	private static double[] figures(MarketData d, String[] f) {
		MarketData.Quote w = quote(d.warrants, f[1]), u = quote(d.stocks, f[2]);
		if (w == null || u == null)
			return null;
		double ratio = Double.parseDouble(f[10]), strike = Double.parseDouble(f[8]);
		double s = u.close.doubleValue(), p = w.close.doubleValue();
		boolean call = f[3].equals("1") || f[3].equals("3");
		long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), day(f[5])));
		double leverage = delta(s, strike, days / 365.0, p / ratio, call) * s * ratio / p;
		double even = (call ? strike + p / ratio - s : s - strike + p / ratio) / s;
		double spread = w.ask.length == 0 || w.bid.length == 0 ? 0 : w.ask[0].subtract(w.bid[0]).doubleValue() / w.ask[0].doubleValue();
		return new double[] { ratio, (call ? s - strike : strike - s) / strike, days, leverage, even, spread };
	}

	private static MarketData.Quote quote(List<MarketData.Quote> quotes, String id) {
		for (MarketData.Quote q : quotes)
			if (q.id == Integer.parseInt(id))
				return q;
		return null;
	}

	/** The issuer of a warrant (the warrant zone's warrantissuer lines), 0 when none names it. */
	private static int issuer(MarketData d, String id) {
		for (String[] f : d.lines.getOrDefault("warrantissuer", List.of()))
			if (List.of(f[3].split(",")).contains(id))
				return Integer.parseInt(f[1]);
		return 0;
	}

	/** A menu's band of a value: 1 below the first bound, 2 below the second, ..., the last at or above the last bound. */
	private static int band(double v, double... bounds) {
		int i = 0;
		while (i < bounds.length && v >= bounds[i])
			i++;
		return i + 1;
	}

	/**
	 * The delta (its size) of an option on the underlying at s, from Black-Scholes (no rate) with
	 * the volatility implied by its price per share (bisection).
	 */
	private static double delta(double s, double strike, double years, double price, boolean call) {
		double low = 0.001, high = 5;
		for (int i = 0; i < 60; i++) {
			double mid = (low + high) / 2;
			if (blackScholes(s, strike, years, mid, call)[0] < price)
				low = mid;
			else
				high = mid;
		}
		return Math.abs(blackScholes(s, strike, years, low, call)[1]);
	}

	/** Price and delta of a European option. */
	private static double[] blackScholes(double s, double strike, double years, double vol, boolean call) {
		double t = Math.max(years, 1 / 365.0), d1 = (Math.log(s / strike) + vol * vol * t / 2) / (vol * Math.sqrt(t)), d2 = d1 - vol * Math.sqrt(t);
		return call ? new double[] { s * normal(d1) - strike * normal(d2), normal(d1) }
				: new double[] { strike * normal(-d2) - s * normal(-d1), normal(d1) - 1 };
	}

	/** The standard normal distribution (Abramowitz and Stegun 7.1.26). */
	private static double normal(double x) {
		double t = 1 / (1 + 0.3275911 * Math.abs(x) / Math.sqrt(2));
		double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429)))) * Math.exp(-x * x / 2);
		return x >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
	}
}
