/*
 * Holds a CodeID buffer with attribute, market and category IDs for one InternalID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_TRIM {//權證類股名稱（細分類）
																																				  public int InternalID;
																																				  /**
																																				   * WARRANT_ID_LEN+1 gives 8 chars, the same size as
																																				   * CodeID in the general name record.
																																				   */
																																				  public char		CodeID[] = new char[WARRANT_ID_LEN+1];
																																				  public int Attrib;
																																				  public int MarketID;
																																				  public int CategoryID;
																																				  public static final int WARRANT_ID_LEN = 7;
};
