// Stand-in for the international K-line services (US sid 30, HK 17, China 18) of the market-data
// server, laid out as StockAfterServiceUSEncDecClient encodes the requests and decodes the answers
// (8-bit fields, prices and volumes as 64-bit values): the bars of one stock (request 17) and the
// last day before a date of some (16). The bars are kline.txt's days of the stock's real-time
// service (10, 11 or 4) followed by today's bar from the data file's intlstock line, prices in cents.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class TekUsHandler extends TekHandler {
	private static final int LAST_DAY = 16, MULTI_DAY = 17;
	private final int tek, dataSid;

	public TekUsHandler(int tek) {
		super(tek, tek == 17 ? 11 : tek == 18 ? 4 : 10);
		this.tek = tek;
		this.dataSid = tek == 17 ? 11 : tek == 18 ? 4 : 10;
	}

	/** The stocks of the intlstock lines of this market: id, open, high, low, close and volume. */
	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		List<MarketData.Quote> out = new ArrayList<>();
		for (String[] f : d.lines.getOrDefault("intlstock", List.of()))
			if (Integer.parseInt(f[1]) == dataSid) {
				MarketData.Quote q = new MarketData.Quote();
				q.id = Integer.parseInt(f[2]);
				q.open = new BigDecimal(f[7]);
				q.high = new BigDecimal(f[8]);
				q.low = new BigDecimal(f[9]);
				q.close = new BigDecimal(f[10]);
				q.volume = Long.parseLong(f[11]);
				out.add(q);
			}
		return out;
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int op = (int) in.GetValue(8);
		if (op == MULTI_DAY)
			c.send(tek, multiDay(c.data(), in));
		else if (op == LAST_DAY)
			c.send(tek, lastDay(c.data(), in));
	}

	/**
	 * Request 17: id 16, K-line type 8 (0 day, 1 week, 2 month, else minutes), the date-request
	 * flag 8 for days, weeks and months, request type 8, start date (year from 1980, month, day),
	 * forward 8, records 16. A date request spans that many calendar days from the start, else that
	 * many bars. The answer echoes id, type and request type, the first bar's date, then the bars.
	 */
	private BitWriter multiDay(MarketData d, DecodePacketValue in) {
		int id = (int) in.GetValue(16);
		int type = (int) in.GetValue(8);
		boolean dates = type <= 2 && in.GetValue(8) == 1;
		int request = (int) in.GetValue(8);
		int year = (int) in.GetValue(8) + 1980, month = (int) in.GetValue(8), day = (int) in.GetValue(8);
		// with no stored bars the app asks back from a date with month 0: from today
		LocalDate start = month == 0 ? LocalDate.now() : LocalDate.of(year, month, day);
		boolean forward = in.GetValue(8) == 1;
		int records = (int) in.GetValue(16);
		MarketData.Quote q = quote(d, id);
		List<Bar> all = q == null || type > 2 ? List.of() : period(bars(d, q), type == 1 ? 3 : type == 2 ? 4 : 0);
		List<Bar> bars = new ArrayList<>();
		for (Bar b : all) {
			long days = ChronoUnit.DAYS.between(start, b.date);
			if (dates ? (forward ? days >= 0 && days <= records : days <= 0 && days >= -records) : (forward ? days >= 0 : days <= 0))
				bars.add(b);
		}
		if (!dates && bars.size() > records)
			bars = forward ? bars.subList(0, records) : bars.subList(bars.size() - records, bars.size());
		BitWriter w = new BitWriter().put(MULTI_DAY, 8).put(id, 16).put(type, 8).put(request, 8);
		if (type <= 2) {
			w.put(all.isEmpty() ? 0 : 1, 8);
			if (!all.isEmpty())
				date(w, all.get(0).date);
		}
		w.put(bars.size(), 16);
		for (Bar b : bars)
			bar(date(w, b.date), b);
		return w;
	}

	/** Request 16: a date (year from 2000), count 8, ids 16: each stock's last bar before the date. */
	private BitWriter lastDay(MarketData d, DecodePacketValue in) {
		LocalDate day = LocalDate.of((int) in.GetValue(8) + 2000, (int) in.GetValue(8), (int) in.GetValue(8));
		int n = (int) in.GetValue(8);
		List<Object[]> found = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			MarketData.Quote q = quote(d, (int) in.GetValue(16));
			Bar last = null;
			for (Bar b : q == null ? List.<Bar>of() : bars(d, q))
				if (b.date.isBefore(day))
					last = b;
			if (last != null && (found.isEmpty() || ((Bar) found.get(0)[1]).date.equals(last.date)))
				found.add(new Object[] { q, last }); // one answer carries one date
		}
		BitWriter w = new BitWriter().put(LAST_DAY, 8).put(found.size(), 8);
		if (found.isEmpty())
			return w;
		LocalDate date = ((Bar) found.get(0)[1]).date;
		w.put(date.getYear() - 2000, 8).put(date.getMonthValue(), 8).put(date.getDayOfMonth(), 8);
		for (Object[] f : found)
			bar(w.put(((MarketData.Quote) f[0]).id, 16), (Bar) f[1]);
		return w;
	}

	private static BitWriter date(BitWriter w, LocalDate day) {
		return w.put(day.getYear() - 1980, 8).put(day.getMonthValue(), 8).put(day.getDayOfMonth(), 8);
	}

	/** Open, high, low, close in cents and the volume, each as a high and a low 32-bit half. */
	private static void bar(BitWriter w, Bar b) {
		for (long v : new long[] { cents(b.open), cents(b.high), cents(b.low), cents(b.close), b.volume })
			w.put(v >>> 32, 32).put(v & 0xffffffffL, 32);
	}

	private static long cents(BigDecimal p) {
		return p.movePointRight(2).longValue();
	}
}
