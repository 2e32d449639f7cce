// Stand-in for the stock alarm service (sid 15) of the market-data server, as
// StockAlarmServiceEncDecClient encodes and decodes it: keeps the account's price-alarm list (the
// start check by its checksum, the list sync, alarms on or off) and pushes an alarm text when a
// watched stock's deal reaches its profit or stop-loss price; ranks the data file's stocks (hot
// ranking) and picks them by condition (real-time picks), sent again while the app keeps them on;
// the real-time monitor (option 4) is SmartAlarms'.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

public class StockAlarmHandler implements ServiceHandler {
	static final int SID = 15;
	/** Each bound of the 14-bit condition bitmap: its bit and the widths its 2-bit tag selects. */
	private static final int[][] BOUNDS = { { 0x1, 10, 12, 16, 24 }, { 0x2, 10, 12, 16, 24 }, { 0x4, 6, 10, 16, 24 },
			{ 0x8, 10, 12, 16, 20 }, { 0x10, 10, 12, 16, 20 }, { 0x20, 8, 10, 14, 16 }, { 0x40, 6, 10, 16, 24 },
			{ 0x80, 6, 10, 16, 24 }, { 0x100, 6, 10, 16, 24 }, { 0x200, 10, 16, 24, 32 }, { 0x400, 10, 16, 24, 32 },
			{ 0x800, 10, 16, 24, 32 }, { 0x1000, 10, 16, 24, 32 } };
	/** The account's alarm list (service << 16 | stock to alarm), kept across the app's connections. */
	private static final Map<StandInServer, Map<Integer, Alarm>> LISTS = new WeakHashMap<>();

	/** One stock's alarm: the bounds in BOUNDS order (profit and stop loss as step indexes). */
	static class Alarm {
		int sid, seq, limit, category, hits;
		long deadline;
		long[] bound = new long[BOUNDS.length];
		boolean hugeVol;

		/** The app's start checksum: every field XORed in, a set huge-volume flag flipping bit 0. */
		long checksum() {
			long sum = seq ^ deadline ^ limit ^ category ^ (hugeVol ? 1 : 0);
			for (long b : bound)
				sum ^= b;
			return sum;
		}
	}

	private final List<Alarm> adds = new ArrayList<>();
	private final List<Integer> deletes = new ArrayList<>();
	private boolean alertOn = true;
	/** The bounds each alarm's stock stands at, as last checked on this connection (1 profit, 2 stop loss): the app may keep two links. */
	private final Map<Alarm, Integer> reached = new java.util.HashMap<>();
	/** The running ranking: request id, condition, page size, update period (5 s units), markets. */
	private int[] rank;
	private int[][] rankMarkets;
	private long rankSent;
	/** The running picks: condition and markets, and the stocks last sent. */
	private int choice = -1;
	private int[][] choiceMarkets;
	private List<MarketData.Quote> choiceSent;
	/** The real-time monitor (option 4). */
	private final SmartAlarms smart = new SmartAlarms();
	/** The US, HK and China stocks' price alerts (main option 10). */
	private final IntlAlerts intlAlerts = new IntlAlerts();

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return; // an unpaid account gets no data
		int main = (int) in.GetValue(4);
		int sub = (int) in.GetValue(4);
		if (main == 5 && sub == 0) { // start: the app's list count and checksum
			int reqId = (int) in.GetValue(8);
			in.GetValue(3);
			long count = in.GetValue(new int[] { 8, 10, 12, 16 }[(int) in.GetValue(2)]);
			long sum = in.GetValue(32);
			alertOn = in.GetValue(1) == 1;
			Map<Integer, Alarm> list = list(c);
			long ours = list.isEmpty() ? 0 : 0xEFEFEFEFL;
			for (Alarm a : list.values())
				ours ^= a.checksum();
			c.send(SID, new BitWriter().put(5, 4).put(0, 4).put(count == list.size() && sum == (ours & 0xFFFFFFFFL)).put(reqId, 8));
		} else if (main == 5 && sub == 1) {
			readList(c, in);
		} else if (main == 5 && sub == 4) {
			alertOn = in.GetValue(1) == 1;
		} else if (main == 2 && sub == 3) {
			choice = (int) in.GetValue(6);
			in.GetValue(1);
			choiceMarkets = readMarkets(in);
			choiceSent = picks(c.data());
			c.send(SID, choices(choiceSent));
		} else if (main == 2 && sub == 2) {
			choice = -1;
		} else if (main == 3 && sub == 5) {
			int reqId = (int) in.GetValue(8);
			int condition = (int) in.GetValue(6);
			in.GetValue(1);
			int pageStocks = (int) in.GetValue(9) + 1;
			int update = (int) in.GetValue(6);
			in.GetValue(3);
			readPage(in);
			rankMarkets = readMarkets(in);
			rank = new int[] { reqId, condition, pageStocks, update };
			sendRank(c, 0);
		} else if (main == 3 && sub == 6 && rank != null) {
			rank[0] = (int) in.GetValue(8);
			sendRank(c, readPage(in));
		} else if (main == 3 && sub == 2) {
			rank = null;
		} else if (main == 4) {
			smart.onRequest(c, in, sub);
		} else if (main == 10) {
			intlAlerts.onRequest(c, sub, in);
		}
	}

	@Override
	public void onTick(Connection c) throws IOException {
		if (!c.server().servicesOn())
			return;
		if (rank != null && rank[3] > 0 && System.currentTimeMillis() - rankSent >= rank[3] * 5000L)
			sendRank(c, 0);
		if (choice >= 0) {
			List<MarketData.Quote> now = picks(c.data());
			if (!now.equals(choiceSent)) {
				choiceSent = now;
				c.send(SID, choices(now));
			}
		}
		smart.onTick(c);
		if (alertOn && c.handler(1) instanceof SkyHandler)
			checkAlarms(c, (SkyHandler) c.handler(1));
		intlAlerts.onTick(c);
	}

	static Map<Integer, Alarm> list(Connection c) {
		synchronized (LISTS) {
			return LISTS.computeIfAbsent(c.server(), k -> new LinkedHashMap<>());
		}
	}

	/**
	 * One packet of the list sync: runs of added and deleted stocks per service. The last packet
	 * (end flag) carries the request id and the clear flag; the changes are kept until then.
	 */
	private void readList(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(1) == 1) {
			adds.clear();
			deletes.clear();
		}
		boolean end = in.GetValue(1) == 1;
		int reqId = end ? (int) in.GetValue(8) : 0;
		boolean clear = end && in.GetValue(1) == 1;
		int sid = chunks(in);
		for (int kind = (int) in.GetValue(2); kind != 3; kind = (int) in.GetValue(2)) {
			if (kind == 0) {
				sid = chunks(in);
				continue;
			}
			int tag = (int) in.GetValue(2);
			int seq = (int) in.GetValue(new int[] { 8, 11, 13, 15 }[tag]) + new int[] { 1, 0x101, 0, 0 }[tag];
			int count = (int) in.GetValue(8);
			for (int i = 0; i < count; i++) {
				tag = (int) in.GetValue(2);
				long v = in.GetValue(new int[] { 6, 9, 12, 15 }[tag]);
				seq = tag == 3 ? (int) v : seq + (int) v;
				if (kind == 2) {
					deletes.add(sid << 16 | seq);
					continue;
				}
				Alarm a = new Alarm();
				a.sid = sid;
				a.seq = seq;
				if (in.GetValue(1) == 1) {
					int bitmap = (int) in.GetValue(14);
					a.limit = (int) in.GetValue(4);
					a.deadline = in.GetValue(32);
					for (int b = 0; b < BOUNDS.length; b++)
						if ((bitmap & BOUNDS[b][0]) != 0)
							a.bound[b] = in.GetValue(BOUNDS[b][1 + (int) in.GetValue(2)]);
					a.hugeVol = (bitmap & 0x2000) != 0 && in.GetValue(1) == 1;
				}
				if (in.GetValue(1) == 1)
					a.category = (int) in.GetValue(6);
				adds.add(a);
			}
		}
		if (!end)
			return;
		Map<Integer, Alarm> list = list(c);
		synchronized (list) {
			if (clear)
				list.clear();
			for (int key : deletes)
				list.remove(key);
			for (Alarm a : adds)
				list.put(a.sid << 16 | a.seq, a);
		}
		c.send(SID, new BitWriter().put(5, 4).put(1, 4).put(reqId, 8));
	}

	private static int chunks(DecodePacketValue in) {
		int v = 0;
		int chunk;
		do {
			chunk = (int) in.GetValue(6);
			v += chunk;
		} while (chunk == 63);
		return v;
	}

	/** A start page: tag 0 is page 0, the others carry page - 1 in 2, 4 or 10 bits. */
	private static int readPage(DecodePacketValue in) {
		int tag = (int) in.GetValue(2);
		return tag == 0 ? 0 : (int) in.GetValue(new int[] { 0, 2, 4, 10 }[tag]) + 1;
	}

	/** The markets and categories (1024: the whole market) as deltas of a sorted list. */
	private static int[][] readMarkets(DecodePacketValue in) {
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		int[][] out = new int[count][];
		int market = 0, category = 0;
		for (int i = 0; i < count; i++) {
			int dm = (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5);
			if (dm > 0)
				category = 0;
			market += dm;
			int tag = (int) in.GetValue(3);
			category = tag == 7 ? 1024 : category + (int) in.GetValue(new int[] { 4, 8, 10, 14 }[tag]);
			out[i] = new int[] { market, category };
		}
		return out;
	}

	/** The data file's stocks in the requested markets (and categories). */
	private static List<MarketData.Quote> stocks(MarketData d, int[][] markets) {
		List<MarketData.Quote> out = new ArrayList<>();
		for (MarketData.Quote q : d.stocks)
			for (int[] m : markets)
				if (q.attrib == 1 && q.market == m[0] && (m[1] == 1024 || m[1] == q.category)) {
					out.add(q);
					break;
				}
		return out;
	}

	private static double change(MarketData.Quote q) {
		return q.close.subtract(q.ref).doubleValue() / q.ref.doubleValue();
	}

	/**
	 * The ranking's order by condition (the hot-ranking menu's 總量 1, 漲幅 4, 跌幅 5, 振盪幅 6, 成交價 8,
	 * 內外比 11); the data file holds no single-trade volume, yesterday's volume or earnings, so
	 * 單量 (2), 昨量比 (7) and 本益比 (10) rank nothing.
	 */
	private static ToDoubleFunction<MarketData.Quote> rankKey(int condition) {
		switch (condition) {
		case 1:
			return q -> q.volume;
		case 4:
			return StockAlarmHandler::change;
		case 5:
			return q -> -change(q);
		case 6:
			return q -> q.high.subtract(q.low).doubleValue() / q.ref.doubleValue();
		case 8:
			return q -> q.close.doubleValue();
		case 11:
			return q -> q.outerVolume / (double) Math.max(1, q.volume - q.outerVolume);
		default:
			return null;
		}
	}

	private void sendRank(Connection c, int page) throws IOException {
		rankSent = System.currentTimeMillis();
		List<MarketData.Quote> ranked = new ArrayList<>();
		ToDoubleFunction<MarketData.Quote> key = rankKey(rank[1]);
		if (key != null) {
			ranked.addAll(stocks(c.data(), rankMarkets));
			ranked.sort(Comparator.comparingDouble(key).reversed());
		}
		int from = Math.min(ranked.size(), page * rank[2]);
		List<MarketData.Quote> shown = ranked.subList(from, Math.min(ranked.size(), from + Math.min(rank[2], 300)));
		BitWriter w = new BitWriter().put(3, 4).put(rank[1], 6);
		int tag = page == 0 ? 0 : page <= 4 ? 1 : page <= 16 ? 2 : 3;
		w.put(tag, 2).put(page - 1, new int[] { 0, 2, 4, 10 }[tag]);
		w.put(4, 3).put(rank[0], 8).putSized(ranked.size(), 6, 9, 12, 15).put(shown.size(), 9);
		for (MarketData.Quote q : shown)
			w.put(1, 4).putSized(q.id, 8, 11, 13, 15);
		c.send(SID, w.put(0, 3));
	}

	/**
	 * The real-time pick conditions (RTSelect.optionCodes) the data file's day can answer, from
	 * its reference, open, high, low and close, volumes and the limit prices; the others (short-term
	 * moves, order-book changes, multi-day highs and lows) pick nothing.
	 */
	private static Predicate<MarketData.Quote> condition(MarketData d, int code) {
		switch (code) {
		case 1: // 量大股
			return q -> q.volume >= 20000;
		case 2: // 值大股: over NT$1 billion traded
			return q -> q.close.multiply(BigDecimal.valueOf(q.volume * 1000)).compareTo(BigDecimal.valueOf(1_000_000_000L)) >= 0;
		case 7: // 強勢股 at the open
			return q -> q.open.compareTo(q.ref) > 0;
		case 8: // 弱勢股 at the open
			return q -> q.open.compareTo(q.ref) < 0;
		case 9: // 低走高
			return q -> q.open.compareTo(q.ref) < 0 && q.close.compareTo(q.ref) > 0;
		case 10: // 高走低
			return q -> q.open.compareTo(q.ref) > 0 && q.close.compareTo(q.ref) < 0;
		case 11: // 開漲停
			return q -> q.open.compareTo(d.limits(1, q)[0]) >= 0;
		case 12: // 開跌停
			return q -> q.open.compareTo(d.limits(1, q)[1]) <= 0;
		case 15: // 強勢股
			return q -> change(q) >= 0.02;
		case 16: // 弱勢股
			return q -> change(q) <= -0.02;
		case 17: // 漲停股
			return q -> q.close.compareTo(d.limits(1, q)[0]) >= 0;
		case 18: // 跌停股
			return q -> q.close.compareTo(d.limits(1, q)[1]) <= 0;
		case 19: // 將漲停: within 1% of the limit-up price
			return q -> q.close.compareTo(d.limits(1, q)[0]) < 0 && change(q) >= d.limitPercent / 100.0 - 0.01;
		case 20: // 將跌停
			return q -> q.close.compareTo(d.limits(1, q)[1]) > 0 && change(q) <= 0.01 - d.limitPercent / 100.0;
		case 21: // 大震盪: a range of 3% or more
			return q -> q.high.subtract(q.low).divide(q.ref, 4, RoundingMode.HALF_UP).doubleValue() >= 0.03;
		case 22: // 創新高: closing at the day's high
			return q -> q.close.compareTo(q.high) == 0 && q.close.compareTo(q.ref) > 0;
		case 23: // 創新低
			return q -> q.close.compareTo(q.low) == 0 && q.close.compareTo(q.ref) < 0;
		case 28: // 買進股: more volume at the ask than at the bid
			return q -> q.outerVolume * 2 > q.volume;
		case 29: // 賣出股
			return q -> q.outerVolume * 2 < q.volume;
		case 32: // 漲停開: touched the limit-up price, now below it
			return q -> q.high.compareTo(d.limits(1, q)[0]) >= 0 && q.close.compareTo(d.limits(1, q)[0]) < 0;
		case 33: // 跌停開
			return q -> q.low.compareTo(d.limits(1, q)[1]) <= 0 && q.close.compareTo(d.limits(1, q)[1]) > 0;
		default:
			return q -> false;
		}
	}

	private List<MarketData.Quote> picks(MarketData d) {
		List<MarketData.Quote> out = new ArrayList<>(stocks(d, choiceMarkets));
		out.removeIf(condition(d, choice).negate());
		return out;
	}

	private BitWriter choices(List<MarketData.Quote> picked) {
		BitWriter w = new BitWriter().put(2, 4).put(3, 4).put(choice, 6).put(!picked.isEmpty());
		if (!picked.isEmpty()) {
			w.put(1, 4).put(picked.size(), 9);
			for (MarketData.Quote q : picked)
				w.put(0, 1).putSized(q.id, 8, 11, 13, 15);
		}
		return w;
	}

	/**
	 * An alarm fires when the stock's latest deal reaches its profit price (at or above) or its
	 * stop-loss price (at or below), once each time the price gets there, up to its limit count
	 * (0: no limit) and until its deadline (yyyymmdd, 0: none).
	 */
	private void checkAlarms(Connection c, SkyHandler quotes) throws IOException {
		int today = Integer.parseInt(LocalDate.now().toString().replace("-", ""));
		List<BitWriter> texts = new ArrayList<>();
		List<int[]> ids = new ArrayList<>();
		Map<Integer, Alarm> list = list(c);
		synchronized (list) {
			for (Alarm a : list.values()) {
				MarketData.Quote q = a.sid == 1 ? stock(c.data(), a.seq) : null;
				if (q == null || (a.limit > 0 && a.hits >= a.limit) || (a.deadline > 0 && today > a.deadline))
					continue;
				int deal = quotes.deal(c, q);
				boolean gain = a.bound[0] > 0 && deal >= a.bound[0];
				boolean lose = a.bound[1] > 0 && deal <= a.bound[1];
				int was = reached.getOrDefault(a, 0);
				if (gain && (was & 1) == 0 || lose && (was & 2) == 0) {
					a.hits++;
					String text = q.name + " " + q.code + (gain ? " 達獲利價" : " 達停損價");
					texts.add(new BitWriter().put(a.sid, 8).put(a.seq, 16).put(text.length(), 8).putChars(text));
				}
				reached.put(a, (gain ? 1 : 0) | (lose ? 2 : 0));
			}
		}
		if (texts.isEmpty())
			return;
		BitWriter w = new BitWriter().put(5, 4).put(6, 4).put(0, 8).put(texts.size(), 6);
		for (BitWriter t : texts)
			w.append(t);
		c.send(SID, w);
	}

	private static MarketData.Quote stock(MarketData d, int id) {
		for (MarketData.Quote q : d.stocks)
			if (q.id == id)
				return q;
		return null;
	}
}
