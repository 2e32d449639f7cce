// Stand-in for the K-line service of international quotes (TEK 19, for sid 5): the data file's
// "ifquote" lines (the US stocks at the close among them), encoded as TekHandler says; besides, the
// one-quote last-day request (1/10) that the US close list makes for each stock on its own trade
// date, answered with the quote's bar of that date or the last before, with its reference (1/13).
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class TekIndexHandler extends TekHandler {
	public TekIndexHandler() {
		super(19, 5);
	}

	@Override
	List<MarketData.Quote> quotes(MarketData d) {
		List<MarketData.Quote> quotes = new ArrayList<>();
		for (IFStockHandler.Item it : new IFStockHandler().items(d))
			quotes.add(it.q);
		return quotes;
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int bytePos = in.GetBytePos(), bitPos = in.GetBitPos();
		if (in.GetValue(4) != 1 || in.GetValue(4) != 10) {
			in.SetStartPos(bytePos, bitPos);
			super.onRequest(c, in);
			return;
		}
		if (!c.server().servicesOn())
			return;
		LocalDate day = LocalDate.of((int) in.GetValue(7) + 1980, (int) in.GetValue(4), (int) in.GetValue(5));
		MarketData.Quote q = quote(c.data(), (int) in.GetValue(15));
		List<Bar> bars = q == null ? List.of() : bars(c.data(), q);
		int last = -1;
		for (int i = 0; i < bars.size(); i++)
			if (!bars.get(i).date.isAfter(day))
				last = i;
		if (last < 0)
			return;
		Bar b = bars.get(last);
		// the reference: the day before's close, today's the quote's own
		java.math.BigDecimal ref = b.date.equals(tradeDay(c.data(), q)) || last == 0 ? q.ref : bars.get(last - 1).close;
		// one day (years from 2018) of one quote: id, reference, open, high, low, close and volume in 32 bits each
		BitWriter w = new BitWriter().put(1, 4).put(13, 4).put(0, 5).put(b.date.getYear() - 2018, 7).put(b.date.getMonthValue(), 4).put(b.date.getDayOfMonth(), 5);
		w.put(0, 5).put(q.id, 15);
		for (java.math.BigDecimal p : new java.math.BigDecimal[] { ref, b.open, b.high, b.low, b.close })
			w.put(money(q, p), 32);
		c.send(19, w.put(b.volume, 32));
	}

	/** A price in money times 10 to the quote's step table (its decimals). */
	private static long money(MarketData.Quote q, java.math.BigDecimal p) {
		return p.movePointRight(q.step).longValue();
	}
}
