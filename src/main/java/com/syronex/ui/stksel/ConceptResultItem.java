package com.syronex.ui.stksel;

/**
 * One row of the ETF and US ticker lists (list kind -1): an ETF sector that opens its tickers
 * (isEtf), or one ticker with its company, type and sector. The back row has the ticker "return".
 */
public final class ConceptResultItem {
	boolean isEtf;
	int mode;
	String name;
	String ticker;
	String type;
	String sector;
	boolean selected;

	ConceptResultItem() {
	}

	ConceptResultItem(boolean isEtf, int mode, String name, String ticker, String type, String sector) {
		this.isEtf = isEtf;
		this.mode = mode;
		this.name = name;
		this.ticker = ticker;
		this.type = type;
		this.sector = sector;
	}
}
