/*
 * Holds change data for one InternalID: a status, an attribute, and market, category and concept
 * IDs, each with its own flag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE {//架構通知
	public int InternalID;
	public int Status;
	public int Attrib;
	public int MarketID;
	public int CategoryID;
	public boolean ConceptFlag;
	public int ConceptCount;
	/**
	 * Fixed at 128 slots; keep ConceptCount at most CONCEPT_ID_MAX.
	 */
	public int ConceptID[] = new int[CONCEPT_ID_MAX];
	public boolean MarketFlag;
	public boolean CategoryFlag;
	public static final int CONCEPT_ID_MAX = 128;
};
