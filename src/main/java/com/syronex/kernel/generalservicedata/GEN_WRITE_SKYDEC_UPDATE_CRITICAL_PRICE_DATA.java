/*
 * Plain data holder for up to 255 price entries, spread over four parallel arrays, plus an
 * internal ID and a count.
 */
package com.syronex.kernel.generalservicedata;

/**临界价位数据
 *  */
public class GEN_WRITE_SKYDEC_UPDATE_CRITICAL_PRICE_DATA {

	public final static int DRIECT_0	=	0;	// =
	public final static int DRIECT_1	=	1;	// <
	public final static int DRIECT_2	=	2;	// >
	
	public final static int PRICE_COUNT	=	255;

	public int		InternalID;			// 订阅时的内部ID
	/**
	 * Index, Decimal, Price and Driect are read together: slot i of each array describes the same
	 * entry.
	 */
	public int[]	Index = new int[PRICE_COUNT];
	public int[]	Decimal = new int[PRICE_COUNT];
	public int[]	Price = new int[PRICE_COUNT];
	public int[]	Driect = new int[PRICE_COUNT];

	public int		Count;			// 数据数
}
