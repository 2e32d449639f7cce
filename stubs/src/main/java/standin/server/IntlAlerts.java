// Stand-in for the international price alerts of the stock alarm service (sid 15, main option 10),
// as StockAlarmServiceEncDecClient encodes and decodes them: keeps the account's alert list of US, HK
// and China stocks (the general login, answered "differs" unless both sides hold none, the full login
// that sends the whole list, its updates, alerts on or off) and pushes an alert text (10/2/0) when a
// stock's price in the data file's "intlstock" lines reaches its profit price (at or above) or its
// stop-loss price (at or below), once until it leaves it again. Reached from StockAlarmHandler.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class IntlAlerts {
	/** The account's alerts (service << 16 | stock to alert), kept across the app's connections. */
	private static final Map<StandInServer, Map<Integer, Alert>> LISTS = new WeakHashMap<>();
	/** The list's seed checksum, as the app starts both of its sums. */
	private static final long SEED = 0xEFEFEFEFL;

	/** One stock's alert: its decimals, limit count, deadline and the 11 condition values (0 profit, 1 stop loss). */
	static class Alert {
		int sid, seq, decimals, limit, hits;
		long deadline;
		long[] value = new long[11];
	}

	private boolean on = true;
	/** Alerts received in packets not yet ended (a full login's or an update's). */
	private Map<Integer, Alert> pending;
	/** The bounds each alert's stock stands at, as last checked on this connection (1 profit, 2 stop loss). */
	private final Map<Alert, Integer> reached = new HashMap<>();

	private static Map<Integer, Alert> list(Connection c) {
		synchronized (LISTS) {
			return LISTS.computeIfAbsent(c.server(), k -> new LinkedHashMap<>());
		}
	}

	/** A request of main option 10 after its first option (0 login, 1 settings) was read. */
	void onRequest(Connection c, int option, DecodePacketValue in) throws IOException {
		int sub = (int) in.GetValue(4);
		int syncId = (int) in.GetValue(8);
		Map<Integer, Alert> list = list(c);
		if (option == 0 && sub == 0) { // general login: alerts on, the favourites' and alerts' checksums
			on = in.GetValue(1) == 1;
			boolean none = in.GetValue(32) == SEED && in.GetValue(32) == SEED;
			c.send(StockAlarmHandler.SID, new BitWriter().put(10, 4).put(0, 4).put(0, 4).put(syncId, 8).put(none && list.isEmpty() ? 0 : 1, 3).put(0, 4));
		} else if (option == 0 && sub == 1) { // full login: the whole list, in packets
			on = in.GetValue(1) == 1;
			boolean end = in.GetValue(1) == 1;
			readAlerts(in, (int) in.GetValue(9), false);
			if (end)
				apply(list, true, syncId, c, 0);
		} else if (option == 1 && sub == 0) { // alerts on or off
			on = in.GetValue(1) == 1;
			c.send(StockAlarmHandler.SID, new BitWriter().put(10, 4).put(1, 4).put(0, 4).put(syncId, 8).put(1, 1));
		} else if (option == 1 && sub == 1) { // an update: clear flag, end flag, the added (type 1) and deleted (type 0) stocks
			boolean clear = in.GetValue(1) == 1;
			boolean end = in.GetValue(1) == 1;
			if (clear && pending == null)
				pending = new LinkedHashMap<>();
			readAlerts(in, (int) in.GetValue(9), true);
			if (end)
				apply(list, clear, syncId, c, 1);
		}
	}

	/** Reads a packet's stocks into the pending changes; a deleted stock is kept with no conditions. */
	private void readAlerts(DecodePacketValue in, int count, boolean typed) {
		if (pending == null)
			pending = new LinkedHashMap<>();
		for (int i = 0; i < count; i++) {
			Alert a = new Alert();
			a.sid = (int) in.GetValue(6);
			a.seq = (int) in.GetValue(16);
			a.decimals = (int) in.GetValue(4);
			a.limit = (int) in.GetValue(4);
			a.deadline = in.GetValue(32);
			boolean deleted = typed && in.GetValue(1) == 0;
			int values = (int) in.GetValue(5);
			for (int v = 0; v < values; v++) {
				int type = (int) in.GetValue(5);
				int sel = (int) in.GetValue(2);
				long value = sel == 3 ? in.GetValue(32) | in.GetValue(8) << 32 : in.GetValue(new int[] { 10, 24, 32 }[sel]);
				if (type < a.value.length)
					a.value[type] = value;
			}
			pending.put(deleted ? -(a.sid << 16 | a.seq) - 1 : a.sid << 16 | a.seq, a);
		}
	}

	/** The list takes the pending changes (a full login or a clear replaces it) and the app gets its reply (sub 0 the login's, 1 the update's). */
	private void apply(Map<Integer, Alert> list, boolean replace, int syncId, Connection c, int sub) throws IOException {
		synchronized (list) {
			if (replace)
				list.clear();
			for (Map.Entry<Integer, Alert> e : pending.entrySet())
				if (e.getKey() < 0)
					list.remove(-e.getKey() - 1);
				else
					list.put(e.getKey(), e.getValue());
		}
		pending = null;
		if (sub == 0) // full login: status 0
			c.send(StockAlarmHandler.SID, new BitWriter().put(10, 4).put(0, 4).put(1, 4).put(syncId, 8).put(0, 4));
		else // update: status 1, kept
			c.send(StockAlarmHandler.SID, new BitWriter().put(10, 4).put(1, 4).put(1, 4).put(syncId, 8).put(1, 2));
	}

	/**
	 * Fires the alerts whose stock's price reached its profit or stop-loss price, up to its limit
	 * count (0: no limit): a push each (service 6, stock 16, the times fired 4, the text).
	 */
	void onTick(Connection c) throws IOException {
		if (!on)
			return;
		Map<Integer, Alert> list = list(c);
		synchronized (list) {
			for (Alert a : list.values()) {
				String[] stock = stock(c.data(), a);
				if (stock == null || (a.limit > 0 && a.hits >= a.limit))
					continue;
				long price = new BigDecimal(stock[10]).movePointRight(a.decimals).longValue();
				boolean gain = a.value[0] > 0 && price >= a.value[0];
				boolean lose = a.value[1] > 0 && price <= a.value[1];
				int was = reached.getOrDefault(a, 0);
				if (gain && (was & 1) == 0 || lose && (was & 2) == 0) {
					a.hits++;
					String text = stock[5] + " " + stock[4] + (gain ? " 達獲利價" : " 達停損價");
					c.send(StockAlarmHandler.SID, new BitWriter().put(10, 4).put(2, 4).put(0, 4).put(a.sid, 6).put(a.seq, 16)
							.put(Math.min(a.hits, 15), 4).put(text.length(), 8).putChars(text));
				}
				reached.put(a, (gain ? 1 : 0) | (lose ? 2 : 0));
			}
		}
	}

	/** An alert's stock: its "intlstock" line, under the service whose lines the alert's service is served from. */
	private static String[] stock(MarketData d, Alert a) {
		int sid = a.sid == 9 ? 10 : a.sid == 3 ? 11 : a.sid == 12 ? 4 : a.sid;
		for (String[] f : d.lines.getOrDefault("intlstock", List.of()))
			if (Integer.parseInt(f[1]) == sid && Integer.parseInt(f[2]) == a.seq)
				return f;
		return null;
	}
}
