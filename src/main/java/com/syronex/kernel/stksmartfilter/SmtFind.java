package com.syronex.kernel.stksmartfilter;

import android.content.Context;
import android.util.Base64;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.StkSmartDef.TOKEN;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.kernel.stkseldb.StockFunctions;
import com.syronex.kernel.stksmartservicedata.VOLUMN_FIRST;
import com.syronex.kernel.stockservice.StockService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * Finds stocks through the smart-filter service (24). A master selection, up to 16 MS_ condition
 * rows, is turned into one smart condition from the StkMasterSelDef token tables and kept in the
 * condition file as a hidden record, so that the server screens with it like any other condition.
 * The technical-line parameters (one TEK_PARA per K-line period) are kept in TekPara.DAT beside
 * the condition file, and a condition's values for one stock come from the server's replenish
 * reply, which the data client caches in three slots.
 */
public class SmtFind
{
	/** The K-line periods whose parameters are kept: day, week, month and minute. */
	static final int TEK_PERIODS = 4;
	/** How many condition lines the chart reads per refresh; the data client keeps values for three. */
	private static int conditionNum = 0;
	/** Stock, K-line and condition keys whose values have been asked of the server since the last clear. */
	private static final HashSet<Long> replenishAsked = new HashSet<Long>();

	/** The state is the server's and the data client's; results go to the array readConditionData is given. */
	public SmtFind(Context context)
	{
		StockFunctions.initializeInstance(context);
	}

	public SmtFind(Context context, int[][] values)
	{
	}

	/** Has the next readConditionData calls ask the server again instead of reading its cached reply. */
	public void ClearAllServerCondition()
	{
		synchronized (replenishAsked) {
			replenishAsked.clear();
		}
	}

	public void TellGetConditionNum(int nConditionNum)
	{
		conditionNum = nConditionNum;
	}

	/**
	 * Condition iStreamSeq's values for one stock and K-line period. The first call for a key asks
	 * the server and returns 0; once its reply is in (notified as 24/1052) the values, newest
	 * first and Integer.MIN_VALUE where none, are copied into out and their count returned. Returns
	 * -1 when more condition lines are read than the data client keeps.
	 */
	public int readConditionData(Context context, int iStreamSeq, byte byService, short sStkNo, int iPeriod,
			byte byOptionType, int[] out, int nMax, int iCount, boolean iProfile,
			int iSTime, int iETime, int iEndTime, boolean bSupplyData)
	{
		if (conditionNum > 3)
			return -1;
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE value = new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE();
		value.byServiceID = byService;
		value.nInternalID = sStkNo;
		value.byKLineType = (byte) iPeriod;
		value.byFunctionIndex = (byte) iStreamSeq;
		value.nRecords = (short) iCount;
		long key = ((long) (byService & 0xff) << 40) | ((long) (sStkNo & 0xffff) << 24) | ((iPeriod & 0xff) << 8) | (iStreamSeq & 0xff);
		synchronized (replenishAsked) {
			value.byIsReplenish = (byte) (replenishAsked.add(key) ? 1 : 0);
		}
		if (!StockService.ReadData(24, 10, value))
			return -1;
		int n = Math.min(Math.min(value.nDataCount, nMax), out.length);
		System.arraycopy(value.DataList, 0, out, 0, Math.max(n, 0));
		return Math.max(n, 0);
	}

	private static String tekParaPath(Context context)
	{
		return "data/data/" + context.getPackageName() + "/files/StkSmart/TekPara.DAT";
	}

	/** Reads the stored sets into TekPara; the ones not stored get the defaults. False when none is stored. */
	public static boolean getTekParameter(Context context, StkSmartDef.TEK_PARA[] TekPara)
	{
		GetDefaultTekParameter3(TekPara);
		byte[] data;
		try {
			FileInputStream in = new FileInputStream(tekParaPath(context));
			data = new byte[in.available()];
			int len = in.read(data);
			in.close();
			if (len != data.length)
				return false;
		} catch (IOException e) {
			return false;
		}
		int n = data.length / StkSmartDef.TEK_PARA.size();
		for (int i = 0; i < n && i < TekPara.length; i++)
			TekPara[i].SetBytes(data, i * StkSmartDef.TEK_PARA.size());
		return n > 0;
	}

	public static boolean getTekParameter(Context context, int index, StkSmartDef.TEK_PARA TekPara)
	{
		StkSmartDef.TEK_PARA[] all = new StkSmartDef.TEK_PARA[Math.max(index + 1, TEK_PERIODS)];
		for (int i = 0; i < all.length; i++)
			all[i] = i == index ? TekPara : new StkSmartDef.TEK_PARA();
		return getTekParameter(context, all);
	}

	/** Stores the sets, then has the data client send the server the ones that changed. */
	public static boolean saveTekParameter(Context context, StkSmartDef.TEK_PARA[] TekPara)
	{
		byte[] data = new byte[TekPara.length * StkSmartDef.TEK_PARA.size()];
		for (int i = 0; i < TekPara.length; i++)
			System.arraycopy(TekPara[i].GetByte(), 0, data, i * StkSmartDef.TEK_PARA.size(), StkSmartDef.TEK_PARA.size());
		try {
			File file = new File(tekParaPath(context));
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			KernelLog.e("SmtFind", "saveTekParameter: " + e);
			return false;
		}
		return SmtFile.SyncTekPara();
	}

	/** TekParaBin is the stored file's bytes in Base64, as a backup keeps them. */
	public static boolean restoreTekParameterFromServer(Context context, String TekParaBin)
	{
		byte[] data;
		try {
			data = Base64.decode(TekParaBin, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return false;
		}
		int n = data.length / StkSmartDef.TEK_PARA.size();
		if (n == 0 || data.length % StkSmartDef.TEK_PARA.size() != 0)
			return false;
		StkSmartDef.TEK_PARA[] sets = new StkSmartDef.TEK_PARA[n];
		for (int i = 0; i < n; i++) {
			sets[i] = new StkSmartDef.TEK_PARA();
			sets[i].SetBytes(data, i * StkSmartDef.TEK_PARA.size());
		}
		return saveTekParameter(context, sets);
	}

	/**
	 * The usual periods: MA 5/10/20 and 60/120, volume MA 5/10/20, RSI 6/12, KDJ 9/3/3/3,
	 * MACD 12/26/9, bias 10/20, MTM and OSC 10/10, DMI 14, %R 14/28, PSY 12/24, AR and BR 26,
	 * CCI 14/14, VR 26, BBI 3/6/12/24, ROC 12, EMV 14, ACC 10, MA band 20 at 5%, Bollinger 20 at
	 * 2.0 (stored x10), SAR 10 with step 0.02 (x100) up to 0.2 (x10), MIKE 12, PUBU
	 * 4/6/9/13/18/24, fast KD 9/3, KD 9, RSV 9, K weight 3 and the D periods 3.
	 */
	public static void GetDefaultTekParameter3(StkSmartDef.TEK_PARA[] result)
	{
		for (StkSmartDef.TEK_PARA p : result)
			p.set(5, 10, 20, 60, 120, 5, 10, 20, 6, 12, 9, 3, 3, 3, 12, 26, 9, 10, 20, 10, 10, 10, 10, 14,
					14, 28, 12, 24, 26, 26, 14, 14, 26, 3, 6, 12, 24, 12, 14, 10, 20, 5, 5, 0, 20, 20, 20,
					10, 2, 2, 12, 4, 6, 9, 13, 18, 24, 9, 3, 9, 9, 3, 3, 3, 3);
	}

	/**
	 * Puts the numbers of the stored conditions that are shown (not hidden) into pSupportedList
	 * and returns how many there are.
	 */
	public static int FormulaConditionCollector(Context context, byte[] pSupportedList)
	{
		SmtFile file = new SmtFile(context);
		int count = 0;
		for (int no = 1; no <= StkSmartDef.MAX_CONDITION && count < pSupportedList.length; no++) {
			StkSmartDef.REC_CONDITION rec = new StkSmartDef.REC_CONDITION();
			rec.nNo = no;
			if (file.ReadRecord(rec) && rec.nTokenNum > 1 && !rec.bIsHidden)
				pSupportedList[count++] = (byte) no;
		}
		file.Close();
		return count;
	}

	/** The stored condition index, or with bReservedSetting false its built-in default. */
	private static StkSmartDef.REC_CONDITION readCondition(Context context, int index, boolean bReservedSetting)
	{
		SmtFile file = new SmtFile(context);
		StkSmartDef.REC_CONDITION rec = new StkSmartDef.REC_CONDITION();
		rec.nNo = index;
		boolean ok = bReservedSetting ? file.ReadRecord(rec) : file.ReadDefaultCondition(index, rec);
		file.Close();
		return ok && rec.nTokenNum > 1 ? rec : null;
	}

	/**
	 * Lists the tokens of condition index that carry a value the user sets (a number, or a day
	 * count): their positions in pbyConditionIdx and, when an adapter is given, the values as text.
	 */
	public static boolean GetPopupCondition(Context context, int index, boolean bReservedSetting, StkSmartDef.POPUP_CONDITIONS result)
	{
		StkSmartDef.REC_CONDITION rec = readCondition(context, index, bReservedSetting);
		result.byTotal = 0;
		if (rec == null)
			return false;
		for (int i = 0; i < rec.nTokenNum && result.byTotal < result.pbyConditionIdx.length; i++) {
			TOKEN t = rec.pTokenTable[i];
			boolean number = t.u16SymbolType == 106;
			if (!number && t.s16Days == Short.MIN_VALUE)
				continue;
			result.pbyConditionIdx[result.byTotal++] = (byte) i;
			if (result.pConditionString != null)
				result.pConditionString.add(String.valueOf(number ? t.s64Para : t.s16Days));
		}
		return true;
	}

	/**
	 * 1 when condition index reads only K-line data (prices, volume, OBV and the indicators made
	 * from them), 0 when it also needs real-time, chip or financial data, -1 when it is empty.
	 */
	public static int IsConditionUseKLineOnly(Context context, int index)
	{
		StkSmartDef.REC_CONDITION rec = readCondition(context, index, true);
		if (rec == null)
			return -1;
		for (int i = 0; i < rec.nTokenNum; i++) {
			TOKEN t = rec.pTokenTable[i];
			if (t.u16SymbolType == 118 || t.u16SymbolType == 119
					|| (t.u16SymbolType == 120 && t.u16Symbol > StkSmartDef.IDENTIFY_WITH_PERIOD_OBV))
				return 0;
		}
		return 1;
	}

	/** Sends the query, or takes the reply for its byReqID when nConditionNo is negative (see StkSmartMainPage). */
	public static void FilterStock(ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION pQuery)
	{
		StockService.ReadData(24, 6, pQuery);
	}

	/**
	 * With bQuery set, asks for the juridical-person ranking of byOption over day range byDay at
	 * ratio byPoint; otherwise takes the reply into iCount and aItem, false while none has come.
	 */
	public static boolean GetLegalPersonTrace(StkSmartDef.LEGAL_PERSON_TRACE pResult)
	{
		if (pResult.bQuery) {
			ST_STKSMARTDATACLIENT_JURIDICAL_PERSON request = new ST_STKSMARTDATACLIENT_JURIDICAL_PERSON();
			request.byServiceID = 24;
			request.nFunIndex = pResult.byOption;
			request.u8DayIndex = pResult.byDay;
			request.u8RatioPoint = pResult.byPoint;
			return StockService.ReadData(24, 21, request);
		}
		ST_JURIDICAL_PERSON reply = new ST_JURIDICAL_PERSON();
		reply.u8FunctionIndex = pResult.byOption;
		reply.u8DayIndex = pResult.byDay;
		if (!StockService.ReadData(24, 22, reply) || reply.u32TotalStock <= 0)
			return false;
		pResult.dwDate = 2000 * 10000 + reply.u8Year * 10000 + reply.u8Month * 100 + reply.u8Day;
		pResult.iCount = Math.min(reply.u32TotalStock, pResult.aItem.length);
		for (int i = 0; i < pResult.iCount; i++) {
			pResult.aItem[i].byService = reply.IDList[i].byServiceID;
			pResult.aItem[i].wStkSeq = (short) reply.IDList[i].nInterIDLeap;
			pResult.aItem[i].lDayRange1 = (int) reply.IDList[i].lOneRiseRatio;
			pResult.aItem[i].lDayRange2 = (int) reply.IDList[i].lTwoRiseRatio;
		}
		return true;
	}

	/**
	 * With bQuery set, asks for the stocks whose volume of period byPeriod (VOL_OPTION_*) is
	 * byPoint times above their average; otherwise takes the reply into iCount and aItem.
	 */
	public static boolean GetVolumnFirst(VOLUMN_FIRST pResult)
	{
		if (pResult.bQuery != 0) {
			ST_STKSMARTDATACLIENT_VOLUME_FIRST request = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			request.byServiceID = 24;
			request.byFunIndex = pResult.byPeriod;
			request.byRatioPoint = pResult.byPoint;
			return StockService.ReadData(24, 19, request);
		}
		ST_VOLUME_FIRST reply = new ST_VOLUME_FIRST();
		reply.byFunIndex = pResult.byPeriod;
		if (!StockService.ReadData(24, 20, reply) || reply.byCountOfIDList <= 0)
			return false;
		pResult.iDate = 2000 * 10000 + reply.byYear * 10000 + reply.byMonth * 100 + reply.byDay;
		pResult.iCount = Math.min(reply.byCountOfIDList, pResult.aItem.length);
		for (int i = 0; i < pResult.iCount; i++) {
			pResult.aItem[i].byService = reply.IDList[i].byServiceID;
			pResult.aItem[i].iStkSeq = (int) reply.IDList[i].lInterIDLeap;
			pResult.aItem[i].lVolume = reply.IDList[i].lMonthsOrWeeks;
			pResult.aItem[i].lRiseRatio = reply.IDList[i].lRiseRatio;
		}
		return true;
	}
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
		FilterStock(query);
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
