// Stand-in for the fundamentals service (sid 21) of the market-data server: answers the base-data
// request for monthly revenue (sub-option 6) with the months of stubs/data/basics.txt that fall in
// the asked range, the growth rates worked out from them, as FundamentalServiceEncDecClient's
// trade-day replies decode them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

public class FundamentalHandler implements ServiceHandler {
	static final int SID = 21;
	/** The app's base-data request, and the reply that carries one stock's data blocks. */
	private static final int BASE_DATA = 1;
	private static final int TRADE_DAY_REPLY = 1;
	private static final int MONTHLY_INCOME = 6;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		if (in.GetValue(4) != BASE_DATA)
			return;
		int id = readId(in);
		int subs = (int) in.GetValue(3) + 1;
		LocalDate today = LocalDate.now();
		for (int k = 0; k < subs; k++) {
			if (in.GetValue(4) != MONTHLY_INCOME)
				return; // another sub-option: its layout is not read here
			in.GetValue(20); // the app's data code
			YearMonth from = YearMonth.of(today.getYear() - (int) in.GetValue(4), (int) in.GetValue(4));
			YearMonth to = YearMonth.of(today.getYear() - (int) in.GetValue(4), (int) in.GetValue(4));
			long[] revenue = BasicsData.get().revenue.get(id);
			if (revenue != null)
				c.send(SID, monthlyIncome(id, revenue, from, to, today));
		}
	}

	/** A stock id as the app writes it: 2-bit size, then id-1 (6 bits), id-65 (10), or the id (13, 15). */
	static int readId(DecodePacketValue in) {
		switch ((int) in.GetValue(2)) {
		case 0:
			return (int) in.GetValue(6) + 1;
		case 1:
			return (int) in.GetValue(10) + 65;
		case 2:
			return (int) in.GetValue(13);
		default:
			return (int) in.GetValue(15);
		}
	}

	static BitWriter writeId(BitWriter w, int id) {
		if (id <= 64)
			return w.put(0, 2).put(id - 1, 6);
		if (id <= 64 + 1024)
			return w.put(1, 2).put(id - 65, 10);
		return w.put(2, 2).put(id, 13);
	}

	/**
	 * One stock's monthly revenue block: the months in [from, to] that have a month before them in
	 * the file, oldest first. Growth against the month before and against the same month a year
	 * earlier are in hundredths of a percent; pre-tax earnings are not in the file.
	 */
	static BitWriter monthlyIncome(int id, long[] revenue, YearMonth from, YearMonth to, LocalDate today) {
		YearMonth last = YearMonth.from(today).minusMonths(1);
		List<Integer> rows = new ArrayList<>();
		for (int i = 1; i < revenue.length; i++) {
			YearMonth m = last.minusMonths(revenue.length - 1 - i);
			if (!m.isBefore(from) && !m.isAfter(to))
				rows.add(i);
		}
		BitWriter w = writeId(new BitWriter().put(TRADE_DAY_REPLY, 4), id);
		w.put(0, 4).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5).put(0, 3).put(MONTHLY_INCOME, 4);
		if (rows.isEmpty())
			return w.put(0, 1);
		YearMonth first = last.minusMonths(revenue.length - 1 - rows.get(0));
		w.put(1, 1).put(1, 20).put(today.getYear() - first.getYear(), 4).put(first.getMonthValue(), 4);
		long prevIncome = 0, prevGrowth = 0, prevYearGrowth = Integer.MIN_VALUE;
		for (int r = 0; r < rows.size(); r++) {
			int i = rows.get(r);
			long income = revenue[i];
			long growth = (revenue[i] - revenue[i - 1]) * 10000 / revenue[i - 1];
			long yearGrowth = i >= 12 ? (revenue[i] - revenue[i - 12]) * 10000 / revenue[i - 12] : Integer.MIN_VALUE;
			if (r > 0)
				w.put(1, 1); // the next month
			w.put(3, 2).put(r == 0 ? income : income - prevIncome, 24);
			w.put(3, 2).put(r == 0 ? growth : growth - prevGrowth, 32);
			if (yearGrowth == Integer.MIN_VALUE)
				w.put(0, 2);
			else
				w.put(3, 2).put(r == 0 || prevYearGrowth == Integer.MIN_VALUE ? yearGrowth : yearGrowth - prevYearGrowth, 32);
			w.put(0, 2); // pre-tax earnings
			if (r == 0)
				w.put(rows.size() - 1, 6);
			prevIncome = income;
			prevGrowth = growth;
			prevYearGrowth = yearGrowth;
		}
		return w;
	}
}
