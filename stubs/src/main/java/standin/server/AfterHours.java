// Stand-in for the futures and options after-hours data of the market-data server's fundamentals
// service (sid 21, request 11): the contract names, the institutional investors' trading and open
// interest, the large traders' positions, the put/call figures, the open interest by strike and
// the fear index's (VIX) days, from stubs/data/afterhours.txt (beside the market file), as
// FundamentalServiceEncDecClient's F/O replies decode them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterHours {
	static final int REQUEST = 11;
	private static final int NAMES = 0, LEGAL = 1, LARGE_TRADERS = 2, PUT_CALL = 3, STRIKES = 4, VIX_DAYS = 5;
	private static final long ABSENT = Integer.MIN_VALUE;
	private static final Map<Path, Map<String, List<String[]>>> files = new HashMap<>();

	/** One F/O request (its op already read): answers from the data file's lines of its kind. */
	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		Map<String, List<String[]>> lines = lines(c.data());
		LocalDate today = Sky.day(c.data().sessions.get(1)); // the session day: the last session's before the open
		int sub = (int) in.GetValue(4);
		if (sub == NAMES) {
			long code = in.GetValue(24);
			// what the data server tells a client that asks for the names first: today's F/O data,
			// every kind of it new
			c.send(FundamentalHandler.SID, new BitWriter().put(10, 4).put(0x0A, 4).put(today.getYear() - 2000, 7)
					.put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5).put(0x3FFF, 14));
			c.send(FundamentalHandler.SID, names(lines, code));
			return;
		}
		if (sub > VIX_DAYS)
			return; // a kind the data file holds none of; its request layout is not read here
		if (sub == VIX_DAYS) {
			int id = (int) in.GetValue(6);
			LocalDate start = LocalDate.of((int) in.GetValue(7) + 1980, (int) in.GetValue(4), (int) in.GetValue(5));
			boolean after = in.GetValue(1) == 1; // 0: the days up to the start, 1: the days after it
			List<long[]> all = rows(lines, "foptvix", id, new int[0], 1, today), days = new ArrayList<>();
			for (long[] d : all)
				if (after ? d[0] > start.toEpochDay() : d[0] <= start.toEpochDay())
					days.add(d);
			days = days.subList(Math.max(0, days.size() - 511), days.size());
			LocalDate first = days.isEmpty() ? start : LocalDate.ofEpochDay(days.get(0)[0]);
			BitWriter w = head(VIX_DAYS).put(id, 6).put(first.getYear() - 1980, 7).put(first.getMonthValue(), 4).put(first.getDayOfMonth(), 5)
					.put(days.size() < 256 ? 0 : 1, 1).put(days.size(), days.size() < 256 ? 8 : 9);
			if (!days.isEmpty()) { // the server's first day: the app drops older days it kept
				LocalDate oldest = LocalDate.ofEpochDay(all.get(0)[0]);
				w.put(oldest.getYear() - 1980, 7).put(oldest.getMonthValue(), 4).put(oldest.getDayOfMonth(), 5);
			}
			for (int i = 0; i < days.size(); i++) {
				long[] r = days.get(i), p = i > 0 ? days.get(i - 1) : null;
				long gap = p == null ? 0 : r[0] - p[0] - 1;
				w.put(gap < 16 ? 0 : 1, 1).put(gap, gap < 16 ? 4 : 8);
				delta(w, r[1], p == null ? ABSENT : p[1], 8, 12, 16);
			}
			c.send(FundamentalHandler.SID, w);
			return;
		}
		if (sub == STRIKES) {
			int id = (int) in.GetValue(6);
			int year = (int) in.GetValue(7), month = (int) in.GetValue(4);
			BitWriter w = head(STRIKES).put(id, 6).put(year, 7).put(month, 4).put(0, 2);
			List<long[]> rows = rows(lines, "foptstrike", id, new int[0], 5, today);
			w.put(rows.size(), 7);
			for (int i = 0; i < rows.size(); i++) {
				long[] r = rows.get(i), p = i > 0 ? rows.get(i - 1) : null;
				delta(w, r[1], p == null ? ABSENT : p[1], 10, 16, 32);
				delta(w, r[2], p == null ? ABSENT : p[2], 14, 18, 32);
				delta(w, r[3], p == null ? ABSENT : p[3], 14, 18, 32);
				signed(w, r[4], 12, 16, 32);
				signed(w, r[5], 12, 16, 32);
			}
			c.send(FundamentalHandler.SID, w);
			return;
		}
		int type = sub == LEGAL ? (int) in.GetValue(1) : sub == LARGE_TRADERS ? (int) in.GetValue(2) : 0;
		int fsiFlags = sub == LEGAL ? (int) in.GetValue(3) : 0;
		int id = (int) in.GetValue(6);
		LocalDate start = LocalDate.of((int) in.GetValue(7) + 1980, (int) in.GetValue(4), (int) in.GetValue(5));
		in.GetValue(sub == LEGAL ? 4 : 2); // the fields asked for: all of them are sent
		boolean after = in.GetValue(1) == 1; // 0: the days up to the start, 1: the days after it
		if (sub == LEGAL) {
			for (int fsi = 0; fsi < 3; fsi++)
				if ((fsiFlags & (1 << fsi)) != 0)
					send(c, sub, type, head(LEGAL).put(type, 1).put(1 << fsi, 3).put(id, 6), rows(lines, "foptlegal", id, new int[] { type, fsi }, 9, today), start, after, 0xF, 4);
		} else if (sub == LARGE_TRADERS) {
			send(c, sub, type, head(LARGE_TRADERS).put(type, 2).put(id, 6), rows(lines, "foptlarge", id, new int[] { type }, 6, today), start, after, 3, 2);
		} else if (sub == PUT_CALL) {
			send(c, sub, type, head(PUT_CALL).put(id, 6), rows(lines, "foptpc", id, new int[0], 4, today), start, after, 3, 2);
		}
	}

	private static BitWriter head(int sub) {
		return new BitWriter().put(REQUEST, 4).put(sub, 4);
	}

	/**
	 * A dated reply: the first day's date, the fields it carries, the days (each as the days
	 * skipped since the day before) with their values, each a change from the day before once
	 * there is one.
	 */
	private static void send(Connection c, int sub, int type, BitWriter w, List<long[]> days, LocalDate start, boolean after,
			int fields, int fieldBits) throws IOException {
		List<long[]> sent = new ArrayList<>();
		for (long[] d : days)
			if (after ? d[0] > start.toEpochDay() : d[0] <= start.toEpochDay())
				sent.add(d);
		if (sent.isEmpty())
			return;
		if (sent.size() > 31)
			sent = sent.subList(sent.size() - 31, sent.size());
		LocalDate first = LocalDate.ofEpochDay(sent.get(0)[0]);
		w.put(first.getYear() - 1980, 7).put(first.getMonthValue(), 4).put(first.getDayOfMonth(), 5).put(fields, fieldBits).put(sent.size(), 5);
		for (int i = 0; i < sent.size(); i++) {
			long[] r = sent.get(i), p = i > 0 ? sent.get(i - 1) : null;
			long gap = p == null ? 0 : r[0] - p[0] - 1;
			w.put(gap < 16 ? 0 : 1, 1).put(gap, gap < 16 ? 4 : 8);
			int values = r.length - 1;
			for (int k = 1; k <= values; k++) {
				long prev = p == null ? ABSENT : p[k];
				if (sub == LEGAL && k == 9 || sub == LARGE_TRADERS && k == 6)
					unsigned(w, r[k], 18, 24, 32); // the close, always in full
				else if (sub == LEGAL)
					delta(w, r[k], prev, k <= 4 ? new int[] { 10, 18, 32 } : new int[] { 18, 24, 32 });
				else if (sub == LARGE_TRADERS)
					delta(w, r[k], prev, type % 2 == 1 ? new int[] { 14, 20, 32 } : new int[] { 12, 18, 32 }); // options, futures
				else
					delta(w, r[k], prev, 16, 20, 32);
			}
		}
		c.send(FundamentalHandler.SID, w);
	}

	/** 0 for an absent value, else a 2-bit width choice and the value, a change from prev where prev is there. */
	static void delta(BitWriter w, long v, long prev, int... widths) {
		if (v == ABSENT)
			w.put(0, 2);
		else if (prev == ABSENT)
			unsigned(w, v, widths);
		else
			signed(w, v - prev, widths);
	}

	static void unsigned(BitWriter w, long v, int... widths) {
		int sel = 0;
		while (sel < widths.length - 1 && v >= (1L << widths[sel]))
			sel++;
		w.put(sel + 1, 2).put(v, widths[sel]);
	}

	static void signed(BitWriter w, long v, int... widths) {
		int sel = 0;
		while (sel < widths.length - 1 && (v >= (1L << (widths[sel] - 1)) || v < -(1L << (widths[sel] - 1))))
			sel++;
		w.put(sel + 1, 2).put(v, widths[sel]);
	}

	/** The name table, unless the app holds this version of it already. */
	private static BitWriter names(Map<String, List<String[]>> lines, long appCode) {
		BitWriter w = head(NAMES);
		int code = Integer.parseInt(lines.get("foptcode").get(0)[1]);
		if (code == appCode)
			return w.put(0, 1);
		List<String[]> names = lines.getOrDefault("foptname", List.of());
		w.put(1, 1).put(code, 24).put(names.size() < 16 ? 0 : 1, 1).put(names.size(), names.size() < 16 ? 4 : 6);
		for (String[] n : names) {
			w.put(Integer.parseInt(n[1]), 6).put(n[2].length(), 3);
			for (char ch : n[2].toCharArray())
				w.put(ch, 8);
			w.put(n[3].length(), 4).putChars(n[3]);
			int flags = Integer.parseInt(n[4]);
			w.put(flags < 256 ? 0 : 1, 1).put(flags, flags < 256 ? 8 : 14).put(Integer.parseInt(n[5]), 8);
		}
		return w;
	}

	/**
	 * The lines of a kind for a contract and the given keys (the columns after it), oldest first:
	 * the day first (the line's weekdays back from today, as an epoch day; none for the strike
	 * lines), then the line's values, - for absent.
	 */
	private static List<long[]> rows(Map<String, List<String[]>> lines, String kind, int id, int[] keys, int values, LocalDate today) {
		List<long[]> rows = new ArrayList<>();
		boolean dated = !kind.equals("foptstrike");
		for (String[] l : lines.getOrDefault(kind, List.of())) {
			boolean match = Integer.parseInt(l[1]) == id;
			for (int k = 0; k < keys.length; k++)
				match &= Integer.parseInt(l[2 + k]) == keys[k];
			if (!match)
				continue;
			int at = 2 + keys.length;
			long[] r = new long[values + 1];
			r[0] = dated ? weekdaysBack(today, Integer.parseInt(l[at++])).toEpochDay() : 0;
			for (int k = 1; k <= values; k++, at++)
				r[k] = l[at].equals("-") ? ABSENT : Long.parseLong(l[at]);
			rows.add(r);
		}
		rows.sort((a, b) -> Long.compare(a[0], b[0]));
		return rows;
	}

	static LocalDate weekdaysBack(LocalDate d, int n) {
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
			d = d.minus(1, ChronoUnit.DAYS);
		for (int i = 0; i < n; i++) {
			d = d.minus(1, ChronoUnit.DAYS);
			while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
				d = d.minus(1, ChronoUnit.DAYS);
		}
		return d;
	}

	/** The data file's lines by kind, split at blanks. */
	static Map<String, List<String[]>> lines(MarketData data) {
		return lines(data, "afterhours.txt");
	}

	/** A data file beside market.txt, its lines by kind, split at blanks (read once). */
	static synchronized Map<String, List<String[]>> lines(MarketData data, String name) {
		return files.computeIfAbsent(data.file.resolveSibling(name), f -> {
			Map<String, List<String[]>> kinds = new HashMap<>();
			try {
				for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
					String[] p = line.trim().split("\\s+");
					if (!p[0].isEmpty() && !p[0].startsWith("#"))
						kinds.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return kinds;
		});
	}
}
