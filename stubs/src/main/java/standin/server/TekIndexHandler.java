// Stand-in for the K-line service of international indexes (TEK 19, for sid 5): the data file
// holds no sid 5 quotes, so its requests find no bars.
package standin.server;

import java.util.List;

public class TekIndexHandler extends TekHandler {
	public TekIndexHandler() {
		super(19, 5);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		return List.of();
	}
}
