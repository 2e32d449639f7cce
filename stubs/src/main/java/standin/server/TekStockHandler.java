// Stand-in for the K-line service of TW stocks and indexes (TEK 16, for sid 1): the data file's
// stocks and indexes, encoded as TekHandler says.
package standin.server;

import java.util.List;

public class TekStockHandler extends TekHandler {
	public TekStockHandler() {
		super(16, 1);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		return d.stocks;
	}
}
