/*
 * Holds one search hit as a mutable set of public fields: display name and id, service and
 * sequence numbers, market and group, four flags, rank and five trading-size fields. Each
 * constructor fills the subset that one search path has and leaves the rest at zero, false or
 * null. Int arguments are narrowed by cast, so values outside the short or byte range wrap. The
 * copy constructor duplicates every field and gives the copy its own string instances.
 */
package com.syronex.ui.etenwidget.search;

public final class SearchResult {

	public String stockName;
	
	public String stockId;
	
	public boolean marketFlag;
	
	public boolean attribFlag;
	
	public boolean derivedFlag;
	
	public boolean cachedFlag;
	
	public short lotSize;
	
	public short tickSize;
	
	public short decimals;
	
	public short priceUnit;
	
	public short spread;
	
	/**
	 * Constructors narrow an int with a byte cast, so a service id above 127 wraps to a negative
	 * value: 200 is stored as -56.
	 */
	public byte serviceId;
	
	/**
	 * Narrowed from int with a short cast: a sequence of 40000 is stored as -25536.
	 */
	public short stockSeq;
	
	public short market;
	
	public short groupSeq;
	
	/**
	 * Set only by the five-argument rank constructor and the copy constructor; every other
	 * constructor leaves it 0.
	 */
	public short rank;
	
	public SearchResult(
			int serviceId, 
			int stockSeq,
			String stockName,
			String stockId,
			short market,
			short groupSeq,
			boolean attribFlag,
			boolean marketFlag
		) {
		// Used by both stock searches in StockSearcher. The flag resets here are overwritten by
		// the last two assignments, and the five trading fields stay 0.
		rank = 0;
		this.marketFlag = false;
		this.attribFlag = false;
		derivedFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		this.stockId = stockId;
		this.serviceId = (byte) serviceId;
		this.stockName = stockName;
		this.stockSeq = (short) stockSeq;
		this.market = market;
		this.groupSeq = groupSeq;
		this.attribFlag = attribFlag;
		this.marketFlag = marketFlag;
	}
	
	public SearchResult(SearchResult copySource) 
	{
		// new String gives the copy its own string instances; a null id or name stays null instead
		// of failing.
		stockId = copySource.stockId == null ? null : new String(copySource.stockId);
		stockName = copySource.stockName == null ? null : new String(copySource.stockName);
		stockSeq = copySource.stockSeq;
		market = copySource.market;
		groupSeq = copySource.groupSeq;
		serviceId = copySource.serviceId;
		rank = copySource.rank;
		marketFlag = copySource.marketFlag;
		attribFlag = copySource.attribFlag;
		derivedFlag = copySource.derivedFlag;
		cachedFlag = copySource.cachedFlag;
		lotSize = copySource.lotSize;
		tickSize = copySource.tickSize;
		decimals = copySource.decimals;
		priceUnit = copySource.priceUnit;
		spread = copySource.spread;
	}
	
	/**
	 * market and groupSeq are not assigned here, so they keep Java's default of 0.
	 */
	public SearchResult(
			String stockId, 
			int serviceId, 
			String stockName, 
			int stockSeq
		) {
		marketFlag = false;
		attribFlag = false;
		derivedFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		rank = 0;
		this.stockId = stockId;
		this.serviceId = (byte) serviceId;
		this.stockName = stockName;
		this.stockSeq = (short) stockSeq;
	}
	
	public SearchResult(
			String stockId,
			String stockName,
			int serviceId,
			int stockSeq,
			int rank
			)
	{
		marketFlag = false;
		attribFlag = false;
		derivedFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		this.stockId = stockId;
		this.stockName = stockName;
		this.serviceId = (byte) serviceId;
		this.stockSeq = (short) stockSeq;
		this.rank = (short) rank;
	}
	
	public SearchResult(
			String stockId,
			String stockName,
			int serviceId,
			int stockSeq,
			boolean attrib
			)
	{
		marketFlag = false;
		derivedFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		rank = 0;
		this.stockId = stockId;
		this.stockName = stockName;
		this.serviceId = (byte) serviceId;
		this.stockSeq = (short) stockSeq;
		// Only attribFlag comes from the arguments; marketFlag, derivedFlag and cachedFlag stay
		// false.
		this.attribFlag = attrib;
	}
	
	public SearchResult(
			String stockId,
			String stockName,
			int serviceId,
			boolean marketFlag, 
			int stockSeq)
	{
		this.attribFlag = false;
		derivedFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		rank = 0;
		this.stockId = stockId;
		this.stockName = stockName;
		this.serviceId = (byte) serviceId;
		this.stockSeq = (short) stockSeq;
		this.marketFlag = marketFlag;	
	}
	
	/**
	 * The only constructor that sets derivedFlag together with market; market arrives as an int
	 * and is narrowed to short.
	 */
	public SearchResult(
			String stockId,
			String stockName,
			boolean derivedFlag, 
			int stockSeq,
			int market,
			int serviceId)
	{
		attribFlag = false;
		marketFlag = false;
		cachedFlag = false;
		lotSize = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		rank = 0;
		this.stockId = stockId;
		this.stockName = stockName;
		this.derivedFlag = derivedFlag; 
		this.stockSeq = (short) stockSeq;
		this.market = (short) market;
		this.serviceId = (byte) serviceId;
	}
	
	public SearchResult(
			String stockName,
			boolean cachedFlag, 
			int market,
			int serviceId)
	{
		// Leaves stockId null and stockSeq 0; lotSize is not assigned, so it keeps the default 0.
		attribFlag = false;
		marketFlag = false;
		derivedFlag = false;
		stockSeq = 0;
		tickSize = 0;
		decimals = 0;
		priceUnit = 0;
		spread = 0;
		rank = 0;
		stockId = null;
		this.stockName = stockName;
		this.cachedFlag = cachedFlag;
		this.market = (short) market;
		this.serviceId = (byte) serviceId;
	}

	/**
	 * StockSearcher's fund and international searches use this constructor with derivedFlag false
	 * and all five trading values 0. stockId is left null, and the international search fills it
	 * in afterwards.
	 */
	public SearchResult(
			boolean derivedFlag, 
			String stockName,
			int lotSize,
			int tickSize,
			int decimals,
			int priceUnit,
			int spread,
			int serviceId,
			int stockSeq)
	{
		attribFlag = false;
		marketFlag = false;
		cachedFlag = false;
		stockId = null;
		rank = 0;
		this.derivedFlag = derivedFlag;
		this.stockName = stockName;
		this.lotSize = (short) lotSize;
		this.tickSize = (short) tickSize;
		this.decimals = (short) decimals;
		this.priceUnit = (short) priceUnit;
		this.spread = (short) spread;
		this.serviceId = (byte) serviceId;
		this.stockSeq = (short) stockSeq;
	}
}
