// Stand-in for the financial data of the market-data server's fundamentals service (sid 21): the
// quarterly statements (request 9, sub-options 5 to 9: assets, liabilities and equity, income, cash
// flow, ratios), the long-term, China and other investments (company-data parts 0x14 to 0x16) and
// the five-forces analyses (parts 0x17 to 0x1b), from stubs/data/basics.txt's statement, investment
// and fiveforce lines, as FundamentalServiceEncDecClient decodes them. Quarters count back from the
// last one ended before this one; every period the file holds is sent.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

class Financials {
	static final int STATEMENTS = 9;

	/**
	 * Each field's layout in the replies: s or u (signed or not), then its widths behind a 2-bit
	 * selector (A,B,C,D) or a 1-bit flag (A/B); tN a text, its length less one in N bits; n* repeats.
	 */
	private static final String[] STATEMENT_LAYOUTS = {
		"u8/20 u8/24 u10/18 u10/18 u12/24 u10/24 u11/24 u13/24", // 5: assets
		"u9/20 u9/20 u11/24 u10/24 u12/24 s12/24 s13/24 u13/24", // 6: liabilities and equity
		"s12/24 s12/24 s10/26 s10/20 s9/18 s7/16 s9/18 s10/22", // 7: income
		"s9/22 u10/24 s9/21 s9/24 s8/17 4*s10/24 2*u10/19", // 8: cash flow
		"s14/24 s13/28 s13/32 s13/30 s11/32 u15/23 u14/24 u12/16 s8/12 s14/28" }; // 9: ratios
	/** The investments (parts 0x14 to 0x16): the count's flag and its two widths, then an entry's layout. */
	private static final String[][] INVESTMENT_LAYOUTS = {
		{ "6/9", "t6 s18,24,28,32 s15,22,27,32 u17,23,28,32 t4 u14,20,26,32 u10,12,14,32" },
		{ "6/8", "t5 s18,24,28,32 u10,12,14,32 s7,11,15,32" },
		{ "5/7", "t6 s11,18,25,32 s8,15,22,32 u14,20,26,32 u4,6,7,32" } };
	/** The five forces (parts 0x17 to 0x1b): a quarter's layout. */
	private static final String[] FORCE_LAYOUTS = {
		"6*s15,21,28,32 4*s8,15,24,32 s11,20,26,32",
		"s15,21,28,32 s18,24,30,32 s18,24,28,32 3*s15,21,28,32 s14,20,26,32 2*s11,18,25,32",
		"2*u15,21,27,32 u12,16,22,32 s15,21,28,32",
		"3*s15,21,28,32 s8,12,16,32 s8,14,20,32 s15,21,28,32 s16,24,30,32",
		"u14,22,28,32 s18,24,28,32" };

	/** A statements request (its op already read): the stock, then each sub-option with the app's data code. */
	static void onStatements(Connection c, DecodePacketValue in, LocalDate today) throws IOException {
		int id = FundamentalHandler.readId(in);
		int subs = (int) in.GetValue(3) + 1;
		for (int k = 0; k < subs; k++) {
			int sub = (int) in.GetValue(4);
			if (sub < 5 || sub > 9)
				return; // another sub-option: its layout is not read here
			in.GetValue(20); // the app's data code: the statement is sent whole again
			BitWriter w = FundamentalHandler.writeId(new BitWriter().put(STATEMENTS, 4), id);
			w.put(0, 4).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5).put(0, 3).put(sub, 4);
			List<String> quarters = values("statement", id, sub);
			if (quarters.isEmpty()) {
				c.send(FundamentalHandler.SID, w.put(0, 1));
				continue;
			}
			w.put(1, 1).put(dataCode(today), 20);
			YearMonth q = lastQuarter(today).minusMonths(3L * (quarters.size() - 1));
			for (int i = 0; i < quarters.size(); i++, q = q.plusMonths(3)) {
				if (i > 0)
					w.put(1, 1); // another quarter
				w.put(q.getYear() - 2000, 7).put(q.getMonthValue(), 4);
				fields(w, STATEMENT_LAYOUTS[sub - 5], quarters.get(i).split(":"));
			}
			c.send(FundamentalHandler.SID, w.put(0, 1));
		}
	}

	/** A company-data part from 0x14 on (its sub-option read): the status, the part when the file has it, the end. */
	static void onPart(Connection c, DecodePacketValue in, int sub, LocalDate today) throws IOException {
		int unit = sub >= 0x17 && sub <= 0x1b ? (int) in.GetValue(1) : 0;
		int id = (int) in.GetValue(15);
		BitWriter w = new BitWriter().put(12, 4).put(2, 4).put(sub, 8);
		YearMonth last = lastQuarter(today);
		List<String> entries;
		if (sub >= 0x14 && sub <= 0x16) {
			entries = values("investment", id, sub - 0x13);
			String[] count = INVESTMENT_LAYOUTS[sub - 0x14][0].split("/");
			int n = entries.size(), small = Integer.parseInt(count[0]);
			w.put(id, 15).put(n < 1 << small ? 0 : 1, 1).put(n, n < 1 << small ? small : Integer.parseInt(count[1]));
			w.put(today.getYear() - last.getYear(), 7).put(last.getMonthValue(), 4);
			for (String e : entries)
				fields(w, INVESTMENT_LAYOUTS[sub - 0x14][1], e.split(":"));
		} else if (sub >= 0x17 && sub <= 0x1b) {
			entries = values("fiveforce", id, (sub - 0x16) * 10 + unit);
			entries = entries.subList(Math.max(0, entries.size() - 15), entries.size());
			w.put(unit, 1).put(id, 15).put(entries.size(), 4);
			YearMonth q = last.minusMonths(3L * (entries.size() - 1));
			if (!entries.isEmpty())
				w.put(today.getYear() - q.getYear(), 7).put(q.getMonthValue(), 4);
			for (int i = 0; i < entries.size(); i++)
				fields(w.put(i == 0 ? 0 : 1, 2), FORCE_LAYOUTS[sub - 0x17], entries.get(i).split(":"));
		} else
			return; // another part: not in the file
		c.send(FundamentalHandler.SID, FundamentalHandler.companyStatus(today));
		if (!entries.isEmpty())
			c.send(FundamentalHandler.SID, w);
		c.send(FundamentalHandler.SID, new BitWriter().put(12, 4).put(2, 4).put(1, 8));
	}

	/** The entries of the stock's line of a kind and number, oldest first. */
	private static List<String> values(String kind, int id, int number) {
		for (String[] f : BasicsData.get().lines.getOrDefault(kind, List.of()))
			if (Integer.parseInt(f[1]) == id && Integer.parseInt(f[2]) == number)
				return List.of(f).subList(3, f.length);
		return List.of();
	}

	/** Writes the values by the layout; a number given as - is the missing value (the widest field, Integer.MIN_VALUE). */
	private static void fields(BitWriter w, String layout, String[] values) {
		int v = 0;
		for (String token : layout.split(" ")) {
			int times = token.contains("*") ? Integer.parseInt(token.substring(0, token.indexOf('*'))) : 1;
			String f = token.substring(token.indexOf('*') + 1);
			for (int t = 0; t < times; t++, v++) {
				if (f.charAt(0) == 't') {
					FundamentalHandler.text(w, values[v], Integer.parseInt(f.substring(1)));
					continue;
				}
				boolean signed = f.charAt(0) == 's', flag = f.contains("/");
				String[] widths = f.substring(1).split(flag ? "/" : ",");
				long value = values[v].equals("-") ? Integer.MIN_VALUE : Long.parseLong(values[v]);
				int sel = 0;
				while (sel < widths.length - 1 && !fits(value, Integer.parseInt(widths[sel]), signed))
					sel++;
				w.put(sel, flag ? 1 : 2).put(value, Integer.parseInt(widths[sel]));
			}
		}
	}

	private static boolean fits(long v, int bits, boolean signed) {
		return signed ? v >= -(1L << (bits - 1)) && v < 1L << (bits - 1) : v >= 0 && v < 1L << bits;
	}

	/** The month that ends the last quarter before this one. */
	static YearMonth lastQuarter(LocalDate today) {
		YearMonth m = YearMonth.from(today).minusMonths(3);
		return m.withMonth((m.getMonthValue() + 2) / 3 * 3);
	}

	private static int dataCode(LocalDate today) {
		return (today.getYear() % 100) * 10000 + today.getMonthValue() * 100 + today.getDayOfMonth();
	}
}
