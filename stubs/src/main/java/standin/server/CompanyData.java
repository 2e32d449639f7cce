// Stand-in for the company-data parts of the market-data server's fundamentals service (sid 21,
// request 12, sub-types 2) beside the profile: the holdings of directors, managers, major holders
// and corporate representatives (part 3), the directors' share transfers (4), their pledges (5),
// the custody (集保) weeks (6) and the share buybacks (7), from stubs/data/basics.txt's holder,
// transfer, pledge, custody and buyback lines (dates as days before today), each between the
// data's status and the end; and the base data's dividends by year (sub-option 13) and the last
// ex-rights and ex-dividend (sub-option 9), from its dividend and exright lines; as
// FundamentalServiceEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

class CompanyData {
	static final int SUPERVISORS = 3, TRANSFER = 4, PLEDGE = 5, CUSTODY = 6, BUYBACK = 7;
	/** The base-data sub-options of the dividends by year (and its reply's data code) and of the ex-rights. */
	static final int DIVIDENDS = 13, DIVIDENDS_REPLY = 14, EX_RIGHTS = 9;

	/**
	 * The dividends of the years from the asked one on (after the reply head): the first year, then
	 * each year's cash dividend, stock dividends from earnings and from capital reserve, and EPS.
	 */
	static BitWriter dividends(BitWriter w, int id, int from, LocalDate today) {
		List<String[]> lines = rows("dividend", id);
		if (lines.isEmpty())
			return w.put(0, 1);
		String[] f = lines.get(0);
		int first = Math.max(from, Integer.parseInt(f[0])), skip = first - Integer.parseInt(f[0]);
		int n = Math.max(0, f.length - 1 - skip);
		w.put(1, 1).put(today.getYear() - first, 7).put(n < 32 ? 0 : 1, 1).put(n, n < 32 ? 5 : 7);
		for (int i = 1 + skip; i < f.length; i++) {
			long[] v = java.util.Arrays.stream(f[i].split(":")).mapToLong(Long::parseLong).toArray();
			w.putSized(v[0], 6, 10, 14, 32).putSized(v[1], 6, 10, 14, 32).putSized(v[2], 6, 10, 14, 32).putSizedSigned(v[3], 9, 14, 20, 32);
		}
		return w;
	}

	/** The widths of the ex-rights amounts: a flag, then the short or the long one. */
	private static final int[][] AMOUNT_BITS = { { 14, 32 }, { 14, 19 }, { 14, 26 }, { 6, 18 }, { 13, 24 }, { 9, 14 }, { 16, 32 } };

	/**
	 * The last ex-rights and ex-dividend (after the reply head): a data code, the fields the line
	 * gives (eleven dates, then seven amounts), each date whole (years from 2000, month, day).
	 */
	static BitWriter exRights(BitWriter w, int id, LocalDate today) {
		List<String[]> lines = rows("exright", id);
		if (lines.isEmpty())
			return w.put(0, 1);
		String[] dates = lines.get(0)[0].split(":"), amounts = lines.get(0)[1].split(":");
		int used = 0;
		for (int i = 0; i < dates.length + amounts.length; i++)
			if (!(i < dates.length ? dates[i] : amounts[i - dates.length]).equals("-"))
				used |= 1 << i;
		w.put(1, 1).put((today.getYear() % 100) * 10000 + today.getMonthValue() * 100 + today.getDayOfMonth(), 20).put(used, 18);
		for (int i = 0; i < dates.length; i++) {
			if (dates[i].equals("-"))
				continue;
			LocalDate d = today.plusDays(Integer.parseInt(dates[i]));
			int packed = (d.getYear() - 2000) << 9 | d.getMonthValue() << 5 | d.getDayOfMonth();
			w.put(i == 0 ? packed : 3L << 16 | packed, i == 0 ? 16 : 18);
		}
		for (int i = 0; i < amounts.length; i++) {
			if (amounts[i].equals("-"))
				continue;
			long v = Long.parseLong(amounts[i]);
			boolean big = v >= 1L << AMOUNT_BITS[i][0];
			w.put(big ? 1 : 0, 1).put(v, AMOUNT_BITS[i][big ? 1 : 0]);
		}
		return w;
	}

	/** One part's request (the sub-option already read): the status, the part when the file has the stock, the end. */
	static void onRequest(Connection c, DecodePacketValue in, int sub, LocalDate today) throws IOException {
		if (sub > BUYBACK) {
			Financials.onPart(c, in, sub, today); // the investments and analyses
			return;
		}
		int id = (int) in.GetValue(15);
		BitWriter w = new BitWriter().put(12, 4).put(2, 4).put(sub, 8).put(id, 15);
		boolean found;
		if (sub == SUPERVISORS)
			found = supervisors(w, id, (int) in.GetValue(2), today);
		else if (sub == TRANSFER)
			found = transfers(w, rows("transfer", id), today);
		else if (sub == PLEDGE)
			found = pledges(w, rows("pledge", id), today);
		else if (sub == CUSTODY)
			found = custody(w, rows("custody", id), today);
		else if (sub == BUYBACK)
			found = buybacks(w, rows("buyback", id), today);
		else
			return; // another part: not in the file
		c.send(FundamentalHandler.SID, FundamentalHandler.companyStatus(today));
		if (found)
			c.send(FundamentalHandler.SID, w);
		c.send(FundamentalHandler.SID, new BitWriter().put(12, 4).put(2, 4).put(1, 8));
	}

	/** The stock's lines of a kind, their fields after the stock id. */
	private static List<String[]> rows(String kind, int id) {
		List<String[]> found = new ArrayList<>();
		for (String[] f : BasicsData.get().lines.getOrDefault(kind, List.of()))
			if (Integer.parseInt(f[1]) == id)
				found.add(java.util.Arrays.copyOfRange(f, 2, f.length));
		return found;
	}

	/** The holders of the asked kind: the data's month (the month before this one), then name, title, shares and holding each. */
	private static boolean supervisors(BitWriter w, int id, int duty, LocalDate today) {
		String[] line = null;
		for (String[] f : rows("holder", id))
			if (Integer.parseInt(f[0]) == duty)
				line = f;
		if (line == null)
			return false;
		YearMonth month = YearMonth.from(today).minusMonths(1);
		w.put(duty, 2).put(month.getYear() - 2014, 7).put(month.getMonthValue(), 4);
		int n = line.length - 1;
		w.put(n < 32 ? 0 : 1, 1).put(n, n < 32 ? 5 : 9);
		for (int i = 1; i < line.length; i++) {
			String[] p = line[i].split(":");
			FundamentalHandler.text(w, p[0], 5);
			FundamentalHandler.text(w, p[1], 5);
			long qty = Long.parseLong(p[2]), pct = Long.parseLong(p[3]);
			w.put(qty < 1 << 16 ? 0 : 1, 1).put(qty, qty < 1 << 16 ? 16 : 26);
			w.put(pct < 1 << 10 ? 0 : 1, 1).put(pct, pct < 1 << 10 ? 10 : 14);
		}
		return true;
	}

	/** The transfers, oldest first: the first one's date, then each one's day gap, the people and the shares. */
	private static boolean transfers(BitWriter w, List<String[]> lines, LocalDate today) {
		List<String> all = entries(lines);
		if (all.isEmpty())
			return false;
		LocalDate first = today.minusDays(Integer.parseInt(all.get(0).split(":")[0]));
		date(w, first, today).putSized(all.size(), 5, 7, 9, 11);
		LocalDate prev = first;
		for (String e : all) {
			String[] p = e.split(":");
			LocalDate d = today.minusDays(Integer.parseInt(p[0]));
			w.putSized(d.toEpochDay() - prev.toEpochDay(), 6, 8, 10, 12);
			prev = d;
			FundamentalHandler.text(w, p[1], 4);
			FundamentalHandler.text(w, p[2], 6);
			FundamentalHandler.text(w, p[3], 6);
			w.putSized(Long.parseLong(p[4]), 12, 16, 22, 32).putSized(Long.parseLong(p[5]), 12, 16, 22, 32);
			w.put(0, 2); // no date of use
			w.putSized(Long.parseLong(p[6]), 10, 14, 22, 32);
		}
		return true;
	}

	/** The pledges, oldest first: the first one's date, then each one's day gap, the shares and the people. */
	private static boolean pledges(BitWriter w, List<String[]> lines, LocalDate today) {
		List<String> all = entries(lines);
		if (all.isEmpty())
			return false;
		LocalDate first = today.minusDays(Integer.parseInt(all.get(0).split(":")[0]));
		date(w, first, today).put(all.size() < 32 ? 0 : 1, 1).put(all.size(), all.size() < 32 ? 5 : 8);
		LocalDate prev = first;
		for (String e : all) {
			String[] p = e.split(":");
			LocalDate d = today.minusDays(Integer.parseInt(p[0]));
			long gap = d.toEpochDay() - prev.toEpochDay();
			w.put(gap < 64 ? 0 : 1, 1).put(gap, gap < 64 ? 6 : 10);
			prev = d;
			w.putSized(Long.parseLong(p[4]), 12, 18, 24, 32).putSized(Long.parseLong(p[5]), 10, 16, 22, 32);
			w.putSized(Long.parseLong(p[6]), 10, 16, 22, 32).putSized(Long.parseLong(p[7]), 12, 18, 24, 32);
			FundamentalHandler.text(w, p[1], 4);
			FundamentalHandler.text(w, p[2], 5);
			FundamentalHandler.text(w, p[3], 5);
		}
		return true;
	}

	/**
	 * The custody weeks after the file's first (which only gives the changes their base), oldest
	 * first: lots in custody, their change, the close, lots outstanding, custody to outstanding,
	 * the change's rate, lots pledged, their change, pledged to custody and to outstanding (rates
	 * in hundredths of a percent).
	 */
	private static boolean custody(BitWriter w, List<String[]> lines, LocalDate today) {
		List<String> all = entries(lines);
		if (all.size() < 2)
			return false;
		LocalDate first = today.minusDays(Integer.parseInt(all.get(1).split(":")[0]));
		date(w, first, today);
		int n = all.size() - 1;
		w.put(n < 16 ? 0 : 1, 1).put(n, n < 16 ? 4 : 6);
		LocalDate prev = first;
		for (int i = 1; i < all.size(); i++) {
			long[] p = java.util.Arrays.stream(all.get(i).split(":")).mapToLong(Long::parseLong).toArray();
			long[] q = java.util.Arrays.stream(all.get(i - 1).split(":")).mapToLong(Long::parseLong).toArray();
			LocalDate d = today.minusDays(p[0]);
			long gap = d.toEpochDay() - prev.toEpochDay();
			w.put(gap < 16 ? 0 : 1, 1).put(gap, gap < 16 ? 4 : 8);
			prev = d;
			long no = p[1], sno = p[3], bal = p[4];
			w.putSized(no, 18, 24, 28, 32).putSizedSigned(no - q[1], 8, 20, 26, 32).putSized(p[2], 12, 16, 22, 32);
			w.putSized(sno, 18, 24, 28, 32).putSized(no * 10000 / sno, 10, 14, 20, 32).putSizedSigned((no - q[1]) * 10000 / q[1], 6, 14, 20, 32);
			w.putSized(bal, 12, 18, 26, 32).putSizedSigned(bal - q[4], 8, 14, 24, 32);
			w.putSized(bal * 10000 / no, 8, 12, 18, 32).putSized(bal * 10000 / sno, 8, 12, 18, 32);
		}
		return true;
	}

	/**
	 * The buybacks, oldest first, every date whole: the board's resolution, the amount cap
	 * (thousands), the shares planned, the price range (hundredths), the period, the purpose, the
	 * shares bought, their share of those planned, their average price and their share of the
	 * issued shares (hundredths of a percent).
	 */
	private static boolean buybacks(BitWriter w, List<String[]> lines, LocalDate today) {
		List<String> all = entries(lines);
		if (all.isEmpty())
			return false;
		w.putSized(all.size(), 3, 6, 8, 11);
		date(w, today.minusDays(Integer.parseInt(all.get(0).split(":")[0])), today);
		for (String e : all) {
			String[] p = e.split(":");
			date(w.put(3, 2), today.minusDays(Integer.parseInt(p[0])), today);
			w.putSized(Long.parseLong(p[1]), 20, 24, 28, 32).putSized(Long.parseLong(p[2]), 12, 18, 24, 32);
			w.putSized(Long.parseLong(p[3]), 12, 14, 18, 32).putSized(Long.parseLong(p[4]), 12, 14, 18, 32);
			date(w.put(3, 2), today.minusDays(Integer.parseInt(p[5])), today);
			date(w.put(3, 2), today.minusDays(Integer.parseInt(p[6])), today);
			FundamentalHandler.text(w, p[7], 5);
			long bought = Long.parseLong(p[8]);
			w.putSized(bought, 12, 18, 24, 32).putSized(bought * 10000 / Long.parseLong(p[2]), 10, 12, 14, 32);
			w.putSized(Long.parseLong(p[9]), 12, 16, 20, 32).putSized(Long.parseLong(p[10]), 8, 12, 16, 32);
		}
		return true;
	}

	/** A line's entries (each <days ago>:...), oldest first. */
	private static List<String> entries(List<String[]> lines) {
		List<String> all = new ArrayList<>();
		for (String[] f : lines)
			all.addAll(List.of(f));
		return all;
	}

	/** A whole date: years before this one, the month, the day. */
	private static BitWriter date(BitWriter w, LocalDate d, LocalDate today) {
		return w.put(today.getYear() - d.getYear(), 7).put(d.getMonthValue(), 4).put(d.getDayOfMonth(), 5);
	}
}
