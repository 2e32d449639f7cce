// Stand-in for the institutional investors' days of one stock on the market-data server's
// fundamentals service (sid 21, base-data sub-option 5): the asked count of days ending at the asked
// date, from stubs/data/basics.txt's legal lines (the last for the last weekday, each earlier one the
// weekday before it), with the fields the app asks for, as FundamentalServiceEncDecClient decodes
// them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.time.LocalDate;
import java.util.List;

class LegalPersons {
	static final int SUB_OPTION = 5;

	/** The request's fields (its sub-option already read) and the reply after its head. */
	static BitWriter reply(BitWriter w, DecodePacketValue in, int id, LocalDate today) {
		int type = (int) in.GetValue(2);
		LocalDate start = LocalDate.of((int) in.GetValue(7) + 1980, (int) in.GetValue(4), (int) in.GetValue(5));
		int used = 0;
		for (int k = 0; k < 6; k++) // foreign holding, its rate, foreign, dealers', trusts' and the three's net
			used |= (int) in.GetValue(1) << k;
		in.GetValue(1); // the request type
		int count = Math.abs((int) (in.GetValue(1) == 0 ? in.GetValue(9, true) : in.GetValue(16, true)));
		long[][] days = null;
		for (String[] f : BasicsData.get().lines.getOrDefault("legal", List.of()))
			if (Integer.parseInt(f[1]) == id) {
				days = new long[f.length - 2][];
				for (int i = 2; i < f.length; i++)
					days[i - 2] = java.util.Arrays.stream(f[i].split(":")).mapToLong(Long::parseLong).toArray();
			}
		int n = days == null ? 0 : Math.min(count, Math.min(days.length, 255));
		w.put(type, 2).put(n, 8);
		if (n == 0)
			return w;
		LocalDate[] dates = new LocalDate[n];
		LocalDate d = BrokerFlows.lastWeekday(start.isAfter(today) ? today : start);
		for (int i = n - 1; i >= 0; i--, d = BrokerFlows.lastWeekday(d.minusDays(1)))
			dates[i] = d;
		w.put(used, 6).put(dates[0].getYear() - 1980, 7).put(dates[0].getMonthValue(), 4).put(dates[0].getDayOfMonth(), 5);
		for (int i = 0; i < n; i++) {
			long[] day = days[days.length - n + i], prev = i == 0 ? null : days[days.length - n + i - 1];
			long gap = i == 0 ? 0 : dates[i].toEpochDay() - dates[i - 1].toEpochDay() - 1;
			w.put(gap < 16 ? 0 : 1, 1).put(gap, gap < 16 ? 4 : 8);
			// the holding and its rate as changes on the day before (whole on the first), the nets whole
			long[] fields = { day[3], day[4], day[0], day[2], day[1], day[0] + day[1] + day[2] };
			int[][] bits = { { 8, 20, 32 }, { 4, 10, 15 }, { 6, 16, 32 }, { 6, 16, 32 }, { 6, 16, 32 }, { 6, 16, 32 } };
			for (int k = 0; k < 6; k++) {
				if ((used & 1 << k) == 0)
					continue;
				boolean change = k < 2 && prev != null;
				long v = change ? fields[k] - (k == 0 ? prev[3] : prev[4]) : fields[k];
				boolean signed = k >= 2 || change;
				int t = 0;
				while (t < 2 && (signed ? v >= 1L << (bits[k][t] - 1) || v < -(1L << (bits[k][t] - 1)) : v >= 1L << bits[k][t]))
					t++;
				w.put(t + 1, 2).put(v, bits[k][t]);
			}
		}
		return w;
	}
}
