package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDCOIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_SSN_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ_ALL;
import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.STK_SYS_STATUS_INFO;

/**
 * Turns fundamental-data requests into base-data read structures, runs the matching loader, and
 * copies the results into the caller's output arrays. Each output array must hold at least as many
 * entries as the loader returns.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
	static int requestCounter;
	private FS_StkBaseFileProcess baseFileProcess;
	private int pendingCount2 = 0;
	int state = 0;

	
	private void resetStatusInfo(STK_SYS_STATUS_INFO StatusInfo) {
		StatusInfo.RetV = 0;
	}
	
	/**
	 * Copies margin and short-sale rows into TekMarginBondPtr. RetV ends as 0 when rows were
	 * copied and 1 for another service or an empty result.
	 */
	private void readMarginBond(FS_TEK_MARGINBOND_READ FsTekMarginBondRead) {
		FS_READ_BASEDATA_MARGIN_SHORT FsMarginShort;
		short i;
		short TekInfoFlg;
		int TradeDate;
	
		// only service 21 carries margin / short-sale data
		if (FsTekMarginBondRead.byService == 21) 
		{
			TradeDate = currentTradeDate();
			FsTekMarginBondRead.RetV = 0;
			TekInfoFlg = FsTekMarginBondRead.TekInfoFlag;
			if (FsTekMarginBondRead.bSupply)
				KernelLog.e("StkBaseKernel", "readTekMarginBond TekDateEnd = " + FsTekMarginBondRead.TekDateEnd + " bSupply = " + FsTekMarginBondRead.bSupply);
			FsMarginShort = new FS_READ_BASEDATA_MARGIN_SHORT();
			FsMarginShort.byServiceId = FsTekMarginBondRead.byService;
			FsMarginShort.dwInternalId = FsTekMarginBondRead.TekDataSeq;
			// The requested count is passed negated. The copy loop below runs only when the fill
			// call leaves nRecords positive; a zero or negative result copies nothing and sets
			// RetV to 1.
			FsMarginShort.nRecords = (short)(-FsTekMarginBondRead.TekDataNum);
			FsMarginShort.nDataType = FsTekMarginBondRead.TekPeriod;
			FsMarginShort.byRequestType = FsTekMarginBondRead.RequestType;
			// Java reads the literal 0xFFFFFFFF as the int -1, so this tests for -1. That value
			// means "start from the current trade date"; any other value is split as a yyyymmdd
			// date.
			if (FsTekMarginBondRead.TekDateEnd == 0xFFFFFFFF)
			{
				// TradeDate is split as yyyymmdd, e.g. 20240315 gives year 2024, month 3, day 15.
				FsMarginShort.wStartYear = (short)(TradeDate / 10000);
				FsMarginShort.byStartMonth = (byte)((TradeDate % 10000) / 100);
				FsMarginShort.byStartDay = (byte)(TradeDate % 100);
			}
			else
			{
				FsMarginShort.wStartYear = (short)(FsTekMarginBondRead.TekDateEnd / 10000);
				FsMarginShort.byStartMonth = (byte)((FsTekMarginBondRead.TekDateEnd % 10000) / 100);
				FsMarginShort.byStartDay = (byte)(FsTekMarginBondRead.TekDateEnd % 100);
			}
			FsMarginShort.bSupply = FsTekMarginBondRead.bSupply;
			fillMarginShort(FsMarginShort);
			i = 0;
	
			while (i < FsMarginShort.nRecords)
			{
				// Years are stored as an offset from 1989, so 2024 becomes 35.
				FsTekMarginBondRead.TekMarginBondPtr[i].StkYear = (short)(FsMarginShort.MarginShort[i].wYear - 1989);
				FsTekMarginBondRead.TekMarginBondPtr[i].StkMonth = FsMarginShort.MarginShort[i].byMonth;
				FsTekMarginBondRead.TekMarginBondPtr[i].StkDay= FsMarginShort.MarginShort[i].byDay;
	
				// Bits 1, 2 and 4 are independent; a field whose bit is clear keeps whatever the
				// caller's entry already held.
				if ((TekInfoFlg & 1) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].MarginTotal = FsMarginShort.MarginShort[i].dwMarginRemain;
	
				if ((TekInfoFlg & 2) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].BondSaleTotal = FsMarginShort.MarginShort[i].dwShortRemain;
	
				if ((TekInfoFlg & 4) > 0)
					FsTekMarginBondRead.TekMarginBondPtr[i].MarginBondOffset = FsMarginShort.MarginShort[i].dwCounterBalance;
	
				FsTekMarginBondRead.TekMarginBondPtr[i].Limit = FsMarginShort.MarginShort[i].dwLimit;
				i = (short)(i + 1);
			}
	
			FsTekMarginBondRead.TekDataNum = i;
			if (i == 0)
				FsTekMarginBondRead.RetV = 1;
		}
		else
		{
			FsTekMarginBondRead.TekDataNum = 0;
			FsTekMarginBondRead.RetV = 1;
		}
	}
	
	/**
	 * Copies foreign holding and one chosen buy/sell difference per day into TekJrdPersonPtr. Any
	 * service other than 21 returns no rows with RetV 1.
	 */
	private void readJrdPerson(FS_TEK_JRDPERSON_READ FsTekJrdPersonRead) {
		FS_READ_BASEDATA_LEGAL_PERSON FsLegalPerson;
		short i;
		int TradeDate;
		short TekDataFlag;
	
		if (FsTekJrdPersonRead.byService == 21) 
		{
			TradeDate = currentTradeDate();
			FsTekJrdPersonRead.RetV = 0;
			TekDataFlag = FsTekJrdPersonRead.TekInfoFlag;
			FsLegalPerson = new FS_READ_BASEDATA_LEGAL_PERSON();
			FsLegalPerson.byServiceId = FsTekJrdPersonRead.byService;
			FsLegalPerson.dwInternalId = FsTekJrdPersonRead.TekDataSeq;
			FsLegalPerson.nRecords = (short)(-FsTekJrdPersonRead.TekDataNum);
			FsLegalPerson.nDataType = FsTekJrdPersonRead.TekPeriod;
			FsLegalPerson.byRequestType = FsTekJrdPersonRead.RequestType;
			if (FsTekJrdPersonRead.TekDateEnd == 0xFFFFFFFF)
			{
				FsLegalPerson.nStartYear = (short)(TradeDate / 10000);
				FsLegalPerson.byStartMonth = (byte)((TradeDate % 10000) / 100);
				FsLegalPerson.byStartDay = (byte)(TradeDate % 100);
			}
			else
			{
				FsLegalPerson.nStartYear = (short)(FsTekJrdPersonRead.TekDateEnd / 10000);
				FsLegalPerson.byStartMonth = (byte)((FsTekJrdPersonRead.TekDateEnd % 10000) / 100);
				FsLegalPerson.byStartDay = (byte)(FsTekJrdPersonRead.TekDateEnd % 100);
			}
			// Foreign volume and rate are always requested. At most one buy/sell difference is
			// turned on below, and the first set bit among 1, 2, 4 and 8 wins.
			FsLegalPerson.bIsForeignVol = true;
			FsLegalPerson.bIsForeignRate = true;
			FsLegalPerson.bIsForeignBuySell = false;
			FsLegalPerson.bIsSelfBuySell = false;
			FsLegalPerson.bIsTrustBuySell = false;
			FsLegalPerson.bIsThreeCorpBuySell = false;
			// the info flag selects which buy/sell difference is requested
			if ((TekDataFlag & 1) > 0)
				FsLegalPerson.bIsForeignBuySell = true;
			else
				if ((TekDataFlag & 2) > 0)
					FsLegalPerson.bIsTrustBuySell = true;
				else
					if ((TekDataFlag & 4) > 0)
						FsLegalPerson.bIsSelfBuySell = true;
					else
						if ((TekDataFlag & 8) > 0)
							FsLegalPerson.bIsThreeCorpBuySell = true;
			FsLegalPerson.bSupply = FsTekJrdPersonRead.bSupply;
			fillLegalPerson(FsLegalPerson);
			i = 0;
	
			while (i < FsLegalPerson.nRecords)
			{
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkYear = (short)(FsLegalPerson.LegalPerson[i].wYear - 1989);
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkMonth = FsLegalPerson.LegalPerson[i].byMonth;
				FsTekJrdPersonRead.TekJrdPersonPtr[i].StkDay = FsLegalPerson.LegalPerson[i].byDay;
				// Zero volume is reported as Integer.MIN_VALUE, the marker these readers use for
				// an empty field. The casts narrow the long fields to int.
				if (FsLegalPerson.LegalPerson[i].lForeignVol != 0)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonTotal = (int)FsLegalPerson.LegalPerson[i].lForeignVol;
				else
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonTotal = Integer.MIN_VALUE;
	
				// With no buy/sell flag set, this chain falls through to the three-corporation
				// figure.
				if (FsLegalPerson.bIsForeignBuySell)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lForeignBuySell;
				else
					if (FsLegalPerson.bIsTrustBuySell)
						FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lTrustBuySell;
					else
						if (FsLegalPerson.bIsSelfBuySell)
							FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lSelfBuySell;
						else
							FsTekJrdPersonRead.TekJrdPersonPtr[i].JrdPersonDiff = (int)FsLegalPerson.LegalPerson[i].lThreeCorpBuySell;
	
				if (FsLegalPerson.LegalPerson[i].nForeignRate != 0)
					FsTekJrdPersonRead.TekJrdPersonPtr[i].TwfHoldRate = (int)FsLegalPerson.LegalPerson[i].nForeignRate;
				else
					FsTekJrdPersonRead.TekJrdPersonPtr[i].TwfHoldRate = Integer.MIN_VALUE;
				i = (short)(i + 1);
			}
	
			FsTekJrdPersonRead.TekDataNum = i;
			if (i == 0)
				FsTekJrdPersonRead.RetV = 1;
		}
		else
		{
			FsTekJrdPersonRead.TekDataNum = 0;
			FsTekJrdPersonRead.RetV = 1;
	
		}
	}
	
	/**
	 * Unlike readJrdPerson, this neither checks the service id nor uses TekDateEnd. It always
	 * starts from the current trade date and requests the foreign, trust and self figures
	 * together.
	 */
	private void readJrdPersonAll(FS_TEK_JRDPERSON_READ_ALL FsTekJrdPersonRead) {
		FS_READ_BASEDATA_LEGAL_PERSON FsLegalPerson;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsTekJrdPersonRead.RetV = 0;
		FsLegalPerson = new FS_READ_BASEDATA_LEGAL_PERSON();
		FsLegalPerson.byServiceId = FsTekJrdPersonRead.byService;
		FsLegalPerson.dwInternalId = FsTekJrdPersonRead.TekDataSeq;
		FsLegalPerson.nRecords = (short)(-FsTekJrdPersonRead.TekDataNum);
		FsLegalPerson.nStartYear = (short)(TradeDate / 10000);
		FsLegalPerson.byStartMonth = (byte)((TradeDate % 10000) / 100);
		FsLegalPerson.byStartDay = (byte)(TradeDate % 100);
		FsLegalPerson.bIsForeignBuySell = true;
		FsLegalPerson.bIsForeignVol = true;
		FsLegalPerson.bIsForeignRate = false;
		FsLegalPerson.bIsSelfBuySell = true;
		FsLegalPerson.bIsTrustBuySell = true;
		FsLegalPerson.bIsThreeCorpBuySell = false;
		FsLegalPerson.bSupply = FsTekJrdPersonRead.bSupply;
		fillLegalPerson(FsLegalPerson);
		i = 0;
	
		while (i < FsLegalPerson.nRecords)
		{
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkYear = (short)(FsLegalPerson.LegalPerson[i].wYear - 1989);
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkMonth = FsLegalPerson.LegalPerson[i].byMonth;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StkDay = FsLegalPerson.LegalPerson[i].byDay;
			if (FsLegalPerson.LegalPerson[i].nForeignRate != 0)
				FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfTotal = (int)FsLegalPerson.LegalPerson[i].lForeignVol;
			else
				FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfTotal = Integer.MIN_VALUE;
	
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].TwfDiff = (int)FsLegalPerson.LegalPerson[i].lForeignBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].StrDiff = (int)FsLegalPerson.LegalPerson[i].lTrustBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].BrkDiff = (int)FsLegalPerson.LegalPerson[i].lSelfBuySell;
			FsTekJrdPersonRead.TekJrdPersonAllPtr[i].ThreeCorpDiff = (int)FsLegalPerson.LegalPerson[i].lThreeCorpBuySell;
			i = (short)(i + 1);
		}
	
		FsTekJrdPersonRead.TekDataNum = i;
		if (i == 0)
			FsTekJrdPersonRead.RetV = 1;
	}
	
	/**
	 * Reads monthly income and the matching cumulative figures for up to 24 months ending at the
	 * current trade month.
	 */
	private void readFndInMth(FS_TEK_FNDIN_MTH_READ FsFndInMonth) {
		FS_READ_BASEDATA_MONTHLY_INCOME FsMonthIncome;
		FS_READ_BASEDATA_COUNT_MONTHLY_INCOME FsCountMonthIncome;
		short i, j;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndInMonth.RetV = 0;
		FsMonthIncome = new FS_READ_BASEDATA_MONTHLY_INCOME();
		FsCountMonthIncome = new FS_READ_BASEDATA_COUNT_MONTHLY_INCOME();
		FsMonthIncome.byServiceId = FsFndInMonth.byService;
		FsMonthIncome.dwInternalId = FsFndInMonth.TekDataSeq;
	
		// At most 24 months are requested. Any count whose magnitude exceeds 24 is replaced by 24,
		// so a request of -30 also becomes 24.
		if (Math.abs(FsFndInMonth.TekDataNum) > 24)
			FsFndInMonth.TekDataNum = 24;
		FsMonthIncome.nRecords = (short)-Math.abs(FsFndInMonth.TekDataNum);
		FsMonthIncome.wEndYear = (short)(TradeDate / 10000);
		FsMonthIncome.byEndMonth = (byte)((TradeDate % 10000) / 100);
		// TradeDate / 100 is the yyyymm form, e.g. 20240315 gives 202403; the start month is
		// derived from it and the negative record count.
		int YearMonth = DateConvert.MonthDifToYearMonth(TradeDate / 100, FsMonthIncome.nRecords);
		FsMonthIncome.wStartYear = (short)(YearMonth / 100);
		FsMonthIncome.byStartMonth = (byte)(YearMonth % 100);
		FsMonthIncome.bSupply = FsFndInMonth.bSupply;
		loadMonthlyIncome(FsMonthIncome);
	
		FsCountMonthIncome.byServiceId = FsFndInMonth.byService;
		FsCountMonthIncome.dwInternalId = FsFndInMonth.TekDataSeq;
		FsCountMonthIncome.nRecords = (short)(-FsFndInMonth.TekDataNum);
		FsCountMonthIncome.wEndYear = (short)(FsMonthIncome.wEndYear);
		FsCountMonthIncome.byEndMonth = (byte)(FsMonthIncome.byEndMonth);
		FsCountMonthIncome.wStartYear = (short)(FsMonthIncome.wStartYear);
		FsCountMonthIncome.byStartMonth = (byte)(FsMonthIncome.byStartMonth);
		FsCountMonthIncome.bSupply = FsFndInMonth.bSupply;
		loadM568CountMonthlyIncome(FsCountMonthIncome);
	
		i = 0;
		while (i < FsMonthIncome.nRecords)
		{
			FsFndInMonth.TekFndInMthPtr[i].StkYear = (short)(FsMonthIncome.MonthlyIncome[i].wYear - 1989);
			FsFndInMonth.TekFndInMthPtr[i].StkMonth = FsMonthIncome.MonthlyIncome[i].byMonth;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMth= (int)FsMonthIncome.MonthlyIncome[i].lIncome;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMthGrowthPrevMth = (int)FsMonthIncome.MonthlyIncome[i].lIncomeGrowRate;
			FsFndInMonth.TekFndInMthPtr[i].FndOpInMthGrowthPrevYear = (int)FsMonthIncome.MonthlyIncome[i].lLastIncomeGrowRate;
			FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMth = (int)FsMonthIncome.MonthlyIncome[i].lQEBT;
			j = 0;
	
			// match the cumulative record of the same year and month
			while (j < FsCountMonthIncome.nRecords)
			{
				int MthDate, CountMonthDate;
	
				// Dates compare as yyyymm, e.g. year 2024 month 3 gives 202403.
				MthDate = FsMonthIncome.MonthlyIncome[i].wYear * 100 + FsMonthIncome.MonthlyIncome[i].byMonth;
				CountMonthDate = FsCountMonthIncome.CountMonthlyIncome[j].wYear * 100 + FsCountMonthIncome.CountMonthlyIncome[j].byMonth;
				// A cumulative record earlier than this month sets the four yearly fields to
				// Integer.MIN_VALUE and the scan goes on; a match overwrites them and stops. If no
				// record matches and none is earlier, the fields keep the caller's values.
				if (MthDate != CountMonthDate)
				{
					if (MthDate > CountMonthDate)
					{
						FsFndInMonth.TekFndInMthPtr[i].FndOpInAllYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMthAllYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;
						FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusPrevYear = Integer.MIN_VALUE;
					}
					j = (short)(j + 1);
				}
				else
				{
					FsFndInMonth.TekFndInMthPtr[i].FndOpInAllYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lYearIncome;
					FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusMthAllYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lEBT;
					FsFndInMonth.TekFndInMthPtr[i].FndOpInAllGrowthPrevYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lLastIncomeGrowRate;
					FsFndInMonth.TekFndInMthPtr[i].FndOpSurplusPrevYear = (int)FsCountMonthIncome.CountMonthlyIncome[j].lLastEBTGrowRate;
					break;
				}
			}
			i = (short)(i + 1);
		}
	
		// The loop always reaches nRecords, so this equals the number of rows copied; RetV is 1
		// when none were.
		FsFndInMonth.TekDataNum = FsMonthIncome.nRecords;
		if (i == 0)
			FsFndInMonth.RetV = 1;
	}
	
	/**
	 * Same flow as readFndInMth for the co-income figures; the cumulative match fills three fields
	 * instead of four.
	 */
	private void readFndCoInMth(FS_TEK_FNDCOIN_MTH_READ FsFndCoInMonth) {
		FS_READ_BASEDATA_MONTHLY_COINCOME FsMonthlyCoIncome;
		FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME FsCountMonthlyCoIncome;
		short i, j;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndCoInMonth.RetV = 0;
		FsMonthlyCoIncome = new FS_READ_BASEDATA_MONTHLY_COINCOME();
		FsCountMonthlyCoIncome = new FS_READ_BASEDATA_COUNT_MONTHLY_COINCOME();
		FsMonthlyCoIncome.byServiceId = FsFndCoInMonth.byService;
		FsMonthlyCoIncome.dwInternalId = FsFndCoInMonth.TekDataSeq;
	
		if (Math.abs(FsFndCoInMonth.TekDataNum) > 24)
			FsFndCoInMonth.TekDataNum = 24;
		FsMonthlyCoIncome.nRecords = (short)(-Math.abs(FsFndCoInMonth.TekDataNum));
		FsMonthlyCoIncome.wEndYear = (short)(TradeDate / 10000);
		FsMonthlyCoIncome.byEndMonth = (byte)((TradeDate % 10000) / 100);
		int YearMonth = DateConvert.MonthDifToYearMonth(TradeDate / 100, FsMonthlyCoIncome.nRecords);
		FsMonthlyCoIncome.wStartYear = (short)(YearMonth / 100);
		FsMonthlyCoIncome.byStartMonth = (byte)(YearMonth % 100);
		FsMonthlyCoIncome.bSupply = FsFndCoInMonth.bSupply;
		handleMonthlyCoIncome(FsMonthlyCoIncome);
	
		FsCountMonthlyCoIncome.byServiceId = FsFndCoInMonth.byService;
		FsCountMonthlyCoIncome.dwInternalId = FsFndCoInMonth.TekDataSeq;
		FsCountMonthlyCoIncome.nRecords = (short)(-FsFndCoInMonth.TekDataNum);
		FsCountMonthlyCoIncome.wEndYear = (short)(FsMonthlyCoIncome.wEndYear);
		FsCountMonthlyCoIncome.byEndMonth = (byte)(FsMonthlyCoIncome.byEndMonth);
		FsCountMonthlyCoIncome.wStartYear = (short)(FsMonthlyCoIncome.wStartYear);
		FsCountMonthlyCoIncome.byStartMonth = (byte)(FsMonthlyCoIncome.byStartMonth);
		FsCountMonthlyCoIncome.bSupply = FsFndCoInMonth.bSupply;
		fillMonthlyCoIncome(FsCountMonthlyCoIncome);
		i = 0;
	
		while (i < FsMonthlyCoIncome.nRecords)
		{
			FsFndCoInMonth.TekFndCoInMthPtr[i].StkYear = (short)(FsMonthlyCoIncome.MonthlyCoIncome[i].wYear - 1989);
			FsFndCoInMonth.TekFndCoInMthPtr[i].StkMonth = FsMonthlyCoIncome.MonthlyCoIncome[i].byMonth;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMth = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lIncome;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMthGrowthPrevMth = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lIncomeGrowRate;
			FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInMthGrowthPrevYear = (int)FsMonthlyCoIncome.MonthlyCoIncome[i].lLastIncomeGrowRate;
			j = 0;
	
			while (j < FsCountMonthlyCoIncome.nRecords)
			{
				int MthDate, CountMonthDate;
	
				MthDate = FsMonthlyCoIncome.MonthlyCoIncome[i].wYear * 100 + FsMonthlyCoIncome.MonthlyCoIncome[i].byMonth;
				CountMonthDate = FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].wYear * 100 + FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].byMonth;
				if (MthDate != CountMonthDate) 
				{
					if (MthDate > CountMonthDate) 
					{
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllYear = Integer.MIN_VALUE;
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear = Integer.MIN_VALUE;
						FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInStockPrice = Integer.MIN_VALUE;
					}
					j = (short)(j + 1);
				}
				else 
				{
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllYear = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lYearIncome;
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lLastIncomeGrowRate;
					FsFndCoInMonth.TekFndCoInMthPtr[i].FndCoInStockPrice = (int)FsCountMonthlyCoIncome.CountMonthlyCoIncome[j].lStockPrice;
					break;
				}
			}
			i = (short)(i + 1);
		}
	
		FsFndCoInMonth.TekDataNum = FsMonthlyCoIncome.nRecords;
		if (i == 0)
			FsFndCoInMonth.RetV = 1;
	}
	
	
	/**
	 * Reads up to 8 seasons of per-share figures ending at the season that contains the current
	 * trade month.
	 */
	private void readFndInSsn(FS_TEK_FNDIN_SSN_READ FsFndInSeason) {
		FS_READ_BASEDATA_SEASON_INCOME FsSeasonIncome;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsFndInSeason.RetV = 0;
		FsSeasonIncome = new FS_READ_BASEDATA_SEASON_INCOME();
		FsSeasonIncome.byServiceId = FsFndInSeason.byService;
		FsSeasonIncome.dwInternalId = FsFndInSeason.TekDataSeq;
		// At most 8 seasons are requested; a larger magnitude, positive or negative, is replaced
		// by 8.
		if (Math.abs(FsFndInSeason.TekDataNum) > 8)
			FsFndInSeason.TekDataNum = 8;
		FsSeasonIncome.nRecords = (short)(-FsFndInSeason.TekDataNum);
		int  EndYearSeason = DateConvert.YearMonthToYearSeason(TradeDate / 100);
		FsSeasonIncome.wEndYear = (short)(EndYearSeason / 100);			//wEndYear
		FsSeasonIncome.byEndSeason = (byte)(EndYearSeason % 100);		//byEndSeason;
	
		int StartYearSeason = DateConvert.SeasonDifToYearSeason(EndYearSeason, -Math.abs(FsFndInSeason.TekDataNum));
		FsSeasonIncome.wStartYear = (short)(StartYearSeason / 100);		//wStartYear
		FsSeasonIncome.byStartSeason = (byte)(StartYearSeason % 100);	//byStartSeason;
		FsSeasonIncome.bSupply = FsFndInSeason.bSupply;
		fillM568SeasonIncome(FsSeasonIncome);
		
		for (i = 0; i < FsSeasonIncome.nRecords; i++) {
			int YearSeason = FsSeasonIncome.SeasonIncome[i].wYear * 100 + FsSeasonIncome.SeasonIncome[i].bySeason;
			FsFndInSeason.TekFndInSsnPtr[i].StkYear = (short)(FsSeasonIncome.SeasonIncome[i].wYear - 1989);
			// The season is mapped to a yyyymm value and only its last two digits, the month, are
			// kept.
			FsFndInSeason.TekFndInSsnPtr[i].StkMonth = (short)(DateConvert.YearSeasonToYearMonth(YearSeason) % 100);
			FsFndInSeason.TekFndInSsnPtr[i].FndOpSurplusSsnPerShare = (int)FsSeasonIncome.SeasonIncome[i].lQTREPS;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpNetWorthPerShare = (int)FsSeasonIncome.SeasonIncome[i].lTR307;
			// Reserved is always cleared so no value from the caller's entry remains.
			FsFndInSeason.TekFndInSsnPtr[i].Reserved = 0;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpSurplusSsnAllYear = (int)FsSeasonIncome.SeasonIncome[i].lYearEPS;
			FsFndInSeason.TekFndInSsnPtr[i].FndOpRatePriceWorth = (int)FsSeasonIncome.SeasonIncome[i].lPriceTR307;
		}
		
		FsFndInSeason.TekDataNum = FsSeasonIncome.nRecords;
		if (FsFndInSeason.TekDataNum == 0) {
			FsFndInSeason.RetV = 1;
		}
	
	}
	
	/**
	 * Reads dividend and EPS history by year. Mode selects both the year range and the loader.
	 */
	private void readDivIntRst(FS_TEK_DIVINTRST_READ FsDivIntRst, int Mode) {
		FS_READ_BASEDATA_OFFERING_EPS FsOfferingEps;
		short i;
		int TradeDate;
	
		TradeDate = currentTradeDate();
		FsDivIntRst.RetV = 0;
		FsOfferingEps = new FS_READ_BASEDATA_OFFERING_EPS();
		FsOfferingEps.byServiceId = FsDivIntRst.byService;
		FsOfferingEps.dwInternalId = FsDivIntRst.TekDataSeq;
		FsOfferingEps.bSupply = FsDivIntRst.bSupply;
		// mode 0 reads the last 15 years, otherwise everything since 2000
		if (Mode == 0) 
		{
			int Year = TradeDate / 10000;
			FsOfferingEps.wStartYear = (short)(Year - 15);
			FsOfferingEps.wEndYear = (short)Year;
			loadOfferingEps(FsOfferingEps);
		}
		else
		{
			FsOfferingEps.wStartYear = 2000;
			FsOfferingEps.wEndYear = (short)(TradeDate / 10000);
			loadOfferingEpsM568(FsOfferingEps);
		}
		// The data date comes from the loader and is copied even when no records are returned.
		FsDivIntRst.wDate = FsOfferingEps.wDate;
		i = 0;
	
		while (i < FsOfferingEps.wRecords)
		{
			FsDivIntRst.TekDivIntRstPtr[i].StkYear = (short)(FsOfferingEps.OfferingEps[i].wYear - 1989);
			// A zero dividend, capital, surplus or EPS is reported as Integer.MIN_VALUE.
			if (FsOfferingEps.OfferingEps[i].wCashDividend == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirCashIntrst = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirCashIntrst = FsOfferingEps.OfferingEps[i].wCashDividend;
			if (FsOfferingEps.OfferingEps[i].dwAddPaidIn == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirShareCapital = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirShareCapital = FsOfferingEps.OfferingEps[i].dwAddPaidIn;
			if (FsOfferingEps.OfferingEps[i].dwProfit == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirShareSurplus = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirShareSurplus = FsOfferingEps.OfferingEps[i].dwProfit;
			if (FsOfferingEps.OfferingEps[i].wEPS == 0)
				FsDivIntRst.TekDivIntRstPtr[i].DirEPS = Integer.MIN_VALUE;
			else
				FsDivIntRst.TekDivIntRstPtr[i].DirEPS = FsOfferingEps.OfferingEps[i].wEPS;
			i = (short)(i + 1);
		}
		FsDivIntRst.TekDataNum = FsOfferingEps.wRecords;
		if (FsDivIntRst.TekDataNum == 0)
			FsDivIntRst.RetV = 1;
	}

	private void readBrokerTable(FS_READ_BROKER_TABLE FsBrokerTable) {
		
		try {
			// The base file is opened before reading. Close sits after the try, so it also runs
			// after a logged SQLException.
			baseFileProcess.open();
			baseFileProcess.ReadBrokerAll(FsBrokerTable);
		} catch(SQLException e) {
			// An SQL failure is only logged; no status is set on the broker table here.
			KernelLog.d("SQLException", String.valueOf(e));
		}
		//取出所有證券商分點資訊結束
		baseFileProcess.close();
	}
}
