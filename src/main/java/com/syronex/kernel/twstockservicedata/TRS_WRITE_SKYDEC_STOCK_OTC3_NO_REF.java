/*
 * Fixed 256-slot InternalID array with a short Count; keep Count at most STOCK_OTC3_COUNT or reads
 * past the array throw.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_OTC3_NO_REF {// 寫入 OTC3 沒有平盤價(昨收)
																																	public int[] InternalID = new int[STOCK_OTC3_COUNT];
																																	public short Count;	//InternalID 的起始有效值到結束有效值的數量
																																	public static final int STOCK_OTC3_COUNT = 256;														
};
