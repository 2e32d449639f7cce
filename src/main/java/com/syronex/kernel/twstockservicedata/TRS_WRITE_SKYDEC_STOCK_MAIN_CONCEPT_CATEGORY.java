/*
 * Holds a MainConceptID and a name buffer sized MAIN_CONCEPT_NAME_LEN+1, that is 17 chars.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MAIN_CONCEPT_CATEGORY {//主題分類
	public int MainConceptID; 
	public char[] MainName = new char[MAIN_CONCEPT_NAME_LEN + 1];
	public static final int MAIN_CONCEPT_NAME_LEN = 16;
};
