/*
 * Five-level bid and ask book for one option, plus constants for update types and delete sides.
 */
package com.syronex.kernel.optionservice;

/**
 *  五檔價格記錄
 *
 */
public class SKYDEC_OPTION_BIDASK
{
	public byte Option;
	public int InternalID;
	public int RelativeID;
	public static final int	SKYRF_OP_STK_BAI_MAX	= 5;
	public static final int UPDATETYPE_NULL=0;
	public static final int UPDATETYPE_UPDATE=1;
	public static final int UPDATETYPE_CHANGE=2;
	public boolean FiveBidAskFlag;

	/**
	 * Each of the four arrays has SKYRF_OP_STK_BAI_MAX entries, so levels are indices 0 to 4, and
	 * one index names the same level in all four.
	 */
	public int[] 			BidPrice = new int[SKYRF_OP_STK_BAI_MAX];
	public int[] 			AskPrice = new int[SKYRF_OP_STK_BAI_MAX];
	public int[] 			BidShare = new int[SKYRF_OP_STK_BAI_MAX];
	public int[] 			AskShare = new int[SKYRF_OP_STK_BAI_MAX];
	public static final int DELETE_OP_BA_NULL=0;
	public static final int DELETE_OP_BA_BID=1;
	public static final int DELETE_OP_BA_ASK=2;
}
