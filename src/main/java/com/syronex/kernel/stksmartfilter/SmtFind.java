package com.syronex.kernel.stksmartfilter;

import android.content.Context;

import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.StkSmartDef.TOKEN;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.kernel.stkseldb.StockFunctions;
import com.syronex.kernel.stockservice.StockService;

/**
 * Finds stocks through the smart-filter service (24). A master selection, up to 16 MS_ condition
 * rows, is turned into one smart condition from the StkMasterSelDef token tables and kept in the
 * condition file as a hidden record, so that the server screens with it like any other condition.
 */
public class SmtFind
{
	/** Master selections 0 to 15 are kept as the hidden conditions 85 to 100, the top of the server's range. */
	static final int MASTER_SEL_FIRST_NO = 85;

	/** The token table of each MS_ condition code, at code - 1. */
	private static final TOKEN[][] MASTER_TOKENS = {
		StkMasterSelDef.MasterClosePriceMore, StkMasterSelDef.MasterClosePriceLess,
		StkMasterSelDef.MasterClosePriceNewHigh, StkMasterSelDef.MasterClosePriceNewLow,
		StkMasterSelDef.MasterClosePriceRateMore, StkMasterSelDef.MasterClosePriceRateLess,
		StkMasterSelDef.MasterVolMore, StkMasterSelDef.MasterVolLess,
		StkMasterSelDef.MasterCapitalMore, StkMasterSelDef.MasterCapitalLess,
		StkMasterSelDef.MasterEpsSeasonMore, StkMasterSelDef.MasterEpsSeasonLess,
		StkMasterSelDef.MasterEpsRatioMore, StkMasterSelDef.MasterEpsRatioLess,
		StkMasterSelDef.MasterForeignContBuy, StkMasterSelDef.MasterForeignContSell,
		StkMasterSelDef.MasterForeignDayBuy, StkMasterSelDef.MasterForeignDaySell,
		StkMasterSelDef.MasterForeignWeekBuy, StkMasterSelDef.MasterForeignWeekSell,
		StkMasterSelDef.MasterForeignMonthBuy, StkMasterSelDef.MasterForeignMonthSell,
		StkMasterSelDef.MasterTrustContBuy, StkMasterSelDef.MasterTrustContSell,
		StkMasterSelDef.MasterTrustDayBuy, StkMasterSelDef.MasterTrustDaySell,
		StkMasterSelDef.MasterTrustWeekBuy, StkMasterSelDef.MasterTrustWeekSell,
		StkMasterSelDef.MasterTrustMonthBuy, StkMasterSelDef.MasterTrustMonthSell,
		StkMasterSelDef.MasterSelfContBuy, StkMasterSelDef.MasterSelfContSell,
		StkMasterSelDef.MasterSelfDayBuy, StkMasterSelDef.MasterSelfDaySell,
		StkMasterSelDef.MasterSelfWeekBuy, StkMasterSelDef.MasterSelfWeekSell,
		StkMasterSelDef.MasterSelfMonthBuy, StkMasterSelDef.MasterSelfMonthSell,
		StkMasterSelDef.MasterMainContBuy, StkMasterSelDef.MasterMainContSell,
		StkMasterSelDef.MasterMainDayBuy, StkMasterSelDef.MasterMainDaySell,
		StkMasterSelDef.MasterMainWeekBuy, StkMasterSelDef.MasterMainWeekSell,
		StkMasterSelDef.MasterMainMonthBuy, StkMasterSelDef.MasterMainMonthSell,
		StkMasterSelDef.MasterLongContIncrease, StkMasterSelDef.MasterLongContDecrease,
		StkMasterSelDef.MasterLongDayIncrease, StkMasterSelDef.MasterLongDayDecrease,
		StkMasterSelDef.MasterShortContIncrease, StkMasterSelDef.MasterShortContDecrease,
		StkMasterSelDef.MasterShortDayIncrease, StkMasterSelDef.MasterShortDayDecrease,
		StkMasterSelDef.MasterGrossSeasonMore, StkMasterSelDef.MasterGrossSeasonLess,
		StkMasterSelDef.MasterGrossMore, StkMasterSelDef.MasterGrossLess,
		StkMasterSelDef.MasterPTaxIncomeRateSeasonMore, StkMasterSelDef.MasterPTaxIncomeRateSeasonLess,
		StkMasterSelDef.MasterPTaxIncomeRateMore, StkMasterSelDef.MasterPTaxIncomeRateLess,
		StkMasterSelDef.MasterNetIncomeRateSeasonMore, StkMasterSelDef.MasterNetIncomeRateSeasonLess,
		StkMasterSelDef.MasterNetIncomeRateMore, StkMasterSelDef.MasterNetIncomeRateLess,
		StkMasterSelDef.MasterMonthIncrease, StkMasterSelDef.MasterMonthDecrease,
		StkMasterSelDef.MasterGrossMaringRateMore, StkMasterSelDef.MasterGrossMaringRateLess,
		StkMasterSelDef.MasterOperIncomeRateMore, StkMasterSelDef.MasterOperIncomeRateLess,
	};

	/**
	 * Joins the enabled rows with AND, or OR for a union, and ends with 122. In each row's table the
	 * day count of a 117 (N-day) token takes valueM and the 106 threshold takes valueN; a table
	 * without a 117 token takes its threshold from valueM when valueN is 0. A negative default
	 * threshold (the sell side) negates the value. Rows that no longer fit in the token table are
	 * left out; with no enabled row the condition has no tokens, which deletes its record.
	 */
	static StkSmartDef.REC_CONDITION toCondition(ST_STKSMART_MASTER_SEL sel)
	{
		StkSmartDef.REC_CONDITION rec = new StkSmartDef.REC_CONDITION();
		rec.nType = 1;
		rec.nNo = MASTER_SEL_FIRST_NO + sel.masterNo;
		rec.bIsHidden = true;
		rec.sName = sel.name == null ? "" : sel.name;
		int n = 0;
		for (int i = 0; i < sel.totalItem && i < ST_STKSMART_MASTER_SEL.MAX_MS_ITEM_NUM; i++)
		{
			ST_STKSMART_MASTER_SEL.MASTER_COND item = sel.items[i];
			if (!item.enable || item.condID < 1 || item.condID > MASTER_TOKENS.length)
				continue;
			TOKEN[] table = MASTER_TOKENS[item.condID - 1];
			if (n + table.length + (n > 0 ? 2 : 1) > StkSmartDef.MAX_INPUT_TOKEN)
				break;
			if (n > 0)
				copyToken(new TOKEN(sel.isUnion ? 111 : 110, 0, 0, 0, -32768, Integer.MIN_VALUE), rec.pTokenTable[n++]);
			boolean hasDays = false;
			for (TOKEN t : table)
				hasDays |= t.u16SymbolType == 117;
			for (TOKEN t : table)
			{
				TOKEN dst = rec.pTokenTable[n++];
				copyToken(t, dst);
				if (t.u16SymbolType == 117)
					dst.s16Days = (short) item.valueM;
				else if (t.u16SymbolType == 106)
				{
					int value = (hasDays || item.valueN != 0) ? item.valueN : item.valueM;
					dst.s64Para = t.s64Para < 0 ? -value : value;
				}
			}
		}
		if (n > 0)
			copyToken(new TOKEN(122, 0, 0, 0, -32768, Integer.MIN_VALUE), rec.pTokenTable[n++]);
		rec.nTokenNum = n;
		return rec;
	}

	private static void copyToken(TOKEN src, TOKEN dst)
	{
		dst.u16SymbolType = src.u16SymbolType;
		dst.u16Symbol = src.u16Symbol;
		dst.u16Period = src.u16Period;
		dst.s16Days = src.s16Days;
		dst.s64Para = src.s64Para;
	}

	/**
	 * Writes the master selection's smart condition into the condition file and has the server
	 * take it over. Returns false when the file cannot be written.
	 */
	public static boolean ConvertMasterSel2Smart(Context context, ST_STKSMART_MASTER_SEL sel)
	{
		StkSmartDef.REC_CONDITION rec = toCondition(sel);
		SmtFile file = new SmtFile(context);
		boolean ret = file.WriteRecord(rec);
		file.Close();
		if (ret && rec.nTokenNum > 1)
		{
			ST_STKSMART_AH_SYNC_CONDITION sync = new ST_STKSMART_AH_SYNC_CONDITION();
			sync.byServiceID = 24;
			sync.nConditionNo = rec.nNo;
			SmtFile.SyncCondition(sync);
		}
		return ret;
	}

	public static String[] ReadMasterSelNames(Context context)
	{
		return StockFunctions.readMasterSelNames(context);
	}

	public static boolean ReadMasterSelContent(Context context, ST_STKSMART_MASTER_SEL result)
	{
		return StockFunctions.readMasterSel(context, result);
	}

	public static boolean SaveMasterSelContent(Context context, ST_STKSMART_MASTER_SEL result)
	{
		return StockFunctions.saveMasterSel(context, result) && ConvertMasterSel2Smart(context, result);
	}

	/** True when the selection's enabled rows make a smart condition that parses. */
	public static boolean CheckMasterSelContent(Context context, ST_STKSMART_MASTER_SEL result)
	{
		StkSmartDef.REC_CONDITION rec = toCondition(result);
		return rec.nTokenNum > 1 && new SmtParser().SyntaxCondition(rec.pTokenTable) == 1;
	}

	public static boolean DeleteMasterSelContent(Context context, int nIndex)
	{
		ST_STKSMART_MASTER_SEL empty = new ST_STKSMART_MASTER_SEL();
		empty.masterNo = nIndex;
		return StockFunctions.deleteMasterSel(context, nIndex) && ConvertMasterSel2Smart(context, empty);
	}

	/**
	 * With isSupply set, asks the server to screen the stocks of rangeSel with the selection's
	 * condition; the reply is announced as (24, 1049). Without it, takes that reply into
	 * totalCnt, services and stocks, and returns false while none has come.
	 */
	public static boolean ReadMasterSelResult(ST_STKSMART_MASTER_SEL result)
	{
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION query = StkRangeDB.rangeSel2Query(result.rangeSel);
		query.byServiceID = 24;
		query.byReqID = (byte) (16 + result.masterNo);
		query.nConditionNo = result.isSupply ? MASTER_SEL_FIRST_NO + result.masterNo : -1;
		result.totalCnt = 0;
		StockService.ReadData(24, 6, query);
		if (result.isSupply)
			return true;
		if (!query.bIsReply)
			return false;
		for (int i = 0; i < query.nCountOfIDList && i < result.stocks.length; i++)
		{
			result.services[i] = query.IDList[i].nServiceID;
			result.stocks[i] = query.IDList[i].nInternalID;
			result.totalCnt++;
		}
		return true;
	}
}
