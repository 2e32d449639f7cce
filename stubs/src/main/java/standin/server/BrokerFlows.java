// Stand-in for the fundamentals service's (sid 21) broker part of the market-data server: the
// broker table (request 0: the brokers with their branches, anew when the app's static code is
// older), the in/out data code, and the in/out answers (request 12, sub-types 0): a branch's stocks
// (2), a stock's branches (3) on the last weekday, ranked by net buying or net selling, and one
// stock's days at one branch (4), from stubs/data/basics.txt's broker and brokerday lines, as
// FundamentalServiceEncDecClient decodes them. A range of several days (5, 10, 20 or 30) sums each
// branch's last days that the file holds within it. The main force (5) of a stock is, each day, the
// net lots of its 15 branches that bought most and of the 15 that sold most, with its sums over the
// 5, 20 and 60 days that end on it.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class BrokerFlows {
	static final int TABLE = 0;
	/** The in/out reply types: the data code, a branch's stocks, a stock's branches, the days. */
	private static final int CODE = 0, FOR_STK = 2, FOR_BROKER = 3, DETAIL = 4, POWER = 5;

	/** The broker table: anew (sub-option 5, or 4 with an older code), else no change. */
	static void onTable(Connection c, DecodePacketValue in) throws IOException {
		int sub = (int) in.GetValue(4);
		if (sub == BrokerStatus.REQUEST || sub == BrokerStatus.VERSIONS) {
			BrokerStatus.onRequest(c, in, sub);
			return;
		}
		BasicsData d = BasicsData.get();
		if (sub != 5 && (sub != 4 || in.GetValue(20) == d.brokerStaticCode)) {
			c.send(FundamentalHandler.SID, new BitWriter().put(TABLE, 4).put(0, 1).put(0, 1).put(0, 13).put(0, 2));
			return;
		}
		BitWriter w = new BitWriter().put(TABLE, 4).put(1, 1).put(1, 1).put(d.brokerStaticCode, 20).put(0, 13);
		w.put(1, 2).put(3, 2).put(d.brokers.size() - 1, 13); // add the brokers
		for (String[] b : d.brokers) {
			code(w, b[1]);
			w.put(b[2].length() - 2, 2).putChars(b[2]);
			w.put(b.length - 3, 8);
			for (int i = 3; i < b.length; i++) {
				String[] branch = b[i].split(":");
				w.put(3, 2).put(Integer.parseInt(branch[0]), 13);
				code(w, branch[1]);
				if (branch[2].equals("-"))
					w.put(0, 1).put(0, 32);
				else
					w.put(branch[2].length() - 2, 1).putChars(branch[2]);
			}
			w.put(0, 8); // no futures branches
		}
		c.send(FundamentalHandler.SID, w.put(0, 2).put(0, 2).put(0, 3));
	}

	/** The in/out data code, which the app keeps its in/out answers under: the last weekday's date. */
	static BitWriter dataCode(LocalDate today) {
		LocalDate day = lastWeekday(today);
		return new BitWriter().put(12, 4).put(0, 4).put(CODE, 4).put(0, 2).put(date(day) * 100L, 32);
	}

	static void onInOut(Connection c, DecodePacketValue in, LocalDate today) throws IOException {
		int type = (int) in.GetValue(4);
		LocalDate day = lastWeekday(today);
		BitWriter w = new BitWriter().put(12, 4).put(0, 4).put(type, 4);
		List<String[]> rows = BasicsData.get().brokerDays;
		if (type == FOR_STK || type == FOR_BROKER) {
			int id = (int) in.GetValue(15), sortCol = (int) in.GetValue(2), range = (int) in.GetValue(3);
			if (range >= RANGE_DAYS.length)
				return;
			int days = RANGE_DAYS[range];
			List<String[]> found = new ArrayList<>();
			for (String[] r : rows)
				if (Integer.parseInt(r[type == FOR_STK ? 2 : 1]) == id && (sortCol == 2 ? sum(r, days)[0] + sum(r, days)[1] : net(sum(r, days), sortCol)) > 0)
					found.add(r);
			found.sort(Comparator.comparingLong(r -> -net(sum(r, days), sortCol)));
			found = found.subList(0, Math.min(found.size(), type == FOR_STK ? 31 : 15));
			LocalDate start = day;
			for (int i = 1; i < days; i++)
				start = lastWeekday(start.minusDays(1));
			w.put(id, 15).put(sortCol, 2).put(range, 3).put(start.getYear() - 2010, 6).put(start.getMonthValue(), 4).put(start.getDayOfMonth(), 5);
			if (range != 0) // the range's end
				w.put(day.getYear() - 2010, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
			w.put(found.size(), type == FOR_STK ? 5 : 4);
			for (String[] r : found)
				figures(w.put(Integer.parseInt(r[type == FOR_STK ? 1 : 2]), 15), sum(r, days));
		} else if (type == DETAIL) {
			int stock = (int) in.GetValue(15), branch = (int) in.GetValue(15);
			w.put(stock, 15).put(branch, 15);
			String[] row = null;
			for (String[] r : rows)
				if (Integer.parseInt(r[1]) == stock && Integer.parseInt(r[2]) == branch)
					row = r;
			int n = row == null ? 0 : Math.min(row.length - 3, 31);
			w.put(n, 5);
			LocalDate d = day;
			for (int i = 0; i < n; i++, d = lastWeekday(d.minusDays(1))) {
				w.put(d.getYear() - 2010, 6).put(d.getMonthValue(), 4).put(d.getDayOfMonth(), 5);
				figures(w, figures(row[row.length - 1 - i]));
			}
		} else if (type == POWER) {
			int stock = (int) in.GetValue(15);
			if (in.GetValue(1) == 0)
				in.GetValue(15); // the date the app holds days from: every day is sent again
			in.GetValue(8); // the periods asked
			List<long[]> nets = new ArrayList<>(); // each branch's nets, the last day first
			for (String[] r : rows)
				if (Integer.parseInt(r[1]) == stock) {
					long[] net = new long[r.length - 3];
					for (int i = 0; i < net.length; i++)
						net[i] = net(figures(r[r.length - 1 - i]), 0);
					nets.add(net);
				}
			int n = 0;
			for (long[] net : nets)
				n = Math.max(n, net.length);
			long[] power = new long[n];
			for (int i = 0; i < n; i++) {
				List<Long> branches = new ArrayList<>();
				for (long[] net : nets)
					if (i < net.length)
						branches.add(net[i]);
				branches.sort(null);
				for (int k = 0; k < branches.size(); k++)
					if (k < 15 && branches.get(k) < 0 || k >= branches.size() - 15 && branches.get(k) > 0)
						power[i] += branches.get(k);
			}
			w.put(stock, 15).put(0, 4).put(15, 4).put(Math.min(n, 63), 6);
			LocalDate d = day;
			for (int i = 0; i < Math.min(n, 63); i++, d = lastWeekday(d.minusDays(1))) {
				w.put(d.getYear() - 2010, 6).put(d.getMonthValue(), 4).put(d.getDayOfMonth(), 5);
				for (int days : new int[] { 1, 5, 20, 60 }) { // in lots (the unit bit: thousands of shares)
					long sum = 0;
					for (int k = i; k < Math.min(n, i + days); k++)
						sum += power[k];
					w.put(1, 1).putSizedSigned(sum, 10, 16, 24, 32);
				}
			}
		} else
			return;
		c.send(FundamentalHandler.SID, w);
	}

	/** The trading days of each range the app asks for: the day, then 5, 10, 20 and 30 days. */
	private static final int[] RANGE_DAYS = { 1, 5, 10, 20, 30 };

	/** A branch's figures summed over its last days (at most the given count) of the file. */
	private static long[] sum(String[] row, int days) {
		long[] total = new long[6];
		for (int i = Math.max(3, row.length - days); i < row.length; i++) {
			long[] day = figures(row[i]);
			for (int k = 0; k < total.length; k++)
				total[k] += day[k];
		}
		return total;
	}

	/** One day's lots bought and sold, their amounts in dollars (average price times shares), and the trades. */
	private static long[] figures(String day) {
		String[] f = day.split(":");
		long bought = Long.parseLong(f[0]), sold = Long.parseLong(f[1]);
		return new long[] { bought, sold, new java.math.BigDecimal(f[2]).multiply(java.math.BigDecimal.valueOf(bought * 1000)).longValue(),
				new java.math.BigDecimal(f[3]).multiply(java.math.BigDecimal.valueOf(sold * 1000)).longValue(), Long.parseLong(f[4]), Long.parseLong(f[5]) };
	}

	/** Lots bought less lots sold (sort column 0, and 2: 買賣超合計, which lists every branch that traded), or sold less bought (1). */
	private static long net(long[] figures, int sortCol) {
		long n = figures[0] - figures[1];
		return sortCol == 1 ? -n : n;
	}

	/** Shares bought and sold, their amounts in dollars (a byte count, then the bytes low first), the trades. */
	private static void figures(BitWriter w, long[] f) {
		w.put(3, 2).put(f[0] * 1000, 32).put(3, 2).put(f[1] * 1000, 32);
		for (long amount : new long[] { f[2], f[3] }) {
			int bytes = 0;
			while (bytes < 7 && amount >> (8 * bytes) != 0)
				bytes++;
			w.put(0, 1).put(bytes, 3);
			for (int i = 0; i < bytes; i++)
				w.put(amount >> (8 * i) & 0xFF, 8);
		}
		w.put(3, 2).put(f[4], 32).put(3, 2).put(f[5], 32);
	}

	/** An id of 6-bit characters (0-9, A-Z, a-z) after its length. */
	private static void code(BitWriter w, String id) {
		w.put(id.length(), 4);
		for (char ch : id.toCharArray())
			w.put(ch <= '9' ? ch - '0' : ch <= 'Z' ? ch - 'A' + 10 : ch - 'a' + 36, 6);
	}

	static LocalDate lastWeekday(LocalDate d) {
		while (d.getDayOfWeek().getValue() > 5)
			d = d.minusDays(1);
		return d;
	}

	static LocalDate nextWeekday(LocalDate d) {
		while (d.getDayOfWeek().getValue() > 5)
			d = d.plusDays(1);
		return d;
	}

	private static int date(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}
}
