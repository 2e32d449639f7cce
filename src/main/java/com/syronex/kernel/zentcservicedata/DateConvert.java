/*
 * Converts between calendar dates and a day count in which 1 January of year 1 is day 1, using the
 * Gregorian leap rule for every year. It also does month and quarter arithmetic on packed YYYYMM
 * and YYYYQQ integers. The date-to-days paths validate through DaysOfYear, which calls IsDateValid
 * and GetMaxMonthDay, and then add whole 400-, 100-, 4- and 1-year blocks for the years before.
 * The days-to-date paths remove those same blocks in the same order and then find the month from
 * the month tables. All members are static and share only the constant tables and isLeapYear.
 */
package com.syronex.kernel.zentcservicedata;

public class DateConvert {

	/**
	 * Mutable year, month and day holder; a new instance is all zeros, which IsDateValid rejects,
	 * and DaysToDate writes its result into one passed in.
	 */
	static public class SYSDATE{
	    public int year = 0;
		public int month = 0;
		public int day = 0;
	};

	/**
	 * Block lengths in days: 4 years hold one leap day (4*365+1), 100 years drop the century's
	 * leap day (100*365+24), and 400 years restore one (400*365+97).
	 */
	static public final int gi1YearDays = 365;
	/**
	 * Used only as a divisor to estimate a month from a day of the year.
	 */
	static public final int gi1MonthDays = 30;
	static public final int gi4YearsDays = 1461;
	static public final int gi100YearsDays = 36524;
	static public final int gi400YearsDays = 146097;

	static public final int DATE745_BASE_YEAR = 1989;

	/**
	 * Days per month in a common year; February's leap day is added separately through isLeapYear.
	 */
	static public final int _Month_Days[] =
	{ 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Days before each month in a common year, so entry m is the offset of month m+1 and entry 12
	 * is the length of the year.
	 */
	static public final int _Month_Days_Sum[] =
	{ 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
	
	/*----------------------------------------------------------
	日期轉換成相對天數
	----------------------------------------------------------*/
	static public int  DateToDays(SYSDATE Date)
	{
		// Returns the ordinal of the date, or 0 if the date is invalid; for example 2000-03-01 is
		// day 61 of its year, plus 4*146097 + 3*36524 + 24*1461 + 3*365 for the 1999 years before
		// it, giving 730180.
		int  iDays;
		int nd400, nd4;

		iDays = DaysOfYear( Date );

		// An invalid date stops here, so the block sums below never run on a bad year.
		if ( iDays == 0 ){
	         return 0;
		}
		
		// The years before this one are split into whole 400-year cycles, then centuries, 4-year
		// groups and single years, and each is multiplied by its fixed length.
		nd400 = (Date.year-1)/400;
		
		iDays += nd400*gi400YearsDays;

		
		nd4 = ( (Date.year-1)%400 )/100;
		
		iDays += nd4 * gi100YearsDays;

		
		nd4 = ( ( Date.year-1 )%400 )%100;
		iDays += ( nd4/4 )*gi4YearsDays;

		
		iDays += (nd4%4)*gi1YearDays;

		return iDays;
		
	}

	
	/*-----------------------------------------------------------
	相對天數轉換成日期
	-----------------------------------------------------------*/
	static public int DaysToDate(SYSDATE pTo, int ulDays)
	{
		// Writes the date for day count ulDays into pTo and returns 0, or returns 1 without
		// touching pTo when pTo is null or ulDays is 0; it inverts DateToDays, so 730180 yields
		// 2000-03-01.
		int   nd400, nd4, det;

		if ( pTo == null )
		     return 1;

		if ( ulDays == 0 )
		     return 1;

		pTo.year = 1;
		pTo.month = 1;
		pTo.day = 1;

		// A zero-based count makes det the number of days after 1 January of the current block's
		// first year.
		ulDays = ulDays - 1;

		nd400 = ulDays / gi400YearsDays;
		det = ulDays % gi400YearsDays;

		pTo.year += 400 * nd400;

		if ( det == 0 )
		     return 0;
		else if ( det == gi400YearsDays - 1 ){
			 pTo.year += 399;
			 pTo.month = 12;
			 pTo.day = 31;
			 return 0;
			}

		// The case above removes the only remainder that could give 4, so the century quotient
		// here is at most 3.
		nd4 = det / gi100YearsDays;
		det = det % gi100YearsDays;

		pTo.year += 100 * nd4;

		if ( det == 0 )
		     return 0;

		nd4 = det / gi4YearsDays;
		det = det % gi4YearsDays;

		pTo.year += 4 * nd4;

		if ( det == 0 )
		     return 0;
		else if( det == gi4YearsDays - 1 ){
			 pTo.year += 3;
			 pTo.month = 12;
			 pTo.day = 31;
			 return 0;
			}

		nd4 = det / gi1YearDays;
		det = det % gi1YearDays;

		pTo.year += nd4;

		if ( det == 0 )
		     return 0;

		// From here det is the 1-based day of the year.
		det += 1;

		if ( det <= 31 )
		{
		     pTo.day = det;
		     return 0;
		}
		else
		{
			// nd4 is reused here as the leap-day count, 0 or 1.
			nd4 = isLeapYear( pTo.year );

			if ( det <= 59 + nd4 )
			{
		     pTo.month = 2;
		     pTo.day = det - 31;
		     return 0;
			}

			// For every day after February, det/30 is the true month or one short, and the
			// comparison below adds the missing one; day 61 of 2000 gives 2, drops to 60 after the
			// leap day, exceeds 59 and becomes 1 March.
			pTo.month = det / gi1MonthDays;

			det = det - nd4;

			if( det > _Month_Days_Sum[pTo.month] )
			    pTo.month ++;

			pTo.day = det - _Month_Days_Sum[pTo.month - 1];

			return 0;
		}

	}
	
	/*-----------------------------------------------------------
	日期轉換成相對天數
	-----------------------------------------------------------*/
	static public int LDateToDays(int lDate)
	{
		// Splits yyyymmdd into fields, for example 20000301 into 2000, 3 and 1, then uses the same
		// cycle arithmetic as DateToDays; an invalid date such as 20230230 returns 0.
		SYSDATE       stDate;
		int   iDays;
		int   nd400, nd4;

		stDate = new SYSDATE();

		stDate.year = lDate/10000;
		stDate.month = ( lDate % 10000 ) / 100;
		stDate.day = lDate % 100;

		iDays = DaysOfYear( stDate );

		if ( iDays == 0 ){
	         return 0;
		}

	 nd400 = (stDate.year - 1)/400;
	 iDays += nd400*gi400YearsDays;

	 nd4 = ( ( stDate.year - 1 )%400 )/100;
	 iDays += nd4 * gi100YearsDays;

	 nd4 = ( ( stDate.year - 1 )%400 )%100;
	 iDays += ( nd4/4 )*gi4YearsDays;
	 iDays += ( nd4%4 )*gi1YearDays;

	 return iDays;
	}
	

	/*-----------------------------------------------------------*/
	/* 相對天轉換yyyymmdd方式*/
	/* Return: yyyymmdd, days 為 0 時回傳 1*/
	/*-----------------------------------------------------------*/
	static public int DaysToLDate( int days )
	{
		// Returns the same date as DaysToDate packed as yyyymmdd, so 730180 gives 20000301; it
		// takes the same block steps but sums _Month_Days in loops instead of reading the
		// cumulative table.
		int      nd400, nd4, det;
		int      nYear;

		if( days == 0 )
		return 1;

		days = days - 1;

		nd400 = days / gi400YearsDays;
		det = days % gi400YearsDays;

		nYear = 400 * nd400 + 1;

		// A zero remainder at any level means the day opens a block, so the result is 1 January of
		// nYear.
		if( det == 0 )
		return (nYear * 10000) + 100 + 1;
		else if( det == gi400YearsDays - 1 )
		return ((nYear+399) * 10000) + 1200 + 31;

		
		nd4 = det / gi100YearsDays;
		det = det % gi100YearsDays;

		nYear += 100 * nd4;

		if( det == 0 )
		return (nYear * 10000) + 100 + 1;

		nd4 = det / gi4YearsDays;
		det = det % gi4YearsDays;

		nYear += 4 * nd4;

		if( det == 0 ){
			return (nYear * 10000) + 100 + 1;
		}
		
		else if( det == (gi4YearsDays - 1) )
		{
		return ((nYear+3) * 10000) + 1200 + 31;
		}

		nd4 = det / gi1YearDays;
		det = det % gi1YearDays;

		nYear += nd4;

		if( det == 0 )
		return (nYear * 10000) + 100 + 1;

		det = det + 1;

		if( det <= _Month_Days[0] ) /*in January */
		return (nYear * 10000) + 100 + det;
		else  /* month > 1, feb, march..., dec */
		{
			if( det <= _Month_Days[0] + _Month_Days[1] +
			    isLeapYear( nYear ) ) /*in Feb */
		return (nYear * 10000) + 200 + (det - _Month_Days[0 ]);
		else  /* month > 2, march..dec */
		{
			
			int i, nMonth, nDays;
			int iDays = 0;

			// Estimate the month as det/30, then count the days before that month; if det is past
			// them, the estimate was one short.
			nMonth = det / gi1MonthDays;
			det = det - isLeapYear( nYear );

		for ( i = 0; i < nMonth; i++ )
		iDays = iDays + _Month_Days[i];

		if ( det > iDays )
	     nMonth++;

		iDays = 0;

		// The days before the final month are subtracted to give the day of the month.
		for ( i = 0; i < nMonth - 1; i++ )
		iDays = iDays + _Month_Days[i];

		nDays = det - iDays;

		return (nYear * 10000) + (nMonth * 100) + nDays;
		}
		}
	}
	
	/*--------------------------------------------------------------------
	 * 	Des: 加減月數計算
	 * 	Arg: YYYYMM, 增減月數
	 * 	Ret: YYYYMM
	 * -------------------------------------------------------------------
	 */
	static public int MonthDifToYearMonth(int nDate, int nDif)
	{
		// Shifts a YYYYMM value by nDif months; the year carry is derived from the sum nMon =
		// month + nDif.
		int nYear  = nDate / 100;
		int nMonth = nDate % 100;
		int nNum;
		int nFlag;
		int nMon;
		
		if (nDif == 0)
			return nDate;
		
		nMon = nDif + nMonth;
		
		// A negative sum borrows |nMon|/12 + 1 years: 202302 with -5 gives nMon -3, one year back
		// and month 12-3 = 9, so 202209.
		if (nMon < 0)
		{
			nMon = Math.abs(nMon);
			nFlag = nMon / 12;
			nFlag++;
			nNum = 12;
			nMonth = nFlag * nNum + (nMonth + nDif);
			nYear = nYear - nFlag;
		}
		else
		{
			// For a non-negative sum the carry is nMon/12, except that a multiple of 12 keeps
			// month 12 instead of 0: 202309 + 3 gives carry 0 and 202312, while 202303 - 3 gives
			// carry -1 and 202212.
			nFlag = nMon % 12;
			nMon = nMon / 12;
			
			// 如果算出月份 = 0時，則年份需調整
			if (nFlag == 0)
				nMon--;
			
			nMonth = (nMonth + nDif) - (12 * nMon);
			nYear = nYear + nMon;
		}
		
		return nYear * 100 + nMonth;
	}

	
	/*--------------------------------------------------------------------
	 * 	Des: 加減季度計算
	 * 	Arg: YYYYQQ, 增減季度數
	 * 	Ret: YYYYQQ
	 * -------------------------------------------------------------------
	 */
	static public int SeasonDifToYearSeason(int nDate, int nDif)
	{
		// Uses the same carry scheme as MonthDifToYearMonth with four quarters per year: 202304 +
		// 1 sums to 5, carries one year and gives 202401.
		int nYear    = nDate / 100;
		int nSeason  = nDate % 100;
		int nNum;
		int nFlag;
		int nSea;
		
		if (nDif == 0)
			return nDate;
		
		nSea = nDif + nSeason;
		
		if (nSea < 0)
		{
			nSea = Math.abs(nSea);
			nFlag = nSea / 4;
			nFlag++;
			nNum = 4;
			nSeason = nFlag * nNum + (nSeason + nDif);
			nYear = nYear - nFlag;
		}
		else
		{
			nFlag = nSea % 4;
			nSea = nSea / 4;
			
			// 如果算出季度 = 0時，則年份需調整
			if (nFlag == 0)
				nSea--;
			
			nSeason = (nSeason + nDif) - (4 * nSea);
			nYear = nYear + nSea;
		}
		
		return nYear * 100 + nSeason;
	}
	
	
	/*--------------------------------------------------------------------
	 * 	Desc: 西元年月轉西元年季度
	 * 	Arg:
	 *		[1] YYYYMM
	 * 	Ret: YYYYQQ
	 * -------------------------------------------------------------------
	 */
	static public int YearMonthToYearSeason(int nDate)
	{
		// Months outside 1..12 give quarter 0, so 202313 becomes 202300.
		int nYear  = nDate / 100;
		int nMonth = nDate % 100;
		int nSeason;
		
		if (nMonth > 0 && nMonth <= 3)
			nSeason = 1;
		else if (3 < nMonth && nMonth <= 6)
			nSeason = 2;
		else if (6 < nMonth && nMonth <= 9)
			nSeason = 3;
		else if (9 < nMonth && nMonth <= 12)
			nSeason = 4;
		else
			nSeason = 0;
		
		return nYear * 100 + nSeason;
	}

	
	/*--------------------------------------------------------------------
	 * 	Desc: 西元年季度轉西元年月
	 * 	Arg: YYYYQQ
	 * 	Ret: YYYYMM
	 * -------------------------------------------------------------------
	 */
	static public int YearSeasonToYearMonth(int nDate)
	{
		// Maps a quarter to its last month; quarters outside 1..4 give month 0.
		int nYear   = nDate / 100;
		int nSeason = nDate % 100;
		int nMonth;
		
		switch (nSeason)
		{
		case 1:
			nMonth = 3;
			break;
		case 2:
			nMonth = 6;
			break;
		case 3:
			nMonth = 9;
			break;
		case 4:
			nMonth = 12;
			break;
		default:
			nMonth = 0;
		}
		
		return nYear * 100 + nMonth;
	}
	
	/*--------------------------------------------------------------------
	 * 	Des: 計算西元年兩日期的相差月數
	 * 	Arg:
	 * 		[1] YYYYMM
	 *		[2] YYYYMM
	 * 	Ret: 相差月數
	 * -------------------------------------------------------------------
	 */
	static public int  CountYearMonthLeap(int nDateA, int nDateB)
	{
		// Returns the distance in months regardless of argument order; comparing the packed values
		// orders them correctly while both months lie in 1..12, e.g. 202402 and 202311 give 12*1 +
		// (2-11) = 3.
		int nSmallYear;
		int nBigYear;
		int nSmallMonth;
		int nBigMonth;
		
		if (nDateA == nDateB)
			return 0;
		
		if (nDateA <= nDateB)
		{
			nSmallYear = nDateA / 100;
			nSmallMonth = nDateA % 100;
			
			nBigYear = nDateB / 100;
			nBigMonth = nDateB % 100;
		}
		else
		{
			nSmallYear = nDateB / 100;
			nSmallMonth = nDateB % 100;
			
			nBigYear = nDateA / 100;
			nBigMonth = nDateA % 100;
		}
		
		return 12 * (nBigYear - nSmallYear) + (nBigMonth - nSmallMonth);
	}

	
	/*--------------------------------------------------------------------
	 * 	Des: 計算西元年兩日期的相差季數
	 * 	Arg:
	 * 		[1] YYYYQQ
	 *		[2] YYYYQQ
	 * 	Ret: 相差季數
	 * -------------------------------------------------------------------
	 */
	static public int CountYearSeasonLeap(int nDateA, int nDateB)
	{
		// Works as CountYearMonthLeap does, with four quarters per year: 202401 and 202303 give 4
		// - 2 = 2.
		int nSmallYear;
		int nBigYear;
		int nSmallSeason;
		int nBigSeason;
		
		if (nDateA == nDateB)
			return 0;
		
		if (nDateA <= nDateB)
		{
			nSmallYear  = nDateA / 100;
			nSmallSeason = nDateA % 100;
			
			nBigYear  = nDateB / 100;
			nBigSeason = nDateB % 100;
		}
		else
		{
			nSmallYear  = nDateB / 100;
			nSmallSeason = nDateB % 100;
			
			nBigYear  = nDateA / 100;
			nBigSeason = nDateA % 100;
		}
		
		return 4 * (nBigYear - nSmallYear) + (nBigSeason - nSmallSeason);
	}

	
	/*--------------------------------------------------------------------
	 * 	Des: 計算輸入日期在本年度的日數
	 * 	Arg: 日期值
	 * 	Ret: 本年度的日數
	 * -------------------------------------------------------------------
	 */
	static public int  DaysOfYear(SYSDATE pDate)
	{
		// Returns the 1-based day of the year, or 0 for an invalid date; the leap day counts only
		// from March on, so 2000-03-01 gives 59 + 1 + 1 = 61.
		int  iDays, nMonth;
		
		/* check date value */
		
		if (IsDateValid( pDate ) == 0)
			return 0;
		
		nMonth = pDate.month - 1;
		iDays = _Month_Days_Sum[nMonth] + pDate.day;
		
		if (nMonth >= 2)
			iDays += isLeapYear( pDate.year );
			
		return iDays;
	}

	
	/*--------------------------------------------------------------------
	 * 	Des: 判斷閏年
	 * 	Arg: 西元年
	 * 	Ret:
	 *		0: not leap year
	 *		1: leap year
	 * -------------------------------------------------------------------
	 */
	static   private int isLeapYear(int sYear)
	{
		// A year not divisible by 4 is common, one divisible by 400 is leap, and of the rest,
		// centuries are common; y & 3 equals y % 4 for non-negative years.
		if ((sYear & 3) != 0) /* non_leap_year */
		return 0;

		if (sYear % 400 == 0) /* leap_year */
		return 1;

		if (sYear % 100 == 0)
		return 0;
		else
		return 1;
	}
	

	/*--------------------------------------------------------------------
	 * 	Des: 檢查輸入日期是否正確
	 * 	Arg: 日期值
	 * 	Ret:
	 *		0: invalid date
	 *		1: valid date
	 * -------------------------------------------------------------------
	 */
	static public int IsDateValid(SYSDATE pDate)
	{
		// Day 0 is rejected, and GetMaxMonthDay returns 0 for year 0 or a month outside 1..12, so
		// any positive day then fails the second test.
		if (pDate.day == 0)
			return 0;
		else if (pDate.day > GetMaxMonthDay( pDate ))
			return 0;
		else
			return 1;
	}

	
	/*--------------------------------------------------------------------
	 * 	Des: 從日期值取得該月所含最大日數
	 * 	Arg: 日期值
	 * 	Ret: 該月最大日數
	 * -------------------------------------------------------------------
	 */
	static public int GetMaxMonthDay(SYSDATE pDate)
	{
		// Returns the month's length, with February at 28 or 29, or 0 when the year is 0 or the
		// month is out of range.
		int nDays;
		int nTemp;
		
		if (pDate.year == 0)
			return 0;
		
		nTemp = pDate.month - 1;
		if (nTemp >= 12)
			return 0;
		else if (nTemp < 0)
			return 0;
		else if (nTemp == 1)
		{
			nTemp = isLeapYear( pDate.year );
			nDays = 28 + nTemp;
		}
		else
			nDays = _Month_Days[nTemp];
			
		return nDays;
	}

	
	/*--------------------------------------------------------------------
	 * 	Desc: 將月份轉換成季度
	 * 			ex. 3 -> 1
	 * 				5 -> 2
	 * 				7 -> 3
	 * 				10 -> 4
	 * 	Arg:
	 *		[1] nMonth
	 * 	Ret: 季度
	 * -------------------------------------------------------------------
	 */
	static public int MonthToSeason(int nMonth)
	{
		// Uses the same bands as YearMonthToYearSeason without the year; anything outside 1..12
		// gives 0.
		int nSeason;
		
		if (nMonth > 0 && nMonth <= 3)
			nSeason = 1;
		else if (3 < nMonth && nMonth <= 6)
			nSeason = 2;
		else if (6 < nMonth && nMonth <= 9)
			nSeason = 3;
		else if (9 < nMonth && nMonth <= 12)
			nSeason = 4;
		else
			nSeason = 0;
		
		return nSeason;
	}
	
	
	/*--------------------------------------------------------------------
	 * 	Desc: 將季度轉換成月份
	 * 			ex. 1 -> 3
	 * 				2 -> 6
	 * 				3 -> 9
	 * 				4 -> 12
	 * 	Arg:
	 *		[1] nSeason
	 * 	Ret: 月份
	 * -------------------------------------------------------------------
	 */
	static public int SeasonToMonth(int nSeason)
	{
		// Returns the last month of the quarter, or 0 for an unknown quarter.
		int nMonth;
		switch (nSeason)
		{
		case 1:
			nMonth = 3;
			break;
		case 2:
			nMonth = 6;
			break;
		case 3:
			nMonth = 9;
			break;
		case 4:
			nMonth = 12;
			break;
		default:
			nMonth = 0;
		}
		return nMonth;
	}


}
