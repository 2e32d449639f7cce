// Stand-in for the K-line service of TW futures (TEK 29, for sid 6): the data file's futures,
// encoded as TekHandler says.
package standin.server;

import java.util.List;

public class TekFutureHandler extends TekHandler {
	public TekFutureHandler() {
		super(29, 6);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		return d.futures;
	}
}
