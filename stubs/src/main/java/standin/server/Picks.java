// Stand-in for the stock-pick lists of the market-data server's consulting service (sid 38), which
// the decision expert's master choice (consult 2), secret techniques (consult 4) and dark horses
// (consult 9) ask for (request 10/0): the lines of stubs/data/picks.txt of the stocks in the asked
// markets and categories, as ZentcServiceEncDecClient's smart-list (10/0) and black-horse (10/2)
// replies decode them; at the login (request 0) the consults of the file and their services, as its
// consult-data reply (0/4) decodes them. Reached from ZentcHandler.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Picks {
	private static final int LOGIN = 0, REQUEST = 10, SMART_LIST = 0, BLACK_HORSE = 2;
	private static final int DARK_HORSES = 9, ALL = 1024;

	/** A consulting-service request whose main and sub codes are read: the login and the pick lists are answered here. */
	static void onRequest(Connection c, int main, int sub, DecodePacketValue in) throws IOException {
		Map<String, List<String[]>> lines = lines(c.data());
		if (main == LOGIN && lines.containsKey("consult"))
			c.send(ZentcHandler.SID, consults(lines.get("consult")));
		if (main == REQUEST && sub == SMART_LIST)
			c.send(ZentcHandler.SID, picks(c.data(), lines, in));
	}

	/** The consult-data reply: each consult with its services (no description, condition, image or sub-service). */
	private static BitWriter consults(List<String[]> consults) {
		BitWriter w = new BitWriter().put(0, 4).put(4, 4).put(consults.size() - 1, 5);
		for (String[] consult : consults) {
			w.put(Integer.parseInt(consult[1]), 5).put(consult[2].length() - 1, 3).putChars(consult[2]).put(0, 1);
			w.put(consult.length - 4, 6);
			for (int s = 3; s < consult.length; s++) {
				String[] service = consult[s].split(":");
				w.put(Integer.parseInt(service[0]), 6).put(service[1].length() - 1, 3).putChars(service[1]);
				w.put(0, 1).put(0, 4).put(0, 6);
			}
		}
		return w;
	}

	/**
	 * Request 10/0 (its head read): consult 5, service 4, request id 4, favourites flag 1, the count
	 * of market and category pairs, then each pair: the market (0 the same as before, else its
	 * distance from the one before) and the category (7 alone for all, else the value, or its
	 * distance from the one before in the same market). Consult 9 answers the dark horses (10/2),
	 * the others their service's picks (10/0).
	 */
	private static BitWriter picks(MarketData d, Map<String, List<String[]>> lines, DecodePacketValue in) {
		int consult = (int) in.GetValue(5), service = (int) in.GetValue(4), reqId = (int) in.GetValue(4);
		in.GetValue(1);
		int count = (int) in.GetValue(new int[] { 3, 5, 7, 9 }[(int) in.GetValue(2)]);
		int[] markets = new int[count], categories = new int[count];
		for (int i = 0; i < count; i++) {
			int offset = (int) in.GetValue(in.GetValue(1) == 0 ? 3 : 5);
			boolean same = i > 0 && offset == 0;
			markets[i] = i == 0 ? offset : markets[i - 1] + offset;
			int sel = (int) in.GetValue(3);
			int value = sel == 7 ? ALL : (int) in.GetValue(new int[] { 4, 8, 10, 14 }[sel]);
			categories[i] = sel == 7 || !same || categories[i - 1] == ALL ? value : categories[i - 1] + value;
		}
		boolean dark = consult == DARK_HORSES;
		List<long[]> rows = new ArrayList<>();
		for (String[] line : lines.getOrDefault(dark ? "darkhorse" : "picks", List.of())) {
			long[] row = new long[line.length - 1];
			for (int i = 1; i < line.length; i++)
				row[i - 1] = Long.parseLong(line[i]);
			if (!dark && (row[0] != consult || row[1] != service))
				continue;
			int id = (int) row[dark ? 0 : 2];
			for (int i = 0; i < count; i++)
				if (Rankings.inFilter(d, id, markets[i] + 1, categories[i] == ALL ? 511 : categories[i])) {
					rows.add(row);
					break;
				}
		}
		LocalDate today = Sky.day(d.sessions.get(1));
		BitWriter w = new BitWriter().put(REQUEST, 4).put(dark ? BLACK_HORSE : SMART_LIST, 4).put(consult, 5).put(service, 4).put(reqId, 4);
		if (dark)
			w.put(today.getYear() - 2014, 7).put(today.getMonthValue(), 4).put(today.getDayOfMonth(), 5);
		w.put(rows.size() < 256 ? 0 : 1, 1).put(rows.size(), rows.size() < 256 ? 8 : 11);
		for (long[] r : rows) {
			if (!dark) {
				w.put(1, 6).put(3, 2).put(r[2], 15); // a TW stock (service 1), its id whole
				continue;
			}
			w.put(3, 2).put(r[0], 15).put(r[1], 4).putSized(r[2], 4, 8, 12, 16).putSized(r[3], 8, 16, 24, 32).put(r[4], 4);
			w.put(today.getYear() - 2014, 7).put(r[5] / 100, 4).put(r[5] % 100, 5);
			for (int k = 6; k < 10; k++)
				w.putSizedSigned(r[k], 8, 16, 24, 32);
			w.putSizedSigned(r[10], 6, 12, 18, 24).putSizedSigned(r[11], 6, 12, 18, 24);
		}
		return w;
	}

	/** The data file's lines by kind. */
	private static Map<String, List<String[]>> lines(MarketData data) {
		return AfterHours.lines(data, "picks.txt");
	}
}
