/*
 * Converts between yyyymmdd integers and a running day count in which 1 January of year 1 is day
 * 1, applying Gregorian leap rules to every year. DateToDays and DaysToDate are inverses built on
 * the 400, 100, 4 and 1-year cycle lengths, while DaysOfYear, IsLeapYear and the month tables
 * supply the part within a year. DateDiff and DateMove just combine the two conversions. Invalid
 * dates map to day 0.
 */
package com.syronex.kernel.stockafterservicedata;

/*
 * 常用的时间日期转换函数
 * 采用日期格式：8位数日期：        YYYYMMDD
 */
public class DateConvert 
{
/*
    常量定义
    为了计算方便，累计天数数组比正常数组多一个元素成员
*/
	public static final int[] _Month_Days = {31,28,31,30,31,30,31,31,30,31,30,31};
    
    /**
     * Thirteen entries so index m holds the days before month m+1 in a common year, and index 12
     * is the full 365.
     */
    public static final int [] _Month_Days_Sum = {0,31,59,90,120,151,181,212,243,273,304,334,365};
    /*
        一些特殊的日期值
    */
    public static final int gi1YearDays = 365;
    /**
     * Four years are 4*365+1 days, a century loses one leap day to 36524, and 400 years regain one
     * to 146097.
     */
    public static final int gi4YearsDays = 1461;
    public static final int gi100YearsDays = 36524;
    public static final int gi400YearsDays = 146097;
    
    /*
        日期转换成天数
    */
    
    public static int DateToDays(int iDate)
    {
        int iYear;
        int iMonth;
        int iDay;
        int i400Years;
        int i100Years;
        int i4Years;
        int i1Years;
        int iRemain;
        
        iYear = iDate /10000; 
        iMonth = iDate %10000 /100;
        iDay = iDate %100;
        if( 0 == iYear || 0 == iMonth || 0 == iDay ) 
            return 0;
        /*
            得到天数
        */
        iRemain = DaysOfYear(iYear, iMonth, iDay );
        if( 0 == iRemain )
            return 0;
        // Only complete years before iYear are counted; for 20080229, 2007 splits into 5 cycles of
        // 400, one of 4 and 3 single years, giving 60 + 730485 + 1461 + 1095 = 733101.
        --iYear;    //要减，充分考虑整除情况(如 2/29/2008)       
            
        i400Years = iYear / 400;
        iYear = iYear % 400;
        i100Years = iYear / 100;
        iYear = iYear % 100;
        i4Years = iYear / 4;
        iYear = iYear % 4;
        i1Years = iYear;
        
        /*
            开始累加
        */
        return (iRemain + i400Years * gi400YearsDays +i100Years * gi100YearsDays + i4Years * gi4YearsDays +i1Years * gi1YearDays);
    }
    /*
        天数转换成日期
    */
    public static int DaysToDate(int iDays)
    {
        int i400Years;
        int i100Years;
        int i4Years;
        int i1Years;
        int iRet;
        int iYear;
        int iMonth;
        int iDay;
        
        
        if( 0 == iDays )
            return 1;
            
        --iDays;  //要减，减了以后充分考虑了整除情况(可以这样想，如果一天都不往前走，那么就根本不用测试那么多了)
        
        i400Years = iDays / gi400YearsDays;
        iDays = iDays % gi400YearsDays;
        
        iYear = i400Years * 400 + 1;
        if( 0 == iDays )
        {
            /*
                正好是400年周期的第一天，即该周期首年的1月1日
            */
            iRet = (iYear) * 10000 + 100 + 1; 
            return iRet;
        }
        // The last day of a 400-year cycle would divide to i100Years of 4, so it is returned
        // directly as 31 December of the cycle's final, leap year.
        if( iDays == gi400YearsDays -1 )
        {
            /*
                400年周期的最后一天，即该周期末年(闰年)的12月31日
            */
            iYear += 400 -1;
            iRet = (iYear) *10000 + 1200 + 31; 
            return iRet;
        }
        
        i100Years = iDays / gi100YearsDays;
        iDays = iDays % gi100YearsDays;
        
        /*
            累加整百年
        */
        iYear = iYear + i100Years * 100;
        if( 0 == iDays )
        {
            iRet = (iYear) * 10000 + 100 + 1; 
            return iRet;
        }

        
        i4Years = iDays / gi4YearsDays;
        iDays = iDays % gi4YearsDays;
        
        /*
            累加整4年
        */
        
        iYear = iYear + i4Years * 4;
        if( 0 == iDays )
        {
            iRet = (iYear) * 10000 + 100 + 1; 
            return iRet;
        }
        // Same reason: the last day of a 4-year block would divide to four single years.
        if( iDays == gi4YearsDays -1 )
        {
            /*
                4年周期的最后一天，即该周期末年(闰年)的12月31日
            */
            iYear += 3;
            iRet = (iYear) *10000 + 1200 + 31; 
            return iRet;
        }
        
        i1Years = iDays / gi1YearDays;
        iDays = iDays % gi1YearDays;
        
        /*
            累加整年
        */
        iYear = iYear + i1Years;
        if( 0 == iDays )
        {
            iRet = (iYear) * 10000 + 100 + 1; 
            return iRet;
        }
        
        /*
            下面为规则之内的了，不用考虑整除等
        */
        ++iDays;
        // From here iDays is the one-based day within iYear; continuing 733101, the remainder 59
        // becomes 60 and falls in February of leap 2008, giving 20080229.
        if( iDays <= _Month_Days[0] )  // 1月的处理一次性完成
        {
            iRet = (iYear) * 10000 + 100 + iDays; 
            return iRet;
        }
        
        if( iDays <= _Month_Days[0] + _Month_Days[1] + (IsLeapYear(iYear)?1:0))  // 2月的处理一次性完成
        {
            iRet = (iYear) * 10000 + 200 + ((iDays -_Month_Days[0])); 
            return iRet;
        }
        
        /*
            这里可能定位出一个较准的月份
        */
        iMonth = iDays / 30 ; 
        // iDays/30 undercounts by at most one month; removing the leap day lets the common-year
        // table serve, and the month is bumped if the day passes the first iMonth months. Day 61
        // of 2008 gives iMonth 2, iDays 60, total 59, so month 3, day 1.
        iDays -= (IsLeapYear(iYear)?1:0);
        /*
            设想，天数正好是 2/31/2008，那么 iMonth为2，也就是说 2月 31日，先按照平年考虑
        */
        int iTotal = 0;
        for(i400Years=0 ; i400Years < iMonth; i400Years++) //为了节约资源，清空i400Years临时变量
        {
            iTotal += _Month_Days[i400Years];
        }
        iMonth = iDays > iTotal  ? iMonth + 1: iMonth;
        /*
            补加上所有的天数
        */
        for(iTotal=0,i400Years=0 ; i400Years < iMonth -1; i400Years++)
        {
            iTotal += _Month_Days[i400Years];
        }
        iDay =((iDays - iTotal));
        
        iRet = (iYear) * 10000 + iMonth*100 + iDay; 
            
        return iRet;
    }
    /*
        计算n月n日是本年的第几天 如20071231 属于本年的第365天
    */
    public static int DaysOfYear(int iYear,int iMonth, int iDay )
    {
        if( !IsDateValid(iYear,iMonth,iDay) )
            return 0;
        // The month becomes a zero-based index into _Month_Days_Sum, and the leap day is added
        // only from March, so 20080229 is day 60.
        --iMonth;   //减
        iDay = _Month_Days_Sum[iMonth] + iDay;
        /*
            如果是闰年还得加上1，那就不用判断了，如果不是闰年，就是加上0
        */
        if( iMonth >=2 )
            iDay +=  ( IsLeapYear(iYear)?1:0);
            
        return iDay;
    }

    public static boolean IsLeapYear(int year) 
    {
        int i400Years;
        // A year not divisible by 4 is common; among the rest, century years are leap only when
        // divisible by 400.
        if( (year & 3)!= 0)
            return(false);
        
        i400Years	=	year%400;
        
        if(i400Years == 0)
            return(true);           //闰年        
        if(i400Years % 100 == 0)
            return(false);
        else
            return(true);
    }
    /* 
    判断日期是否在正常日期范围。
    */ 

public static boolean IsDateValid(int iYear, int iMonth, int iDay)
{ 
	if(iDay == 0) 
		return(false);
 if(iDay > GetMaxMonthDay(iYear, iMonth, iDay) ) 
  return(false);
 return(true);
}
 /* 
 获取该日期所在月中的最大天数。
 */ 
public static int GetMaxMonthDay(int iYear, int iMonth, int iDay )
{ 
 // Returning 0 for a non-positive year or a month outside 1 to 12 makes IsDateValid reject any
 // positive day.
 if(iYear <=0 ) 
  return(0);
 iMonth--;	//减
 if( iMonth >= 12 || iMonth <0 ) 
  return(0);
 if(iMonth == 1) // 如果是2月
  return(  (IsLeapYear(iYear) ?1:0 ) + 28 );	//闰年大
 return(_Month_Days[iMonth]);
} 


 // 计算iDate1到iDate2的天数。两个日期为 8 位数表示日期,包括头
public static int DateDiff(int iDate1, int iDate2)
{ 
 // Counts both ends, so the same date twice gives 1 and 20080101 to 20080131 gives 31.
 return(	DateToDays(iDate2) -  DateToDays(iDate1) +  1);
} 
	
	/**
	 * 将日期向前或向后移动指定的天数
	 * @param iDate 日期[yyyymmdd]
	 * @param iDay 天数(可为正,负,0)
	 * @return 移动后的日期[yyyymmdd]
	 */
	public static int DateMove(int iDate, int iDay)
	{
		// Goes through the day count so month and year borders roll over; 20080228 moved by 1
		// gives 20080229.
		if(iDay == 0)
			return iDate;
		else
			return DaysToDate(DateToDays(iDate) + iDay );
	}	
}
