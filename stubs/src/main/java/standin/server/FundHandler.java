// Stand-in for the fund and bank-rate service (sid 40) of the market-data server: answers the fund
// login (the fund names, their classification codes and texts), the risk table that ends the app's
// fund sync, the bank static request (categories, banks and rate kinds, when the app's static code is
// older than the data file's), each bank's rate board and the Bank of Taiwan rate, from
// stubs/data/basics.txt, and the funds' prices, net value histories, terms, holdings, rankings and
// comparisons (Funds, from stubs/data/funds.txt), as FundEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class FundHandler implements ServiceHandler {
	static final int SID = 40;
	/** The app's record request option; its version 8 asks for the funds' risk levels. */
	private static final int RECORDS = 1;
	/** The app's bank request option; its versions are the static data, a bank's board and the BKTW rate. */
	private static final int BANK = 2;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int option = (int) in.GetValue(4);
		int version = (int) in.GetValue(4);
		if (option == 0 && version == 1)
			c.send(SID, funds(BasicsData.get(), Funds.funds(c.data())));
		if (option == RECORDS && version == 8)
			c.send(SID, risks(BasicsData.get(), (int) in.GetValue(30)));
		if (option == RECORDS && version == 1)
			c.send(SID, Funds.prices(Funds.funds(c.data()), in));
		if (option == RECORDS && version == 2)
			c.send(SID, Funds.history(Funds.funds(c.data()), in));
		if (option == RECORDS && version == 4)
			c.send(SID, Funds.baseInfo(Funds.funds(c.data()), in));
		if (option == RECORDS && version == 5)
			c.send(SID, Funds.holdings(Funds.funds(c.data()), in));
		if (option == RECORDS && version == 7)
			c.send(SID, Funds.ranking(Funds.funds(c.data()), in));
		if (option == RECORDS && version == 9)
			c.send(SID, Funds.compare(Funds.funds(c.data()), in));
		if (option != BANK)
			return;
		BasicsData d = BasicsData.get();
		switch (version) {
		case 1:
			c.send(SID, bankStatic(d, (int) in.GetValue(30)));
			break;
		case 2: {
			int bankId = (int) in.GetValue(10);
			for (BasicsData.Bank b : d.banks)
				if (b.id == bankId)
					c.send(SID, bankRate(d, b));
			break;
		}
		case 3:
			c.send(SID, date(new BitWriter().put(BANK, 4).put(3, 4), d.bktwDate).put(3, 2).put(thousandths(d.bktwRate), 15));
			break;
		default:
			break;
		}
	}

	/**
	 * The login's fund mapping (option 0): all funds anew under the data file's static code, ids
	 * consecutive from the first, each with its company, names and classification codes (the text
	 * ids of funds.txt's terms, 0 for a fund it lacks and for the second manager), then the texts.
	 */
	static BitWriter funds(BasicsData d, Map<Integer, Funds.Fund> terms) {
		int first = Integer.parseInt(d.funds.get(0)[1]);
		Map<String, Integer> texts = Funds.textIds(terms);
		BitWriter w = new BitWriter().put(0, 4).put(1, 1).put(1, 1).put(d.fundStaticCode, 30).put(0, 1);
		w.put(first, 13).put(0, 11).put(0, 1).put(first + d.funds.size() - 1, 11).put(1, 4).put(0, 1).put(d.funds.size(), 5);
		for (String[] f : d.funds) {
			Funds.Fund t = terms.get(Integer.parseInt(f[1]));
			w.put(0, 2).put(0, 32).put(0, 32);
			Funds.codeA(w, t == null ? 0 : Funds.textId(texts, t, 6));
			w.put(f[2].length() - 1, 4).putChars(f[2]).put(f[3].length() - 1, 6).putChars(f[3]).put(f[4].length() - 1, 6).putChars(f[4].replace('_', ' '));
			// currency, type, region, objective, zone, the managers
			for (int field : new int[] { 1, 2, 3, 4, 5, 8, 0 })
				Funds.codeA(w, t == null || field == 0 ? 0 : Funds.textId(texts, t, field));
		}
		return Funds.strings(w, texts).put(0, 4);
	}

	/**
	 * The risk table under the static data's code, the last of its batches: each fund's id written
	 * whole and its risk level, when the app's code is older; else none.
	 */
	static BitWriter risks(BasicsData d, int appCode) {
		BitWriter w = new BitWriter().put(RECORDS, 4).put(8, 4).put(d.fundStaticCode, 30);
		w.put(appCode == d.fundStaticCode ? 0 : d.funds.size(), 8);
		if (appCode != d.fundStaticCode)
			for (String[] f : d.funds)
				w.put(3, 2).put(Integer.parseInt(f[1]), 13).put(Integer.parseInt(f[5]), 3);
		return w.put(1, 1).put(0, 4);
	}

	/**
	 * The static data: its code, then (only when the app's code is older) everything anew: the
	 * categories, the banks with their category bits and the rate kinds, each id written whole.
	 */
	static BitWriter bankStatic(BasicsData d, int appCode) {
		BitWriter w = new BitWriter().put(BANK, 4).put(1, 4).put(d.bankStaticCode, 30);
		if (appCode >= d.bankStaticCode)
			return w.put(0, 1);
		w.put(1, 1).put(1, 1); // more follows, delete what the app holds
		w.put(0, 4).put(d.bankCategories.size(), 4);
		for (Map.Entry<Integer, String> e : d.bankCategories.entrySet())
			w.put(3, 2).put(e.getKey(), 12).put(e.getValue().length() - 1, 5).putChars(e.getValue());
		w.put(0, 4).put(0, 1);
		w.put(0, 8).put(d.banks.size(), 8);
		for (BasicsData.Bank b : d.banks) {
			int mask = 0;
			for (int cat : b.categories)
				mask |= 1 << (cat - 1);
			w.put(3, 2).put(b.id, 12).put(mask, 8).put(b.name.length() - 1, 6).putChars(b.name);
		}
		w.put(0, 8).put(0, 1);
		w.put(0, 6).put(d.rateKinds.size(), 6);
		for (Map.Entry<Integer, String> e : d.rateKinds.entrySet())
			w.put(3, 2).put(e.getKey(), 12).put(e.getValue().length() - 1, 6).putChars(e.getValue());
		return w.put(0, 6).put(0, 1);
	}

	/** One bank's board: its date, then each line's kind, term, amount (none) and both rates in thousandths. */
	static BitWriter bankRate(BasicsData d, BasicsData.Bank b) {
		List<BasicsData.Rate> rates = b.rates;
		BitWriter w = date(new BitWriter().put(BANK, 4).put(2, 4).put(b.id, 10), b.date).put(rates.size(), 8);
		for (BasicsData.Rate r : rates) {
			w.put(r.kind, 10).put(r.rangeType, 2);
			if (r.rangeType != 0)
				w.put(r.range, r.rangeType == 1 ? 14 : r.rangeType == 2 ? 8 : 6);
			w.put(0, 2);
			w.put(3, 2).put(thousandths(r.fixed), 15).put(3, 2).put(thousandths(r.floating), 15);
		}
		return w;
	}

	/** A date as years from 2010, then month and day less one. */
	private static BitWriter date(BitWriter w, int yyyymmdd) {
		return w.put(yyyymmdd / 10000 - 2010, 6).put(yyyymmdd / 100 % 100 - 1, 4).put(yyyymmdd % 100 - 1, 5);
	}

	private static int thousandths(BigDecimal percent) {
		return percent.movePointRight(3).intValueExact();
	}
}
