// Stand-in for the market-data server's database of the fundamentals, fund and bank-rate, live-info
// and commodity services: reads stubs/data/basics.txt (beside the market file) once, line by line.
package standin.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasicsData {
	/** The file the handlers read, found from the project's top directory (Maven's basedir in tests). */
	public static final Path DEFAULT = Path.of(System.getProperty("basedir", "."), "stubs", "data", "basics.txt");
	private static BasicsData loaded;

	/** Bank categories, banks (with their categories) and the kinds of rate, by id. */
	/** Company profiles (service 21) by TW stock id: the fields of the data file's company lines. */
	public final Map<Integer, String[]> companies = new java.util.HashMap<>();
	/** Margin and short-sale days (service 21) by TW stock id, oldest first: margin, short, offset, limit. */
	public final Map<Integer, int[][]> margin = new java.util.HashMap<>();
	public final Map<Integer, String> bankCategories = new LinkedHashMap<>();
	public final List<Bank> banks = new ArrayList<>();
	public final Map<Integer, String> rateKinds = new LinkedHashMap<>();
	public int bankStaticCode;
	public int bktwDate;
	public BigDecimal bktwRate;

	/** The commodity service's static code, its groups and products (type 0 macro indicators, 1 commodities). */
	public int macmdStaticCode;
	public final List<MacGroup> macGroups = new ArrayList<>();
	public final List<MacProduct> macProducts = new ArrayList<>();

	public static class MacGroup {
		public int type;
		public int id;
		public String name;
	}

	/** A product, its group, price decimals, related TW stocks and its prices, oldest first. */
	public static class MacProduct {
		public int type;
		public int id;
		public int group;
		public int digits;
		public String name;
		public int[] related = new int[0];
		public BigDecimal[] prices = new BigDecimal[0];
	}

	public MacProduct macProduct(int type, int id) {
		for (MacProduct p : macProducts)
			if (p.type == type && p.id == id)
				return p;
		return null;
	}

	/** The funds (service 40): the static data's code, then id, short, full and English name and risk level each. */
	public int fundStaticCode;
	public final List<String[]> funds = new ArrayList<>();

	/** The live-info service's keyword file code, calendar code, event kinds and events. */
	public int liveFileCode;
	public int calendarCode;
	public final List<CalendarKind> calendarKinds = new ArrayList<>();
	public final List<CalendarEvent> calendarEvents = new ArrayList<>();

	public static class CalendarKind {
		public int id;
		public int order;
		public String name;
	}

	/** An event of a kind on a day (days from today, negative before it) for some TW stocks. */
	public static class CalendarEvent {
		public int day;
		public int kind;
		public int[] stocks;
	}

	/** Per TW stock id: its monthly revenue (millions), oldest first, the last for the month before this one. */
	public final Map<Integer, long[]> revenue = new LinkedHashMap<>();

	/** The broker table's static code, its brokers (id, name, branches) and the in/out days (stock, branch, days). */
	public int brokerStaticCode;
	public final List<String[]> brokers = new ArrayList<>();
	public final List<String[]> brokerDays = new ArrayList<>();

	/** The underwriting (service 27): the market names' and the offerings' codes, the markets and the offerings. */
	public int petitionMarketCode;
	public int petitionDataCode;
	public final List<String[]> petitionMarkets = new ArrayList<>();
	public final List<String[]> petitions = new ArrayList<>();

	/** The stock diagnosis (service 38): the titles' version and line, the categories, per TW stock id its scores, per number a note. */
	public int gpsVersion;
	public String[] gpsTitle;
	public final List<String[]> gpsCategories = new ArrayList<>();
	public final Map<Integer, String[]> gps = new LinkedHashMap<>();
	public final Map<Integer, String[]> gpsNotes = new LinkedHashMap<>();

	/** The market totals (service 21) of the listed (0) and the OTC (1) market. */
	public final List<String[]> marketTotals = new ArrayList<>();

	/** Per TW stock id: capital (hundreds of millions) and the holdings of funds, foreigners and directors (%). */
	public final Map<Integer, BigDecimal[]> capital = new LinkedHashMap<>();

	/** The lines of the kinds read whole (company data parts, statements, analyses), by kind, in file order. */
	public final Map<String, List<String[]>> lines = new java.util.HashMap<>();

	public static class Bank {
		public int id;
		public int[] categories;
		public String name;
		public int date;
		public final List<Rate> rates = new ArrayList<>();
	}

	/** One board line: its kind, the term (type 1 days, 2 months, 3 years, 0 none) and both rates in percent. */
	public static class Rate {
		public int kind;
		public int rangeType;
		public int range;
		public BigDecimal fixed;
		public BigDecimal floating;
	}

	public static synchronized BasicsData get() {
		if (loaded == null) {
			try {
				loaded = load(DEFAULT);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return loaded;
	}

	public static BasicsData load(Path file) throws IOException {
		BasicsData d = new BasicsData();
		Map<Integer, Bank> byId = new LinkedHashMap<>();
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+");
			switch (f[0]) {
			case "bankstatic":
				d.bankStaticCode = Integer.parseInt(f[1]);
				break;
			case "bankcategory":
				d.bankCategories.put(Integer.parseInt(f[1]), f[2]);
				break;
			case "bank": {
				Bank b = new Bank();
				b.id = Integer.parseInt(f[1]);
				String[] cats = f[2].split(",");
				b.categories = new int[cats.length];
				for (int i = 0; i < cats.length; i++)
					b.categories[i] = Integer.parseInt(cats[i]);
				b.name = f[3];
				d.banks.add(b);
				byId.put(b.id, b);
				break;
			}
			case "ratekind":
				d.rateKinds.put(Integer.parseInt(f[1]), f[2]);
				break;
			case "bankrate": {
				Bank b = byId.get(Integer.parseInt(f[1]));
				b.date = Integer.parseInt(f[2]);
				for (int i = 3; i < f.length; i++) {
					String[] p = f[i].split(":");
					Rate r = new Rate();
					r.kind = Integer.parseInt(p[0]);
					if (!p[1].equals("-")) {
						char unit = p[1].charAt(p[1].length() - 1);
						r.rangeType = unit == 'd' ? 1 : unit == 'm' ? 2 : 3;
						r.range = Integer.parseInt(p[1].substring(0, p[1].length() - 1));
					}
					r.fixed = new BigDecimal(p[2]);
					r.floating = new BigDecimal(p[3]);
					b.rates.add(r);
				}
				break;
			}
			case "macmdstatic":
				d.macmdStaticCode = Integer.parseInt(f[1]);
				break;
			case "macgroup": {
				MacGroup g = new MacGroup();
				g.type = Integer.parseInt(f[1]);
				g.id = Integer.parseInt(f[2]);
				g.name = f[3];
				d.macGroups.add(g);
				break;
			}
			case "macproduct": {
				MacProduct p = new MacProduct();
				p.type = Integer.parseInt(f[1]);
				p.id = Integer.parseInt(f[2]);
				p.group = Integer.parseInt(f[3]);
				p.digits = Integer.parseInt(f[4]);
				p.name = f[5];
				if (f.length > 6 && !f[6].equals("-")) {
					String[] ids = f[6].split(",");
					p.related = new int[ids.length];
					for (int i = 0; i < ids.length; i++)
						p.related[i] = Integer.parseInt(ids[i]);
				}
				d.macProducts.add(p);
				break;
			}
			case "macprice": {
				MacProduct p = d.macProduct(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
				p.prices = new BigDecimal[f.length - 3];
				for (int i = 3; i < f.length; i++)
					p.prices[i - 3] = new BigDecimal(f[i]);
				break;
			}
			case "fundstatic":
				d.fundStaticCode = Integer.parseInt(f[1]);
				break;
			case "fund":
				d.funds.add(f);
				break;
			case "livefile":
				d.liveFileCode = Integer.parseInt(f[1]);
				break;
			case "calcode":
				d.calendarCode = Integer.parseInt(f[1]);
				break;
			case "calkind": {
				CalendarKind k = new CalendarKind();
				k.id = Integer.parseInt(f[1]);
				k.order = Integer.parseInt(f[2]);
				k.name = f[3];
				d.calendarKinds.add(k);
				break;
			}
			case "calevent": {
				CalendarEvent e = new CalendarEvent();
				e.day = Integer.parseInt(f[1]);
				e.kind = Integer.parseInt(f[2]);
				String[] ids = f[3].split(",");
				e.stocks = new int[ids.length];
				for (int i = 0; i < ids.length; i++)
					e.stocks[i] = Integer.parseInt(ids[i]);
				d.calendarEvents.add(e);
				break;
			}
			case "revenue": {
				long[] v = new long[f.length - 2];
				for (int i = 2; i < f.length; i++)
					v[i - 2] = Long.parseLong(f[i]);
				d.revenue.put(Integer.parseInt(f[1]), v);
				break;
			}
			case "margin": {
				int[][] days = new int[f.length - 2][];
				for (int i = 2; i < f.length; i++)
					days[i - 2] = java.util.Arrays.stream(f[i].split(":")).mapToInt(Integer::parseInt).toArray();
				d.margin.put(Integer.parseInt(f[1]), days);
				break;
			}
			case "company":
				d.companies.put(Integer.parseInt(f[1]), java.util.Arrays.copyOfRange(f, 2, f.length));
				break;
			case "capital": {
				BigDecimal[] v = new BigDecimal[f.length - 2];
				for (int i = 2; i < f.length; i++)
					v[i - 2] = new BigDecimal(f[i]);
				d.capital.put(Integer.parseInt(f[1]), v);
				break;
			}
			case "brokerstatic":
				d.brokerStaticCode = Integer.parseInt(f[1]);
				break;
			case "broker":
				d.brokers.add(f);
				break;
			case "brokerday":
				d.brokerDays.add(f);
				break;
			case "petitioncode":
				d.petitionMarketCode = Integer.parseInt(f[1]);
				d.petitionDataCode = Integer.parseInt(f[2]);
				break;
			case "petitionmarket":
				d.petitionMarkets.add(f);
				break;
			case "petition":
				d.petitions.add(f);
				break;
			case "gpstitle":
				d.gpsVersion = Integer.parseInt(f[1]);
				d.gpsTitle = f;
				break;
			case "gpscategory":
				d.gpsCategories.add(f);
				break;
			case "gps":
				d.gps.put(Integer.parseInt(f[1]), f);
				break;
			case "gpsnote":
				d.gpsNotes.put(Integer.parseInt(f[1]), f);
				break;
			case "markettotal":
				d.marketTotals.add(f);
				break;
			case "bktw":
				d.bktwDate = Integer.parseInt(f[1]);
				d.bktwRate = new BigDecimal(f[2]);
				break;
			case "holder":
			case "transfer":
			case "pledge":
			case "custody":
			case "buyback":
			case "dividend":
			case "exright":
			case "legal":
			case "statement":
			case "investment":
			case "fiveforce":
				d.lines.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
				break;
			default:
				throw new IOException("unknown line in " + file + ": " + line);
			}
		}
		return d;
	}
}
