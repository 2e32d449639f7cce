/*
 * Holds a MainContractID and a name buffer sized MAIN_CONTRACT_NAME_LEN+1, so 35 chars, one more
 * than the length constant.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY {//大類合約
																															  public int   MainContractID;
																															  public char MainName[] = new char[MAIN_CONTRACT_NAME_LEN+1];
																															  public static final int MAIN_CONTRACT_NAME_LEN = 34;
};
