// Stand-in for the fear-index (VIX) answer of the TW futures service (sid 6): request main 4, sub 4
// (whether ticks are wanted, the time of the last one held) gets main 6 message 4, laid out as
// TwnRTFutureStockEncDecClient.readVixIndexTicks decodes it: one tick a minute, its time in seconds
// of the day, from the futures session's open up to now (the whole session from the close to the next open), the
// index running open, high, low, close of the data file's "vix" line, two decimals.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class VixTicks {
	/** The answer to a VIX request read after its main type and sub type, or null when no ticks are wanted. */
	static BitWriter answer(Sky.Feed f, DecodePacketValue in) {
		boolean wanted = in.GetValue(1) == 1;
		long held = in.GetValue(17);
		List<String[]> vix = f.data.lines.get("vix");
		if (!wanted || vix == null)
			return null;
		int[] way = new int[4];
		for (int k = 0; k < 4; k++)
			way[k] = new BigDecimal(vix.get(0)[k + 1]).movePointRight(2).intValue();
		int n = Sky.time(f.session) + 1;
		List<int[]> ticks = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 3 : 3.0 * i / (n - 1);
			int k = Math.min(2, (int) t);
			int second = (f.session[0] + i) * 60;
			if (second > held)
				ticks.add(new int[] { second, (int) Math.round(way[k] + (way[k + 1] - way[k]) * (t - k)) });
		}
		BitWriter w = new BitWriter().put(6, 4).put(4, 4).put(ticks.size(), 10);
		for (int[] tick : ticks)
			w.put(tick[0], 17).put(1, 1).put(tick[1], 32);
		return w;
	}
}
