// Stand-in for the macro-indicator and commodity service (sid 20) of the market-data server: on
// login the static code and, when the app's is older, the groups and products; on a price request
// the product's prices from stubs/data/basics.txt, dated back from the session day (Sky.day), as
// MacmdServiceEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class MacmdHandler implements ServiceHandler {
	static final int SID = 20;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int main = (int) in.GetValue(4);
		int sub = (int) in.GetValue(4);
		BasicsData d = BasicsData.get();
		if (main == 0 && (sub == 0 || sub == 1)) {
			// one message a frame: the app's decoder reads a single message of this service per frame
			for (BitWriter w : login(d, (int) in.GetValue(24)))
				c.send(SID, w);
		} else if (main == 1 && sub == 0) {
			int type = (int) in.GetValue(1);
			int id = (int) in.GetValue(10);
			int dataType = (int) in.GetValue(2);
			in.GetValue(1); // request type
			int priceType = type == 1 ? (int) in.GetValue(1) : 0;
			BasicsData.MacProduct p = d.macProduct(type, id);
			if (p != null)
				c.send(SID, prices(p, dataType, priceType, Sky.day(c.data().sessions.get(1))));
		}
	}

	/** The static code, then (when the app's differs) each type's groups and products anew. */
	static List<BitWriter> login(BasicsData d, int appCode) {
		List<BitWriter> out = new ArrayList<>();
		boolean reload = appCode != d.macmdStaticCode;
		out.add(new BitWriter().put(0, 4).put(0, 4).put(d.macmdStaticCode, 24).put(reload ? 0 : 1, 1));
		if (!reload)
			return out;
		for (int type = 0; type <= 1; type++) {
			List<BasicsData.MacGroup> groups = new ArrayList<>();
			for (BasicsData.MacGroup g : d.macGroups)
				if (g.type == type)
					groups.add(g);
			if (groups.isEmpty())
				continue;
			BitWriter w = new BitWriter().put(0, 4).put(1, 4).put(type, 1).put(groups.size() - 1, 5);
			for (BasicsData.MacGroup g : groups)
				w.put(1, 1).put(g.id, 10).put(g.name.length() - 2, 4).putChars(g.name);
			out.add(w.put(0, 1));
		}
		for (int type = 0; type <= 1; type++) {
			List<BasicsData.MacProduct> products = new ArrayList<>();
			for (BasicsData.MacProduct p : d.macProducts)
				if (p.type == type)
					products.add(p);
			if (products.isEmpty())
				continue;
			BitWriter w = new BitWriter().put(0, 4).put(2, 4).put(type, 1).put(products.size() - 1, 8);
			for (BasicsData.MacProduct p : products) {
				w.put(1, 1).put(p.id, 10).put(p.name.length() - 1, 5).putChars(p.name);
				w.put(p.group, 5).put(p.digits, 2).put(0, 2);
				if (p.related.length == 0) {
					w.put(0, 1);
				} else {
					w.put(1, 1).put(3, 2).put(p.related.length - 1, 8);
					for (int stock : p.related)
						w.put(stock, 14);
				}
			}
			out.add(w.put(0, 1));
		}
		return out;
	}

	/**
	 * A product's prices, the newest on today: days, weeks or months apart as asked. The header
	 * date is one step before the first price; each price is one step on, written whole first and
	 * then as its difference from the one before.
	 */
	static BitWriter prices(BasicsData.MacProduct p, int dataType, int priceType, LocalDate today) {
		int n = p.prices.length;
		LocalDate first = dataType == 0 ? today.minusDays(n - 1) : dataType == 1 ? today.minusWeeks(n - 1) : today.minusMonths(n - 1);
		BitWriter w = new BitWriter().put(1, 4).put(0, 4).put(p.type, 1);
		if (p.type == 1)
			w.put(priceType, 1);
		w.put(p.id, 10).put(dataType, 2);
		if (dataType == 0) {
			LocalDate head = first.minusDays(1);
			w.put(head.getYear() - 2000, 7).put(head.getMonthValue(), 4).put(head.getDayOfMonth(), 5);
		} else if (dataType == 1) {
			// weeks of the month, 1 to 5, as the app's calendar steps them
			int week = (first.getDayOfMonth() - 1) / 7 + 1;
			LocalDate month = first;
			if (--week == 0) {
				week = 5;
				month = first.minusMonths(1);
			}
			w.put(month.getYear() - 2000, 7).put(month.getMonthValue(), 4).put(week, 3);
		} else {
			LocalDate head = first.minusMonths(1);
			w.put(head.getYear() - 2000, 7).put(head.getMonthValue(), 4);
		}
		w.put(0, 2).put(n, 8);
		long last = 0;
		for (int i = 0; i < n; i++) {
			w.put(0, dataType == 0 ? 2 : dataType == 1 ? 3 : 5); // one step on
			long value = p.prices[i].movePointRight(p.digits).longValueExact();
			w.put(3, 2).put(i == 0 ? value : value - last, 32);
			last = value;
		}
		return w.put(3, 2).put(0, 1);
	}
}
