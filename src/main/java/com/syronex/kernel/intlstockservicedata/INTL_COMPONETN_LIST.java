package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

/**
 * Each instance allocates 32768 ints up front, and clear() zeroes all of them. Type 0 after clear
 * matches none of the TYPE_ values 1 to 5.
 */
public class INTL_COMPONETN_LIST
{
	public static final int COUNT_MAX = 32768;
	//	INTL_COMPONETN_LIST.TYPE_DJI					1
	//	INTL_COMPONETN_LIST.TYPE_SP5					2
	//	INTL_COMPONETN_LIST.TYPE_NAS					3
	//	INTL_COMPONETN_LIST.TYPE_SOX					4
	//	INTL_COMPONETN_LIST.TYPE_CON					5
	public static final int TYPE_DJI = 0x01;
	public static final int TYPE_SP5 = 0x02;
	public static final int TYPE_NAS = 0x03;
	public static final int TYPE_SOX = 0x04;
	public static final int TYPE_CON = 0x05;

	public int ServiceID = 0;

	//	INTL_COMPONETN_LIST.Type						int 			BYTE 	"主成分股類別" 	變數
	public int Type = 0;
	
	//	INTL_COMPONETN_LIST.Count						int 			BYTE 	"成分股個數" 	變數
	public int Count = 0;
	//	INTL_COMPONETN_LIST.StockSeq[32768]				int 			BYTE 	"成分股" 	32768 使用變數
	public int[] StockSeq = new int[COUNT_MAX];

	public void clear() {

		ServiceID = 0;
		Type = 0;
		Count = 0;
		Arrays.fill(StockSeq, 0);
	}
}
