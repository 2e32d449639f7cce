/*
 * Carries a single int state that is compared against the three SKYDEC_SBA_STATE_* constants.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NOTIFY_SBIDASK_STATE {//試搓狀態寫入
																																						public int SBidAskState;	//低十bit為有效值
																																												 //Bits(31~10)		Bits(9~0)
																																						public static final int SKYDEC_SBA_STATE_END		= 0x00000000;//00
																																						/**
																																						 * To read the state, mask with 0x3FF first:
																																						 * 0x00000401 & 0x3FF is 0x001, which is
																																						 * SKYDEC_SBA_STATE_START.
																																						 */
																																						public static final int SKYDEC_SBA_STATE_START		= 0x00000001;//01
																																						public static final int SKYDEC_SBA_STATE_POSTPONE	= 0x00000002;//10
};
