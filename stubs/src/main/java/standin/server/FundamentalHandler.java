// Stand-in for the fundamentals service (sid 21) of the market-data server: answers the base-data
// requests for the capital and holdings (sub-option 1) and for monthly revenue (sub-option 6, the
// months of stubs/data/basics.txt that fall in the asked range, the growth rates worked out from
// them), as FundamentalServiceEncDecClient's trade-day replies decode them; the ranking lists
// (request 3) are Rankings', the futures and options after-hours data (request 11) AfterHours', the trend rankings (request 7) Trends'.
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
	private static final int CAPITAL = 1;
	private static final int MONTHLY_INCOME = 6;
	/** The sub-request reply and its data-update information: today, every data kind changed. */
	private static final int SUB_REQUEST = 10;
	private boolean updateSent;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		LocalDate now = LocalDate.now();
		if (!updateSent) {
			// what the data server tells a new client first: the day and the kinds of data it has
			// news of, so that the app asks for what it holds no copy of
			c.send(SID, new BitWriter().put(SUB_REQUEST, 4).put(1, 4).put(now.getYear() - 2000, 7)
					.put(now.getMonthValue(), 4).put(now.getDayOfMonth(), 5).put(0x7FFFFFFF, 31));
			updateSent = true;
		}
		int op = (int) in.GetValue(4);
		if (op == Rankings.REQUEST)
			Rankings.onRequest(c, in);
		if (op == AfterHours.REQUEST)
			AfterHours.onRequest(c, in);
		if (op == Trends.REQUEST)
			Trends.onRequest(c, in);
		if (op != BASE_DATA)
			return;
		int id = readId(in);
		int subs = (int) in.GetValue(3) + 1;
		LocalDate today = now;
		for (int k = 0; k < subs; k++) {
			int sub = (int) in.GetValue(4);
			if (sub == CAPITAL) {
				in.GetValue(20); // the app's data code
				java.math.BigDecimal[] cap = BasicsData.get().capital.get(id);
				if (cap != null)
					c.send(SID, capital(id, cap, today));
				continue;
			}
			if (sub != MONTHLY_INCOME)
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

	/** The reply head: the stock, today as the trade day, one block of the given data code. */
	private static BitWriter head(int id, LocalDate today, int code) {
		BitWriter w = writeId(new BitWriter().put(TRADE_DAY_REPLY, 4), id);
		return w.put(0, 4).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5).put(0, 3).put(code, 4);
	}

	/**
	 * The capital in tens of millions and the holdings (fund, foreign, director) in hundredths of a
	 * percent, each with no change, all in their long forms.
	 */
	static BitWriter capital(int id, java.math.BigDecimal[] cap, LocalDate today) {
		BitWriter w = head(id, today, CAPITAL).put(1, 1).put(1, 20);
		w.put(1, 1).put(cap[0].movePointRight(1).intValueExact(), 28);
		for (int i = 1; i <= 3; i++)
			w.put(1, 1).put(cap[i].movePointRight(2).intValueExact(), 14).put(1, 1).put(0, 15);
		return w;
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
		BitWriter w = head(id, today, MONTHLY_INCOME);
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
