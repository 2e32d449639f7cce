package com.syronex.kernel.twstockservicedata;

/**
 * Two-int holder naming a concept group and its position in a ranking.
 */
public class TRS_WRITE_SKYDEC_STOCK_CONCEPT_CATEGORY_RANKING {
	public int ConceptID; // 0=Select, Group ID
	public int Index; 	  // Ranking Index
}
