/*
 * Holds an InternalID, a Type using the same 0 and 1 constants as the postpone record, a Time with
 * its TimeFlag, and an EndFlag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE {//試搓閃電通知
																																	 public int InternalID;
																																	 public int Type;
																																	 public int	Time;
																																	 public boolean TimeFlag;
																																	 public boolean EndFlag;
																																	 public static final int POST_PONE_CLOSE = 0;
																																	 public static final int POST_PONE_OPEN     = 1;
};
