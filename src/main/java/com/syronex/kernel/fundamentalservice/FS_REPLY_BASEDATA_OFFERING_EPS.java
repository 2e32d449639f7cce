/*
 * Reply record with a 128-entry table filled by the constructor, plus two helpers that change
 * entries in place.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_OFFERING_EPS
{
	public class FS_REPLY_OFFERING_EPS
	{
		public int 					wYear;
		public int 					wEPS;
		public int 					wCashDividend;
		public int 					wProfit;
		public int 					wAddPaidIn;
	}

	public int 				wCount;
	public int				wInternalId;
	public int 				wDate;
	public FS_REPLY_OFFERING_EPS Eps[] = new FS_REPLY_OFFERING_EPS[128];
	
	/**
	 * Copies the five field values rather than the reference, so the two slots stay separate
	 * objects. If either index is 128 or more the copy is skipped, and both indices must be
	 * non-negative.
	 */
	public void MoveEps(int iDstIdx, int iScrIdx)
	{
		if ( (iDstIdx < 128) && (iScrIdx < 128))
		{
			Eps[iDstIdx].wYear = Eps[iScrIdx].wYear;
			Eps[iDstIdx].wEPS = Eps[iScrIdx].wEPS;
			Eps[iDstIdx].wCashDividend = Eps[iScrIdx].wCashDividend;
			Eps[iDstIdx].wProfit = Eps[iScrIdx].wProfit;
			Eps[iDstIdx].wAddPaidIn = Eps[iScrIdx].wAddPaidIn;
		}
	}

	/**
	 * For example, MemSetEps(5, 0) writes 0 into all five fields of entry 5; an index of 128 or
	 * more does nothing.
	 */
	public void MemSetEps(int iIdx, int item)
	{
		if ( iIdx < 128 )
		{
			Eps[iIdx].wYear = item;
			Eps[iIdx].wEPS = item;
			Eps[iIdx].wCashDividend = item;
			Eps[iIdx].wProfit = item;
			Eps[iIdx].wAddPaidIn = item;
		}
	}

	public FS_REPLY_BASEDATA_OFFERING_EPS() {
		for (int i = 0; i<128; i++)
			Eps[i] = new FS_REPLY_OFFERING_EPS();
	}
}
