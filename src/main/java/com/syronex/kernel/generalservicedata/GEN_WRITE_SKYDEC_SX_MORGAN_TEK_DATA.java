/*
 * Plain data holder with a step ID, two fixed 256-slot int arrays for dates and prices, and a
 * count.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_SX_MORGAN_TEK_DATA {

	public final static int TEK_DATA_MAX	=	256;	// 最大TEK数据

	public int		StepID;
	public int[]	TekDate = new int[TEK_DATA_MAX];
	public int[]	TekPrice = new int[TEK_DATA_MAX];
	public int		Count;			// 数据数
}
