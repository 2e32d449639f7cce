/*
 * Public-field record of a static code and a total stock count, with DeleteAllStock and
 * UpdateTotalCount booleans.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MARKET {//市場狀態
																						public int StaticCode;
																						public boolean DeleteAllStock;
																			public int      TotalStockCount;
																			public boolean UpdateTotalCount;
};
