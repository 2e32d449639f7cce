/*
 * Lists the stock IDs in one concept group, with Count giving how many of the SEQ_LIST_MAX slots
 * are filled.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CONCEPT {
	public static final int CONCEPT_LIST_MAX = 128;
	public static final int SEQ_LIST_MAX = 1024;

	public int ConceptID;
	public int Count;
	public int[] InternalID = new int[SEQ_LIST_MAX]; // 股票成分
}
