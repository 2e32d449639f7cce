/*
 * Request that describes one packet of a cycle list. It holds packet and range type codes, a start
 * index, a total packet count, and up to 512 IDs with parallel reference flags.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_CYCLE_LIST extends RequestData 
{
	public static final int	CYCLE_LIST_COUNT_MAX		           = 512;		// 最大筆數
	/**
	 * These codes are stored in the byte fields PacketType (list types 0–1) and RangeType (range
	 * types 0–2).
	 */
	public static final int	CYCLE_LIST_TYPE_1			           = 0;
	public static final int	CYCLE_LIST_TYPE_2			           = 1;
	public static final int	CYCLE_RANGE_TYPE_1			           = 0;
	public static final int	CYCLE_RANGE_TYPE_2			           = 1;
	public static final int	CYCLE_RANGE_TYPE_3			           = 2;
	
	 public byte		PacketType;						// CYCLE_LIST_TYPE_*
	 public byte		RangeType;						// CYCLE_RANGE_TYPE_*
	 public int			StartSeqID;						// 開始索引
	 public int	    	TotalCount;						// 全部包個數
	 public int [] 		InternalID;						// 商品ID
	 /**
	  * Count gives the number of entries in this packet. InternalID and RefFlag always hold 512
	  * slots each.
	  */
	 public int		    Count;							// 本包週期集合個數
	 public boolean[]   RefFlag;				

	 public TRS_REQUEST_SKYENC_STOCK_CYCLE_LIST() {
		 InternalID = new int [CYCLE_LIST_COUNT_MAX];
		 RefFlag = new boolean[CYCLE_LIST_COUNT_MAX];
	 }
}
