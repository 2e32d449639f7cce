/*
 * Holds naming data for one InternalID: a code and name in fixed char buffers, market, category,
 * step and attribute IDs, a deal unit, and up to 80 concept IDs.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL {//一般類股名稱寫入
																															  public int InternalID;
																															  public int StepID;
																															  public int MarketID;
																															  public int Attrib;
																															  public int CategoryID;
																															  public int WarrantAttrib;
																															  public int DealUnit;
																															  public boolean ConceptFlag;
																															  public int  ConceptCount;
																															  /**
																															   * Only 80 slots here against 128 in the name-change
																															   * record, so ConceptCount must stay at most
																															   * CONCEPT_ID_MAX or indexing throws
																															   * ArrayIndexOutOfBoundsException.
																															   */
																															  public int  ConceptID[] = new int[CONCEPT_ID_MAX];
																															  /**
																															   * Each buffer is one longer than its constant:
																															   * CodeID holds 8 chars and StockName 35.
																															   */
																															  public char CodeID[] = new char[CODE_ID_LEN+1];
																															  public char StockName[] = new char[GENERAL_NAME_LEN+1];
																															  public static final int GENERAL_NAME_LEN = 34;
																															  public static final int CODE_ID_LEN = 7;
																															  public static final int CONCEPT_ID_MAX = 80;
};
