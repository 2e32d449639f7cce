// Stand-in for the ranking lists of the market-data server's fundamentals service (sid 21, request
// 3): ranks the stocks of stubs/data/rank.txt (beside the market file) that lie in the asked market
// and category by the asked column and order, and answers each page of the list as
// FundamentalServiceEncDecClient's ranking replies decode them. Each row goes out as a page of its
// own (a reply of one row at its rank), which the app stores rank after rank; a page past the
// list's end gets the end-of-list reply.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rankings {
	static final int REQUEST = 3;
	/** The ranking lists: the request's sub-option, its line kind in the data file, and the width of its sort field in the request and the reply. */
	private static final int MARGIN = 1, LEGAL = 2, MONTH_INCOME = 3, YEAR_INCOME = 4, SEASON_INCOME = 5, MAIN_FORCE = 6, DIVIDEND = 8, PROFIT = 10;
	private static final Map<Integer, String> KINDS = Map.of(MARGIN, "margin", LEGAL, "legal", MONTH_INCOME, "revenue",
			YEAR_INCOME, "yearrevenue", SEASON_INCOME, "season", MAIN_FORCE, "mainforce", DIVIDEND, "dividend", PROFIT, "profit");
	private static final Map<Path, Map<String, List<long[]>>> files = new HashMap<>();

	/** One ranking request (its op already read): answers the page it asks for. */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int sub = (int) in.GetValue(4);
		in.GetValue(in.GetValue(1) == 1 ? 20 : 4); // the app's data code: the lists are sent whole again
		if (sub == MarketTotals.SUB) { // basics: the market totals
			MarketTotals.send(c);
			return;
		}
		String kind = KINDS.get(sub);
		if (kind == null)
			return; // a list the data file holds none of; its request layout is not read here
		int market = (int) in.GetValue(3);
		int category = market != 5 && market != 7 ? (int) in.GetValue(9) : 0;
		int startSel = (int) in.GetValue(2);
		int start = startSel == 0 ? 0 : (int) in.GetValue(startSel == 1 ? 5 : startSel == 2 ? 10 : 15);
		int count = (int) in.GetValue(5) + 1;
		int order = (int) in.GetValue(1);
		int field = (int) in.GetValue(sub == LEGAL ? 3 : sub == MAIN_FORCE ? 2 : 4);
		List<long[]> rows = new ArrayList<>();
		for (long[] row : rows(c.data()).getOrDefault(kind, List.of()))
			if (inFilter(c.data(), (int) row[0], market, category))
				rows.add(row);
		int col = column(sub, field);
		if (col >= 0) {
			Comparator<long[]> by = Comparator.comparingLong(r -> value(sub, r, col));
			rows.sort(order == 0 ? by.reversed() : by); // order 0 lists the largest first
		}
		LocalDate today = Sky.day(c.data().sessions.get(1));
		if (start >= rows.size()) // nothing on this page: the list's end
			c.send(FundamentalHandler.SID, new BitWriter().put(REQUEST, 4).put(0, 4).put(0, 2));
		for (int rank = start; rank < Math.min(start + count, rows.size()); rank++) {
			BitWriter w = new BitWriter().put(REQUEST, 4).put(sub, 4).put(dataCode(today), 20);
			row(FundamentalHandler.writeId(w, (int) rows.get(rank)[0]), sub, rows.get(rank), today);
			w.put(field, sub == LEGAL || sub == MAIN_FORCE ? 3 : 4).put(order, 1).put(market, 3);
			if (market != 7)
				w.put(category, 9);
			c.send(FundamentalHandler.SID, w.put(rank, 15).put(0, 5)); // no rows after this one
		}
	}

	/** Market 0 is every market, 1 and 2 the data file's TW markets 0 and 1; category 511 is every category. */
	static boolean inFilter(MarketData data, int id, int market, int category) {
		for (MarketData.Quote q : data.stocks)
			if (q.id == id)
				return (market == 0 || q.market == market - 1) && (category == 511 || q.category == category);
		return false;
	}

	/** The data column a sort field ranks by, or -1 for the period fields (every row has the same period). */
	static int column(int sub, int field) {
		switch (sub) {
		case MONTH_INCOME:
		case PROFIT:
			return field - 1;
		case YEAR_INCOME:
			return field - 5;
		case SEASON_INCOME:
			return field - 9;
		default:
			return field;
		}
	}

	/**
	 * A row's value in a column; the legal persons' column 3 is their total and the main force's
	 * column 2 its net buying, worked out from the others.
	 */
	static long value(int sub, long[] row, int col) {
		if (sub == LEGAL)
			return col < 3 ? row[1 + col] : col == 3 ? row[1] + row[2] + row[3] : row[col];
		if (sub == MAIN_FORCE && col == 2)
			return row[1] - row[2];
		return col + 1 < row.length ? row[1 + col] : 0;
	}

	static int dataCode(LocalDate d) {
		return (d.getYear() - 2000) * 8192 + d.getMonthValue() * 512 + d.getDayOfMonth() * 16 + 1;
	}

	/** One row as the reply's row 0 carries it (v is the stock id, then the data file's columns). */
	static void row(BitWriter w, int sub, long[] v, LocalDate today) {
		LocalDate month = today.minusMonths(1);
		LocalDate season = today.minusMonths(3);
		switch (sub) {
		case MARGIN:
			w.putSizedSigned(v[1], 4, 8, 24, 28).putSized(v[2], 4, 8, 11, 14).putSizedSigned(v[3], 4, 8, 24, 28)
					.putSized(v[4], 4, 8, 11, 14).putSized(v[5], 8, 16, 24, 28).putSized(v[6], 6, 12, 20, 28)
					.putSized(v[7], 6, 12, 20, 28).putSized(v[8], 4, 8, 11, 18).putSized(v[9], 8, 16, 24, 28);
			w.put(0, 2).put(0, 2).put(0, 5); // no marks
			break;
		case LEGAL:
			w.putSizedSigned(v[1], 10, 14, 20, 24).putSizedSigned(v[2], 10, 14, 20, 24).putSizedSigned(v[3], 10, 14, 20, 24)
					.putSizedSigned(v[1] + v[2] + v[3], 11, 15, 21, 25).putSized(v[4], 12, 20, 24, 30).putSized(v[5], 4, 7, 10, 14);
			break;
		case MONTH_INCOME:
			w.put(today.getYear() - month.getYear(), 4).put(month.getMonthValue(), 4);
			zeroSized(zeroSized(zeroSized(w, v[1], 10, 13, 24), v[2], 11, 14, 32), v[3], 11, 14, 32);
			break;
		case YEAR_INCOME:
			w.put(today.getYear() - month.getYear(), 4).put(month.getMonthValue(), 4);
			zeroSized(zeroSized(zeroSized(w, v[1], 10, 13, 24), v[2], 11, 14, 32), v[3], 11, 14, 17);
			break;
		case SEASON_INCOME:
			w.put(today.getYear() - season.getYear(), 4).put((season.getMonthValue() - 1) / 3, 2).put(1, 1); // growth in hundredths
			zeroSized(zeroSized(zeroSized(w, v[1], 6, 12, 32), v[2], 6, 12, 24), v[3], 6, 12, 24);
			break;
		case MAIN_FORCE:
			w.putSized(v[1], 6, 10, 14, 20).putSized(v[2], 6, 10, 14, 20).putSizedSigned(v[1] - v[2], 7, 11, 15, 21);
			break;
		case DIVIDEND:
			dividend(w, v, today);
			break;
		default: // PROFIT
			w.put(today.getYear() - season.getYear(), 4).put((season.getMonthValue() - 1) / 3, 2);
			int[][] widths = { { 14, 18, 28 }, { 14, 18, 28 }, { 14, 18, 28 }, { 11, 14, 20 }, { 11, 14, 20 }, { 8, 10, 18 }, { 14, 18, 22 }, { 11, 14, 16 } };
			for (int i = 0; i < widths.length; i++)
				zeroSized(w, v[1 + i], widths[i]);
		}
	}

	/** Selector 0 for a zero value, else 1 to 3 for the first width that holds it, signed. */
	static BitWriter zeroSized(BitWriter w, long v, int... widths) {
		if (v == 0)
			return w.put(0, 2);
		int sel = 0;
		while (sel < widths.length - 1 && (v >= (1L << (widths[sel] - 1)) || v < -(1L << (widths[sel] - 1))))
			sel++;
		return w.put(sel + 1, 2).put(v, widths[sel]);
	}

	/**
	 * The meeting date in full (year back from this one, month, day; 0/0 for none), then the other
	 * dates as days from it (from New Year's Day without one), then the amounts, each in its short
	 * or long width.
	 */
	static void dividend(BitWriter w, long[] v, LocalDate today) {
		LocalDate meeting = date(v[4], today);
		w.put(meeting == null ? 0 : today.getYear() - meeting.getYear(), 4);
		w.put(meeting == null ? 0 : meeting.getMonthValue(), 4).put(meeting == null ? 0 : meeting.getDayOfMonth(), 5);
		LocalDate base = meeting != null ? meeting : LocalDate.of(today.getYear(), 1, 1);
		for (int col : new int[] { 1, 5, 7, 8, 9 }) { // ex-rights, ex-dividend, last transfer, stop transfer, cash increase
			LocalDate d = date(v[col], today);
			if (d == null)
				w.put(0, 2);
			else
				zeroSizedDays(w, base.until(d, java.time.temporal.ChronoUnit.DAYS));
		}
		int[][] widths = { { 7, 15 }, { 7, 15 }, { 7, 15 }, { 13, 24 }, { 9, 14 }, { 16, 32 } };
		int[] cols = { 2, 3, 6, 11, 10, 12 }; // earnings and reserve stock dividends, cash dividend, price, rate, capital
		for (int i = 0; i < cols.length; i++) {
			boolean wide = v[cols[i]] >= (1L << widths[i][0]);
			w.put(wide ? 1 : 0, 1).put(v[cols[i]], widths[i][wide ? 1 : 0]);
		}
	}

	private static void zeroSizedDays(BitWriter w, long days) {
		int sel = days >= -16 && days < 16 ? 1 : days >= -256 && days < 256 ? 2 : 3;
		w.put(sel, 2).put(days, sel == 1 ? 5 : sel == 2 ? 9 : 13);
	}

	/** A date of the data file: this year's mmdd, 0 for none. */
	static LocalDate date(long mmdd, LocalDate today) {
		return mmdd == 0 ? null : LocalDate.of(today.getYear(), (int) (mmdd / 100), (int) (mmdd % 100));
	}

	/** The data file's ranking lines by kind: the stock id, then the columns (a date as mmdd, - for none). */
	static synchronized Map<String, List<long[]>> rows(MarketData data) {
		Path file = data.file.resolveSibling("rank.txt");
		return files.computeIfAbsent(file, f -> {
			Map<String, List<long[]>> kinds = new HashMap<>();
			try {
				for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
					String[] p = line.trim().split("\\s+");
					if (p[0].isEmpty() || p[0].startsWith("#"))
						continue;
					long[] row = new long[p.length - 1];
					for (int i = 1; i < p.length; i++)
						row[i - 1] = p[i].equals("-") ? 0 : Long.parseLong(p[i]);
					kinds.computeIfAbsent(p[0], k -> new ArrayList<>()).add(row);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return kinds;
		});
	}
}
