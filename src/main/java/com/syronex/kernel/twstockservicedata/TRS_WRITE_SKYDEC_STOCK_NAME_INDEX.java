/*
 * Holds an index entry for one InternalID: rank, type, step, market and attribute ints, plus fixed
 * char buffers for its ID and name.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_INDEX {//類股指數名稱寫入
																														public int     RankNo;
																														public int     InternalID;
																														public int   Attrib;
																														public int	IndexType;
																														public int 	StepID;
																														public int MarketID;
																														/**
																														 * IndexID has 8 slots and IndexName 19, each one
																														 * past its length constant.
																														 */
																														public char	IndexID[] = new char[IDNEX_ID_LEN+1];
																														public char		IndexName[] = new char[INDEX_NAME_LEN+1];
																														public static final int IDNEX_ID_LEN = 7;
																														public static final int INDEX_NAME_LEN = 18;
};
