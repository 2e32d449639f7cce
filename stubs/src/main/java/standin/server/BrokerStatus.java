// Stand-in for the market-data server's broker status (sid 21, request 0 sub-option 6 with the app's
// branch data code): when the brokers' branch tables are newer than the app's code, it answers (op 10,
// sub-type 7) with their data code and the brokers, so that the app fetches each one's branch table
// from its gateway; else it answers no update. Sub-option 7 asks the same of the supported-broker table
// (the app's broker list, which the gateway's GetBroker gives): when it is newer, the answer (op 10,
// sub-type 9) holds its data code and the app versions that are to fetch it. The tables and their codes
// are the broker gateway stand-in's (stubs/data/broker.txt beside the market data).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.BrokerGateway;

class BrokerStatus {
	static final int REQUEST = 6, VERSIONS = 7;

	static void onRequest(Connection c, DecodePacketValue in, int sub) throws IOException {
		long code = in.GetValue(24);
		Path data = c.data().file.resolveSibling("broker.txt");
		List<Integer> tables = sub == VERSIONS ? versions(data) : BrokerGateway.branchTables(data);
		BitWriter w = new BitWriter().put(10, 4).put(sub == VERSIONS ? 9 : 7, 4);
		if (tables.isEmpty() || code >= tables.get(0)) {
			c.send(FundamentalHandler.SID, w.put(0, 1));
			return;
		}
		w.put(1, 1).put(tables.get(0), 24).put(3, 2).put(tables.size() - 1, 8);
		for (int item : tables.subList(1, tables.size())) {
			if (sub != VERSIONS)
				w.put(3, 2).put(item, 8);
			else // an app version in 9, 10, 12 or 14 bits
				w.put(item < 512 ? 0 : item < 1024 ? 1 : item < 4096 ? 2 : 3, 2).put(item, item < 512 ? 9 : item < 1024 ? 10 : item < 4096 ? 12 : 14);
		}
		c.send(FundamentalHandler.SID, w);
	}

	/** The supported-broker table's data code, then the app versions it is for (the N line); empty without one. */
	static List<Integer> versions(Path data) throws IOException {
		List<Integer> found = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
			if (line.startsWith("N|"))
				for (String v : line.substring(2).replace(',', '|').split("\\|"))
					found.add(Integer.parseInt(v.trim()));
		return found;
	}
}
