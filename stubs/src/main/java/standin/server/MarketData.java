// Stand-in for the market-data server's database: reads the account, the paid-service projects,
// the markets, step tables, categories, stocks, indexes and futures from the stand-in's data file
// (stubs/data/market.txt) and turns money prices into the step indexes the wire carries.
package standin.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MarketData {
	/** The data file this was read from; the K-line days (kline.txt) lie beside it. */
	public Path file;
	public long account;
	public String password;
	public int staticCode;
	/** Per service id: the trading session's open and close minute of the day. */
	public final Map<Integer, int[]> sessions = new TreeMap<>();
	public int limitPercent;
	public final List<Project> projects = new ArrayList<>();
	/** Per service id: market id to name, step table index to its ranges (from, to or null, tick). */
	public final Map<Integer, Map<Integer, String>> markets = new TreeMap<>();
	public final Map<Integer, Map<Integer, List<BigDecimal[]>>> steps = new TreeMap<>();
	public final List<Category> categories = new ArrayList<>();
	public final List<Quote> stocks = new ArrayList<>();
	/** The warrants, TW stocks (sid 1) that the ranking, pick and history stand-ins leave out. */
	public final List<Quote> warrants = new ArrayList<>();
	public final List<Contract> contracts = new ArrayList<>();
	public final List<Quote> futures = new ArrayList<>();
	/** Lines of the kinds in OWN_LINES, by kind: their handlers read them themselves. */
	public final Map<String, List<String[]>> lines = new TreeMap<>();
	static final Set<String> OWN_LINES = Set.of("ifcategory", "ifquote", "intlmarket", "intlcategory", "intlmap", "intlstock",
			"optcontract", "optseries", "optquote", "warrantterms", "alanmacro", "alanglobal", "alantw", "alanvideo", "alanforecast", "alanprice", "alanticker", "alancomment", "klineconsult", "klinepattern", "smartformula", "vix", "maincontract");

	/** The TW stock and futures services' own lines (TwStockHandler, TwFutureHandler), kept in lines as OWN_LINES are. */
	static final Set<String> TW_LINES = Set.of("warrantissuer", "oddlot", "postpone", "warning", "ipo", "daytrading", "night", "oddlotsession");

	/** A BMS project: its type, deadline (yyyymmdd) and the service indexes it opens. */
	public static class Project {
		public int type;
		public int deadline;
		public int[] services;
	}

	public static class Category {
		public int sid;
		public int market;
		public int id;
		public int main;
		public String name;
	}

	/** A futures contract (its months are futures lines naming it) and the stock it follows. */
	public static class Contract {
		public int index;
		public String code;
		public String name;
		public int market;
		public int category;
		public int attrib;
		public int spotService;
		public int spotId;
	}

	/** A stock, an index (attrib 2) or a future (attrib 7, contract and month set), prices in money. */
	public static class Quote {
		public int id;
		public String code;
		public String name;
		public int market;
		public int category;
		public int step;
		public int attrib;
		public int contract;
		public int year;
		public int month;
		/** A spread future's far month (yyyymm after '/' in its line); 0 for one month. */
		public int farYear, farMonth;
		public BigDecimal ref, open, high, low, close;
		public long volume;
		public long outerVolume;
		/** An option's side (TekOptionHandler): 0 its call, 1 its put. */
		public int option;
		public BigDecimal[] bid = new BigDecimal[0], ask = new BigDecimal[0];
		public long[] bidVolume = new long[0], askVolume = new long[0];
	}

	public static MarketData load(Path file) throws IOException {
		MarketData d = new MarketData();
		d.file = file;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+");
			switch (f[0]) {
			case "account":
				d.account = Long.parseLong(f[1]);
				d.password = f[2];
				break;
			case "project":
				Project p = new Project();
				p.type = Integer.parseInt(f[1]);
				p.deadline = Integer.parseInt(f[2]);
				p.services = new int[f.length - 3];
				for (int i = 3; i < f.length; i++)
					p.services[i - 3] = Integer.parseInt(f[i]);
				d.projects.add(p);
				break;
			case "code":
				d.staticCode = Integer.parseInt(f[1]);
				break;
			case "session":
				d.sessions.put(Integer.parseInt(f[1]), new int[] { minute(f[2]), minute(f[3]) });
				break;
			case "limit":
				d.limitPercent = Integer.parseInt(f[1]);
				break;
			case "market":
				d.markets.computeIfAbsent(Integer.parseInt(f[1]), k -> new TreeMap<>()).put(Integer.parseInt(f[2]), f[3]);
				break;
			case "step":
				List<BigDecimal[]> ranges = new ArrayList<>();
				for (int i = 3; i < f.length; i++) {
					String[] r = f[i].split(":");
					ranges.add(new BigDecimal[] { new BigDecimal(r[0]), r[1].equals("*") ? null : new BigDecimal(r[1]),
							new BigDecimal(r[2]) });
				}
				d.steps.computeIfAbsent(Integer.parseInt(f[1]), k -> new TreeMap<>()).put(Integer.parseInt(f[2]), ranges);
				break;
			case "category":
				Category c = new Category();
				c.sid = Integer.parseInt(f[1]);
				c.market = Integer.parseInt(f[2]);
				c.id = Integer.parseInt(f[3]);
				c.main = Integer.parseInt(f[4]);
				c.name = f[5];
				d.categories.add(c);
				break;
			case "contract":
				Contract k = new Contract();
				k.index = Integer.parseInt(f[1]);
				k.code = f[2];
				k.name = f[3];
				k.market = Integer.parseInt(f[4]);
				k.category = Integer.parseInt(f[5]);
				k.attrib = Integer.parseInt(f[6]);
				k.spotService = Integer.parseInt(f[7]);
				k.spotId = Integer.parseInt(f[8]);
				d.contracts.add(k);
				break;
			case "stock":
			case "index":
			case "warrant":
				Quote q = new Quote();
				q.id = Integer.parseInt(f[1]);
				q.code = f[2];
				q.name = f[3];
				q.market = Integer.parseInt(f[4]);
				q.category = Integer.parseInt(f[5]);
				q.step = Integer.parseInt(f[6]);
				q.attrib = f[0].equals("index") ? 2 : 1; // the app takes attribute 1 for a stock (basic data, order, lists)
				prices(q, f, 7);
				(f[0].equals("warrant") ? d.warrants : d.stocks).add(q);
				break;
			case "future":
				Quote u = new Quote();
				u.id = Integer.parseInt(f[1]);
				u.contract = Integer.parseInt(f[2]);
				String[] months = f[3].split("/");
				u.year = Integer.parseInt(months[0]) / 100;
				u.month = Integer.parseInt(months[0]) % 100;
				if (months.length > 1) {
					u.farYear = Integer.parseInt(months[1]) / 100;
					u.farMonth = Integer.parseInt(months[1]) % 100;
				}
				u.step = Integer.parseInt(f[4]);
				u.attrib = 7;
				for (Contract kk : d.contracts)
					if (kk.index == u.contract) {
						u.code = kk.code;
						u.name = kk.name;
						u.market = 3; // the futures market: the app keeps 3 as the name's market (its screens pick futures by it)
						u.category = kk.category;
					}
				prices(u, f, 5);
				d.futures.add(u);
				break;
			default:
				if (!OWN_LINES.contains(f[0]) && !TW_LINES.contains(f[0]))
					throw new IOException("unknown line in " + file + ": " + line);
				d.lines.computeIfAbsent(f[0], kind -> new ArrayList<>()).add(f);
			}
		}
		return d;
	}

	/** ref open high low close volume outer-volume, then "bids" and "asks" as price:volume,... */
	private static void prices(Quote q, String[] f, int i) {
		q.ref = new BigDecimal(f[i]);
		q.open = new BigDecimal(f[i + 1]);
		q.high = new BigDecimal(f[i + 2]);
		q.low = new BigDecimal(f[i + 3]);
		q.close = new BigDecimal(f[i + 4]);
		q.volume = Long.parseLong(f[i + 5]);
		q.outerVolume = Long.parseLong(f[i + 6]);
		if (f.length > i + 8) {
			String[] b = f[i + 7].split(","), a = f[i + 8].split(",");
			q.bid = new BigDecimal[b.length];
			q.bidVolume = new long[b.length];
			q.ask = new BigDecimal[a.length];
			q.askVolume = new long[a.length];
			for (int k = 0; k < b.length; k++) {
				q.bid[k] = new BigDecimal(b[k].split(":")[0]);
				q.bidVolume[k] = Long.parseLong(b[k].split(":")[1]);
			}
			for (int k = 0; k < a.length; k++) {
				q.ask[k] = new BigDecimal(a[k].split(":")[0]);
				q.askVolume[k] = Long.parseLong(a[k].split(":")[1]);
			}
		}
	}

	static int minute(String hhmm) {
		int v = Integer.parseInt(hhmm);
		return v / 100 * 60 + v % 100;
	}

	/**
	 * The step index of a price: the ranges of a table count their ticks one after another from
	 * index 0, as TwnRTStockStepTable.GetLevelPrice does (the first range holding the price wins).
	 */
	public int index(int sid, int step, BigDecimal price) {
		int start = 0;
		for (BigDecimal[] r : steps.get(sid).get(step)) {
			if (price.compareTo(r[0]) >= 0 && (r[1] == null || price.compareTo(r[1]) <= 0))
				return start + price.subtract(r[0]).divide(r[2], 0, RoundingMode.FLOOR).intValue();
			start += r[1] == null ? 0 : r[1].subtract(r[0]).divide(r[2], 0, RoundingMode.FLOOR).intValue();
		}
		throw new IllegalArgumentException("price " + price + " outside step table " + step);
	}

	/**
	 * The limit-up and limit-down prices: the reference moved by the limit percent, to a whole tick; a warrant's
	 * (its warrantterms line) by its underlying's limit moves times its exercise ratio (a put's, 2 or 4, the other
	 * way round), down to one tick at least.
	 */
	public BigDecimal[] limits(int sid, Quote q) {
		BigDecimal rate = BigDecimal.valueOf(limitPercent).movePointLeft(2);
		BigDecimal up = q.ref.add(q.ref.multiply(rate));
		BigDecimal down = q.ref.subtract(q.ref.multiply(rate));
		for (String[] w : warrants.contains(q) ? lines.getOrDefault("warrantterms", List.of()) : List.<String[]>of())
			for (Quote u : stocks)
				if (w[1].equals(String.valueOf(q.id)) && w[2].equals(String.valueOf(u.id))) {
					BigDecimal[] l = limits(sid, u);
					BigDecimal ratio = new BigDecimal(w[10]), rise = l[0].subtract(u.ref).multiply(ratio), fall = u.ref.subtract(l[1]).multiply(ratio);
					boolean put = w[3].equals("2") || w[3].equals("4");
					BigDecimal[] first = steps.get(sid).get(q.step).get(0);
					up = q.ref.add(put ? fall : rise);
					down = q.ref.subtract(put ? rise : fall).max(first[0].add(first[2]));
				}
		return new BigDecimal[] { tick(sid, q.step, up, RoundingMode.FLOOR), tick(sid, q.step, down, RoundingMode.CEILING) };
	}

	private BigDecimal tick(int sid, int step, BigDecimal price, RoundingMode mode) {
		for (BigDecimal[] r : steps.get(sid).get(step))
			if (price.compareTo(r[0]) >= 0 && (r[1] == null || price.compareTo(r[1]) <= 0))
				return price.subtract(r[0]).divide(r[2], 0, mode).multiply(r[2]).add(r[0]);
		return price;
	}
}
