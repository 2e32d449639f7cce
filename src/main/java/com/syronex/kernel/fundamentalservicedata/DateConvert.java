/*
 * Converts calendar dates to running day counts and back on the Gregorian calendar, with
 * 0001-01-01 as day 1. It also shifts, converts and compares year*100+month and year*100+quarter
 * codes. Dates arrive either as SYSDATE objects or as yyyymmdd ints. DateToDays and LDateToDays
 * both start from DaysOfYear, which validates through IsDateValid and GetMaxMonthDay, then add
 * whole 400, 100, 4 and 1 year blocks. DaysToDate and DaysToLDate peel those blocks off in the
 * same order. Set745Date and Get745Date move yyyymmdd ints to and from the packed DATE745_FORMAT
 * layout, counting years from 1989.
 */
package com.syronex.kernel.fundamentalservicedata;

//日付・日数・年月・年季の変換
public class DateConvert {
	public final static int DATE745_BASE_YEAR 		  = 1989;
	public final static int gi1YearDays 			  = 365;
	/**
	 * Block sizes: 4 years hold one leap day (1461), a century drops one (36524), and 400 years
	 * add it back (146097).
	 */
	public final static int gi4YearsDays		   	  = (1 + 4 * gi1YearDays);
	public final static int gi100YearsDays		   	  = (25 * gi4YearsDays - 1);
	public final static int gi400YearsDays		   	  = (4 * gi100YearsDays + 1);
	/**
	 * Rough month length, used only to guess a month from a day of year before correcting it
	 * against _Month_Days_Sum.
	 */
	public final static int gi1MonthDays		     = 30;
	public final static int[] _Month_Days = {31,28,31,30,31,30,31,31,30,31,30,31};//1〜12月の日にち(閏年は特殊なのでここでは‘2月：28日’とする)	
	/**
	 * Days before each month in a common year, with entry 12 as the whole year; leap days after
	 * February are added separately.
	 */
	public final static int[] _Month_Days_Sum = { 0,31,59,90,120,151,181,212,243,273,304,334,365 };


	/**
	 * Returns the day number, or 0 when DaysOfYear rejects the date. Example: 0002-01-01 gives day
	 * of year 1 plus one whole year of 365, so 366.
	 */
	public static int DateToDays(SYSDATE lpSrcDt)
	{
		int 	i,j,k,l;
		int		iYear;
		int		iResult = 0;
		if((i = DaysOfYear(lpSrcDt)) == 0)
		{
			return 0;
		}
		// Only the years before this one count as whole years; the current year's days are already
		// in i.
		iYear = lpSrcDt.year - 1;
		j = iYear / 400;
		iYear %= 400;
		k = iYear / 100;
		iYear %= 100;
		l = iYear / 4;
		iYear %= 4;
		iResult = i+j*gi400YearsDays + k*gi100YearsDays + l*gi4YearsDays + iYear*gi1YearDays;
		return iResult;
	}

	/**
	 * Fills lpDate from a day number; returns 1 and leaves lpDate unchanged for null or zero,
	 * otherwise 0.
	 */
	public static int DaysToDate(SYSDATE lpDate, int iDays)
	{
		int iReminder, iMonth;
		int iLeap;
		if (lpDate == null)
			return 1;

		if (iDays == 0)
			return 1;

		lpDate.year  = 1;
		lpDate.month = 1;
		lpDate.day   = 1;

		// Zero-based offset from 0001-01-01; each early return below fires when the offset lands
		// exactly on the first day of a block, leaving month and day at 1.
		iReminder = iDays - 1;

		//400年単位
		lpDate.year += (iReminder/gi400YearsDays)*400;
		iReminder %= gi400YearsDays;

		if(iReminder == 0)
			return 0;

		// The last day of a 400-year block is the extra leap day; dividing by the century size
		// would give a fifth century, so December 31 is set directly.
		if(iReminder == gi400YearsDays-1)
		{
			lpDate.year += 399;
			lpDate.month = 12;
			lpDate.day	  = 31;
			return 0;
		}

		//100年単位
		lpDate.year += (iReminder/gi100YearsDays)*100;
		iReminder %= gi100YearsDays;

		if(iReminder == 0)
			return 0;

		//4年単位
		lpDate.year += (iReminder/gi4YearsDays)*4;
		iReminder %= gi4YearsDays;

		if(iReminder == 0)
			return 0;
		// Same for a 4-year block: 1460 / 365 would give a fifth year.
		if(iReminder == gi4YearsDays-1)
		{
			lpDate.year += 3;
			lpDate.month = 12 ;
			lpDate.day	  = 31;
			return 0;
		}

		//1年単位
		lpDate.year += iReminder/gi1YearDays;
		iReminder %= gi1YearDays;

		if(iReminder == 0)
			return 0;

		//年内の日数（1から）
		iReminder += 1;
		
		if (iReminder <= _Month_Days[0])
		{
			lpDate.day = iReminder; 
			return 0;
		}

		iLeap = IsLeapYear(lpDate.year);
 
		// February covers days 32 to 59, or 60 in a leap year.
		if(iReminder <= _Month_Days[0] + _Month_Days[1]+ iLeap)
		{
			lpDate.month= 2;
			lpDate.day	= iReminder - _Month_Days[0];
			return 0;
		}
		
		// Guess the month from 30-day months, then bump it when the leap-adjusted day passes that
		// month's end. Example: day 100 of a common year guesses 3, passes 90, becomes April, day
		// 100 - 90 = 10.
		iMonth = iReminder / gi1MonthDays;
		if((iReminder-iLeap) > _Month_Days_Sum[iMonth])
			iMonth++;
		lpDate.month = iMonth;
		lpDate.day   = iReminder - iLeap - _Month_Days_Sum[iMonth-1];
		return 0;
	}

	/**
	 * Same count as DateToDays from a yyyymmdd int; 20240315 splits into 2024, 3 and 15.
	 */
	public static int LDateToDays(int nDate)
	{
		int 	i,j,k,l;
		int		iResult = 0;
		SYSDATE lpDate = new SYSDATE();

		lpDate.year = nDate / 10000;
		lpDate.month= (nDate % 10000) / 100 ;
		lpDate.day  = (nDate % 100);
		if((i = DaysOfYear(lpDate)) == 0)
			return 0;

		lpDate.year = lpDate.year - 1;
		j = lpDate.year / 400;
		lpDate.year %= 400;
		k = lpDate.year / 100;
		lpDate.year %= 100;
		l = lpDate.year / 4;
		lpDate.year %= 4;

		iResult = i+j*gi400YearsDays + k*gi100YearsDays + l*gi4YearsDays + lpDate.year*gi1YearDays;

		return iResult;
	}

	/**
	 * Inverse of LDateToDays, returning yyyymmdd; a zero input returns 1, which is not a yyyymmdd
	 * value.
	 */
	public static int DaysToLDate(int iDays)
	{
		long Year = 1L ,Month = 1L , Day = 1L ;
		long j;
		if(iDays ==0)	
			return 1;
		
		j = iDays - 1;
		
		//四百年為一個週期
		Year += 400*(j/gi400YearsDays);
		j %=gi400YearsDays;				//剩餘的day從這裡開始計算。
		if(j==0)
			return (int)(Year*10000+Month*100+Day);
		if(j==gi400YearsDays-1L)	//四百年週期的最後一天
			return (int)((Year+399L)*10000+12L*100+31L);

		//百年的週期
		Year += 100*(j/gi100YearsDays);
		j %= gi100YearsDays;

		if(j==0)
			return (int)(Year*10000+Month*100+Day);

		//4年的週期
		Year += 4*(j/gi4YearsDays);
		j %= gi4YearsDays;
		
		if(j ==0)
			return (int)(Year*10000+Month*100+Day);
		if(j== gi4YearsDays-1)
			return (int)((Year+3)*10000+12*100+31);
		
		int nL = 0,nK = 0,nJ;

		Year += j/gi1YearDays;
		nJ   = (int)(j % gi1YearDays);		
		if(nJ == 0)
			return (int)(Year*10000+Month*100+Day);


		// nL is the 1-based day of year; January holds days up to gi1MonthDays + 1, that is 31.
		if((nL = nJ+1) <=gi1MonthDays+1)
			return (int)(Year*10000+Month*100+nL);

		if(IsLeapYear((int)Year) !=0)
			nK =1 ;
		

		if(nL <= 59+nK)
			return (int)(Year*10000+2*100+(nL-31));

		// As in DaysToDate, the month is guessed from the day before the leap day is taken off,
		// then corrected.
		Month = nL/gi1MonthDays;
		nL = nL - nK;
		if(nL >_Month_Days_Sum[(int)Month])
			Month = Month +1;
		
		Day = nL - _Month_Days_Sum[(int)Month-1];
		return (int)(Year*10000+Month*100+Day);
	}

	/**
	 * Shifts a year*100+month value by a positive or negative number of months, keeping the month
	 * in 1..12.
	 */
	public static int MonthDifToYearMonth(int iYearMonth, int iMonthDif)
	{
		int 	iYear, iMonth, iLoop;

		if(iMonthDif ==0) 
			return iYearMonth;

		iYear = iYearMonth / 100;
		iMonth= iYearMonth % 100;

		// The shifted month is negative here, so whole years are borrowed. Example: 202403 minus 5
		// gives -2, borrows 1 year, month 12 - 2 = 10, so 202310.
		if((iLoop = iMonth + iMonthDif) < 0)
		{
			iMonth = iLoop;
			iLoop = Math.abs(iLoop);
			iLoop = iLoop/12 + 1;
			iYear  -= iLoop;			//得到年
			iMonth = iLoop*12 + iMonth;//得到年的剩餘分
		}
		else
		{
			// A multiple of 12, including zero, means December of the year before. Example: 202411
			// plus 1 gives 12, month 0 becomes 12, year step 1 becomes 0, so 202412.
			iMonth = iLoop % 12 ;
			iLoop  = iLoop  / 12;
			if(iMonth ==0)
				iLoop--;
			iYear  = iYear + iLoop;
			if(iMonth ==0)
				iMonth = 12;
		}

		return (iYear*100 + iMonth);
	}

	/**
	 * Same arithmetic as MonthDifToYearMonth with 4 quarters per year.
	 */
	public static int SeasonDifToYearSeason(int iYearSeason, int iSeasonDif)
	{
		int	 	iYear, iSeason, iLoop;

		if(iSeasonDif ==0) 
			return iYearSeason;

		iYear = iYearSeason / 100;
		iSeason=iYearSeason % 100;

		if((iLoop = iSeason + iSeasonDif) < 0)
		{
			iSeason = iLoop;
			iLoop = Math.abs(iLoop);
			iLoop = iLoop/4 + 1;
			iYear  -= iLoop;			//得到年
			iSeason = iLoop*4 + iSeason;//得到年的剩餘分
		}
		else
		{
			iSeason = iLoop % 4 ;
			iLoop   = iLoop  / 4;
			if(iSeason ==0)
				iLoop--;
			iYear  = iYear + iLoop;
			if(iSeason ==0)
				iSeason = 4;
		}

		return (iYear*100 + iSeason);
	}

	/**
	 * Months outside 1..12 give quarter 0.
	 */
	public static int YearMonthToYearSeason(int iYearMonth)
	{
		/*
		1 = 1,2,3;
		2 = 4,5,6;
		3 = 7,8,9;
		4 = 10,11,12;
		*/
		
		int 	iYear, iMonth, iSeason;

		iYear = iYearMonth / 100;
		iMonth= iYearMonth % 100;

		if(iMonth > 0 && iMonth <=3)
			iSeason = 1;
		else
		if(3 < iMonth && iMonth <=6)
			iSeason = 2;
		else
		if(6 < iMonth && iMonth <=9)
			iSeason = 3;
		else
		if(9 < iMonth && iMonth <=12)
			iSeason = 4;
		else
			iSeason = 0;

		return (iYear*100 + iSeason);
	}

	/**
	 * Maps a quarter code to its last month, so 202402 gives 202406; other quarters give month 0.
	 */
	public static int YearSeasonToYearMonth(int iYearSeason)
	{
		int 	iYear, iSeason, iMonth;

		iYear =  iYearSeason / 100;
		iSeason= iYearSeason % 100;

		switch(iSeason)
		{
		case 1:
			iMonth = 3;
			break;
		case 2:
			iMonth =6;
			break;
		case 3:
			iMonth =9;
			break;
		case 4:
			iMonth =12;
			break;
		default:
			iMonth =0;
		}

		return (iYear*100 + iMonth);
	}

	/**
	 * Months between two year*100+month codes, taking the larger code minus the smaller, so
	 * argument order does not matter. Example: 202311 to 202402 gives 12 - 9 = 3.
	 */
	public static int CountYearMonthLeap(int iBegin, int iEnd)
	{
		int 	iYear, iMonth, iYear2, iMonth2;
		int 	iLeap;

		if(iBegin == iEnd) 
			return 0;

		if(iBegin <= iEnd)
		{
			iYear = iBegin / 100;
			iMonth= iBegin % 100;
			iYear2 = iEnd / 100;
			iMonth2= iEnd % 100;
		}
		else
		{
			iYear =iEnd / 100;
			iMonth=iEnd % 100;
			iYear2 = iBegin / 100;
			iMonth2= iBegin % 100;
		}

		iLeap =  (iYear2 - iYear)*12 + (iMonth2 - iMonth);

		return iLeap;
	}

	public static int CountYearSeasonLeap(int iBegin, int iEnd)
	{
		int 	iYear, iSeason, iYear2, iSeason2;
		int 	iLeap;

		if(iBegin == iEnd) 
			return 0;

		if(iBegin <= iEnd)
		{
			iYear = iBegin / 100;
			iSeason= iBegin % 100;
			iYear2 = iEnd / 100;
			iSeason2= iEnd % 100;
		}
		else
		{
			iYear =iEnd / 100;
			iSeason=iEnd % 100;
			iYear2 = iBegin / 100;
			iSeason2= iBegin % 100;
		}

		iLeap =  (iYear2 - iYear)*4 + (iSeason2 - iSeason);

		return iLeap;
	}

	public static int DaysOfYear(SYSDATE lpDate)
	{
		int i;

		// For a positive day, GetMaxMonthDay returns 0 on a month outside 1..12, so the check
		// fails before that month indexes _Month_Days_Sum.
		if (IsDateValid(lpDate) == 0)
			return 0;
		
		i = _Month_Days_Sum[(int)(lpDate.month-1)] + lpDate.day;
		
		if(lpDate.month >= 3)
			i += IsLeapYear((int)lpDate.year);
		
		return i;
	}

	/**
	 * Returns 1 for a leap year and 0 otherwise, so it can be added straight into day counts.
	 * Example: 1900 passes the 4 test, leaves 300 mod 400, a multiple of 100, so 0.
	 */
	private static int IsLeapYear(int iYear)
	{
		int i;
		
		if((iYear & 0x03) !=0)//4で割り切れない年は閏年ではない
			return 0;
		
		if((i = iYear % 400) ==0) 
			return 1;
		
		if(i % 100 ==0) 
			return 0;
		else
			return 1;
	}

	public static int IsDateValid(SYSDATE lpDate)
	{
		if(lpDate.day == 0)
			return 0;

		if(lpDate.day > GetMaxMonthDay(lpDate))	
			return 0;

		return 1;
	}

	/**
	 * Returns 0 for year 0 or a month outside 1..12; February gets 28 plus the leap day.
	 */
	public static int GetMaxMonthDay(SYSDATE lpDate)
	{
		if (lpDate.year == 0) 								 	
			return 0;
		if(lpDate.month-1 < 0 || lpDate.month-1 >= 12) 							 	
			return 0;
		return ((lpDate.month-1==1)?(IsLeapYear((int)lpDate.year)+28):_Month_Days[(int)(lpDate.month -1)]);
	}
	
	/**
	 * Packs yyyymmdd with the year as an offset from 1989. Example: 19990715 gives 10, 7, 15,
	 * packed as 15*2048 + 7*128 + 10 = 31626. Get745Date returns the same date only when the
	 * offset fits 0..127.
	 */
	public static int Set745Date(int nDate)
	{
		DATE745_FORMAT m745_date_format = new DATE745_FORMAT();
		int nTemp,nTemp2,nTemp3;
		
		nTemp = nDate / 10000;
		nTemp2 = nDate % 10000;
		nTemp3 = nTemp2 / 100;
		
		m745_date_format.Year = nTemp - DATE745_BASE_YEAR;
		m745_date_format.Month= nTemp3;
		m745_date_format.Day  = (nTemp2 % 100) ;
		
		return m745_date_format.Set745();
	}
	
	/**
	 * Adds 1989 back to the unpacked year and rebuilds yyyymmdd.
	 */
	public static int Get745Date(int sDate)
	{
		DATE745_FORMAT m745_date_format = new DATE745_FORMAT();
		m745_date_format.Get745(sDate);
		return (m745_date_format.Year + DATE745_BASE_YEAR)*10000 + 
			m745_date_format.Month *100 +
			m745_date_format.Day;
	}

	public static int MonthToSeason(int nMonth)
	{
		if (nMonth > 0 && nMonth <= 3)
			return 1;
		if (3 < nMonth && nMonth <= 6)
			return 2;
		if (6 < nMonth && nMonth <= 9)
			return 3;
		if (9 < nMonth && nMonth <= 12)
			return 4;

		return 0;
	}
	
	public static int SeasonToMonth(int nSeason)
	{
		switch(nSeason)
		{
		case 1:
			return 3;

		case 2:
			return 6;

		case 3:
			return 9;

		case 4:
			return 12;

		default:
			return 0;
		}
	}
}
