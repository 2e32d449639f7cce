/*
 * Static entry points that request stock ranking and related data from the stock service, sending
 * one fixed command per call. When no StockBinder has been set, each call goes to
 * StockService.ReadData in process with the local command id and the caller's data object. Once
 * SetBinder supplies a binder, the call goes through it with the shifted id and the object wrapped
 * in IStockRemoteData. Every method returns true; a RemoteException is printed and swallowed, so
 * the result does not report success. The binder is shared static state, so SetBinder affects all
 * later calls from any caller.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Command ids sent through the binder are the local ids plus 0x01000000.
public class StkRankApi 
{
	/**
	 * Null selects the in-process StockService path.
	 */
	private static StockBinder binder;
	
	/**
	 * Passing null switches later calls back to StockService.
	 */
	public static void SetBinder(StockBinder aBinder)
	{
		binder = aBinder;
	}
	
	/**
	 * Sends command 50 with the caller's FS_GET_DATA_DATE object.
	 */
	public static boolean StkRankDataDate(FS_GET_DATA_DATE iGetRankingDataDate)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 50, iGetRankingDataDate);
			} else {
				// 50 plus 0x01000000 (16777216) gives 16777266.
				binder.ReadData(21, 16777266, 
						new IStockRemoteData(iGetRankingDataDate));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Sends command 46 with no data object; the null goes unwrapped on the binder path too.
	 */
	public static boolean ClearSelfRank()
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 46, null);
			} else {
				binder.ReadData(21, 16777262, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Packs the market and category ids into a new FS_TREND_DATA, so the caller supplies only the
	 * two ints.
	 */
	public static boolean ClearDataForGruop(int aMarketId, int aCategoryID)
	{
		try {
			FS_TREND_DATA iTrendData = new FS_TREND_DATA();
			iTrendData.dwMarketID = aMarketId;
			iTrendData.dwCategoryID = aCategoryID;
			if (binder == null)
			{
				// 59 locally, 16777275 through the binder.
				StockService.ReadData(21, 59, iTrendData);
			} else {
				binder.ReadData(21, 16777275, new IStockRemoteData(iTrendData));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Sends three commands in order, 100, 81 and 500; if one of the binder calls throws, the ones
	 * after it are not sent.
	 */
	public static boolean ClearRankData()
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 100, null);
				StockService.ReadData(21, 81, null);
				StockService.ReadData(21, 500, null);
			} else {
				// 16777316, 16777297 and 16777716 are 100, 81 and 500 plus 16777216.
				binder.ReadData(21, 16777316, null);
				binder.ReadData(21, 16777297, null);
				binder.ReadData(21, 16777716, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Each Read method from here on sends one fixed command with the caller's object: local ids 21
	 * to 31 for the ranking structures and 40 to 45 for the Moneykey reads, so 21 becomes 16777237
	 * on the binder.
	 */
	public static boolean ReadMargin(FS_STK_RANKING_MARGIN iMargin)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 21, iMargin);
			} else {
				binder.ReadData(21, 16777237, new IStockRemoteData(iMargin));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public static boolean ReadJrdperson(FS_STK_RANKING_JRDPERSON iJrdperson)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 22, iJrdperson);
			} else {
				binder.ReadData(21, 16777238, new IStockRemoteData(iJrdperson));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public static boolean ReadMthIncome(FS_STK_RANKING_MTH_INCOME iMth_Income)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 23, iMth_Income);
			} else {
				binder.ReadData(21, 16777239, new IStockRemoteData(iMth_Income));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public static boolean ReadCMthIncome(FS_STK_RANKING_CMTH_INCOME iCMth_Income)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 24, iCMth_Income);
			} else {
				binder.ReadData(21, 16777240, new IStockRemoteData(iCMth_Income));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public static boolean ReadSsnIncome(FS_STK_RANKING_SSN_INCOME iSsn_Income)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 25, iSsn_Income);
			} else {
				binder.ReadData(21, 16777241, new IStockRemoteData(iSsn_Income));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	public static boolean ReadMainPow(FS_STK_RANKING_MAIN_POW iMain_Pow)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 26, iMain_Pow);
			} else {
				binder.ReadData(21, 16777242, new IStockRemoteData(iMain_Pow));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	public static boolean ReadDividend(FS_STK_RANKING_DIVINTRST iDivintrst)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 27, iDivintrst);
			} else {
				binder.ReadData(21, 16777243, new IStockRemoteData(iDivintrst));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}

	public static boolean ReadTotal(FS_STK_RANKING_TOTAL iTotal)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 28, iTotal);
			} else {
				binder.ReadData(21, 16777244, new IStockRemoteData(iTotal));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	public static boolean ReadWarrant(FS_STK_RANKING_WARRANT iWarrant)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 29, iWarrant);
			} else {
				binder.ReadData(21, 16777245, new IStockRemoteData(iWarrant));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}

	public static boolean ReadProfit(FS_STK_RANKING_PROFIT iProfit)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 30, iProfit);
			} else {
				binder.ReadData(21, 16777246, new IStockRemoteData(iProfit));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Takes the same FS_STK_RANKING_JRDPERSON type as ReadJrdperson but sends command 31 instead
	 * of 22, so the object type alone does not pick the command.
	 */
	public static boolean ReadForeign(FS_STK_RANKING_JRDPERSON iJrdperson)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 31, iJrdperson);
			} else {
				binder.ReadData(21, 16777247, new IStockRemoteData(iJrdperson));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Sends 40; its FS_READ_MONEYKEY_PROFIT type differs from the CHIPS type that
	 * ReadMoneykeyChoice uses for 41.
	 */
	public static boolean ReadMoneykeyProfitChips(FS_READ_MONEYKEY_PROFIT ProfitChips)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 40, ProfitChips);
			} else {
				binder.ReadData(21, 16777256, new IStockRemoteData(ProfitChips));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * ReadMoneykeyChoice is overloaded; the argument type picks the command,
	 * FS_READ_MONEYKEY_CHIPS for 41 and FS_READ_MONEYKEY_WISDOM for 42.
	 */
	public static boolean ReadMoneykeyChoice(FS_READ_MONEYKEY_CHIPS Chips)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 41, Chips);
			} else {
				binder.ReadData(21, 16777257, new IStockRemoteData(Chips));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public static boolean ReadMoneykeyChoice(FS_READ_MONEYKEY_WISDOM Wisdom)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 42, Wisdom);
			} else {
				binder.ReadData(21, 16777258, new IStockRemoteData(Wisdom));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	public static boolean ReadMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS Synthesis)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 43, Synthesis);
			} else {
				binder.ReadData(21, 16777259, new IStockRemoteData(Synthesis));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Unlike the other Moneykey reads, takes an FS_READ_STOCK_TREND rather than an
	 * FS_READ_MONEYKEY type.
	 */
	public static boolean ReadMoneykeyTrend(FS_READ_STOCK_TREND Trend)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 44, Trend);
			} else {
				binder.ReadData(21, 16777260, new IStockRemoteData(Trend));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Last of the Moneykey commands: 45 locally, 16777261 through the binder.
	 */
	public static boolean ReadMoneykeyDiff(FS_READ_MONEYKEY_DIFF Differ)
	{
		try {
			if (binder == null)
			{
				StockService.ReadData(21, 45, Differ);
			} else {
				binder.ReadData(21, 16777261, new IStockRemoteData(Differ));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return true;
	}

}
