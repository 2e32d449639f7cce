package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * Decodes fundamental-data replies from a bit stream read with GetValue and hands each result to
 * WriteData under its reply code (23, 24, 149). Every field is read in a fixed order, so decoding
 * must follow exactly the order the encoder wrote.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
	private static boolean flag;
	private static long firstValue;
	private static long secondValue;
	private static long thirdValue;

	/**
	 * Decodes monthly income records: a fully stored first record followed by records stored as
	 * deltas. When the record is absent it writes an empty reply and returns false.
	 */
	private boolean decodeMonthlyIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME MonthlyIncome = new FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME();
		FS_TRADEDAY FsTradeDay = new FS_TRADEDAY();
		int  nExist, Value, nData;
		int  wYear;
		
		this.WriteData(240, 0L, FsTradeDay);		
		// The year is the trade-day value divided by 10000, so its last four digits are dropped.
		wYear = FsTradeDay.dwInt / 10000;
		
		MonthlyIncome.wInternalId = wInternalId;

		nExist = (int) this.GetValue(1);
		// When the 1-bit existence flag is 0, the empty reply is still written with wDate left
		// unset, and false is returned.
		if (nExist == 0) {
			this.WriteData(23, nExist, MonthlyIncome);
			return false;
		}
		MonthlyIncome.wDate = wDate;
		
		MonthlyIncome.dwDataCode = (int) this.GetValue(20);
		
		Value = (int) this.GetValue(4);
		// The first record's year is stored as an offset of 0 to 15 back from the trade-day year;
		// an offset of 3 gives that year minus 3.
		MonthlyIncome.MonthlyIncome[0].wYear = wYear - Value;
		
		Value = (int) this.GetValue(4);
		MonthlyIncome.MonthlyIncome[0].byMonth = (byte) Value;
				
		// A 2-bit selector precedes each value: 0 means no value and stores the -2147483648
		// marker, while 1, 2 and 3 pick successively wider signed reads. Changing a width or the
		// order of fields misaligns every read after it.
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lYearIncome = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(10, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(13, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			MonthlyIncome.MonthlyIncome[0].lYearIncome = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lEBT = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(7, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(13, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			MonthlyIncome.MonthlyIncome[0].lEBT = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(14, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			MonthlyIncome.MonthlyIncome[0].lLastIncomeGrowRate = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(14, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			MonthlyIncome.MonthlyIncome[0].lLastEBTGrowRate = Value;
		}
		
		Value = (int) this.GetValue(6);
		// The stream holds the count minus one in 6 bits, so 0 to 63 gives 1 to 64 records, capped
		// at the array length. The loop below reads only up to that cap.
		MonthlyIncome.wRecordCount = (int) Math.min(Value + 1, MonthlyIncome.MonthlyIncome.length);
		
		if (Value != 0) {
			// Year and month are packed as year * 100 + month, so year Y and month 6 give Y * 100
			// + 6. The loop unpacks them with / 100 and % 100.
			int wYearMonth = MonthlyIncome.MonthlyIncome[0].wYear * 100 + MonthlyIncome.MonthlyIncome[0].byMonth;
			int wMonthDif;
			int MonthlyIncome_wYear, MonthlyIncome_byMonth;
			
			// following records are stored as differences to the previous record
			for (nData = 1; nData < MonthlyIncome.wRecordCount; nData++) {
				// Each following record carries a 1-bit date difference that is applied to the
				// previous packed year-month.
				wMonthDif = (int) this.GetValue(1);
				wYearMonth = DateConvert.MonthDifToYearMonth(wYearMonth, wMonthDif);
				
				MonthlyIncome_wYear = wYearMonth / 100;
				MonthlyIncome.MonthlyIncome[nData].wYear = MonthlyIncome_wYear;
				
				MonthlyIncome_byMonth = wYearMonth % 100;			
				MonthlyIncome.MonthlyIncome[nData].byMonth = (byte) MonthlyIncome_byMonth;			
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lYearIncome = -2147483648L;
				else {
					if (Value == 1)			
						Value = (int) this.GetValue(10, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(13, true);
					else 
						Value = (int) this.GetValue(24, true);

					// A delta is added to the previous record's value, except when that value is
					// the -2147483648 "no value" marker, in which case the decoded number is taken
					// as it stands. For example, a previous 1500 and a delta of -200 give 1300.
					// The same rule applies to every field below and in the season loop.
					if (MonthlyIncome.MonthlyIncome[nData - 1].lYearIncome == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lYearIncome = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lYearIncome = Value + MonthlyIncome.MonthlyIncome[nData-1].lYearIncome;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lEBT = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(7, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(13, true);
					else 
						Value = (int) this.GetValue(24, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lEBT == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lEBT = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lEBT = Value + MonthlyIncome.MonthlyIncome[nData-1].lEBT;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(14, true);
					else 
						Value = (int) this.GetValue(32, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lLastIncomeGrowRate == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lLastIncomeGrowRate = Value + MonthlyIncome.MonthlyIncome[nData-1].lLastIncomeGrowRate;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(14, true);
					else 
						Value = (int) this.GetValue(32, true);

					if (MonthlyIncome.MonthlyIncome[nData - 1].lLastEBTGrowRate == -2147483648L)
						MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = Value;
					else
						MonthlyIncome.MonthlyIncome[nData].lLastEBTGrowRate = Value + MonthlyIncome.MonthlyIncome[nData-1].lLastEBTGrowRate;
				}
			}
		}
		
		this.WriteData(23, nExist, MonthlyIncome);

		return true;	
	}

	/**
	 * Same layout as the monthly decoder, with seasons instead of months and its own field widths.
	 */
	private boolean decodeSeasonIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_SEASON_INCOME SeasonIncome = new FS_REPLY_BASEDATA_SEASON_INCOME();
		FS_TRADEDAY FsTradeDay = new FS_TRADEDAY();
		int  nExist, Value, nData;
		int  wYearSeason,wSeasonDif,wYear;
		
		this.WriteData(240, 0L, FsTradeDay);		
		wYear = FsTradeDay.dwInt / 10000;
		
		SeasonIncome.wInternalId = wInternalId;

		nExist = (int) this.GetValue(1);
		if (nExist == 0) {
			this.WriteData(24, nExist, SeasonIncome);
			return false;
		}
		SeasonIncome.wDate = wDate;
	
		SeasonIncome.dwDataCode = (int) this.GetValue(20);
		
		Value = (int) this.GetValue(4);
		SeasonIncome.SeasonIncome[0].wYear = wYear - Value;
		
		// The 2-bit season is stored zero-based, so a stored 0 to 3 becomes season 1 to 4.
		Value = (int) this.GetValue(2) + 1;
		SeasonIncome.SeasonIncome[0].bySeason = (byte) Value;
				
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lQTREPS = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		else {
			Value = (int) this.GetValue(24, true);
			SeasonIncome.SeasonIncome[0].lQTREPS = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lYearEPS = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			SeasonIncome.SeasonIncome[0].lYearEPS = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lTR307 = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(11, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(15, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		else {
			Value = (int) this.GetValue(20, true);
			SeasonIncome.SeasonIncome[0].lTR307 = Value;
		}
		
		Value = (int) this.GetValue(2);
		if (Value == 0)
			SeasonIncome.SeasonIncome[0].lPriceTR307 = -2147483648L;
		else if (Value == 1) {			
			Value = (int) this.GetValue(6, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		else if (Value == 2) {
			Value = (int) this.GetValue(12, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		else {
			Value = (int) this.GetValue(32, true);
			SeasonIncome.SeasonIncome[0].lPriceTR307 = Value;
		}
		
		Value = (int) this.GetValue(6);
		SeasonIncome.wRecordCount = (int) Math.min(Value + 1, SeasonIncome.SeasonIncome.length);
		
		if (Value != 0) {
			// Packed as year * 100 + season and unpacked in the loop with / 100 and % 100.
			wYearSeason = SeasonIncome.SeasonIncome[0].wYear * 100 + SeasonIncome.SeasonIncome[0].bySeason;
			
			// following records are stored as differences to the previous record
			for (nData = 1; nData < SeasonIncome.wRecordCount; nData++) {
				wSeasonDif = (int) this.GetValue(1);
				wYearSeason = DateConvert.SeasonDifToYearSeason(wYearSeason, wSeasonDif);
				SeasonIncome.SeasonIncome[nData].wYear = wYearSeason / 100;
				SeasonIncome.SeasonIncome[nData].bySeason = (byte) (wYearSeason % 100);			
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lQTREPS = -2147483648L;
				else {
					// These delta widths (8, 12, 24) differ from the 6, 12, 24 used for the first
					// record's lQTREPS. lYearEPS and lPriceTR307 below also use different widths
					// than their first record. Each width must match what the encoder wrote, or
					// every later read shifts.
					if (Value == 1)
						Value = (int) this.GetValue(8, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(12, true);
					else 
						Value = (int) this.GetValue(24, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lQTREPS == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lQTREPS = Value;
					else
						SeasonIncome.SeasonIncome[nData].lQTREPS = Value + SeasonIncome.SeasonIncome[nData - 1].lQTREPS;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lYearEPS = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2) 
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lYearEPS == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lYearEPS = Value;
					else
						SeasonIncome.SeasonIncome[nData].lYearEPS = Value + SeasonIncome.SeasonIncome[nData - 1].lYearEPS;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lTR307 = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lTR307 == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lTR307 = Value;
					else
						SeasonIncome.SeasonIncome[nData].lTR307 = Value + SeasonIncome.SeasonIncome[nData - 1].lTR307;
				}
				
				Value = (int) this.GetValue(2);
				if (Value == 0)
					SeasonIncome.SeasonIncome[nData].lPriceTR307 = -2147483648L;
				else {
					if (Value == 1)
						Value = (int) this.GetValue(11, true);
					else if (Value == 2)
						Value = (int) this.GetValue(15, true);
					else 
						Value = (int) this.GetValue(20, true);

					if (SeasonIncome.SeasonIncome[nData - 1].lPriceTR307 == -2147483648L)
						SeasonIncome.SeasonIncome[nData].lPriceTR307 = Value;
					else
						SeasonIncome.SeasonIncome[nData].lPriceTR307 = Value + SeasonIncome.SeasonIncome[nData - 1].lPriceTR307;
				}
			}
		}
		
		this.WriteData(24, nExist, SeasonIncome);	

		return true;
	}

	/**
	 * Decodes up to assets.length asset records, each stored in full rather than as deltas, and
	 * derives each item's share of the total.
	 */
	private boolean decodeCompanyAssets(int wInternalId, int wDate) {
		int  nExist, Value;
		long lTotalAssets;
		FS_REPLY_COMPANY_ASSETS CompanyAssets = new FS_REPLY_COMPANY_ASSETS();
		
		CompanyAssets.wInternalId = wInternalId;
			
		nExist = (int) this.GetValue(1);
		if (nExist == 0) {
			this.WriteData(149, nExist, CompanyAssets);	
			return false;
		}		
		
		CompanyAssets.wDate = wDate;
		
		CompanyAssets.dwDataCode = (int) this.GetValue(20);

		Value = (int) this.GetValue(7);
		// Years are 7-bit offsets from 2000, covering 2000 to 2127.
		CompanyAssets.assets[0].wDataYear = (short) (2000 + Value);
		
		Value = (int) this.GetValue(4);
		CompanyAssets.assets[0].byDataMonth = (byte) Value;
		
		// Each amount is preceded by a 1-bit flag: 0 selects the short unsigned width and 1 the
		// long one. Widths differ per field and must match the encoder.
		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(8);
		else
			Value = (int) this.GetValue(20);
		CompanyAssets.assets[0].dwCash = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(8);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwShortTermInvest = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(18);
		CompanyAssets.assets[0].dwRecvAccAndNote = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(18);
		CompanyAssets.assets[0].dwGoodKeptInStock = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(12);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwFluidAsset = Value;
		
		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(10);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwLongTermInvest = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(11);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwFixedAsset = Value;

		Value = (int) this.GetValue(1);
		if (Value == 0)
			Value = (int) this.GetValue(13);
		else
			Value = (int) this.GetValue(24);
		CompanyAssets.assets[0].dwAssetAmount = Value;

		// Every share below is the item divided by this total through divideRounded; the total's
		// own share is set directly to 100000.
		lTotalAssets = CompanyAssets.assets[0].dwAssetAmount;
		
		CompanyAssets.assets[0].dwCashPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwCash, lTotalAssets);
		CompanyAssets.assets[0].dwShortTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwShortTermInvest, lTotalAssets);
		CompanyAssets.assets[0].dwRecvANPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwRecvAccAndNote, lTotalAssets);
		CompanyAssets.assets[0].dwGoodPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwGoodKeptInStock, lTotalAssets);
		CompanyAssets.assets[0].dwFluidAssetPercent =
				(int) divideRounded(CompanyAssets.assets[0].dwFluidAsset, lTotalAssets);
		CompanyAssets.assets[0].dwLongTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwLongTermInvest, lTotalAssets);
		CompanyAssets.assets[0].dwFixedAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[0].dwFixedAsset, lTotalAssets);		
		CompanyAssets.assets[0].dwAssetAmountPercent = 100000;		

		// a 1 bit before each further record marks that another one follows
		int More = (int) this.GetValue(1);
		int AssetsIndex = 0;
		
		// Record 0 was read above, so the loop fills from index 1. It stops at a 0 flag or when
		// the array is full.
		while ((More == 1) && (AssetsIndex + 1 < CompanyAssets.assets.length)) {
			AssetsIndex++;
		
			Value = (int) this.GetValue(7);
			CompanyAssets.assets[AssetsIndex].wDataYear = (short) (2000 + Value);
			
			Value = (int) this.GetValue(4);
			CompanyAssets.assets[AssetsIndex].byDataMonth = (byte) Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(8);
			else
				Value = (int) this.GetValue(20);
			CompanyAssets.assets[AssetsIndex].dwCash = Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(8);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwShortTermInvest = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(18);
			CompanyAssets.assets[AssetsIndex].dwRecvAccAndNote = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(18);
			CompanyAssets.assets[AssetsIndex].dwGoodKeptInStock = Value;
		
			Value = (int) this.GetValue( 1);
			if (Value == 0)
				Value = (int) this.GetValue(12);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwFluidAsset = Value;
			
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(10);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwLongTermInvest = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue(11);
			else
				Value = (int) this.GetValue(24);
			CompanyAssets.assets[AssetsIndex].dwFixedAsset = Value;
		
			Value = (int) this.GetValue(1);
			if (Value == 0)
				Value = (int) this.GetValue( 13);
			else
				Value = (int) this.GetValue( 24);
			CompanyAssets.assets[AssetsIndex].dwAssetAmount = Value;
			
			lTotalAssets = CompanyAssets.assets[AssetsIndex].dwAssetAmount;
			
			CompanyAssets.assets[AssetsIndex].dwCashPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwCash, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwShortTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwShortTermInvest, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwRecvANPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwRecvAccAndNote, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwGoodPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwGoodKeptInStock, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwFluidAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwFluidAsset, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwLongTermInvestPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwLongTermInvest, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwFixedAssetPercent = 
				(int) divideRounded(CompanyAssets.assets[AssetsIndex].dwFixedAsset, lTotalAssets);		
			CompanyAssets.assets[AssetsIndex].dwAssetAmountPercent = 100000;		
			
			More = (int) this.GetValue(1);
		}
		this.WriteData(149, nExist, CompanyAssets);		

		return true;	
	}
}
