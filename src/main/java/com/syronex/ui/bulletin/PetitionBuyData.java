package com.syronex.ui.bulletin;

/**
 * One underwriting (承銷) entry: the stock, its market and broker, the six dates of the
 * subscription, the offered shares and prices, and the stock's current quote.
 */
public class PetitionBuyData {
	public int stockSeq;
	public int tempStockId;
	public String stockName;
	public String stockCode;
	public String marketName;
	/**
	 * Subscription start (0) and end (1), deduction (2), draw (3), refund (4) and depository (5)
	 * dates.
	 */
	public int date0;
	public int date1;
	public int date2;
	public int date3;
	public int date4;
	public int date5;
	public long sellShares0;
	public long sellShares1;
	public long sellPrice0;
	public long sellPrice1;
	public long buyShares;
	public long rate;
	public String brokerName;
	public byte dotNum;
	public boolean postpone;
	public boolean hasStockData;
	public long close;
	public long refp;
	public long downStop;
	public long upStop;
}
