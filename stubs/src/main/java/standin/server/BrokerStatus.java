// Stand-in for the market-data server's broker status (sid 21, request 0 sub-option 6 with the app's
// branch data code): when the brokers' branch tables are newer than the app's code, it answers (op 10,
// sub-type 7) with their data code and the brokers, so that the app fetches each one's branch table
// from its gateway; else it answers no update. The tables and their code are the broker gateway
// stand-in's (stubs/data/broker.txt beside the market data).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.util.List;

import standin.gateway.BrokerGateway;

class BrokerStatus {
	static final int REQUEST = 6;

	static void onRequest(Connection c, DecodePacketValue in) throws IOException {
		long code = in.GetValue(24);
		List<Integer> tables = BrokerGateway.branchTables(c.data().file.resolveSibling("broker.txt"));
		BitWriter w = new BitWriter().put(10, 4).put(7, 4);
		if (tables.isEmpty() || code >= tables.get(0)) {
			c.send(FundamentalHandler.SID, w.put(0, 1));
			return;
		}
		w.put(1, 1).put(tables.get(0), 24).put(3, 2).put(tables.size() - 1, 8);
		for (int broker : tables.subList(1, tables.size()))
			w.put(3, 2).put(broker, 8);
		c.send(FundamentalHandler.SID, w);
	}
}
