/*
 * Holds a StockName buffer for one InternalID with StepID, WarrantAttrib, DealUnit and an EndFlag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL {//權證一般名稱寫入
																																	 public int   InternalID;
																																	 /**
																																	  * WARRANT_NAME_LEN is 34, so the buffer has 35
																																	  * chars, the same size as StockName in the general
																																	  * name record.
																																	  */
																																	 public char StockName[] = new char[WARRANT_NAME_LEN+1];
																																	 public int StepID;
																																	 public int  WarrantAttrib;
																																	 public int  DealUnit;
																																	 public boolean EndFlag;
																																	 public static final int WARRANT_NAME_LEN = 34;
};
