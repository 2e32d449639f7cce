// Stand-in for the fundamentals service (sid 21) of the market-data server: answers the base-data
// requests for the capital and holdings (sub-option 1) and for monthly revenue (sub-option 6, the
// months of stubs/data/basics.txt that fall in the asked range, the growth rates worked out from
// them), as FundamentalServiceEncDecClient's trade-day replies decode them, and the company-data
// request (12, sub-types 2) for a company's profile (sub-option 2, stubs/data/basics.txt's company
// lines); the broker table (request 0) and broker in/out (request 12, sub-types 0) are
// BrokerFlows', the ranking lists (request 3) Rankings', the futures and options after-hours data
// (request 11) AfterHours', the trend rankings (request 7) Trends', the chip-health diagnosis
// (request 4) Diagnosis', the warrant data (request 12, sub-types 1, and base-data sub-option 11)
// Warrants'.
// The company data's other parts and the dividends (base-data sub-options 9 and 13) are
// CompanyData's, the institutional investors' days (sub-option 5) LegalPersons', the statements
// (request 9) and the analyses Financials'.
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
	private static final int MARGIN_SHORT = 4;
	/** The sub-request reply and its data-update information: the session day (Sky.day), every data kind changed. */
	private static final int SUB_REQUEST = 10;
	private boolean updateSent;
	/** The company-data request and reply, and its parts: the data's status, the end, the profile. */
	private static final int COMPANY_DATA = 12;
	private static final int COMPANY_STATUS = 0, COMPANY_END = 1, COMPANY_BASIC = 2;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		LocalDate now = Sky.day(c.data().sessions.get(1));
		if (!updateSent) {
			// what the data server tells a new client first: the day and the kinds of data it has
			// news of, so that the app asks for what it holds no copy of
			c.send(SID, new BitWriter().put(SUB_REQUEST, 4).put(1, 4).put(now.getYear() - 2000, 7)
					.put(now.getMonthValue(), 4).put(now.getDayOfMonth(), 5).put(0x7FFFFFFF, 31));
			c.send(SID, BrokerFlows.dataCode(now));
			updateSent = true;
		}
		int op = (int) in.GetValue(4);
		if (op == Rankings.REQUEST)
			Rankings.onRequest(c, in);
		if (op == AfterHours.REQUEST)
			AfterHours.onRequest(c, in);
		if (op == Trends.REQUEST)
			Trends.onRequest(c, in);
		if (op == BrokerFlows.TABLE)
			BrokerFlows.onTable(c, in);
		if (op == Diagnosis.REQUEST)
			Diagnosis.onRequest(c, in);
		if (op == Financials.STATEMENTS)
			Financials.onStatements(c, in, now);
		if (op == COMPANY_DATA) {
			int types = (int) in.GetValue(4);
			if (types == 0)
				BrokerFlows.onInOut(c, in, now);
			if (types == Warrants.SUB_TYPES)
				Warrants.onRequest(c, in);
			if (types == 2)
				company(c, in, now);
		}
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
			if (sub == MARGIN_SHORT) {
				int type = (int) in.GetValue(2);
				LocalDate start = LocalDate.of((int) in.GetValue(7) + 1980, (int) in.GetValue(4), (int) in.GetValue(5));
				in.GetValue(1); // the request type
				int records = (int) (in.GetValue(1) == 0 ? in.GetValue(9, true) : in.GetValue(16, true));
				int[][] days = BasicsData.get().margin.get(id);
				if (days != null)
					c.send(SID, marginShort(id, type, days, start.isAfter(today) ? today : start, Math.abs(records), today));
				continue;
			}
			if (sub == Warrants.BASE_ANALYSIS) {
				c.send(SID, Warrants.analysis(c.data(), head(id, today, Warrants.ANALYSIS_REPLY), in, id));
				continue;
			}
			if (sub == CompanyData.DIVIDENDS) {
				int from = today.getYear() - (int) in.GetValue(7);
				c.send(SID, CompanyData.dividends(head(id, today, CompanyData.DIVIDENDS_REPLY), id, from, today));
				continue;
			}
			if (sub == LegalPersons.SUB_OPTION) {
				c.send(SID, LegalPersons.reply(head(id, today, LegalPersons.SUB_OPTION), in, id, today));
				continue;
			}
			if (sub == CompanyData.EX_RIGHTS) {
				in.GetValue(20); // the app's data code: the data is sent whole again
				c.send(SID, CompanyData.exRights(head(id, today, CompanyData.EX_RIGHTS), id, today));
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

	/**
	 * A company's profile: the data's status (today, as the app keeps it with a trailing digit), the
	 * profile when the file has the company, then the end. Years are counted back from today.
	 */
	private static void company(Connection c, DecodePacketValue in, LocalDate today) throws IOException {
		int sub = (int) in.GetValue(8);
		if (sub != COMPANY_BASIC) {
			CompanyData.onRequest(c, in, sub, today); // the other parts
			return;
		}
		int id = (int) in.GetValue(15);
		c.send(SID, companyStatus(today));
		String[] f = BasicsData.get().companies.get(id);
		if (f != null) {
			BitWriter w = new BitWriter().put(COMPANY_DATA, 4).put(2, 4).put(COMPANY_BASIC, 8).put(id, 15);
			for (int p = 0; p < 3; p++) { // chief, president, spokesman (with the title): name, years and months in office
				String[] person = f[p].split(":");
				text(w, person[0], 5);
				if (p == 2)
					text(w, person[3], 5);
				w.put(Integer.parseInt(person[1]), 7).put(Integer.parseInt(person[2]), 4);
			}
			String[] founded = f[3].split(":"), listed = f[4].split(":");
			w.put(Integer.parseInt(founded[0]), 7).put(Integer.parseInt(founded[1]), 4);
			w.put(Integer.parseInt(listed[0]), 7).put(Integer.parseInt(listed[1]), 4).put(Integer.parseInt(listed[2]), 5);
			for (int p = 5; p <= 7; p++) { // phone, fax, service line: 7-bit characters
				w.put(f[p].length(), 5);
				for (char ch : f[p].toCharArray())
					w.put(ch, 7);
			}
			text(w, f[8], 6);
			text(w, f[9], 5);
			w.put(f[10].length(), 7);
			for (char ch : f[10].toCharArray())
				w.put(ch, 8);
			// employees, their average age, years and pay, market value, issued shares, corporate holdings
			w.put(1, 1).put(Integer.parseInt(f[11]), 18).put(Integer.parseInt(f[12]), 14).put(Integer.parseInt(f[13]), 12).put(Integer.parseInt(f[14]), 4);
			for (int p = 15; p <= 18; p++)
				w.put(1, 1).put(Integer.parseInt(f[p]), p == 16 ? 14 : p == 18 ? 16 : 18);
			c.send(SID, w);
		}
		c.send(SID, new BitWriter().put(COMPANY_DATA, 4).put(2, 4).put(COMPANY_END, 8));
	}

	/** The company data's status: today, as the app keeps it with a trailing digit. */
	static BitWriter companyStatus(LocalDate today) {
		int status = today.getYear() * 100000 + today.getMonthValue() * 1000 + today.getDayOfMonth() * 10 + 1;
		return new BitWriter().put(COMPANY_DATA, 4).put(2, 4).put(COMPANY_STATUS, 8).put(status, 32);
	}

	/** A UTF-16 text as the company data has it: its length less one in the given bits, or 0 and no text when empty. */
	static void text(BitWriter w, String s, int bits) {
		if (s.equals("-"))
			w.put(0, bits);
		else
			w.put(s.length() - 1, bits).putChars(s);
	}

	/**
	 * One stock's margin and short-sale days, oldest first: the file's last day is the weekday on or
	 * before the asked date, each earlier one the weekday before it; at most the asked count. The
	 * first day carries whole values (margin and short balances, their offset, the margin limit),
	 * each next one its day gap less one and the changes.
	 */
	static BitWriter marginShort(int id, int type, int[][] days, LocalDate end, int count, LocalDate today) {
		int n = Math.min(count, days.length);
		LocalDate[] dates = new LocalDate[n];
		LocalDate d = end;
		for (int i = n - 1; i >= 0; i--) {
			while (d.getDayOfWeek().getValue() > 5)
				d = d.minusDays(1);
			dates[i] = d;
			d = d.minusDays(1);
		}
		BitWriter w = head(id, today, MARGIN_SHORT).put(type, 2).put(n, 8);
		if (n == 0)
			return w;
		int[] first = days[days.length - n];
		w.put(dates[0].getYear() - 1980, 7).put(dates[0].getMonthValue(), 4).put(dates[0].getDayOfMonth(), 5);
		w.put(1, 1).put(first[0], 24).put(1, 1).put(first[1], 24).put(1, 1).put(first[2], 18).put(1, 1).put(first[3], 28);
		for (int i = 1; i < n; i++) {
			int[] row = days[days.length - n + i], prev = days[days.length - n + i - 1];
			w.put(1, 1).put(dates[i].toEpochDay() - dates[i - 1].toEpochDay() - 1, 8);
			w.putSizedSigned(row[0] - prev[0], 8, 12, 16, 24).putSizedSigned(row[1] - prev[1], 8, 12, 16, 24);
			w.putSizedSigned(row[2] - prev[2], 4, 8, 12, 18).putSizedSigned(row[3] - prev[3], 8, 16, 24, 28);
		}
		return w;
	}
}
