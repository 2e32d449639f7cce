// Stand-in for the fund database of the market-data server's fund service (sid 40): the funds of
// stubs/data/funds.txt (classification, terms, holdings, net asset values) and what the service
// computes from them: the latest price with its returns (the change from the value at or before the
// period's start), the yearly standard deviation of the monthly returns over a year, the Sharpe ratio
// over the Bank of Taiwan's one-year rate (basics.txt), the rank and average among the funds of the
// same type, region and objective, and the filtered rankings. Its answers are laid out as
// FundEncDecClient's record decoders read them (option 1: sub-records 1 price, 2 history, 4 base
// information, 5 holdings, 7 ranking, 9 comparison). Reached from FundHandler.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Funds {
	/** The app's fund id width (FundEncDecClient.internalIDBits after a login without id sections). */
	static final int ID_BITS = 13;
	/** fundinfo's texts in FundStrMapping field order: currency 1, type 2, region 3, objective 4, zone 5, company 6, agent 7, manager 8. */
	private static final int TEXTS = 8;
	/** The return periods in days: 1M, 3M, 6M, 9M, 1Y, 2Y, 3Y, 5Y. */
	private static final int[] PERIODS = { 30, 91, 182, 273, 365, 730, 1095, 1826 };
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	/** One fund of funds.txt, with its figures as of its last value. */
	static class Fund {
		int id, area, launched, risk;
		String[] texts = new String[TEXTS];
		BigDecimal size, managementFee, custodyFee, salesFee, beta;
		String[] holdings = new String[0];
		final TreeMap<LocalDate, BigDecimal> navs = new TreeMap<>();
		/** Returns in % over PERIODS (null where no value lies that far back), standard deviation, Sharpe. */
		BigDecimal[] returns = new BigDecimal[PERIODS.length];
		BigDecimal std, sharpe;

		LocalDate last() {
			return navs.lastKey();
		}

		/** The day's data code: yyMMdd and a serial, as the pages show it (MM/dd). */
		int dataCode() {
			LocalDate d = last();
			return ((d.getYear() % 100) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()) * 100 + 1;
		}

		/** The value at or before a day, or null. */
		BigDecimal at(LocalDate day) {
			Map.Entry<LocalDate, BigDecimal> e = navs.floorEntry(day);
			return e == null ? null : e.getValue();
		}
	}

	/** The funds of the data file, their figures computed as of the session day (Sky.day), in id order. */
	static Map<Integer, Fund> funds(MarketData data) {
		Map<String, List<String[]>> lines = AfterHours.lines(data, "funds.txt");
		Map<Integer, Fund> funds = new TreeMap<>();
		LocalDate today = Sky.day(data.sessions.get(1));
		for (String[] f : lines.getOrDefault("fundinfo", List.of())) {
			Fund fund = new Fund();
			fund.id = Integer.parseInt(f[1]);
			fund.area = Integer.parseInt(f[2]);
			System.arraycopy(f, 3, fund.texts, 0, TEXTS);
			fund.launched = Integer.parseInt(f[11]);
			fund.size = new BigDecimal(f[12]);
			fund.managementFee = new BigDecimal(f[13]);
			fund.custodyFee = new BigDecimal(f[14]);
			fund.salesFee = new BigDecimal(f[15]);
			fund.beta = new BigDecimal(f[16]);
			for (String[] b : BasicsData.get().funds)
				if (Integer.parseInt(b[1]) == fund.id)
					fund.risk = Integer.parseInt(b[5]);
			funds.put(fund.id, fund);
		}
		for (String[] f : lines.getOrDefault("fundhold", List.of()))
			funds.get(Integer.parseInt(f[1])).holdings = java.util.Arrays.copyOfRange(f, 2, f.length);
		for (String[] f : lines.getOrDefault("fundnav", List.of())) {
			Fund fund = funds.get(Integer.parseInt(f[1]));
			LocalDate day = today.minusDays(Integer.parseInt(f[2]));
			for (int i = 4; i < f.length; i++, day = day.plusDays(Integer.parseInt(f[3])))
				fund.navs.put(day, new BigDecimal(f[i]));
		}
		BigDecimal riskFree = BasicsData.get().bktwRate;
		for (Fund fund : funds.values()) {
			BigDecimal last = fund.navs.lastEntry().getValue();
			for (int p = 0; p < PERIODS.length; p++) {
				BigDecimal base = fund.at(fund.last().minusDays(PERIODS[p]));
				fund.returns[p] = base == null ? null : percent(last, base);
			}
			// the monthly returns of the last year, their spread as a yearly figure
			double[] r = new double[12];
			double mean = 0;
			for (int m = 0; m < 12; m++) {
				r[m] = fund.at(fund.last().minusDays(30L * m)).doubleValue() / fund.at(fund.last().minusDays(30L * (m + 1))).doubleValue() - 1;
				mean += r[m] / 12;
			}
			double var = 0;
			for (double x : r)
				var += (x - mean) * (x - mean) / 11;
			fund.std = BigDecimal.valueOf(Math.sqrt(var * 12) * 100).setScale(2, RoundingMode.HALF_UP);
			fund.sharpe = fund.returns[4].subtract(riskFree).divide(fund.std, 2, RoundingMode.HALF_UP);
		}
		return funds;
	}

	private static BigDecimal percent(BigDecimal now, BigDecimal base) {
		return now.subtract(base).multiply(HUNDRED).divide(base, 2, RoundingMode.HALF_UP);
	}

	/** The text id of each fundinfo text: its field times 1000 and its place among the field's texts. */
	static Map<String, Integer> textIds(Map<Integer, Fund> funds) {
		Map<String, Integer> ids = new LinkedHashMap<>();
		for (int field = 1; field <= TEXTS; field++) {
			int n = 0;
			for (Fund f : funds.values()) {
				String key = field + ":" + f.texts[field - 1];
				if (!ids.containsKey(key))
					ids.put(key, field * 1000 + ++n);
			}
		}
		return ids;
	}

	static int textId(Map<String, Integer> ids, Fund f, int field) {
		return ids.get(field + ":" + f.texts[field - 1]);
	}

	/** A code as decodeCodeA reads it: a 2-bit width selector (5, 8, 11, 16 bits) and the code. */
	static BitWriter codeA(BitWriter w, int code) {
		return w.putSized(code, 5, 8, 11, 16);
	}

	/**
	 * The login's string mapping sections (8): per text its absolute id (15 bits), its field and
	 * its characters, at most 31 a section.
	 */
	static BitWriter strings(BitWriter w, Map<String, Integer> ids) {
		List<Map.Entry<String, Integer>> all = new ArrayList<>(ids.entrySet());
		for (int from = 0; from < all.size(); from += 31) {
			List<Map.Entry<String, Integer>> part = all.subList(from, Math.min(all.size(), from + 31));
			w.put(8, 4).put(part.size(), 5);
			for (Map.Entry<String, Integer> e : part) {
				String text = e.getKey().substring(e.getKey().indexOf(':') + 1);
				w.put(3, 2).put(e.getValue(), 15).put(Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf(':'))), 4);
				w.put(text.length() - 1, 6).putChars(text);
			}
		}
		return w;
	}

	/** A figure in hundredths with its width selector; a missing one as the decoder's no-value mark. */
	private static BitWriter scaled(BitWriter w, BigDecimal v, boolean signed, int... widths) {
		if (v == null)
			return w.put(3, 2).put(999999999, 32);
		long raw = v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
		return signed ? w.putSizedSigned(raw, widths) : w.putSized(raw, widths);
	}

	private static BitWriter date(BitWriter w, LocalDate d) {
		return w.put(d.getYear(), 12).put(d.getMonthValue(), 4).put(d.getDayOfMonth(), 5);
	}

	private static LocalDate date(int yyyymmdd) {
		return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
	}

	/** A fund id written whole (the 2-bit form 3 the decoders read first and accept later). */
	private static BitWriter id(BitWriter w, int id) {
		return w.put(3, 2).put(id, ID_BITS);
	}

	/**
	 * Request 1/1, the latest prices: data code 30, push 1, count-1 8, then ids (the first whole,
	 * later ones as 2-bit forms of 2, 4, 8 bit steps or whole). Sub-record 1: the data code, the
	 * count, per fund its day, net value, change, returns, risk figures and the returns' day.
	 */
	static BitWriter prices(Map<Integer, Fund> funds, DecodePacketValue in) {
		in.GetValue(30);
		in.GetValue(1);
		int n = (int) in.GetValue(8) + 1;
		List<Fund> asked = new ArrayList<>();
		int id = 0;
		for (int i = 0; i < n; i++) {
			int form = (int) in.GetValue(2);
			id = form == 3 ? (int) in.GetValue(ID_BITS) : id + (int) in.GetValue(new int[] { 2, 4, 8 }[form]);
			if (funds.containsKey(id))
				asked.add(funds.get(id));
		}
		BitWriter w = new BitWriter().put(1, 4);
		if (!asked.isEmpty()) {
			w.put(1, 4).put(asked.stream().mapToInt(Fund::dataCode).max().getAsInt(), 30).put(asked.size(), 8);
			for (Fund f : asked) {
				BigDecimal nav = f.navs.lastEntry().getValue(), prev = f.navs.lowerEntry(f.last()).getValue();
				BigDecimal[] r = f.returns;
				id(w, f.id);
				date(w, f.last());
				scaled(w, nav, false, 10, 12, 20, 32);
				scaled(w, nav.subtract(prev), true, 8, 10, 20, 32);
				for (BigDecimal v : new BigDecimal[] { r[1], r[4], r[6], r[7] })
					scaled(w, v, true, 9, 10, 14, 32);
				scaled(w, f.std, false, 9, 10, 14, 32);
				scaled(w, f.beta, true, 7, 9, 14, 32);
				for (BigDecimal v : new BigDecimal[] { r[0], r[2], r[3], r[5], f.sharpe })
					scaled(w, v, true, 9, 10, 14, 32);
				date(w, f.last());
				w.put(0, 2).put(0, 6); // no cost figure
			}
			w.put(0, 1);
		}
		return w.put(0, 4);
	}

	/**
	 * Request 1/2, a fund's net values: push 1, id, data type 2 (0: net values), a day (12, 4, 5)
	 * and 255 forward or -255 backward (9 bits): up to 255 values from that day on, or up to it.
	 * Sub-records 2 in runs whose years lie within three of the run's first, each value's day as
	 * 1 to 4 days after the one before (form 0) or written out (form 1, the year as a signed step).
	 */
	static BitWriter history(Map<Integer, Fund> funds, DecodePacketValue in) {
		in.GetValue(1);
		int id = (int) in.GetValue(ID_BITS);
		int type = (int) in.GetValue(2);
		LocalDate start = LocalDate.of((int) in.GetValue(12), (int) in.GetValue(4), (int) in.GetValue(5));
		boolean backward = in.GetValue(9, true) < 0;
		Fund f = funds.get(id);
		List<Map.Entry<LocalDate, BigDecimal>> values = new ArrayList<>();
		if (f != null && type == 0)
			values.addAll((backward ? f.navs.headMap(start, true) : f.navs.tailMap(start, true)).entrySet());
		values = backward ? values.subList(Math.max(0, values.size() - 255), values.size()) : values.subList(0, Math.min(255, values.size()));
		BitWriter w = new BitWriter().put(1, 4);
		if (values.isEmpty())
			w.put(2, 4).put(id, ID_BITS).put(0, 1).put(type, 2).put(start.getYear(), 12).put(start.getMonthValue(), 4).put(start.getDayOfMonth(), 5);
		for (int from = 0; from < values.size();) {
			LocalDate head = values.get(from).getKey();
			int to = from;
			while (to < values.size() && values.get(to).getKey().getYear() - head.getYear() <= 3)
				to++;
			w.put(2, 4).put(id, ID_BITS).put(1, 1).put(type, 2);
			date(w, head).put(to - from, 8);
			LocalDate prev = null;
			for (int i = from; i < to; i++) {
				LocalDate day = values.get(i).getKey();
				long gap = prev == null ? 1 : ChronoUnit.DAYS.between(prev, day);
				if (gap >= 1 && gap <= 4)
					w.put(0, 1).put(gap - 1, 2);
				else
					w.put(1, 1).put(day.getYear() - head.getYear(), 3).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5);
				scaled(w, values.get(i).getValue(), false, 10, 12, 20, 32);
				prev = day;
			}
			w.put(to < values.size());
			from = to;
		}
		return w.put(0, 4);
	}

	/** Requests 1/4 and 1/5 (data code 30, push 1, id): the fund asked. */
	private static Fund asked(Map<Integer, Fund> funds, DecodePacketValue in) {
		in.GetValue(30);
		in.GetValue(1);
		return funds.get((int) in.GetValue(ID_BITS));
	}

	/**
	 * Request 1/4, a fund's terms. Sub-record 4: id, data code, the agent's text id, the fees
	 * (management and sales in hundredths of a %, custody in thousandths, a 2-bit width selector of
	 * 6, 10, 12, 15 bits each; no redemption fee), the launch day, the size's day and the size.
	 */
	static BitWriter baseInfo(Map<Integer, Fund> funds, DecodePacketValue in) {
		Fund f = asked(funds, in);
		BitWriter w = new BitWriter().put(1, 4);
		if (f != null) {
			w.put(4, 4).put(f.id, ID_BITS).put(f.dataCode(), 30);
			codeA(w, textId(textIds(funds), f, 7));
			w.putSized(f.managementFee.movePointRight(2).intValueExact(), 6, 10, 12, 15);
			w.putSized(f.custodyFee.movePointRight(3).intValueExact(), 6, 10, 12, 15);
			w.put(0, 2).put(0, 6);
			w.putSized(f.salesFee.movePointRight(2).intValueExact(), 6, 10, 12, 15);
			date(w, date(f.launched));
			date(w, f.last());
			scaled(w, f.size, false, 9, 10, 14, 32);
		}
		return w.put(0, 4);
	}

	/** Request 1/5, a fund's largest holdings. Sub-record 5: id, data code, day, count, each name and its share in hundredths of a %. */
	static BitWriter holdings(Map<Integer, Fund> funds, DecodePacketValue in) {
		Fund f = asked(funds, in);
		BitWriter w = new BitWriter().put(1, 4);
		if (f != null) {
			date(w.put(5, 4).put(f.id, ID_BITS).put(f.dataCode(), 30), f.last()).put(f.holdings.length, 4);
			for (String h : f.holdings) {
				String[] p = h.split(":");
				w.put(p[0].length(), 6).putChars(p[0]);
				long share = new BigDecimal(p[1]).movePointRight(2).longValueExact();
				if (share < 16384)
					w.put(2, 2).put(share, 14);
				else
					w.put(3, 2).put(share, 32);
			}
		}
		return w.put(0, 4);
	}

	/** A fund's figure of a comparison: data type 0 returns 1M to 9M, 1 returns 1Y to 5Y, 2 the 1Y return, Sharpe, beta, deviation. */
	private static BigDecimal figure(Fund f, int type, int k) {
		if (type < 2)
			return f.returns[type * 4 + k];
		return new BigDecimal[] { f.returns[4], f.sharpe, f.beta, f.std }[k];
	}

	/**
	 * Request 1/9 (data code 30, id, data type 2): the fund's place among the funds of its type,
	 * its region and its objective, four figures each. Sub-record 9: id, data code, type, then per
	 * group and figure the group's count (written whole), the fund's rank from the highest (as the
	 * count less the rank) and the group's average in hundredths.
	 */
	static BitWriter compare(Map<Integer, Fund> funds, DecodePacketValue in) {
		in.GetValue(30);
		Fund f = funds.get((int) in.GetValue(ID_BITS));
		int type = (int) in.GetValue(2);
		BitWriter w = new BitWriter().put(1, 4);
		if (f != null && type <= 2) {
			w.put(9, 4).put(f.id, ID_BITS).put(f.dataCode(), 30).put(type, 2);
			for (int field : new int[] { 2, 3, 4 })
				for (int k = 0; k < 4; k++) {
					List<BigDecimal> peers = new ArrayList<>();
					for (Fund o : funds.values())
						if (o.texts[field - 1].equals(f.texts[field - 1]) && figure(o, type, k) != null)
							peers.add(figure(o, type, k));
					BigDecimal mine = figure(f, type, k);
					int rank = 1;
					BigDecimal sum = BigDecimal.ZERO;
					for (BigDecimal v : peers) {
						sum = sum.add(v);
						if (mine != null && v.compareTo(mine) > 0)
							rank++;
					}
					w.put(3, 2).put(peers.size(), 15);
					if (mine == null || peers.size() - rank >= 2048)
						w.put(3, 2).put(mine == null ? 0 : rank, 15);
					else
						w.putSized(peers.size() - rank, 5, 8, 11);
					long average = peers.isEmpty() ? 0 : sum.movePointRight(2).divide(BigDecimal.valueOf(peers.size()), 0, RoundingMode.HALF_UP).longValueExact();
					w.putSizedSigned(average, 9, 10, 14, 32);
				}
		}
		return w.put(0, 4);
	}

	/** The figure a ranking sorts on (the ranking page's SortType): 0 change %, 1 cost, 2 deviation, 3 Sharpe, 4 beta, 5 to 8 the 3M, 1Y, 3Y, 5Y returns, 9 the change. */
	private static BigDecimal sortFigure(Fund f, int sort) {
		BigDecimal nav = f.navs.lastEntry().getValue(), prev = f.navs.lowerEntry(f.last()).getValue();
		switch (sort) {
		case 0: return percent(nav, prev);
		case 1: return BigDecimal.ZERO;
		case 2: return f.std;
		case 3: return f.sharpe;
		case 4: return f.beta;
		case 5: return f.returns[1];
		case 6: return f.returns[4];
		case 7: return f.returns[6];
		case 8: return f.returns[7];
		default: return nav.subtract(prev);
		}
	}

	/** The figure a filter range bounds (its mask bit's place): change, size, the eight returns, deviation, beta, Sharpe. */
	private static BigDecimal rangeFigure(Fund f, int i) {
		if (i == 0)
			return f.navs.lastEntry().getValue().subtract(f.navs.lowerEntry(f.last()).getValue());
		if (i == 1)
			return f.size;
		if (i < 10)
			return f.returns[i - 2];
		return new BigDecimal[] { f.std, f.beta, f.sharpe }[i - 10];
	}

	/** A bound of a filter range: scale 3, sign 1, a width selector (10, 14, 18, 32 bits) and the value. */
	private static BigDecimal bound(DecodePacketValue in) {
		int scale = (int) in.GetValue(3);
		boolean negative = in.GetValue(1) == 1;
		BigDecimal v = BigDecimal.valueOf(in.GetValue(new int[] { 10, 14, 18, 32 }[(int) in.GetValue(2)]), scale);
		return negative ? v.negate() : v;
	}

	/**
	 * Request 1/7, a ranking: sort type 4, the mask of the ranges (13 bits used), per range its
	 * flag (1 at least, 2 at most, 3 both) and bounds, then, when the first range is set, the
	 * conditions (type 4 until 0: area 1 bit, risk 2 bits, a stock's name, else a text id with a
	 * width selector of 5, 8, 11, 16 bits). Sub-record 7: the sort type and the funds meeting
	 * every condition, highest first, in one part (its flag 1 ends the list).
	 */
	static BitWriter ranking(Map<Integer, Fund> funds, DecodePacketValue in) {
		int sort = (int) in.GetValue(4);
		int mask = (int) in.GetValue(16);
		List<Fund> found = new ArrayList<>(funds.values());
		for (int i = 0; i < 13; i++) {
			if ((mask >> i & 1) == 0)
				continue;
			int flag = (int) in.GetValue(2);
			BigDecimal low = flag != 2 ? bound(in) : null, high = flag != 1 ? bound(in) : null;
			if (i == 0 && low != null && low.signum() == 0 && high == null)
				continue; // the conditions' mark
			int range = i;
			found.removeIf(f -> rangeFigure(f, range) == null || low != null && rangeFigure(f, range).compareTo(low) < 0
					|| high != null && rangeFigure(f, range).compareTo(high) > 0);
		}
		Map<String, Integer> ids = textIds(funds);
		for (int type; (mask & 1) == 1 && (type = (int) in.GetValue(4)) != 0;) {
			int value;
			if (type == 1)
				value = (int) in.GetValue(1);
			else if (type == 8)
				value = (int) in.GetValue(2);
			else if (type == 10) {
				int n = (int) in.GetValue(7) + 1;
				StringBuilder name = new StringBuilder();
				for (int c = 0; c < n; c++)
					name.append((char) in.GetValue(16));
				found.removeIf(f -> java.util.Arrays.stream(f.holdings).noneMatch(h -> h.startsWith(name + ":")));
				continue;
			} else
				value = (int) in.GetValue(new int[] { 5, 8, 11, 16 }[(int) in.GetValue(2)]);
			int t = type, v = value;
			// the condition's field among fundinfo's texts: company 6, type 2, currency 1, objective 4, region 3, zone 5, manager 8
			int field = new int[] { 0, 0, 6, 2, 1, 4, 3, 5, 0, 8 }[t];
			found.removeIf(f -> t == 1 ? f.area != v : t == 8 ? f.risk != v : textId(ids, f, field) != v);
		}
		found.sort(Comparator.comparing((Fund f) -> sortFigure(f, sort), Comparator.nullsLast(Comparator.reverseOrder())));
		BitWriter w = new BitWriter().put(1, 4).put(7, 4).put(sort, 4).put(found.size(), 8);
		for (Fund f : found)
			id(w, f.id);
		return w.put(1, 1).put(0, 4); // the list's last part
	}
}
