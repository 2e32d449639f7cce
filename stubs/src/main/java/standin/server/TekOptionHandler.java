// Stand-in for the K-line service of options (TEK 28, for sid 2): the data file holds no
// options, so its requests find no bars.
package standin.server;

import java.util.List;

public class TekOptionHandler extends TekHandler {
	public TekOptionHandler() {
		super(28, 2);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		return List.of();
	}
}
