package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;

public class FundamentalServiceEncDecClient  extends ServiceEncDecClient
{
	private static boolean staticFlag;
	private static long staticValue;

	//////////////////////////////////////////////////////////////////////////////////////
	///ssn income ranking///
	
	private boolean encodeSsnIncomeRanking()
	{
		// Every GetValue call consumes bits in a fixed order, so fields must be read exactly in
		// this sequence.
		FS_STK_RANKING_SSN_INCOME rankingInfo = new FS_STK_RANKING_SSN_INCOME();
		
		FS_TRADEDAY tradeDayInfo = new FS_TRADEDAY();
		
		WriteData(240, 0, tradeDayInfo);
		
		// dwInt is divided by 10000 to drop the lowest four decimal digits, leaving the year used
		// as the base for the offset below.
		int nCurrentYear = tradeDayInfo.dwInt / 10000;
		long value;
		
		value = GetValue(20);
		rankingInfo.input.dwDataCode = (int)value;
		

		///////////////////////////////////////////////////////////////////////////////////////////
		//StockMemoryInfo[0]
		rankingInfo.ssnIncome[0].wInternalId = readStockDelta(true);
		
		//Date of coock
		rankingInfo.input.wDate = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.input.dwDataCode);

		//Year of stockmemory[0]
		value = GetValue(4);
		// The year is sent as a 4-bit offset back from the year of tradeDayInfo, covering 0 to 15
		// years.
		rankingInfo.ssnIncome[0].wYear = (nCurrentYear - (int)value);
		
		//Season of stockmemory[0]
		value = GetValue(2);
		// The season is sent as 0 to 3 and stored as 1 to 4.
		rankingInfo.ssnIncome[0].bySeason = (byte)(1 + value);
		
		//Is rate data row data flag
		byte bType = (byte)GetValue(1);
		
		//Sggn grow rate
		value = GetValue(2);
		// The 2-bit selector picks the payload width. 0 means the value is zero and no payload
		// follows. 1 reads 6 bits, 2 reads 12 bits and 3 reads 32 bits, all signed.
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(32, true);
		}
		
		// bType 1 means the value is in hundredths, so a raw 1234 becomes 12.34.
		if (bType == (byte) 1)
			rankingInfo.ssnIncome[0].dwSeasonGrowRate = Double.valueOf(value) / Double.valueOf(100);
		else
			rankingInfo.ssnIncome[0].dwSeasonGrowRate = (double)value;
		
		//Sggn eps
		value = GetValue(2);
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(24, true);
		}
		
		rankingInfo.ssnIncome[0].lSeasonEPS = value;
		
		//EPS
		value = GetValue(2);
		if(value != 0)
		{
			if(value == 1)
				value = GetValue(6, true);
			else if(value == 2)
				value = GetValue(12, true);
			else
				value = GetValue(24, true);
		}
		
		rankingInfo.ssnIncome[0].lEPS = value;
		
		//Sort field and order
		value = GetValue(4);
		// Here the sort field takes 4 bits, while the main power ranking uses 3.
		rankingInfo.input.bySortField = (byte)value;
		value = GetValue(1);
		rankingInfo.input.bySort = (byte)value;
		
		value = GetValue(3);
		rankingInfo.input.byMarketId =(byte) value;
		
		// A category is sent only when the market id is not 7. Otherwise wCategory keeps its
		// initial value.
		if(rankingInfo.input.byMarketId != (byte)7)
		{
			value = GetValue(9);
			rankingInfo.input.wCategory = (int)value;
		}
		
		value = GetValue(15);
		rankingInfo.input.wStartTop = (int)value;
		
		long rowCount = GetValue(5);
		
		// Year and season are packed as year * 100 + season, so season 3 sits in the last two
		// digits. SeasonDifToYearSeason steps this packed value.
		int YYYYMM = rankingInfo.ssnIncome[0].wYear * 100 + rankingInfo.ssnIncome[0].bySeason;
		
		// Rows must be decoded in stream order, because a field delta-coded for the sort field is
		// applied to row count - 1. The 5-bit count allows at most 31 rows after row 0, so the 300
		// limit is never reached by this read.
		for(int count = 1; count <= rowCount && count < 300; count ++)
		{
			
			///////////////////////////////////////////////////////////////////////////////////////////
			//Next infomation
			//Stock code
			rankingInfo.ssnIncome[count].wInternalId = readStockDelta(true);
			//YearSeason
			
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)8)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(1);
					else if(value == 2)
						value = GetValue(2);
					else
						value = GetValue(4);
				}
				
				// bySort 0 steps backwards through the sorted rows, so each delta is subtracted
				// from the previous row.
				if(rankingInfo.input.bySort == (byte)0)
					YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, -(int)value);
				else
					YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, (int)value);
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(1);
					else if(value == 2)
						value = GetValue(2, true);
					else
						value = GetValue(4, true);
				}
					
				YYYYMM = DateConvert.SeasonDifToYearSeason(YYYYMM, (int)value);
			}
				
			// The packed year and season are split back into the row, so 202303 gives year 2023
			// and season 3.
			rankingInfo.ssnIncome[count].wYear = YYYYMM/100;
			rankingInfo.ssnIncome[count].bySeason =(byte) (YYYYMM%100);
			
			//Is rate data row data flag
			bType = (byte)GetValue(1);
			//Sggn grow rate
			//Delta-encoded when sorted by this field
			value = GetValue(2);
			// When sorting by field 9 the grow rate is an unsigned magnitude from the previous
			// row, scaled by this row's bType before it is added or subtracted.
			if(rankingInfo.input.bySortField == (byte)9)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(32);
				}
					
				double dNext = 0;
				if (bType == (byte) 1)
					dNext = Double.valueOf(value) / Double.valueOf(100);
				else
					dNext = value;
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].dwSeasonGrowRate = rankingInfo.ssnIncome[count - 1].dwSeasonGrowRate - dNext;
				else
					rankingInfo.ssnIncome[count].dwSeasonGrowRate = rankingInfo.ssnIncome[count - 1].dwSeasonGrowRate + dNext;
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(32, true);
				}
			
				double dNext = 0;
				if (bType == (byte) 1)
					dNext = Double.valueOf(value) / Double.valueOf(100);
				else
					dNext = value;
			
				rankingInfo.ssnIncome[count].dwSeasonGrowRate = dNext;
			}
			
			//Sggn eps
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)10)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(24);
				}
			
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].lSeasonEPS = rankingInfo.ssnIncome[count - 1].lSeasonEPS - value;
				else
					rankingInfo.ssnIncome[count].lSeasonEPS = rankingInfo.ssnIncome[count - 1].lSeasonEPS + value;
					
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(24, true);
				}
				
				rankingInfo.ssnIncome[count].lSeasonEPS = value;
			}
			
			
			//EPS
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)11)
			{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6);
					else if(value == 2)
						value = GetValue(12);
					else
						value = GetValue(24);
				}
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.ssnIncome[count].lEPS = rankingInfo.ssnIncome[count - 1].lEPS - value;
				else
					rankingInfo.ssnIncome[count].lEPS = rankingInfo.ssnIncome[count - 1].lEPS + value;
					
			}else{
				if(value != 0)
				{
					if(value == 1)
						value = GetValue(6, true);
					else if(value == 2)
						value = GetValue(12, true);
					else
						value = GetValue(24, true);
				}
				
				rankingInfo.ssnIncome[count].lEPS = value;
			}	
		}
		
		// The count includes row 0, so 5 following rows give 6.
		rankingInfo.input.nRetV = (short)(rowCount + 1);
		WriteData(53, 0, rankingInfo);
		return true;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	///Main power///
	private boolean encodeMainPowRanking()
	{
		FS_STK_RANKING_MAIN_POW rankingInfo = new FS_STK_RANKING_MAIN_POW();
		
		long value;
		value = GetValue(20);
		rankingInfo.input.dwDataCode = (int)value;
		
		///////////////////////////////////////////////////////////////////////////////////////////
		//StockMemoryInfo[0]
		rankingInfo.mainPow[0].wInternalId = readStockDelta(true);
		
		//Date of coock
		rankingInfo.input.wDate = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.input.dwDataCode);
		//dwMainBuy
		value = GetValue(2);
		// Unlike the ranking of seasons, selector 0 here still reads a payload. It gives 6, 10, 14
		// or 20 unsigned bits.
		if(value == 0)
			value = GetValue(6);
		else if(value == 1)
			value = GetValue(10);
		else if(value == 2)
			value = GetValue(14);
		else 
			value = GetValue(20);
		
		rankingInfo.mainPow[0].dwMainBuy = (int)value;
		
		//dwMainSell
		value = GetValue(2);
		if(value == 0)
			value = GetValue(6);
		else if(value == 1)
			value = GetValue(10);
		else if(value == 2)
			value = GetValue(14);
		else 
			value = GetValue(20);
		
		rankingInfo.mainPow[0].dwMainSell = (int)value;
		
		//lBuySellDif
		value = GetValue(2);
		// This is the signed difference, so each width is one bit wider than the buy and sell
		// widths: 7, 11, 15 or 21.
		if(value == 0)
			value = GetValue(7, true);
		else if(value == 1)
			value = GetValue(11, true);
		else if(value == 2)
			value = GetValue(15, true);
		else 
			value = GetValue(21, true);
		
		rankingInfo.mainPow[0].lBuySellDif = value;
		
		//Sort field and order
		value = GetValue(3);
		rankingInfo.input.bySortField = (byte)value;
		value = GetValue(1);
		rankingInfo.input.bySort = (byte)value;
		
		value = GetValue(3);
		rankingInfo.input.byMarketId =(byte) value;
		
		if(rankingInfo.input.byMarketId != (byte)7)
		{
			value = GetValue(9);
			rankingInfo.input.wCategory = (int)value;
		}
		
		value = GetValue(15);
		rankingInfo.input.wStartTop = (int)value;
		
		long rowCount = GetValue(5);
		
		for(int count = 1; count <= rowCount && count < 300; count ++)
		{
			
			///////////////////////////////////////////////////////////////////////////////////////////
			//Next infomation
			//Stock code
			rankingInfo.mainPow[count].wInternalId = readStockDelta(true);
			
			//dwMainBuy
			value = GetValue(2);
			if(value == 0)
				value = GetValue(6);
			else if(value == 1)
				value = GetValue(10);
			else if(value == 2)
				value = GetValue(14);
			else 
				value = GetValue(20);
			
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)0)
			{
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].dwMainBuy = rankingInfo.mainPow[count - 1].dwMainBuy - (int)value;
				else
					rankingInfo.mainPow[count].dwMainBuy = rankingInfo.mainPow[count - 1].dwMainBuy + (int)value;
			}else{
				rankingInfo.mainPow[count].dwMainBuy = (int)value;
			}
			
			//dwMainSell
			value = GetValue(2);
			if(value == 0)
				value = GetValue(6);
			else if(value == 1)
				value = GetValue(10);
			else if(value == 2)
				value = GetValue(14);
			else 
				value = GetValue(20);
			
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)1)
			{
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].dwMainSell = rankingInfo.mainPow[count - 1].dwMainSell - (int)value;
				else
					rankingInfo.mainPow[count].dwMainSell = rankingInfo.mainPow[count - 1].dwMainSell + (int)value;
			}else{
				rankingInfo.mainPow[count].dwMainSell = (int)value;
			}
			
			//lBuySellDif
			value = GetValue(2);
			//Delta-encoded when sorted by this field
			if(rankingInfo.input.bySortField == (byte)2)
			{
				
				// As the sorted field, the difference is an unsigned magnitude, with its sign
				// taken from bySort. Otherwise it is read signed as an absolute value.
				if(value == 0)
					value = GetValue(7);
				else if(value == 1)
					value = GetValue(11);
				else if(value == 2)
					value = GetValue(15);
				else 
					value = GetValue(21);
				
				if(rankingInfo.input.bySort == (byte)0)
					rankingInfo.mainPow[count].lBuySellDif = rankingInfo.mainPow[count - 1].lBuySellDif - value;
				else
					rankingInfo.mainPow[count].lBuySellDif = rankingInfo.mainPow[count - 1].lBuySellDif + value;
			}else{
				if(value == 0)
					value = GetValue(7, true);
				else if(value == 1)
					value = GetValue(11, true);
				else if(value == 2)
					value = GetValue(15, true);
				else 
					value = GetValue(21, true);
				
				rankingInfo.mainPow[count].lBuySellDif = value;
			}	
		}
		
		rankingInfo.input.nRetV = (short)(rowCount + 1);
		WriteData(54, 0, rankingInfo);
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///total ranking///
	private boolean encodeRankingTotal()
	{
			
			FS_STK_RANKING_TOTAL rankingInfo = new FS_STK_RANKING_TOTAL();
			
			long value;
			value = GetValue(20);
			rankingInfo.dwDataCode = (int)value;
			
			// A 1-bit option selects which rankingTotal slot, 0 or 1, is filled. The other slot is
			// left untouched.
			byte option = (byte)GetValue(1);
			
			//Date of cook
			rankingInfo.Date = FundamentalServiceDataClient.DataCodeToDate(rankingInfo.dwDataCode);
			
			// The date is packed from a 4-bit and a 5-bit part as high * 100 + low, so 3 and 17
			// give 317.
			value = GetValue(4);
			rankingInfo.CSDate = (int)value * 100;
			value = GetValue(5);
			rankingInfo.CSDate += (int)value;
			value = GetValue(4);
			rankingInfo.FSIDate = (int)value * 100;
			value = GetValue(5);
			rankingInfo.FSIDate += (int)value;

			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wCOut = (int)value;
			// Each Leap byte is reset to 0 alongside its value, for every field read.
			rankingInfo.rankingTotal[option].byCOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSOut = (int)value;
			rankingInfo.rankingTotal[option].bySOutLeap = 0;
				
			value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wCTotalOut = (int)value;
			rankingInfo.rankingTotal[option].byCTotalOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSTotalOut = (int)value;
			rankingInfo.rankingTotal[option].bySTotalOutLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wFrgnDiff = (int)value;
			rankingInfo.rankingTotal[option].byFrgnDiffLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wFrgnTotal = (int)value;
			rankingInfo.rankingTotal[option].byFrgnTotalLeap = 0;
			
			// Slot 1 has no bits for the four foreign investor and resident fields. Reading them
			// here would shift every later field.
			if(option != 1)
			{
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnInvestDiff = (int)value;
				rankingInfo.rankingTotal[option].byFrgnInvestDiffLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnInvestTotal = (int)value;
				rankingInfo.rankingTotal[option].byFrgnInvestTotalLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnRsdtDiff = (int)value;
				rankingInfo.rankingTotal[option].byFrgnRsdtDiffLeap = 0;
				
				value = GetValue(32, true);
				rankingInfo.rankingTotal[option].wFrgnRsdtTotal = (int)value;
				rankingInfo.rankingTotal[option].byFrgnRsdtTotalLeap = 0;
			}
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wLDiff = (int)value;
			rankingInfo.rankingTotal[option].byLDiffLeap = 0;
			
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wLDiffTotal = (int)value;
			rankingInfo.rankingTotal[option].byLDiffTotalLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSDiff = (int)value;
			rankingInfo.rankingTotal[option].bySDiffLeap = 0;
			
			value = GetValue(32, true);
			rankingInfo.rankingTotal[option].wSDiffTotal = (int)value;
			rankingInfo.rankingTotal[option].bySDiffTotalLeap = 0;
			
			//Optional values, Integer.MIN_VALUE when absent
			value = GetValue(1);
			// A presence bit precedes each optional value. Integer.MIN_VALUE marks the value as
			// absent.
			if(value != 0)
			{
				 value = GetValue(32, true);
				 rankingInfo.rankingTotal[option].wSDiffDA = (int)value;
			}
			else
			{
				rankingInfo.rankingTotal[option].wSDiffDA = Integer.MIN_VALUE;
			}
		
			value = GetValue(1);
			if(value != 0)
			{
				 value = GetValue(32, true);
				 rankingInfo.rankingTotal[option].wSDiffDH = (int)value;
			}
			else
			{
				rankingInfo.rankingTotal[option].wSDiffDH = Integer.MIN_VALUE;
			}
			
			// One total record is produced per call.
			rankingInfo.RetV = 1;
			
			WriteData(55, 0, rankingInfo);
			
			return true;
	}
}
